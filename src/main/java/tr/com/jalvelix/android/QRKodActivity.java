/*
 * Shows a payment screen with a QR image inside a frame and six text labels. onCreate sets up the
 * toolbar with a back listener and gives each label a typeface from the shared AppGlobals font
 * list. It then resizes the frame and the QR image to one square whose side follows the display
 * width. The code here sets no image or text content itself.
 */
package tr.com.jalvelix.android;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;
import tr.com.jalvelix.android.Helper.AppGlobals;

public class QRKodActivity extends BaseActivity {

    ImageView qrCerceve;
    ImageView qrCode;
    TextView qrYazi1;
    TextView qrYazi2;
    TextView qrYazi3;
    TextView qrYazi4;
    TextView qrYazi5;
    TextView qrYazi6;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrkod);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Ödeme Yap");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        AppUtils.applyToolbarFont(toolbar);

        // Navigation taps go to ActivityFinishClickListener with this activity and the argument 9.
        toolbar.setNavigationOnClickListener(new ActivityFinishClickListener(9, this));

        qrCerceve = findViewById(R.id.qrCerceve);
        qrCode = findViewById(R.id.qrCode);
        qrYazi1 = findViewById(R.id.qrYazi1);
        qrYazi2 = findViewById(R.id.qrYazi2);
        qrYazi3 = findViewById(R.id.qrYazi3);
        qrYazi4 = findViewById(R.id.qrYazi4);
        qrYazi5 = findViewById(R.id.qrYazi5);
        qrYazi6 = findViewById(R.id.qrYazi6);

        // Labels 1, 3, 5 and 6 share the font at index 0, while labels 2 and 4 take indices 2 and
        // 3.
        qrYazi1.setTypeface(AppGlobals.getInstance().fonts.get(0));
        qrYazi2.setTypeface(AppGlobals.getInstance().fonts.get(2));
        qrYazi3.setTypeface(AppGlobals.getInstance().fonts.get(0));
        qrYazi4.setTypeface(AppGlobals.getInstance().fonts.get(3));
        qrYazi5.setTypeface(AppGlobals.getInstance().fonts.get(0));
        qrYazi6.setTypeface(AppGlobals.getInstance().fonts.get(0));

        // This uses the same square rule as the scan screen: the display width less the value
        // AppUtils.dpToPx gives for 96, for example 1080 − 288 = 792. Frame and code image get
        // identical width and height, so both occupy the same square.
        int size = (int) (getWindowManager().getDefaultDisplay().getWidth() - AppUtils.dpToPx(96.0F, this));
        qrCerceve.getLayoutParams().width = size;
        qrCerceve.getLayoutParams().height = size;
        qrCode.getLayoutParams().width = size;
        qrCode.getLayoutParams().height = size;
    }
}
