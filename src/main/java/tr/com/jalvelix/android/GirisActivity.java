/*
 * Runs the login screen. It restores a saved card number and name from the "Kullanici" preferences
 * and makes sure a token exists by starting TokenService. A login tap is handed to
 * GirisClickListener. onCreate ends by calling internet(), which either runs the version check or
 * shows a retry dialog that calls internet() again. smsDialog shows the one-time code entry with a
 * countdown that starts the SMS consent flow; the receiver, onActivityResult and parseOneTimeCode
 * turn the chosen SMS into a six-character code, which LoginTask sends with the token and the
 * saved card number. onStop records the countdown state, and onStart uses it to close a code
 * dialog whose time ran out while the screen was hidden.
 */
package tr.com.jalvelix.android;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.Executor;

import app.net.VersionChecker;
import app.util.AppUtils;
import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.CircularCountdown;
import tr.com.jalvelix.android.Helper.LoadingDialog;
import tr.com.jalvelix.android.Helper.TokenReceiver;
import tr.com.jalvelix.android.Helper.TokenService;

public class GirisActivity extends BaseActivity {

    private static final int PERMISSIONS_REQUEST = 1;
    Button giris;
    ImageView icon, degilim;
    TextView kullanici, hizmet, gizlilik, unuttum;
    EditText numara, sifre, kod;
    LoadingDialog serviceDialog = new LoadingDialog();
    VersionChecker JalveLixServis;
    private SharedPreferences loginInf;
    Cursor c;
    /**
     * Both values are written in onStop only while the code dialog is showing: the stop time in
     * milliseconds and the countdown's getSure value, which onStart scales by 1000. While lastTime
     * is still 0, onStart never dismisses anything.
     */
    long lastTime = 0L;
    long lastTime2 = 0L;
    String telNo = "";
    int smsCount = 0;
    IntentFilter intentFilter;
    Handler yardimci;
    String kartNoShared = "";
    /**
     * Name of the preferences file that holds the saved card number (BKKartNo) and name
     * (BKAdSoyad); the degilim tap clears it.
     */
    private static final String PREFS_NAME = "Kullanici";
    SharedPreferences.Editor editor;
    TelephonyManager manager;
    private static final int SMS_CONSENT_REQUEST = 2;
    AppGlobals globals = AppGlobals.getInstance();
    AnimationDrawable anim;
    /**
     * Registered in startSmsRetriever and unregistered in onStop, so it only listens between those
     * two calls.
     */
    private BroadcastReceiver smsVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The SMS arrived: its consent screen is shown, and the result comes back to
            // onActivityResult with SMS_CONSENT_REQUEST.
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                    Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                    startActivityForResult(consentIntent, SMS_CONSENT_REQUEST);
                }
            }
        }
    };
    Timer zamanlayici;
    Dialog bilgilendirme;
    CircularCountdown circularCountdown;
    String otp_data;
    TokenReceiver tokenReceiver;
    String token;
    String tut = "";
    public boolean isConnectionSuccess = false;
    /**
     * While this is empty, requestMissingPermissions requests nothing.
     */
    String[] diziP = new String[0];

    /**
     * Reads versionName from this app's own package info and gives null if the package manager
     * cannot find the package.
     */
    final String getSoftwareVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Builds the password-reminder dialog, whose message includes telNo. The title spans cover the
     * whole title, from 0 to its length, and apply bold style, colour and a neutral 1f horizontal
     * scale.
     */
    public void alert_click() {
        AlertDialog.Builder alert = new AlertDialog.Builder(GirisActivity.this);
        SpannableStringBuilder title = new SpannableStringBuilder("Şifremi Unuttum");
        StyleSpan bold = new StyleSpan(AppGlobals.getInstance().fonts.get(3).getStyle());
        ScaleXSpan scale = new ScaleXSpan(1f);
        ForegroundColorSpan color = new ForegroundColorSpan(Color.rgb(43, 54, 61));
        title.setSpan(bold, 0, title.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        title.setSpan(scale, 0, title.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        title.setSpan(color, 0, title.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        alert.setTitle(title);
        // dialog message
        alert.setMessage(telNo + "\n\nnumaralı telefonunuza şifreniz gönderilecektir.");
        alert.setPositiveButton("Gönder", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The send action is delegated to BaseDialogClickListener with mode 0, which
                // receives the same dialog and button.
                new BaseDialogClickListener(GirisActivity.this, 0).onClick(dialog, which);
            }
        });
        alert.create();
        alert.setNegativeButton("İptal", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alert.create();
        alert.setIcon(android.R.drawable.ic_dialog_email);
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
        // The message TextView only exists after show() has built the dialog, so it is styled here
        // rather than through the builder.
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.colorGrey));
        textView.setTypeface(globals.fonts.get(0));
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestMissingPermissions() {
        // Each permission in diziP is checked on its own, and only ungranted ones are requested,
        // one request per permission, all under PERMISSIONS_REQUEST.
        for (String p : diziP)
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(p);
                requestPermissions(new String[]{p}, PERMISSIONS_REQUEST);
            }
    }

    /**
     * When online, pending permissions are requested and SurumKontrolTask runs. When offline, the
     * loading dialog is dismissed after 1000 ms and the retry dialog appears; its continue button
     * calls this method again, so the check repeats until the device is online or the user closes
     * the dialog.
     */
    public void internet() {
        final Handler handler = new Handler();
        if (AppUtils.isOnline(this)) {
            requestMissingPermissions();
            new SurumKontrolTask(this).execute();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    serviceDialog.dismiss();
                    internetDialog();
                }
            }, 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST:
                if (grantResults.length == 1) {
                    int grantResult = grantResults[0];
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Offline retry dialog that cannot be cancelled with back or an outside touch, so one of its
     * two buttons must close it. Its width is 85% of the activity window: for example a 1080 px
     * wide window gives (int)(1080 * .85) = 918 px.
     */
    public void internetDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internetdialog);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout((int) (getWindow().peekDecorView().getWidth() * .85), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        TextView yazi = (TextView) dialog.findViewById(R.id.textView8);
        final Button devamEt = (Button) dialog.findViewById(R.id.button);
        final Button iptal = (Button) dialog.findViewById(R.id.button2);
        yazi.setTypeface(globals.fonts.get(0));
        devamEt.setTypeface(globals.fonts.get(2));
        iptal.setTypeface(globals.fonts.get(2));
        devamEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // internet() runs before dismiss(), so when still offline the next retry dialog is
                // already scheduled before this one closes.
                internet();
                dialog.dismiss();
            }
        });

        iptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same layout as internetDialog, but it shows the given text, and with the continue button
     * gone only the close button remains.
     */
    public void internetDialogMesaj(String mesaj) {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internetdialog);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout((int) (getWindow().peekDecorView().getWidth() * .85), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        TextView yazi = (TextView) dialog.findViewById(R.id.textView8);
        Button devamEt = (Button) dialog.findViewById(R.id.button);
        final Button iptal = (Button) dialog.findViewById(R.id.button2);
        yazi.setTypeface(globals.fonts.get(0));
        yazi.setText(mesaj);
        iptal.setTypeface(globals.fonts.get(2));
        devamEt.setVisibility(View.GONE);
        iptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    int deger = 0;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the consent screen that the SMS receiver started. On OK the code is taken
            // from the SMS text and sent at once if it has six characters; on cancel, consent is
            // requested again for the next SMS.
            case SMS_CONSENT_REQUEST:
                if (resultCode == RESULT_OK) {
                    String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);

                    kod.setText(parseOneTimeCode(message));

                    // Guards the automatic login so that only a code of exactly six characters is
                    // sent; a shorter or empty entry waits for the continue button in smsDialog.
                    if (kod.getText().length() == 6)
                        new LoginTask(this, 1, 0).execute("https://api.service.example/M/BK/MTD001",
                                AppGlobals.getInstance().token, kartNoShared, kod.getText().toString());
                } else if (resultCode == RESULT_CANCELED) {
                    // ask for SMS consent again
                    SmsRetriever.getClient(this).startSmsUserConsent(null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the six characters at indices 14 to 19 of the SMS text, which matches the
     * six-character check in onActivityResult. A message shorter than 20 characters makes
     * substring throw.
     */
    public String parseOneTimeCode(String message) {
        return message.substring(14, 20);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giris);

        // The font list is loaded before any setTypeface call below, because every view here reads
        // its font from globals.fonts by index.
        globals.fonts = AppUtils.loadFonts(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.ic_call_white_24dp);

        // The device id is kept globally, and the login tap refuses to continue while it is empty.
        globals.deviceUid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        icon = (ImageView) findViewById(R.id.icon);
        giris = (Button) findViewById(R.id.giris);
        degilim = (ImageView) findViewById(R.id.degilim);
        kullanici = (TextView) findViewById(R.id.kullanici);
        hizmet = (TextView) findViewById(R.id.hizmet);
        gizlilik = (TextView) findViewById(R.id.gizlilik);
        unuttum = (TextView) findViewById(R.id.unuttum);
        numara = (EditText) findViewById(R.id.numara);
        sifre = (EditText) findViewById(R.id.sifre);

        unuttum.setTypeface(globals.fonts.get(4));
        gizlilik.setTypeface(globals.fonts.get(0));
        hizmet.setTypeface(globals.fonts.get(0));
        numara.setTypeface(globals.fonts.get(0));
        sifre.setTypeface(globals.fonts.get(0));
        giris.setTypeface(globals.fonts.get(2));
        kullanici.setTypeface(globals.fonts.get(3));

        // OneSignal subscription id, empty when not subscribed or when OneSignal gives no state
        // (not initialised yet, or waiting for the user's consent)
        OSPermissionSubscriptionState subscriptionState = OneSignal.getPermissionSubscriptionState();
        if (subscriptionState != null && subscriptionState.getPermissionStatus().getEnabled()) {
            globals.pushUserId = subscriptionState.getSubscriptionStatus().getUserId();
        } else {
            globals.pushUserId = "";
        }

        loginInf = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = loginInf.edit();

        kartNoShared = loginInf.getString("BKKartNo", "");

        // No saved card: the greeting and the degilim image are hidden and an empty number field
        // is shown. Otherwise the user is greeted by the saved name and the number field is
        // prefilled with the saved card number.
        if (kartNoShared.equals("") || kartNoShared.length() == 0) {
            degilim.setVisibility(View.GONE);
            kullanici.setVisibility(View.GONE);
            numara.setVisibility(View.VISIBLE);

            numara.setText("");
            sifre.setText("");
        } else {
            String adSoyad = loginInf.getString("BKAdSoyad", "");
            String kartNo = loginInf.getString("BKKartNo", "");
            kullanici.setText("Hoşgeldiniz, " + adSoyad);
            numara.setText(kartNo);
            sifre.setText("");
        }

        // TokenService is started only when no token is stored yet; onStart stops it again once a
        // token exists.
        if (!AppUtils.hasToken(this)) {
            startService(new Intent(this, TokenService.class));
        }

        tokenReceiver = new TokenReceiver();
        // onReceive is called directly, with an application context and an intent built for
        // LoadingDialog, instead of through a registered broadcast.
        tokenReceiver.onReceive(getApplicationContext(), new Intent(getApplicationContext(), LoadingDialog.class));

        // Token check in two steps. After 500 ms the service is started again if there is still no
        // token; after a further 6000 ms the loading dialog is shown if the token is still
        // missing, and dismissed otherwise.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!AppUtils.hasToken(GirisActivity.this)) {
                    startService(new Intent(GirisActivity.this, TokenService.class));
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (!AppUtils.hasToken(GirisActivity.this))
                                serviceDialog.show(GirisActivity.this);
                            else
                                serviceDialog.dismiss();
                        }
                    }, 6000);
                } else
                    serviceDialog.dismiss();

            }
        }, 500);

        giris.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login needs a device id, a stored token and both fields filled in. Without a
                // token the tap only restarts TokenService, and with an empty field the tap does
                // nothing.
                if (!globals.deviceUid.equals("")) {
                    if (!AppUtils.hasToken(GirisActivity.this)) {
                        startService(new Intent(GirisActivity.this, TokenService.class));
                    } else if (numara.getText().length() != 0 && sifre.getText().length() != 0) {
                        new GirisClickListener(GirisActivity.this, 1).onClick(v);
                        // The button stays disabled for 3000 ms after a login is sent, so fast
                        // repeated taps cannot start a second login.
                        giris.setEnabled(false);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                giris.setEnabled(true);
                            }

                        }, 3000);
                    }
                } else {
                    internetDialogMesaj("Cihazınızdan gerekli kimlik bilgilerine ulaşılamamıştır.");
                }
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialer with no number filled in.
                startActivity(new Intent(Intent.ACTION_DIAL));
            }
        });

        ((FloatingActionButton) findViewById(R.id.fab)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GirisActivity.this, KartSorguActivity.class));
            }
        });

        degilim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every key in the "Kullanici" file, not only the card number, and then
                // shows the same empty form as a first start.
                editor.clear().apply();

                degilim.setVisibility(View.GONE);
                kullanici.setVisibility(View.GONE);
                numara.setVisibility(View.VISIBLE);

                numara.setText("");
                sifre.setText("");
            }
        });

        // The layout background must be an AnimationDrawable, or this cast fails. onResume starts
        // the animation and onPause stops it, with a 1500 ms fade between frames.
        anim = (AnimationDrawable) ((LinearLayout) findViewById(R.id.ly)).getBackground();
        anim.setEnterFadeDuration(0);
        anim.setExitFadeDuration(1500);

        gizlilik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GirisClickListener(GirisActivity.this, 6).onClick(v);
            }
        });

        hizmet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GirisClickListener(GirisActivity.this, 7).onClick(v);
            }
        });

        unuttum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GirisClickListener(GirisActivity.this, 4).onClick(v);
            }
        });

        manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);


        // Key presses in the password field are handled by GirisKeyListener.
        sifre.setOnKeyListener(new GirisKeyListener(this));

        serviceDialog.dismiss();

        // the version check, or the retry dialog when offline
        internet();
    }


    /**
     * Code entry dialog. It stays open when touched outside, but it can still be dismissed with
     * back, which runs CountdownDismissListener. kod is assigned here, so later reads of kod rely
     * on this dialog having been shown.
     */
    public void smsDialog() {
        bilgilendirme = new Dialog(this);
        bilgilendirme.setTitle("");
        bilgilendirme.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bilgilendirme.setContentView(R.layout.smsdialog);
        bilgilendirme.setCanceledOnTouchOutside(false);
        bilgilendirme.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        bilgilendirme.getWindow().setLayout((int) (getWindow().peekDecorView().getWidth() * .85), LinearLayout.LayoutParams.WRAP_CONTENT);
        bilgilendirme.show();

        FrameLayout frame = (FrameLayout) bilgilendirme.findViewById(R.id.frame);
        Button devamEt = (Button) bilgilendirme.findViewById(R.id.devam);
        TextView yazi = (TextView) bilgilendirme.findViewById(R.id.yazi);
        kod = (EditText) bilgilendirme.findViewById(R.id.kod);

        yazi.setTypeface(globals.fonts.get(0));
        devamEt.setTypeface(globals.fonts.get(2));
        kod.setTypeface(globals.fonts.get(0));

        // The countdown view is created for each dialog and placed into the dialog's frame; onStop
        // reads its getSure value.
        circularCountdown = new CircularCountdown(this);

        frame.addView(circularCountdown);
        circularCountdown.setVisibility(View.VISIBLE);
        circularCountdown.start();

        devamEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever is typed, without the six-character check used in
                // onActivityResult.
                new LoginTask(GirisActivity.this, 1, 0).execute("https://api.service.example/M/BK/MTD001",
                        AppGlobals.getInstance().token, kartNoShared, kod.getText().toString());
            }
        });

        circularCountdown.setCustomObjectListener(new CircularCountdown.MyCustomObjectListener() {
            @Override
            public void onObjectReady(String title) {
                // When the countdown reports ready, listening for the SMS begins.
                startSmsRetriever();
            }
        });
        // the countdown's end closes the dialog
        circularCountdown.setCustomObjectListener(new GirisCallbacks(this));

        bilgilendirme.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                new CountdownDismissListener(GirisActivity.this, 0).onDismiss(dialog);
            }
        });
    }

    /**
     * Registers the SMS receiver and then starts the user-consent request. From API 33 (TIRAMISU)
     * registerReceiver needs an export flag, and RECEIVER_EXPORTED lets the broadcast from outside
     * the app reach the receiver. A SecurityException is only logged, and the consent request
     * still starts.
     */
    public void startSmsRetriever() {
        intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(smsVerificationReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(smsVerificationReceiver, intentFilter);
            }
        } catch (SecurityException e) {
            Log.e("SmsRetriever", "Receiver register failed", e);
        }

        // starts listening for the one-time SMS
        Task<Void> task = SmsRetriever.getClient(this).startSmsUserConsent(null);

        Executor mainExecutor = TaskExecutors.MAIN_THREAD;
        // Success and failure of the request are both handled by GirisCallbacks on the main
        // thread.
        task.addOnSuccessListener(mainExecutor, new GirisCallbacks(this));
        task.addOnFailureListener(mainExecutor, new GirisCallbacks(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the info item is handled here and opens InfoActivity; any other item goes to the
        // base class.
        if (id == R.id.info) {
            Intent i = new Intent(getApplicationContext(), InfoActivity.class);
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The background animation runs only while the activity is in the foreground.
        if (anim != null && anim.isRunning())
            anim.stop();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (anim != null && !anim.isRunning())
            anim.start();
    }

    @Override
    public void onStart() {
        super.onStart();

        long currentTime = new Date().getTime();

        // Dismisses the code dialog if the time spent stopped exceeds the countdown value recorded
        // in onStop. For example, with lastTime2 = 30 and a restart 31000 ms after onStop, 31000 >
        // 30000 and the dialog is closed; after 20000 ms it stays open.
        if (currentTime - lastTime > lastTime2 * 1000 && lastTime != 0) {
            if (bilgilendirme != null && bilgilendirme.isShowing()) {
                bilgilendirme.dismiss();
            }
        }

        if (AppUtils.hasToken(this)) {
            stopService(new Intent(this, TokenService.class));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The receiver is kept, so the next startSmsRetriever registers it again.
        if (smsVerificationReceiver != null) {
            // unregisters the receiver that startSmsRetriever registered, if it did
            try {
                // unregisterReceiver throws IllegalArgumentException when startSmsRetriever never
                // registered the receiver, so that case is only logged.
                unregisterReceiver(smsVerificationReceiver);
            } catch (IllegalArgumentException e) {
                Log.d("SmsRetriever", "Receiver was not registered");
            }
        }
        if (bilgilendirme != null && bilgilendirme.isShowing()) {
            lastTime = new Date().getTime();
            // getSure is read only while the dialog is showing, when circularCountdown has been
            // set by smsDialog.
            lastTime2 = circularCountdown.getSure();
        }

        // The timer is cancelled when the screen stops.
        if (zamanlayici != null)
            zamanlayici.cancel();
    }

}
