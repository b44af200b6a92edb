/*
 * Supplies a WebChromeClient whose JavaScript alerts get the platform's default handling; every
 * variant branch makes the same super call, so the stored variant does not change the result.
 */
package tr.com.jalvelix.android;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Dialog web chrome client. JS uyarılarını varsayılan davranışla işler.
 */
public final class DialogWebChromeClient extends WebChromeClient {

	public final int variant;

	public DialogWebChromeClient(int variant) {
		this.variant = variant;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		switch (variant) {
			case 0:
				return super.onJsAlert(view, url, message, result);
			case 1:
				return super.onJsAlert(view, url, message, result);
			case 2:
				return super.onJsAlert(view, url, message, result);
			default:
				return super.onJsAlert(view, url, message, result);
		}
	}
}
