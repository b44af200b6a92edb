package tr.com.jalvelix.android;

import androidx.viewpager.widget.ViewPager;

import tr.com.jalvelix.android.Helper.CardData;

public final class HizliPageListener implements ViewPager.OnPageChangeListener {
    public final HizliActivity activity;

    public HizliPageListener(HizliActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(final int n) {
    }

    @Override
    public final void onPageSelected(final int n) {
        final HizliActivity activity = this.activity;
        // Every field is read from the item at the selected page, so the chosen card details stay
        // in step with the visible card.
        activity.baslikc.setText((CharSequence)((CardData) activity.viewPagerAdapter.getItem(n)).code);
        activity.kk_no = ((CardData) activity.viewPagerAdapter.getItem(n)).message;
        activity.kk_sahibi = ((CardData) activity.viewPagerAdapter.getItem(n)).token;
        // expiry is stored as "MM/YY"
        activity.kk_ay = ((CardData) activity.viewPagerAdapter.getItem(n)).reference.substring(0, 2);
        // For "08/27" this gives "08" and "27". Expiry text shorter than five characters throws
        // StringIndexOutOfBoundsException.
        activity.kk_yil = ((CardData) activity.viewPagerAdapter.getItem(n)).reference.substring(3, 5);
        activity.guid = ((CardData) activity.viewPagerAdapter.getItem(n)).status;
    }

    @Override
    public final void onPageScrolled(final int position, final float n, final int n2) {
    }
}
