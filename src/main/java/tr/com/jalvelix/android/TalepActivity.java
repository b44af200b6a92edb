/*
 * Shows the form for creating a payment request. onCreate inflates the layout, sets up the
 * toolbar, applies shared fonts from AppGlobals and attaches listener objects to the clickable
 * views, each built with this activity and an integer code. The dialog methods (oturumDialog,
 * alert_click, dateDialog, timeDialog) and setOdemeYazi are public, and only setOdemeYazi is
 * called inside the class, so the rest are run by other code. The fields secim, date, time and
 * yasalCheck are package-visible, and this class never writes them after their initial values.
 * onResume schedules a delayed UI task whenever the global session state is 0.
 */
package tr.com.jalvelix.android;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.util.AppUtils;
import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.AppLifecycleObserver;

/**
 * The layout must contain every id looked up in onCreate, because the views are used right after
 * lookup with no null checks.
 */
public class TalepActivity extends BaseActivity {
    CheckBox checkBox;
    EditText tarih,tutar,aciklama,posta;
    TextView odemeYazi,odemeYazi2,tl,yasalUyari,radioLabel;
    RadioButton mailRadio,smsRadio;
    RadioGroup rG;
    /**
     * dateDialog and timeDialog both rebuild these three on each call, so they always reflect the
     * moment the last picker opened.
     */
    SimpleDateFormat df;
    /**
     * Today's date in the dd.M.yyyy pattern: a two-digit day, a month with no leading zero, and a
     * four-digit year; this class stores it but never reads it back.
     */
    String formattedDate;
    Calendar c;

    /**
     * The legal notice shown as the message of the alert_click dialog; the leading spaces act as
     * an indent on the first line.
     */
    String uyari="         KART HAMİLİ’nin sorumluluğu, PARAM KART’ın numara ve şifresinin teslim alınmasıyla/öğrenilmesiyle başlar. KART numarası ve şifrenin, KART HAMİLİ dışındaki kişiler tarafından kullanılması yasak olup bunların her ne şekil ve surette olursa olsun başkaları tarafından kullanılmasından doğacak her türlü hukukî, malî ve cezaî sorumluluk KART HAMİLİ’ne aittir. Bu nedenle KART HAMİLİ; PARAM KART numarası ve şifrenin 3. şahısların eline geçmesini engellemek için her türlü önlemi almakla yükümlü olup gerek gördüğü her durumda özel şifresini kendi belirleyeceği yeni şifre ile değiştirecektir. PARAM KART’ın kullanılması için gerekli şifre bilgilerinin KART HAMİLİ’nin ağır ihmali veya kastı olmaksızın kaybolması veya çalınması halinde bizzat KART HAMİLİ’nin TURK’a yapacağı bildirimden önceki 24 (yirmi dört) saatten önce gerçekleştirilen işlemlerden KART HAMİLİ sorumludur. Bir KART HAMİLİ’ne aynı hesaplardan ya da aynı kredi kartlarından sürekli ve düzenli olarak para yüklenmesi ve PARAM KART'ın ticari amaçla kullanılması yasaktır. PARAM KART’ın bu şekilde kullanılmasından doğacak her türlü sorumluluk KART HAMİLİ’ne aittir. PARAM KART’ın bu şekilde kullanıldığının tespiti halinde TURK, herhangi bir ihtar veya ihbara gerek olmaksızın PARAM KART’ı iptal etmeye yetkilidir. KART HAMİLİ, vefatından sonra dahi; PARAM KART, numarası ve şifrenin kullanılması suretiyle yapılacak işlemlerin PARAM KART Hesabı’na borç kaydedilmesine muvafakat ettiğini kabul ve beyan eder.PARAM KART’ın herhangi bir şekilde KART HAMİLİ’nin zilyetliğinden çıkması, kullanılmayacak şekilde bozulması, PARAM KART’ın kullanılması için gerekli bilgilerin kaybolması /çalınması veya PARAM KART kullanılarak KART HAMİLİ’nin iradesi dışında herhangi bir işlemin gerçekleştiğini öğrenmesi halinde KART HAMİLİ, durumu derhal TURK Elektronik Para Çağrı Merkezi’ne bildirmek ve yazılı olarak teyit etmekle yükümlüdür. KART HAMİLİ, yukarıda anılan bildirimin TURK’a ulaşmasından önceki 24 (yirmi dört) saat içinde gerçekleşen hukuka aykırı kullanımdan doğan tüm zararlardan sorumludur. KART HAMİLİ, hukuka aykırı kullanımın, ağır ihmaline veya kastına dayanması veya TURK’a bildirim yapmaması halinde, PARAM KART numarası ve şifre kullanılarak yapılan tüm işlemlerden sorumlu olduğunu kabul ve beyan eder. Kayıp veya çalıntı bildirimi yapılan PARAM KART’ların sonradan bulunması halinde kullanılmadan TURK’a iadesi zorunludur. PARAM KART Üyelik Sözleşmesinin herhangi bir sebeple sona ermesi halinde dahi ödeme alınan kişiden gelebilecek her türlü talepte KART HAMİLİ’nin sorumluluğu devam edecektir. Ödeme alınan kişinin HARCAMA İTİRAZI talebinde bulunması halinde TURK, tüm zararını PARAM KART Hesabı’ndan mahsup etme PARAM KART Hesabı'nda bakiye olmasa dahi KART HAMİLİ'ne karşı her türlü yasal haklarını kullanma haklarına sahiptir. TURK’un, şüpheli işlemlerde işlem tutarlarını konuya ilişkin kendisine sorumluluk yüklenen sürenin sona ermesine kadar ödemeyi erteleme ve KART HAMİLİ’ne herhangi bir ödeme yapmaktan kaçınma hakkı saklıdır.";
    /**
     * Starts at 1 and is not changed inside this class.
     */
    int secim=1;
    String date="";
    String time="";
    boolean yasalCheck=false;
    /**
     * The singleton is captured once when the activity is constructed; onResume reads sessionState
     * through this reference, while the font lookups call getInstance() again.
     */
    AppGlobals globals= AppGlobals.getInstance();
    /**
     * Kept in a field so the re-login dialog stays reachable after oturumDialog returns.
     */
    Dialog bilgilendirme;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talep);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Ödeme Talep Et");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        AppUtils.applyToolbarFont(toolbar);

        // Across this class the TalepClickListener codes are 1 for navigation, 2 for the warning
        // text, 3 for the date icon, 4 for the time icon and 0 for the re-login button, one code
        // per view.
        toolbar.setNavigationOnClickListener(new TalepClickListener(this,1));

        checkBox=findViewById(R.id.checkBox);
        tarih=findViewById(R.id.tarih);
        tutar=findViewById(R.id.tutar);
        aciklama=findViewById(R.id.aciklama);
        posta=findViewById(R.id.posta);
        odemeYazi=findViewById(R.id.odemeYazi);
        odemeYazi2=findViewById(R.id.odemeYazi2);
        yasalUyari=findViewById(R.id.yasalUyari);
        radioLabel=findViewById(R.id.label);
        mailRadio=findViewById(R.id.radioMail);
        smsRadio=findViewById(R.id.radioSms);
        rG=findViewById(R.id.radioGroup);
        tl=findViewById(R.id.tl);

        // Only font indices 0 and 3 are used, so the shared font list must hold at least four
        // entries before this screen is created.
        tarih.setTypeface(AppGlobals.getInstance().fonts.get(0));
        tutar.setTypeface(AppGlobals.getInstance().fonts.get(0));
        aciklama.setTypeface(AppGlobals.getInstance().fonts.get(0));
        posta.setTypeface(AppGlobals.getInstance().fonts.get(0));
        tl.setTypeface(AppGlobals.getInstance().fonts.get(0));
        yasalUyari.setTypeface(AppGlobals.getInstance().fonts.get(0));
        odemeYazi.setTypeface(AppGlobals.getInstance().fonts.get(0));
        odemeYazi2.setTypeface(AppGlobals.getInstance().fonts.get(3));
        odemeYazi.setTypeface(AppGlobals.getInstance().fonts.get(0));
        checkBox.setTypeface(AppGlobals.getInstance().fonts.get(0));
        mailRadio.setTypeface(AppGlobals.getInstance().fonts.get(3));
        smsRadio.setTypeface(AppGlobals.getInstance().fonts.get(3));
        radioLabel.setTypeface(AppGlobals.getInstance().fonts.get(0));

        // The pickers open from the date and time icons, not from the text field.
        ImageView tarih2 = findViewById(R.id.tarih2);
        ImageView saat = findViewById(R.id.saat);

        // Same id as yasalUyari, so this is the same view that was found above under another name.
        TextView uyar=findViewById(R.id.yasalUyari);

        uyar.setOnClickListener(new TalepClickListener(this,2));

        tarih2.setOnClickListener(new TalepClickListener(this,3));
        saat.setOnClickListener(new TalepClickListener(this,4));

        // appLifecycleObserver is inherited from BaseActivity; it is added to the process-wide
        // lifecycle, so it sees the whole app moving between foreground and background, not just
        // this screen.
        appLifecycleObserver = new AppLifecycleObserver();

        ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);
        FloatingActionButton fab = findViewById(R.id.fab);

        // The floating button's listener also gets the toolbar and code 4.
        fab.setOnClickListener(new ActionClickListener(this,toolbar,4));

        // Fills the intro text before the change listeners are attached.
        setOdemeYazi();

        // Both change listeners are attached last, after every field above has been found.
        rG.setOnCheckedChangeListener(new TalepRadioListener(this));
        checkBox.setOnCheckedChangeListener(new TalepCheckListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // With session state 0, UI task 14 runs one second later; Handler() with no arguments
        // binds to the calling thread's looper, which here is the main thread, and every resume in
        // that state posts one more task.
        if(globals.sessionState==0) {
            Handler handler = new Handler();
            Runnable runnable =new UiTask(14, this);

            handler.postDelayed(runnable, 1000);
        }
    }

    /**
     * Builds a re-login notice that back presses and outside touches cannot dismiss, so the devam
     * button (listener code 0) is the only way on. Its width is 85% of the window's decor width,
     * so 1080 px gives (int)(1080*.85) = 918 px.
     */
    public void oturumDialog(){
        bilgilendirme=new Dialog(TalepActivity.this);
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

        devam.setOnClickListener(new TalepClickListener(this,0));

    }
    /**
     * Builds the legal warning as an AppCompat alert with a "Tamam" button handled by
     * BaseDialogClickListener code 2.
     */
    public void alert_click() {

        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(TalepActivity.this);
        builder.setTitle("Yasal Uyarı");
        // the message is written straight into the builder's params
        builder.setMessage(uyari);
        builder.setPositiveButton("Tamam", new BaseDialogClickListener(TalepActivity.this,2));
        builder.create();
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        androidx.appcompat.app.AlertDialog alert=builder.create();

        alert.show();
        // The message TextView exists only after show() has built the dialog's content, so the
        // restyling has to come after show().
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(AppGlobals.getInstance().fonts.get(0));
        textView.setTextColor(getResources().getColor(R.color.baroMavi));

    }

    /**
     * Html.fromHtml makes the part inside strong tags bold, and the resulting Spanned is set on
     * odemeYazi.
     */
    public void setOdemeYazi(){

        String yazi = "Müvekillerinize ve borçlularınıza ödeme talebi göndererek kredi kartı ile tek çekim ve taksitli tahsilat yapabilirsiniz. Tüm BaroKart kullanıcıları bu hizmetten <strong>ücretsiz ve ayrıca başvuru yapmaya gerek kalmadan faydalanabilir.</strong>";

        Spanned sp = Html.fromHtml(String.format(yazi, R.id.yazi));
        odemeYazi.setText(sp);

    }

    /**
     * Opens a date picker on today's date. Calendar.MONTH is zero-based, as DatePickerDialog
     * expects, so it is passed unchanged.
     */
    public void dateDialog(){
        c = Calendar.getInstance();

        df = new SimpleDateFormat("dd.M.yyyy");

        formattedDate = df.format(c.getTime());
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT,

                new TalepDateListener(TalepActivity.this), year, month, day);
        datePickerDialog.setTitle("Tarih Seçiniz");
        // Both buttons use the dialog itself as click handler; DatePickerDialog's own handling
        // passes the chosen date to TalepDateListener only on the positive button.
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,"Ayarla",datePickerDialog);

        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"İptal",datePickerDialog);
        datePickerDialog.show();

    }

    /**
     * Opens a time picker on the current hour and minute; the final true selects 24-hour mode, so
     * 15:30 shows as 15:30, not 3:30 PM.
     */
    public void timeDialog(){
        c = Calendar.getInstance();

        df = new SimpleDateFormat("dd.M.yyyy");

        formattedDate = df.format(c.getTime());
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new TalepTimeSetListener(TalepActivity.this),
                hour, minute, true);
        timePickerDialog.setTitle("Saat Seçiniz");
        timePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,"Ayarla",timePickerDialog);

        timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"İptal",timePickerDialog);
        timePickerDialog.show();

    }
}
