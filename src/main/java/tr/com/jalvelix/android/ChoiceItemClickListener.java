/*
 * Handles a row tap in a chooser dialog. Mode 0 picks a statement period on an EkstreActivity, and
 * any other mode picks an account on a TransferActivity; each casts the held activity to that
 * type. The tapped position indexes the activity's own list (donemler.items or
 * hesapListe.accounts), so the dialog's rows must be in the same order as that list.
 */
package tr.com.jalvelix.android;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public final class ChoiceItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final BaseActivity activity;
    public final Dialog dialog;

    public ChoiceItemClickListener(BaseActivity activity, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (mode) {
            case 0:
                // Mode 0 copies the row's visible text into the period field and closes the
                // dialog, but reloads only when a different period is picked. For example, with
                // lastEkstre 2, tapping row 2 again keeps the lines already loaded.
                TextView textView = view.findViewById(R.id.textView4);
                EkstreActivity ekstreActivity = (EkstreActivity) activity;
                ekstreActivity.donem.setText(textView.getText());
                ekstreActivity.son = false;
                dialog.dismiss();
                if (ekstreActivity.lastEkstre != position) {
                    ekstreActivity.lastEkstre = position;
                    // The old lines are cleared before the fetch because EkstreResponseHandler
                    // appends each page to this list, so the new period would otherwise follow the
                    // old one.
                    ekstreActivity.ekstreListe.items.clear();
                    ekstreActivity.ekstreAdapter.notifyDataSetChanged();
                    // the new period pages from its first row
                    ekstreActivity.preLast = 0;
                    ekstreActivity.seciliDonem = ekstreActivity.donemler.items.get(position).donem;
                    ekstreActivity.getEkstreler(ekstreActivity.seciliDonem, "0");
                }
                break;
            default:
                TransferActivity transferActivity = (TransferActivity) activity;
                // Copies the tapped account's card number, holder name and both balances into the
                // transfer screen.
                transferActivity.kart.setText(transferActivity.hesapListe.accounts.get(position).cardNo);
                transferActivity.adi.setText(transferActivity.hesapListe.accounts.get(position).holderName);
                transferActivity.bakiye2.setText(transferActivity.hesapListe.accounts.get(position).balance2);
                transferActivity.bakiye5.setText(transferActivity.hesapListe.accounts.get(position).balance5);
                dialog.dismiss();
                break;
        }
    }
}
