/*
 * Drives a card top-up form: it binds the amount and card fields, applies the app fonts, and wires
 * listeners so that leaving the amount field or pressing Enter in it runs tutarHesapla.
 * tutarHesapla starts a PaymentTask with the card number, taksit_oran and the amount when the
 * amount is above zero, and otherwise resets the four summary fields. Results for request code 1
 * come back through onActivityResult and appear in a one-button dialog. On resume, a session state
 * of 0 schedules UiTask 16, and oturumDialog builds the fixed-text session dialog.
 * YukleClickListener instances are told apart by action number: 0 floating button, 1 info dialog,
 * 2 session dialog, 3 toolbar navigation.
 */
package tr.com.jalvelix.android;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import model.InstallmentList;
import app.util.AppUtils;
import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.AppLifecycleObserver;
import tr.com.jalvelix.android.Helper.CustomEditText;
import tr.com.jalvelix.android.Helper.LoadingDialog;

/**
 * onCreate registers this activity as focus and key listener only on tutar, so both callbacks
 * below receive only events from that field.
 */
public class YukleActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnKeyListener{
	
	CustomEditText tutar;
	EditText kartSahibi;
	EditText kartNo;
	EditText ay;
	EditText yil;
	EditText cvv;
	TextView baslik1,baslik2,tl,komisyon,komisyon2,toplam,toplam2,oran,oran2,yukleme,yukleme2;
	CheckBox checkBox;
	/**
	 * Sent as the second value to PaymentTask; tutarHesapla does nothing while it is an empty
	 * string.
	 */
	String taksit_oran="1";
	InstallmentList taksitler = new InstallmentList();
	{
		taksitler.items = new ArrayList<>();
	}
	AppGlobals globals = AppGlobals.getInstance();
	LoadingDialog serviceDialog = new LoadingDialog();
	int dialogSec = 0;
	/**
	 * infoDialog copies this into the dialog text, so callers must assign it before calling
	 * infoDialog.
	 */
	String dialogText = "";

	/**
	 * Shared by infoDialog and oturumDialog; each call replaces the reference with a new Dialog.
	 */
	Dialog bilgilendirme;
	public void infoDialog(){
		bilgilendirme = new Dialog(YukleActivity.this);
		bilgilendirme.setTitle("");
		bilgilendirme.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bilgilendirme.setContentView(R.layout.simpledialog);
		// Back presses and outside touches do not close the dialog; leaving it is handled by the
		// devam button's listener.
		bilgilendirme.setCancelable(false);
		bilgilendirme.setCanceledOnTouchOutside(false);
		bilgilendirme.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The dialog is 85% of the decor view width: a 1080 px decor gives (int) 918.0 = 918 px,
		// with the height wrapping its content.
		bilgilendirme.getWindow().setLayout((int) (getWindow().peekDecorView().getWidth() *0.85), LayoutParams.WRAP_CONTENT);
		bilgilendirme.show();

		Button devam = (Button) bilgilendirme.findViewById(R.id.devam);
		TextView yaz = (TextView) bilgilendirme.findViewById(R.id.yazi);
		yaz.setText(dialogText);

		devam.setOnClickListener(new YukleClickListener(this,1));
		
	}
	@Override
	public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled. A result Intent carrying sonucKod "1" shows the returned
		// sonucAck; any other code, or no Intent, shows a generic failure.
		switch (requestCode) {
		case 1: {
			dialogSec = 0;
			String sonuc = data == null ? null : data.getStringExtra("sonucKod");
			String ack = data == null ? null : data.getStringExtra("sonucAck");
			if ("1".equals(sonuc)) {
				// dialogText is set before infoDialog runs because the dialog reads it while it is
				// being built.
				dialogText = ack;
				infoDialog();
			} else {
				dialogText = "İşlem başarısız";
				infoDialog();
			}
			break;
		}
		}
	}
	/**
	 * Typefaces are taken from indices 0 and 3 of AppGlobals fonts, so that list must hold at
	 * least four entries before this screen is created.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("RestrictedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yukle);

		androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitle("TL Yükle");
		toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		AppUtils.applyToolbarFont(toolbar);
		toolbar.setNavigationOnClickListener(new YukleClickListener(this,3));

		checkBox = (CheckBox) findViewById(R.id.checkBox);
		tutar = (CustomEditText) findViewById(R.id.tutar);
		kartSahibi = (EditText) findViewById(R.id.kartSahibi);
		kartNo = (EditText) findViewById(R.id.kartNo);
		ay = (EditText) findViewById(R.id.ay);
		yil = (EditText) findViewById(R.id.yil);
		cvv = (EditText) findViewById(R.id.cvv);
		baslik1 = (TextView) findViewById(R.id.baslik1);
		baslik2 = (TextView) findViewById(R.id.baslik2);
		tl = (TextView) findViewById(R.id.tl);
		komisyon = (TextView) findViewById(R.id.komisyon);
		komisyon2 = (TextView) findViewById(R.id.komisyon2);
		toplam = (TextView) findViewById(R.id.toplam);
		toplam2 = (TextView) findViewById(R.id.toplam2);
		oran = (TextView) findViewById(R.id.oran);
		oran2 = (TextView) findViewById(R.id.oran2);
		yukleme = (TextView) findViewById(R.id.yukleme);
		yukleme2 = (TextView) findViewById(R.id.yukleme2);
		checkBox.setTypeface(AppGlobals.getInstance().fonts.get(0));
		tl.setTypeface(AppGlobals.getInstance().fonts.get(0));
		komisyon.setTypeface(AppGlobals.getInstance().fonts.get(0));
		komisyon2.setTypeface(AppGlobals.getInstance().fonts.get(3));
		toplam.setTypeface(AppGlobals.getInstance().fonts.get(0));
		toplam2.setTypeface(AppGlobals.getInstance().fonts.get(3));
		oran.setTypeface(AppGlobals.getInstance().fonts.get(0));
		oran2.setTypeface(AppGlobals.getInstance().fonts.get(3));
		yukleme.setTypeface(AppGlobals.getInstance().fonts.get(0));
		yukleme2.setTypeface(AppGlobals.getInstance().fonts.get(3));
		baslik1.setTypeface(AppGlobals.getInstance().fonts.get(3));
		baslik2.setTypeface(AppGlobals.getInstance().fonts.get(3));
		tutar.setTypeface(AppGlobals.getInstance().fonts.get(0));
		kartSahibi.setTypeface(AppGlobals.getInstance().fonts.get(0));
		kartNo.setTypeface(AppGlobals.getInstance().fonts.get(0));
		ay.setTypeface(AppGlobals.getInstance().fonts.get(0));
		yil.setTypeface(AppGlobals.getInstance().fonts.get(0));
		cvv.setTypeface(AppGlobals.getInstance().fonts.get(0));
		
		// Focus changes and key events on the amount field both lead to tutarHesapla.
		tutar.setOnFocusChangeListener(YukleActivity.this);
		tutar.setOnKeyListener(YukleActivity.this);

		tutar.setKeyImeChangeListener(new EkstreResponseHandler(this));
		
		// A new observer is added to the process-wide lifecycle each time onCreate runs.
		appLifecycleObserver = new AppLifecycleObserver();
		ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);

		// The same watcher class serves both expiry fields, told apart by index 0 for ay and 1 for
		// yil.
		ay.addTextChangedListener(new ExpiryFieldWatcher(this, 0));
		yil.addTextChangedListener(new ExpiryFieldWatcher(this, 1));

		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new YukleClickListener(this,0));

	}
	/**
	 * For a count of 0 it returns an empty array; a negative count throws
	 * NegativeArraySizeException when the array is allocated.
	 */
	public String [] taksitListe (int count) {
		String[] liste = new String[count];
		// fails for any positive count
		if (count > 0) {
			java.util.Objects.requireNonNull(taksitler.items.get(0));
			throw null;
		}
		return liste;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only losing focus does work, since tutarHesapla acts only when its argument is false.
		tutarHesapla(hasFocus);
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter on ACTION_DOWN hides the keyboard, runs the calculation, and returns true so the
		// key is consumed.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
	        switch (keyCode)
	        {
	            case KeyEvent.KEYCODE_ENTER:
	            	InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tutar.getWindowToken(), 0);
					tutarHesapla(false);
	            	return true;
	        }
		}
		
		// Every other event, including Enter's ACTION_UP, reaches here; when the amount is not
		// empty, focus is requested for tl, and if tl takes it, tutar loses focus and
		// onFocusChange runs the calculation again.
		if (tutar.getText().length()>0) {
			tl.requestFocus();
		}		
		return false;
	}
	
	/**
	 * Always returns true. An amount of "0" parses to 0, so it toasts a warning and resets
	 * komisyon2, toplam2, oran2 and yukleme2 to zero strings; a positive amount starts PaymentTask
	 * instead.
	 */
	public boolean tutarHesapla(Boolean focus) {
		if (!focus) {
			if (!taksit_oran.equals("")) {
				if (AppUtils.parseDoubleOrZero(tutar.getText().toString())>0) {
					// PaymentTask receives the address, the card number text, taksit_oran and the
					// raw amount text, in that order.
					new PaymentTask(YukleActivity.this,0,0).execute("https://epws.example/M/BK/MTD017",kartNo.getText().toString(),taksit_oran,tutar.getText().toString());
				}else{
					Toast.makeText(getBaseContext(), "Transfer tutarını kontrol ediniz!", Toast.LENGTH_LONG).show();
					komisyon2.setText("0,00 TL");
					toplam2.setText("0,00 TL");
					oran2.setText("%0,00");
					yukleme2.setText("0,00 TL");
				}
		}
		}
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// When the session status is 0, UiTask action 16 runs one second after resuming.
		if (globals.sessionState == 0) {
			// onResume runs on the main thread, so new Handler() binds to the main looper and
			// UiTask runs there.
			new Handler().postDelayed(new UiTask(16,this), 1000);
		}
	}
    /**
     * Builds the same layout and size as infoDialog, but with fixed text and action 2 on its
     * button; it also replaces bilgilendirme.
     */
    public void oturumDialog(){
        bilgilendirme = new Dialog(YukleActivity.this);
        bilgilendirme.setTitle("");
        bilgilendirme.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bilgilendirme.setContentView(R.layout.simpledialog);
        bilgilendirme.setCancelable(false);
        bilgilendirme.setCanceledOnTouchOutside(false);
        bilgilendirme.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bilgilendirme.getWindow().setLayout((int) (getWindow().peekDecorView().getWidth() *0.85), LayoutParams.WRAP_CONTENT);
        bilgilendirme.show();

        Button devam = (Button) bilgilendirme.findViewById(R.id.devam);
        TextView yaz = (TextView) bilgilendirme.findViewById(R.id.yazi);
        yaz.setText("Uygulamayı bir süredir kullanmadığınız için\ntekrar giriş yapmalısınız.");


        devam.setOnClickListener(new YukleClickListener(this,2));

    }

}
