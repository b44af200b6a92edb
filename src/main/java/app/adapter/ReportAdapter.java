package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.ReceiptItem;
import app.model.ReportList;

import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.R;

/**
 * Shows receipt entries from a ReportList. Rows are recycled, so every text, colour and font is
 * set again on each bind.
 */
public final class ReportAdapter extends BaseAdapter {
    public final ReportList reportDB;
    public final Context context;
    public final LayoutInflater inflater;

    public ReportAdapter(final Context context, final ReportList reportDB) {
        super();
        // The inflater is created once here and reused for every row.
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.reportDB = reportDB;
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        return reportDB.items.size();
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return The data at the specified position.
     */
    @Override
    public Object getItem(int position) {
        // Returns the position, not the ReceiptItem.
        return position;
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tahsilatitem, null);
        }

        TextView tx1 = convertView.findViewById(R.id.raporTxt1);
        TextView tx2 = convertView.findViewById(R.id.raporTxt2);
        TextView tx3 = convertView.findViewById(R.id.dekontTxt);
        LinearLayout ly1 = convertView.findViewById(R.id.tahsilatly);

        tx2.setTextColor(context.getResources().getColor(R.color.baroMavi2));
        // Each item in reportDB.items must be a ReceiptItem, or these casts throw.
        tx2.setText(((ReceiptItem) reportDB.items.get(position)).miktar);
        tx1.setText(((ReceiptItem) reportDB.items.get(position)).tarih);
        tx3.setText(((ReceiptItem) reportDB.items.get(position)).odemeno);
        // fonts must hold at least four entries, since indexes up to 3 are read.
        tx1.setTypeface(AppGlobals.getInstance().fonts.get(3));
        tx2.setTypeface(AppGlobals.getInstance().fonts.get(2));
        tx3.setTypeface(AppGlobals.getInstance().fonts.get(0));

        return convertView;
    }
}
