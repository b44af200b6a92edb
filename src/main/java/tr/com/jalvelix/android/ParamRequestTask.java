/*
 * Sends one of four parameter requests through HttpRequest on a background thread and acts on the
 * JSON reply on the main thread. mode, fixed by the constructor, chooses the activity type the
 * task casts to, the parameters request builds, the dialog in onPreExecute and the branch of
 * handleResponse. request stores the HTTP status code and message in fields that handleResponse
 * reads after doInBackground returns. A Sonuc_Kod of -1001 runs TokenReceiver and starts one new
 * task with retried set. Being an AsyncTask, each instance may be executed once, from the main
 * thread.
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.AvantajAdapter;
import app.net.HttpRequest;
import parser.AdvantageParser;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.material.snackbar.Snackbar;

import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.LoadingDialog;
import tr.com.jalvelix.android.Helper.TokenReceiver;

public final class ParamRequestTask extends AsyncTask<String, String, String> {
    /**
     * Cast in every method to the type its mode serves: 0 AvantajlarActivity2, 1 HizliActivity, 2
     * Main2Activity, any other value SifreActivity; a different type throws ClassCastException.
     */
    public final AppCompatActivity activity;
    /**
     * statusMessage and statusCode are written in request() on the worker thread and read in
     * handleResponse afterwards. Only a 200 code leads to parsing the body.
     */
    public String statusMessage;
    public int statusCode;
    /**
     * 0 to 3 as set by the typed constructors; any value outside 0, 1 and 2 takes the default
     * branches.
     */
    public int mode;
    /** Set on the task that retries a -1001 reply; a second -1001 shows its message instead. */
    public boolean retried;
    /** Mode 1's amount as sent, which its -1001 retry sends again. */
    public String amount = "";

    /**
     * Both general constructors set the same fields; the typed constructors below fix the mode
     * and, where a cast is written, pick the overload.
     */
    public ParamRequestTask(final AppCompatActivity activity, final int mode) {
        this.statusMessage = "";
        this.statusCode = 0;
        this.mode = mode;
        this.activity = activity;
    }

    public ParamRequestTask(final BaseActivity activity, final int mode) {
        this.statusMessage = "";
        this.statusCode = 0;
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Mode 0: a single URL parameter, with token and customer number read from the activity's
     * globals.
     */
    public ParamRequestTask(final AvantajlarActivity2 activity) {
        this((AppCompatActivity) activity, 0);
    }

    /**
     * Mode 3: params are the URL and the two values sent as SD1 and SD2.
     */
    public ParamRequestTask(final SifreActivity activity) {
        this(activity, 3);
    }

    /**
     * Mode 1: params are the URL followed by the six values sent as KK_No, Tutar, KK_Sahibi,
     * KK_SK_Ay, KK_SK_Yil and KK_CVC, seven in all; fewer throws ArrayIndexOutOfBoundsException in
     * request.
     */
    public ParamRequestTask(final HizliActivity activity) {
        this(activity, 1);
    }

    /**
     * Mode 2: params are the URL, then the token and customer number, which this mode takes from
     * the caller instead of the activity.
     */
    public ParamRequestTask(final Main2Activity activity) {
        this((BaseActivity) activity, 2);
    }

    /**
     * Every mode does the same work here: request picks its parameters by mode, off the main
     * thread.
     */
    @Override
    public String doInBackground(final String... urls) {
        switch (this.mode) {
            case 0: {
                return this.request(urls);
            }
            case 1: {
                return this.request(urls);
            }
            case 2: {
                return this.request(urls);
            }
            default: {
                return this.request(urls);
            }
        }
    }

    /**
     * All modes hand the trimmed body to handleResponse, which branches on mode itself.
     */
    @Override
    public void onPostExecute(final String result) {
        switch (this.mode) {
            case 0: {
                this.handleResponse(result);
                break;
            }
            case 1: {
                this.handleResponse(result);
                break;
            }
            case 2: {
                this.handleResponse(result);
                break;
            }
            default: {
                this.handleResponse(result);
                break;
            }
        }
    }

    /**
     * Modes 0 and 1 show the activity's serviceDialog before the request starts and call
     * dismissDelayed at once; handleResponse dismisses it again when the reply arrives. Modes 2
     * and 3 show no dialog.
     */
    @Override
    public void onPreExecute() {
        switch (this.mode) {
            case 0: {
                super.onPreExecute();
                ((AvantajlarActivity2) this.activity).serviceDialog.show(this.activity);
                ((AvantajlarActivity2) this.activity).serviceDialog.dismissDelayed();
                break;
            }
            case 1: {
                super.onPreExecute();
                ((HizliActivity) this.activity).serviceDialog.show(this.activity);
                ((HizliActivity) this.activity).serviceDialog.dismissDelayed();
                break;
            }
            case 2: {
                super.onPreExecute();
                break;
            }
            default: {
                super.onPreExecute();
                break;
            }
        }
    }

    /**
     * Builds and runs one HttpRequest for the current mode, with params[0] as the URL. Each branch
     * adds its mode's fields and the device fields M_UID, M_Adi and M_Tip. An exception from
     * execute is only printed: the body, status message and status code are read afterwards in
     * every case, so handleResponse decides from statusCode what happened.
     */
    public String request(final String... params) {
        switch (this.mode) {
            case 0: {
                // Mode 0 takes M_UID from the AppGlobals instance, while mode 1 takes it from the
                // activity's globals.
                final HttpRequest r = new HttpRequest(params[0]);

                r.context = ((AvantajlarActivity2) this.activity).getApplicationContext();
                r.addParam("TKN", ((AvantajlarActivity2) this.activity).globals.token);
                r.addParam("KN", ((AvantajlarActivity2) this.activity).globals.customerNo);
                r.addParam("M_UID", AppGlobals.getInstance().deviceUid);
                r.addParam("M_Adi", "CardApp");
                r.addParam("M_Tip", "Android");
                try {
                    r.execute();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                final String response = r.responseBody;
                this.statusMessage = r.statusMessage;
                this.statusCode = r.statusCode;
                return response.trim();
            }
            case 1: {
                final HttpRequest r = new HttpRequest(params[0]);
                r.context = ((HizliActivity) this.activity).getApplicationContext();
                r.addParam("TKN", ((HizliActivity) this.activity).globals.token);
                r.addParam("KN", ((HizliActivity) this.activity).globals.customerNo);
                r.addParam("KK_No", params[1]);
                this.amount = params[2];
                r.addParam("Tutar", params[2]);
                r.addParam("KK_Sahibi", params[3]);
                r.addParam("KK_SK_Ay", params[4]);
                r.addParam("KK_SK_Yil", params[5]);
                r.addParam("KK_CVC", params[6]);
                AppGlobals.getInstance();
                r.addParam("M_Adi", "CardApp");
                r.addParam("M_UID", ((HizliActivity) this.activity).globals.deviceUid);
                r.addParam("M_Tip", "Android");
                try {
                    r.execute();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                final String response = r.responseBody;
                this.statusMessage = r.statusMessage;
                this.statusCode = r.statusCode;
                return response.trim();
            }
            case 2: {
                final HttpRequest r = new HttpRequest(params[0]);
                r.context = ((Main2Activity) this.activity).getApplicationContext();
                // Token and customer number come from params here, so the retry in handleResponse
                // passes the values it reads from AppGlobals.
                r.addParam("TKN", params[1]);
                r.addParam("KN", params[2]);
                AppGlobals.getInstance();
                r.addParam("M_Adi", "CardApp");
                r.addParam("M_UID", AppGlobals.getInstance().deviceUid);
                r.addParam("M_Tip", "Android");
                try {
                    r.execute();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                final String response = r.responseBody;
                this.statusMessage = r.statusMessage;
                this.statusCode = r.statusCode;
                return response.trim();
            }
            default: {
                final HttpRequest r = new HttpRequest(params[0]);
                r.context = ((SifreActivity) this.activity).getApplicationContext();
                r.addParam("TKN", ((SifreActivity) this.activity).globals.token);
                r.addParam("KN", ((SifreActivity) this.activity).globals.customerNo);
                // SD1 and SD2 are params[1] and params[2] as given, with no checks.
                r.addParam("SD1", params[1]);
                r.addParam("SD2", params[2]);
                AppGlobals.getInstance();
                r.addParam("M_Adi", "CardApp");
                r.addParam("M_UID", AppGlobals.getInstance().deviceUid);
                r.addParam("M_Tip", "Android");
                try {
                    r.execute();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                final String response = r.responseBody;
                this.statusMessage = r.statusMessage;
                this.statusCode = r.statusCode;
                return response.trim();
            }
        }
    }

    /**
     * Runs on the main thread. A 200 status is parsed; Sonuc_Kod above 0 means success. -1001
     * calls TokenReceiver and starts a new task for a fixed URL, whatever URL the first call used,
     * once: a -1001 reply to that retry shows its Sonuc_Ack like any other code.
     */
    public void handleResponse(final String result) {
        // Each case casts activity to its mode's type and dismisses the mode's dialog, if any,
        // before looking at the reply.
        switch (this.mode) {
            case 0: {
                final AvantajlarActivity2 activity = (AvantajlarActivity2) this.activity;
                ((AvantajlarActivity2) this.activity).serviceDialog.dismiss();
                // Example: status 200 with Sonuc_Kod 1 and a D array fills the grid; Sonuc_Kod 0
                // shows Sonuc_Ack in a Snackbar; any other status shows the HTTP status message in
                // a Toast.
                if (this.statusCode == 200) {
                    // If the body is not valid JSON, error stays 0 and the message bar shows the
                    // connection message.
                    JSONObject jObj = null;
                    int error = 0;
                    String message = "";
                    try {
                        jObj = new JSONObject(result.toString());
                        error = jObj.getInt("Sonuc_Kod");
                        message = jObj.getString("Sonuc_Ack");
                    } catch (final JSONException e3) {
                        e3.printStackTrace();
                        message = activity.getString(R.string.baglantiYok);
                    }
                    // Success replaces avantajListe with the parsed D array and sets a new adapter
                    // on gridView; a missing or malformed D is only printed and the grid keeps its
                    // old adapter.
                    if (error > 0) {
                        try {
                            // An empty D logs an empty address.
                            activity.avantajListe = AdvantageParser.parse(jObj.getJSONArray("D"));
                            final AvantajAdapter avantajAdapter = new AvantajAdapter(activity.getApplicationContext(),
                                    activity.avantajListe);
                            Log.d("imageAdresi", activity.avantajListe.items.isEmpty() ? "" : activity.avantajListe.items.get(0).imageUrl);
                            activity.gridView.setAdapter(avantajAdapter);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (error == -1001 && !this.retried) {
                        // The token refresh is started before the retry, which reads the token
                        // from the activity's globals when its request runs.
                        final TokenReceiver tR = new TokenReceiver();
                        tR.onReceive(activity.getApplicationContext(),
                                new Intent(activity.getApplicationContext(), LoadingDialog.class));
                        // The retry is a fresh instance since an AsyncTask runs only once; its
                        // constructor call passes mode 0 explicitly.
                        final ParamRequestTask retry = new ParamRequestTask((AppCompatActivity) activity, 0);
                        final String[] s = new String[1];
                        s[0] = "https://api.payments.example/M/BK/MTD026";
                        retry.retried = true;
                        retry.execute(s);
                    } else {
                        Snackbar.make(activity.gridView, message, Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    // Only mode 0 shows the HTTP status message; the other modes show the
                    // baglantiYok string on a non-200 status.
                    Toast.makeText(activity.getBaseContext(), this.statusMessage, Toast.LENGTH_LONG).show();
                }
                break;
            }
            // Case 1 example: Sonuc_Kod 1 with Islem_ID and UCD_URL stores both in globals and
            // opens GuvenliYukle for result with request code 1.
            case 1: {
                final HizliActivity activity = (HizliActivity) this.activity;
                JSONObject jObj = null;
                int error = 0;
                String message = "";
                ((HizliActivity) this.activity).serviceDialog.dismiss();
                // In mode 1 a non-200 status dismisses the dialog and shows the connection message.
                if (this.statusCode == 200) {
                    try {
                        jObj = new JSONObject(result.toString());
                        error = jObj.getInt("Sonuc_Kod");
                        message = jObj.getString("Sonuc_Ack");
                    } catch (final JSONException e3) {
                        e3.printStackTrace();
                    }
                    if (error > 0) {
                        try {
                            ((HizliActivity) this.activity).globals.transactionId = jObj.getString("Islem_ID");
                            ((HizliActivity) this.activity).globals.secureUrl = jObj.getString("UCD_URL");
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }

                        // GuvenliYukle is started even when reading Islem_ID or UCD_URL fails,
                        // since the start sits outside the try.
                        activity.startActivityForResult(new Intent(activity.getApplicationContext(), GuvenliYukle.class), 1);
                    } else if (error == -1001 && !this.retried) {
                        final TokenReceiver tR = new TokenReceiver();
                        tR.onReceive(activity.getApplicationContext(),
                                new Intent(activity.getApplicationContext(), LoadingDialog.class));
                        final ParamRequestTask retry = new ParamRequestTask(activity, 1);
                        retry.retried = true;
                        // The retry rebuilds the parameters from activity fields, with the amount
                        // this request sent.
                        final String[] s = new String[7];
                        s[0] = "https://api.payments.example/M/BK/MTD019";
                        s[1] = activity.guid;
                        s[2] = this.amount;
                        s[3] = activity.kk_sahibi;
                        s[4] = activity.kk_ay;
                        s[5] = activity.kk_yil;
                        s[6] = activity.kk_cvc;
                        retry.execute(s);
                    } else {
                        Snackbar.make(activity.tutar, message, Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.baglantiYok), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 2: {
                final Main2Activity activity = (Main2Activity) this.activity;
                int error = 0;
                String message = "";
                // Case 2 has no dialog; a 200 reply with Sonuc_Kod above 0 stores BKY in
                // AppGlobals.balance and shows BKY_Tarih and BKY in the two balance texts.
                if (this.statusCode == 200) {
                    JSONObject jObj = null;
                    try {
                        jObj = new JSONObject(result.toString());
                        error = Integer.parseInt(jObj.getString("Sonuc_Kod"));
                        message = jObj.getString("Sonuc_Ack");
                    } catch (final JSONException e3) {
                        e3.printStackTrace();
                    }
                    if (error > 0) {
                        try {
                            // balance is set before the texts, so if BKY_Tarih is missing the
                            // stored balance changes but the texts keep their old values.
                            AppGlobals.getInstance().balance = jObj.getString("BKY");
                            ((Main2Activity) this.activity).bakiyeYazi1.setText(jObj.getString("BKY_Tarih") + " itibari ile");
                            ((Main2Activity) this.activity).bakiyeYazi3.setText(jObj.getString("BKY"));
                        } catch (final JSONException ex) {
                            ex.printStackTrace();
                        }
                    } else if (error == -1001 && !this.retried) {
                        final TokenReceiver tR2 = new TokenReceiver();
                        tR2.onReceive(activity.getApplicationContext(),
                                new Intent(activity.getApplicationContext(), LoadingDialog.class));
                        final ParamRequestTask retry = new ParamRequestTask(activity, 2);
                        retry.retried = true;
                        // AsyncTask.execute has to be called from the main thread, which is why
                        // the queued step hands back through runOnUiThread.
                        final String[] s2 = new String[3];
                        s2[0] = "https://api.payments.example/M/BK/BKY";
                        // Read again inside the lambda below, so the retry sends the token
                        // AppGlobals holds when it starts, not this one.
                        s2[1] = AppGlobals.getInstance().token;
                        s2[2] = AppGlobals.getInstance().customerNo;
                        // Queued behind the token request (serial executor), then run on the UI thread.
                        AsyncTask.SERIAL_EXECUTOR.execute(() -> activity.runOnUiThread(() -> { s2[1] = AppGlobals.getInstance().token; retry.execute(s2); }));
                    } else {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.baglantiYok), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                // Case 3 example: Sonuc_Kod 1 clears eski, yeni and yeniT and then toasts
                // Sonuc_Ack; 0 toasts it without clearing; any other HTTP status toasts the
                // connection message.
                if (this.statusCode == 200) {
                    String message;
                    int error = 0;
                    try {
                        final JSONObject jObj = new JSONObject(result.toString());
                        error = Integer.parseInt(jObj.getString("Sonuc_Kod"));
                        message = jObj.getString("Sonuc_Ack");
                    } catch (final JSONException e5) {
                        e5.printStackTrace();
                        // If parsing fails, message becomes "" and error stays 0, so the else
                        // branch runs.
                        message = "";
                    }
                    if (error > 0) {
                        ((SifreActivity) this.activity).eski.setText("");
                        ((SifreActivity) this.activity).yeni.setText("");
                        ((SifreActivity) this.activity).yeniT.setText("");
                    } else if (error == -1001 && !this.retried) {
                        final TokenReceiver tR3 = new TokenReceiver();
                        tR3.onReceive(((SifreActivity) this.activity).getApplicationContext(),
                                new Intent(((SifreActivity) this.activity).getApplicationContext(), LoadingDialog.class));
                        final String[] s3 = new String[3];
                        s3[0] = "https://api.payments.example/M/BK/MTD008";
                        s3[1] = ((SifreActivity) this.activity).eski.getText().toString();
                        s3[2] = ((SifreActivity) this.activity).yeni.getText().toString();
                        final ParamRequestTask retry = new ParamRequestTask((SifreActivity) this.activity, 3);
                        retry.retried = true;
                        retry.execute(s3);
                    } else {
                        Toast.makeText(((SifreActivity) this.activity).getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                    // A success shows its message here; the else branch above shows the others.
                    if (error > 0) Toast.makeText(((SifreActivity) this.activity).getApplicationContext(), message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(((SifreActivity) this.activity).getApplicationContext(), ((SifreActivity) this.activity).getString(R.string.baglantiYok), Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }
}
