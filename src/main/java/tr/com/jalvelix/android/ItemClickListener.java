/*
 * Handles taps on list and grid items for four screens, choosing the screen by action and casting
 * activity to it. Depending on the screen, a tap restyles a detail area, opens another screen with
 * data from the tapped item, or marks a card as selected. position indexes the screen's item list
 * directly, so the adapter must show those items in the same order.
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int action;
    public final BaseActivity activity;

    public ItemClickListener(final BaseActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                            final long id) {
        switch (this.action) {
            // The tapped cell's bitmap sets the background color, and the title and body come from
            // arrays read at position % 3, so position 4 shows entry 1 of each. trans holds one
            // true flag for the selected cell: the flag at the old pos is cleared before the new
            // one is set, so tapping the selected cell again leaves it true. trans must have an
            // entry for every position.
            case 0: {
                // The tapped cell's pageImage must hold a BitmapDrawable. getColorString must
                // return a string Color.parseColor accepts, such as "#RRGGBB", or parseColor
                // throws IllegalArgumentException.
                final BitmapDrawable drawable = (BitmapDrawable) ((ImageView)
                        view.findViewById(R.id.pageImage)).getDrawable();
                final Bitmap bitmap = drawable.getBitmap();
                ((AvantajlarActivity) this.activity).ly.setBackgroundColor(Color.parseColor(((AvantajlarActivity) this.activity)
                        .getColorString(bitmap)));
                ((AvantajlarActivity) this.activity).baslik.setText(((AvantajlarActivity) this.activity)
                        .baslikDizi[position % 3]);
                ((AvantajlarActivity) this.activity).yazi.setText(((AvantajlarActivity) this.activity)
                        .yaziDizi[position % 3]);
                ((AvantajlarActivity) this.activity).trans[((AvantajlarActivity) this.activity).pos] = false;
                ((AvantajlarActivity) this.activity).trans[position] = true;
                ((AvantajlarActivity) this.activity).pos = position;
                ((AvantajlarActivity) this.activity).gridView.clearChoices();
                ((AvantajlarActivity) this.activity).avantajAdapter.notifyDataSetChanged();
                break;
            }
            // Copies four fields of the tapped item into extras for DetayActivity.
            case 1: {
                final Intent intent = new Intent(this.activity, DetayActivity.class);

                intent.putExtra("URL", ((AvantajlarActivity2) this.activity).avantajListe.items.get(position).url);
                intent.putExtra("resim", ((AvantajlarActivity2) this.activity).avantajListe.items.get(position).imageUrl);
                intent.putExtra("detay", ((AvantajlarActivity2) this.activity).avantajListe.items.get(position).detail);
                intent.putExtra("baslik", ((AvantajlarActivity2) this.activity).avantajListe.items.get(position).title);
                this.activity.startActivity(intent);
                break;
            }
            // Opens DekontActivity with the tapped item's receiptId as dekontId.
            case 2: {
                final Intent intent = new Intent(((TahsilatlarimActivity) this.activity).getApplicationContext(),
                        DekontActivity.class);
                intent.putExtra("dekontId", ((TahsilatlarimActivity) this.activity).tahsilatlar.items.get(position).receiptId);
                this.activity.startActivity(intent);
                break;
            }
            // Marks the tapped card as selected: check, guid and cardName are stored before
            // floatingDuzenle runs, so that call sees the new selection.
            default: {
                ((TanimliKartlarActivity2) this.activity).toggleFab();
                ((TanimliKartlarActivity2) this.activity).check = true;
                ((TanimliKartlarActivity2) this.activity).seciliGuid = ((TanimliKartlarActivity2) this.activity).kartlarModel.items.get(position).guid;
                ((TanimliKartlarActivity2) this.activity).secilikartAdi = ((TanimliKartlarActivity2) this.activity).kartlarModel.items.get(position).cardName;
                ((TanimliKartlarActivity2) this.activity).floatingDuzenle();
                break;
            }
        }
    }
}
