/*
 * Runs the top-up screen's two card-load requests off the main thread. Mode 0 asks MTD017 for the
 * commission and total on an amount; mode 1 submits the card to MTD019 and, on success, starts
 * GuvenliYukle. doInBackground builds and sends the form through request, and onPostExecute passes
 * the body to handleResponse, which reads Sonuc_Kod and Sonuc_Ack from JSON and updates the
 * activity. A -1001 code on the first try calls TokenReceiver and runs one new task with retried
 * set; a -1001 on that task falls through to the Snackbar.
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.os.AsyncTask;

import app.net.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.jalvelix.android.Helper.LoadingDialog;
import tr.com.jalvelix.android.Helper.TokenReceiver;

import com.google.android.material.snackbar.Snackbar;

// 0 = commission query for the load amount
// 1 = card load request, continued on the secure page
public final class PaymentTask extends AsyncTask<String, Void, String> {
    public final YukleActivity activity;
    /**
     * Any value other than 0 takes the default branch in each switch, so it behaves as mode 1.
     */
    public int mode;
    /**
     * Stays 0 until request copies the HTTP status in. handleResponse acts only on 200; for any
     * other status it just closes the dialog.
     */
    public int responseCode = 0;
    /** Set on the task that retries a -1001 reply; a second -1001 shows its message instead. */
    public boolean retried;
    /** The parameters as sent; the top-up's -1001 retry sends them again. */
    public String[] args;

    public PaymentTask(YukleActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public PaymentTask(YukleActivity activity, int mode, int ignored) {
        // Folds every mode except 1 into 0: for example, 2 becomes 0 and 1 stays 1. The third
        // argument is unused.
        this(activity, mode != 1 ? 0 : 1);
    }

    public final String request(String... params) {
        HttpRequest request;
        YukleActivity a = this.activity;
        this.args = params;
        switch (mode) {
            case 0: {
                // params[0] is the URL, and params[1..3] go out as KKN, T and Tutar. The token,
                // customer number and device id come from the activity's globals.
                request = new HttpRequest(params[0]);
                request.context = a.getApplicationContext();
                request.addParam("TKN", a.globals.token);
                request.addParam("KN", a.globals.customerNo);
                request.addParam("KKN", params[1]);
                request.addParam("T", params[2]);
                request.addParam("Tutar", params[3]);
                request.addParam("M_Adi", "ExampleCo");
                request.addParam("M_UID", a.globals.deviceUid);
                request.addParam("M_Tip", "Android");

                try {
                    request.execute();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                responseCode = request.statusCode;
                return request.responseBody.trim();
            }
            default: {
                // params[1..6] map in order to card number, amount, holder, expiry month, expiry
                // year and CVC, matching the array YukleClickListener builds.
                request = new HttpRequest(params[0]);
                request.context = a.getApplicationContext();
                request.addParam("TKN", a.globals.token);
                request.addParam("KN", a.globals.customerNo);
                request.addParam("KK_No", params[1]);
                request.addParam("Tutar", params[2]);
                request.addParam("KK_Sahibi", params[3]);
                request.addParam("KK_SK_Ay", params[4]);
                request.addParam("KK_SK_Yil", params[5]);
                request.addParam("KK_CVC", params[6]);
                request.addParam("M_Adi", "ExampleCo");
                request.addParam("M_UID", a.globals.deviceUid);
                request.addParam("M_Tip", "Android");

                try {
                    request.execute();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                responseCode = request.statusCode;
                return request.responseBody.trim();
            }
        }
    }

    public final void handleResponse(String s) {
        YukleActivity a = this.activity;
        switch (mode) {
            case 0: {
                // Closes the progress dialog shown in onPreExecute before any result is handled.
                a.serviceDialog.dismiss();
                if (responseCode == 200) {
                    int Sonuc_Kod = 0;
                    String Sonuc_Ack = "";
                    JSONObject json = null;

                    try {
                        json = new JSONObject(s.toString());
                        Sonuc_Kod = json.getInt("Sonuc_Kod");
                        Sonuc_Ack = json.getString("Sonuc_Ack");
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Any positive code counts as success. Each display field is filled from the
                    // reply, with a TL or % mark added.
                    if (Sonuc_Kod > 0) {
                        try {
                            a.komisyon2.setText(json.getString("Komisyon_Tutar") + " TL");
                            a.toplam2.setText(json.getString("Toplam_Tutar") + " TL");
                            a.oran2.setText("%" + json.getString("Komisyon_Oran"));
                            a.yukleme2.setText(json.getString("Tutar") + " TL");
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else if (Sonuc_Kod == -1001 && !retried) {
                        new TokenReceiver().onReceive(a.getApplicationContext(), new Intent(a.getApplicationContext(), LoadingDialog.class));
                        PaymentTask retry = new PaymentTask(a, 0);
                        retry.retried = true;
                        // This retry rebuilds its parameters from the current screen fields and
                        // taksit_oran rather than from args, so any edits made in the meantime are
                        // sent.
                        retry.execute(new String[]{"https://api.payservice.example/M/BK/MTD017", a.kartNo.getText().toString(), a.taksit_oran, a.tutar.getText().toString()});
                    }
                    else
                        Snackbar.make(a.tutar, Sonuc_Ack, Snackbar.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                a.serviceDialog.dismiss();
                if (responseCode == 200) {
                    int Sonuc_Kod = 0;
                    String Sonuc_Ack = "";
                    JSONObject json = null;

                    try {
                        json = new JSONObject(s.toString());
                        Sonuc_Kod = json.getInt("Sonuc_Kod");
                        Sonuc_Ack = json.getString("Sonuc_Ack");
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (Sonuc_Kod > 0) {
                        try {
                            // Both values are stored on the shared globals before GuvenliYukle
                            // starts with request code 1. If either key is missing, the exception
                            // is printed and the activity still starts.
                            a.globals.transactionId = json.getString("Islem_ID");
                            a.globals.secureUrl = json.getString("UCD_URL");
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }

                        a.startActivityForResult(new Intent(a.getApplicationContext(), GuvenliYukle.class), 1);
                    }
                    else if (Sonuc_Kod == -1001 && !retried) {
                        new TokenReceiver().onReceive(a.getApplicationContext(), new Intent(a.getApplicationContext(), LoadingDialog.class));
                        PaymentTask retry = new PaymentTask(a, 1);
                        retry.retried = true;
                        // the same card and amount as this request sent
                        retry.execute(new String[]{"https://api.payservice.example/M/BK/MTD019", args[1], args[2], args[3], args[4], args[5], args[6]});
                    }
                    else
                        Snackbar.make(a.tutar, Sonuc_Ack, Snackbar.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    public final String doInBackground(String... params) {
        switch (mode) {
            case 0:
                // Both modes take the same path, because request itself switches on mode.
                return request(params);
            default: return request(params);
        }
    }

    @Override
    public final void onPostExecute(String result) {
        switch (mode) {
            case 0:
                // Runs on the main thread, so handleResponse can update the activity's views
                // directly.
                handleResponse(result);
                break;
            default:
                handleResponse(result);
        }
    }

    @Override
    public final void onPreExecute() {
        YukleActivity a = activity;
        switch (mode) {
            case 0:
                super.onPreExecute();
                // dismissDelayed is also called here, and handleResponse dismisses the dialog
                // again once the reply arrives.
                a.serviceDialog.show(a);
                a.serviceDialog.dismissDelayed();
                break;
            default:
                super.onPreExecute();
                a.serviceDialog.show(a);
                a.serviceDialog.dismissDelayed();
        }
    }
}
