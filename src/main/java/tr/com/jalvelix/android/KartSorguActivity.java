/*
 * Lets a user type a 16-digit card number and ask the server for that card's balance without
 * logging in. The button's listener checks the length and starts BalanceTask. The task posts the
 * card with the current token and device fields from AppGlobals, then writes the server's answer
 * or an error into the result text. A -1001 reply leads to one token request and one repeat of the
 * same inquiry.
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.HttpRequest;
import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.LoadingDialog;
import tr.com.jalvelix.android.Helper.TokenReceiver;

/**
 * Card inquiry, reached from the login screen's round button: a card number and a button that
 * shows that card's balance (BKY). It needs no login, only the token the login screen got.
 */
public class KartSorguActivity extends BaseActivity {

    EditText kartNo;
    Button sorgula;
    TextView sonuc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp converted to pixels; at density 2.0 this is 32 px, cast down to an int.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        // ids shared with the other screens' card field, button and text
        kartNo = new EditText(this);
        kartNo.setId(R.id.numara);
        kartNo.setHint("Kart numaranız");
        kartNo.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter caps input at 16 digits, so the click check for exactly 16 can only reject
        // shorter numbers.
        kartNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        sorgula = new Button(this);
        sorgula.setId(R.id.devam);
        sorgula.setText("Bakiye Sorgula");
        sonuc = new TextView(this);
        sonuc.setId(R.id.yazi);
        layout.addView(kartNo);
        layout.addView(sorgula);
        layout.addView(sonuc);
        setContentView(layout);
        setTitle("Kart Sorgulama");

        sorgula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kartNo.getText().length() == 16) {
                    // params[0] is the address and params[1] the card number, the order
                    // doInBackground reads them in.
                    new BalanceTask(KartSorguActivity.this).execute(Main2Activity.BKY_URL, kartNo.getText().toString());
                } else {
                    sonuc.setText("16 haneli kart numaranızı giriniz!");
                }
            }
        });
    }

    /** Sends BKY for params[1] with the token AppGlobals holds when it runs, and shows the answer. */
    static final class BalanceTask extends AsyncTask<String, Void, String> {
        final KartSorguActivity activity;
        String kartNo;
        int httpStatus;
        /** Set on the task that retries a -1001 reply; a second -1001 shows its message instead. */
        boolean retried;

        BalanceTask(KartSorguActivity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(String... params) {
            // Kept on the task so a -1001 retry can resend the same card.
            kartNo = params[1];
            HttpRequest request = new HttpRequest(params[0]);
            request.context = activity.getApplicationContext();
            // The token is read when the request is built, so a retry sends whatever token
            // AppGlobals holds at that moment.
            request.addParam("TKN", AppGlobals.getInstance().token);
            request.addParam("KN", kartNo);
            request.addParam("M_Adi", AppGlobals.getInstance().appTitle);
            request.addParam("M_UID", AppGlobals.getInstance().deviceUid);
            request.addParam("M_Tip", "Android");
            // A failed execute is only logged. Status and body are still read below, and a status
            // other than 200 becomes the no-connection message.
            try {
                request.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            httpStatus = request.statusCode;
            return request.responseBody.trim();
        }

        @Override
        protected void onPostExecute(String result) {
            if (httpStatus != 200) {
                activity.sonuc.setText(activity.getString(R.string.baglantiYok));
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                // Codes above zero mean success. -1001 is handled once by a retry, and any other
                // code shows Sonuc_Ack.
                int kod = json.getInt("Sonuc_Kod");
                if (kod > 0) {
                    // Balance and its date on two lines, followed by the words itibari ile.
                    activity.sonuc.setText(json.getString("BKY") + "\n" + json.getString("BKY_Tarih") + " itibari ile");
                } else if (kod == -1001 && !retried) {
                    // a new token, then the same inquiry once, which runs after the token request
                    new TokenReceiver().onReceive(activity.getApplicationContext(), new Intent(activity.getApplicationContext(), LoadingDialog.class));
                    BalanceTask retry = new BalanceTask(activity);
                    retry.retried = true;
                    // Same address and card as this task, so only the token can differ.
                    retry.execute(Main2Activity.BKY_URL, kartNo);
                } else {
                    activity.sonuc.setText(json.getString("Sonuc_Ack"));
                }
            } catch (JSONException e) {
                // A body that is not JSON, or that lacks one of the keys, shows the same message
                // as a failed connection.
                activity.sonuc.setText(activity.getString(R.string.baglantiYok));
            }
        }
    }
}
