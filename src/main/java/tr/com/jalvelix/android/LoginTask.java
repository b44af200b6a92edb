/*
 * Runs the two login steps for GirisActivity off the main thread and applies the reply on it.
 * doInBackground hands the arguments to sendRequest, which posts the form for the current mode and
 * leaves the HTTP status in httpStatus. onPostExecute passes the trimmed body to handleResponse,
 * which reads that status. A successful first step stores the GSM number and calls alert_click,
 * and a successful second step fills the AppGlobals session and opens Main2Activity. State is
 * shared through the activity: tut keeps the password for retries, otp_data and kod feed the
 * second step, and serviceDialog spans each request.
 */
package tr.com.jalvelix.android;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.HttpRequest;
import app.util.AppUtils;
import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.LoadingDialog;
import tr.com.jalvelix.android.Helper.TokenReceiver;

/**
 * Mode 0 sends the card number and password (ADM). Any other mode sends the OTP code together with
 * activity.otp_data. Parameters are URL, token, card number, then the password or code; the token
 * sent is the one AppGlobals holds when the request runs.
 */
public final class LoginTask extends AsyncTask<String, Void, String> {
    public final GirisActivity activity;
    /**
     * Selects both the request and the reply handling; 0 is the password step, and any other
     * value, negatives included, is the OTP step.
     */
    public int mode = 0;
    /**
     * Written by sendRequest on the background thread and read by handleResponse; AsyncTask makes
     * that write visible to onPostExecute.
     */
    public int httpStatus = 0;
    /** Set on the task that retries a -1001 reply; a second -1001 shows its message instead. */
    public boolean retried;

    public LoginTask(GirisActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * The third argument is not used.
     */
    public LoginTask(GirisActivity activity, int mode, int unused) {
        this(activity, mode);
    }

    /**
     * Builds one HttpRequest per call with the form fields of the mode, runs it synchronously on
     * the calling thread and returns the trimmed body; strings[1] is never read, because the token
     * comes from AppGlobals.
     */
    public final String sendRequest(String... strings) {
        String result = "";

        switch (mode) {
            case 0:
                // Keeps the password on the activity so the -1001 retry in handleResponse can
                // resend it without the original arguments.
                activity.tut = strings[3];
                HttpRequest httpRequest = new HttpRequest(strings[0]);

                httpRequest.context = activity.getApplicationContext();

                httpRequest.addParam("TKN", AppGlobals.getInstance().token);
                httpRequest.addParam("KN", strings[2]);
                httpRequest.addParam("ADM", strings[3]);
                httpRequest.addParam("M_Adi", "Turmob");
                httpRequest.addParam("M_UID", AppGlobals.getInstance().deviceUid);
                httpRequest.addParam("M_Tip", "Android");

                // A thrown request is only printed; the body and status are then read as
                // HttpRequest left them, and handleResponse reacts to whatever status that is.
                try {
                    httpRequest.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                result = httpRequest.responseBody;
                httpStatus = httpRequest.statusCode;
                break;

            default:
                HttpRequest httpRequest2 = new HttpRequest(strings[0]);

                httpRequest2.context = activity.getApplicationContext();

                httpRequest2.addParam("TKN", AppGlobals.getInstance().token);
                httpRequest2.addParam("KN", strings[2]);
                // The OTP step sends the typed code together with otp_data, which must already be
                // set on the activity when this mode runs.
                httpRequest2.addParam("OTP_Onay_Kodu", strings[3]);
                httpRequest2.addParam("OTP_Data", activity.otp_data);
                httpRequest2.addParam("M_Adi", "Turmob");
                httpRequest2.addParam("M_UID", AppGlobals.getInstance().deviceUid);
                httpRequest2.addParam("M_Tip", "Android");

                try {
                    httpRequest2.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                result = httpRequest2.responseBody;
                httpStatus = httpRequest2.statusCode;
                break;
        }

        return result.trim();
    }

    /**
     * Runs on the main thread. Both modes read Sonuc_Kod as an integer and Sonuc_Ack as text; a
     * body that is not valid JSON leaves the code at 0, which reaches the last branch and shows an
     * empty toast. For example {"Sonuc_Kod":"-5","Sonuc_Ack":"x"} shows x as a long toast.
     */
    public final void handleResponse(String respo) {
        int sonucKod = 0;
        String sonucAck = "";
        String sonucKodText = "";
        JSONObject json = null;


        switch (mode) {
            case 0:
                activity.serviceDialog.dismiss();
                if (httpStatus == 200) {
                    try {
                        json = new JSONObject(respo);
                        sonucKodText = json.getString("Sonuc_Kod");
                        sonucKod = Integer.parseInt(sonucKodText);
                        sonucAck = json.getString("Sonuc_Ack");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (sonucKod > 0) // başarılı kullanıcı bilgileri alınmış ise
                    {
                        try {
                            // When ADM equals "1", the phone number is stored in telNo and the
                            // activity's alert_click is called; any other ADM value shows
                            // Sonuc_Ack. A missing key lands in the catch, which shows the
                            // exception text.
                            if (json.getString("ADM").equals("1")) {

                                activity.telNo = json.getString("GSM");
                                activity.alert_click();
                            } else {
                                Toast.makeText(activity, sonucAck, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    } else if (sonucKod == -1001 && !retried) // TOKEN SüRESİ DOLMUş YENİ TOKEN ALINMASI GEREKİYOR
                    {
                        // Asks for a new token, then retries mode 0 with the stored card number
                        // and tut. The retry runs after the token request (AsyncTask's serial
                        // executor), and sendRequest then reads the new token.
                        activity.tokenReceiver = new TokenReceiver();
                        // onReceive is called directly rather than through a broadcast, so it runs
                        // here on the main thread before the retry task is created.
                        activity.tokenReceiver.onReceive(activity.getApplicationContext(), new Intent(activity.getApplicationContext(), LoadingDialog.class));
                        LoginTask retry = new LoginTask(activity, 0);
                        retry.retried = true;
                        retry.execute("https://service.example/M/BK/MTD002", AppGlobals.getInstance().token, activity.kartNoShared, activity.tut);
                    } else {

                        activity.serviceDialog.dismiss();
                        Toast.makeText(activity.getBaseContext(), sonucAck,
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Any status other than 200 shows the baglantiYok string resource and leaves
                    // the form as it was.
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.baglantiYok), Toast.LENGTH_LONG).show();
                }
                break;

            default:
                activity.serviceDialog.dismiss();
                if (httpStatus == 200) {
                    try {
                        json = new JSONObject(respo);
                        sonucKodText = json.getString("Sonuc_Kod");
                        sonucKod = Integer.parseInt(sonucKodText);
                        sonucAck = json.getString("Sonuc_Ack");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (sonucKod > 0) // başarılı kullanıcı bilgileri alınmış ise
                    {
                        try {
                            // Closes the activity's bilgilendirme dialog, then toggles and hides
                            // the soft keyboard before the session fields are copied.
                            activity.bilgilendirme.dismiss();
                            InputMethodManager lManager = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            lManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                            AppUtils.hideKeyboard(activity);
                            // The user fields sit in the nested LGN object, and json is replaced
                            // by it so the reads below come from there. A missing key stops the
                            // copying at that field, leaving the later fields, loggedIn and
                            // sessionState unset.
                            json = json.getJSONObject("LGN");
                            AppGlobals.getInstance().customerNo = json.getString("KN");
                            AppGlobals.getInstance().ku_Mail = json.getString("EPOSTA");
                            AppGlobals.getInstance().ku_Adsoyad = json.getString("ADSOYAD");
                            AppGlobals.getInstance().ku_Maskeli = json.getString("KN_Mask");
                            // SGB: the previous login, shown in the main menu's header
                            AppGlobals.getInstance().previousLogin = json.getString("SGB");
                            AppGlobals.getInstance().ku_GSM = json.getString("GSM");
                            // Session start time in milliseconds since the epoch, stamped when the
                            // reply is applied.
                            AppGlobals.getInstance().lastActivityTime = new Date().getTime();
                            AppGlobals.getInstance().loggedIn = true;
                            AppGlobals.getInstance().sessionState = 1;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The start sits after the try, so Main2Activity opens even when copying
                        // the LGN fields threw.
                        Intent girisaktif = new Intent(activity.getApplicationContext(), Main2Activity.class);
                        activity.startActivity(girisaktif);

                    } else if (sonucKod == -1001 && !retried) // TOKEN SüRESİ DOLMUş YENİ TOKEN ALINMASI GEREKİYOR
                    {
                        activity.tokenReceiver = new TokenReceiver();
                        activity.tokenReceiver.onReceive(activity.getApplicationContext(), new Intent(activity.getApplicationContext(), LoadingDialog.class));
                        // The retry reads the code from the kod field as it is now, and
                        // sendRequest sends the activity's current otp_data.
                        LoginTask retry = new LoginTask(activity, 1);
                        retry.retried = true;
                        retry.execute("https://service.example/M/BK/MTD001", AppGlobals.getInstance().token, activity.kartNoShared, activity.kod.getText().toString());
                    } else {
                        Toast.makeText(activity.getBaseContext(), sonucAck,
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.baglantiYok), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Both branches call sendRequest, which does the per-mode work itself.
     */
    @Override
    public String doInBackground(String... strings) {
        String result = "";

        switch (mode) {
            case 0:
                result = sendRequest(strings);
                break;
            default:
                result = sendRequest(strings);
                break;
        }
        return result;
    }

    @Override
    public void onPreExecute() {

        // Each mode shows the activity's serviceDialog before the request and arms its delayed
        // dismissal; handleResponse also dismisses it when the reply arrives.
        switch (mode) {
            case 0:
                super.onPreExecute();
                activity.serviceDialog.show(activity);
                activity.serviceDialog.dismissDelayed();
                break;
            default:
                super.onPreExecute();
                activity.serviceDialog.show(activity);
                activity.serviceDialog.dismissDelayed();
                break;
        }
    }

    @Override
    public void onPostExecute(String s) {

        switch (mode) {
            case 0:
                handleResponse(s);
                break;
            default:
                handleResponse(s);
                break;
        }
    }
}
