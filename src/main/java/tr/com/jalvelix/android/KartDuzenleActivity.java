/*
 * Shows a card editing form beside a scaled card preview, plus a floating button that opens and
 * closes a two-item menu. onCreate finds the views, sets fonts by index from the shared AppGlobals
 * collection, sizes the preview from the screen width and attaches a text watcher to five fields.
 * toggleFab flips the expanded flag and runs expandFab or collapseFab. Each of these plays the
 * menu slide and the fab rotation together in one AnimatorSet, using offset1 and offset2 as travel
 * distances.
 */
package tr.com.jalvelix.android;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import tr.com.jalvelix.android.Helper.AppGlobals;
import app.util.AppUtils;

public class KartDuzenleActivity extends BaseActivity  implements View.OnClickListener{

    LinearLayout altkredi,l1, l2;
    FrameLayout ustkredi,fl;
    TextView krediYazi1,krediYazi2,krediYazi3,krediYazi4,tl,txt1,txt2;
    ImageView logo,img;
    EditText tutar,kartSahibi,kartNo,ay,yil,cvv,kartAdi;
    FloatingActionButton cMenu1, cMenu2,fab;
    CoordinatorLayout cl;

    /**
     * Distances in pixels that l1 and l2 slide up when the menu opens. As float fields they start
     * at 0, and at 0 the slide animators leave the rows in place.
     */
    float offset1, offset2;

    private static final String TRANSLATION_Y = "translationY";
    private static final String ROTATION = "rotation";

    /**
     * True while the menu is open; it starts false, so the first toggle opens the menu.
     */
    private boolean expanded = false;

    /**
     * Scales by densityDpi/160, the ratio of the screen density to the 160 dpi baseline. At 480
     * dpi, 40 dp becomes 40 * 3 = 120 px.
     */
    public static float convertDpToPixel(float dp, Context context){

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;

    }

    /**
     * Inverse of convertDpToPixel: at 480 dpi, 120 px divided by 3 gives 40 dp.
     */
    public static float convertPixelsToDp(float px, Context context){

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;

    }

    /**
     * Flips the flag before branching, so the flag always names the state the menu is moving to,
     * and two calls bring the menu back to where it started.
     */
    final void toggleFab(){
        expanded = !expanded;

        if(expanded){
            expandFab();
        } else {
            collapseFab();
        }
    }

    /**
     * Shows the overlay frame, the labels and both mini buttons first, so they are visible while
     * l1 and l2 slide up and the fab turns from 0 to 90 degrees. All three animations use the
     * system medium duration.
     */
    private void expandFab(){

        fl.setVisibility(View.VISIBLE);
        txt1.setVisibility(View.VISIBLE);
        txt2.setVisibility(View.VISIBLE);

        cMenu1.setVisibility(View.VISIBLE);
        cMenu2.setVisibility(View.VISIBLE);

        // create animator set
        AnimatorSet set = new AnimatorSet();
        Animator fabRotation = rotateClockwiseAnimator(fab,90f);
        Animator option1Open = createExpandAnimator(l1, offset1);
        Animator option2Open = createExpandAnimator(l2, offset2);
        set.playTogether(option1Open,option2Open,fabRotation);
        set.start();

        animateFab();
    }

    /**
     * Hides the overlay frame and labels at once rather than after the animation, then slides l1
     * and l2 back and turns the fab from 90 to 0 degrees. This method leaves the visibility of
     * cMenu1 and cMenu2 unchanged.
     */
    private void collapseFab(){

        fl.setVisibility(View.GONE);
        txt1.setVisibility(View.GONE);
        txt2.setVisibility(View.GONE);

		Animator fabRotation = rotateAnticlockwiseAnimator(fab,90f);
        Animator option1Close = createCollapseAnimator(l1, offset1);
        Animator option2Close = createCollapseAnimator(l2, offset2);
        // create animator set
        AnimatorSet set = new AnimatorSet();
        set.playTogether(option1Close, option2Close,fabRotation);
        set.start();

        animateFab();

        // The listener is added after start(), so it receives the set's later callbacks, such as
        // the end, but not its start.
        set.addListener(new MenuHideAnimatorListener(this,0));
    }

    /**
     * Starts the fab icon's own animation when its drawable is Animatable, such as an animated
     * vector; for a plain drawable nothing happens.
     */
    private void animateFab(){
        Drawable drawable = fab.getDrawable();
        if(drawable instanceof Animatable){
            ((Animatable)drawable).start();
        }
    }
    
    
    /**
     * Animates translationY from 0 to -offset, which moves the view up; with offset 200 the view
     * ends 200 px above its layout position.
     */
    private Animator createExpandAnimator(View v, float offset){
        return ObjectAnimator.ofFloat(v, TRANSLATION_Y,0, -offset)
                .setDuration(getResources()
                        .getInteger(android.R.integer.config_mediumAnimTime));  
    }
    
    /**
     * Runs from -offset back to 0, so it expects the view to have been left at -offset by the
     * expand animator.
     */
    private Animator createCollapseAnimator(View v, float offset){

        return ObjectAnimator.ofFloat(v, TRANSLATION_Y,-offset, 0)
                .setDuration(getResources()
                        .getInteger(android.R.integer.config_mediumAnimTime));        
    }
    
    /**
     * Rotates from 0 to offset degrees; a positive rotation turns a view clockwise, and
     * rotateAnticlockwiseAnimator runs the same range in reverse.
     */
    private Animator rotateClockwiseAnimator(View v,float offset){

        return ObjectAnimator.ofFloat(v, ROTATION, 0, offset)
                .setDuration(getResources()
                        .getInteger(android.R.integer.config_mediumAnimTime));       
    }
    
    private Animator rotateAnticlockwiseAnimator(View v,float offset){

        return ObjectAnimator.ofFloat(v, ROTATION, offset, 0)
                .setDuration(getResources()
                        .getInteger(android.R.integer.config_mediumAnimTime));        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_kart_duzenle);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Kredi Kartı Düzenle");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        AppUtils.applyToolbarFont(toolbar);

        toolbar.setNavigationOnClickListener(new KartDuzenleClickListener(this,0));

        ustkredi = (FrameLayout) findViewById(R.id.ustkredi);
        altkredi = (LinearLayout) findViewById(R.id.altkredi);
        img = (ImageView) findViewById(R.id.img);
        logo = (ImageView) findViewById(R.id.logo);
        tl = (TextView) findViewById(R.id.tl);
        krediYazi1 = (TextView) findViewById(R.id.adi);
        krediYazi2 = (TextView) findViewById(R.id.numara);
        krediYazi3 = (TextView) findViewById(R.id.tarih);
        krediYazi4 = (TextView) findViewById(R.id.isim);

        tutar = (EditText)findViewById(R.id.tutar);
        kartSahibi = (EditText)findViewById(R.id.kartSahibi);
        kartNo = (EditText)findViewById(R.id.kartNo);
        ay = (EditText)findViewById(R.id.ay);
        yil = (EditText)findViewById(R.id.yil);
        cvv = (EditText)findViewById(R.id.cvv);
        kartAdi = (EditText)findViewById(R.id.kartAdi);

        tutar.setTypeface(AppGlobals.getInstance().fonts.get(0));
        kartSahibi.setTypeface(AppGlobals.getInstance().fonts.get(0));
        kartNo.setTypeface(AppGlobals.getInstance().fonts.get(0));
        ay.setTypeface(AppGlobals.getInstance().fonts.get(0));
        yil.setTypeface(AppGlobals.getInstance().fonts.get(0));
        cvv.setTypeface(AppGlobals.getInstance().fonts.get(0));
        kartAdi.setTypeface(AppGlobals.getInstance().fonts.get(0));

        krediYazi1.setTypeface(AppGlobals.getInstance().fonts.get(2));
        krediYazi2.setTypeface(AppGlobals.getInstance().fonts.get(6));
        krediYazi3.setTypeface(AppGlobals.getInstance().fonts.get(6));
        krediYazi4.setTypeface(AppGlobals.getInstance().fonts.get(6));
        tl.setTypeface(AppGlobals.getInstance().fonts.get(0));

        img.setVisibility(View.GONE);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new KartDuzenleClickListener(this,1));

        fl = (FrameLayout) findViewById(R.id.content2);
        txt1   = (TextView) findViewById(R.id.txt1);
        txt2   = (TextView) findViewById(R.id.txt2);
        l1   = (LinearLayout) findViewById(R.id.l1);
        l2   = (LinearLayout) findViewById(R.id.l2);
        cl  = (CoordinatorLayout) findViewById(R.id.main_content);

        cMenu1 = (FloatingActionButton) findViewById(R.id.cMenu1);
        cMenu1.setOnClickListener(this);        
        cMenu2 = (FloatingActionButton) findViewById(R.id.cMenu2);
        cMenu2.setOnClickListener(this);

        txt1.setTypeface(AppGlobals.getInstance().fonts.get(0));
        txt2.setTypeface(AppGlobals.getInstance().fonts.get(0));
        
        // Registers PreDrawListener code 0 on the root layout's view tree observer, which calls it
        // before each frame is drawn, after measure and layout.
        cl.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this ,0));

        // The preview width is the screen width in pixels minus 40 dp; on a 1080 px wide screen at
        // 480 dpi that is 1080 - 120 = 960.
        int ekran = (int)(getWindowManager().getDefaultDisplay().getWidth() - convertDpToPixel(40,this));

        // card preview sized to the screen width, keeping the card's aspect ratio
        altkredi.getLayoutParams().width = ekran;

        // For ekran 960, 960 * 159 / 369.055... is about 413.6, which the cast truncates to 413.
        altkredi.getLayoutParams().height = (int) (((double)ekran*159) / 369.0550458715596);

        ustkredi.getLayoutParams().width = ekran;

        // The same width with a smaller ratio: 960 * 159 / 804.54 is about 189.7, which the cast
        // truncates to 189.
        ustkredi.getLayoutParams().height = (int) (((double)ekran*159) / 804.5400000000001);

        ustkredi.setBackgroundColor(getResources().getColor(R.color.baroTransparent));

        // Each of the five fields gets its own CardPreviewWatcher with a distinct code from 0 to
        // 4; tutar and cvv get none here.
        kartAdi.addTextChangedListener(new CardPreviewWatcher(this,0));
        kartSahibi.addTextChangedListener(new CardPreviewWatcher(this,1));
        kartNo.addTextChangedListener(new CardPreviewWatcher(this,2));
        ay.addTextChangedListener(new CardPreviewWatcher(this,3));
        yil.addTextChangedListener(new CardPreviewWatcher(this,4));
    
    }

    @Override
    public void onClick(View v) {
    
    }
}
