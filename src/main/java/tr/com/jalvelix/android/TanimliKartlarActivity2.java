/*
 * Lists saved cards through a SavedCardAdapter built on kartlarModel and drives a floating action
 * button with a two-button menu. The list is requested with a PaymentRequestTask in onCreate, and
 * again in each onStart after its items are cleared. When check is false the fab opens
 * KartSaklaActivity; when true it toggles the menu. The menu's first button starts a ServiceTask
 * with seciliGuid and reloads the list, and its second opens a rename dialog. List item clicks,
 * the dialog buttons, the pre-draw pass and the end of the collapse animation go to separate
 * listener classes given this activity.
 */
package tr.com.jalvelix.android;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.adapter.SavedCardAdapter;
import model.CardList;
import tr.com.jalvelix.android.Helper.AppGlobals;
import app.util.AppUtils;

public class TanimliKartlarActivity2 extends BaseActivity implements View.OnClickListener{

    FloatingActionButton fab, cMenu1, cMenu2;
    FrameLayout fl;
    TextView txt1, txt2;
    ImageView img, logo;
    TextView krediYazi1, krediYazi2, krediYazi3, krediYazi4;
    LinearLayout l1, l2,altkredi;
    FrameLayout ustkredi,kartYok;
    CoordinatorLayout cl;
    TextView bilgi;

    /**
     * Passed as the second argument to ServiceTask when cMenu1 is clicked.
     */
    String seciliGuid;
    /**
     * True makes a fab click toggle the menu and makes floatingDuzenle show the close icon;
     * toggleFab and the cMenu1 branch reset it to false.
     */
    Boolean check = false;

    private static final String TRANSLATION_Y = "translationY";
    private static final String ROTATION = "rotation";

    private boolean expanded = false;
    /**
     * The adapter is built on this model, so clearing items empties the data the ListView shows.
     */
    CardList kartlarModel = new CardList();
    SavedCardAdapter adapter;
    ListView listview;
    float offset1, offset2;
    AppGlobals globals = AppGlobals.getInstance();
    Handler handler = new Handler();
    String secilikartAdi = "";
    Dialog bilgilendirme;

    private void animateFab(){
        Drawable drawable = fab.getDrawable();
        if(drawable instanceof Animatable){
            ((Animatable) drawable).start();
        }
    }
    /**
     * Can be called without toggleFab, because it sets expanded to false itself and refreshes the
     * icon from check before the slides run.
     */
    final void collapseFab(){
        expanded = false;
        floatingDuzenle();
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
        set.addListener(new MenuHideAnimatorListener(this,3));
    }
    private Animator createCollapseAnimator(View view, float offset){
        return ObjectAnimator.ofFloat(view,TRANSLATION_Y, -offset, 0)
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }
    private Animator createExpandAnimator(View view, float offset){
        return ObjectAnimator.ofFloat(view,TRANSLATION_Y, 0, -offset)
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }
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
    private Animator rotateClockwiseAnimator(View view,float offset){
        return ObjectAnimator.ofFloat(view, ROTATION, 0, offset)
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }
   /**
    * Clears check before expanding or collapsing, so collapseFab picks the add icon. Example:
    * expanded true and check true become false and false, then collapseFab shows the add icon.
    */
   final void toggleFab(){
        expanded = !expanded;
        check = false;
        if(expanded){
            expandFab();
        }else{
            collapseFab();
        }

    }

    /**
     * Builds a modal rename dialog. The dialog is not closed by touches outside it, and its
     * transparent window background lets the layout's own background show.
     */
    public void duzenleDialog(){

        bilgilendirme = new Dialog(TanimliKartlarActivity2.this);

        bilgilendirme.setTitle("");
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        bilgilendirme.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bilgilendirme.setContentView(R.layout.edit_dialog);
        bilgilendirme.setCanceledOnTouchOutside(false);
        bilgilendirme.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The cast truncates: a 1080 px decor gives 918.0, which becomes 918, while 1079 px gives
        // 917.15, which becomes 917.
        int width = (int)(getWindow().peekDecorView().getWidth() * 0.85);

        bilgilendirme.getWindow().setLayout(width,ActionBar.LayoutParams.WRAP_CONTENT);

        bilgilendirme.show();
        TextView baslik = (TextView) bilgilendirme.findViewById(R.id.oYazi1);

        // The onayla button receives the entered text; the vazgec button only closes the
        // dialog.
        Button onayla = (Button) bilgilendirme.findViewById(R.id.onayla);
        Button vazgec = (Button) bilgilendirme.findViewById(R.id.vazgec);
        final EditText duzenleText = (EditText) bilgilendirme.findViewById(R.id.cvcText);



        baslik.setText("Kart Düzenle");
        duzenleText.setHint("Yeni Kart Adı");
        duzenleText.setInputType(InputType.TYPE_CLASS_TEXT);
        // Caps the new name at 15 characters, for typed and pasted text alike.
        duzenleText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});


        onayla.setTypeface(globals.fonts.get(2));
        vazgec.setTypeface(globals.fonts.get(2));
        duzenleText.setTypeface(globals.fonts.get(0));

        onayla.setOnClickListener(new ActionClickListener(this, duzenleText, 5));

        vazgec.setOnClickListener(new TanimliKartlarClickListener(this,0));
    }

    public void floatingDuzenle(){
        // Close icon while check is true, add icon otherwise.
        if(check)
            fab.setImageResource(R.mipmap.ic_close_white_24dp);
        else
            fab.setImageResource(R.mipmap.ic_add_white_24dp);
    }

    /**
     * Controlled click events
     */
    @Override
    public void onClick(View v){
        // With check false the fab opens KartSaklaActivity; with check true it toggles the menu,
        // and toggleFab also resets check to false.
        if(v.getId() == R.id.fab){
            if(check)
                toggleFab();
            else{
                Intent i = new Intent(getApplicationContext(), KartSaklaActivity.class);
                startActivity(i);
            }
        }else if(v.getId() == R.id.cMenu1){
            // Starts a ServiceTask with this URL, seciliGuid and an empty third argument before
            // the list is reloaded.
            String url = "https://service.example/M/BK/MTD024";

            new ServiceTask(this, 0).execute(url,seciliGuid,"");

            // Empties the adapter's data before the list request is started again.
            kartlarModel.items.clear();
            url = "https://service.example/M/BK/MTD023";
            new PaymentRequestTask(this, 0).execute(url);
            // collapseFab refreshes the icon while check may still be true, which would show the
            // close icon. Resetting check and calling floatingDuzenle again leaves the add icon
            // showing.
            collapseFab();
            check = false;
            floatingDuzenle();
        }else if(v.getId() == R.id.cMenu2){
            /** Card update action */
            duzenleDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tanimli_kartlar2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Tanımlı Kredi Kartlarım");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        AppUtils.applyToolbarFont(toolbar);
        // Navigation clicks go to TanimliKartlarClickListener with code 1; the dialog's vazgec
        // button uses the same class with code 0.
        toolbar.setNavigationOnClickListener(new TanimliKartlarClickListener(this, 1));

        ustkredi = (FrameLayout)findViewById(R.id.ustkredi);
        altkredi = (LinearLayout)findViewById(R.id.altkredi);

        img = (ImageView)findViewById(R.id.img);
        logo = (ImageView)findViewById(R.id.logo);
        krediYazi1 = (TextView)findViewById(R.id.adiTx);
        krediYazi2 = (TextView)findViewById(R.id.numaraTx);
        krediYazi3 = (TextView)findViewById(R.id.tarihTx);
        krediYazi4 = (TextView)findViewById(R.id.isimTx);

        fl = (FrameLayout)findViewById(R.id.content2);
        kartYok = (FrameLayout)findViewById(R.id.kartYok);

        txt1 = (TextView)findViewById(R.id.txt1);
        txt2 = (TextView)findViewById(R.id.txt2);
        bilgi = (TextView)findViewById(R.id.bilgi);
        l1 = (LinearLayout)findViewById(R.id.l1);
        l2 = (LinearLayout)findViewById(R.id.l2);
        cl = (CoordinatorLayout)findViewById(R.id.main_content);

        bilgi.setTypeface(globals.fonts.get(0));

        cMenu1 = (FloatingActionButton)findViewById(R.id.cMenu1);
        cMenu1.setOnClickListener(this);
        cMenu2 = (FloatingActionButton)findViewById(R.id.cMenu2);
        cMenu2.setOnClickListener(this);

        // The callback fires only when the layout first draws, after onCreate returns, so fab and
        // the list fields assigned below are set by then.
        cl.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this,3)); // initiate FAB starting & ending positions

        fab = (FloatingActionButton)findViewById(R.id.fab);
        fab.setOnClickListener(this);


        String url = "https://service.example/M/BK/MTD023";
        // First load; onStart runs right after onCreate, clears the items and starts another
        // request.
        new PaymentRequestTask(this, 0).execute(url);

        listview = (ListView) findViewById(R.id.list2);
        adapter = new SavedCardAdapter(this, kartlarModel);
        listview.setAdapter(adapter);
        // Item clicks go to ItemClickListener with code 3.
        listview.setOnItemClickListener(new ItemClickListener(this, 3));
    }

    /**
     * Runs on first start and each time the activity becomes visible again, for example after
     * returning from KartSaklaActivity, so the list is emptied and requested again every time.
     */
    @Override
    public void onStart() {
        super.onStart();
        kartlarModel.items.clear();
        String url = "https://service.example/M/BK/MTD023";
        new PaymentRequestTask(this, 0).execute(url);
    }
}
