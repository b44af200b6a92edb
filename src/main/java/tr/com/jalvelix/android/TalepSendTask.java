/*
 * Sends a payment request to the web service off the UI thread. onPreExecute shows a loading
 * dialog and copies the description, date and amount from the form. doInBackground posts these
 * with the session token, customer number, the GSM and payer code passed as parameters, and device
 * fields. onPostExecute reads the result code and then clears the form, refreshes the token and
 * sends once more, or shows the service's message. Fields written in one phase are read in a later
 * one, and like any AsyncTask an instance executes only once.
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import app.net.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.LoadingDialog;
import tr.com.jalvelix.android.Helper.TokenReceiver;

public final class TalepSendTask extends AsyncTask<String, Void, String> {
    public final TalepActivity activity;
    public String amount;
    public String date;
    public String description;
    public final LoadingDialog progress;
    /**
     * Copied from the HttpRequest after the call; onPostExecute treats any value but 200 as no
     * connection.
     */
    public int statusCode;
    public String gsm;
    public String payerCode;

    /** Set on the task that retries a -1001 reply; a second -1001 shows its message instead. */
    public boolean retried;

    public TalepSendTask(final TalepActivity activity) {
        this.statusCode = 0;
        this.progress = new LoadingDialog();
        this.gsm = "";
        this.payerCode = "";
        this.activity = activity;
    }

    @Override
    public final String doInBackground(final String... params) {
        // params must hold the URL, GSM and payer code in that order; the last two are kept so a
        // retry can resend them.
        this.gsm = params[1];
        this.payerCode = params[2];
        final HttpRequest httpRequest = new HttpRequest(params[0]);
        httpRequest.context = this.activity.getApplicationContext();
        httpRequest.addParam("TKN", AppGlobals.getInstance().token);
        httpRequest.addParam("KN", AppGlobals.getInstance().customerNo);
        httpRequest.addParam("BGSM", params[1]);
        httpRequest.addParam("BEPO", params[2]);
        httpRequest.addParam("BADS", "");
        httpRequest.addParam("BA", this.description);
        httpRequest.addParam("OGT", this.date);
        httpRequest.addParam("Tutar", this.amount);
        AppGlobals.getInstance().getClass();
        httpRequest.addParam("M_Adi", "Turmob");
        httpRequest.addParam("M_UID", AppGlobals.getInstance().deviceUid);
        httpRequest.addParam("M_Tip", "Android");
        // A failing request is only logged, and the body and status read next still come from the
        // same HttpRequest object.
        try {
            httpRequest.execute();
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
        final String response = httpRequest.responseBody.trim();
        this.statusCode = httpRequest.statusCode;
        return response;
    }

    @Override
    public final void onPostExecute(final String result) {
        this.progress.dismiss();
        if (this.statusCode == 200) {
            // If JSON parsing fails, code stays 0 and message stays empty, which leads to the final
            // branch.
            int code = 0;
            String message = "";
            try {
                final JSONObject jsonObject = new JSONObject(result.toString());
                // The result code arrives as a string and is parsed to int, so "1" counts as
                // success below and "-1001" as an expired token.
                code = Integer.parseInt(jsonObject.getString("Sonuc_Kod"));
                message = jsonObject.getString("Sonuc_Ack");
            }
            catch (final JSONException ex) {
                ex.printStackTrace();
            }
            // Any positive code counts as success, and the whole form, including the confirmation
            // box, is reset for a new request.
            if (code > 0) {
                Toast.makeText(this.activity.getApplicationContext(), "Ödeme Talebiniz Alındı.", Toast.LENGTH_SHORT).show();
                this.activity.checkBox.setChecked(false);
                this.activity.tarih.setText("");
                this.activity.tutar.setText("");
                this.activity.aciklama.setText("");
                this.activity.posta.setText("");
            }
            else if (code == -1001 && !retried) {
                // session token expired: refresh it and send the request again
                new TokenReceiver().onReceive(this.activity.getApplicationContext(), new Intent(this.activity.getApplicationContext(), LoadingDialog.class));
                // The retry's onPreExecute reads description, date and amount again from the form,
                // which this branch leaves untouched. A -1001 reply to the retry shows its message.
                final TalepSendTask retry = new TalepSendTask(this.activity);
                retry.retried = true;
                this.activity.globals.getClass();
                retry.execute(new String[] { "https://epws.param.com.tr/M/BK/MTD003", this.gsm, this.payerCode });
            }
            else {
                Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
            }
        }
        else {
            // Any status other than 200 shows the no-connection string, whatever the body says.
            Toast.makeText(this.activity, this.activity.getString(R.string.baglantiYok), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        this.progress.show(this.activity);
        this.progress.dismissDelayed();
        // Form values are read here, on the UI thread, because doInBackground runs on a worker
        // thread and must not touch views.
        this.description = this.activity.aciklama.getText().toString();
        this.date = this.activity.tarih.getText().toString();
        this.amount = this.activity.tutar.getText().toString();
    }
}
