/*
 * Lists account statement entries for one month, loaded in pages of 20. onCreate formats the
 * current month as yyyy-MM, stores it as the selected period and requests the first page. onScroll
 * asks for the next page when the last visible row is exactly five rows from the end, using the
 * current row count as the skip offset. getDonemler requests the period list, and click shows the
 * period names in a dialog whose selection goes to ChoiceItemClickListener. Both requests reply to
 * EkstreResponseHandler, and the list adapter holds the same ekstreListe object.
 */
package tr.com.jalvelix.android;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.adapter.AvantajAdapter;
import app.adapter.StatementAdapter;
import app.api.ApiRequest;
import app.model.DonemHolder;
import app.model.EkstreHolder;
import app.util.AppUtils;
import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.AppLifecycleObserver;
import tr.com.jalvelix.android.Helper.LoadingDialog;

public class EkstreActivity extends BaseActivity implements AbsListView.OnScrollListener {
    Dialog bilgilendirme;

    FrameLayout donemYok;
    TextView donemSec,yazi;
    EditText donem;

    ListView ekstreListView;
    StatementAdapter ekstreAdapter;
    /**
     * lastEkstre starts at -1 so onCreate's first-load branch runs; it becomes 0 once the first
     * page is requested.
     */
    int sayi, lastEkstre;
    /**
     * son becomes true after the first request, after which getEkstreler stops showing the loading
     * dialog for later pages.
     */
    boolean acilis,son;
    /** Set while a request retries a -1001 reply; a second -1001 shows its message instead. */
    boolean tokenRetried;

    DonemHolder donemler;
    EkstreHolder ekstreListe;

    Handler handler;
    AppGlobals globals;
    String seciliDonem;
    LoadingDialog serviceDialog;

    /**
     * Both holders get empty lists here, so click and the adapter never see null items before any
     * reply arrives.
     */
    public EkstreActivity() {
        sayi = 30;
        lastEkstre = -1;
        donemler = new DonemHolder();
        donemler.items = new ArrayList<>();
        ekstreListe = new EkstreHolder();
        ekstreListe.items = new ArrayList<>();
        handler = new Handler();
        serviceDialog = new LoadingDialog();
        son = false;
        acilis = true;

        seciliDonem = "";
        globals = AppGlobals.getInstance();
    }

    /**
     * Before periods are loaded the names array has length 0, and the dialog shows an empty list.
     * The chosen row and the dialog go to ChoiceItemClickListener with code 0.
     */
    public void click() {
        Dialog dialog = new Dialog(EkstreActivity.this);
        dialog.setTitle("");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ekledialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width is 85% of the activity's decor view, e.g. 1080 px gives 918 px.
        int genislik = (int) (getWindow().peekDecorView().getWidth() * 0.85);

        dialog.getWindow().setLayout(genislik, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        String[] isimler=new String[donemler.items.size()];
        if (donemler.items.size() > 0) {
            for (int i = 0; i < donemler.items.size(); i++) {
                isimler[i] = donemler.items.get(i).donemAdi;
            }
        }
        final ListView listView = dialog.findViewById(R.id.listView);
        AvantajAdapter adapter = new AvantajAdapter(this, isimler);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ChoiceItemClickListener(EkstreActivity.this, dialog, 0));
    }

    /**
     * The request is sent asynchronously; its reply goes to EkstreResponseHandler, and the loading
     * dialog's closing is left to its own delay.
     */
    public void getDonemler(){

        serviceDialog.show(this);
        serviceDialog.dismissDelayed();

        // ApiRequest.prepare is called before every use of ApiRequest.service in this class.
        ApiRequest.prepare();
        Map<String, String> params = new HashMap<String, String>();
        params.put("TKN", AppGlobals.getInstance().token);
        params.put("KN", AppGlobals.getInstance().customerNo);

        params.put("M_UID", AppGlobals.getInstance().deviceUid);
        params.put("M_Adi", "Ornek");
        params.put("M_Tip", "Android");
        ApiRequest.service.donemler(params).enqueue(new EkstreResponseHandler<>(this));
    }

    /**
     * tarih is a yyyy-MM period and skip is a row offset as a string. With 20 rows already loaded,
     * skip "20" with TAKE 20 asks for rows 20 to 39.
     */
    public void getEkstreler(String tarih, String skip){
        if(!son) {
            serviceDialog.show(this);
            serviceDialog.dismissDelayed();
        }

        ApiRequest.prepare();

        Map<String, String> params = new HashMap<String, String>();
        params.put("TKN", AppGlobals.getInstance().token);
        params.put("KN", AppGlobals.getInstance().customerNo);
        params.put("D", tarih);
        params.put("D_ID", "");
        params.put("SKIP", skip);
        params.put("TAKE", "20");
        params.put("M_UID", AppGlobals.getInstance().deviceUid);
        params.put("M_Adi", "Ornek");
        params.put("M_Tip", "Android");
        ApiRequest.service.ekstreler(params).enqueue(new EkstreResponseHandler<>(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade animation must be set right after super.onBackPressed, which finishes the
        // activity.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ekstre);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Hesap Ekstresi");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        AppUtils.applyToolbarFont(toolbar);
        toolbar.setNavigationOnClickListener(new EkstreClickListener(EkstreActivity.this, 2));

        donem=findViewById(R.id.donem);
        donemYok=findViewById(R.id.donemYok);
        donemSec = findViewById(R.id.donemSec);
        yazi=findViewById(R.id.yazi);

        ekstreListView= findViewById(R.id.ekstreListView);
        StatementAdapter adapter = new StatementAdapter();
        adapter.inflater = LayoutInflater.from(this);
        adapter.ekstreList = ekstreListe;
        ekstreAdapter = adapter;
        ekstreListView.setAdapter(adapter);

        donem.setTypeface(AppGlobals.getInstance().fonts.get(2));
        donemSec.setTypeface(AppGlobals.getInstance().fonts.get(3));
        yazi.setTypeface(AppGlobals.getInstance().fonts.get(3));

        appLifecycleObserver = new AppLifecycleObserver();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);

        donemSec.setOnClickListener(new EkstreClickListener(EkstreActivity.this, 0));

        ekstreListView.setOnScrollListener(this);

        // The format zero-pads the month, so March becomes "03", and it uses the device's default
        // locale.
        String dt = new SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().getTime());
        // On a fresh instance lastEkstre is -1, so the list is cleared and page 0 of the current
        // month is requested.
        if (lastEkstre != 0) {
            lastEkstre = 0;
            ekstreListe.items.clear();
            seciliDonem=dt;
            getEkstreler(dt, "0");
            // son is set after the call, so the first request still sees false and shows the
            // loading dialog.
            son = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (globals.sessionState == 0) {
            Handler handler = new Handler();
            // Code 8 identifies this activity to UiTask, which runs 1000 ms later on the main
            // thread's looper.
            handler.postDelayed(new UiTask(8, EkstreActivity.this), 1000);
        }
    }

    /**
     * Same session-expired dialog as in DekontActivity: neither back nor outside touches close it,
     * and its button sends code 1 to EkstreClickListener.
     */
    public void oturumDialog(){
        bilgilendirme = new Dialog(EkstreActivity.this);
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
        devam.setOnClickListener(new EkstreClickListener(EkstreActivity.this, 1));
    }

    /**
     * The lastItem value that last triggered a page request, starting at 0. It keeps repeated
     * onScroll calls at the same position from sending duplicate requests.
     */
    int preLast;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

        // Example: 40 rows with rows 30 to 34 visible gives lastItem 35, which equals 40 - 5, so
        // rows from offset "40" are requested. The equality must match exactly for a request to be
        // sent.
        final int lastItem = firstVisibleItem + visibleItemCount;
        if(lastItem == totalItemCount -5)
        {
            if(preLast!=lastItem)
            {
                preLast = lastItem;
                String skip=String.valueOf(totalItemCount);
                getEkstreler(seciliDonem,skip);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ekstreListView.getCount();
        if (scrollState == SCROLL_STATE_IDLE) {
            ekstreListView.getLastVisiblePosition();
        }
    }
}
