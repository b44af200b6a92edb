package tr.com.jalvelix.android.Helper;

/**
 * Ignores every page event. CardPageChangeListener hands one to viewPager.b.
 */
public final class NoOpPageChangeListener implements pager.PageChangeListener {

    @Override
    public final void onPageSelected(int position) {


    }

    @Override
    public final void onPageScrollStateChanged(int state) {


    }

    @Override
    public final void onPageScrolled(float positionOffset, int position) {


    }
}
