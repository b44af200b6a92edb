/*
 * Fetches the fee for a transfer amount off the main thread and writes it back to
 * TransferActivity. doInBackground sends the URL and amount with the token, customer number,
 * product type and device fields, and keeps the HTTP status and message. onPostExecute parses
 * Sonuc_Kod; a positive code stores the total and sets the commission and fee labels. A -1001
 * reply refreshes the token and runs one new task with the same amount, and other outcomes show a
 * toast.
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.HttpRequest;
import tr.com.jalvelix.android.Helper.LoadingDialog;
import tr.com.jalvelix.android.Helper.TokenReceiver;
import app.util.AppUtils;

public final class FeeQueryTask extends AsyncTask<String, Void, String> {

    /**
     * Status message of the request, shown as the toast when the status is not 200.
     */
    public String lastMessage = "";
    /**
     * The amount as sent, kept so handleResult adds the same value to the total and the retry
     * resends it.
     */
    public String amount = "";
    /** Set on the task that retries a -1001 reply; a second -1001 shows its message instead. */
    public boolean retried;
    public int statusCode = 0;
    public final LoadingDialog progress;
    public final TransferActivity activity;

    public FeeQueryTask(TransferActivity activity) {
        this.progress = new LoadingDialog();
        this.activity = activity;
    }

    /**
     * params[0] is the URL and params[1] the amount. An exception from execute is printed and not
     * rethrown, so statusCode and lastMessage take whatever HttpRequest holds afterwards.
     */
    private String request(String... params) {
        amount = params[1];
        HttpRequest httpRequest = new HttpRequest(params[0]);
        httpRequest.context = activity.getApplicationContext();
        httpRequest.addParam("TKN", activity.globals.token);
        httpRequest.addParam("KN", activity.globals.customerNo);
        httpRequest.addParam("Tutar", params[1]);
        httpRequest.addParam("Tip", activity.urunId);
        httpRequest.addParam("M_Adi", "Acme");
        httpRequest.addParam("M_UID", activity.globals.deviceUid);
        httpRequest.addParam("M_Tip", "Android");
        try {
            httpRequest.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.statusCode = httpRequest.statusCode;
        this.lastMessage = httpRequest.statusMessage;
        return httpRequest.responseBody.trim();
    }

    private void handleResult(String body) {
        progress.dismiss();
        if (statusCode == 200) {
            // If the body does not parse, code stays 0 and message is empty, so the final else
            // shows an empty toast.
            int code = 0;
            JSONObject json = null;
            String message;
            try {
                json = new JSONObject(body.toString());
                code = json.getInt("Sonuc_Kod");
                message = json.getString("Sonuc_Ack");
            } catch (JSONException ex) {
                ex.printStackTrace();
                message = "";
            }
            if (code > 0) {
                try {
                    // The total is the fee IU, with its comma turned into a dot, plus the amount
                    // sent. For example, IU "2,50" and amount "100" give 102.5.
                    activity.toplamTutar = AppUtils.parseDoubleOrZero(json.getString("IU").replace(',', '.'));
                    // This uses the amount that was sent with the request.
                    activity.toplamTutar += AppUtils.parseDoubleOrZero(amount);
                    activity.setKomisyonUcret(json.getString("KU") + " TL");
                    activity.setIslemUcret(json.getString("IU") + " TL");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            } else if (code == -1001 && !retried) {
                TokenReceiver tokenReceiver = new TokenReceiver();
                tokenReceiver.onReceive(activity.getApplicationContext(),
                        new Intent(activity.getApplicationContext(),
                                LoadingDialog.class));
                // The retry task reads activity.globals.token when its own doInBackground runs.
                FeeQueryTask task = new FeeQueryTask(activity);
                task.retried = true;
                String url = "https://api.acmepay.example/M/BK/MTD011";
                task.execute(
                        new String[]{url, amount});
            } else {
                Toast.makeText(activity.getBaseContext(), message, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity.getBaseContext(), lastMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final String doInBackground(String... params) {
        return request(params);
    }

    @Override
    public final void onPostExecute(String result) {
        handleResult(result);
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        // The dialog is shown, handed dismissDelayed, and dismissed again at the start of
        // handleResult.
        progress.show(activity);
        progress.dismissDelayed();
    }
}
