package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.CardItem;
import model.CardList;

import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.R;

/**
 * Shows saved cards from a CardList. Each row displays the item's fields and picks a logo from the
 * first digit of the number.
 */
public final class SavedCardAdapter extends BaseAdapter {
    public final CardList cardList;
    public final Context context;
    /**
     * The order matters: getView maps the first digits 4, 5 and 9 to indexes 0, 1 and 2.
     */
    public final int[] cardImageId = new int[] {
            R.drawable.visa, R.drawable.mastercard, R.drawable.troy2
    };

    public SavedCardAdapter(final Context context, final CardList cardList) {
        super();
        LayoutInflater.from(context);
        this.context = context;
        this.cardList = cardList;
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        return cardList.items.size();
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
        // Returns the position, not the CardItem.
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
        // A recycled row may come in, so every text, font and logo below is set again.
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.tanimlikartitem, null);
        }

        //default info
        TextView number = convertView.findViewById(R.id.numaraTx);
        TextView date = convertView.findViewById(R.id.tarihTx);
        TextView name = convertView.findViewById(R.id.isimTx);
        TextView title = convertView.findViewById(R.id.adiTx);
        TextView type = convertView.findViewById(R.id.tipTx);
        ImageView logo = convertView.findViewById(R.id.imageViewLogo);

        // fonts must hold at least seven entries, since indexes up to 6 are read.
        number.setTypeface(AppGlobals.getInstance().fonts.get(6));
        date.setTypeface(AppGlobals.getInstance().fonts.get(0));
        name.setTypeface(AppGlobals.getInstance().fonts.get(3));
        title.setTypeface(AppGlobals.getInstance().fonts.get(3));
        type.setTypeface(AppGlobals.getInstance().fonts.get(5));

        // Each list item must be a CardItem. expiry fills the date view and cardNumber fills the
        // number view.
        date.setText(((CardItem) cardList.items.get(position)).expiry);
        number.setText(((CardItem) cardList.items.get(position)).cardNumber);
        name.setText(((CardItem) cardList.items.get(position)).holderName);
        title.setText(((CardItem) cardList.items.get(position)).cardName);

         // substring(0, 1) throws if cardNumber is empty. When the first character is not 4, 5 or 9,
         // the logo is cleared so that a recycled row does not keep a stale one.
         if (number.getText().toString().substring(0, 1).equals("4")) {
            logo.setImageDrawable(context.getResources().getDrawable(cardImageId[0]));
        } else if (number.getText().toString().substring(0, 1).equals("5")) {
            logo.setImageDrawable(context.getResources().getDrawable(cardImageId[1]));
        } else if (number.getText().toString().substring(0, 1).equals("9")) {
            logo.setImageDrawable(context.getResources().getDrawable(cardImageId[2]));
        } else {
            logo.setImageDrawable(null);
        }

        return convertView;
    }
}
