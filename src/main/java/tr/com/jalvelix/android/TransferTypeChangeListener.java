/*
 * Reconfigures TransferActivity's recipient form when a tab is selected: it sets the kartNo hint,
 * picks urunId from tipListe, caps the kartNo length and clears the entered values. The bank
 * branch uses tipler[1] with a 24-character limit, the next branch tipler[0] with 16, and the
 * credit card branch tipler[2] with 16. trLabel is shown only for the bank branch.
 */
package tr.com.jalvelix.android;

import android.text.InputFilter;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

public final class TransferTypeChangeListener implements TabLayout.OnTabSelectedListener {
	public final TransferActivity activity;

	public TransferTypeChangeListener(TransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// Tabs are matched by label text, so changing a label stops its branch from running.
		// Swipes go on from the tab shown.
		activity.pos = tab.getPosition();
		if (tab.getText().toString().equals("Banka Hesabına")) {
			activity.kartNo.setHint("Alıcı IBAN No");
			// If tipler has no item at index 1, the hint and label still change, but urunId, the
			// length filter and the fields keep their previous state.
			if (activity.tipListe.tipler.size() > 1) {
				activity.urunId = activity.tipListe.tipler.get(1).id;
				int maxLength = 24;
				InputFilter[] fArray = new InputFilter[1];
				// setFilters replaces every filter on kartNo with this single length limit.
				fArray[0] = new InputFilter.LengthFilter(maxLength);
				activity.kartNo.setFilters(fArray);
				// Clearing after the switch drops the recipient, amount and name entered for the
				// previous tab.
				activity.kartNo.setText("");
				activity.tutar.setText("");
				activity.unvan.setText("");
			}
			activity.trLabel.setVisibility(View.VISIBLE);
		} else if (tab.getText().toString().equals("Velora Üyesi Karta")) {
			activity.kartNo.setHint("Alıcı Kart No");
			if (activity.tipListe.tipler.size() > 0) {
				activity.urunId = activity.tipListe.tipler.get(0).id;
				int maxLength = 16;
				InputFilter[] fArray = new InputFilter[1];
				fArray[0] = new InputFilter.LengthFilter(maxLength);
				activity.kartNo.setFilters(fArray);
				activity.kartNo.setText("");
				activity.tutar.setText("");
				activity.unvan.setText("");
			}
			activity.trLabel.setVisibility(View.GONE);
		} else if (tab.getText().toString().equals("Kredi Kartına")) {
			activity.kartNo.setHint("Kredi Kartı No");
			if (activity.tipListe.tipler.size() > 2) {
				activity.urunId = activity.tipListe.tipler.get(2).id;
				int maxLength = 16;
				InputFilter[] fArray = new InputFilter[1];
				fArray[0] = new InputFilter.LengthFilter(maxLength);
				activity.kartNo.setFilters(fArray);
				activity.kartNo.setText("");
				activity.tutar.setText("");
				activity.unvan.setText("");
			}
			activity.trLabel.setVisibility(View.GONE);
		}
	}
}
