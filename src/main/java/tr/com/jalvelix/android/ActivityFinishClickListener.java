/*
 * Closes a screen when a view is tapped, with the screen and the steps chosen by action. Depending
 * on action, target is the activity itself or an object that holds the activity, directly or
 * through a task. A target of another type throws ClassCastException in onClick. Some actions end
 * with a fade transition, and two of them first set a result for the calling screen.
 */
package tr.com.jalvelix.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public final class ActivityFinishClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick; any value other than 0 to 10 takes the default branch, which
     * expects a TransferTask.
     */
    public final int action;
    /**
     * Its expected type depends on action, so the constructor's two arguments must be chosen
     * together.
     */
    public final Object target;

    public ActivityFinishClickListener(final int action, final Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(final View view) {
        switch (this.action) {
            case 0: {
                ((AvantajlarActivity) this.target).finish();
                break;
            }
            case 1: {
                ((AvantajlarActivity2) this.target).finish();
                break;
            }
            case 2: {
                ((BasvuruActivity) this.target).finish();
                break;
            }
            case 3: {
                ((DetayActivity) this.target).finish();
                break;
            }
            case 4: {
                // Actions 4 and 6 close the activity held by a PaymentWebViewClient, then call
                // overridePendingTransition so the closing uses the fadein and fadeout animations.
                final PaymentWebViewClient client = (PaymentWebViewClient) this.target;
                ((GuvenliOdemeActivity) client.activity).finish();
                ((GuvenliOdemeActivity) client.activity).overridePendingTransition(R.anim.fadein,
                        R.anim.fadeout);
                break;
            }
            case 5: {
                // setResult runs before finish so the caller receives these two extras with
                // RESULT_OK.
                final Intent intent = new Intent();
                intent.putExtra("sonucKod", "0");
                intent.putExtra("sonucAck", "İşlem Başarısız");
                // Here the activity sits two levels down: the UiTask's target must be a
                // TimerPostTask.
                final UiTask task = (UiTask) this.target;
                ((GuvenliOdemeActivity) ((TimerPostTask) task.target).activity)
                        .setResult(Activity.RESULT_OK, intent);
                ((GuvenliOdemeActivity) ((TimerPostTask) task.target).activity).finish();
                ((GuvenliOdemeActivity) ((TimerPostTask) task.target).activity).overridePendingTransition(
                        R.anim.fadein, R.anim.fadeout);
                break;
            }
            case 6: {
                final PaymentWebViewClient client = (PaymentWebViewClient) this.target;
                ((GuvenliYukle) client.activity).finish();
                ((GuvenliYukle) client.activity).overridePendingTransition(R.anim.fadein,
                        R.anim.fadeout);
                break;
            }
            case 7: {
                // Same result, close and fade steps as action 5, reached through a
                // PaymentRequestTask's activity.
                final Intent intent = new Intent();
                intent.putExtra("sonucKod", "0");
                intent.putExtra("sonucAck", "İşlem Başarısız");
                ((GuvenliYukle) ((PaymentRequestTask) this.target).activity)
                        .setResult(Activity.RESULT_OK, intent);
                ((GuvenliYukle) ((PaymentRequestTask) this.target).activity).finish();
                ((GuvenliYukle) ((PaymentRequestTask) this.target).activity).overridePendingTransition(
                        R.anim.fadein, R.anim.fadeout);
                break;
            }
            case 8: {
                ((QRAlActivity) this.target).finish();
                break;
            }
            case 9: {
                ((QRKodActivity) this.target).finish();
                break;
            }
            case 10: {
                ((TanimliKartlarActivity) this.target).finish();
                break;
            }
            default: {
                // Reached for any value not matched above, such as 11 or -1.
                final TransferTask task = (TransferTask) this.target;
                task.activity.finish();
                task.activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;
            }
        }
    }
}
