/*
 * Serves as the WebView client for DetayActivity, GuvenliOdemeActivity and GuvenliYukle pages. The
 * mode tells it which of those classes to cast the BaseActivity to: 0, 1 and 2 respectively. Each
 * case casts without checking, so the mode must match the activity passed in. When a page
 * finishes, that activity's serviceDialog is dismissed. On a load error, modes 1 and 2 show a red
 * snackbar whose action is an ActivityFinishClickListener. Every mode keeps link navigation inside
 * the same WebView.
 */
package tr.com.jalvelix.android;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

public final class PaymentWebViewClient extends WebViewClient {
   public final BaseActivity activity;
   public final int mode;
   public PaymentWebViewClient(BaseActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void onPageFinished(WebView view, String url) {
      switch(this.mode) {
         case 0:
            DetayActivity detayActivity = (DetayActivity) this.activity;
            // super runs first, then the dialog is closed once loading ends; a mode above 2 closes
            // no dialog.
            super.onPageFinished(view, url);
            detayActivity.serviceDialog.dismiss();
            return;
         case 1:
            GuvenliOdemeActivity odemeActivity = (GuvenliOdemeActivity) this.activity;
            super.onPageFinished(view, url);
            odemeActivity.serviceDialog.dismiss();
            return;
         case 2:
            GuvenliYukle yukle = (GuvenliYukle) this.activity;
            super.onPageFinished(view, url);
            yukle.serviceDialog.dismiss();
            return;
         default:
            super.onPageFinished(view, url);
      }
   }

   @Override
   public final void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
   }

   @Override
   public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      // Only modes 1 and 2 react to a load error; mode 0 and any other value show nothing.
      Snackbar messageBar;
      switch(this.mode) {
         case 1:
            messageBar = Snackbar.make(((GuvenliOdemeActivity) this.activity).webView, "Sayfa yüklenemedi, tekrar deneyin!", Snackbar.LENGTH_LONG);
            // The action listener is given this client and code 4, while mode 2 passes 6.
            messageBar.setAction("Tamam", new ActivityFinishClickListener(4, this));
            ((TextView) messageBar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.RED);
            messageBar.show();
            return;
         case 2:
            GuvenliYukle yukle = (GuvenliYukle) this.activity;
            // Mode 2 cancels zamanlayici before showing the snackbar, so its timer stops once the
            // page has failed.
            yukle.zamanlayici.cancel();
            messageBar = Snackbar.make(yukle.webView, "Sayfa yüklenemedi, tekrar deneyin!", Snackbar.LENGTH_LONG);
            messageBar.setAction("Tamam", new ActivityFinishClickListener(6, this));
            ((TextView) messageBar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.RED);
            messageBar.show();
         default:
      }
   }

   @Override
   public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      switch(this.mode) {
         case 0:
            // Every mode defers to the default handling, which cancels the load when the
            // certificate check fails.
            super.onReceivedSslError(view, handler, error);
            error.getPrimaryError();
            return;
         default:
            super.onReceivedSslError(view, handler, error);
      }
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Each mode loads the URL into the same view itself and returns true, so links never open in
      // an outside browser.
      switch(this.mode) {
         case 0:
            view.loadUrl(url);
            return true;
         case 1:
            view.loadUrl(url);
            return true;
         case 2:
            view.loadUrl(url);
            return true;
         default:
            view.loadUrl(url);
            return true;
      }
   }
}
