/*
 * Runs the money-transfer screen. onCreate sets up the toolbar, three transfer tabs, fonts, field
 * listeners and helper listener objects that each receive this activity, then starts two
 * TransferTask requests. When the amount field loses focus or Enter is pressed, tutarHesapla reads
 * the amount and, if it is positive, starts a FeeQueryTask. The setIslemUcret and setKomisyonUcret
 * methods fill the fee labels. click() opens an account picker built from hesapListe, and
 * smsDialog() opens a code-entry dialog with a countdown; both are public so the helper objects
 * can call them.
 */
package tr.com.jalvelix.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

import app.adapter.AvantajAdapter;
import model.Account;
import model.HesapList;
import model.ProductList;
import app.util.AppUtils;
import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.CircularCountdown;
import tr.com.jalvelix.android.Helper.CustomEditText;

public class TransferActivity extends BaseActivity implements View.OnKeyListener, View.OnFocusChangeListener, View.OnClickListener {

    int pos=0;
    Toolbar toolbar;
    EditText kod,unvan;
    TextView baslik,baslik2,hesap,kart,adi,bakiye,bakiye2,bakiye3,bakiye4,bakiye5,trLabel,tl,aciklama,kUcret,iUcret;
    EditText kartNo;
    CustomEditText tutar;
    /**
     * Starts empty, so click() shows no rows until accounts are added to it.
     */
    HesapList hesapListe =new HesapList();
    ProductList tipListe =new ProductList();
    String otp_data;
    TabLayout tabLayout;
    Dialog bilgilendirme;
    int sayac=1;
    String urunId="100332";
    CircularCountdown circularCountdown;
    long lastTime;
    Timer zamanlayici;
    AppGlobals globals = AppGlobals.getInstance();
    Double toplamTutar=0.0;

    /**
     * Expects the TabLayout's first child to be a ViewGroup holding one ViewGroup per tab, and
     * gives every TextView inside those tabs font 3. onCreate calls it only after the three tabs
     * are added, because tabs added later would keep the default font.
     */
    private void changeTabsFont() {

        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(AppGlobals.getInstance().fonts.get(3), Typeface.NORMAL);
                }
            }
        }
    }

    /**
     * Shows a picker of account names. Row i shows hesapListe.accounts entry i, so a position from
     * the list maps straight back to that entry. An empty list gives an empty dialog.
     */
    public void click() {
        Dialog dialog = new Dialog(this);
        dialog.setTitle("");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ekledialog);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
            dialog.getWindow()
                    .setBackgroundDrawable(new ColorDrawable((Color.TRANSPARENT)));
        // Sets the dialog to 85% of the activity window's width, for example 1080 px gives 918 px,
        // and lets the height follow the content.
        dialog.getWindow().setLayout((int) ((int) getWindow().peekDecorView().getWidth() * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);

        // Shown before the list is filled, so the rows appear once the adapter is set below.
        dialog.show();

        ArrayList<Account> hesapListesi = hesapListe.accounts;
        String[] hesaplar = new String[hesapListesi.size()];

        // Copies only each account's name into a parallel array, keeping the list order.
        for (int i = 0; i < hesapListesi.size(); i++) {
            hesaplar[i] = hesapListesi.get(i).name;
        }


        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        listView.setAdapter(new AvantajAdapter(this, hesaplar));
        // Reuses the shared ChoiceItemClickListener with this dialog and selector 1.
        listView.setOnItemClickListener(new ChoiceItemClickListener(this,dialog,1));

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Para Transferleri");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        AppUtils.applyToolbarFont(toolbar);
        // The same TransferClickListener class serves several buttons, and its integer argument
        // picks the action: 1 here, 2 for the account row, 0 for the SMS submit button.
        toolbar.setNavigationOnClickListener(new TransferClickListener(this,1));

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText("Banka Hesabına"));
        tabLayout.addTab(tabLayout.newTab().setText("Velora Üyesi Karta"));
        tabLayout.addTab(tabLayout.newTab().setText("Kredi Kartına"));

        baslik = (TextView) findViewById(R.id.baslik);
        baslik2 = (TextView) findViewById(R.id.baslik2);
        hesap = (TextView) findViewById(R.id.hesap);
        kart = (TextView) findViewById(R.id.kart);
        adi = (TextView) findViewById(R.id.adi);
        bakiye = (TextView) findViewById(R.id.bakiye);
        bakiye2 = (TextView) findViewById(R.id.bakiye2);
        bakiye3 = (TextView) findViewById(R.id.bakiye3);
        bakiye4 = (TextView) findViewById(R.id.bakiye4);
        bakiye5 = (TextView) findViewById(R.id.bakiye5);
        trLabel = (TextView) findViewById(R.id.tr);
        tl = (TextView) findViewById(R.id.tl);
        aciklama = (TextView) findViewById(R.id.aciklama);
        kUcret = (TextView) findViewById(R.id.kUcret);
        iUcret = (TextView) findViewById(R.id.iUcret);
        kartNo = (EditText) findViewById(R.id.kartNo);
        tutar = (CustomEditText) findViewById(R.id.tutar);
        unvan = (EditText) findViewById(R.id.unvan);


        // Font indexes come from the shared AppGlobals list, which must already hold at least four
        // typefaces.
        baslik.setTypeface(AppGlobals.getInstance().fonts.get(3));
        baslik2.setTypeface(AppGlobals.getInstance().fonts.get(3));
        hesap.setTypeface(AppGlobals.getInstance().fonts.get(2));
        kart.setTypeface(AppGlobals.getInstance().fonts.get(0));
        adi.setTypeface(AppGlobals.getInstance().fonts.get(0));
        bakiye.setTypeface(AppGlobals.getInstance().fonts.get(0));
        bakiye2.setTypeface(AppGlobals.getInstance().fonts.get(2));
        bakiye3.setTypeface(AppGlobals.getInstance().fonts.get(0));
        bakiye4.setTypeface(AppGlobals.getInstance().fonts.get(0));
        bakiye5.setTypeface(AppGlobals.getInstance().fonts.get(2));
        tutar.setTypeface(AppGlobals.getInstance().fonts.get(0));
        kartNo.setTypeface(AppGlobals.getInstance().fonts.get(0));
        unvan.setTypeface(AppGlobals.getInstance().fonts.get(0));
        tl.setTypeface(AppGlobals.getInstance().fonts.get(0));
        aciklama.setTypeface(AppGlobals.getInstance().fonts.get(0));
        kUcret.setTypeface(AppGlobals.getInstance().fonts.get(0));
        iUcret.setTypeface(AppGlobals.getInstance().fonts.get(0));

        // Shows the account chosen earlier through the process-wide AppGlobals singleton, not
        // through the intent.
        hesap.setText(globals.selectedAccount);

        // Html.fromHtml turns the font and strong tags into styled spans, so the label shows
        // coloured bold text rather than raw markup.
        Spanned yazi = Html.fromHtml(String.format("<font color=\"#0D1758\">Açıklama : </font><strong><font color=\"#0D1758\">%s</font></strong>",
                "VELORA TL TRANSFER"));
        aciklama.setText(yazi);

        ((LinearLayout) findViewById(R.id.hesapSec)).setOnClickListener(new TransferClickListener(this,2));

        tabLayout.addOnTabSelectedListener(new TransferTypeChangeListener(this));

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new ActionClickListener(this,fab,6));

        LinearLayout swipeLayout = (LinearLayout) findViewById(R.id.swipeView);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scroll);
        // The scroll view and the swipe strip get separate navigators, told apart by the final 0
        // or 1, so gestures on either area go to TransferTabNavigator.
        scrollView.setOnTouchListener(new TransferTabNavigator(this,this,0));
        swipeLayout.setOnTouchListener(new TransferTabNavigator(this,this,1));

        changeTabsFont();

        // Each request gets this activity, a task selector (1 or 2) and 0, and runs off the UI
        // thread via AsyncTask.
        new TransferTask(this,1,0).execute("https://epws.velora.example/M/BK/MTD009");
        new TransferTask(this,2,0).execute("https://epws.velora.example/M/BK/MTD010");

        // The key and focus listeners both lead to tutarHesapla, so the fee is queried after Enter
        // or when the amount field loses focus.
        tutar.setOnKeyListener(this);
        tutar.setOnFocusChangeListener(this);
        tutar.setKeyImeChangeListener(new TransferListener(this));

        lastTime=new Date().getTime();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus passes true and does nothing; losing focus passes false and triggers the
        // fee check.
        tutarHesapla(hasFocus);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter is handled, so a single press starts only one fee query.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before the fee query, as a focus loss would.
                    imm.hideSoftInputFromWindow(tutar.getWindowToken(),0);
                    tutarHesapla(false);
                    // Returning true consumes Enter; every other key returns false so the field
                    // still receives normal typing.
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {

    }


    public void setEdilebilirYazi(String value){

        Spanned yazi = Html.fromHtml(String.format("<font color=\"#0D1758\">Transfer Edilebilecek Tutar : </font><strong><font color=\"#d8121a\">%s</font></strong>",
                value));

    }

    public void setIslemUcret(String value){
        Spanned yazi = Html.fromHtml(String.format("<font color=\"#0D1758\">İşlem Ücreti : </font><strong><font color=\"#0D1758\">%s</font></strong>",
                value));
        iUcret.setText(yazi);
    }

    public void setKomisyonUcret(String value){
        Spanned yazi = Html.fromHtml(String.format("<font color=\"#0D1758\">Komisyon Ücreti : </font><strong><font color=\"#0D1758\">%s</font></strong>",
                value));
        kUcret.setText(yazi);
    }



    public void smsDialog(){

        // Stored in a field so other members can reach the open dialog, and replaced each time
        // this method runs.
        bilgilendirme = new Dialog(this);
        bilgilendirme.setTitle("");
        bilgilendirme.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bilgilendirme.setContentView(R.layout.smsdialog);
        // An outside tap does not close the dialog, so the code entry is not dropped by accident.
        bilgilendirme.setCanceledOnTouchOutside(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
            bilgilendirme.getWindow()
                    .setBackgroundDrawable(new ColorDrawable((Color.TRANSPARENT)));
        bilgilendirme.getWindow().setLayout((int) ((int) getWindow().peekDecorView().getWidth() * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
        bilgilendirme.show();

        FrameLayout place = (FrameLayout) bilgilendirme.findViewById(R.id.frame);
        Button submit = (Button) bilgilendirme.findViewById(R.id.devam);
        TextView label = (TextView) bilgilendirme.findViewById(R.id.yazi);
        // Kept in the kod field so code outside this method can read the entered code; kod stays
        // null until this dialog has opened once.
        kod = (EditText) bilgilendirme.findViewById(R.id.kod);

        label.setTypeface(AppGlobals.getInstance().fonts.get(0));
        submit.setTypeface(AppGlobals.getInstance().fonts.get(2));
        kod.setTypeface(AppGlobals.getInstance().fonts.get(0));

        // A new countdown view is made for each dialog and added to its frame before it is
        // started.
        circularCountdown = new CircularCountdown(this);
        place.addView(circularCountdown);

        circularCountdown.setVisibility(View.VISIBLE);

        circularCountdown.start();
        submit.setOnClickListener(new TransferClickListener(this,0));

        // TransferListener receives the countdown's events, and CountdownDismissListener runs when
        // the dialog closes.
        circularCountdown.setCustomObjectListener(new TransferListener(this));

        bilgilendirme.setOnDismissListener(new CountdownDismissListener(this,1));

    }


    /**
     * hasFocus is the focus state: true means focus was just gained, and nothing happens. The method
     * always returns true.
     */
    public boolean tutarHesapla(Boolean hasFocus){

        if(!hasFocus) {

            // Amounts at zero or below, or text the helper maps to zero, lead to the warning toast
            // instead of a request.
            if (AppUtils.parseDoubleOrZero(tutar.getText().toString())>0) {
                // the fee service expects a comma as decimal separator
                new FeeQueryTask(this).execute("https://epws.velora.example/M/BK/MTD011", String.valueOf(Double.valueOf(tutar.getText().toString())).replaceAll("\\.","\\,"));
            } else {
                Toast.makeText(getBaseContext(), "Transfer tutarını kontrol ediniz!", Toast.LENGTH_LONG).show();
            }
        }
        // The result does not depend on the input or on whether a request was started.
        return true;

    }


}
