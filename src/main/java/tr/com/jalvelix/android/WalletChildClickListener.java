/*
 * Opens HizliActivity for a card when a child row of the wallet list is tapped, passing GUID,
 * holder name and card number as extras.
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

public final class WalletChildClickListener implements ExpandableListView.OnChildClickListener {
    public final WalletActivity activity;

    public WalletChildClickListener(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Intent intent = new Intent(activity.getApplicationContext(), HizliActivity.class);
        // The card comes from previousGroup, the group last expanded through GroupExpandListener,
        // and not from groupPosition; childPosition is not used.
        intent.putExtra("GUID", activity.kartlar.items.get(activity.previousGroup).guid);
        intent.putExtra("adiSoyadi", activity.kartlar.items.get(activity.previousGroup).holderName);
        intent.putExtra("kartNo", activity.kartlar.items.get(activity.previousGroup).cardNumber);
        activity.startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }
}
