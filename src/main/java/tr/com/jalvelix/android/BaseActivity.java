package tr.com.jalvelix.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ProcessLifecycleOwner;

import tr.com.jalvelix.android.Helper.AppLifecycleObserver;

/** The common superclass of the app's screens. */
public class BaseActivity extends AppCompatActivity {

    /** The app-wide lifecycle observer a screen adds when it is created; removed when it is destroyed. */
    protected AppLifecycleObserver appLifecycleObserver;

    @Override
    protected void onDestroy() {
        if (appLifecycleObserver != null) ProcessLifecycleOwner.get().getLifecycle().removeObserver(appLifecycleObserver);
        super.onDestroy();
    }
}
