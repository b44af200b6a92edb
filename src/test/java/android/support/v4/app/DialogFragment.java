package android.support.v4.app;

/** Test host only: see FragmentManager. */
public class DialogFragment extends Fragment {
}
