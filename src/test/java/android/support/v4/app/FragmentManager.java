package android.support.v4.app;

import java.util.List;

/**
 * Test host only: OneSignal 3 is built against the support library, whose classes this build
 * leaves out (OneSignal comes without its dependencies; a real build jetifies it onto androidx).
 * Its in-app message controller loads these types on the app's first resume, so the tests and the
 * README's start carry these empty stand-ins. No screen of the app uses them.
 */
public abstract class FragmentManager {

    public abstract List<Fragment> getFragments();

    public abstract void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks cb, boolean recursive);

    public abstract void unregisterFragmentLifecycleCallbacks(FragmentLifecycleCallbacks cb);

    public abstract static class FragmentLifecycleCallbacks {
        public void onFragmentDetached(FragmentManager fm, Fragment f) {
        }
    }
}
