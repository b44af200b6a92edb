/*
 * Card pager adapter that also carries an AppGlobals reference in session.
 */
package tr.com.jalvelix.android.Helper;

public final class SessionCardAdapter extends CardPagerAdapter {

    public AppGlobals session;

    public SessionCardAdapter() {

        super();
    }
}
