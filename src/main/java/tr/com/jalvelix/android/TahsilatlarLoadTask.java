/*
 * Loads the list of tahsilatlar for a date range and shows it in TahsilatlarimActivity.
 * doInBackground posts the token, customer number and the two dates from strings[1] and
 * strings[2], keeping the dates and HTTP status in fields. onPostExecute reads them on the main
 * thread and writes the dates back into the baslangic and bitis views. It then fills the list,
 * retries once after a -1001 reply, or shows the empty state or a message. Each task instance
 * shows its own loading dialog during the request.
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.ReportAdapter;
import app.net.HttpRequest;
import parser.ReportListParser;
import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.LoadingDialog;
import tr.com.jalvelix.android.Helper.TokenReceiver;

public final class TahsilatlarLoadTask extends AsyncTask<String, Void, String> {
    public final TahsilatlarimActivity activity;
    public final LoadingDialog loadingHelper = new LoadingDialog();
    /**
     * Kept so onPostExecute can redisplay the range and a retry can resend it.
     */
    public String startDate = "";
    public String endDate = "";
    public int statusCode = 0;
    /** Set on the task that retries a -1001 reply; a second -1001 shows its message instead. */
    public boolean retried;

    public TahsilatlarLoadTask(TahsilatlarimActivity activity) {
        this.activity = activity;
    }

    @Override
    public String doInBackground(String... strings) {
        startDate = strings[1];
        endDate = strings[2];
        HttpRequest httpRequest = new HttpRequest(strings[0]);

        // Context olarak getApplicationContext() kullanıldı
        httpRequest.context = activity.getApplicationContext();

        httpRequest.addParam("TKN", AppGlobals.getInstance().token);
        // KN is taken from AppGlobals.customerNo, which a successful login fills, not from the
        // task arguments.
        httpRequest.addParam("KN", AppGlobals.getInstance().customerNo);
        httpRequest.addParam("BAT", strings[1]);
        httpRequest.addParam("BIT", strings[2]);
        httpRequest.addParam("M_Adi", "Turmob");
        httpRequest.addParam("M_UID", AppGlobals.getInstance().deviceUid);
        httpRequest.addParam("M_Tip", "Android");

        try {
            httpRequest.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String responseBody = httpRequest.responseBody;
        statusCode = httpRequest.statusCode;

        return responseBody.trim();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        loadingHelper.show(activity);
        loadingHelper.dismissDelayed();
    }

    @Override
    public void onPostExecute(String response) {
        loadingHelper.dismiss();
        String sonuc_ack = "";
        int sonuc_kod = 0;

        JSONObject json = null;
        if (statusCode == 200) {
            try {
                json = new JSONObject(response.toString());
                sonuc_kod = Integer.parseInt(json.getString("Sonuc_Kod"));
                sonuc_ack = json.getString("Sonuc_Ack");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The date views are updated on every 200 reply, including one that reports an error.
            activity.baslangic.setText(startDate);
            activity.bitis.setText(endDate);

            if (sonuc_kod > 0)
            {
                try {
                    // The L array becomes a new list and adapter; if this throws, the previous
                    // tahsilatlar and adapter stay in place and the check below uses them.
                    JSONArray array = json.getJSONArray("L");
                    activity.tahsilatlar = ReportListParser.parseList(array);
                    activity.tahsilatAdapter = new ReportAdapter(activity, activity.tahsilatlar);
                    activity.tahsilatListview.setAdapter(activity.tahsilatAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // tahsilatlar must be non-null here; a non-empty list hides tahsilatYok and shows
                // the list view, and an empty one does the reverse.
                if (activity.tahsilatlar.items.size() > 0) {
                    activity.tahsilatYok.setVisibility(View.GONE);
                    activity.tahsilatListview.setVisibility(View.VISIBLE);
                } else {
                    activity.tahsilatYok.setVisibility(View.VISIBLE);
                    activity.tahsilatListview.setVisibility(View.GONE);
                }

                // UiTask 4 runs 250 ms later on the activity's handler and receives this task.
                activity.handler.postDelayed(new UiTask(4, this), 250);

            } else if (sonuc_kod == -1001 && !retried) // TOKEN SüRESİ DOLMUş YENİ TOKEN ALINMASI GEREKİYOR
            {
                TokenReceiver tokenReceiver = new TokenReceiver();
                tokenReceiver.onReceive(activity.getApplicationContext(), new Intent(activity.getApplicationContext(), LoadingDialog.class));
                TahsilatlarLoadTask tahsilatLoadTask = new TahsilatlarLoadTask(activity);
                tahsilatLoadTask.retried = true;
                tahsilatLoadTask.execute("https://service.example/M/BK/MTD005", startDate, endDate);

            } else {
                loadingHelper.dismiss();
                // On an error reply, including one that failed to parse, an empty list gets the
                // empty-state view and an adapter refresh, while a non-empty list keeps its rows
                // and shows Sonuc_Ack as a toast. The message therefore appears only when earlier
                // rows are on screen.
                if (activity.tahsilatlar.items.size() == 0) {
                    activity.tahsilatYok.setVisibility(View.VISIBLE);
                    activity.tahsilatListview.setVisibility(View.GONE);
                    activity.tahsilatlar.items.clear();
                    activity.tahsilatAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(activity.getBaseContext(), sonuc_ack,
                            Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.baglantiYok), Toast.LENGTH_LONG).show();
        }

    }
}
