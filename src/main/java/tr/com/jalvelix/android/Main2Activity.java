/*
 * Home screen shown after login. It sets up the toolbar, a navigation drawer holding an expandable
 * menu, a card header with the user's name and a round profile photo, a balance panel, and a
 * floating button that fans out three shortcut rows. Fonts are loaded into the shared AppGlobals
 * instance, which also supplies the token, customer number, balance and session fields; the
 * profile photo is kept as Base64 text in the "Kullanici" preferences. A photo picked from the
 * gallery or camera goes through a crop request and comes back to onActivityResult, which clips it
 * to a circle and saves it. Every onStart and onResume starts a balance request, and every touch
 * checks a fifteen-minute idle limit that ends the session.
 */
package tr.com.jalvelix.android;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.adapter.NavigationExpandableAdapter;
import app.util.AppUtils;
import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.AppLifecycleObserver;
import tr.com.jalvelix.android.Helper.CustomTypefaceSpan;
import tr.com.jalvelix.android.Helper.LoadingDialog;

/**
 * The activity is its own listener for drawer menu items, view clicks, list group and child clicks
 * and drawer events, so each handler below tells its sources apart by view id or list position.
 */
public class Main2Activity extends BaseActivity
        implements
        NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener,
        ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener,
        DrawerLayout.DrawerListener {

    /**
     * Balance panel texts: the first gets the "as of" timestamp and the third the balance value,
     * both rewritten on every onStart and onResume; the second and fourth only get fonts here.
     */
    TextView bakiyeYazi1,bakiyeYazi2,bakiyeYazi3,bakiyeYazi4;
    ImageView profilFoto;
    Dialog bilgilendirme;
    /**
     * Opened once in onCreate from loginInf and reused by onActivityResult to store the photo, so
     * onCreate must have run before a photo result is handled.
     */
    SharedPreferences.Editor editor;
    private SharedPreferences loginInf;
    /**
     * Preference file holding "Profil", the Base64 profile photo, and "BKAdSoyad", the user's name
     * written on each onCreate.
     */
    private static final String PREFS_NAME = "Kullanici";
    /**
     * Request code sent with every permission request; it equals CAMERA_CAPTURE, but the two come
     * back through different callbacks, so they never meet.
     */
    private static final int PERMISSIONS_REQUEST = 1;

    FloatingActionButton fab,cMenu1,cMenu2,cMenu3;
    TextView txt1,txt2,txt3;
    TextView yeni;
    FrameLayout fm;
    FrameLayout fm2;
    LinearLayout l1, l2, l3;
    CoordinatorLayout cl;

    /**
     * Distance from each shortcut row to the floating button, measured once before the first draw;
     * expanding animates a row from this offset to 0 and collapsing from 0 back to it.
     */
    float offset1;
    float offset2;
    float offset3;
    /**
     * Property names given to ObjectAnimator, which drives the view's translationY and rotation
     * setters through them.
     */
    private static final String TRANSLATION_Y = "translationY";
    private static final String ROTATION = "rotation";

    ExpandableListView expListView;
    NavigationExpandableAdapter listAdapter;
    List<String> listDataHeader;
	List<Integer>	listDataHeaderIcon;
    HashMap<String, List<String>> listDataChild;

	/**
	 * Request codes matched in onActivityResult: camera and gallery both yield a Uri that goes on
	 * to cropping, and the crop result carries the bitmap itself.
	 */
	int CAMERA_CAPTURE = 1;
    int GALLERY_SELECT = 2;
	int PIC_CROP = 3;
    /**
     * True while the shortcut rows are out; it must start false to match the rows parked on the
     * button by the pre-draw listener.
     */
    private boolean expanded = false;
    AppGlobals globals = AppGlobals.getInstance();
    LoadingDialog serviceDialog = new LoadingDialog();
    /**
     * Position of the last expanded drawer group, -1 before any group has been expanded; the
     * expand listener and onDrawerClosed collapse this group.
     */
    int previousGroup = -1;
    /**
     * Permissions requestMissingPermissions checks, asking for each missing one separately.
     */
    String diziP[] = {Manifest.permission.CAMERA, Manifest.permission.READ_SMS};
    /** The balance request, also used by the card inquiry screen. */
    static final String BKY_URL = "https://api.payment.example/M/BK/BKY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        // Title cleared so the toolbar shows no text beside its custom icon.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Fonts must be loaded before any setTypeface call below; the code reads indexes 0, 2 and
        // 3, so the list needs at least four entries.
        globals.fonts = AppUtils.loadFonts(this);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // With the drawer indicator off, the toggle shows the custom icon set next and sends
        // toolbar navigation taps to the listener set further down instead of opening the drawer
        // itself.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(getResources().getDrawable(R.mipmap.ic_sort_white_24dp, getTheme()));
        // The toggle is registered here and the activity itself later through addDrawerListener,
        // so both receive drawer events.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Registered on the process lifecycle, so the observer hears app-wide start and stop
        // events, not only this activity's.
        appLifecycleObserver = new AppLifecycleObserver();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Toolbar navigation taps go to MainMenuClickListener with code 2; the two text links
        // below use codes 3 and 1.
        toggle.setToolbarNavigationClickListener(new MainMenuClickListener(this,2));

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);
        LinearLayout menu1 = (LinearLayout) findViewById(R.id.menu1);
        LinearLayout menu2 = (LinearLayout) findViewById(R.id.menu2);
        LinearLayout menu3 = (LinearLayout) findViewById(R.id.menu3);
        LinearLayout menu4 = (LinearLayout) findViewById(R.id.menu4);
        LinearLayout menu5 = (LinearLayout) findViewById(R.id.menu5);
        LinearLayout menu9 = (LinearLayout) findViewById(R.id.menu9);
        bakiyeYazi1 = (TextView) findViewById(R.id.bakiyeYazi1);
        bakiyeYazi2 = (TextView) findViewById(R.id.bakiyeYazi2);
        bakiyeYazi3 = (TextView) findViewById(R.id.bakiyeYazi3);
        bakiyeYazi4 = (TextView) findViewById(R.id.bakiyeYazi4);
        TextView menuYazi1 = (TextView) findViewById(R.id.menuYazi1);
        TextView menuYazi2 = (TextView) findViewById(R.id.menuYazi2);
        TextView menuYazi3 = (TextView) findViewById(R.id.menuYazi3);
        TextView menuYazi4 = (TextView) findViewById(R.id.menuYazi4);
        TextView menuYazi5 = (TextView) findViewById(R.id.menuYazi5);
        TextView menuYazi6 = (TextView) findViewById(R.id.menuYazi6);
        TextView menuYazi7 = (TextView) findViewById(R.id.menuYazi7);
        TextView menuYazi9 = (TextView) findViewById(R.id.menuYazi9);
        View headerView;
        // The name, card number, last-login and photo views live in the navigation view's first
        // header, so they are looked up there rather than in the activity layout.
        headerView = navigationView.getHeaderView(0);
        profilFoto = (ImageView) headerView.findViewById(R.id.profilFoto);
        LinearLayout linear = (LinearLayout) headerView.findViewById(R.id.linear);
        TextView adiSoyadi = (TextView) headerView.findViewById(R.id.adiSoyadi);
        TextView kartNumarasi = (TextView) headerView.findViewById(R.id.kartNumarasi);
        TextView sonGiris = (TextView) headerView.findViewById(R.id.sonGiris);
        ImageView mc = (ImageView) headerView.findViewById(R.id.mc);
        mc.setOnClickListener(this);

        adiSoyadi.setTypeface(AppGlobals.getInstance().fonts.get(0));
        kartNumarasi.setTypeface(AppGlobals.getInstance().fonts.get(0));
        sonGiris.setTypeface(AppGlobals.getInstance().fonts.get(0));
        bakiyeYazi1.setTypeface(AppGlobals.getInstance().fonts.get(0));
        bakiyeYazi2.setTypeface(AppGlobals.getInstance().fonts.get(2));
        bakiyeYazi3.setTypeface(AppGlobals.getInstance().fonts.get(3));
        bakiyeYazi4.setTypeface(AppGlobals.getInstance().fonts.get(2));
        menuYazi1.setTypeface(AppGlobals.getInstance().fonts.get(2));
        menuYazi2.setTypeface(AppGlobals.getInstance().fonts.get(2));
        menuYazi3.setTypeface(AppGlobals.getInstance().fonts.get(2));
        menuYazi4.setTypeface(AppGlobals.getInstance().fonts.get(2));
        menuYazi5.setTypeface(AppGlobals.getInstance().fonts.get(2));
        menuYazi9.setTypeface(AppGlobals.getInstance().fonts.get(2));
        menuYazi6.setTypeface(AppGlobals.getInstance().fonts.get(0));
        menuYazi7.setTypeface(AppGlobals.getInstance().fonts.get(0));

        // The two font tags colour the label orange and the date white; previousLogin is inserted
        // through %s, so a null value shows as the text "null".
        String son = String.format("<font color=\"#ff7700\">Son Giriş Tarihiniz </font><font color=\"#ffffff\">%s</font>", globals.previousLogin);
        sonGiris.setText(Html.fromHtml(son));

        adiSoyadi.setText(globals.ku_Adsoyad);
        kartNumarasi.setText(globals.ku_Maskeli);

        profilFoto.setOnClickListener(this);
        menu1.setOnClickListener(this);
        menu2.setOnClickListener(this);
        menu3.setOnClickListener(this);
        menu4.setOnClickListener(this);
        menu5.setOnClickListener(this);
        menu9.setOnClickListener(this);
        menuYazi6.setOnClickListener(new MainMenuClickListener(this,3));
        menuYazi7.setOnClickListener(new MainMenuClickListener(this,1));

        loginInf = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        editor = loginInf.edit();

        // The "" default makes a missing key skip decoding, so a user with no saved photo keeps
        // the layout's default image.
        if(!loginInf.getString("Profil","").equals("")){
            byte[] decodedBytes = Base64.decode(loginInf.getString("Profil",""), Base64.DEFAULT);
            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

            // Whatever size the stored image has, it is drawn into a fixed 512 by 512 ARGB bitmap
            // so the circle below always fits.
            final Bitmap output = Bitmap.createBitmap(512,
                    512, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            Path path = new Path();
            // Circle geometry: centre 0.5 × 511 = 255.5 on both axes, radius 512 / 2 = 256 by
            // integer division, so the circle spans −0.5 to 511.5 and reaches every edge of the
            // bitmap.
            float x = ((float)1 / 2) * (512 - 1);
            float y = ((float)1 / 2) * (512 - 1);
            float radius = Math.min(512,512)/ 2;
            path.addCircle(x, y, radius, Path.Direction.CCW);

            // Clipping before drawing keeps only pixels inside the circle; the corners stay
            // transparent because a new ARGB_8888 bitmap starts fully transparent.
            canvas.clipPath(path);

            // Source is the whole decoded image and destination the whole 512 square, so a
            // non-square photo is stretched rather than cut.
            canvas.drawBitmap(decodedBitmap, new Rect(0, 0, decodedBitmap.getWidth(), decodedBitmap.getHeight()),
                    new Rect(0, 0, 512, 512), null);

            profilFoto.setImageBitmap(output);
        }

        // commit writes synchronously, so the name is stored before onCreate goes on.
        editor.putString("BKAdSoyad", globals.ku_Adsoyad).commit();
		
		// Pattern gives day.month.year, a dash, then 24-hour hours and minutes, followed by the
		// "itibari ile" suffix.
		DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy - HH:mm");
        Calendar cal = Calendar.getInstance();
		bakiyeYazi1.setText(dateFormat.format(cal.getTime())+" itibari ile");

        txt1 = (TextView) findViewById(R.id.txt1);
        txt2 = (TextView) findViewById(R.id.txt2);
        txt3 = (TextView) findViewById(R.id.txt3);
        l1 = (LinearLayout) findViewById(R.id.l1);
        l2 = (LinearLayout) findViewById(R.id.l2);
        l3 = (LinearLayout) findViewById(R.id.l3);
        cl = (CoordinatorLayout) findViewById(R.id.cl);
        fm = (FrameLayout) findViewById(R.id.content2);
        fm2 = (FrameLayout) findViewById(R.id.content3);

        cMenu1 = (FloatingActionButton) findViewById(R.id.cMenu1);
        cMenu1.setOnClickListener(this);
        cMenu2 = (FloatingActionButton) findViewById(R.id.cMenu2);
        cMenu2.setOnClickListener(this);
        cMenu3 = (FloatingActionButton) findViewById(R.id.cMenu3);
        cMenu3.setOnClickListener(this);

        txt1.setTypeface(AppGlobals.getInstance().fonts.get(0));
        txt2.setTypeface(AppGlobals.getInstance().fonts.get(0));
        txt3.setTypeface(AppGlobals.getInstance().fonts.get(0));

        // Row and button positions are only known after layout, so this listener waits for the
        // first pre-draw pass to park the rows on the button.
        cl.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing itself first makes the measurement happen once; a later pass
                        // would read positions that already include the translation.
                        cl.getViewTreeObserver().removeOnPreDrawListener(this);

                        // Each offset moves a row's top onto the button's top. Example: button at
                        // y 1500 and l1 at y 1200 give offset1 = 300, and translating l1 by 300
                        // puts it at 1500.
                        offset1 = fab.getY() - l1.getY();
                        offset2 = fab.getY() - l2.getY();
                        offset3 = fab.getY() - l3.getY();

                        l1.setTranslationY(offset1);
                        l2.setTranslationY(offset2);
                        l3.setTranslationY(offset3);
                        // getY includes translation, and l2 and l3 were translated just above, so
                        // both frames end up at the button's y plus the status bar height.
                        fm.setTranslationY(l2.getY()+getStatusBarHeight());
                        fm2.setTranslationY(l3.getY()+getStatusBarHeight());

                        // Returning true lets this first frame draw with the rows already in
                        // place.
                        return true;
                    }
                });

        expListView = (ExpandableListView) findViewById(R.id.navigationmenu);

        // The header, icon and child lists must be filled before the adapter is built from them.
        prepareListData();
        listAdapter = new NavigationExpandableAdapter(this, listDataHeader, listDataHeaderIcon, listDataChild);
        expListView.setAdapter(listAdapter);

        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // keep only one group expanded at a time
                if (groupPosition != previousGroup) {
                    // On the very first expansion previousGroup is still -1.
                    expListView.collapseGroup(previousGroup);
                }
                previousGroup = groupPosition;
            }
        });

        expListView.setOnGroupClickListener(this);
        expListView.setOnChildClickListener(this);

        drawer.addDrawerListener(this);
    }

	/**
	 * Idle check on every touch: each down, move or up either refreshes the shared last-activity
	 * time or, after more than 15 × 60 × 1000 = 900000 ms without one, ends the session.
	 */
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if(ev.getAction()==(MotionEvent.ACTION_DOWN) || ev.getAction()==(MotionEvent.ACTION_MOVE) || ev.getAction() == (MotionEvent.ACTION_UP)){

            long curtime=new Date().getTime();
            long lasttime=globals.lastActivityTime;

            long timeout=15*60*1000;

            // A gap of exactly 900000 ms still counts as active; only a longer gap expires.
            if(curtime-lasttime>timeout){
                // When the time has run out but loggedIn is false, nothing happens and the time is
                // not refreshed, so every later touch lands here again.
                if(globals.loggedIn){
                    Toast.makeText(getApplicationContext(), getString(R.string.oturumunuzSonlandirilmistir), Toast.LENGTH_SHORT).show();
                    // The session is cleared before the login screen starts; the flags clear the
                    // task so back cannot return here, and finish ends this instance.
                    globals.clearSession();
                    Intent intent = new Intent(getApplicationContext(),tr.com.jalvelix.android.GirisActivity.class);
                    startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                }
            }else{
                globals.lastActivityTime=new Date().getTime();
            }
        }
        // The event is passed on in every case, even right after the session has ended.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The task gets the request address, token and customer number as its three string
        // parameters; execute returns at once, so the lines below show the balance held in globals
        // now, not the result of this request.
        AsyncTask task = new ParamRequestTask(this);
        String url = "https://api.payment.example/M/BK/BKY";
        task.execute(new String[]{url,globals.token,globals.customerNo});

        DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy - HH:mm");
        Calendar cal = Calendar.getInstance();
        // String concatenation turns the balance into text whatever its numeric type.
        bakiyeYazi3.setText(""+globals.balance);
        bakiyeYazi1.setText(dateFormat.format(cal.getTime()) + " itibari ile");
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Scrolls the menu back to its top each time the drawer opens.
        expListView.setSelectionAfterHeaderView();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Collapses the last expanded group so the drawer reopens with its groups folded.
        expListView.collapseGroup(previousGroup);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Runs after onStart on every launch and again on each return from a pause, repeating the same
     * request and panel refresh.
     */
    @Override
    public void onResume() {
        super.onResume();

        AsyncTask task = new ParamRequestTask(this);
        String url = "https://api.payment.example/M/BK/BKY";
        task.execute(new String[]{url,globals.token,globals.customerNo});

        DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy - HH:mm");
        Calendar cal = Calendar.getInstance();
        bakiyeYazi3.setText(""+globals.balance);
        bakiyeYazi1.setText(dateFormat.format(cal.getTime())+" itibari ile");

        // When sessionState is 0, a UiTask with code 12 is posted to run one second later on this
        // thread's looper.
        if(globals.sessionState == 0){
            new Handler().postDelayed(new UiTask(12,this),1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
	
	/**
	 * Closes the drawer and reports the item handled whatever it was; the drawer's menu entries
	 * are handled by the expandable list's listeners.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		int id = item.getItemId();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds a notice dialog that ignores back and outside taps, so the only way on is its
     * continue button, wired to MainMenuClickListener with code 0.
     */
    public void oturumDialog() {
        bilgilendirme = new Dialog(this);
        bilgilendirme.setTitle("");
        bilgilendirme.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bilgilendirme.setContentView(R.layout.simpledialog);
        bilgilendirme.setCancelable(false);
        bilgilendirme.setCanceledOnTouchOutside(false);
        bilgilendirme.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 85 percent of the window's decor width, e.g. 1080 px gives 918; the height wraps the
        // content.
        int width= (int)(getWindow().peekDecorView().getWidth()*0.85);
        bilgilendirme.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        bilgilendirme.show();
        Button devam = (Button) bilgilendirme.findViewById(R.id.devam);
        TextView textView = (TextView) bilgilendirme.findViewById(R.id.yazi);
        textView.setText("Uygulamayı bir süredir kullanmadığınız için\ntekrar giriş yapmalısınız.");
        devam.setOnClickListener(new MainMenuClickListener(this,0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Each request carries one permission, so exactly one result is expected; an empty result
        // or a denial shows the reminder.
        if (requestCode == PERMISSIONS_REQUEST) {
            if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Snackbar snackbar = Snackbar.make(fab,  "Gerekli izinleri vermeniz gerekmektedir!", Snackbar.LENGTH_LONG);
                snackbar.setAction("Action", null);
                snackbar.show();
            }
        } else {
            // Other request codes get the default handling.
            super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestMissingPermissions() {
        // Each missing permission gets its own request with the same code, so the result handler
        // sees one permission at a time.
        for(String p:diziP) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {

                shouldShowRequestPermissionRationale(p);

                requestPermissions(new String[]{p},
                        PERMISSIONS_REQUEST);
            }
        }
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);

		// Cancelled results are ignored for every request code.
		if (resultCode == RESULT_OK) {
	        // The camera result's Uri goes straight to cropping, as a gallery pick does.
	        if (requestCode == CAMERA_CAPTURE) {

				Uri picUri = data.getData();
				performCrop(picUri);
	        } else if (requestCode == PIC_CROP) {

                // The crop request asks for "return-data", so the result arrives as a small bitmap
                // in the "data" extra rather than as a Uri.
                // Some crop handlers return no bitmap; that shows the failure message below.
                Bundle extras = data.getExtras();
                Bitmap selectedBitmap = extras == null ? null : (Bitmap) extras.getParcelable("data");

                // Same circle as in onCreate: a 512 square, centre 255.5, radius 256.
                final Bitmap output = Bitmap.createBitmap(512,
                        512, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);

				Path path = new Path();
				float x = ((float)1 / 2) * (512 - 1);
				float y = ((float)1 / 2) * (512 - 1);
				float radius = Math.min(512,512)/ 2;
				path.addCircle(x, y, radius, Path.Direction.CCW);

				canvas.clipPath(path);

                // Drawing is skipped without a bitmap, and the branch below then drops the output.
                if (selectedBitmap != null) canvas.drawBitmap(selectedBitmap, new Rect(0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight()),
                        new Rect(0, 0, 512, 512), null);

				if(selectedBitmap != null) {
                    profilFoto.setImageBitmap(output);
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    // The square crop, not the circular output, is saved as JPEG at quality 90;
                    // onCreate applies the circle again when loading it.
                    selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    byte[] byteArray = outputStream.toByteArray();
                    // Base64.DEFAULT is the same flag used to decode the "Profil" value in
                    // onCreate. The two must match.
                    String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    // Stored under "Profil", the key onCreate reads back; commit writes
                    // synchronously.
                    editor.putString("Profil",encoded);
                    editor.commit();
                } else {
                    Snackbar snackbar = Snackbar.make(profilFoto,  "İşlem başarısız! Lütfen tekrar deneyin!", Snackbar.LENGTH_LONG);
                    snackbar.setAction("Action", null);
                    snackbar.show();
                }
            } // user is returning from gallery select
            else if (requestCode == GALLERY_SELECT) {
                // get the returned data
                Uri selectedImageUri = data.getData();
                // Gallery picks go through the same crop step as camera shots.
                performCrop(selectedImageUri);
            }
        }
    }

    /**
     * Asks another app to crop the image to a square; its result returns with PIC_CROP, and a
     * device with no such app gets the snackbar instead.
     */
    private void performCrop(Uri picUri) {
		try {
			// call the standard crop action intent (the user device may not
			// support it)
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			// indicate image type and Uri
			cropIntent.setDataAndType(picUri, "image/jpeg");
			// set crop properties
			cropIntent.putExtra("crop", "true");
			// indicate aspect of desired crop
			cropIntent.putExtra("aspectX", 256);
			// Equal aspect values give a 1:1 ratio.
			cropIntent.putExtra("aspectY", 256);
			// indicate output X and Y
			cropIntent.putExtra("outputX", 256);
			// The 256 by 256 result is later scaled up to 512 by 512 when drawn into the circle.
			cropIntent.putExtra("outputY", 256);
			// retrieve data on return
            cropIntent.putExtra("scale",true);
            cropIntent.putExtra("return-data", true);
            // start the activity - we handle returning in onActivityResult
			startActivityForResult(cropIntent, PIC_CROP);
		}
		// respond to users whose devices do not support the crop action
		catch (ActivityNotFoundException anfe) {
			// display an error message
			Snackbar snackbar = Snackbar.make(profilFoto,  "Cihaziniz kırpma eylemini desteklemiyor!", Snackbar.LENGTH_LONG);
			snackbar.setAction("Action", null);
			snackbar.show();
		}
	}
	
	/**
	 * Looks up the platform's status bar height dimension by name; when no such resource exists
	 * the id is 0 and the method returns 0.
	 */
	private int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");

		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	/*
     * Preparing the list data
     */
    private void prepareListData() {
        // Header positions here are the positions onGroupClick and onChildClick switch on, so
        // reordering entries means updating those switches too.
        listDataHeader = new ArrayList<String>();
		listDataHeaderIcon = new ArrayList<Integer>();
        listDataChild = new HashMap<String, List<String>>();

        // Adding header data
        listDataHeader.add("Anasayfa");
        listDataHeader.add("TL Yükleme İşlemleri");
        listDataHeader.add("Para Transferleri");
        listDataHeader.add("Ödeme Talepleri");
        listDataHeader.add("Hesap Ekstresi");
        listDataHeader.add("e-Tahsilat");
        listDataHeader.add("Avantajlar");
        listDataHeader.add("Ayarlar");
        listDataHeader.add("Çıkış");
		
		// Adding header icons
        listDataHeaderIcon.add(R.drawable.home);
        listDataHeaderIcon.add(R.drawable.bakiyeiconbuyuk);
        listDataHeaderIcon.add(R.drawable.paratransferleri);
        listDataHeaderIcon.add(R.drawable.odemetalep);
        listDataHeaderIcon.add(R.mipmap.ic_receipt_white_24dp);
        listDataHeaderIcon.add(R.drawable.etahsilat);
        listDataHeaderIcon.add(R.drawable.avantajlar);
        listDataHeaderIcon.add(R.drawable.ayarlar);
        listDataHeaderIcon.add(R.drawable.power);

        // Adding child data
        List<String> topArac = new ArrayList<String>();
		// Positions 0 to 3 match group 1 in onChildClick, which opens HizliActivity,
		// YukleActivity, TanimliKartlarActivity2 and KartSaklaActivity in that order.
		topArac.add("Hızlı TL Yükle");
        topArac.add("TL Yükle");
        topArac.add("Tanımlı Kredi Kartlarım");
		topArac.add("Kredi Kartı Tanımla");

        List<String> topPara = new ArrayList<String>();
        topPara.add("Ödeme Yap");
        topPara.add("Ödeme Al");

        List<String> topOdeme = new ArrayList<String>();
		topOdeme.add("Ödeme Talep Et");
        topOdeme.add("Talep Ettiğim Ödemeler");

        List<String> topTahsilat = new ArrayList<String>();
        topTahsilat.add("Başvuru Yap");
        topTahsilat.add("Uygulamaya Git");
        topTahsilat.add("e-Tahsilatlarım");
		
		List<String> topAyarlar = new ArrayList<String>();
        topAyarlar.add("Şifre İşlemleri");
		topAyarlar.add("İletişim");
        topAyarlar.add("Uygulama Hakkında");

        // One shared empty list serves every header without children, so those headers act as
        // direct links handled in onGroupClick.
        List<String> topAna = new ArrayList<String>();

        // Keys are the header strings, so two headers with the same text would share one child
        // list.
        listDataChild.put(listDataHeader.get(0), topAna); // Header, Child data
        listDataChild.put(listDataHeader.get(1), topArac);
        listDataChild.put(listDataHeader.get(2), topAna);
        listDataChild.put(listDataHeader.get(3), topOdeme);
        listDataChild.put(listDataHeader.get(4), topAna);
        listDataChild.put(listDataHeader.get(5), topTahsilat);
        listDataChild.put(listDataHeader.get(6), topAna);
        listDataChild.put(listDataHeader.get(7), topAyarlar);
        listDataChild.put(listDataHeader.get(8), topAna);
    }

    /**
     * Handles the childless headers 0, 2, 4, 6 and 8; other positions fall through, and because
     * false is returned the list expands or collapses them.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        switch(groupPosition){
            case 0:
                parent.setSelectionAfterHeaderView();
                drawer.closeDrawer(GravityCompat.START);
                break;
            case 2:
                startActivity(new Intent(getApplicationContext(),TransferActivity.class));
                drawer.closeDrawer(GravityCompat.START);
                break;
            case 4:
                startActivity(new Intent(getApplicationContext(),EkstreActivity.class));
                drawer.closeDrawer(GravityCompat.START);
                break;
            case 6:
                startActivity(new Intent(getApplicationContext(),AvantajlarActivity2.class));
                drawer.closeDrawer(GravityCompat.START);
                break;
            // Logout clears the session and opens the login screen in a new, cleared task, which
            // also removes this activity.
            case 8:
                globals.clearSession();
                startActivity(new Intent(this,GirisActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                drawer.closeDrawer(GravityCompat.START);
                break;
        }
        return false;
    }

    /**
     * Opens the screen for a child entry; groups 1, 3, 5 and 7 are the only ones with children,
     * and their child positions follow the order built in prepareListData.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            switch (groupPosition) {
                case 1:
                    switch (childPosition) {
                        case 0:
                            startActivity(new Intent(getApplicationContext(), HizliActivity.class));
                            drawer.closeDrawer(GravityCompat.START);
                            break;
                        case 1:
                            startActivity(new Intent(getApplicationContext(), YukleActivity.class));
                            drawer.closeDrawer(GravityCompat.START);
                            break;
                        case 2:
                            startActivity(new Intent(getApplicationContext(), TanimliKartlarActivity2.class));
                            drawer.closeDrawer(GravityCompat.START);
                            break;
                        case 3:
                            startActivity(new Intent(getApplicationContext(), KartSaklaActivity.class));
                            drawer.closeDrawer(GravityCompat.START);
                            break;
                    }
                    break;
                case 3:
                    switch (childPosition) {
                        case 0:
                            startActivity(new Intent(getApplicationContext(), TalepActivity.class));
                            drawer.closeDrawer(GravityCompat.START);
                            break;
                        case 1:
                            startActivity(new Intent(getApplicationContext(), TaleplerActivity.class));
                            drawer.closeDrawer(GravityCompat.START);
                            break;
                    }
                    break;
                case 5:
                    switch (childPosition) {
                        case 0:
                            startActivity(new Intent(getApplicationContext(), BasvuruActivity.class));
                            drawer.closeDrawer(GravityCompat.START);
                            break;
                        case 1:
                            // Opens the other app when it is installed, otherwise its store page.
                            PackageManager manager = getPackageManager();
                            try {
                                Intent i = manager.getLaunchIntentForPackage("com.holding.turuncu.tahsilat");
                                // A missing launch intent is turned into NameNotFoundException so
                                // the store fallback below covers both cases.
                                if (i == null) {
                                    throw new PackageManager.NameNotFoundException();
                                }
                                i.addCategory(Intent.CATEGORY_LAUNCHER);
                                startActivity(i);
                            } catch (PackageManager.NameNotFoundException e) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.holding.turuncu.tahsilat"));
                                startActivity(intent);
                            }
                            drawer.closeDrawer(GravityCompat.START);
                            break;
                        case 2:
                            startActivity(new Intent(getApplicationContext(), TahsilatlarimActivity.class));
                            drawer.closeDrawer(GravityCompat.START);
                            break;
                    }
                    break;
                case 7:
                    switch (childPosition) {
                        case 0:
                            startActivity(new Intent(getApplicationContext(), SifreActivity.class));
                            drawer.closeDrawer(GravityCompat.START);
                            break;
                        case 1:
                            startActivity(new Intent(getApplicationContext(), IletisimActivity.class));
                            drawer.closeDrawer(GravityCompat.START);
                            break;
                        case 2:
                            startActivity(new Intent(getApplicationContext(), InfoActivity.class));
                            drawer.closeDrawer(GravityCompat.START);
                            break;
                    }
                    break;
            }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;
    }

    /**
     * Two toolbar actions: one opens InfoActivity, the other the two-option dialog from click();
     * any other item gets the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.avukatara) {
            startActivity(new Intent(getApplicationContext(), InfoActivity.class));
            return true;
        }
        if (id == R.id.barokod) {
            click();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Starts the button icon's animation only when its drawable supports it; other drawables stay
     * still.
     */
    private void animateFab() {
        Drawable drawable = fab.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    /**
     * Flipping the flag first means a tap on a folded menu expands it and a tap on an open one
     * folds it.
     */
    private void toggleFab() {

        // Toggle next state..
        expanded = !expanded;

        if (expanded) {
            expandFab();
        } else {
            collapseFab();
        }
    }

    /**
     * Frames, labels and mini buttons are made visible before the rows move, so they are seen
     * sliding out from the button.
     */
    private void expandFab() {
        fm.setVisibility(View.VISIBLE);
        fm2.setVisibility(View.VISIBLE);
        txt1.setVisibility(View.VISIBLE);
        txt2.setVisibility(View.VISIBLE);
        txt3.setVisibility(View.VISIBLE);
        cMenu1.setVisibility(View.VISIBLE);
        cMenu2.setVisibility(View.VISIBLE);
        cMenu3.setVisibility(View.VISIBLE);

        AnimatorSet set = new AnimatorSet();
        // All three rows slide from their offsets to their layout positions while the button turns
        // 45 degrees, all over the same platform duration.
        set.playTogether(
                createExpandAnimator(l1, offset1),
                createExpandAnimator(l2, offset2),
                createExpandAnimator(l3,offset3),
                rotateClockwiseAnimator(fab, 45)
        );

        set.start();

        animateFab();
    }

    /**
     * Frames and labels vanish at once, while the rows slide back onto the button and the button
     * turns from 45 back to 0 degrees.
     */
    private void collapseFab() {

        fm.setVisibility(View.GONE);
        fm2.setVisibility(View.GONE);
        txt1.setVisibility(View.GONE);
        txt2.setVisibility(View.GONE);
        txt3.setVisibility(View.GONE);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                createCollapseAnimator(l1, offset1),
                createCollapseAnimator(l2, offset2),
                createCollapseAnimator(l3, offset3),
                rotateAnticlockwiseAnimator(fab, 45)
        );

        set.start();

        animateFab();

        // Added after start, the listener misses the set's start callback but still receives its
        // end callback.
        set.addListener(new MenuHideAnimatorListener(this,1));
    }

    /**
     * Wraps a menu title in a span using font 0 across its whole length.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = AppGlobals.getInstance().fonts.get(0);
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan(font), 0 , mNewTitle.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    private Animator createExpandAnimator(View view, float startOffset) {

        // Expand runs translationY from startOffset, where onPreDraw put the row on the fab, to 0,
        // the row's layout position.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, TRANSLATION_Y, startOffset, 0F);
        anim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        return anim;
    }

    private Animator createCollapseAnimator(View view, float endOffset) {
        // Collapse is the exact reverse of expand and ends back on the fab.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, TRANSLATION_Y, 0F, endOffset);
        anim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        return anim;
    }

    /**
     * The two rotation animators mirror each other: clockwise runs from 0 to the angle,
     * anticlockwise from the angle back to 0.
     */
    private Animator rotateClockwiseAnimator(View view, float rotationAngle) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, ROTATION, 0F, rotationAngle);
        anim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        return anim;
    }

    private Animator rotateAnticlockwiseAnimator(View view, float rotationAngle) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, ROTATION, rotationAngle, 0F);
        anim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        return anim;
    }

    /**
     * Builds a styled dialog title: style flags taken from font 3, a width scale of 1, which
     * leaves glyphs unchanged, and the colour rgb(43, 54, 61); the buttons pass codes 0 and 1 to
     * QrDialogClickListener.
     */
    public void alert_click(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
        SpannableStringBuilder ssb = new SpannableStringBuilder("BaroKod ile Transfer");
        StyleSpan bold = new StyleSpan(AppGlobals.getInstance().fonts.get(3).getStyle());
        ScaleXSpan scale = new ScaleXSpan(1f);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(43, 54, 61));
        // With SPAN_INCLUSIVE_INCLUSIVE each span covers the whole title and any
        // text inserted at its ends.
        ssb.setSpan(bold, 0, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(scale, 0, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(fcs, 0, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setTitle(ssb);

        builder.setPositiveButton("ÖDEME YAP", new QrDialogClickListener(this,0));
        builder.create();
        builder.setNegativeButton("ÖDEME AL", new QrDialogClickListener(this,1));
        builder.create();

        builder.setIcon(R.drawable.qrbaro);
        // The dialog shown is the one built last, after the icon was set.
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows a custom two-option dialog at 85 percent of the window width; each option's listener
     * gets the dialog and a code, 0 for "al" and 1 for "yap".
     */
    public void click(){

        final Dialog dialog = new Dialog(this);
        dialog.setTitle("");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.barokoddialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int width = (int) (getWindow().peekDecorView().getWidth() * 0.85);
        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();

        LinearLayout al = (LinearLayout) dialog.findViewById(R.id.al);
        LinearLayout yap = (LinearLayout) dialog.findViewById(R.id.yap);

        TextView textView6 = (TextView) dialog.findViewById(R.id.textView6);
        TextView textView7 = (TextView) dialog.findViewById(R.id.textView7);
        TextView textView8 = (TextView) dialog.findViewById(R.id.textView8);
        TextView textView9 = (TextView) dialog.findViewById(R.id.textView9);

        textView6.setTypeface(AppGlobals.getInstance().fonts.get(2));
        textView7.setTypeface(AppGlobals.getInstance().fonts.get(3));
        textView8.setTypeface(AppGlobals.getInstance().fonts.get(2));
        textView9.setTypeface(AppGlobals.getInstance().fonts.get(3));

        al.setOnClickListener(new QrOptionClickListener(this,dialog,0));
        yap.setOnClickListener(new QrOptionClickListener(this,dialog,1));
    }

    /**
     * Opens a picker over external images; the pick returns with GALLERY_SELECT.
     */
    private void galleryselect(){
        // create intent with ACTION_PICK
        Intent imageIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // we will handle the returned data in onActivityResult
        startActivityForResult(imageIntent, GALLERY_SELECT);
    }

    /**
     * Starts photo capture; the result returns with CAMERA_CAPTURE and its Uri goes to cropping.
     */
    public void startCameraActivity() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, CAMERA_CAPTURE);
    }

	/**
	 * Only closes an open drawer; super is not called, so back never leaves this screen.
	 */
	@Override
	public void onBackPressed() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		}
	}

    @Override
    public void onClick(View v) {
        // Dispatch by view id among the photo, the floating button, its three shortcuts, the
        // header icon and the six panel tiles.
        if(v.getId() == R.id.profilFoto){
            galleryselect();
        } else if(v.getId() == R.id.fab){
            toggleFab();
        } else if(v.getId() == R.id.cMenu1){
            // Each shortcut folds the menu back before opening its screen, so it is collapsed on
            // return.
            toggleFab();
            startActivity(new Intent(getApplicationContext(),HizliActivity.class));
        } else if(v.getId() == R.id.cMenu2){
            toggleFab();
            startActivity(new Intent(getApplicationContext(),YukleActivity.class));
        } else if(v.getId() == R.id.cMenu3){
            toggleFab();
            startActivity(new Intent(getApplicationContext(),KartSaklaActivity.class));
        } else if(v.getId() == R.id.mc){
            // The card header icon closes the drawer when it is open and otherwise does nothing.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }
        } else if(v.getId() == R.id.menu1){
            startActivity(new Intent(getApplicationContext(),EkstreActivity.class));
        } else if(v.getId() == R.id.menu2){
            startActivity(new Intent(getApplicationContext(),TalepActivity.class));
        } else if(v.getId() == R.id.menu3){
            startActivity(new Intent(getApplicationContext(),TaleplerActivity.class));
        } else if(v.getId() == R.id.menu4){
            startActivity(new Intent(getApplicationContext(),TransferActivity.class));
        } else if(v.getId() == R.id.menu5){
            startActivity(new Intent(getApplicationContext(),TahsilatlarimActivity.class));
        } else if(v.getId() == R.id.menu9){
            startActivity(new Intent(getApplicationContext(),AvantajlarActivity2.class));
        }
    }
}
