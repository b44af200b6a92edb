package app.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.EkstreItem;

import app.model.EkstreHolder;

import tr.com.jalvelix.android.R;

/**
 * ekstreList and inflater must be assigned after construction, because getCount and getView
 * dereference them directly.
 */
@SuppressWarnings("unused")
public final class StatementAdapter extends BaseAdapter {
    public EkstreHolder ekstreList;
    public LayoutInflater inflater;

    public StatementAdapter() {
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        return ekstreList.items.size();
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
        // Returns the position, not the statement entry.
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
        // The layout is inflated only when no recycled row is supplied.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ekstreitem, null);
        }

        TextView tx1 = convertView.findViewById(R.id.tarih);
        TextView tx2 = convertView.findViewById(R.id.aciklama);
        TextView tx3 = convertView.findViewById(R.id.tutar);
        LinearLayout ly1 = convertView.findViewById(R.id.ekstrely);

        EkstreItem item = ekstreList.items.get(position);
        tx1.setText(item.tarih);
        tx2.setText(item.aciklama);
        tx3.setText(item.tutar);
        return convertView;
    }
}
