/*
 * Sends one form request to the BK payment service on a background thread for one of six screens,
 * then applies the JSON reply to that screen's fields and views on the UI thread. The constructor
 * used fixes screenType, and every lifecycle method switches on it: onPreExecute shows the loading
 * dialog, doInBackground calls sendRequest, and onPostExecute calls handleResponse. sendRequest
 * copies the HTTP status code and message into the task, and handleResponse branches first on that
 * status and then on the reply's Sonuc_Kod. A Sonuc_Kod of -1001 calls TokenReceiver.onReceive
 * directly and starts a second task for the same host, flagged retried.
 */
package tr.com.jalvelix.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.SavedCardAdapter;
import app.net.HttpRequest;
import parser.CardListParser;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.CardData;
import tr.com.jalvelix.android.Helper.CardPagerAdapter;
import tr.com.jalvelix.android.Helper.LoadingDialog;
import tr.com.jalvelix.android.Helper.TokenReceiver;

// Sends the BK service request of one screen and handles its response on the UI thread.
// screenType selects the host screen; a Sonuc_Kod of -1001 refreshes the token and repeats the request
// once.
public final class PaymentRequestTask extends AsyncTask<String, Void, String> {
    public final AppCompatActivity activity; // the host Activity
    /**
     * A new LoadingDialog for each task. onPreExecute shows it on every screen but 2, and
     * handleResponse dismisses it when the reply arrives.
     */
    public final tr.com.jalvelix.android.Helper.LoadingDialog progress;
    /**
     * 0 login (GirisActivity), 1 GuvenliOdemeActivity, 2 GuvenliYukle, 3 HizliActivity, 4
     * KartSaklaActivity, 5 TanimliKartlarActivity2. Only the constructors set it. A value no case
     * names falls into the default and trailing code, which casts activity to
     * TanimliKartlarActivity2.
     */
    public int screenType;
    /**
     * The status message from HttpRequest, written by sendRequest on the background thread.
     * handleResponse shows it in a toast when httpStatus is not 200.
     */
    public String message;
    /**
     * Starts at 0 and is copied from req.statusCode after every request, even one whose execute
     * threw. As a result, handleResponse takes its non-200 branch whenever 200 was not stored.
     */
    public int httpStatus;
    /** Set on the task that retries a -1001 reply; a -1001 reply to it takes the other codes' branch. */
    public boolean retried;

    // --- constructors: two per screen, screenType set per screen ---
    public PaymentRequestTask(GuvenliYukle host, int unused) { this(host); this.screenType = 2; }
    /**
     * Each one-argument constructor sets all the state, including the two final fields. The
     * int-taking form delegates to it and sets the same screenType again, so its second argument
     * has no effect.
     */
    public PaymentRequestTask(GuvenliYukle host) { this.screenType = 2; this.activity = host; this.message = ""; this.httpStatus = 0; this.progress = new tr.com.jalvelix.android.Helper.LoadingDialog(); }

    public PaymentRequestTask(GuvenliOdemeActivity host, int unused) { this(host); this.screenType = 1; }
    public PaymentRequestTask(GuvenliOdemeActivity host) { this.screenType = 1; this.activity = host; this.message = ""; this.httpStatus = 0; this.progress = new tr.com.jalvelix.android.Helper.LoadingDialog(); }

    /**
     * 5 matches no case label. It is served by the default branches and by the code after each
     * switch.
     */
    public PaymentRequestTask(TanimliKartlarActivity2 host, int unused) { this(host); this.screenType = 5; }
    public PaymentRequestTask(TanimliKartlarActivity2 host) { this.screenType = 5; this.activity = host; this.message = ""; this.httpStatus = 0; this.progress = new tr.com.jalvelix.android.Helper.LoadingDialog(); }

    public PaymentRequestTask(KartSaklaActivity host, int unused) { this(host); this.screenType = 4; }
    public PaymentRequestTask(KartSaklaActivity host) { this.screenType = 4; this.activity = host; this.message = ""; this.httpStatus = 0; this.progress = new tr.com.jalvelix.android.Helper.LoadingDialog(); }

    public PaymentRequestTask(HizliActivity host, int unused) { this(host); this.screenType = 3; }
    public PaymentRequestTask(HizliActivity host) { this.screenType = 3; this.activity = host; this.message = ""; this.httpStatus = 0; this.progress = new tr.com.jalvelix.android.Helper.LoadingDialog(); }

    public PaymentRequestTask(GirisActivity host, int unused) { this(host); this.screenType = 0; }
    public PaymentRequestTask(GirisActivity host) { this.screenType = 0; this.activity = host; this.message = ""; this.httpStatus = 0; this.progress = new tr.com.jalvelix.android.Helper.LoadingDialog(); }

    @Override
    public final void onPreExecute() {
        // Every dialog shown below gets dismissDelayed straight after show, and handleResponse
        // dismisses it again once the reply is handled.
        super.onPreExecute();
        switch (screenType) {
            case 0: {
                // login: show progress while the login request runs
                this.progress.show((GirisActivity) activity);
                this.progress.dismissDelayed();
                break;
            }
            case 1: {
                this.progress.show((GuvenliOdemeActivity) activity);
                this.progress.dismissDelayed();
                break;
            }
            case 2: {
                // payment status polling: no progress dialog shown
                break;
            }
            case 3: {
                // quick card list: skip the dialog once an earlier request has been answered
                if (!((HizliActivity) activity).servisCember) {
                    this.progress.show((HizliActivity) activity);
                    this.progress.dismissDelayed();
                }
                break;
            }
            case 4: {
                this.progress.show((KartSaklaActivity) activity);
                this.progress.dismissDelayed();
                break;
            }
            // Covers screenType 5 and any value not named above, so the host must be a
            // TanimliKartlarActivity2.
            default: {
                this.progress.show((TanimliKartlarActivity2) activity);
                this.progress.dismissDelayed();
                break;
            }
        }
    }

    @Override
    public final String doInBackground(String... params) {
        // Every branch calls sendRequest, which switches on screenType again. The params array is
        // passed through unchanged, so its slot layout must be the one sendRequest reads for this
        // screen.
        switch (screenType) {
            case 0: return sendRequest(params);
            case 1: return sendRequest(params);
            case 2: return sendRequest(params);
            case 3: return sendRequest(params);
            case 4: return sendRequest(params);
            default: return sendRequest(params);
        }
    }

    @Override
    public final void onPostExecute(String result) {
        // Runs on the UI thread, and every branch hands the trimmed body to handleResponse.
        switch (screenType) {
            case 0: handleResponse(result); break;
            case 1: handleResponse(result); break;
            case 2: handleResponse(result); break;
            case 3: handleResponse(result); break;
            case 4: handleResponse(result); break;
            default: handleResponse(result); break;
        }
    }

    // --- dispatch sendRequest ---
    public final String sendRequest(String... p) {
        // p[0] is the endpoint in every branch. Each branch adds TKN, KN and the M_Adi, M_UID and
        // M_Tip device fields, runs the request, copies status code and message into this task and
        // returns the trimmed body.
        switch (screenType) {
            case 0: { // GirisActivity: login
                // All eight login slots come from the caller: p[1] token, p[2] customer number,
                // p[3] password, p[4] push id, p[5] app title, p[6] device id, p[7] platform. The
                // -1001 retry in handleResponse builds this same layout.
                HttpRequest req = new HttpRequest(p[0]);
                req.context = ((GirisActivity) activity).getApplicationContext();
                req.addParam("TKN", p[1]);
                req.addParam("KN", p[2]);
                req.addParam("PW", p[3]);
                req.addParam("PUSH", p[4]);
                req.addParam("M_Adi", p[5]);
                req.addParam("M_UID", p[6]);
                req.addParam("M_Tip", p[7]);
                // An exception from execute is only printed. The body, message and status are
                // still read afterwards, so handleResponse decides by what HttpRequest holds at
                // that point.
                try { req.execute(); } catch (Exception e) { e.printStackTrace(); }
                String response = req.responseBody;
                this.message = req.statusMessage;
                this.httpStatus = req.statusCode;
                // Surrounding whitespace is stripped before the body reaches the JSON parser in
                // handleResponse.
                return response.trim();
            }
            case 1: { // GuvenliOdemeActivity: add card
                // p[1] to p[5] are holder, card number, expiry month, expiry year and card name.
                // The retry in handleResponse fills them from the host's fields in that order.
                HttpRequest req = new HttpRequest(p[0]);
                req.context = ((GuvenliOdemeActivity) activity).getApplicationContext();
                // The token and customer number are read from AppGlobals when the task runs, not
                // passed in. A retry started after the token refresh therefore sends whatever
                // token holds at that moment.
                req.addParam("TKN", AppGlobals.getInstance().token);
                req.addParam("KN", AppGlobals.getInstance().customerNo);
                req.addParam("ADS", p[1]);   // card holder
                req.addParam("KKN", p[2]);   // card number
                req.addParam("KSA", p[3]);   // expiry month
                req.addParam("KSY", p[4]);   // expiry year
                req.addParam("KAD", p[5]);   // card name
                req.addParam("M_Adi", AppGlobals.getInstance().appTitle);
                req.addParam("M_UID", AppGlobals.getInstance().deviceUid);
                req.addParam("M_Tip", "Android");
                try { req.execute(); } catch (Exception e) { e.printStackTrace(); }
                String response = req.responseBody;
                this.message = req.statusMessage;
                this.httpStatus = req.statusCode;
                return response.trim();
            }
            case 2: { // GuvenliYukle: payment status poll
                // Only p[0] is read. Islem_ID comes from AppGlobals.transactionId, so every poll
                // and its retry ask about the same stored transaction.
                HttpRequest req = new HttpRequest(p[0]);
                req.context = ((GuvenliYukle) activity).getApplicationContext();
                req.addParam("TKN", AppGlobals.getInstance().token);
                req.addParam("KN", AppGlobals.getInstance().customerNo);
                req.addParam("Islem_ID", AppGlobals.getInstance().transactionId);
                req.addParam("M_Adi", AppGlobals.getInstance().appTitle);
                req.addParam("M_UID", AppGlobals.getInstance().deviceUid);
                req.addParam("M_Tip", "Android");
                try { req.execute(); } catch (Exception e) { e.printStackTrace(); }
                String response = req.responseBody;
                this.message = req.statusMessage;
                this.httpStatus = req.statusCode;
                return response.trim();
            }
            case 3: { // HizliActivity: get quick card list
                // Only p[0] is read, and the rest comes from AppGlobals.
                HttpRequest req = new HttpRequest(p[0]);
                req.context = ((HizliActivity) activity).getApplicationContext();
                req.addParam("TKN", AppGlobals.getInstance().token);
                req.addParam("KN", AppGlobals.getInstance().customerNo);
                req.addParam("M_Adi", AppGlobals.getInstance().appTitle);
                req.addParam("M_UID", AppGlobals.getInstance().deviceUid);
                req.addParam("M_Tip", "Android");
                try { req.execute(); } catch (Exception e) { e.printStackTrace(); }
                String response = req.responseBody;
                this.message = req.statusMessage;
                this.httpStatus = req.statusCode;
                return response.trim();
            }
            case 4: { // KartSaklaActivity: save new card to server
                // Token, customer number and device id come from host.globals, but the app title
                // comes from AppGlobals.getInstance(). In this branch p[5] is the CVC, sent as
                // KCVC, where case 1 sends the card name.
                HttpRequest req = new HttpRequest(p[0]);
                KartSaklaActivity host = (KartSaklaActivity) activity;
                req.context = host.getApplicationContext();
                req.addParam("TKN", host.globals.token);
                req.addParam("KN", host.globals.customerNo);
                req.addParam("ADS", p[1]);   // card holder
                req.addParam("KKN", p[2]);   // card number
                req.addParam("KSA", p[3]);   // expiry month
                req.addParam("KSY", p[4]);   // expiry year
                req.addParam("KCVC", p[5]);  // cvv
                req.addParam("M_Adi", AppGlobals.getInstance().appTitle);
                req.addParam("M_UID", host.globals.deviceUid);
                req.addParam("M_Tip", "Android");
                try { req.execute(); } catch (Exception e) { e.printStackTrace(); }
                String response = req.responseBody;
                this.message = req.statusMessage;
                this.httpStatus = req.statusCode;
                return response.trim();
            }
        }
        // screenType 5: TanimliKartlarActivity2 card list
        HttpRequest req = new HttpRequest(p[0]);
        req.context = ((TanimliKartlarActivity2) activity).getApplicationContext();
        req.addParam("TKN", AppGlobals.getInstance().token);
        req.addParam("KN", AppGlobals.getInstance().customerNo);
        req.addParam("M_Adi", AppGlobals.getInstance().appTitle);
        req.addParam("M_UID", AppGlobals.getInstance().deviceUid);
        req.addParam("M_Tip", "Android");
        try { req.execute(); } catch (Exception e) { e.printStackTrace(); }
        String response = req.responseBody;
        this.message = req.statusMessage;
        this.httpStatus = req.statusCode;
        return response.trim();
    }

    // --- dispatch handleResponse ---
    public final void handleResponse(String result) {
        // Runs on the UI thread. Each branch keeps code at 0 when the body cannot be parsed. On
        // every screen but 2 a positive code means success, and 0 therefore lands in the failure
        // or other-code branch.
        switch (screenType) {
            case 0: { // GirisActivity
                this.progress.dismiss();
                if (this.httpStatus == 200) {
                    // With code 0 and ack "" from a bad body, the chain below ends in the last
                    // else and toasts an empty ack.
                    int code = 0;
                    String ack = "";
                    JSONObject root = null;
                    try {
                        root = new JSONObject(result);
                        // Here the code is read leniently, so both 1 and "1" count. For example,
                        // {"Sonuc_Kod":"-1001"} yields -1001 and takes the token branch.
                        code = parseSonucKodSafe(root);
                        ack = root.optString("Sonuc_Ack", "");
                    } catch (JSONException e) {
                        Log.e("HttpAsyncTask", "Invalid JSON response", e);
                    }
                    // On success the body is parsed again for OTP_Data. A missing OTP_Data skips
                    // the BKKartNo preference write, but the SMS dialog and the SMS retriever
                    // still start.
                    if (code > 0) {
                        try {
                            root = new JSONObject(result);
                            ((GirisActivity) activity).otp_data = root.getString("OTP_Data");
                            ((GirisActivity) activity).otp_data = root.getString("OTP_Data");
                            AppGlobals.getInstance();
                            ((GirisActivity) activity).editor.putString("BKKartNo", ((GirisActivity) activity).kartNoShared);
                            ((GirisActivity) activity).editor.commit();
                        } catch (JSONException e) {
                            // Only the stack trace is kept, and the code goes on to smsDialog.
                            e.printStackTrace();
                        }
                        ((GirisActivity) activity).smsDialog();
                        ((GirisActivity) activity).startSmsRetriever();
                    } else if (code == -1001 && !retried) {
                        // token expired: get new token and retry login
                        String[] nextParams = new String[8];
                        // The retry repeats the full login. Slots 1 to 7 are filled after the
                        // token request starts; slot 1 is set again once the new token is stored.
                        nextParams[0] = "https://payments.example/M/BK/LGN";
                        ((GirisActivity) activity).tokenReceiver = new TokenReceiver();
                        ((GirisActivity) activity).tokenReceiver.onReceive(
                                ((GirisActivity) activity).getApplicationContext(),
                                new Intent(((GirisActivity) activity).getApplicationContext(), LoadingDialog.class));
                        // The new task comes from the one-argument GirisActivity constructor, so
                        // it has screenType 0 and its own dialog.
                        PaymentRequestTask next = new PaymentRequestTask((GirisActivity) activity);
                        next.retried = true;
                        nextParams[1] = AppGlobals.getInstance().token;
                        // The retry sends the stored card number, the current password field text
                        // and the push id held in the host's globals.
                        nextParams[2] = ((GirisActivity) activity).kartNoShared;
                        nextParams[3] = ((GirisActivity) activity).sifre.getText().toString();
                        nextParams[4] = ((GirisActivity) activity).globals.pushUserId;
                        nextParams[5] = AppGlobals.getInstance().appTitle;
                        // Settings.Secure.ANDROID_ID is the same device id slot that
                        // the first login sends.
                        nextParams[6] = Settings.Secure.getString(((GirisActivity) activity).getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                        nextParams[7] = "Android";
                        // The retry is the only one: a -1001 answer to it takes the other codes'
                        // branch, here and in every screen below.
                        // Queued behind the token request (serial executor), then run on the UI thread.
                        AsyncTask.SERIAL_EXECUTOR.execute(() -> activity.runOnUiThread(() -> { nextParams[1] = AppGlobals.getInstance().token; next.execute(nextParams); }));
                    } else if (ack.equals("Login ERROR")) {
                        // An ack of exactly "Login ERROR" is treated as wrong credentials and
                        // shown as a short snackbar on the giris view.
                        Snackbar.make(((GirisActivity) activity).giris, "Bilgileriniz hatal\u0131 girilmi\u015ftir. L\u00fctfen kontrol edip tekrar deneyiniz.", Snackbar.LENGTH_SHORT).show();
                    } else {
                        // Only this exact resolver error text is replaced by the baglantiYok
                        // string resource; any other ack is shown as the server sent it.
                        if (ack.equals("Unable to resolve host \"https://payments.example/M/BK/\": No address associated with hostname")) {
                            Toast.makeText(activity, ((GirisActivity) activity).getString(R.string.baglantiYok), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, ack, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // For a non-200 status the HTTP message is toasted. When it equals this fixed
                    // text, the login activity finishes instead of staying open.
                    Toast.makeText(((GirisActivity) activity).getBaseContext(), this.message, Toast.LENGTH_LONG).show();
                    if (this.message.equals("Internet ba\u011flant\u0131n\u0131z bulunmamaktad\u0131r!")) {
                        ((GirisActivity) activity).finish();
                    }
                }
                return;
            }
            case 1: { // GuvenliOdemeActivity: add card result
                this.progress.dismiss();
                if (this.httpStatus == 200) {
                    int code = 0;
                    String ack = "";
                    try {
                        // getInt and getString throw on a missing key, which leaves code 0 or ack
                        // "" and leads to the failure branch.
                        String content = result.toString();
                        JSONObject root = new JSONObject(content);
                        code = root.getInt("Sonuc_Kod");
                        ack = root.getString("Sonuc_Ack");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent resultOut = new Intent();
                    // Success and failure both return RESULT_OK and differ only in the sonucKod
                    // extra, "1" or "0". On success the server's ack, stored in dialogText, goes
                    // back as sonucAck.
                    if (code > 0) {
                        try {
                            ((GuvenliOdemeActivity) activity).dialogText = ack;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        resultOut.putExtra("sonucKod", "1");
                        resultOut.putExtra("sonucAck", ((GuvenliOdemeActivity) activity).dialogText);
                        ((GuvenliOdemeActivity) activity).setResult(Activity.RESULT_OK, resultOut);
                        ((GuvenliOdemeActivity) activity).finish();
                    } else if (code == -1001 && !retried) {
                        // The retry copies holder, number, month, year and card name from the host
                        // into slots 1 to 5. The token is not passed because sendRequest reads it
                        // from AppGlobals.
                        TokenReceiver tr = new TokenReceiver();
                        String[] nextParams = new String[6];
                        nextParams[0] = "https://payments.example/M/BK/MTD022";
                        tr.onReceive(((GuvenliOdemeActivity) activity).getApplicationContext(),
                                new Intent(((GuvenliOdemeActivity) activity).getApplicationContext(), LoadingDialog.class));
                        PaymentRequestTask next = new PaymentRequestTask((GuvenliOdemeActivity) activity);
                        next.retried = true;
                        nextParams[1] = ((GuvenliOdemeActivity) activity).kartSahibi;
                        nextParams[2] = ((GuvenliOdemeActivity) activity).kartNo;
                        nextParams[3] = ((GuvenliOdemeActivity) activity).ay;
                        nextParams[4] = ((GuvenliOdemeActivity) activity).yil;
                        nextParams[5] = ((GuvenliOdemeActivity) activity).kartAdi;
                        next.execute(nextParams);
                    } else {
                        // On failure the server's ack is not returned; the caller gets this fixed
                        // text as sonucAck.
                        resultOut.putExtra("sonucKod", "0");
                        resultOut.putExtra("sonucAck", "Kart ekleme ba\u015far\u0131s\u0131z");
                        ((GuvenliOdemeActivity) activity).setResult(Activity.RESULT_OK, resultOut);
                        ((GuvenliOdemeActivity) activity).finish();
                    }
                } else {
                    // A non-200 status only toasts the message, and the activity stays open
                    // without setting a result.
                    Toast.makeText(((GuvenliOdemeActivity) activity).getBaseContext(), this.message, Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 2: { // GuvenliYukle: payment status poll result
                // No dialog was shown for this screen, so nothing is dismissed here.
                if (this.httpStatus == 200) {
                    // Only 200 replies go on to bump the host's timer and set OdemeOnay before the
                    // code is checked. Non-200 replies are not counted toward the 90-poll limit.
                    int code = 0;
                    String ack = "";
                    try {
                        String content = result.toString();
                        JSONObject root = new JSONObject(content);
                        code = root.getInt("Sonuc_Kod");
                        ack = root.getString("Sonuc_Ack");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((GuvenliYukle) activity).timer++;
                    ((GuvenliYukle) activity).OdemeOnay = true;
                    Intent resultOut = new Intent();
                    // Code 1 succeeds and codes 2 and 4 fail, and all three stop the timer and
                    // finish. -1001 refreshes the token and polls again once. Any other code, including
                    // 0 from an unparsable body, leaves polling to go on.
                    if (code == 1) {
                        // success
                        ((GuvenliYukle) activity).zamanlayici.cancel();
                        // A missing or non-numeric Dekont_ID only prints a stack trace, and
                        // success is still reported.
                        try {
                            String content = result.toString();
                            JSONObject root = new JSONObject(content);
                            Integer.parseInt(root.getString("Dekont_ID"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        resultOut.putExtra("sonucKod", "1");
                        resultOut.putExtra("sonucAck", ack);
                        ((GuvenliYukle) activity).setResult(Activity.RESULT_OK, resultOut);
                        ((GuvenliYukle) activity).finish();
                    } else if (code == -1001 && !retried) {
                        // The retry poll passes only the endpoint, because sendRequest reads the
                        // transaction id from AppGlobals.
                        TokenReceiver tr = new TokenReceiver();
                        tr.onReceive(((GuvenliYukle) activity).getApplicationContext(),
                                new Intent(((GuvenliYukle) activity).getApplicationContext(), LoadingDialog.class));
                        PaymentRequestTask next = new PaymentRequestTask((GuvenliYukle) activity);
                        next.retried = true;
                        next.execute(new String[]{"https://payments.example/M/BK/MTD020"});
                    } else if (code == 4) {
                        ((GuvenliYukle) activity).zamanlayici.cancel();
                        // Code 4, like code 2 below, returns sonucKod "0" with the server's ack
                        // and finishes the activity.
                        resultOut.putExtra("sonucKod", "0");
                        resultOut.putExtra("sonucAck", ack);
                        ((GuvenliYukle) activity).setResult(Activity.RESULT_OK, resultOut);
                        ((GuvenliYukle) activity).finish();
                    } else if (code == 2) {
                        ((GuvenliYukle) activity).zamanlayici.cancel();
                        resultOut.putExtra("sonucKod", "0");
                        resultOut.putExtra("sonucAck", ack);
                        ((GuvenliYukle) activity).setResult(Activity.RESULT_OK, resultOut);
                        ((GuvenliYukle) activity).finish();
                    }
                    // This check runs after the code branches on every counted reply. The 90th 200
                    // reply resets timer to 0, cancels zamanlayici and hides the web view.
                    if (((GuvenliYukle) activity).timer == 90) {
                        // give up after 90 polls
                        ((GuvenliYukle) activity).timer = 0;
                        ((GuvenliYukle) activity).zamanlayici.cancel();
                        ((GuvenliYukle) activity).webView.setVisibility(View.GONE);
                        Snackbar mbar = Snackbar.make(((GuvenliYukle) activity).webView,
                                "\u0130\u015flem s\u00fcresi 180 saniyedir. S\u00fcreniz dolmu\u015ftur. Tekrar deneyin!",
                                Snackbar.LENGTH_INDEFINITE);
                        // The snackbar stays up until its Tamam action runs an
                        // ActivityFinishClickListener built with 7 and this task.
                        mbar.setAction("Tamam", new ActivityFinishClickListener(7, this));
                        ((TextView) mbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.RED);
                        mbar.show();
                    }
                } else {
                    // Only a toast is shown, and the poll count is left as it was.
                    Toast.makeText(((GuvenliYukle) activity).getBaseContext(), this.message, Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 3: { // HizliActivity: quick card list result
                this.progress.dismiss();
                // A failed HTTP status shows the baglantiYok text and logs status and body.
                // servisCember is left unset, so the next request from this screen shows the
                // dialog again.
                if (this.httpStatus != 200) {
                    Toast.makeText(((HizliActivity) activity).getApplicationContext(),
                            ((HizliActivity) activity).getString(R.string.baglantiYok), Toast.LENGTH_LONG).show();
                    Log.d("Baglanti hatasi", this.message + " " + this.httpStatus + result + "HizliAct");
                    return;
                }
                ((HizliActivity) activity).servisCember = true;
                // servisCember is set just above on every 200 reply before any parsing, so
                // onPreExecute skips the dialog for later requests from this screen.
                int code = 0;
                JSONObject root = null;
                try {
                    String content = result.toString();
                    root = new JSONObject(content);
                    // Sonuc_Kod is read as a string and parsed, so both 1 and "1" give 1.
                    code = Integer.parseInt(root.getString("Sonuc_Kod"));
                    root.getString("Sonuc_Ack");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A positive code with cards fills the pager and selects the first card as the default.
                if (code > 0 && root.optJSONArray("L").length() > 0) {
                    // After the pager is rebuilt, the first card becomes the default selection.
                    // The expiry is sliced at 0..2 and 3..5, so "08/27" gives kk_ay "08" and
                    // kk_yil "27". Any exception here is printed and keeps whatever was already
                    // set.
                    try {
                        ((HizliActivity) activity).kartlar = CardListParser.parse(root.getJSONArray("L"));
                        ((HizliActivity) activity).viewPagerAdapter.cards.clear();
                        ((HizliActivity) activity).viewPagerAdapter.cardViews.clear();
                        // Builds one CardData per parsed item, in list order, so pager position i
                        // matches kartlar.items index i.
                        for (int i = 0; i < ((HizliActivity) activity).kartlar.items.size(); i++) {
                            CardPagerAdapter ap = ((HizliActivity) activity).viewPagerAdapter;
                            String[] fields = new String[]{
                                    ((HizliActivity) activity).kartlar.items.get(i).cardName,
                                    ((HizliActivity) activity).kartlar.items.get(i).cardNumber,
                                    ((HizliActivity) activity).kartlar.items.get(i).holderName,
                                    ((HizliActivity) activity).kartlar.items.get(i).expiry,
                                    ((HizliActivity) activity).kartlar.items.get(i).guid
                            };
                            CardData card = new CardData();
                            card.cardName = fields[0];
                            card.cardNumber = fields[1];
                            card.holderName = fields[2];
                            card.expiry = fields[3];
                            card.guid = fields[4];
                            // cardViews and cards grow together, one entry each per card.
                            ap.cardViews.add(null);
                            ap.cards.add(card);
                        }
                        ((HizliActivity) activity).viewPagerAdapter.pageScale = 0.6f;
                        ((HizliActivity) activity).viewPager.setAdapter(((HizliActivity) activity).viewPagerAdapter);
                        ((HizliActivity) activity).viewPager.setupPages();
                        ((HizliActivity) activity).viewPager.setVisibility(View.VISIBLE);
                        ((HizliActivity) activity).yazi.setVisibility(View.GONE);
                        ((HizliActivity) activity).kk_no = ((HizliActivity) activity).kartlar.items.get(0).cardNumber;
                        ((HizliActivity) activity).kk_sahibi = ((HizliActivity) activity).kartlar.items.get(0).holderName;
                        ((HizliActivity) activity).kk_ay = ((HizliActivity) activity).kartlar.items.get(0).expiry.substring(0, 2);
                        ((HizliActivity) activity).kk_yil = ((HizliActivity) activity).kartlar.items.get(0).expiry.substring(3, 5);
                        ((HizliActivity) activity).guid = ((HizliActivity) activity).kartlar.items.get(0).guid;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (code == -1001 && !retried) {
                    // The retry repeats the card-list request with only the endpoint. Token and
                    // customer number come from AppGlobals when the new task runs.
                    TokenReceiver tr = new TokenReceiver();
                    tr.onReceive(((HizliActivity) activity).getApplicationContext(),
                            new Intent(((HizliActivity) activity).getApplicationContext(), LoadingDialog.class));
                    PaymentRequestTask next = new PaymentRequestTask((HizliActivity) activity);
                    next.retried = true;
                    next.execute(new String[]{"https://payments.example/M/BK/MTD023"});
                } else {
                    // Any other code, including 0 from a parse failure, and an empty list hide the
                    // pager and show yazi.
                    this.progress.dismiss();
                    ((HizliActivity) activity).viewPager.setVisibility(View.GONE);
                    ((HizliActivity) activity).yazi.setVisibility(View.VISIBLE);
                }
                return;
            }
            case 4: { // KartSaklaActivity: save card result
                this.progress.dismiss();
                if (this.httpStatus == 200) {
                    int code = 0;
                    String ack = "";
                    JSONObject root = null;
                    try {
                        String content = result.toString();
                        root = new JSONObject(content);
                        code = root.getInt("Sonuc_Kod");
                        ack = root.getString("Sonuc_Ack");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // On success UCD_URL is copied into both temp and globals.secureUrl. A missing
                    // UCD_URL is printed, and the activity below still launches.
                    if (code > 0) {
                        try {
                            ((KartSaklaActivity) activity).temp = root.getString("UCD_URL");
                            ((KartSaklaActivity) activity).globals.secureUrl = ((KartSaklaActivity) activity).temp;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // globals.secureUrl is stored before launching, and all card fields including
                        // the CVC go to GuvenliOdemeActivity as extras. Its result comes back
                        // under request code 1.
                        Context ctx = ((KartSaklaActivity) activity).getApplicationContext();
                        Intent nextIntent = new Intent(ctx, GuvenliOdemeActivity.class);
                        nextIntent.putExtra("kartSahibi", ((KartSaklaActivity) activity).kartSahibi.getText().toString());
                        nextIntent.putExtra("kartNo", ((KartSaklaActivity) activity).kartNo.getText().toString());
                        nextIntent.putExtra("ay", ((KartSaklaActivity) activity).ay.getText().toString());
                        nextIntent.putExtra("yil", ((KartSaklaActivity) activity).yil.getText().toString());
                        nextIntent.putExtra("kartAdi", ((KartSaklaActivity) activity).kartAdi.getText().toString());
                        nextIntent.putExtra("cvv", ((KartSaklaActivity) activity).cvv.getText().toString());
                        ((KartSaklaActivity) activity).startActivityForResult(nextIntent, 1);
                    } else if (code == -1001 && !retried) {
                        // Retry slots are holder (trimmed), number, month, year and CVC, which is
                        // the case 4 layout sendRequest reads. The card name field is not sent.
                        TokenReceiver tr = new TokenReceiver();
                        String[] nextParams = new String[6];
                        nextParams[0] = "https://payments.example/M/BK/MTD021";
                        tr.onReceive(((KartSaklaActivity) activity).getApplicationContext(),
                                new Intent(((KartSaklaActivity) activity).getApplicationContext(), LoadingDialog.class));
                        PaymentRequestTask next = new PaymentRequestTask((KartSaklaActivity) activity);
                        next.retried = true;
                        nextParams[1] = ((KartSaklaActivity) activity).kartSahibi.getText().toString().trim();
                        nextParams[2] = ((KartSaklaActivity) activity).kartNo.getText().toString();
                        nextParams[3] = ((KartSaklaActivity) activity).ay.getText().toString();
                        nextParams[4] = ((KartSaklaActivity) activity).yil.getText().toString();
                        nextParams[5] = ((KartSaklaActivity) activity).cvv.getText().toString();
                        next.execute(nextParams);
                    } else {
                        // A failing code shows the server's ack. Code 0 from an unparsable body
                        // shows an empty toast.
                        Toast.makeText(((KartSaklaActivity) activity).getBaseContext(), ack, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A non-200 status toasts the HTTP message.
                    Toast.makeText(((KartSaklaActivity) activity).getBaseContext(), this.message, Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
        // screenType 5: TanimliKartlarActivity2 card list
        this.progress.dismiss();
        if (this.httpStatus == 200) {
            int code = 0;
            String ack = "";
            JSONObject root = null;
            try {
                String content = result.toString();
                root = new JSONObject(content);
                // Read as a string and parsed, as on the quick card list screen.
                code = Integer.parseInt(root.getString("Sonuc_Kod"));
                ack = root.getString("Sonuc_Ack");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // On success a new SavedCardAdapter replaces the old one. The item count then decides
            // between the kartYok view and the bilgi and list views, and a NotifyAdapterRunnable
            // with 0 is posted 250 ms later.
            if (code > 0) {
                try {
                    ((TanimliKartlarActivity2) activity).kartlarModel = CardListParser.parse(root.getJSONArray("L"));
                    ((TanimliKartlarActivity2) activity).adapter = new SavedCardAdapter((TanimliKartlarActivity2) activity, ((TanimliKartlarActivity2) activity).kartlarModel);
                    ((TanimliKartlarActivity2) activity).listview.setAdapter(((TanimliKartlarActivity2) activity).adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (((TanimliKartlarActivity2) activity).kartlarModel.items.size() > 0) {
                    ((TanimliKartlarActivity2) activity).kartYok.setVisibility(View.GONE);
                    ((TanimliKartlarActivity2) activity).bilgi.setVisibility(View.VISIBLE);
                    ((TanimliKartlarActivity2) activity).listview.setVisibility(View.VISIBLE);
                } else {
                    ((TanimliKartlarActivity2) activity).kartYok.setVisibility(View.VISIBLE);
                    ((TanimliKartlarActivity2) activity).bilgi.setVisibility(View.GONE);
                    ((TanimliKartlarActivity2) activity).listview.setVisibility(View.GONE);
                }
                ((TanimliKartlarActivity2) activity).handler.postDelayed(new NotifyAdapterRunnable(this, 0), 250L);
            } else if (code == -1001 && !retried) {
                // Same endpoint and single slot as the quick card list retry.
                TokenReceiver tr = new TokenReceiver();
                tr.onReceive(((TanimliKartlarActivity2) activity).getApplicationContext(),
                        new Intent(((TanimliKartlarActivity2) activity).getApplicationContext(), LoadingDialog.class));
                PaymentRequestTask next = new PaymentRequestTask((TanimliKartlarActivity2) activity);
                next.retried = true;
                next.execute(new String[]{"https://payments.example/M/BK/MTD023"});
            } else {
                // For other codes, a model with no items shows kartYok and refreshes the adapter;
                // otherwise the server's ack is toasted and the current list stays visible. Either
                // way a NotifyAdapterRunnable with 1 follows 250 ms later.
                this.progress.dismiss();
                if (((TanimliKartlarActivity2) activity).kartlarModel.items.size() == 0) {
                    ((TanimliKartlarActivity2) activity).kartYok.setVisibility(View.VISIBLE);
                    ((TanimliKartlarActivity2) activity).bilgi.setVisibility(View.GONE);
                    ((TanimliKartlarActivity2) activity).listview.setVisibility(View.GONE);
                    ((TanimliKartlarActivity2) activity).kartlarModel.items.clear();
                    ((TanimliKartlarActivity2) activity).adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(((TanimliKartlarActivity2) activity).getBaseContext(), ack, Toast.LENGTH_LONG).show();
                }
                ((TanimliKartlarActivity2) activity).handler.postDelayed(new NotifyAdapterRunnable(this, 1), 250L);
            }
        } else {
            // A non-200 status shows the baglantiYok string, and the list views are left
            // unchanged.
            Toast.makeText(((TanimliKartlarActivity2) activity).getApplicationContext(),
                    ((TanimliKartlarActivity2) activity).getString(R.string.baglantiYok), Toast.LENGTH_LONG).show();
        }
    }

    // ===== private helpers =====

    /**
     * Reads Sonuc_Kod from the login response, whether it arrives as a number or a numeric string.
     * Returns 0 when the value cannot be parsed.
     */
    private static int parseSonucKodSafe(JSONObject root) {
        // optString turns a number into its text, so 12 and "12" both become "12", and a missing
        // key becomes "".
        String raw = root.optString("Sonuc_Kod", "");
        String norm = raw != null ? raw.trim() : null;
        try {
            // Only an optional minus followed by digits is parsed directly. For example, " -1001 "
            // is trimmed to "-1001" and returns -1001.
            if (norm != null && norm.matches("-?\\d+")) {
                return Integer.parseInt(norm);
            }
            // Any other text, such as "" or "1.5", is logged and left to optInt, which returns 0
            // for a missing key.
            int code = root.optInt("Sonuc_Kod", 0);
            Log.e("HttpAsyncTask", "Unexpected Sonuc_Kod: '" + norm + "'");
            return code;
        } catch (NumberFormatException e) {
            Log.e("HttpAsyncTask",
                    "Sonuc_Kod parse failed. value='" + norm + "'", e);
            return 0;
        }
    }
}
