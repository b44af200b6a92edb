package app.scan;

import android.graphics.PointF;

/**
 * Receives a decoded QR code's text together with the points reported for it.
 */
public interface QrCodeReadListener {
    void onQRCodeRead(String text, PointF[] points);
}
