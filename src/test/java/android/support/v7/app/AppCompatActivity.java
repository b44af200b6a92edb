package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

/** Test host only: see android.support.v4.app.FragmentManager. The app's screens are androidx ones. */
public class AppCompatActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return null;
    }
}
