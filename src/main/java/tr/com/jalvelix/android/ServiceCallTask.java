/*
 * Sends one authenticated form request off the UI thread for DekontActivity or IletisimActivity,
 * then fills that activity's fields from the JSON reply. The mode set by the constructor chooses
 * the parameters, the cast and the fields filled. As an AsyncTask, onPreExecute shows
 * progressDialog and doInBackground calls sendRequest, which stores the HTTP status in
 * responseCode and returns the body. onPostExecute then hands that body to handleResponse. A task
 * instance runs only once, so each retry builds and executes a new task.
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.HttpRequest;
import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.LoadingDialog;
import tr.com.jalvelix.android.Helper.TokenReceiver;

public final class ServiceCallTask extends AsyncTask<String, Void, String> {
   public final BaseActivity activity;
   /**
    * commission, amount and totalAmount are filled only by mode 0: the dot in each reply value
    * becomes a comma and " TL" is appended, so "150.75" becomes "150,75 TL".
    */
   public String commission = "";
   public final LoadingDialog progressDialog = new LoadingDialog();
   /**
    * Starts at 0 and is overwritten by sendRequest on the worker thread; handleResponse reads the
    * body only when this is 200.
    */
   public int responseCode = 0;
   // 0: receipt details, 1: receipt request with EPO and Tip, any other value: contact details
   public int mode;
   // mode 1's arguments (url, EPO, Tip), which its -1001 retry sends again
   public String[] args;
   /** Set on the task that retries a -1001 reply; a second -1001 shows its message instead. */
   public boolean retried;
   public String totalAmount = "";
   public String transactionNo = "";
   public String amount = "";

   /**
    * Fixes mode at 2, which matches none of the Dekont cases and so takes the default branches
    * with their IletisimActivity cast.
    */
   public ServiceCallTask(IletisimActivity activity) {
      this.mode = 2;
      this.activity = activity;
   }

   /**
    * The int argument is ignored.
    */
   public ServiceCallTask(IletisimActivity activity, int unused) {
      this(activity);
   }

   public ServiceCallTask(DekontActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   public ServiceCallTask(DekontActivity activity, int mode, int unused) {
      // Any mode other than 1 becomes 0, so a DekontActivity task never reaches the default
      // branches, whose IletisimActivity cast would fail.
      this(activity, mode == 1 ? 1 : 0);
   }

   /**
    * Each mode sends TKN, KN, M_Adi, M_UID and M_Tip to strings[0], plus its own parameters.
    * Exceptions from execute are only printed, so the body and status are read from the request
    * whether or not it ran.
    */
   public final String sendRequest(String... strings) {
      switch (this.mode) {
         case 1: {
            HttpRequest request = new HttpRequest(strings[0]);
            DekontActivity dekontActivity = (DekontActivity) this.activity;
            request.context = dekontActivity.getApplicationContext();
            // Mode 1 and mode 0 read token, customer number and device id from the activity's
            // globals, while the default branch reads them from AppGlobals.getInstance().
            request.addParam("TKN", dekontActivity.globals.token);
            request.addParam("KN", dekontActivity.globals.customerNo);
            request.addParam("EPO", strings[1]);
            // D_ID here is the activity's dekont field, not an argument; EPO and Tip come from
            // strings[1] and strings[2].
            request.addParam("D_ID", dekontActivity.dekont);
            AppGlobals.getInstance().getClass();
            request.addParam("M_Adi", "CardApp");
            request.addParam("M_UID", dekontActivity.globals.deviceUid);
            request.addParam("M_Tip", "Android");
            request.addParam("Tip", strings[2]);

            try {
               request.execute();
            } catch (Exception exception) {
               exception.printStackTrace();
            }

            String responseBody = request.responseBody;
            this.responseCode = request.statusCode;
            return responseBody.trim();
         }
         default: {
            HttpRequest request = new HttpRequest(strings[0]);
            request.context = ((IletisimActivity) this.activity).getApplicationContext();
            request.addParam("TKN", AppGlobals.getInstance().token);
            request.addParam("KN", AppGlobals.getInstance().customerNo);
            AppGlobals.getInstance().getClass();
            request.addParam("M_Adi", "CardApp");
            request.addParam("M_UID", AppGlobals.getInstance().deviceUid);
            request.addParam("M_Tip", "Android");

            try {
               request.execute();
            } catch (Exception exception) {
               exception.printStackTrace();
            }

            String responseBody = request.responseBody;
            this.responseCode = request.statusCode;
            return responseBody.trim();
         }
         // This case label comes after default but still matches 0, because switch label order
         // does not change which branch runs.
         case 0: {
            HttpRequest request = new HttpRequest(strings[0]);
            DekontActivity dekontActivity = (DekontActivity) this.activity;
            request.context = dekontActivity.getApplicationContext();
            request.addParam("TKN", dekontActivity.globals.token);
            request.addParam("KN", dekontActivity.globals.customerNo);
            request.addParam("D_ID", strings[1]);
            AppGlobals.getInstance().getClass();
            request.addParam("M_Adi", "CardApp");
            request.addParam("M_UID", dekontActivity.globals.deviceUid);
            request.addParam("M_Tip", "Android");

            try {
               request.execute();
            } catch (Exception exception) {
               exception.printStackTrace();
            }

            String responseBody = request.responseBody;
            this.responseCode = request.statusCode;
            return responseBody.trim();
         }
      }
   }

   /**
    * Runs on the UI thread. In each mode it closes the progress dialog first, then acts on the
    * HTTP status and the service's Sonuc_Kod. A positive Sonuc_Kod means success and -1001
    * triggers a token refresh and one retry. Any other Sonuc_Kod shows Sonuc_Ack.
    */
   public final void handleResponse(String responseData) {
      switch (this.mode) {
         case 1: {
            DekontActivity dekontActivity = (DekontActivity) this.activity;
            this.progressDialog.dismiss();
            if (this.responseCode == 200) {
               String message = "";
               // This local shadows the HTTP status field; from here on responseCode means
               // Sonuc_Kod.
               int responseCode = 0;
               try {
                  JSONObject response = new JSONObject(responseData.toString());
                  // If the body is not JSON or has no Sonuc_Kod, the code stays 0 and the final
                  // else shows message, which is empty unless Sonuc_Ack was read.
                  responseCode = Integer.parseInt(response.getString("Sonuc_Kod"));
                  message = response.getString("Sonuc_Ack");
               } catch (JSONException jsonException) {
                  jsonException.printStackTrace();
               }

               if (responseCode > 0) {
                  try {
                     Toast.makeText(dekontActivity, message, Toast.LENGTH_SHORT).show();
                  } catch (Exception ex) {
                     Toast.makeText(dekontActivity, dekontActivity.getString(R.string.baglantiYok), Toast.LENGTH_SHORT).show();
                  }
               } else if (responseCode == -1001 && !retried) {
                  // token expired: refresh it and send the request again
                  TokenReceiver tokenReceiver = new TokenReceiver();
                  // onReceive is called directly, not through a broadcast, and returns before the
                  // retry task is built and run.
                  tokenReceiver.onReceive(dekontActivity.getApplicationContext(), new Intent(dekontActivity.getApplicationContext(), LoadingDialog.class));
                  ServiceCallTask retryTask = new ServiceCallTask(dekontActivity, 1);
                  retryTask.retried = true;
                  dekontActivity.globals.getClass();
                  // The retry reuses EPO and Tip from args, saved by doInBackground, but uses its
                  // own fixed URL rather than args[0].
                  retryTask.execute(new String[]{"https://api.payments.example/M/BK/MTD007", this.args[1], this.args[2]});
               } else {
                  Toast.makeText(dekontActivity.getBaseContext(), message, Toast.LENGTH_LONG).show();
               }
            } else {
               // Any status other than 200 shows the baglantiYok string, whatever the body holds.
               Toast.makeText(dekontActivity.getApplicationContext(), dekontActivity.getString(R.string.baglantiYok), Toast.LENGTH_LONG).show();
            }

            return;
         }
         default: {
            IletisimActivity globals = (IletisimActivity) this.activity;
            this.progressDialog.dismiss();
            if (this.responseCode == 200) {
               String msg = "";
               String adres = "";
               String epo = "";
               String gsm = "";
               int responseCode = 0;
               JSONObject object = null;
               try {
                  object = new JSONObject(responseData.toString());
                  responseCode = Integer.parseInt(object.getString("Sonuc_Kod"));
                  msg = object.getString("Sonuc_Ack");
               } catch (JSONException e) {
                  e.printStackTrace();
               }

               if (responseCode > 0) {
                  try {
                     // EPO, GSM and ADRES are read in that order. If one is missing the toast
                     // appears, values read before it still reach the fields, and the rest are set
                     // to empty text.
                     epo = object.getString("EPO");
                     gsm = object.getString("GSM");
                     adres = object.getString("ADRES");
                  } catch (Exception e) {
                     Toast.makeText(globals, globals.getString(R.string.baglantiYok), Toast.LENGTH_SHORT).show();
                  }
                  globals.deger1.setText(gsm);
                  globals.deger2.setText(epo);
                  globals.deger3.setText(adres);
               } else if (responseCode == -1001 && !retried) {
                  // token expired: refresh it and send the request again
                  TokenReceiver tokenReceiver = new TokenReceiver();
                  tokenReceiver.onReceive(globals.getApplicationContext(), new Intent(globals.getApplicationContext(), LoadingDialog.class));
                  // The one-argument constructor makes the retry mode 2 again, so it sends only
                  // the common parameters.
                  ServiceCallTask serviceTask = new ServiceCallTask(globals);
                  serviceTask.retried = true;
                  globals.globals.getClass();
                  serviceTask.execute(new String[]{"https://api.payments.example/M/BK/MTD027"});
               } else {
                  Toast.makeText(globals.getBaseContext(), msg, Toast.LENGTH_LONG).show();
               }
            } else {
               Toast.makeText(globals.getApplicationContext(), globals.getString(R.string.baglantiYok), Toast.LENGTH_LONG).show();
            }

            return;
         }
         case 0: {
            DekontActivity globals = (DekontActivity) this.activity;
            this.progressDialog.dismiss();
            if (this.responseCode == 200) {
               String message = "";
               int responseCode = 0;
               JSONObject response = null;
               try {
                  response = new JSONObject(responseData.toString());
                  responseCode = Integer.parseInt(response.getString("Sonuc_Kod"));
                  message = response.getString("Sonuc_Ack");
               } catch (JSONException jsonException) {
                  jsonException.printStackTrace();
               }

               if (responseCode > 0) {
                  try {
                     this.transactionNo = response.getString("OT");
                     // Mode 0 formats each amount the same way: "150.75" is shown as "150,75 TL".
                     this.amount = response.getString("OTutar").replace('.', ',') + " TL";
                     this.commission = response.getString("OKTutar").replace('.', ',') + " TL";
                     this.totalAmount = response.getString("OTTutar").replace('.', ',') + " TL";
                     globals.deger1.setText(response.getString("D") + "");
                     // The last three characters of OT are dropped for display, so "123456789"
                     // shows as "123456".
                     globals.deger2.setText(this.transactionNo.substring(0, this.transactionNo.length() - 3));
                     globals.deger3.setText(response.getString("OA_ADS"));
                     globals.deger4.setText(response.getString("OY_ADS"));
                     globals.deger5.setText(response.getString("OA") + "");
                     globals.deger6.setText(this.amount);
                     globals.deger7.setText(this.commission);
                     globals.deger8.setText(this.totalAmount);
                  } catch (JSONException jsonException) {
                     // A missing key stops the fill at that point; fields and amounts set before
                     // it keep their new values.
                     Toast.makeText(globals, globals.getString(R.string.baglantiYok), Toast.LENGTH_SHORT).show();
                  }
               } else if (responseCode == -1001 && !retried) {
                  // token expired: refresh it and send the request again
                  TokenReceiver tokenReceiver = new TokenReceiver();
                  tokenReceiver.onReceive(globals.getApplicationContext(), new Intent(globals.getApplicationContext(), LoadingDialog.class));
                  ServiceCallTask retryTask = new ServiceCallTask(globals, 0);
                  retryTask.retried = true;
                  globals.globals.getClass();
                  // The retry sends globals.dekont as D_ID instead of the first task's strings[1].
                  retryTask.execute(new String[]{"https://api.payments.example/M/BK/MTD006", globals.dekont});
               } else {
                  Toast.makeText(globals.getBaseContext(), message, Toast.LENGTH_LONG).show();
               }
            } else {
               Toast.makeText(globals.getApplicationContext(), globals.getString(R.string.baglantiYok), Toast.LENGTH_LONG).show();
            }

            return;
         }
      }
   }

   @Override
   public final String doInBackground(String... params) {
      switch (this.mode) {
         case 1: {
            // Mode 1 keeps params in args so that a -1001 reply can resend EPO and Tip. It needs
            // at least three params, while mode 0 needs two.
            String[] array = this.args = (String[]) params;
            return this.sendRequest(array[0], array[1], array[2]);
         }
         default: {
            return this.sendRequest((String[]) params);
         }
         case 0: {
            String[] array = (String[]) params;
            return this.sendRequest(array[0], array[1]);
         }
      }
   }

   @Override
   public final void onPostExecute(String result) {
      // All three cases do the same thing, because handleResponse itself branches on mode.
      switch (this.mode) {
         case 1: {
            this.handleResponse((String) result);
            break;
         }
         case 2: {
            this.handleResponse((String) result);
            break;
         }
         default: {
            this.handleResponse((String) result);
            break;
         }
      }

   }

   @Override
   public final void onPreExecute() {
      // Each mode shows the dialog with its activity and calls dismissDelayed right away;
      // handleResponse dismisses it again when the reply arrives.
      switch (this.mode) {
         case 1: {
            DekontActivity globals = (DekontActivity) this.activity;
            super.onPreExecute();
            this.progressDialog.show(globals);
            this.progressDialog.dismissDelayed();
            break;
         }
         default: {
            IletisimActivity globals = (IletisimActivity) this.activity;
            super.onPreExecute();
            this.progressDialog.show(globals);
            this.progressDialog.dismissDelayed();
            break;
         }
         case 0: {
            DekontActivity globals = (DekontActivity) this.activity;
            super.onPreExecute();
            this.progressDialog.show(globals);
            this.progressDialog.dismissDelayed();
            break;
         }
      }

   }
}
