/*
 * Hosts a JavaScript-enabled WebView that loads the global secure payment URL, handing page events
 * to DialogWebChromeClient and PaymentWebViewClient. The card fields arrive as intent extras. A
 * failure result ("0", "İşlem başarısız") is set up front, so leaving without a later result
 * reports failure. A Timer posts TimerPostTask every 2000 ms until back cancels it. infoDialog
 * shows dialogText, and when dialogSec is 1 it resumes the WebView.
 */
package tr.com.jalvelix.android;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;
import java.util.Timer;

import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.LoadingDialog;

public class GuvenliOdemeActivity extends BaseActivity {

    WebView webView;
    long lastTime;
    Handler yardimci;
    Timer zamanlayici;
    LoadingDialog serviceDialog = new LoadingDialog();
    /**
     * Card data from the intent, kept as strings; dialogText and dialogSec choose what infoDialog
     * shows and does.
     */
    String id = "", kartSahibi = "", kartNo = "", ay = "", yil = "", kartAdi = "", cvv = "", dialogText = "";
    int timer = 0, deger = 0, sayac = 0, sayac2 = 1, dialogSec = 0;
    boolean OdemeOnay = true;
    AppGlobals globals = AppGlobals.getInstance();

    @Override
    public void onBackPressed() {
        // Back reports a failure as code "0" with RESULT_OK, so the caller reads the extras
        // instead of seeing a cancel. The result is set before the base handler finishes.
        // The timer is cancelled to stop its repeating task.
        Intent i = new Intent();
        zamanlayici.cancel();
        i.putExtra("sonucKod", "0");
        i.putExtra("sonucAck", "İşlem başarısız");
        setResult(RESULT_OK, i);
        super.onBackPressed();
        GuvenliOdemeActivity.this.finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guvenli_odeme2);
        // Every way out that sets no result of its own reports a failure.
        setResult(RESULT_OK, new Intent().putExtra("sonucKod", "0").putExtra("sonucAck", "İşlem başarısız"));
        // Without extras every card field keeps its "" default; with extras, a missing key gives
        // null.
        Bundle b = getIntent().getExtras();

        if (b != null) {
            kartSahibi = b.getString("kartSahibi");
            kartNo = b.getString("kartNo");
            ay = b.getString("ay");
            yil = b.getString("yil");
            kartAdi = b.getString("kartAdi");
            cvv = b.getString("cvv");
        }

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(AppGlobals.getInstance().secureUrl);
        webView.setWebChromeClient(new DialogWebChromeClient(2));
        // The loading dialog is shown while the page starts loading and dismissDelayed closes it
        // later.
        serviceDialog.show(this);
        serviceDialog.dismissDelayed();
        webView.setWebViewClient(new PaymentWebViewClient(this, 1));

        try {
            // Fixed-rate schedule with no initial delay: TimerPostTask first runs at once, then
            // every 2000 ms on the timer's own thread. yardimci is bound to the main looper, so
            // work posted to it runs on the UI thread.
            zamanlayici = new Timer();
            yardimci = new Handler(Looper.getMainLooper());
            zamanlayici.scheduleAtFixedRate(new TimerPostTask(this, 2), 0, 2000);
        } catch (Exception e) {
             // A failure while creating or scheduling the timer is shown as a short toast, and the
             // activity stays open.
             Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // Creation time in milliseconds.
        lastTime = new Date().getTime();
    }


    /**
     * Message dialog that only its button can close. Closing always dismisses it, and the WebView
     * is resumed only when dialogSec is 1.
     */
    public void infoDialog() {
        final Dialog ck = new Dialog(GuvenliOdemeActivity.this);
        ck.setTitle("");
        ck.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ck.setContentView(R.layout.simpledialog);
        ck.setCancelable(false);
        ck.setCanceledOnTouchOutside(false);
        ck.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ck.getWindow().setLayout((int) (getWindow().peekDecorView().getWidth() * .85), RelativeLayout.LayoutParams.WRAP_CONTENT);

        ck.show();

        final Button devamEt = (Button) ck.findViewById(R.id.devam);
        TextView yazi = (TextView) ck.findViewById(R.id.yazi);
        yazi.setText(dialogText);
        devamEt.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           ck.dismiss();

                                           switch (dialogSec) {
                                               case 1: {
                                                   webView.onResume();

                                                   break;
                                               }
                                           }


                                       }
                                   }

        );
    }
}
