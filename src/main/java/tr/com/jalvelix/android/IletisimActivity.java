/*
 * Builds a contact-information screen from a toolbar, two amount fields, value and heading texts,
 * and SMS and mail check boxes. Back navigation and the floating button are both handled by
 * IletisimClickListener, with modes 0 and 1. Each view gets a font from the shared list, index 3
 * for headings and 0 for the rest. onCreate ends by starting a ServiceCallTask against a fixed
 * endpoint.
 */
package tr.com.jalvelix.android;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import tr.com.jalvelix.android.Helper.AppGlobals;
import app.util.AppUtils;

public class IletisimActivity extends BaseActivity {

	/**
	 * View fields are package-visible and filled in onCreate, so helpers given this activity can
	 * read and update them once it has run.
	 */
	TextView deger1, deger2, deger3, baslik0, baslik1, baslik2, baslik3, baslik4, yazi1, yazi2, yazi3, yazi4, yazi5;
	CheckBox sms1, sms2, sms3, posta1, posta2, posta3;
	EditText tutar1, tutar2;
	AppGlobals globals = AppGlobals.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iletisim);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("\u0130leti\u015fim Bilgileri");
		toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		AppUtils.applyToolbarFont(toolbar);
		// Up navigation and the floating button share one listener type, told apart by the integer
		// 0 or 1.
		toolbar.setNavigationOnClickListener(new IletisimClickListener(this, 0));
		FloatingActionButton btn = (FloatingActionButton) findViewById(R.id.fab);
		btn.setOnClickListener(new IletisimClickListener(this, 1));

		// Each cast assumes the layout id has this view type; a mismatch throws ClassCastException
		// here.
		tutar1 = (EditText) findViewById(R.id.tutar1);
		tutar2 = (EditText) findViewById(R.id.tutar2);
		deger1 = (TextView) findViewById(R.id.deger1);
		deger2 = (TextView) findViewById(R.id.deger2);
		deger3 = (TextView) findViewById(R.id.deger3);
		baslik0 = (TextView) findViewById(R.id.baslik0);
		baslik1 = (TextView) findViewById(R.id.baslik1);
		baslik2 = (TextView) findViewById(R.id.baslik2);
		baslik3 = (TextView) findViewById(R.id.baslik3);
		baslik4 = (TextView) findViewById(R.id.baslik4);
		yazi1 = (TextView) findViewById(R.id.yazi1);
		yazi2 = (TextView) findViewById(R.id.yazi2);
		yazi3 = (TextView) findViewById(R.id.yazi3);
		yazi4 = (TextView) findViewById(R.id.yazi4);
		yazi5 = (TextView) findViewById(R.id.yazi5);
		sms1 = (CheckBox) findViewById(R.id.sms1);
		sms2 = (CheckBox) findViewById(R.id.sms2);
		sms3 = (CheckBox) findViewById(R.id.sms3);
		posta1 = (CheckBox) findViewById(R.id.posta1);
		posta2 = (CheckBox) findViewById(R.id.posta2);
		posta3 = (CheckBox) findViewById(R.id.posta3);

		// The shared fonts list must hold at least four entries, since headings use index 3.
		tutar1.setTypeface(AppGlobals.getInstance().fonts.get(0));
		tutar2.setTypeface(AppGlobals.getInstance().fonts.get(0));
		deger1.setTypeface(AppGlobals.getInstance().fonts.get(0));
		deger2.setTypeface(AppGlobals.getInstance().fonts.get(0));
		deger3.setTypeface(AppGlobals.getInstance().fonts.get(0));
		// Headings take font 3, while every other text, field and check box uses font 0.
		baslik0.setTypeface(AppGlobals.getInstance().fonts.get(3));
		baslik1.setTypeface(AppGlobals.getInstance().fonts.get(3));
		baslik2.setTypeface(AppGlobals.getInstance().fonts.get(3));
		baslik3.setTypeface(AppGlobals.getInstance().fonts.get(3));
		baslik4.setTypeface(AppGlobals.getInstance().fonts.get(3));
		yazi1.setTypeface(AppGlobals.getInstance().fonts.get(0));
		yazi2.setTypeface(AppGlobals.getInstance().fonts.get(0));
		yazi3.setTypeface(AppGlobals.getInstance().fonts.get(0));
		yazi4.setTypeface(AppGlobals.getInstance().fonts.get(0));
		yazi5.setTypeface(AppGlobals.getInstance().fonts.get(0));
		sms1.setTypeface(AppGlobals.getInstance().fonts.get(0));
		sms2.setTypeface(AppGlobals.getInstance().fonts.get(0));
		sms3.setTypeface(AppGlobals.getInstance().fonts.get(0));
		posta1.setTypeface(AppGlobals.getInstance().fonts.get(0));
		posta2.setTypeface(AppGlobals.getInstance().fonts.get(0));
		posta3.setTypeface(AppGlobals.getInstance().fonts.get(0));

		// The task starts last, after every view field is assigned, and runs again each time this
		// screen is created.
		new ServiceCallTask(this, 0).execute("https://api.example/M/BK/MTD027");

	}
}
