/*
 * Reacts to an expandable list group collapsing by refreshing the owning activity's controls;
 * action 0 expects a TanimliKartlarActivity, and any other action a WalletActivity.
 */
package tr.com.jalvelix.android;

import android.widget.ExpandableListView;

public final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    public final int action;
    public final BaseActivity activity;

    public GroupCollapseListener(final BaseActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onGroupCollapse(final int groupPosition) {
        switch (this.action) {
            // check is cleared before floatingDuzenle runs, so that call sees the collapsed state.
            case 0: {
                ((TanimliKartlarActivity) this.activity).check = false;
                ((TanimliKartlarActivity) this.activity).floatingDuzenle();
                break;
            }
            default: {
                ((WalletActivity) this.activity).menuDuzenle();
                break;
            }
        }
    }
}
