/*
 * Runs the action of DekontActivity's dialog buttons, with index fixing the action when the
 * listener is built. Indices 0 and 3 only close the dialog, 1 resends to the stored address, 2
 * opens the mail edit dialog, 4 logs out, 5 finishes the screen and any other value calls
 * mailSecDialog.
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.view.View;

import tr.com.jalvelix.android.Helper.AppGlobals;

public final class DekontClickListener implements View.OnClickListener {

	public final DekontActivity activity;
	public final int index;

	public DekontClickListener(DekontActivity _activity, int _index) {
		index = _index;
		activity = _activity;
	}

	@Override
	public void onClick(View v) {
		switch (index) {
			/////////////////////////////////////
			case 0: {
				activity.bilgilendirme.dismiss();
				break;
			}
			/////////////////////////////////////
			case 1: {
				activity.bilgilendirme.dismiss();
				ServiceCallTask runner = new ServiceCallTask(activity, 1, 0);
				runner.execute("https://api.nova.example/M/BK/MTD007", activity.globals.ku_Mail, "0");

				break;
			}
			/////////////////////////////////////
			case 2: {
				//maile gönder
				activity.bilgilendirme.dismiss();
				activity.mailEditDialog();
				break;
			}
			/////////////////////////////////////
			case 3: {
				activity.bilgilendirme.dismiss();
				break;
			}
			/////////////////////////////////////
			case 4: {
				activity.bilgilendirme.dismiss();
				//oturum kapat
				if (AppGlobals.getInstance().loggedIn) {
					AppGlobals.getInstance().clearSession();
					activity.startActivity(new Intent(activity.getApplicationContext(), GirisActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
				}
				break;
			}
			case 5: {
				activity.finish();
				break;
			}
			default:
				activity.mailSecDialog();
				break;
		}
	}

}
