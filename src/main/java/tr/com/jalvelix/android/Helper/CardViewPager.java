package tr.com.jalvelix.android.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager of cards inside a frame: the quick top-up screen pages through the saved cards with
 * it. setupPages shows part of the neighbouring cards and scales the card being approached.
 */
public class CardViewPager extends FrameLayout {

    final ViewPager viewPager;

    CardPagerAdapter adapter;

    public CardViewPager(Context context) {
        this(context, null);
    }

    public CardViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(CardPagerAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
    }

    public void setupPages() {
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin((int) (8 * getResources().getDisplayMetrics().density));
        CardPageChangeListener listener = new CardPageChangeListener();
        listener.viewPager = viewPager;
        listener.adapter = adapter;
        listener.scaleEnabled = true;
        viewPager.addOnPageChangeListener(listener);
    }
}
