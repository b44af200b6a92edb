/*
 * Background request for a token that stores the returned token in AppGlobals and schedules a
 * retry when the answer is not usable. Callers execute it with the address as a String array, and
 * the steps run in order: doInBackground calls fetch, which adds three fixed parameters, sends the
 * request and records the status, then onPostExecute passes the trimmed body to handleResponse on
 * the UI thread. mode picks which receiver type the stored BroadcastReceiver is cast to, which
 * decides where the request context comes from and which retry runnable is posted to that
 * receiver's handler 500 ms later.
 */
package tr.com.jalvelix.android.Helper;

import android.content.BroadcastReceiver;
import android.os.AsyncTask;

import app.net.HttpRequest;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerRequestTask extends AsyncTask {

    /**
     * Must be a NetworkChangeReceiver when mode is 0 and a TokenReceiver for any other mode,
     * because fetch and handleResponse cast it on that basis.
     */
    public final BroadcastReceiver receiver;

    /**
     * Written by fetch on the worker thread and read by handleResponse afterwards.
     */
    public int responseCode = 0;

    // 0: started by a NetworkChangeReceiver, otherwise by a TokenReceiver
    public int mode;

    public ServerRequestTask(TokenReceiver receiver) {

        this(receiver, 1);
    }

    public ServerRequestTask(NetworkChangeReceiver receiver) {

        this(receiver, 0);
    }

    /**
     * The receiver's type and the mode must agree, or the casts in fetch and handleResponse throw
     * ClassCastException.
     */
    public ServerRequestTask(BroadcastReceiver receiver, int mode) {

        super();

        this.mode = mode;

        this.receiver = receiver;
    }

    /**
     * Only params[0], the request address, is used, and it must be present.
     */
    public final String fetch(String... params) {

        HttpRequest request ;

        switch (mode) {
            case 0:
                request = new HttpRequest(params[0]);
                request.context=((NetworkChangeReceiver)receiver).context;
                break;
            default:
                request = new HttpRequest(params[0]);
                request.context=((TokenReceiver)receiver).context;
                break;
        }

        request.addParam("M_Adi", "DemoApp");
        request.addParam("M_UID", AppGlobals.getInstance().deviceUid);
        request.addParam("M_Tip", "Android");

        try {

            // Any failure is printed and swallowed, so the status and body are whatever the
            // request holds after the attempt.
            request.execute();
        }
        catch (Exception e) {

            e.printStackTrace();
        }

        String responseBody = request.responseBody;

        this.responseCode = request.statusCode;

        // The token is stored here as well, on the worker thread, so that a -1001 retry queued
        // behind this task (AsyncTask's serial executor) already sends the new one.
        try {
            // A body that is not JSON or has no Token field is printed and leaves the stored token
            // unchanged.
            AppGlobals.getInstance().token = new JSONObject(responseBody.trim()).getString("Token");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    return responseBody.trim();
    }

    /**
     * With status 200 it reads Sonuc_Kod and Token. For example, {"Sonuc_Kod":-1001,"Token":"t"}
     * stores t and posts a retry with mode 0 after 500 ms. Any other status posts a retry with
     * mode 1.
     */
    public final void handleResponse(String response) {

        switch (mode) {

            case 0:
                if (responseCode == 200) {

                    JSONObject json = null;

                    int success = 0;

                    try {

                        json = new JSONObject(response.toString());

                        success = json.getInt("Sonuc_Kod");

                        AppGlobals.getInstance().token = json.getString("Token");
                    }
                    catch (JSONException e) {

                        e.printStackTrace();
                    }
                    // If parsing failed, success stays 0 and no retry is posted. json is still
                    // non-null when only Sonuc_Kod was missing, so Token is read again below.
                    if (success < 0) {
                        ((NetworkChangeReceiver) receiver).handler.postDelayed(new NetworkRetryRunnable(this, 0), 500);
                    } else if (json != null) {
                        try {

                            AppGlobals.getInstance().token = json.getString("Token");
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                } else {
                    ((NetworkChangeReceiver) receiver).handler.postDelayed(new NetworkRetryRunnable(this, 1), 500);
                }
                break;
            default:
                if (responseCode == 200) {

                    JSONObject json = null;

                    int success = 0;

                    try {

                        json = new JSONObject(response.toString());

                        success = json.getInt("Sonuc_Kod");

                        AppGlobals.getInstance().token = json.getString("Token");
                    }
                    catch (JSONException e) {

                        e.printStackTrace();
                    }
                    if (success < 0) {
                        ((TokenReceiver ) receiver).handler.postDelayed(new TokenRetryRunnable(this, 0), 500);
                    } else if (json != null) {
                        try {

                            AppGlobals.getInstance().token = json.getString("Token");
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                } else {
                    ((TokenReceiver) receiver).handler.postDelayed(new TokenRetryRunnable(this, 1), 500);
                }
                break;


        }

    }

    @Override
    public final void onPreExecute() {

        switch (mode) {

            case 0:
                super.onPreExecute();

                break;
            default:
                super.onPreExecute();
                break;
        }
    }

    @Override
    public final Object doInBackground(Object ... params) {

        switch (mode) {

            case 0:
                return fetch((String[]) params);

            default:
                return fetch((String[]) params);
        }
    }

    @Override
    public final void onPostExecute(Object response) {

        switch (mode) {

            case 0:
                handleResponse((String) response);

                break;
            default:
                handleResponse((String) response);
                break;
        }
    }
}
