/*
 * Runs one of three HTTP calls off the main thread for TransferActivity and applies the reply to
 * it, chosen by mode. 0 sends a transfer, 1 loads the account list, and any other value loads
 * product types. onPreExecute shows a LoadingDialog; doInBackground calls request, which sends the
 * token, customer number and device fields, plus mode 0's transfer fields, and records the HTTP
 * status and message. onPostExecute passes the trimmed body to handleResult, which dismisses the
 * dialog and reads Sonuc_Kod and Sonuc_Ack. On -1001 it refreshes the token through TokenReceiver
 * and runs one new task of the same kind, marked retried.
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import parser.AccountListParser;
import model.ProductItem;
import model.ProductList;
import app.net.HttpRequest;
import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.LoadingDialog;
import tr.com.jalvelix.android.Helper.TokenReceiver;
import com.google.android.material.snackbar.Snackbar;

public final class TransferTask extends AsyncTask<String, Void, String> {
    /**
     * HTTP status message of the last request, shown as the toast text when the status is not 200.
     */
    public String lastMessage = "";
    /**
     * HTTP status of the last request. handleResult parses the body only when it is 200; any other
     * value, including the initial 0, leads to the status-message toast.
     */
    public int statusCode = 0;
    /**
     * Shown in onPreExecute and dismissed at the start of every handleResult branch.
     */
    public final LoadingDialog progress;
    public final TransferActivity activity;
    /**
     * Chooses both the request and the handling branch. The retry in each branch builds its task
     * with 0, 1 or 2, so the retry lands in the same branch.
     */
    public int mode;
    /** Set on the task that retries a -1001 reply; a second -1001 shows its message instead. */
    public boolean retried;
    /** Mode 0's arguments as sent, which its -1001 retry sends again. */
    public String[] args;

    // mode 0: transfer, 1: account list, any other: product types
    public TransferTask(TransferActivity activity, int mode) {
        // Every branch stores the activity. The default and 2 branches also reset lastMessage and
        // statusCode to the values the field initialisers already gave, so all modes start in the
        // same state.
        this.progress = new LoadingDialog();
        switch (mode) {
            default:
                this.activity = activity;
                this.lastMessage = "";
                this.statusCode = 0;
                break;
            case 2:
                this.activity = activity;
                this.lastMessage = "";
                this.statusCode = 0;
                break;
            case 1:
                this.activity = activity;
        }
        this.mode = mode;
    }

    /**
     * Maps the mode to 1, 2 or 0, so any value other than 1 or 2 becomes the transfer mode 0; the
     * third argument is not used. For example, mode 5 sends a transfer through this constructor,
     * while new TransferTask(activity, 5) loads product types.
     */
    public TransferTask(TransferActivity activity, int mode, int ignored) {
        this(activity, mode == 1 ? 1 : mode == 2 ? 2 : 0);
    }

    /**
     * args[0] is the URL in every mode. Mode 0 also reads args[1] as AKN, args[2] as AU and
     * args[3] as the amount. An exception from execute is printed and swallowed, so the status,
     * message and body read afterwards are whatever HttpRequest holds.
     */
    public final String request(String... args) {
        switch (mode) {
            case 0: {
                HttpRequest httpRequest = new HttpRequest(args[0]);
                // Saved before sending so that handleResult's -1001 retry can resend args[1] to
                // args[3].
                this.args = args;
                httpRequest.addParam("TKN", this.activity.globals.token);
                httpRequest.addParam("KN", this.activity.globals.customerNo);
                httpRequest.addParam("AKN", args[1]);
                httpRequest.addParam("AU", args[2]);
                httpRequest.addParam("A", "ACMEPAY TL TRANSFER");
                httpRequest.addParam("Tutar", args[3]);
                httpRequest.addParam("Tip", activity.urunId);
                httpRequest.addParam("M_Adi", "Acme");
                // The device id here comes from AppGlobals.getInstance(), where the other branches
                // use activity.globals.
                httpRequest.addParam("M_UID", AppGlobals.getInstance().deviceUid);
                httpRequest.addParam("M_Tip", "Android");
                try {
                    httpRequest.execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String response = httpRequest.responseBody;
                this.lastMessage = httpRequest.statusMessage;
                this.statusCode = httpRequest.statusCode;
                return response.trim();
            }
            // The default and 1 branches send the same parameters and use only args[0]; they
            // differ only in how handleResult reads the reply.
            default: {
                HttpRequest httpRequest = new HttpRequest(args[0]);
                httpRequest.context = activity.getApplicationContext();
                httpRequest.addParam("TKN", this.activity.globals.token);
                httpRequest.addParam("KN", this.activity.globals.customerNo);
                httpRequest.addParam("M_Adi", "Acme");
                httpRequest.addParam("M_UID", activity.globals.deviceUid);
                httpRequest.addParam("M_Tip", "Android");
                try {
                    httpRequest.execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String response = httpRequest.responseBody;
                this.lastMessage = httpRequest.statusMessage;
                this.statusCode = httpRequest.statusCode;
                return response.trim();
            }
            case 1: {
                HttpRequest httpRequest = new HttpRequest(args[0]);
                httpRequest.context = activity.getApplicationContext();
                httpRequest.addParam("TKN", this.activity.globals.token);
                httpRequest.addParam("KN", this.activity.globals.customerNo);
                httpRequest.addParam("M_Adi", "Acme");
                httpRequest.addParam("M_UID", activity.globals.deviceUid);
                httpRequest.addParam("M_Tip", "Android");
                try {
                    httpRequest.execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String response = httpRequest.responseBody;
                this.lastMessage = httpRequest.statusMessage;
                this.statusCode = httpRequest.statusCode;
                return response.trim();
            }
        }
    }

    /**
     * Each branch dismisses the progress dialog first and, on status 200, reads Sonuc_Kod and
     * Sonuc_Ack. A positive code applies the reply. -1001 on a task not yet retried refreshes the
     * token and starts one retry. Anything else shows Sonuc_Ack in a toast. A body that fails to
     * parse leaves the code at 0 and the message empty, so an empty toast shows.
     */
    public final void handleResult(String response) {
        switch (mode) {
            case 0: {
                progress.dismiss();
                String message = "";
                if (this.statusCode == 200) {
                    int code = 0;
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        // Sonuc_Kod is read as a string and parsed here, where the other two
                        // branches use getInt.
                        code = Integer.parseInt(json.getString("Sonuc_Kod"));
                        message = json.getString("Sonuc_Ack");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (code>0){
                        // The success message stays up until dismissed. Its action is an
                        // ActivityFinishClickListener built with 11 and this task.
                        Snackbar successSnack = Snackbar.make(activity.toolbar, message, Snackbar.LENGTH_INDEFINITE);
                        successSnack.setAction("Tamam", new ActivityFinishClickListener(11, this));
                        View snackBarView = successSnack.getView();
                        TextView textView = snackBarView.findViewById(R.id.snackbar_text);
                        // Green text over up to three lines lets a long success message wrap
                        // instead of being cut to one line.
                        textView.setTextColor(Color.GREEN);
                        textView.setMaxLines(3);
                        textView.setSingleLine(false);
                        successSnack.show();
                    }else if (code == -1001 && !retried){
                        // The refresh call runs before the new task is created. A -1001 reply to
                        // the retry shows its message.
                        TokenReceiver tokenReceiver = new TokenReceiver();
                        tokenReceiver.onReceive(activity.getApplicationContext(),
                                new Intent(activity.getApplicationContext(),
                                        LoadingDialog.class));
                        TransferTask task = new TransferTask(
                                activity, 0);
                        task.retried = true;
                        String url = "https://api.acmepay.example/M/BK/MTD012";
                        // The retry sends the card number, name and amount this attempt sent.
                        task.execute(new String[]{url, args[1],
                                args[2],
                                args[3]});
                    }else{
                        Toast.makeText(activity.getBaseContext(), message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity.getBaseContext(), this.lastMessage, Toast.LENGTH_LONG).show();
                }
                break;
            }
            default: {
                progress.dismiss();
                String message = "";
                if (this.statusCode == 200) {
                    JSONObject json = null;
                    int code = 0;
                    try {
                        json = new JSONObject(response.toString());
                        code = json.getInt("Sonuc_Kod");
                        message = json.getString("Sonuc_Ack");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    if (code > 0) {
                        try {
                            // Each element of L becomes a ProductItem holding only its Urun_ID, in
                            // list order. Alici_Tip is read but not kept. A missing key in any
                            // element throws and skips the rest, and activity.tipListe stays as it
                            // was, since it is assigned only after the loop.
                            JSONArray list = json.getJSONArray("L");
                            ProductList items = new ProductList();
                            for(int i = 0; i < list.length(); i++){
                                JSONObject object = list.getJSONObject(i);
                                String urunId = object.getString("Urun_ID");
                                object.getString("Alici_Tip");
                                ProductItem item = new ProductItem();
                                item.id = urunId;
                                items.tipler.add(item);
                            }
                            activity.tipListe = items;
                            // The second type becomes urunId, which this task and FeeQueryTask
                            // send as Tip. For example, with three types urunId is
                            // tipler.get(1).id; with one or none it keeps its earlier value.
                            if(activity.tipListe.tipler.size()>1)activity.urunId = activity.tipListe.tipler.get(1).id;
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }else if (code == -1001 && !retried){
                        TokenReceiver tokenReceiver = new TokenReceiver();
                        tokenReceiver.onReceive(activity.getApplicationContext(),
                                new Intent(activity.getApplicationContext(),
                                        LoadingDialog.class));
                        // The retry uses mode 2 whatever this task's own mode was, which reaches
                        // this same default branch.
                        TransferTask task = new TransferTask(
                                activity, 2);
                        task.retried = true;
                        String url = "https://api.acmepay.example/M/BK/MTD010";
                        task.execute(new String[]{url});
                    }else{
                        Toast.makeText(activity.getBaseContext(), message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity.getBaseContext(), this.lastMessage, Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 1: {
                progress.dismiss();
                String message = "";
                if (this.statusCode == 200) {
                    JSONObject json = null;
                    int code = 0;

                    try {
                        json = new JSONObject(response.toString());
                        code = json.getInt("Sonuc_Kod");
                        message = json.getString("Sonuc_Ack");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    if (code>0){
                        try {
                            // The parsed list replaces hesapListe, which ChoiceItemClickListener
                            // later indexes by the tapped row. The first account fills the card,
                            // name and both balance views; an empty list leaves those views as
                            // they were.
                            activity.hesapListe = AccountListParser.parse(json.getJSONArray("L"));
                            if(activity.hesapListe.accounts.size()>0){
                                activity.kart.setText(activity.hesapListe.accounts.get(0).cardNo);
                                activity.adi.setText(activity.hesapListe.accounts.get(0).holderName);
                                activity.bakiye2.setText(activity.hesapListe.accounts.get(0).balance2);
                                activity.bakiye5.setText(activity.hesapListe.accounts.get(0).balance5);
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }else if (code == -1001 && !retried){
                        TokenReceiver tokenReceiver = new TokenReceiver();
                        tokenReceiver.onReceive(activity.getApplicationContext(),
                                new Intent(activity.getApplicationContext(),
                                        LoadingDialog.class));
                        // Retries as mode 1, so a positive reply again fills the account views.
                        TransferTask task = new TransferTask(
                                activity, 1);
                        task.retried = true;
                        String url = "https://api.acmepay.example/M/BK/MTD009";
                        task.execute(new String[]{url});
                    }else{
                        Toast.makeText(activity.getBaseContext(), message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity.getBaseContext(), this.lastMessage, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    @Override
    public final String doInBackground(String... array) {
        // All three branches call request with the same array; the mode matters only inside
        // request and handleResult.
        switch (mode) {
            default: {
                return request((String[])array);
            }
            case 2: {
                return request((String[])array);
            }
            case 1: {
                return request((String[])array);
            }
        }
    }

    @Override
    public final void onPostExecute(String result) {
        // Every branch passes the result to handleResult unchanged.
        switch (mode) {
            default: {
                handleResult((String) result);
                break;
            }
            case 2: {
                handleResult((String) result);
                break;
            }
            case 1: {
                handleResult((String) result);
                break;
            }
        }
    }

    @Override
    public final void onPreExecute() {
        // Every branch shows the loading dialog and then calls dismissDelayed on it. handleResult
        // also dismisses it when the reply arrives.
        switch (mode) {
            default: {
                super.onPreExecute();
                progress.show(activity);
                progress.dismissDelayed();
                break;
            }
            case 2: {
                super.onPreExecute();
                progress.show(activity);
                progress.dismissDelayed();
                break;
            }
            case 1: {
                super.onPreExecute();
                progress.show(activity);
                progress.dismissDelayed();
                break;
            }
        }

    }
}
