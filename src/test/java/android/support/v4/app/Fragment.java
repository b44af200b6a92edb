package android.support.v4.app;

/** Test host only: see FragmentManager. */
public class Fragment {

    public final boolean isVisible() {
        return false;
    }
}
