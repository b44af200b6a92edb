package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.R;

/**
 * The constructor sets all fields. groupKeys fixes the group order, childrenMap maps
 * each key to a List of child Strings, and groupIcons holds one drawable resource id per group in
 * the same order. Because the types are raw, a wrong element type fails only at the casts below.
 */
@SuppressWarnings("unused")
public final class NavigationExpandableAdapter extends BaseExpandableListAdapter {

    public Context context;

    public List groupKeys;
    public HashMap childrenMap;
    public List groupIcons;

    public NavigationExpandableAdapter(Context context, List groupKeys, List groupIcons, HashMap childrenMap) {
        this.context = context;
        this.groupKeys = groupKeys;
        this.groupIcons = groupIcons;
        this.childrenMap = childrenMap;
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
        Object groupKey = groupKeys.get(groupPosition);

        // A key missing from childrenMap throws here. Groups without children need an empty list
        // mapped to their key.
        return ((List) childrenMap.get(groupKey)).get(childPosition);
    }

    /**
     * Gets the ID for the given child within the given group. This ID must be unique across all
     * children within the group. Hence, your widget's ID system is best used
     * if you are able to link the ID system with the children within each group and return
     * the child's ID in this method.
     *
     * @param groupPosition  We can call {@link #getGroupCount()} and {@link #getChildrenCount(int)} to get
     *                       the number of child IDs available for this method.
     * @param childPosition the position of the desired child within {@code folderPosition}
     * @return the ID associated with the child
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child IDs are unique only within their own group.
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
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Child entries must be Strings, or this cast throws.
        String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.navigationitem2, null);
        }

        TextView childTextView = convertView.findViewById(R.id.menuYazi);
        // fonts must hold at least one entry.
        childTextView.setTypeface(AppGlobals.getInstance().fonts.get(0));
        childTextView.setText(childText);

        return convertView;
    }

    /**
     * Gets the number of children in a specified folder.
     *
     * @param groupPosition the position of the folder for which the children count will be
     *               returned
     * @return the number of children in the specified folder
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        Object groupKey = groupKeys.get(groupPosition);

        // Same precondition as getChild: every group key needs a List in childrenMap.
        return ((List) childrenMap.get(groupKey)).size();
    }

    /**
     * Gets the data associated with the given folder
     *
     * @param folderPosition
     * @return the data child for the specified folder
     */
    @Override
    public Object getGroup(int folderPosition) {
        return groupKeys.get(folderPosition);
    }

    /**
     * Gets the number of folders in the list
     *
     * @return the number of folders in the list
     */
    @Override
    public int getGroupCount() {
        return groupKeys.size();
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
     * @param groupPosition the position of the group for which the View is
     *                      returned
     * @param isExpanded     whether the group is expanded or collapsed
     * @param convertView    the old view to reuse, if possible. We should check
     *                       that this folder is non-null and of an appropriate type before
     *                       reusing it.
     * @param parent         the parent that this view will eventually be attached to
     * @return the View corresponding to the group at the specified position
     */
    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // Group keys must be Strings.
        String headerText = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.navigationitem, null);
        }

        ImageView iconImageView = convertView.findViewById(R.id.menuLogo);
        ImageView arrow = convertView.findViewById(R.id.arrow);
        TextView headerTextView = convertView.findViewById(R.id.menuYazi);
        headerTextView.setTypeface(AppGlobals.getInstance().fonts.get(0));
        headerTextView.setText(headerText);
        // groupIcons must hold Integers in group order. Unboxing a null entry throws.
        iconImageView.setImageResource((Integer) groupIcons.get(groupPosition));

        // The arrow is shown only for groups that have children. Resource id 0 clears the image,
        // which matters when a header view is recycled from a group that had an arrow.
        if (getChildrenCount(groupPosition) > 0) {
            if (isExpanded) {
                arrow.setImageResource(R.mipmap.ic_keyboard_arrow_up_white_24dp);
            } else {
                arrow.setImageResource(R.mipmap.ic_keyboard_arrow_down_white_24dp);
            }
        } else {
            arrow.setImageResource(0);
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
        // IDs are plain positions, so they change whenever the data is reordered.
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
