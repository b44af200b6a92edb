/*
 * Screen with a grid for offers whose contents are requested at startup. onCreate sets up the
 * toolbar and up navigation. It then starts a ParamRequestTask with this activity and the
 * adresGetirAdv value from AppGlobals, and attaches an ItemClickListener built with mode 1.
 */
package tr.com.jalvelix.android;

import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;
import app.model.AvantajList;
import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.LoadingDialog;

public class AvantajlarActivity2 extends BaseActivity {

    GridView gridView;
    LoadingDialog serviceDialog = new LoadingDialog();
    AppGlobals globals = AppGlobals.getInstance();
    /**
     * Empty list created with the activity; nothing in onCreate fills it.
     */
    AvantajList avantajListe = new AvantajList();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avantajlar2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Avantajlar");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        AppUtils.applyToolbarFont(toolbar);

		toolbar.setNavigationOnClickListener((new ActivityFinishClickListener(1,this)));
        gridView = (GridView)findViewById(R.id.gridView);
        // The activity is passed in, so the task can reach gridView, which is already looked up on
        // the line above.
        new ParamRequestTask(AvantajlarActivity2.this).execute(globals.adresGetirAdv);
        gridView.setOnItemClickListener(new ItemClickListener(this, 1));

    }


}
