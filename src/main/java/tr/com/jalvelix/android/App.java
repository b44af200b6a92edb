package tr.com.jalvelix.android;

import android.app.Application;

import com.onesignal.OneSignal;

/**
 * The application: starts OneSignal, whose subscription state the login screen reads for the
 * push id it sends at login.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.startInit(this).init();
    }
}
