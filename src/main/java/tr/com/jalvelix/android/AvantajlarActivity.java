/*
 * Shows a fixed set of three offers: a grid of their images, plus the title and text of the
 * selected one over a background tinted from its image. The image, title and text arrays are
 * parallel, so index i of each describes the same offer. onCreate sets up the toolbar and fonts,
 * hands the images and checked flags to the grid adapter, then fills the views from entry 0. Grid
 * clicks go to an ItemClickListener built with this activity and 0.
 */
package tr.com.jalvelix.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.adapter.GrayscaleImageAdapter;
import app.util.AppUtils;
import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.AutoResizeTextView;

public class AvantajlarActivity extends BaseActivity {

    GrayscaleImageAdapter avantajAdapter;
    AutoResizeTextView baslik;
    TextView yazi;
    GridView gridView;
    LinearLayout ly;
    ImageView img;

    int pos = 0;
    /**
     * Drawable ids shown in the grid, in the same order as baslikDizi and yaziDizi, so adding an
     * offer means extending all three arrays.
     */
    int[] resim = {R.drawable.finalokul,R.drawable.altinyildiz,R.drawable.opet};
    /**
     * Checked flags passed to the adapter; only index 0 is true, matching the offer shown when the
     * screen opens.
     */
    Boolean[] trans = {true,false,false,false,false,false,false,false,false,false};


    String[] baslikDizi = {"Çayyolu Final Okulları' nda %20 İndirim","Altınyıldız Classics Mağazalarında Büyük Fırsat!","Opet istasyonlarında BaroKart bakiyeniz ile ödeyin, kazanın!"};
    String[] yaziDizi = {"Eğitim Alanında Büyük Başarılara imza atmış olan Final Okullarının şubesi olan Çayyolu Final Okulları ile Barokart arasında yapılan kurumsal anlaşma sonucunda Çayyolu Final okullarında, Barokart sahiplerine avantajlı kayıt dönemi başlamıştır.\n\n" +
            "İndirimden yararlanmak için Tek yapmanız gereken Barokart' ınızı göstermek olacaktır!\n\n" +
            "***Anaokul, İlköğretim ve Ortöğretim alanlarının hepsinde %20 indirim oranı geçerlidir.\n\n"+
            "Detaylı Bilgi Almak için Barokart Çağrı Merkezi veya 0 000 000 00 00 iletişim numarası ile irtibata geçebilirsiniz.\n\n" +
            "Adres: Örnek Mah. 1000 Sok. No:1 Merkez / Örnekşehir",


            "BaroKart sahiplerine, Altınyıldız Classics internet sitesinde Büyük Fırsat!\n\n" +
                    "Altınyıldız Classics internet sitesi üzerinden, BaroKart'ınız ile yaptığınız tüm alışverişler de, Sezondaki Tüm İndirimler Üzerine + %15 ve Son İndirim Döneminde Tüm İndirimlerin Üzerine + %8 indirime sahip olabilirsiniz...\n\n" +
                    "***Outlet Ürün ve Kampanyalarda geçerli değildir.\n\n"+
                    "BaroKart’ ınızı Altınyıldız Classics internet sitesinde kullanarak indirimden yararlanmak için kartınıza kredi yüklemesi yapmanız gerekmektedir.\n\n" +
                    "BaroKart’ınıza TL yükleme seçeneklerine ulaşmak için tıklayınız.",


            "BaroKart’ ınız sayesinde Tüm Opet istasyonlarından Aracınızdan inmeden yakıt alabilecek ve size özel fırsattan yararlanabileceksiniz.\n\n" +
                    "BaroKart’ ınızın sağladığı bu avantajdan yararlanabilmek için öncelikle BaroKart’ ınıza kredi yüklemesi yapmanız gerekmektedir. Opet tarafından adresinize gönderilen anahtarlığınızı aracınızdan inmeden akaryakıt satış görevlisine gösterin. Akaryakıt satış görevlisi sisteme anahtarlığınızı okuttuktan sonra otomatik olarak BaroKart’ ınız içerisinde bulunan bakiyenizden akaryakıt tutarı düşecek ve size sağlanan avantaj anında kartınıza yansıtılacaktır\n\n" +
                    "BaroKart web sitesinde yer alan Üye Giriş Sistemi içerisinde Hesap Ekstrenizi bütün ayrıntılarıyla görüntüleyebilirsiniz. BaroKart’ ınıza yaptığınız yüklemelere ve harcamalara bu alandan ulaşabilirsiniz. BaroKart’ ınıza yansıtılan Akaryakıt avantajını hesap ekstrenizden takip edebilirsi"};






    /**
     * Samples the bottom-right pixel and formats its channels as lowercase #rrggbb, dropping
     * alpha; e.g. red 255, green 128, blue 0 gives "#ff8000". A zero-sized bitmap yields
     * coordinate -1, where getPixel throws.
     */
    public String getColorString(Bitmap bitmap) {
        int pixel = bitmap.getPixel(bitmap.getWidth()-1, bitmap.getHeight()-1);
        int red = Color.red(pixel);
        int blue = Color.blue(pixel);
        int green = Color.green(pixel);



        // The format order is red, green, blue, not the order in which the channels were read
        // above.
        return  String.format("#%02x%02x%02x", red, green, blue);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avantajlar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Avantajlar");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        // These calls rely on the toolbar installed by setSupportActionBar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        AppUtils.applyToolbarFont(toolbar);

		toolbar.setNavigationOnClickListener((new ActivityFinishClickListener(0,this)));

        baslik=(AutoResizeTextView)findViewById(R.id.textView2);
        yazi=(TextView)findViewById(R.id.textView3);
        // Assumes the shared font list holds at least three typefaces: index 2 styles the title
        // and index 0 the body.
        baslik.setTypeface(AppGlobals.getInstance().fonts.get(2));
        yazi.setTypeface(AppGlobals.getInstance().fonts.get(0));

        gridView=(GridView)findViewById(R.id.grid);
        ly=(LinearLayout)findViewById(R.id.ly);
        avantajAdapter = new GrayscaleImageAdapter();
        // The adapter's fields are filled before setAdapter, so the grid's first layout sees the
        // images and flags.
        avantajAdapter.mContext = this;
        avantajAdapter.imageResources = resim;
        avantajAdapter.checked = trans;
        gridView.setAdapter(avantajAdapter);

        // The first offer is shown at start; its image is decoded only to pick the panel's
        // background colour.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resim[0]);
        baslik.setText(baslikDizi[0]);
        yazi.setText(yaziDizi[0]);
        // Round-trips the hex string from getColorString through parseColor to get an opaque
        // colour int.
        ly.setBackgroundColor(Color.parseColor(getColorString(bitmap)));
        gridView.setOnItemClickListener(new ItemClickListener(this, 0));

    }

}
