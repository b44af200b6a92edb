/*
 * Shows a fixed https page in a WebView, under the same toolbar setup the other screens use.
 */
package tr.com.jalvelix.android;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;

public class BasvuruActivity extends BaseActivity {

    WebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basvuru);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Başvuru Yap");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        AppUtils.applyToolbarFont(toolbar);

		// The navigation listener gets code 2, distinct from the 0 and 1 used by the two offer
		// screens.
		toolbar.setNavigationOnClickListener((new ActivityFinishClickListener(2,this)));

        webView = (WebView)findViewById(R.id.webView);
        // JavaScript is enabled before loading, so scripts on the page run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://portal.example/e-tahsilat.aspx");
        // Clients are set right after loadUrl; loading proceeds asynchronously, so they are in
        // place before the page's callbacks fire.
        webView.setWebChromeClient(new DialogWebChromeClient(0));
        webView.setWebViewClient(new PaymentWebViewClient(this, 3));
    }


}
