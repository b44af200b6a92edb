/*
 * Displays one receipt. onCreate builds the toolbar and eight heading/value text-view pairs. It
 * then reads the receipt id from the "dekontId" extra and passes it, with an endpoint URL, to a
 * ServiceCallTask. The other methods build three custom dialogs that all store into the single
 * field bilgilendirme, so each new dialog replaces the reference to the previous one. Their
 * buttons are wired to DekontClickListener or ActionClickListener instances, which differ only by
 * an integer code. onResume checks the shared session state and, when it reads 0, posts a UiTask
 * one second later.
 */
package tr.com.jalvelix.android;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.util.AppUtils;
import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.AppLifecycleObserver;
import tr.com.jalvelix.android.Helper.LoadingDialog;

public class DekontActivity extends BaseActivity {

    /**
     * Eight heading views and eight value views, paired by their number; onCreate gives every
     * heading font 3 and every value font 0 from the shared font list.
     */
    TextView baslik1,baslik2,baslik3,baslik4,baslik5,baslik6,baslik7,baslik8,deger1,deger2,deger3,deger4,deger5,deger6,deger7,deger8;
    Toolbar toolbar;
    /**
     * Shared by mailEditDialog, mailSecDialog and oturumDialog, so it holds whichever of them was
     * opened last.
     */
    Dialog bilgilendirme;
    CollapsingToolbarLayout collapsingToolbar;
    AppGlobals globals;
    /**
     * Receipt id sent to the service. It stays the empty string when the intent has no extras; if
     * extras exist but lack the key, Bundle.getString yields null instead.
     */
    String dekont;
    LoadingDialog serviceDialog;

    /**
     * Runs before onCreate, so the session singleton, the id default and the loading dialog exist
     * before any view does.
     */
    public DekontActivity() {
        globals = AppGlobals.getInstance();
        dekont = "";
        serviceDialog = new LoadingDialog();
    }

    /**
     * Asks for an e-mail address. Confirm goes to ActionClickListener with code 0 and cancel to
     * DekontClickListener with code 0; touching outside does not close it, but the back key still
     * can.
     */
    public void mailEditDialog() {
        bilgilendirme = new Dialog(DekontActivity.this);
        bilgilendirme.setTitle("");
        bilgilendirme.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bilgilendirme.setContentView(R.layout.edit_dialog);
        bilgilendirme.setCanceledOnTouchOutside(false);
        bilgilendirme.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dialog width is 85% of the activity window's decor view, truncated to int, e.g. 1080 px
        // gives 918 px. peekDecorView returns null until the decor view exists, so this needs the
        // activity's layout already set up.
        int genislik = (int) (getWindow().peekDecorView().getWidth() * 0.85);

        bilgilendirme.getWindow().setLayout(genislik, WindowManager.LayoutParams.WRAP_CONTENT);
        bilgilendirme.show();

        // These lookups search the dialog's own content view, not the activity layout.
        TextView yazi = bilgilendirme.findViewById(R.id.oYazi1);
        Button onayla = bilgilendirme.findViewById(R.id.onayla);
        Button vazgec= bilgilendirme.findViewById(R.id.vazgec);
        final EditText eyazi= bilgilendirme.findViewById(R.id.cvcText);
        // Input beyond 50 characters is dropped by the length filter as it is typed.
        eyazi.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
        eyazi.setHint("E-Mail Adresi");
        yazi.setText("E-Mail Gönder");
        onayla.setTypeface(AppGlobals.getInstance().fonts.get(2));
        vazgec.setTypeface(AppGlobals.getInstance().fonts.get(2));
        eyazi.setTypeface(AppGlobals.getInstance().fonts.get(0));
        eyazi.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // The listener is handed the EditText itself, not a snapshot of its text.
        onayla.setOnClickListener(new ActionClickListener(DekontActivity.this, eyazi, 0));
        vazgec.setOnClickListener(new DekontClickListener(DekontActivity.this, 0));
    }

    /**
     * Offers three choices, each sent to the same DekontClickListener class with codes 1, 2 and 3.
     * Unlike oturumDialog it is not made non-cancelable, so the back key can dismiss it.
     */
    public void mailSecDialog() {
        bilgilendirme = new Dialog(DekontActivity.this);
        bilgilendirme.setTitle("");
        bilgilendirme.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bilgilendirme.setContentView(R.layout.button_dialog);
        bilgilendirme.setCanceledOnTouchOutside(false);
        bilgilendirme.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int genislik = (int) (getWindow().peekDecorView().getWidth() * 0.85);

        bilgilendirme.getWindow().setLayout(genislik, WindowManager.LayoutParams.WRAP_CONTENT);
        bilgilendirme.show();

        Button kendiMail = bilgilendirme.findViewById(R.id.kendiMail);
        Button baskaMail = bilgilendirme.findViewById(R.id.baskaMail);
        Button baskaVazgec= bilgilendirme.findViewById(R.id.baskaVazgec);
        kendiMail.setTypeface(AppGlobals.getInstance().fonts.get(5));
        baskaMail.setTypeface(AppGlobals.getInstance().fonts.get(5));
        baskaVazgec.setTypeface(AppGlobals.getInstance().fonts.get(2));
        kendiMail.setOnClickListener(new DekontClickListener(DekontActivity.this, 1));
        baskaMail.setOnClickListener(new DekontClickListener(DekontActivity.this, 2));
        baskaVazgec.setOnClickListener(new DekontClickListener(DekontActivity.this, 3));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dekont);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Dekontlarım");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        // getSupportActionBar only returns the bar after setSupportActionBar has installed the
        // toolbar, so this call must come first.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        AppUtils.applyToolbarFont(toolbar);
        // Code 5 routes the toolbar's up arrow through DekontClickListener instead of default up
        // navigation.
        toolbar.setNavigationOnClickListener(new DekontClickListener(DekontActivity.this, 5));

        baslik1=findViewById(R.id.baslik1);
        baslik2=findViewById(R.id.baslik2);
        baslik3=findViewById(R.id.baslik3);
        baslik4=findViewById(R.id.baslik4);
        baslik5=findViewById(R.id.baslik5);
        baslik6=findViewById(R.id.baslik6);
        baslik7=findViewById(R.id.baslik7);
        baslik8=findViewById(R.id.baslik8);
        deger1=findViewById(R.id.deger1);
        deger2=findViewById(R.id.deger2);
        deger3=findViewById(R.id.deger3);
        deger4=findViewById(R.id.deger4);
        deger5=findViewById(R.id.deger5);
        deger6=findViewById(R.id.deger6);
        deger7=findViewById(R.id.deger7);
        deger8=findViewById(R.id.deger8);

        baslik1.setTypeface(AppGlobals.getInstance().fonts.get(3));
        baslik2.setTypeface(AppGlobals.getInstance().fonts.get(3));
        baslik3.setTypeface(AppGlobals.getInstance().fonts.get(3));
        baslik4.setTypeface(AppGlobals.getInstance().fonts.get(3));
        baslik5.setTypeface(AppGlobals.getInstance().fonts.get(3));
        baslik6.setTypeface(AppGlobals.getInstance().fonts.get(3));
        baslik7.setTypeface(AppGlobals.getInstance().fonts.get(3));
        baslik8.setTypeface(AppGlobals.getInstance().fonts.get(3));

        deger1.setTypeface(AppGlobals.getInstance().fonts.get(0));
        deger2.setTypeface(AppGlobals.getInstance().fonts.get(0));
        deger3.setTypeface(AppGlobals.getInstance().fonts.get(0));
        deger4.setTypeface(AppGlobals.getInstance().fonts.get(0));
        deger5.setTypeface(AppGlobals.getInstance().fonts.get(0));
        deger6.setTypeface(AppGlobals.getInstance().fonts.get(0));
        deger7.setTypeface(AppGlobals.getInstance().fonts.get(0));
        deger8.setTypeface(AppGlobals.getInstance().fonts.get(0));

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            dekont = extras.getString("dekontId");
        }

        // appLifecycleObserver is a field inherited from BaseActivity. Each onCreate registers a
        // new observer on the process-wide lifecycle.
        appLifecycleObserver = new AppLifecycleObserver();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);

        // The string array carries the endpoint as element 0 and the receipt id as element 1; the
        // id must already be read from the extras above.
        ServiceCallTask task = new ServiceCallTask(this, 0, 0);
        task.execute(new String[] {"https://epws.example/M/BK/MTD006", dekont });

        FloatingActionButton fab =  findViewById(R.id.fab);
        // Code 6 gives the floating button its own branch in DekontClickListener.
        fab.setOnClickListener(new DekontClickListener(DekontActivity.this, 6));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The no-argument Handler binds to the current thread's looper, which is the main thread
        // here. The task runs 1000 ms later with code 7, which identifies this activity
        // (EkstreActivity uses 8).
        if (globals.sessionState == 0) {
            Handler handler = new Handler();
            handler.postDelayed(new UiTask(7, DekontActivity.this), 1000);
        }
    }

    /**
     * Session-expired notice. Both setCancelable(false) and setCanceledOnTouchOutside(false) are
     * set, so neither the back key nor an outside touch closes it. The only way forward offered is
     * the button, which sends code 4 to DekontClickListener.
     */
    public void oturumDialog(){
        bilgilendirme = new Dialog(DekontActivity.this);
        bilgilendirme.setTitle("");
        bilgilendirme.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bilgilendirme.setContentView(R.layout.simpledialog);
        bilgilendirme.setCancelable(false);
        bilgilendirme.setCanceledOnTouchOutside(false);
        bilgilendirme.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int genislik = (int) (getWindow().peekDecorView().getWidth() * 0.85);

        bilgilendirme.getWindow().setLayout(genislik, WindowManager.LayoutParams.WRAP_CONTENT);
        bilgilendirme.show();

        Button devam = bilgilendirme.findViewById(R.id.devam);
        TextView yazi= bilgilendirme.findViewById(R.id.yazi);
        yazi.setText("Uygulamayı bir süredir kullanmadığınız için\ntekrar giriş yapmalısınız.");
        devam.setOnClickListener(new DekontClickListener(DekontActivity.this, 4));
    }
}
