package tr.com.jalvelix.android;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;
import tr.com.jalvelix.android.Helper.LoadingDialog;

public class DetayActivity extends BaseActivity {

    WebView webView;
    LoadingDialog serviceDialog;
    String baslik, detay, resim, url;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public DetayActivity() {
        serviceDialog = new LoadingDialog();
        // url starts empty so the concatenation below has a defined tail when no extras arrive.
        url = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detay);
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            baslik = extras.getString("baslik");
            detay = extras.getString("detay");
            resim = extras.getString("resim");
            // The key is the upper-case "URL", unlike the lower-case keys above.
            url = extras.getString("URL");
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(baslik);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        AppUtils.applyToolbarFont(toolbar);
        toolbar.setNavigationOnClickListener(new ActivityFinishClickListener(3, DetayActivity.this));

        webView = findViewById(R.id.webViewDetay);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl("https://" +detay + url);
        webView.setWebChromeClient(new DialogWebChromeClient(1));
        serviceDialog.show(this);
        serviceDialog.dismissDelayed();
        webView.setWebViewClient(new PaymentWebViewClient(DetayActivity.this, 0));
    }
}
