/*
 * Binds each payment request of the shared TalepModel to a talepitem row. getCount and getView
 * both read talepModel.items by position, and durumAdi turns the DRM status code into the label
 * shown.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import model.TalepItem;
import model.TalepModel;

import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.R;

/**
 * Shows payment requests from a TalepModel: due date, amount, description, the payer's GSM or
 * e-mail, and the status.
 */
public final class TalepAdapter extends BaseAdapter {
    public final TalepModel talepModel;
    public final LayoutInflater inflater;

    public TalepAdapter(final Context context, final TalepModel talepModel) {
        super();
        inflater = LayoutInflater.from(context);
        this.talepModel = talepModel;
    }

    @Override
    public int getCount() {
        return talepModel.items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a fresh row is inflated, with no parent.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.talepitem, null);
        }

        // The views are looked up again on every call because no holder is kept on the row.
        TextView tarih = convertView.findViewById(R.id.talepTarih);
        TextView tutar = convertView.findViewById(R.id.talepTutar);
        TextView aciklama = convertView.findViewById(R.id.talepAciklama);
        TextView alici = convertView.findViewById(R.id.talepAlici);
        TextView durum = convertView.findViewById(R.id.talepDurum);

        TalepItem item = talepModel.items.get(position);
        tarih.setText(item.tarih);
        tutar.setText(item.tutar);
        aciklama.setText(item.aciklama);
        alici.setText(item.gsm.isEmpty() ? item.eposta : item.gsm);
        durum.setText(durumAdi(item.durum));
        // The fonts are read from AppGlobals by index, so that list must already hold at least
        // four typefaces, or get throws.
        tarih.setTypeface(AppGlobals.getInstance().fonts.get(3));
        tutar.setTypeface(AppGlobals.getInstance().fonts.get(2));
        aciklama.setTypeface(AppGlobals.getInstance().fonts.get(0));
        alici.setTypeface(AppGlobals.getInstance().fonts.get(0));
        durum.setTypeface(AppGlobals.getInstance().fonts.get(3));

        return convertView;
    }

    /** The status filter's label for a DRM code. */
    static String durumAdi(String durum) {
        // Known codes map to a Turkish label, for example "-2" gives "Ödeme Süresi Doldu". Any
        // other code, such as "5", is shown unchanged.
        switch (durum) {
            case "0":
                return "Ödeme Bekliyor";
            case "1":
                return "Ödeme Yapıldı";
            case "-1":
                return "Ödeme İptal Edildi";
            case "-2":
                return "Ödeme Süresi Doldu";
            default:
                return durum;
        }
    }
}
