package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.R;

import app.util.AppUtils;

/**
 * Five fixed groups, each with exactly one child card view. groupTitles, groupLogos and checked
 * are all indexed by the same group position, so they must keep the same length.
 */
public final class WalletExpandableAdapter extends BaseExpandableListAdapter {
    public final Context context;
    public int availableWidth = 0;
    public int expandedGroup = -1;

    public final String[] groupTitles = {
            "BaroKart",
            "PlatinCard",
            "EsnafKart",
            "GurbetKart",
            "PrePaid Card"
    };

    /**
     * Child rows choose a logo by first digit using only indexes 0 to 2, so changing the order of
     * those entries changes which logo a number gets.
     */
    public final int[] groupLogos = {
            R.drawable.visa,
            R.drawable.mastercard,
            R.drawable.troy2,
            R.drawable.mastercard,
            R.drawable.visa
    };

    /**
     * Boxed Booleans. toggleGroup replaces this array when it collapses a group, so do not hold a
     * reference to it.
     */
    public Boolean[] checked = {false, false, false, false, false};

    public WalletExpandableAdapter(final Context context, final int availableWidth) {
        new ArrayList<>();
        this.context = context;
        this.availableWidth = availableWidth;
    }

    /**
     * Tracks at most one expanded group and marks the slot after it, wrapping around at the end.
     * For example, expanding group 4 sets checked[0]. Toggling the same group again clears every
     * mark and resets the state to -1.
     */
    public void toggleGroup(final int position) {
        if (expandedGroup == -1) {
            expandedGroup = position;
            checked[(expandedGroup + 1) % checked.length] = true;
            return;
        }
        if (expandedGroup == position) {
            checked = new Boolean[]{false, false, false, false, false};
            expandedGroup = -1;
            return;
        }

        // The old neighbour is cleared before expandedGroup moves; otherwise two slots would stay
        // marked.
        checked[(expandedGroup + 1) % checked.length] = false;
        expandedGroup = position;
        checked[(expandedGroup + 1) % checked.length] = true;
    }

    /**
     * Gets the data associated with the given child within the given group.
     *
     * @param groupPosition We can call {@link #getGroupCount()} and {@link #getChildrenCount(int)} to get
     *                      the number of values available for this method.
     * @param childPosition the position of the desired child within {@code folderPosition}
     * @return the data of the child
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        throw null;
    }

    /**
     * Gets the ID for the given child within the given group. This ID must be unique across all
     * children within the group. Hence, your widget's ID system is best used
     * if you are able to link the ID system with the children within each group and return
     * the child's ID in this method.
     *
     * @param folderPosition We can call {@link #getGroupCount()} and {@link #getChildrenCount(int)} to get
     *                       the number of child IDs available for this method.
     * @param childPosition  the position of the desired child within {@code folderPosition}
     * @return the ID associated with the child
     */
    @Override
    public long getChildId(int folderPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Gets a View that displays the data for the given child within the given group.
     *
     * @param groupPosition the position of the group that contains the child
     * @param childPosition the position of the child (for which the View is
     *                      returned) within the folder
     * @param isLastChild   Whether the child is the last child within the group
     * @param convertView   the old view to reuse, if possible. We should check
     *                      that this folder is non-null and of an appropriate type before
     *                      reusing it.
     * @param parent        the parent that this view will eventually be attached to
     * @return the View corresponding to the child at the specified position
     */
    @SuppressLint("InflateParams")
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             final boolean isLastChild, View convertView, ViewGroup parent) {

        // A recycled child row keeps its earlier fonts, size and logo, so all of them are applied
        // again below.
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.walletitem, null);
        }

        //default info
        LinearLayout linearLayout = convertView.findViewById(R.id.altkredi);
        TextView number = convertView.findViewById(R.id.numara);
        TextView date = convertView.findViewById(R.id.tarih);
        TextView name = convertView.findViewById(R.id.isim);
        ImageView logo = convertView.findViewById(R.id.imageView19);

        // Needs fonts entries up to index 6.
        number.setTypeface(AppGlobals.getInstance().fonts.get(6));
        date.setTypeface(AppGlobals.getInstance().fonts.get(0));
        name.setTypeface(AppGlobals.getInstance().fonts.get(3));

        // Subtracts AppUtils.dpToPx(85, context) from the width that the constructor received.
        int width = (int) (availableWidth - AppUtils.dpToPx(85, context));
        linearLayout.getLayoutParams().width = width;
        // Keeps the card's height proportional to its width. For example, a width of 738 gives 738
        // × 159 / 369.055 ≈ 317 px after truncation.
        linearLayout.getLayoutParams().height = (int) (width * 159.0 / 369.0550458715596);

        // Nothing here sets the number text, so it comes from the layout or the recycled row.
        // Empty text, or any first character other than 4, 5 or 9, clears the logo.
        if (number.getText().toString().startsWith("4")) {
            logo.setImageDrawable(context.getResources().getDrawable(groupLogos[0]));
        } else if (number.getText().toString().startsWith("5")) {
            logo.setImageDrawable(context.getResources().getDrawable(groupLogos[1]));
        } else if (number.getText().toString().startsWith("9")) {
            logo.setImageDrawable(context.getResources().getDrawable(groupLogos[2]));
        } else {
            logo.setImageDrawable(null);
        }

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_top);
        // A negative start offset makes the animation begin 100 ms into its timeline. It restarts
        // every time the child is bound.
        animation.setStartOffset(-100);
        linearLayout.startAnimation(animation);


        return convertView;
    }

    /**
     * Gets the number of children in a specified folder.
     *
     * @param folderPosition the position of the folder for which the children count will be
     *                       returned
     * @return the number of children in the specified folder
     */
    @Override
    public int getChildrenCount(int folderPosition) {
        // Every group has exactly one child, which is the card view.
        return 1;
    }

    /**
     * Gets the data associated with the given folder
     *
     * @param folderPosition
     * @return the data child for the specified folder
     */
    @Override
    public Object getGroup(int folderPosition) {
        throw null;
    }

    /**
     * Gets the number of folders in the list
     *
     * @return the number of folders in the list
     */
    @Override
    public int getGroupCount() {
        // The group count follows groupTitles, so groupLogos must be at least as long.
        return groupTitles.length;
    }

    /**
     * Gets the ID for the given folder. This ID must be unique across all
     * folders. Hence, your widget's ID system is best used
     * if you are able to link the ID system with the folders and return
     * the child's ID in this method.
     *
     * @param folderPosition the position of the folder whose ID is desired
     * @return the ID associated with the group
     */
    @Override
    public long getGroupId(int folderPosition) {
        return folderPosition;
    }

    /**
     * Gets a View that displays the given group. This View is only for the
     * group--the Views for the group's children will be fetched using
     * getChildView().
     *
     * @param folderPosition the position of the group for which the View is
     *                       returned
     * @param isExpanded     whether the group is expanded or collapsed
     * @param convertView    the old view to reuse, if possible. We should check
     *                       that this folder is non-null and of an appropriate type before
     *                       reusing it.
     * @param parent         the parent that this view will eventually be attached to
     * @return the View corresponding to the group at the specified position
     */
    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(final int folderPosition, final boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.walletgroup, null);
        }

        //default info
        FrameLayout frameLayout = convertView.findViewById(R.id.ustkredi);
        TextView tipTx = convertView.findViewById(R.id.tip);
        TextView adiTx = convertView.findViewById(R.id.adi);
        ImageView imageView = convertView.findViewById(R.id.img);
        ImageView logoView = convertView.findViewById(R.id.logo);

        // folderPosition indexes groupLogos and groupTitles directly, with no bounds check.
        logoView.setImageResource(groupLogos[folderPosition]);
        // set contents
        tipTx.setText(groupTitles[folderPosition]);
        adiTx.setTypeface(AppGlobals.getInstance().fonts.get(3));
        // Needs fonts entries up to index 5.
        tipTx.setTypeface(AppGlobals.getInstance().fonts.get(5));

        int width = (int) (availableWidth - AppUtils.dpToPx(85, context));
        frameLayout.getLayoutParams().width = width;
        // The header strip is flatter than the card. For example, a width of 738 gives 738 × 159 /
        // 804.54 ≈ 145 px.
        frameLayout.getLayoutParams().height = (int) (width * 159.0 / 804.5400000000001);

        // The image is shown only while the group is collapsed. It is set in both branches so that
        // recycled headers stay correct.
        if (isExpanded) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Indicates whether the child and group IDs are stable across changes to the
     * underlying data.
     *
     * @return whether or not the same ID always refers to the same object
     */
    @Override
    public boolean hasStableIds() {
        // IDs are positions, so they do not survive reordering.
        return false;
    }

    /**
     * Whether the child at the specified position is selectable.
     *
     * @param groupPosition
     * @param childPosition
     * @return true if the child at the specified position is selectable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
