/*
 * Shows a secure payment page in a WebView and reports its outcome to the caller through the
 * activity result. The page address joins the shared secureUrl with transactionId as SID, and
 * JavaScript is enabled before the page loads. A java.util.Timer runs a TimerPostTask at once and
 * then every 2000 ms. onCreate starts one timer, onPause cancels it, and onResume swaps in a fresh
 * one with a new main-looper Handler. Leaving by back cancels the timer and sets the failure
 * result. infoDialog shows dialogText with a continue button handled by an ActionClickListener.
 */
package tr.com.jalvelix.android;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;

import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.LoadingDialog;

public class GuvenliYukle extends BaseActivity {

    WebView webView;
    Timer zamanlayici;
    /**
     * Handler on the main looper; onCreate and onResume replace it each time they create a Timer.
     */
    Handler yardimci;
    long lastTime;
    LoadingDialog serviceDialog = new LoadingDialog();
    String id = "";
    int timer = 0, deger = 0, sayac = 0;
    boolean OdemeOnay = true;
    int sayac2 = 1;

    AppGlobals globals = AppGlobals.getInstance();
    int dialogSec = 0;
    /**
     * Text that infoDialog places in its message view; set it before calling infoDialog.
     */
    String dialogText = "";

    public void infoDialog() {
        final Dialog bilgilendirme = new Dialog(this);

        bilgilendirme.setTitle("");
        bilgilendirme.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bilgilendirme.setContentView(R.layout.simpledialog);
        // Back presses and outside touches both leave the dialog open.
        bilgilendirme.setCancelable(false);
        bilgilendirme.setCanceledOnTouchOutside(false);

        bilgilendirme.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View decorView = getWindow().peekDecorView();
        // The decor view must already exist, since its width sets the dialog size: a 1080-pixel
        // window gives 1080 × 0.85 = 918, cast to int.
        double dialogWidth = decorView.getWidth() * 0.85;
        bilgilendirme.getWindow().setLayout((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        bilgilendirme.show();

        final Button devam = (Button) bilgilendirme.findViewById(R.id.devam);
        TextView yazi = (TextView) bilgilendirme.findViewById(R.id.yazi);

        yazi.setText(dialogText);

        devam.setOnClickListener(new ActionClickListener(this, bilgilendirme, 2));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guvenli_odeme2);
        // Every way out that sets no result of its own reports a failure.
        setResult(RESULT_OK, new Intent().putExtra("sonucKod", "0").putExtra("sonucAck", "\u0130\u015flem ba\u015far\u0131s\u0131z"));

        // secureUrl must already carry a query part, because SID is appended with '&' rather than
        // '?'.
        String url = AppGlobals.getInstance().secureUrl + "&SID=" + AppGlobals.getInstance().transactionId;
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setWebChromeClient(new DialogWebChromeClient(3));

        serviceDialog.show(this);
        serviceDialog.dismissDelayed();
        webView.setWebViewClient(new PaymentWebViewClient(this, 2));

        try {
            zamanlayici = new Timer();
            yardimci = new Handler(Looper.getMainLooper());
            // With zero delay the first task runs at once, and later runs follow every 2000 ms on
            // the Timer's own thread, not the UI thread.
            zamanlayici.scheduleAtFixedRate(new TimerPostTask(this, 0), 0, 2000);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
		Intent result = new Intent();
		zamanlayici.cancel();
		result.putExtra("sonucKod", "0");
		result.putExtra("sonucAck", "\u0130\u015flem ba\u015far\u0131s\u0131z");
		setResult(RESULT_OK, result);
		// The base handler finishes the screen, so it runs once the result is set.
		super.onBackPressed();
		finish();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The check covers an onCreate whose Timer setup threw and was only reported as a toast.
        if (zamanlayici != null) {
            zamanlayici.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // A cancelled java.util.Timer rejects new tasks, so each resume needs a fresh Timer.
            // The one it replaces (onCreate's, at the first resume) stops polling.
            if (zamanlayici != null) zamanlayici.cancel();
            zamanlayici = new Timer();
            yardimci = new Handler(Looper.getMainLooper());
            zamanlayici.scheduleAtFixedRate(new TimerPostTask(this, 1), 0, 2000);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
