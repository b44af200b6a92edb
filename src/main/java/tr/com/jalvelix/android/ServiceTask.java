/*
 * Runs one of three authenticated HTTP calls off the UI thread and applies the JSON reply to the
 * activity that started it. The constructor fixes type from the activity class (0
 * TaleplerActivity, 1 TransferActivity, 2 TanimliKartlarActivity2), and activityRef is cast back
 * to that class in every step. onPreExecute shows the LoadingDialog, doInBackground sends the
 * request through sendRequest and records the status code and message, and onPostExecute hands the
 * trimmed body to handleResponse on the UI thread. The call arguments are kept in param1 to param3
 * so that a -1001 reply can replay the same call on a fresh task after the token refresh.
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.TalepAdapter;
import app.net.HttpRequest;
import parser.TalepListParser;
import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.LoadingDialog;
import tr.com.jalvelix.android.Helper.TokenReceiver;

/**
 * An AsyncTask object can be executed only once, which is why the retry in handleResponse builds a
 * new ServiceTask instead of executing this one again.
 */
public final class ServiceTask extends AsyncTask<String, String, String> {
    /**
     * Set only by the constructors, together with type, so the casts made in each branch always
     * match the activity actually stored here.
     */
    public final BaseActivity activityRef;
    /**
     * Filled by sendRequest on the worker thread and read by handleResponse on the UI thread; type
     * 1 shows it to the user when the status is not 200.
     */
    public String message = "";
    /**
     * Stays 0 until sendRequest copies the HttpRequest status; 0 is handled like any other non-200
     * status.
     */
    public int responseCode = 0;
    /**
     * Each task owns its own dialog: shown in onPreExecute and dismissed at the start of
     * handleResponse, so a retry task shows a new one.
     */
    public final LoadingDialog loadingHelper = new LoadingDialog();
    /**
     * Only 0 and 1 have their own branches; any other value, including the 2 set for
     * TanimliKartlarActivity2, takes the default branches.
     */
    public int type = 0;
    /**
     * Saved copies of the request arguments, used only to rebuild the call on a -1001 retry; which
     * argument each one holds depends on type.
     */
    public String param1 = "";
    public String param2 = "";
    public String param3 = "";
    /** Set on the task that retries a -1001 reply; a second -1001 takes the failure branch. */
    public boolean retried;

    /**
     * Fixes type 2, which every switch in this class handles in its default branch.
     */
    public ServiceTask(TanimliKartlarActivity2 tanimliKartlarActivity) {
        this.type = 2;
        this.activityRef = tanimliKartlarActivity;
    }

    // the second argument is not used
    public ServiceTask(TanimliKartlarActivity2 tanimliKartlarActivity, int mode) {
        this(tanimliKartlarActivity);
    }

    /**
     * Fixes type 0, which shapes the request in sendRequest and the list update in handleResponse.
     */
    public ServiceTask(TaleplerActivity taleplerActivity) {
        this.type = 0;
        this.activityRef = taleplerActivity;
    }

    // the second argument is not used
    public ServiceTask(TaleplerActivity taleplerActivity, int mode) {
        this(taleplerActivity);
    }

    /**
     * Fixes type 1, whose reply is routed by the ADM field in handleResponse.
     */
    public ServiceTask(TransferActivity transferActivity) {
        this.type = 1;
        this.activityRef = transferActivity;
    }

    // the second argument is not used
    public ServiceTask(TransferActivity transferActivity, int mode) {
        this(transferActivity);
    }


    @Override
    public final String doInBackground(String... params) {
        switch (this.type) {


            case 0:

                return sendRequest(params);
            case 1:
                return sendRequest(params);

            default:
                return sendRequest(params);
        }
    }

    /**
     * params[0] is the address given to HttpRequest; types 0 and 1 read params[1] to params[3],
     * type 2 reads params[1] and params[2], so fewer arguments throw
     * ArrayIndexOutOfBoundsException before any request is built.
     */
    public final String sendRequest(String... params) {
        switch (this.type) {
            case 0:
                // Saved before the request so a -1001 reply can resend the same three values.
                this.param1 = params[1];
                this.param2 = params[2];
                this.param3 = params[3];
                HttpRequest request = new HttpRequest(params[0]);
                TaleplerActivity taleplerActivity = (TaleplerActivity) this.activityRef;
                request.context = taleplerActivity.getApplicationContext();
                // Every request carries TKN, KN and the three M_ fields; only the middle
                // parameters differ by type.
                request.addParam("TKN", AppGlobals.getInstance().token);
                request.addParam("KN", AppGlobals.getInstance().customerNo);
                request.addParam("BAT", params[1]);
                request.addParam("BIT", params[2]);
                request.addParam("DRM", params[3]);
                request.addParam("M_Adi", "SampleApp");
                request.addParam("M_UID", AppGlobals.getInstance().deviceUid);
                request.addParam("M_Tip", "Android");
                // An exception from execute is only printed; the body, message and status are then
                // read as the HttpRequest left them.
                try {
                    request.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String response = request.responseBody;
                this.message = request.statusMessage;
                this.responseCode = request.statusCode;
                return response.trim();
            case 1:
                this.param1 = params[1];
                this.param2 = params[2];
                this.param3 = params[3];
                HttpRequest request3 = new HttpRequest(params[0]);
                TransferActivity transferActivity = (TransferActivity) this.activityRef;
                request3.context = transferActivity.getApplicationContext();
                // Unlike the other types, type 1 takes the token, customer number, ku_GSM and
                // device id from the activity's globals field rather than
                // AppGlobals.getInstance().
                request3.addParam("TKN", transferActivity.globals.token);
                request3.addParam("KN", transferActivity.globals.customerNo);
                request3.addParam("GSM", transferActivity.globals.ku_GSM);
                request3.addParam("OTP_Onay_Kodu", params[1]);
                request3.addParam("OTP_Data", params[2]);
                request3.addParam("ADM", params[3]);
                request3.addParam("A", "");
                request3.addParam("M_Adi", "SampleApp");
                request3.addParam("M_UID", transferActivity.globals.deviceUid);
                request3.addParam("M_Tip", "Android");
                try {
                    request3.execute();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                String response2 = request3.responseBody;
                this.message = request3.statusMessage;
                this.responseCode = request3.statusCode;
                return response2.trim();
            default:
                // Only this branch stores params[0], the address, in param3, so the retry can pass
                // it back first: execute(addr, g, n) gives param3=addr, param1=g, param2=n, and
                // retry.execute(param3, param1, param2) rebuilds (addr, g, n).
                this.param3 = params[0];
                this.param1 = params[1];
                this.param2 = params[2];
                HttpRequest request2 = new HttpRequest(params[0]);
                TanimliKartlarActivity2 tanimliKartlarActivity2 = (TanimliKartlarActivity2) this.activityRef;
                request2.context = tanimliKartlarActivity2.getApplicationContext();
                request2.addParam("TKN", AppGlobals.getInstance().token);
                request2.addParam("KN", AppGlobals.getInstance().customerNo);
                request2.addParam("KK_GUID", params[1]);
                request2.addParam("KK_ADI", params[2]);
                request2.addParam("M_Adi", "SampleApp");
                request2.addParam("M_UID", AppGlobals.getInstance().deviceUid);
                request2.addParam("M_Tip", "Android");
                try {
                    request2.execute();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                String response3 = request2.responseBody;
                this.message = request2.statusMessage;
                this.responseCode = request2.statusCode;
                return response3.trim();
        }
    }

    @Override // android.os.AsyncTask
    public final void onPreExecute() {
        switch (this.type) {
            case 0:
                super.onPreExecute();
                this.loadingHelper.show((TaleplerActivity) this.activityRef);
                this.loadingHelper.dismissDelayed();
                return;
            case 1:
                super.onPreExecute();
                this.loadingHelper.show((TransferActivity) this.activityRef);
                this.loadingHelper.dismissDelayed();
                return;
            default:
                super.onPreExecute();
                this.loadingHelper.show((TanimliKartlarActivity2) this.activityRef);
                this.loadingHelper.dismissDelayed();
                return;
        }
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(String str) {
        switch (this.type) {
            case 0:
                handleResponse(str);
                return;
            case 1:
                handleResponse(str);
                return;
            default:
                handleResponse(str);
                return;
        }
    }

    /**
     * A non-200 status shows a connection message, or the server message for type 1. On 200, a
     * Sonuc_Kod above 0 is success. -1001 refreshes the token through TokenReceiver and starts a
     * new task with the saved arguments, once. Anything else is failure. If the JSON cannot be read, the
     * code stays 0 and counts as failure.
     */
    public final void handleResponse(String response) {
        switch (this.type) {

            case 0:
                // Dismissed first so the dialog goes away on every path below, including errors
                // and retries.
                this.loadingHelper.dismiss();
                if (this.responseCode == 200) {
                    int code = 0;
                    String resultMessage = "";
                    JSONObject json = null;
                    try {
                        // If Sonuc_Kod parses but Sonuc_Ack is missing, the exception comes after
                        // code is set: {"Sonuc_Kod":"3"} gives code 3 with an empty resultMessage
                        // and still takes the success branch.
                        json = new JSONObject(response.toString());
                        // Sonuc_Kod is read as a string and parsed here, whereas type 1 uses
                        // getInt.
                        code = Integer.parseInt(json.getString("Sonuc_Kod"));
                        resultMessage = json.getString("Sonuc_Ack");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (code > 0) {
                        // Errors while parsing L or building the adapter are only printed, so
                        // talepModel keeps its earlier contents and the visibility check below
                        // works on that model.
                        try {
                            ((TaleplerActivity) this.activityRef).talepModel = TalepListParser.parse(json.getJSONArray("L"));
                            ((TaleplerActivity) this.activityRef).adapter = new TalepAdapter((TaleplerActivity) this.activityRef, ((TaleplerActivity) this.activityRef).talepModel);
                            ((TaleplerActivity) this.activityRef).talepListview.setAdapter(((TaleplerActivity) this.activityRef).adapter);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        TaleplerActivity taleplerActivity = (TaleplerActivity) this.activityRef;
                        // A non-empty list shows the ListView and hides talepYok; an empty one
                        // does the reverse.
                        if (taleplerActivity.talepModel.items.size() > 0) {
                            taleplerActivity.talepYok.setVisibility(View.GONE);
                            taleplerActivity.talepListview.setVisibility(View.VISIBLE);
                        } else {
                            taleplerActivity.talepYok.setVisibility(View.VISIBLE);
                            taleplerActivity.talepListview.setVisibility(View.GONE);
                        }
                        // UiTask 5 runs 250 ms later on the activity's handler; the header then
                        // shows param1 and param2, the BAT and BIT values just sent, along with
                        // durumText.
                        taleplerActivity.handler.postDelayed(new UiTask(5, this), 250L);
                        taleplerActivity.baslangic.setText(this.param1);
                        taleplerActivity.bitis.setText(this.param2);
                        taleplerActivity.durum.setText(taleplerActivity.durumText);
                        return;
                    } else if (code == -1001 && !retried) {
                        // The token refresh is called directly, before the retry task is created;
                        // the retry sends the fixed type 0 address with the three saved values.
                        new TokenReceiver().onReceive(((TaleplerActivity) this.activityRef).getApplicationContext(), new Intent(((TaleplerActivity) this.activityRef).getApplicationContext(), LoadingDialog.class));
                        ServiceTask retry = new ServiceTask((TaleplerActivity) this.activityRef);
                        retry.retried = true;
                        retry.execute("https://epws.example/M/BK/MTD004", this.param1, this.param2, this.param3);
                        return;
                    } else {
                        // An empty model shows talepYok and hides the list without a message;
                        // otherwise resultMessage is toasted, which is empty when the JSON could
                        // not be read.
                        this.loadingHelper.dismiss();
                        TaleplerActivity taleplerActivity = (TaleplerActivity) this.activityRef;
                        if (taleplerActivity.talepModel.items.size() == 0) {
                            taleplerActivity.talepYok.setVisibility(View.VISIBLE);
                            taleplerActivity.talepListview.setVisibility(View.GONE);
                            taleplerActivity.talepModel.items.clear();
                            return;
                        }
                        Toast.makeText(taleplerActivity.getBaseContext(), resultMessage, Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    // Any non-200 status shows the baglantiYok string resource; the server's
                    // status message is not used for type 0.
                    Toast.makeText(((TaleplerActivity) this.activityRef).getApplicationContext(), ((TaleplerActivity) this.activityRef).getString(R.string.baglantiYok), Toast.LENGTH_LONG).show();
                    return;
                }
            case 1:
                this.loadingHelper.dismiss();
                if (this.responseCode == 200) {
                    int code = 0;
                    String resultMessage = "";
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response.toString());
                        // getInt accepts either a JSON number or a numeric string, and throws
                        // JSONException for anything else, leaving code at 0.
                        code = json.getInt("Sonuc_Kod");
                        resultMessage = json.getString("Sonuc_Ack");
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                    if (code > 0) {
                        try {
                            // ADM picks the next step: "1" stores OTP_Data and opens smsDialog,
                            // "2" starts a TransferTask with the kartNo, unvan and tutar texts,
                            // and any other value ends with no UI change; a missing ADM is printed
                            // and returns.
                            if (json.getString("ADM").equals("1")) {
                                ((TransferActivity) this.activityRef).otp_data = json.getString("OTP_Data");
                                ((TransferActivity) this.activityRef).smsDialog();
                                return;
                            } else if (json.getString("ADM").equals("2")) {
                                new TransferTask((TransferActivity) this.activityRef, 0, 0).execute("https://epws.example/M/BK/MTD012", ((TransferActivity) this.activityRef).kartNo.getText().toString(), ((TransferActivity) this.activityRef).unvan.getText().toString(), ((TransferActivity) this.activityRef).tutar.getText().toString());
                                return;
                            } else {
                                return;
                            }
                        } catch (JSONException e4) {
                            e4.printStackTrace();
                            return;
                        }
                    } else if (code == -1001 && !retried) {
                        // The retry rebuilds the type 1 call with the fixed type 1 address and the
                        // saved OTP_Onay_Kodu, OTP_Data and ADM values.
                        new TokenReceiver().onReceive(((TransferActivity) this.activityRef).getApplicationContext(), new Intent(((TransferActivity) this.activityRef).getApplicationContext(), LoadingDialog.class));
                        ServiceTask retry = new ServiceTask((TransferActivity) this.activityRef);
                        retry.retried = true;
                        retry.execute("https://epws.example/M/BK/MTD013", this.param1, this.param2, this.param3);
                        return;
                    } else {
                        TransferActivity transferActivity = (TransferActivity) this.activityRef;
                        Toast.makeText(transferActivity.getBaseContext(), resultMessage, Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    TransferActivity transferActivity = (TransferActivity) this.activityRef;
                    // Type 1 shows the HTTP status message captured by sendRequest instead of the
                    // baglantiYok resource.
                    Toast.makeText(transferActivity.getBaseContext(), this.message, Toast.LENGTH_LONG).show();
                    return;
                }
            default:
                this.loadingHelper.dismiss();
                if (this.responseCode == 200) {
                    int code = 0;
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        code = Integer.parseInt(json.getString("Sonuc_Kod"));
                        // The value is discarded; if Sonuc_Ack is missing the exception comes
                        // after code is set, so code keeps its parsed value.
                        json.getString("Sonuc_Ack");
                    } catch (JSONException e5) {
                        e5.printStackTrace();
                    }
                    // Code 0 from unreadable JSON, or any negative code other than a first -1001,
                    // ends in the failure toast; any code above 0 shows the success toast.
                    if (code <= 0) {
                        if (code == -1001 && !retried) {
                            new TokenReceiver().onReceive(((TanimliKartlarActivity2) this.activityRef).getApplicationContext(), new Intent(((TanimliKartlarActivity2) this.activityRef).getApplicationContext(), LoadingDialog.class));
                            ServiceTask retry = new ServiceTask((TanimliKartlarActivity2) this.activityRef);
                            retry.retried = true;
                            retry.execute(this.param3, this.param1, this.param2);
                            return;
                        }
                        Toast.makeText((TanimliKartlarActivity2) this.activityRef, "İşlem başarısız.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText((TanimliKartlarActivity2) this.activityRef, "İşlem başarılı.", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // A non-200 status shows the baglantiYok string resource as a long toast.
                    Toast.makeText(((TanimliKartlarActivity2) this.activityRef).getApplicationContext(), ((TanimliKartlarActivity2) this.activityRef).getString(R.string.baglantiYok), Toast.LENGTH_LONG).show();
                    return;
                }
        }
    }
}
