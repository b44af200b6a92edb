/*
 * Callback interface that receives each decoded QR text together with the points reported for it.
 */
package app.scan;

import android.graphics.PointF;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

public interface QrCodeReadListener extends QRCodeReaderView.OnQRCodeReadListener {
    void onQRCodeRead(String text, PointF[] points);
}
