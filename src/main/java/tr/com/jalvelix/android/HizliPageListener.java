/*
 * Keeps the quick top-up screen's selected card in step with the card pager. Each selected page
 * writes the card's name into the title view, and its number, holder, expiry month and year and
 * guid into activity fields. Scroll callbacks do nothing.
 */
package tr.com.jalvelix.android;

import androidx.viewpager.widget.ViewPager;

public final class HizliPageListener implements ViewPager.OnPageChangeListener {
    public final HizliActivity activity;

    public HizliPageListener(HizliActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    @Override
    public final void onPageSelected(final int position) {
        final HizliActivity activity = this.activity;
        activity.baslikc.setText(activity.viewPagerAdapter.getItem(position).cardName);
        activity.kk_no = activity.viewPagerAdapter.getItem(position).cardNumber;
        activity.kk_sahibi = activity.viewPagerAdapter.getItem(position).holderName;
        // expiry is stored as "MM/YY"
        activity.kk_ay = activity.viewPagerAdapter.getItem(position).expiry.substring(0, 2);
        activity.kk_yil = activity.viewPagerAdapter.getItem(position).expiry.substring(3, 5);
        activity.guid = activity.viewPagerAdapter.getItem(position).guid;
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }
}
