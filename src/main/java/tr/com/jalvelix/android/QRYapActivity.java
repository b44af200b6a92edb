/*
 * Collects a payment amount: onCreate sets up the toolbar, looks up the amount field and three
 * labels, and applies fonts from AppGlobals. It wires both the toolbar navigation and the floating
 * action button to QrYapClickListener. The two listeners differ only in their second argument, so
 * any difference in behavior lies in how that listener treats 0 and 1.
 */
package tr.com.jalvelix.android;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.util.AppUtils;
import tr.com.jalvelix.android.Helper.AppGlobals;

public class QRYapActivity extends BaseActivity {
    TextView odemeYazi;
    TextView yazi1;
    TextView yazi2;
    TextView yazi3;
    EditText tutar;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qryap);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Ödeme Yap");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        AppUtils.applyToolbarFont(toolbar);

        // The navigation listener gets argument 0; the button below gets 1.
        toolbar.setNavigationOnClickListener(new QrYapClickListener(this, 0));

        odemeYazi = findViewById(R.id.odemeYazi);
        yazi1 = findViewById(R.id.yazi1);
        yazi2 = findViewById(R.id.yazi2);
        yazi3 = findViewById(R.id.yazi3);
        tutar = findViewById(R.id.tutar);

        odemeYazi.setTypeface(AppGlobals.getInstance().fonts.get(0));
        // The amount EditText uses the same font index, 0, as the labels around it; only yazi2
        // takes index 2.
        tutar.setTypeface(AppGlobals.getInstance().fonts.get(0));
        yazi1.setTypeface(AppGlobals.getInstance().fonts.get(0));
        yazi2.setTypeface(AppGlobals.getInstance().fonts.get(2));
        yazi3.setTypeface(AppGlobals.getInstance().fonts.get(0));

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new QrYapClickListener(this, 1));
    }
}
