/*
 * Scans a QR code with the camera through a QRCodeReaderView and keeps the decoded text. onCreate
 * either sets up the toolbar, sizes the viewfinder frame and registers this activity as the
 * reader's listener, or, when hasCamera reports no camera, shows a toast and finishes. onPause and
 * onResume stop and restart the camera as the activity leaves and returns to the foreground.
 * onQRCodeRead stops the camera after a read and stores the text in code.
 */
package tr.com.jalvelix.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import app.scan.QrCodeReadListener;
import app.util.AppUtils;
import tr.com.jalvelix.android.Helper.AppGlobals;

public class QRAlActivity extends BaseActivity implements QrCodeReadListener {

    ImageView qrCerceve;
    QRCodeReaderView mydecoderview;
    TextView scanText;
    String code = "";
    private Toolbar toolbar;

    /**
     * The result is exactly what PackageManager.hasSystemFeature reports for FEATURE_CAMERA; on
     * Android that feature means a camera facing away from the screen.
     */
    public static boolean hasCamera(Context context) {

        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else
            return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qral);

        if (hasCamera(this) == true) {

            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Ödeme Al");
            toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            AppUtils.applyToolbarFont(toolbar);

            toolbar.setNavigationOnClickListener(new ActivityFinishClickListener(8, this));

            qrCerceve = findViewById(R.id.qrCerceve);
            scanText = findViewById(R.id.scanText);
            mydecoderview = findViewById(R.id.qrdecoderview);

            // The frame side in pixels is the display width minus the value AppUtils.dpToPx
            // returns for 96, truncated to int. For example, a 1080-pixel-wide display and a
            // return of 288 give a 792-pixel square, used for both width and height.
            int size = (int) (getWindowManager().getDefaultDisplay().getWidth() - AppUtils.dpToPx(96.0F, this));
            scanText.setTypeface(AppGlobals.getInstance().fonts.get(3));
            qrCerceve.getLayoutParams().width = size;
            qrCerceve.getLayoutParams().height = size;

            mydecoderview.setOnQRCodeReadListener(this);
            mydecoderview.setQRDecodingEnabled(true);
            mydecoderview.setAutofocusInterval(2000L);
            mydecoderview.setTorchEnabled(true);
            // The second call sets the preview camera id again, so 0 is the id left in place.
            mydecoderview.setPreviewCameraId(1);
            mydecoderview.setPreviewCameraId(0);
        } else {
            Toast.makeText(getApplicationContext(), "Kamera bulunamadı!", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // mydecoderview is assigned only on the camera branch of onCreate, so this null check (and
        // the one in onResume) keeps the no-camera path from dereferencing null.
        if (mydecoderview != null)
            mydecoderview.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mydecoderview != null)
            mydecoderview.startCamera();
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // Stopping here ends reading after the first result; the camera starts again only on the
        // next onResume.
        mydecoderview.stopCamera();
        code = text;
    }
}
