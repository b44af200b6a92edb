/*
 * Shows a form for saving a card, with a scaled card preview, a result dialog and a re-login
 * prompt. onCreate wires the views and fonts and registers a process lifecycle observer. It
 * attaches KartSaveClickListener instances to the fab, the preview and the toolbar, and
 * CardFieldWatcher instances to four fields. When a request-code 1 result returns,
 * onActivityResult puts a message into dialogText and infoDialog shows it. onResume shows
 * oturumDialog a second later whenever the shared sessionState is 0.
 */
package tr.com.jalvelix.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Timer;

import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.AppLifecycleObserver;
import app.util.AppUtils;

public class KartSaklaActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout altkredi, linearLayout, linearLayout2,ly;
    FrameLayout ustkredi;
    TextView krediYazi1,krediYazi3,krediYazi2, krediYazi4,tl;
    ImageView img,logo,cardIcon;
    EditText tutar,kartAdi, kartSahibi,cvv, yil, ay, kartNo;

    /**
     * The shared AppGlobals instance, read in onResume for sessionState.
     */
    AppGlobals globals = AppGlobals.getInstance();

    /**
     * Holds whichever dialog infoDialog or oturumDialog built last; each call replaces the
     * reference without dismissing an earlier dialog.
     */
    Dialog bilgilendirme;

    Handler yardimci;

    Timer zamanlayici;

    boolean OdemeOnay = true;

    FloatingActionButton fab;

    String temp="";

    /**
     * Set to 1 when a request-code 1 result arrives. dialogText must hold the message before
     * infoDialog runs, because the dialog copies it into its text view.
     */
    int dialogSec = 0;
    String dialogText = "";

    WebView webView;

    public static float convertDpToPixel(float dp, Context context){

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;

    }

    public static float convertPixelsToDp(float px, Context context){

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;

    }

    /**
     * Builds a title-less dialog from the simpledialog layout on a transparent window background,
     * so only the layout's own drawing shows. Back presses and outside touches cannot close it,
     * which leaves its devam button, wired to KartSaveClickListener code 1, to handle it.
     */
    public void infoDialog(){

        bilgilendirme = new Dialog(this);
        bilgilendirme.setTitle("");

        bilgilendirme.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bilgilendirme.setContentView(R.layout.simpledialog);
        bilgilendirme.setCancelable(false);
        bilgilendirme.setCanceledOnTouchOutside(false);

        bilgilendirme.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The width is 85% of the activity's decor view width, truncated, so 1080 px gives 918 px;
        // the height wraps the content.
        bilgilendirme.getWindow().setLayout((int)(getWindow().peekDecorView().getWidth()*0.85), ViewGroup.LayoutParams.WRAP_CONTENT);

        bilgilendirme.show();

        Button devam = (Button) bilgilendirme.findViewById(R.id.devam);

        TextView tv = (TextView)bilgilendirme.findViewById(R.id.yazi);

        tv.setText(dialogText);

        devam.setOnClickListener(new KartSaveClickListener(this,1));

    }

    // picks the card brand icon from the first digit of the card number
    public void logoControl(String ilkHane){

        // The switch matches the whole string, so the caller must pass just the first character. 5
        // and 6 share the Mastercard icon, and any other value, including the empty string, clears
        // the icon. A null argument makes the switch throw NullPointerException.
        switch (ilkHane){

            case "4":
                cardIcon.setImageResource(R.drawable.visa);
                break;

            case "5":
                cardIcon.setImageResource(R.drawable.mastercard);
                break;

            case "6":
                cardIcon.setImageResource(R.drawable.mastercard);
                break;

            case "9":
                cardIcon.setImageResource(R.drawable.troy2);
                break;

            default:
                cardIcon.setImageDrawable(null);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_kart_sakla);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Kredi Kartı Sakla");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        AppUtils.applyToolbarFont(toolbar);
        // Each click source gets KartSaveClickListener with its own code: 0 fab, 1 result dialog,
        // 2 session dialog, 3 navigation, 4 card preview.
        toolbar.setNavigationOnClickListener(new KartSaveClickListener(this,3));

        ustkredi = (FrameLayout) findViewById(R.id.ustkredi);
        altkredi = (LinearLayout) findViewById(R.id.altkredi);
        ly =  (LinearLayout) findViewById(R.id.ly);
        img = (ImageView) findViewById(R.id.img);
        cardIcon = (ImageView) findViewById(R.id.imageView19);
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

        img.setVisibility(android.view.View.GONE);

        // Observes the lifecycle of the whole app process rather than this activity, so it sees
        // the app move between foreground and background. Each creation of this activity registers
        // a new observer.
        appLifecycleObserver = new AppLifecycleObserver();

        ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new KartSaveClickListener(this,0));

        altkredi.setOnClickListener(new KartSaveClickListener(this,4));

        // The width is the screen width minus 40 dp, e.g. 1080 - 120 = 960 px at 480 dpi, and the
        // heights below then come to 413 and 189 px.
        int ekran = (int)(getWindowManager().getDefaultDisplay().getWidth() - convertDpToPixel(40,this));

        // card preview sized to the screen width, keeping the card's aspect ratio
        altkredi.getLayoutParams().width = ekran;

        altkredi.getLayoutParams().height = (int) (((double)ekran*159) / 369.0550458715596);

        ustkredi.getLayoutParams().width = ekran;

        ustkredi.getLayoutParams().height = (int) (((double)ekran*159) / 804.5400000000001);

        ustkredi.setBackgroundColor(getResources().getColor(R.color.baroTransparent));

        // kartSahibi, ay, yil and kartNo get CardFieldWatcher codes 0 to 3; kartAdi, cvv and tutar
        // get none here.
        kartSahibi.addTextChangedListener(new CardFieldWatcher(this,0));
        ay.addTextChangedListener(new CardFieldWatcher(this,1));
        yil.addTextChangedListener(new CardFieldWatcher(this,2));
        kartNo.addTextChangedListener(new CardFieldWatcher(this,3));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 is handled; any other code gets just the superclass call.
        if (requestCode == 1) {

            dialogSec = 1;

            // A result without data is a failure too.
            String sonucKod_ = data == null ? null : data.getStringExtra("sonucKod");
            String sonucAck_ = data == null ? null : data.getStringExtra("sonucAck");

            // Because equals is called on the literal, a missing code (null) falls into the
            // failure branch. On success the dialog shows sonucAck, which may itself be null.
            if("1".equals(sonucKod_)){

                dialogText = sonucAck_;
                infoDialog();
            }
            else{

                // A code other than 1, a missing code and a missing Intent all show this fixed
                // failure message.
                dialogText = "İşlem başarısız";
                infoDialog();
            }
        }
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume(){

        super.onResume();

        // A sessionState of 0 schedules the re-login prompt; any other value shows nothing.
        if(globals.sessionState == 0){

            // A Handler made with no arguments posts to the calling thread's looper, here the main
            // thread, so the dialog is built on the UI thread 1000 ms later. Each resume with
            // state 0 posts another prompt.
            Handler h = new Handler();

            Runnable r = new Runnable() {

                @Override
                public void run() {

                    oturumDialog();

                }
            };

            h.postDelayed(r,1000);
        }
    }

    /**
     * Uses the same dialog setup as infoDialog but with a fixed re-login message, and its devam
     * button gets KartSaveClickListener code 2.
     */
    public void oturumDialog(){

        bilgilendirme = new Dialog(this);
        bilgilendirme.setTitle("");

        bilgilendirme.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bilgilendirme.setContentView(R.layout.simpledialog);
        bilgilendirme.setCancelable(false);
        bilgilendirme.setCanceledOnTouchOutside(false);

        bilgilendirme.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        bilgilendirme.getWindow().setLayout((int)(getWindow().peekDecorView().getWidth()*0.85), ViewGroup.LayoutParams.WRAP_CONTENT);

        bilgilendirme.show();

        Button devam = (Button) bilgilendirme.findViewById(R.id.devam);

        TextView tv = (TextView)bilgilendirme.findViewById(R.id.yazi);

        tv.setText("Uygulamayı bir süredir kullanmadığınız için\ntekrar giriş yapmalısınız.");

        devam.setOnClickListener(new KartSaveClickListener(this,2));
    }
}
