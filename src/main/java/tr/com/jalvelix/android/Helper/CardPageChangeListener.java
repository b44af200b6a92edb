/*
 * Animates the two cards next to the current scroll position of a ViewPager. Each card gets a
 * scale and an elevation that follow the scroll offset. The card list, the card views and the base
 * elevation are read from the shared adapter, so viewPager and adapter must be assigned before the
 * first scroll event. lastOffset carries the previous offset between callbacks to tell which way
 * the pager is moving. Page selection and scroll-state events are ignored.
 */
package tr.com.jalvelix.android.Helper;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

public final class CardPageChangeListener implements ViewPager.OnPageChangeListener {

    public ViewPager viewPager;

    public CardPagerAdapter adapter;

    /**
     * Offset from the previous onPageScrolled call; it starts at 0, so the first event is treated
     * as a forward scroll.
     */
    public float lastOffset;

    public boolean scaleEnabled;

    @Override
    public final void onPageSelected(int position) {


    }

    @Override
    public final void onPageScrollStateChanged(int state) {


    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        float baseElevation = adapter.baseElevation;
        int minPos, maxPos;
        float realOffset;
        // a falling offset means the pager is scrolling back towards the previous card
        if (lastOffset > positionOffset) {
            minPos = position + 1;
            maxPos = position;
            // Flipping the offset makes realOffset rise from 0 to 1 in either direction, so maxPos
            // is always the card being scrolled toward and minPos the card being left.
            realOffset = 1 - positionOffset;
        } else {
            maxPos = position + 1;
            minPos = position;
            realOffset = positionOffset;
        }
        // Stops when either index is past the last card, for example when position + 1 equals the
        // card count on the final page.
        if (maxPos > adapter.cards.size() - 1 || minPos > adapter.cards.size() - 1) {
            return;
        }
        // Entries in cardViews may be null, so each card is only changed when its view exists.
        CardView minCard = adapter.cardViews.get(minPos);
        if (minCard != null) {
            if (scaleEnabled) {
                // The card being left shrinks from 1.1 to 1.0 as realOffset goes from 0 to 1; at
                // realOffset 0.25 this card is at 1.075 and the other card at 1.025.
                float scale = (float) ((1.0F - realOffset) * 0.1 + 1.0);
                minCard.setScaleX(scale);
                minCard.setScaleY(scale);
            }
            // Elevation runs from 20 times the base elevation at realOffset 0 down to the base at
            // 1; with a base of 2 that is 40 down to 2.
            minCard.setCardElevation((1.0F - realOffset) * (baseElevation * 19.0F) + baseElevation);
        }

        CardView maxCard = adapter.cardViews.get(maxPos);
        if (maxCard != null) {
            if (scaleEnabled) {
                float scale = (float) (realOffset * 0.1 + 1.0);
                maxCard.setScaleX(scale);
                maxCard.setScaleY(scale);
            }
            maxCard.setCardElevation(19.0F * baseElevation * realOffset + baseElevation);
        }

        lastOffset = positionOffset;
        viewPager.addOnPageChangeListener(new NoOpPageChangeListener());
    }
}
