/*
 * Shows a list of report entries for a date range and handles an expired session. onCreate sets up
 * the toolbar, date fields and selector labels, and binds a ReportAdapter to the tahsilatlar
 * ReportList. It then registers an AppLifecycleObserver with the process lifecycle and starts a
 * TahsilatlarLoadTask for a fixed start date through today. dateDialog opens a date picker whose
 * result goes to DateSetListener. onResume schedules a UiTask after a delay when
 * globals.sessionState is 0, and oturumDialog shows a non-cancelable notice whose button is
 * handled by TahsilatlarimClickListener.
 */
package tr.com.jalvelix.android;

import android.app.DatePickerDialog;
import android.app.Dialog;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.adapter.ReportAdapter;
import app.model.ReportList;
import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.AppLifecycleObserver;
import app.util.AppUtils;

public class TahsilatlarimActivity extends BaseActivity
{
    AppGlobals globals = AppGlobals.getInstance();

    EditText baslangic;
    Calendar c;
    SimpleDateFormat df;
    String formattedDate;
    EditText bitis;
    TextView yazi;
    TextView sec1;
    TextView sec2;
    FrameLayout tahsilatYok;

    ReportList tahsilatlar = new ReportList();
    ReportAdapter tahsilatAdapter;
    ListView tahsilatListview;
    Dialog bilgilendirme;

    Handler handler = new Handler();

    /**
     * The picker opens on today for an end date; for a start date it moves to January 1 of the
     * current year, because Calendar months are 0-based and month 0 is January. The chosen date
     * goes to DateSetListener along with isStartDate, and formattedDate is left holding today in
     * dd.MM.yyyy form.
     */
    public void dateDialog(Boolean isStartDate)
    {
        c = Calendar.getInstance();
        df = new SimpleDateFormat("dd.MM.yyyy");
        formattedDate = df.format(c.getTime());
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DateSetListener(this, isStartDate, 0), year, month, day);

        if(isStartDate)
            dpd.updateDate(year, 0, 1);

        dpd.setTitle("Tarih Seçiniz");
        // Both buttons use the dialog itself as their click listener, so DatePickerDialog's own
        // handling applies: the positive button reports the date to its DateSetListener, and the
        // negative one cancels without reporting.
        dpd.setButton(DatePickerDialog.BUTTON_POSITIVE, "Ayarla", dpd);
        dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, "İptal", dpd);
        dpd.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tahsilatlarim);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("e-Tahsilatlarım");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        AppUtils.applyToolbarFont(toolbar);

        toolbar.setNavigationOnClickListener(new TahsilatlarimClickListener(this, 2));

        baslangic = findViewById(R.id.baslangic);
        bitis = findViewById(R.id.bitis);
        sec1 = findViewById(R.id.sec1);
        sec2 = findViewById(R.id.sec2);
        tahsilatYok = findViewById(R.id.tahsilatYok);
        yazi = findViewById(R.id.yazi);

        yazi.setTypeface(AppGlobals.getInstance().fonts.get(3));
        baslangic.setTypeface(AppGlobals.getInstance().fonts.get(0));
        bitis.setTypeface(AppGlobals.getInstance().fonts.get(0));
        sec1.setTypeface(AppGlobals.getInstance().fonts.get(3));
        sec2.setTypeface(AppGlobals.getInstance().fonts.get(3));

        tahsilatListview = findViewById(R.id.tahsilatListView);
        // The adapter wraps the tahsilatlar instance created with the field, so entries added to
        // that same list are what this ListView displays.
        tahsilatAdapter = new ReportAdapter(this, tahsilatlar);
        tahsilatListview.setAdapter(tahsilatAdapter);

        // appLifecycleObserver is not declared in this class; a new observer is added to the
        // process-wide lifecycle each time onCreate runs.
        appLifecycleObserver = new AppLifecycleObserver();
        androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);

        // Each listener gets this activity and an int that is all that separates their behavior
        // here: 2 for list items, 0 for sec1, 3 for sec2, 2 for navigation and 1 for the dialog
        // button.
        tahsilatListview.setOnItemClickListener(new ItemClickListener(this, 2));
        sec1.setOnClickListener(new TahsilatlarimClickListener(this, 0));
        sec2.setOnClickListener(new TahsilatlarimClickListener(this, 3));

        String today = new SimpleDateFormat("dd.MM.yyyy").format(Calendar.getInstance().getTime());
        // The task arguments are, in order, the service URL, a fixed start date and today's date.
        // Both dates use the same dd.MM.yyyy pattern as formattedDate.
        new TahsilatlarLoadTask(this).execute(new String[] {"https://services.example/M/BK/MTD005", "01.01.2019", today});
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Each resume while sessionState is 0 posts one more UiTask with code 13, run 1000 ms
        // later on a new Handler.
        if(globals.sessionState == 0)
        {
            new Handler().postDelayed(new UiTask(13, this), 1000);
        }
    }

    public void oturumDialog()
    {
        bilgilendirme = new Dialog(this);
        bilgilendirme.setTitle("");
        // requestWindowFeature must come before setContentView; Android rejects the feature
        // request once content has been added, so this order is required.
        bilgilendirme.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bilgilendirme.setContentView(R.layout.simpledialog);
        // With both cancel options off, back presses and outside taps do not dismiss the dialog,
        // leaving the devam button's listener as the way out this code provides.
        bilgilendirme.setCancelable(false);
        bilgilendirme.setCanceledOnTouchOutside(false);
        bilgilendirme.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width is 85% of the activity window, for example 1080px gives 918px. WRAP_CONTENT makes the
        // height wrap its content.
        bilgilendirme.getWindow().setLayout((int)(getWindow().peekDecorView().getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        bilgilendirme.show();

        // These lookups search the dialog's content view, not the activity's, and the local yazi
        // hides the activity field of the same name.
        Button continueButton = bilgilendirme.findViewById(R.id.devam);
        TextView yazi = (TextView)bilgilendirme.findViewById(R.id.yazi);

        // The message tells the user they must log in again because the app has not been used for
        // a while.
        yazi.setText("Uygulamayı bir süredir kullanmadığınız için\ntekrar giriş yapmalısınız.");
        continueButton.setOnClickListener(new TahsilatlarimClickListener(this, 1));
    }
}
