package tr.com.jalvelix.android.Helper;

import androidx.viewpager.widget.ViewPager;

/**
 * Ignores every page event. CardPageChangeListener adds one to the pager.
 */
public final class NoOpPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public final void onPageSelected(int position) {


    }

    @Override
    public final void onPageScrollStateChanged(int state) {


    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }
}
