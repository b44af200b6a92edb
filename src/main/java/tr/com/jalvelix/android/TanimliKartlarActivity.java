/*
 * Shows the user's saved cards in an expandable list whose adapter is built from the screen width,
 * and drives a floating action button that either opens KartSaklaActivity or, when check is true,
 * unfolds a two-button menu. toggleFab flips expanded and then calls expandFab or collapseFab.
 * Both run the l1 and l2 slides and the fab rotation together over the platform's medium animation
 * time. Separate listener classes, each given this activity and an index, handle group expand and
 * collapse, the pre-draw pass and the end of the collapse animation.
 */
package tr.com.jalvelix.android;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.adapter.WalletExpandableAdapter;
import model.CardList;
import tr.com.jalvelix.android.Helper.AppGlobals;
import app.util.AppUtils;

public class TanimliKartlarActivity extends BaseActivity implements View.OnClickListener{


    /**
     * fab is the main button; cMenu1 and cMenu2 are the menu buttons that expandFab makes visible,
     * and all three send their clicks to onClick.
     */
    FloatingActionButton fab, cMenu1, cMenu2;
    FrameLayout fl;
    TextView  txt1, txt2;
    LinearLayout l1, l2;
    CoordinatorLayout cl;

    /**
     * Starts at -1, which lies outside the valid group positions, since those start at 0.
     */
    int previousGroup = -1;
    /**
     * When true, a fab click toggles the menu instead of opening KartSaklaActivity, and
     * floatingDuzenle picks the icon from it.
     */
    Boolean check = false;

    private static final String TRANSLATION_Y = "translationY";
    private static final String ROTATION = "rotation";

    /**
     * toggleFab flips this before choosing an animation, so after the flip it holds the state
     * being entered.
     */
    private boolean expanded = false;

    WalletExpandableAdapter expandableListAdapter;

    ExpandableListView expandableListView;
    /**
     * Distances in pixels that l1 and l2 slide up when the menu opens; as fields they are 0 until
     * assigned, and at 0 the slides move nothing.
     */
    float offset1, offset2;
    /**
     * Screen width in pixels, handed to WalletExpandableAdapter.
     */
    int width;

    CardList kartlar = new CardList();



    /**
     * Starts the icon's own animation only when its drawable is Animatable; any other drawable is
     * left as it is.
     */
    private void animateFab(){
        Drawable drawable = fab.getDrawable();
        if(drawable instanceof Animatable){
            ((Animatable) drawable).start();
        }
    }
    /**
     * Hides the overlay and both labels at once, then slides l1 and l2 from -offset back to 0 and
     * turns the fab from 90 back to 0 degrees; cMenu1 and cMenu2 are not hidden here.
     */
    private void collapseFab(){
        fl.setVisibility(View.GONE);
        txt1.setVisibility(View.GONE);
        txt2.setVisibility(View.GONE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                createCollapseAnimator(l1, offset1),
                createCollapseAnimator(l2, offset2),
                rotateAnticlockwiseAnimator(fab, 90f)
        );
        set.start();
        animateFab();
        set.addListener(new MenuHideAnimatorListener(this,2));
    }
    /**
     * With offset 120, translationY runs from -120 to 0, so a view raised by expandFab returns to
     * its layout position.
     */
    private Animator createCollapseAnimator(View view, float offset){
        return ObjectAnimator.ofFloat(view,TRANSLATION_Y, -offset, 0)
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }
    /**
     * With offset 120, translationY runs from 0 to -120, moving the view up 120 px, since negative
     * Y is upward.
     */
    private Animator createExpandAnimator(View view, float offset){
        return ObjectAnimator.ofFloat(view,TRANSLATION_Y, 0, -offset)
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }
    /**
     * Makes the overlay, labels and both menu buttons visible first so the slide can be seen, then
     * runs both slides and a 0-to-90-degree fab turn together.
     */
    private void expandFab(){
        fl.setVisibility(View.VISIBLE);
        txt1.setVisibility(View.VISIBLE);
        txt2.setVisibility(View.VISIBLE);
        cMenu1.setVisibility(View.VISIBLE);
        cMenu2.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                createExpandAnimator(l1, offset1),
                createExpandAnimator(l2, offset2),
                rotateClockwiseAnimator(fab,90f)
        );
        set.start();
        animateFab();
    }
    private Animator rotateAnticlockwiseAnimator(View view,float offset){
        return ObjectAnimator.ofFloat(view, ROTATION, offset, 0)
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }
    /**
     * A positive rotation turns a view clockwise on Android, so 0 to 90 is a quarter turn;
     * rotateAnticlockwiseAnimator plays it back from 90 to 0.
     */
    private Animator rotateClockwiseAnimator(View view,float offset){
        return ObjectAnimator.ofFloat(view, ROTATION, 0, offset)
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }
   /**
    * Example: expanded false flips to true and calls expandFab; the next call flips it to false
    * and calls collapseFab.
    */
   private void toggleFab(){
        expanded = !expanded;
        if(expanded){
            expandFab();
        }else{
            collapseFab();
        }
    }

    /**
     * Public so other classes can refresh the icon after changing check: more-vert when true, add
     * when false.
     */
    public void floatingDuzenle(){
        if(check)
            fab.setImageResource(R.mipmap.ic_more_vert_white_24dp);
        else
            fab.setImageResource(R.mipmap.ic_add_white_24dp);
    }

    /**
     * Compares view IDs so one listener serves all three buttons: fab toggles the menu or opens
     * KartSaklaActivity depending on check, cMenu1 only toggles, and cMenu2 toggles and then opens
     * KartDuzenleActivity.
     */
    @Override
    public void onClick(View v){
        if(v.getId() == R.id.fab){
            if(check)
                toggleFab();
            else{
                Intent i = new Intent(getApplicationContext(), KartSaklaActivity.class);
                startActivity(i);
            }
        }else if(v.getId() == R.id.cMenu1){
            toggleFab();
        }else if(v.getId() == R.id.cMenu2){
            toggleFab();
            Intent i = new Intent(getApplicationContext(), KartDuzenleActivity.class);
            startActivity(i);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tanimli_kartlar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Tanımlı Kredi Kartlarım");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        AppUtils.applyToolbarFont(toolbar);
        // Navigation clicks go to ActivityFinishClickListener with this activity and code 10.
        toolbar.setNavigationOnClickListener(new ActivityFinishClickListener(10, this));


        float scale = getResources().getDisplayMetrics().density;

        Display display = getWindowManager().getDefaultDisplay();
        // Display.getWidth reports pixels.
        width = display.getWidth();

        expandableListView = (ExpandableListView) findViewById(R.id.listView);
        // The adapter takes width, so width must be read before this line.
        expandableListAdapter = new WalletExpandableAdapter(this,width);
        expandableListView.setAdapter(expandableListAdapter);

        // This method is called when the group is collapsed
        expandableListView.setOnGroupCollapseListener(new GroupCollapseListener(this,0));

        // This method is called when the group is expanded
        expandableListView.setOnGroupExpandListener(new GroupExpandListener(this,1));

        fl = (FrameLayout)findViewById(R.id.content2);
        txt1 = (TextView)findViewById(R.id.txt1);
        txt2 = (TextView)findViewById(R.id.txt2);
        l1 = (LinearLayout)findViewById(R.id.l1);
        l2 = (LinearLayout)findViewById(R.id.l2);
        cl = (CoordinatorLayout)findViewById(R.id.main_content);

        cMenu1 = (FloatingActionButton)findViewById(R.id.cMenu1);
        cMenu1.setOnClickListener(this);
        cMenu2 = (FloatingActionButton)findViewById(R.id.cMenu2);
        cMenu2.setOnClickListener(this);
        // Uses index 0 of the shared font list, so that list must already hold at least one entry.
        txt1.setTypeface(AppGlobals.getInstance().fonts.get(0));
        txt2.setTypeface(AppGlobals.getInstance().fonts.get(0));

        cl.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this,2)); // initiate FAB starting & ending positions

        // The pre-draw callback registered above fires only when the layout first draws, after
        // onCreate returns, so fab is assigned by then.
        fab = (FloatingActionButton)findViewById(R.id.fab);
        fab.setOnClickListener(this);

    }
}
