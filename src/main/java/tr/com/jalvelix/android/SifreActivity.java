/*
 * Builds a form titled for password operations with three EditText fields (eski, yeni, yeniT) and
 * a label. onCreate sets up the toolbar and hands both the navigation tap and the floating action
 * button to PasswordClickListener, which receives this activity. The second argument is 1 for
 * navigation and 0 for the button. Fonts come from the shared AppGlobals list: index 0 for the
 * fields and index 3 for the label.
 */
package tr.com.jalvelix.android;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.util.AppUtils;
import tr.com.jalvelix.android.Helper.AppGlobals;

public class SifreActivity extends BaseActivity {
    EditText eski;
    EditText yeni;
    EditText yeniT;
    TextView yazi;
    /**
     * Holds the AppGlobals singleton from construction time; onCreate still calls getInstance()
     * directly when fetching fonts.
     */
    AppGlobals globals = AppGlobals.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sifre);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Şifre İşlemleri");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        AppUtils.applyToolbarFont(toolbar);

        toolbar.setNavigationOnClickListener(new PasswordClickListener(this, 1));

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new PasswordClickListener(this, 0));

        eski = findViewById(R.id.eski);
        yeni = findViewById(R.id.yeni);
        yeniT = findViewById(R.id.yeniT);
        yazi = findViewById(R.id.yazi);

        eski.setTypeface(AppGlobals.getInstance().fonts.get(0));
        yeniT.setTypeface(AppGlobals.getInstance().fonts.get(0));
        yeni.setTypeface(AppGlobals.getInstance().fonts.get(0));
        yazi.setTypeface(AppGlobals.getInstance().fonts.get(3));
    }
}
