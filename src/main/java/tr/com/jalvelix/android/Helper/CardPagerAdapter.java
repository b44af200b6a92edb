package tr.com.jalvelix.android.Helper;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a CardViewPager: one CardView per saved card, showing its name, number, holder and
 * expiry. cardViews holds each page's card once it is built (null before), in step with cards.
 */
public class CardPagerAdapter extends PagerAdapter {

    public List<CardData> cards = new ArrayList<>();

    public List<CardView> cardViews = new ArrayList<>();

    /** Elevation of a card at rest; CardPageChangeListener raises the one being approached. */
    public float baseElevation = 2f;

    /** Width of a page as a share of the pager (PagerAdapter.getPageWidth). */
    public float pageScale = 1f;

    public CardData getItem(int position) {
        return cards.get(position);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public float getPageWidth(int position) {
        return pageScale;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        CardData card = cards.get(position);
        CardView cardView = new CardView(context);
        cardView.setRadius(8 * density);
        cardView.setCardElevation(baseElevation);
        cardView.setCardBackgroundColor(Color.rgb(43, 54, 61));
        LinearLayout lines = new LinearLayout(context);
        lines.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * density);
        lines.setPadding(pad, pad, pad, pad);
        for (String text : new String[]{card.cardName, card.cardNumber, card.holderName, card.expiry}) {
            TextView line = new TextView(context);
            line.setTextColor(Color.WHITE);
            line.setText(text);
            lines.addView(line);
        }
        cardView.addView(lines);
        container.addView(cardView);
        while (cardViews.size() <= position) {
            cardViews.add(null);
        }
        cardViews.set(position, cardView);
        return cardView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        if (position < cardViews.size()) {
            cardViews.set(position, null);
        }
    }
}
