/*
 * Runs a quick top-up screen made of a card pager, an amount field and a summary of four fee
 * result views. When the amount field loses focus, or Enter is pressed in it, tutarHesapla parses
 * the amount. If it is positive, getKomisyon sends the token, customer number, the guid field as
 * KKN and the amount to the komisyon service, and HizliCallback handles the reply. Listener and
 * task helpers receive this activity plus an integer that picks their action, and share its fields
 * such as guid, dialogText and bilgilendirme. onResume starts a PaymentRequestTask on each resume,
 * and a result for request code 1 is shown through infoDialog.
 */
package tr.com.jalvelix.android;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import app.api.ApiRequest;
import model.CardList;
import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.AppLifecycleObserver;
import tr.com.jalvelix.android.Helper.CardViewPager;
import tr.com.jalvelix.android.Helper.CustomEditText;
import tr.com.jalvelix.android.Helper.LoadingDialog;
import tr.com.jalvelix.android.Helper.SessionCardAdapter;
import app.util.AppUtils;

public class HizliActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnKeyListener {
	LinearLayout lyback;
	ImageView logo;
	TextView baslik, baslikc, yukleme, komisyon, toplam, oran, yukleme2, komisyon2, toplam2, oran2, yazi,tl;
	CheckBox checkBox;
	CustomEditText tutar;
	EditText taksit;
	Button kartEkle;
	WebView webView;
	CardViewPager viewPager;
	String guid = "";
	boolean OdemeOnay = true;
	String kk_yil, Time;
	Timer zamanlayici;
	CardList kartlar = new CardList();
	SessionCardAdapter viewPagerAdapter;
	AppGlobals globals = AppGlobals.getInstance();
	String kk_no = "", kk_sahibi = "", kk_ay = "", kk_cvc = "";
	/**
	 * Holds the latest dialog from cvcDialog, infoDialog or oturumDialog; each call replaces the
	 * reference, so only the newest one stays reachable through it.
	 */
	Dialog bilgilendirme;
	LoadingDialog serviceDialog = new LoadingDialog();
	/**
	 * tutarHesapla acts only while this is non-empty; it starts as "1".
	 */
	String taksit_oran = "1";
	int dialogSec = 0;
	String dialogText = "";
	boolean servisCember = false;
	/** Set while a fee query retries a -1001 reply; a second -1001 shows its message instead. */
	boolean tokenRetried = false;


	public void getKomisyon() {
		// The loading dialog is shown before the request is queued, and dismissDelayed is called
		// right away rather than on the reply.
		serviceDialog.show(this);
		serviceDialog.dismissDelayed();
		// ApiRequest.prepare runs before ApiRequest.service is used for the call below.
		ApiRequest.prepare();

		HashMap<String, Object> parametreler = new HashMap<>();
		parametreler.put("TKN", AppGlobals.getInstance().token);
		parametreler.put("KN", AppGlobals.getInstance().customerNo);
		parametreler.put("KKN", guid);
		parametreler.put("T", "1");
		// The amount goes as a double, and text that fails to parse is sent as 0, though
		// tutarHesapla only calls here after seeing a value above 0.
		parametreler.put("Tutar", AppUtils.parseDoubleOrZero(tutar.getText().toString()));
		parametreler.put("M_UID", AppGlobals.getInstance().deviceUid);
		parametreler.put("M_Adi", "DemoApp");
		parametreler.put("M_Tip", "Android");
		// enqueue returns at once; the fee result arrives later in HizliCallback.
		ApiRequest.service.komisyon(parametreler).enqueue(new HizliCallback(this));
	}

	public void cvcDialog() {
		bilgilendirme = new Dialog(this);

		bilgilendirme.setTitle("");
		bilgilendirme.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bilgilendirme.setContentView(R.layout.edit_dialog);
		// Unlike infoDialog and oturumDialog, setCancelable is left as is, so back can close this
		// dialog while an outside touch cannot.
		bilgilendirme.setCanceledOnTouchOutside(false);

		bilgilendirme.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		View decorView = getWindow().peekDecorView();
		double dialogWidth = decorView.getWidth() * 0.85;
		bilgilendirme.getWindow().setLayout((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

		bilgilendirme.show();

		final Button onayla = (Button) bilgilendirme.findViewById(R.id.onayla);
		final Button vazgec = (Button) bilgilendirme.findViewById(R.id.vazgec);
		final EditText cvc = (EditText) bilgilendirme.findViewById(R.id.cvcText);

		cvc.setHint("CVC kodu");

		onayla.setTypeface(AppGlobals.getInstance().fonts.get(2));
		vazgec.setTypeface(AppGlobals.getInstance().fonts.get(2));
		cvc.setTypeface(AppGlobals.getInstance().fonts.get(0));

		cvc.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The number input type plus the length filter allow at most three digits: typing 1234
		// leaves 123.
		cvc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
		// The confirm listener is given the cvc field itself, so it can read the code when
		// pressed; cancel uses HizliClickListener mode 0.
		onayla.setOnClickListener(new ActionClickListener(this, cvc, 3));
		vazgec.setOnClickListener(new HizliClickListener(this, 0));
	}

	public void infoDialog() {
		bilgilendirme = new Dialog(this);

		bilgilendirme.setTitle("");
		bilgilendirme.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bilgilendirme.setContentView(R.layout.simpledialog);
		// Back presses and outside touches leave it open; the continue button, HizliClickListener
		// mode 1, is the remaining control.
		bilgilendirme.setCancelable(false);
		bilgilendirme.setCanceledOnTouchOutside(false);

		bilgilendirme.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		View decorView = getWindow().peekDecorView();
		double dialogWidth = decorView.getWidth() * 0.85;
		bilgilendirme.getWindow().setLayout((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

		bilgilendirme.show();

		final Button devam = (Button) bilgilendirme.findViewById(R.id.devam);
		TextView yazi = (TextView) bilgilendirme.findViewById(R.id.yazi);

		yazi.setText(dialogText);

		devam.setOnClickListener(new HizliClickListener(this, 1));
	}

	public void oturumDialog() {
		bilgilendirme = new Dialog(this);

		bilgilendirme.setTitle("");
		bilgilendirme.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bilgilendirme.setContentView(R.layout.simpledialog);
		bilgilendirme.setCancelable(false);
		bilgilendirme.setCanceledOnTouchOutside(false);

		bilgilendirme.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		View decorView = getWindow().peekDecorView();
		double dialogWidth = decorView.getWidth() * 0.85;
		bilgilendirme.getWindow().setLayout((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

		bilgilendirme.show();

		final Button devam = (Button) bilgilendirme.findViewById(R.id.devam);
		TextView yazi = (TextView) bilgilendirme.findViewById(R.id.yazi);

		// The message is fixed here and does not read dialogText, and continue goes to
		// HizliClickListener mode 2.
		yazi.setText("Uygulamay\u0131 bir s\u00fcredir kullanmad\u0131\u011f\u0131n\u0131z i\u00e7in\ntekrar giri\u015f yapmal\u0131s\u0131n\u0131z.");

		devam.setOnClickListener(new HizliClickListener(this, 2));
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Runs both when focus arrives and when it leaves; tutarHesapla ignores the arriving case.
		tutarHesapla(hasFocus);
	}

	/**
	 * Acts only when focus has left the amount field (focus false) and taksit_oran is non-empty. A
	 * positive amount triggers the commission request. Zero, negative or unparsable text shows a
	 * warning and resets the four result fields. For example, "abc" parses to 0 and resets them.
	 * It always returns true.
	 */
	public boolean tutarHesapla(Boolean focus) {
		if (!focus && !taksit_oran.equals("")) {
			double tutar_toplam = AppUtils.parseDoubleOrZero(tutar.getText().toString());

			if (tutar_toplam > 0) {
				getKomisyon();
			} else {
				Toast.makeText(getBaseContext(), "Transfer tutar\u0131n\u0131 kontrol ediniz!", Toast.LENGTH_LONG).show();
				// Fee, total, rate and loaded amount all go back to zero, so no earlier fee stays
				// on screen for a rejected amount.
				komisyon2.setText("0,00 TL");
				toplam2.setText("0,00 TL");
				oran2.setText("%0,00");
				yukleme2.setText("0,00 TL");
			}
		}

		return true;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down half of Enter counts, so one press runs the fee check once, as if
		// focus had left the field.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(tutar.getWindowToken(), 0);
			tutarHesapla(false);
			// Returning true consumes the Enter, so the EditText's own handling of it is skipped.
			return true;
		}

		if (tutar.getText().length() > 0) {
			// Any other key event with text present moves focus to tl; if tl takes it, tutar's
			// focus loss runs tutarHesapla through onFocusChange.
			tl.requestFocus();
		}

		// false lets the field handle the key in its usual way.
		return false;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hizli);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("H\u0131zl\u0131 TL Y\u00fckle");
		toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		AppUtils.applyToolbarFont(toolbar);

		// Toolbar up navigation is routed to HizliClickListener mode 4.
		toolbar.setNavigationOnClickListener(new HizliClickListener(this, 4));

		lyback = (LinearLayout) findViewById(R.id.lyback);
		logo = (ImageView) findViewById(R.id.logo);
		tl = (TextView) findViewById(R.id.tl);
		baslik = (TextView) findViewById(R.id.baslik1);
		baslikc = (TextView) findViewById(R.id.baslikc);

		tutar = (CustomEditText) findViewById(R.id.tutar);
		taksit = (EditText) findViewById(R.id.taksit);

		komisyon = (TextView) findViewById(R.id.komisyon);
		komisyon2 = (TextView) findViewById(R.id.komisyon2);
		toplam = (TextView) findViewById(R.id.toplam);
		toplam2 = (TextView) findViewById(R.id.toplam2);
		oran = (TextView) findViewById(R.id.oran);
		oran2 = (TextView) findViewById(R.id.oran2);
		yukleme = (TextView) findViewById(R.id.yukleme);
		yukleme2 = (TextView) findViewById(R.id.yukleme2);
		yazi = (TextView) findViewById(R.id.yazi);

		checkBox = (CheckBox) findViewById(R.id.checkBox);
		kartEkle = (Button) findViewById(R.id.kartEkleBtn);

		checkBox.setTypeface(AppGlobals.getInstance().fonts.get(0));
		komisyon.setTypeface(AppGlobals.getInstance().fonts.get(0));
		komisyon2.setTypeface(AppGlobals.getInstance().fonts.get(3));
		toplam.setTypeface(AppGlobals.getInstance().fonts.get(0));
		toplam2.setTypeface(AppGlobals.getInstance().fonts.get(3));
		oran.setTypeface(AppGlobals.getInstance().fonts.get(0));
		oran2.setTypeface(AppGlobals.getInstance().fonts.get(3));
		yukleme.setTypeface(AppGlobals.getInstance().fonts.get(0));
		yukleme2.setTypeface(AppGlobals.getInstance().fonts.get(3));
		baslik.setTypeface(AppGlobals.getInstance().fonts.get(3));
		baslikc.setTypeface(AppGlobals.getInstance().fonts.get(3));
		tutar.setTypeface(AppGlobals.getInstance().fonts.get(0));
		taksit.setTypeface(AppGlobals.getInstance().fonts.get(0));
		tl.setTypeface(AppGlobals.getInstance().fonts.get(0));

		viewPager = (CardViewPager) findViewById(R.id.card_view_pager);
		// The adapter starts with empty card and view lists and the shared session object, and is
		// kept in viewPagerAdapter.
		SessionCardAdapter adapter = new SessionCardAdapter();
		adapter.cards = new ArrayList<>();
		adapter.cardViews = new ArrayList<>();
		adapter.session = AppGlobals.getInstance();
		viewPagerAdapter = adapter;

		appLifecycleObserver = new AppLifecycleObserver();
		// appLifecycleObserver is inherited; ProcessLifecycleOwner reports foreground and
		// background for the whole app process, not just this screen, and each onCreate adds
		// another observer.
		androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);

		kartEkle.setOnClickListener(new HizliClickListener(this, 5));
		lyback.setOnClickListener(new HizliClickListener(this, 6));
		viewPager.setOnClickListener(new HizliClickListener(this, 7));
		FloatingActionButton OdemeButonu = (FloatingActionButton) findViewById(R.id.fab);
		OdemeButonu.setOnClickListener(new HizliClickListener(this, 3));
		// Page changes on the inner pager go to HizliPageListener, which receives this activity.
		viewPager.getViewPager().addOnPageChangeListener(new HizliPageListener(this));
		// This activity handles both the focus and the key events of the amount field, and both
		// feed tutarHesapla.
		tutar.setOnFocusChangeListener(this);
		tutar.setOnKeyListener(this);
		tutar.setKeyImeChangeListener(new HizliCallback(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a "sonucKod" of "1" shows the returned message. Any other code, or no intent, shows
		// the fixed failure text.
		if (requestCode == 1) {

			String OdemeCevapi = data == null ? null : data.getStringExtra("sonucKod");
			String OdemeMesaj = data == null ? null : data.getStringExtra("sonucAck");

			if ("1".equals(OdemeCevapi)) {
				dialogText = OdemeMesaj;
				infoDialog();
			} else {
				dialogText = "\u0130\u015flem ba\u015far\u0131s\u0131z";
				infoDialog();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including returns from screens started here, so the MTD023 request
		// repeats each time.
		new PaymentRequestTask(this, 0).execute("https://api.example/M/BK/MTD023");

		if (globals.sessionState == 0) {
			// new Handler() binds to the calling thread's looper, the main thread here, and the
			// UiTask with code 10 runs after 1000 ms only when sessionState is 0.
			Handler handler = new Handler();
			handler.postDelayed(new UiTask(10, this), 1000);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}
}
