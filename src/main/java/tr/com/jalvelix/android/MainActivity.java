/*
 * Sets the main layout and stores the fonts from AppUtils.loadFonts in the shared AppGlobals
 * collection, which other activities read by index.
 */
package tr.com.jalvelix.android;

import android.os.Bundle;

import tr.com.jalvelix.android.Helper.AppGlobals;
import app.util.AppUtils;

public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppGlobals.getInstance().fonts = AppUtils.loadFonts(this);
    }
}
