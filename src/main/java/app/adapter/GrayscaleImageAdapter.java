package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import tr.com.jalvelix.android.R;

/**
 * The no-argument constructor sets nothing. mContext, imageResources and checked must be assigned
 * before the list asks for rows. checked needs ten entries, getView reads only the first three
 * images, and getItem reads imageResources up to index 9.
 */
public final class GrayscaleImageAdapter extends BaseAdapter {

    public Context mContext;
    public int[] imageResources;
    public Boolean[] checked;

    public GrayscaleImageAdapter() {
    }

    @Override
    public int getCount() {
        // Fixed at ten rows, whatever the lengths of the arrays.
        return 10;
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
        return imageResources[position];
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
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View gridView;
        ImageView imageView;
        ImageView image;

        if (convertView == null) {
            gridView = new View(mContext);

            gridView = inflater.inflate(R.layout.avantajitem, null);

            imageView = gridView.findViewById(R.id.pageImage);
            image = gridView.findViewById(R.id.page);
            // position % 3 cycles through the first three images, so positions 0, 3, 6 and 9 all
            // show imageResources[0].
            imageView.setImageResource(imageResources[position % 3]);
            // Boolean unboxing throws if a checked entry is null.
            if (checked[position]) {
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                // greyed and dimmed as in the branch below
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
                imageView.setImageAlpha(200);
            }

        } else {
            // When a view is offered, a new row is still inflated. Unchecked rows are greyed and
            // dimmed, and checked rows get the filter cleared and full alpha.
            gridView = new View(mContext);

            gridView = inflater.inflate(R.layout.avantajitem, null);

            imageView = gridView.findViewById(R.id.pageImage);
            image = gridView.findViewById(R.id.page);
            imageView.setImageResource(imageResources[position % 3]);
            if (checked[position]) {
                image.setVisibility(View.GONE);
                imageView.setColorFilter(null);
                imageView.setImageAlpha(255);
            } else {
                image.setVisibility(View.VISIBLE);


                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);  // Value needed for setting the grayscaled image.
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                imageView.setColorFilter(filter);
                // An alpha of 200 out of 255 leaves unchecked images about 78% opaque.
                imageView.setImageAlpha(200);
            }
        }

        return gridView;
    }
}
