/*
 * Shows a static about screen with a toolbar back control, a justified HTML block of a bold
 * heading and three paragraphs, and a footer with the current year and the installed version name.
 * onCreate wires the views, calls setYazi to render the text, then builds the footer. Fonts are
 * taken by index (0 and 3) from the shared AppGlobals font collection, which MainActivity fills.
 */
package tr.com.jalvelix.android;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import tr.com.jalvelix.android.Helper.AppGlobals;
import app.util.AppUtils;

public class InfoActivity extends BaseActivity{

    TextView copy,txt1,txt2;
    ImageView turuncu,teknoform;
    AlphaAnimation buttonClick;

    /**
     * Reads versionName of this app's own package from PackageManager, and returns null if the
     * lookup throws NameNotFoundException.
     */
    private String getSoftwareVersion()
    {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("UYGULAMA HAKKINDA");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Back navigation goes to InfoClickListener with code 1, and the orange image below gets
        // the same class with code 0.
        toolbar.setNavigationOnClickListener(new InfoClickListener(this,1));

        AppUtils.applyToolbarFont(toolbar);

        turuncu = (ImageView) findViewById(R.id.infoturuncu);
        copy = (TextView)findViewById(R.id.copy);
        txt1 = (TextView)findViewById(R.id.textView);

        setYazi("TürmobKart Nedir?","TürmobKart Projesi, Türkiye’de bir mesleki grubun üst birliği olan TÜRMOB tarafından geliştirilmiştir. TürmobKart, Türkiye Serbest Muhasebeci Mali Müşavirler ve Yeminli Mali Müşavirler Odaları Birliği’ne bağlı SM, SMMM, YMMM ve SMMM Stajyerleri için özel olarak hazırlanmış ön ödemeli akıllı kimlik kartıdır.","Sizler için özel olarak tasarlanmış olan TürmobKart’ınıza dilediğiniz kadar kredi yüklemesi yaparak anlaşmalı giyim, turizm, akaryakıt, yiyecek/içecek satış merkezleri dahil diğer birçok sektörde size özel ve ayrıcalıklı hizmet alımı, indirim ve ödeme imkanlarından faydalanabilirsiniz.","Yeni Kimlik kartınız sayesinde mükelleflerinizden tahsilatlarınızı kolay alabilir, geliştirilen özel uygulamalar sayesinde Türmob’ a ve Odalara ödemelerinizi kolay ve hızlı bir şekilde yapabilirsiniz.");

        // Fades a view from full to half opacity once it is started on that view.
        buttonClick = new AlphaAnimation(1f, 0.5f);

        turuncu.setOnClickListener(new InfoClickListener(this,0));

        // The pattern yyyy yields the four-digit year of the device clock in the default time
        // zone, so the footer year follows the device setting.
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        String date = format.format(Calendar.getInstance().getTime());

        copy.setText("© " + date + " JalveLix - Her hakkı saklıdır. v" + getSoftwareVersion());

        copy.setTypeface(AppGlobals.getInstance().fonts.get(3));
        txt1.setTypeface(AppGlobals.getInstance().fonts.get(3));

    }

    /**
     * Fills the yazi view with a heading and three paragraphs, formatted into HTML and parsed by
     * Html.fromHtml, so the heading is bold and each paragraph ends with a blank line. The
     * arguments go in unescaped, so any < or & in them is read as markup.
     */
    public void setYazi(String baslik, String p1, String p2, String p3){

        TextView yazi = (TextView)findViewById(R.id.yazi);

        String html = String.format("<html><body style='text-align:justify;font-weight: light;margin: 0px 0px 0px 0px;'>" +
                "<strong>%s</strong><br/><br/>" +
                "%s<br/><br/>" +
                "%s<br/><br/>" +
                "%s<br/><br/></body></html>",baslik,p1,p2,p3);

        yazi.setText(Html.fromHtml(html));

        yazi.setTypeface(AppGlobals.getInstance().fonts.get(0));

    }
}
