/*
 * Shows the user's cards in an expandable list. onCreate sets the toolbar, builds a
 * WalletExpandableAdapter sized to the display width, and attaches collapse, expand and
 * child-click listeners plus a FAB listener, each holding this activity so it can read or change
 * the fields here, such as previousGroup.
 */
package tr.com.jalvelix.android;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.adapter.WalletExpandableAdapter;
import model.CardList;
import app.util.AppUtils;

public class WalletActivity extends BaseActivity {

    ExpandableListView expandableListView;

    /**
     * Starts at -1, a value no group position can take.
     */
    int previousGroup = -1;
    WalletExpandableAdapter expandableListAdapter;
    Boolean check = false;
    CardList kartlar=new CardList();
    int width;

    public void menuDuzenle() {
        // Makes the framework rebuild the options menu, so the menu callbacks run again with the
        // current state.
        invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Cüzdanım");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        AppUtils.applyToolbarFont(toolbar);
        toolbar.setNavigationOnClickListener(new WalletClickListener(this,0));

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;
        // This local width shadows the field of the same name, so the field is not set here and
        // only the adapter gets the screen width.
        int width=(int)getWindowManager().getDefaultDisplay().getWidth();

        expandableListView = (ExpandableListView) findViewById(R.id.listView);
        expandableListAdapter = new WalletExpandableAdapter(this, width);
        expandableListView.setAdapter(expandableListAdapter);
        // Collapse and expand use separate listener classes, each given this activity and its own
        // selector, 1 or 2.
        expandableListView.setOnGroupCollapseListener(new GroupCollapseListener(this,1));
        expandableListView.setOnGroupExpandListener(new GroupExpandListener(this,2));
        expandableListView.setOnChildClickListener(new WalletChildClickListener(this));

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new WalletClickListener(this,1));

    }
}
