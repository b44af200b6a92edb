package tr.com.jalvelix.android;

import pager.PageChangeListener;
import tr.com.jalvelix.android.Helper.KartItem;

public final class HizliPageListener implements PageChangeListener {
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
        activity.baslikc.setText((CharSequence)((KartItem) activity.viewPagerAdapter.getItem(n)).kartAdi);
        activity.kk_no = ((KartItem) activity.viewPagerAdapter.getItem(n)).kartNo;
        activity.kk_sahibi = ((KartItem) activity.viewPagerAdapter.getItem(n)).kartSahibi;
        // expiry is stored as "MM/YY"
        activity.kk_ay = ((KartItem) activity.viewPagerAdapter.getItem(n)).sonKullanma.substring(0, 2);
        // For "08/27" this gives "08" and "27". Expiry text shorter than five characters throws
        // StringIndexOutOfBoundsException.
        activity.kk_yil = ((KartItem) activity.viewPagerAdapter.getItem(n)).sonKullanma.substring(3, 5);
        activity.guid = ((KartItem) activity.viewPagerAdapter.getItem(n)).guid;
    }

    @Override
    public final void onPageScrolled(final float n, final int n2) {
    }
}
