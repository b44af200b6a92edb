/*
 * Lists the payment requests the user has sent and lets them filter the list by start date, end
 * date and status. onCreate styles the views, attaches a TalepAdapter to the model field and sends
 * TaleplerClickListener codes to the filter controls. It then starts ServiceTask code 0 with the
 * request arguments. The date, status and re-login dialogs are public and are not called inside
 * this class. onResume repeats the session check and posts UI task 15 after one second when
 * sessionState is 0.
 */
package tr.com.jalvelix.android;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.adapter.AvantajAdapter;
import app.adapter.TalepAdapter;
import model.TalepModel;
import app.util.AppUtils;
import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.AppLifecycleObserver;

public class TaleplerActivity extends BaseActivity {
    ListView talepListview;
    EditText baslangic,bitis,durum;
    TalepAdapter adapter;
    Handler handler=new Handler();
    /**
     * Created with the activity; onCreate hands this same instance to the list adapter.
     */
    TalepModel talepModel=new TalepModel();
    SimpleDateFormat df;
    String formattedDate;
    Calendar c;
    TextView sec1,sec2,yazi,sec3;
    Dialog bilgilendirme;
    /**
     * The default status label; it is the second of the five labels offered by click().
     */
    String durumText="Ödeme Bekliyor";
    FrameLayout talepYok;

    AppGlobals globals= AppGlobals.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talepler);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Talep Ettiğim Ödemeler");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        AppUtils.applyToolbarFont(toolbar);

        // TaleplerClickListener codes here are 3 for navigation, 0, 1 and 4 for sec1 to sec3, and
        // 2 for the re-login button.
        toolbar.setNavigationOnClickListener(new TaleplerClickListener(this,3));

        baslangic=findViewById(R.id.baslangic);
        bitis=findViewById(R.id.bitis);
        durum=findViewById(R.id.durum);
        sec1=findViewById(R.id.sec1);
        sec2=findViewById(R.id.sec2);
        sec3=findViewById(R.id.sec3);

        talepYok=findViewById(R.id.talepYok);
        yazi=findViewById(R.id.yazi);
        // Font indices 0 and 3 must exist in the shared list, as in the other screens.
        yazi.setTypeface(AppGlobals.getInstance().fonts.get(3));

        baslangic.setTypeface(AppGlobals.getInstance().fonts.get(0));
        bitis.setTypeface(AppGlobals.getInstance().fonts.get(0));
        durum.setTypeface(AppGlobals.getInstance().fonts.get(0));
        sec1.setTypeface(AppGlobals.getInstance().fonts.get(3));
        sec2.setTypeface(AppGlobals.getInstance().fonts.get(3));
        sec3.setTypeface(AppGlobals.getInstance().fonts.get(3));

        talepListview=(ListView)findViewById(R.id.talepListView);
        TalepAdapter talepAdapter=new TalepAdapter(this,talepModel);
        talepListview.setAdapter(talepAdapter);

        appLifecycleObserver = new AppLifecycleObserver();

        ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);

        sec1.setOnClickListener(new TaleplerClickListener(this,0));
        sec2.setOnClickListener(new TaleplerClickListener(this,1));
        sec3.setOnClickListener(new TaleplerClickListener(this,4));

        String url="https://epws.param.com.tr/M/BK/MTD004";

        // The first query covers a fixed start date up to today; the end date uses dd.MM.yyyy, so
        // the month is always two digits.
        String baslangicTarihi="01.01.2019";
        String bitisTarihi=new SimpleDateFormat("dd.MM.yyyy").format(Calendar.getInstance().getTime());
        String durumKodu="0";

        // ServiceTask receives the arguments in this order: address, start date, end date, status
        // code.
        String[] args={url,baslangicTarihi,bitisTarihi,durumKodu};
        new ServiceTask(TaleplerActivity.this,0).execute(args);

    }

    /**
     * Date picker for the filter fields. isStartDate is passed to DateSetListener so it knows which
     * field to fill.
     */
    public void dateDialog(Boolean isStartDate){
        c = Calendar.getInstance();

        df = new SimpleDateFormat("dd.MM.yyyy");

        formattedDate = df.format(c.getTime());
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);

        // Besides the start/end flag, DateSetListener also gets the code 1.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT,

                new DateSetListener(TaleplerActivity.this,isStartDate,1), year, month, day);
        // isStartDate is a boxed Boolean, so passing null throws NullPointerException when this
        // test unboxes it.
        if (isStartDate){
            // Month 0 is January, so a start-date picker opens on January 1 of the current
            // year instead of today.
            datePickerDialog.updateDate(year,0,1);

        }

        datePickerDialog.setTitle("Tarih Seçiniz");

        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,"Ayarla",datePickerDialog);

        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"İptal",datePickerDialog);
        datePickerDialog.show();

    }

    @Override
    public void onResume() {
        super.onResume();

        // UI task 15 is posted after 1000 ms on the main thread; each resume with state 0 posts
        // another one.
        if(globals.sessionState==0) {
            Handler handler = new Handler();
            Runnable runnable =new UiTask(15, this);

            handler.postDelayed(runnable, 1000);
        }

    }

    /**
     * Same non-dismissable re-login dialog as on the request form, but its button uses
     * TaleplerClickListener code 2.
     */
    public void oturumDialog(){
        bilgilendirme=new Dialog(TaleplerActivity.this);
        bilgilendirme.setTitle("");
        bilgilendirme.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bilgilendirme.setContentView(R.layout.simpledialog);
        bilgilendirme.setCancelable(false);
        bilgilendirme.setCanceledOnTouchOutside(false);
        bilgilendirme.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bilgilendirme.getWindow().setLayout((int) (getWindow().peekDecorView().getWidth()*.85),ViewGroup.LayoutParams.WRAP_CONTENT);

        bilgilendirme.show();

        Button devam= bilgilendirme.findViewById(R.id.devam);
        TextView yazi= bilgilendirme.findViewById(R.id.yazi);
        yazi.setText("Uygulamayı bir süredir kullanmadığınız için\ntekrar giriş yapmalısınız.");

        devam.setOnClickListener(new TaleplerClickListener(this,2));

    }


        /**
         * Shows the status choices in a dialog that, unlike the re-login notice, can still be
         * cancelled with back or an outside touch. DurumItemClickListener gets the same label
         * array and the dialog, so a tapped row's position indexes this array, from 0 for "Tümü"
         * to 4.
         */
        public void click(){

        final Dialog dialog=new Dialog(TaleplerActivity.this);
        dialog.setTitle("");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ekledialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout((int) (getWindow().peekDecorView().getWidth()*.85),ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();
        String[] durum={"Tümü","Ödeme Bekliyor","Ödeme Yapıldı","Ödeme İptal Edildi","Ödeme Süresi Doldu"};
        ListView listView=dialog.findViewById(R.id.listView);
        listView.setAdapter(new AvantajAdapter(this,durum));
        listView.setOnItemClickListener(new DurumItemClickListener(this,durum,dialog));

    }
}
