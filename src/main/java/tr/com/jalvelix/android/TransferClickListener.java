/*
 * Dispatches TransferActivity clicks by mode. Mode 0 dismisses bilgilendirme and starts a
 * ServiceTask with the current kod text, otp_data and "2". Mode 1 finishes the activity, and any
 * other value calls the activity's click method.
 */
package tr.com.jalvelix.android;

import android.view.View;

public final class TransferClickListener implements View.OnClickListener {
   public final TransferActivity activity;
   public final int mode;
   public TransferClickListener(TransferActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      switch(this.mode) {
         case 0:
            TransferActivity transferActivity = this.activity;
            transferActivity.bilgilendirme.dismiss();
            ServiceTask task = new ServiceTask(transferActivity, 0);
            transferActivity.globals.getClass();
            // The arguments are read when the click happens, so the text of kod at that moment is
            // what gets sent.
            task.execute(new String[]{"https://api.payments.example/M/BK/MTD013", transferActivity.kod.getText().toString(), transferActivity.otp_data, "2"});
            return;
         case 1:
            this.activity.finish();
            return;
         default:
            this.activity.click();
      }
   }
}
