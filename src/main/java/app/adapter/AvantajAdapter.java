package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import app.model.AdvantageItem;
import app.model.AvantajList;

import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.R;

/**
 * Serves one of two row kinds, chosen by the constructor. Mode 0 shows images from an AvantajList,
 * and mode 1 shows plain strings. What primary and secondary hold swaps with the mode, so every
 * cast below must match the mode.
 */
public final class AvantajAdapter extends BaseAdapter {
    public final Object primary;
    public final Object secondary;
    public final int mode;

    /**
     * Mode 0: primary holds the Context and secondary holds the list.
     */
    public AvantajAdapter(final Context context, final AvantajList list) {
        mode = 0;
        primary = context;
        secondary = list;
    }

    /**
     * Mode 1: primary holds the string array, and secondary holds an inflater that is built once
     * here.
     */
    public AvantajAdapter(final Context mContext, final String listarr[]) {
        mode = 1;
        secondary = LayoutInflater.from(mContext);
        primary = listarr;
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        switch (mode) {
            case 0:
                return ((AvantajList) secondary).items.size();

            case 1:
            default:
                return ((String[]) primary).length;
        }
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
        switch (mode) {
            case 0:
                return ((AvantajList) secondary).items.get(position);

            case 1:
            default:
                // In mode 1 the item is the position itself, not the string at that position.
                return position;
        }
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        switch (mode) {
            case 0:
                return position;

            default:
                return position;
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (mode) {
            case 0:
                LayoutInflater inflater = (LayoutInflater) ((Context) primary)
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.avantajitem, null);

                ImageView image = view.findViewById(R.id.pageImage);
                String imageUrl = ((AdvantageItem) ((AvantajList) secondary).items.get(position)).imageUrl;
                if (((AdvantageItem) ((AvantajList) secondary).items.get(position)).imageUrl != null) {
                    Picasso.with(((Context) primary)).load(
                            "http://" + imageUrl).into(image);
                } else {
                    image.setImageResource(R.drawable.avantajlar);
                }
                return view;

            case 1:
            default:
                // A recycled row may be passed in, so the text and typeface are set again on every
                // call.
                if (convertView == null) {
                    convertView = ((LayoutInflater) secondary)
                            .inflate(R.layout.ekleitem, null);
                }

                TextView tx1 = convertView.findViewById(R.id.textView4);
                tx1.setText(((String[]) primary)[position]);
                // fonts must hold at least one entry.
                tx1.setTypeface(AppGlobals.getInstance().fonts.get(0));
                return convertView;
        }
    }
}
