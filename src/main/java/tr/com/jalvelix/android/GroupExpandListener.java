/*
 * Keeps a single group open in one of three expandable lists. On expand it collapses the group
 * recorded in the activity's previousGroup, if it differs, and then records the new position. The
 * card and wallet lists also toggle the group in their adapter and set check. They refresh their
 * floating button or menu last, so those calls see the new previousGroup.
 */
package tr.com.jalvelix.android;

import android.widget.ExpandableListView;

public final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    public final BaseActivity activity;
    public final int mode;
    
    /**
     * The mode decides which activity type activity is cast to: 0 is Main2Activity, 1 is
     * TanimliKartlarActivity, and any other value is WalletActivity. A mismatch throws
     * ClassCastException.
     */
    public GroupExpandListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onGroupExpand(int position) {
        switch (mode) {
            case 0:
                Main2Activity main2Activity = (Main2Activity) activity;
                // Re-expanding the recorded group skips the collapse, which would otherwise close
                // the group just opened.
                if (position != main2Activity.previousGroup)
                    main2Activity.expListView.collapseGroup(main2Activity.previousGroup);
                main2Activity.previousGroup = position;
                break;
            case 1:
                TanimliKartlarActivity tanimliKartlarActivity = (TanimliKartlarActivity) activity;
                tanimliKartlarActivity.expandableListAdapter.toggleGroup(position);
                if (position != tanimliKartlarActivity.previousGroup)
                    tanimliKartlarActivity.expandableListView.collapseGroup(tanimliKartlarActivity.previousGroup);
                tanimliKartlarActivity.check = true;
                tanimliKartlarActivity.previousGroup = position;
                tanimliKartlarActivity.floatingDuzenle();
                break;
            default:
                WalletActivity walletActivity = (WalletActivity) activity;
                walletActivity.check = true;
                // Wallet sets check before toggling the adapter group, while the card list toggles
                // first. WalletChildClickListener later reads the previousGroup stored here to
                // pick the card.
                walletActivity.expandableListAdapter.toggleGroup(position);
                if (position != walletActivity.previousGroup)
                    walletActivity.expandableListView.collapseGroup(walletActivity.previousGroup);
                walletActivity.previousGroup = position;
                walletActivity.menuDuzenle();
                break;
        }
    }
}
