/*
 * Packs many small UI jobs into one Runnable: taskId picks the job, and target holds the object it
 * needs, cast to the matching type. Job 0 watches the 3D Secure card-adding page on each timer
 * tick. It finishes with a failure result on known error pages, and on a result page it either
 * starts a PaymentRequestTask or finishes with failure. After 90 ticks on other pages it stops and
 * shows a timeout message. Jobs 1 and 2 send a payment request, 3 to 5 refresh list adapters, 6
 * and 9 finish activities, and the rest open a session dialog.
 */
package tr.com.jalvelix.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

public final class UiTask implements Runnable {
    public final int taskId;
    /**
     * Its type depends on taskId, and a target of the wrong type throws ClassCastException when
     * run.
     */
    public final Object target;

    public UiTask(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0: {
                final TimerPostTask timerPostTask = (TimerPostTask) this.target;
                final String url = ((GuvenliOdemeActivity) timerPostTask.activity).webView.getUrl();
                // Only the two result pages skip this block; on any other page the known failure
                // addresses are checked first and then the tick count.
                if (!url.equals("https://param.com.tr/Sonucmobil.aspx?res=1") && !url.equals("https://param.com.tr/Sonucmobil.aspx?res=0")) {
                    if (url.equals("https://pos.param.com.tr/Tahsilat/3D_Secure/AkilliKart_3DPay_EST_Verify.aspx?I=qSVaGrghVA27xZ+teNWylg==")) {
                        ((GuvenliOdemeActivity) timerPostTask.activity).zamanlayici.cancel();
                        // Failure is reported with RESULT_OK and sonucKod "0", so the caller must
                        // read the outcome from the extras, not from the result code.
                        final Intent intent = new Intent();
                        intent.putExtra("sonucKod", "0");
                        intent.putExtra("sonucAck", "Kart Ekleme Başarısız");
                        ((GuvenliOdemeActivity) timerPostTask.activity).setResult(Activity.RESULT_OK, intent);
                        ((GuvenliOdemeActivity) timerPostTask.activity).finish();
                        return;
                    }
                    if (url.equals("https://pos.param.com.tr/Error.aspx?aspxerrorpath=/Tahsilat/3D_Secure/AkilliKart_3DPay_EST_Verify_OK.aspx")) {
                        ((GuvenliOdemeActivity) timerPostTask.activity).zamanlayici.cancel();
                        final Intent intent = new Intent();
                        intent.putExtra("sonucKod", "0");
                        intent.putExtra("sonucAck", "Kart Ekleme Başarısız");
                        ((GuvenliOdemeActivity) timerPostTask.activity).setResult(Activity.RESULT_OK, intent);
                        ((GuvenliOdemeActivity) timerPostTask.activity).finish();
                    }
                    // Because of the pre-increment, ticks 1 to 89 return here, and the tick that
                    // makes timer 90 falls through to the timeout check below.
                    if (++((GuvenliOdemeActivity) timerPostTask.activity).timer < 90) return;
                }
                // the result page ends with the result digit after "res="
                else if (url.substring(41).equals("1")) {
                    ((GuvenliOdemeActivity) timerPostTask.activity).zamanlayici.cancel();
                    final GuvenliOdemeActivity odemeActivity = (GuvenliOdemeActivity) timerPostTask.activity;
                    ++odemeActivity.timer;
                    odemeActivity.OdemeOnay = true;
                    // After the URL, the request carries the holder, card number, month, year and
                    // card name, in that order.
                    final PaymentRequestTask paymentRequestTask = new PaymentRequestTask(odemeActivity, 0);
                    ((GuvenliOdemeActivity) timerPostTask.activity).globals.getClass();
                    paymentRequestTask.execute(new String[] { "https://epws.param.com.tr/M/BK/MTD022", odemeActivity.kartSahibi, odemeActivity.kartNo, odemeActivity.ay, odemeActivity.yil, odemeActivity.kartAdi });
                }
                else {
                    ((GuvenliOdemeActivity) timerPostTask.activity).zamanlayici.cancel();
                    final Intent intent = new Intent();
                    intent.putExtra("sonucKod", "0");
                    intent.putExtra("sonucAck", "Kart Ekleme Başarısız");
                    ((GuvenliOdemeActivity) timerPostTask.activity).setResult(Activity.RESULT_OK, intent);
                    ((GuvenliOdemeActivity) timerPostTask.activity).finish();
                }
                // Every 2-second tick on another page counts; the 90th (180 s) shows the timeout
                // message.
                if (((GuvenliOdemeActivity) timerPostTask.activity).timer == 90) {
                    ((GuvenliOdemeActivity) timerPostTask.activity).timer = 0;
                    ((GuvenliOdemeActivity) timerPostTask.activity).zamanlayici.cancel();
                    ((GuvenliOdemeActivity) timerPostTask.activity).webView.setVisibility(View.GONE);
                    final Snackbar errorMessage = Snackbar.make(((GuvenliOdemeActivity) timerPostTask.activity).webView, "İşlem süresi 180 saniyedir. Süreniz dolmuştur. Tekrar deneyin!", Snackbar.LENGTH_INDEFINITE);
                    // Tamam hands this UiTask to ActivityFinishClickListener with option 5.
                    errorMessage.setAction("Tamam", new ActivityFinishClickListener(5, this));
                    ((TextView) errorMessage.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.RED);
                    errorMessage.show();
                }
                return;
            }
            case 1: {
                final TimerPostTask timerPostTask = (TimerPostTask) this.target;
                // Job 1 always sends the request. Job 2 below sends it only when OdemeOnay is set,
                // clearing the flag first so a later tick does not send it again.
                final PaymentRequestTask paymentRequestTask = new PaymentRequestTask((GuvenliYukle) timerPostTask.activity, 0);
                ((GuvenliYukle) timerPostTask.activity).globals.getClass();
                paymentRequestTask.execute(new String[] { "https://epws.param.com.tr/M/BK/MTD020" });
                return;
            }
            case 2: {
                final TimerPostTask timerPostTask = (TimerPostTask) this.target;
                if (((GuvenliYukle) timerPostTask.activity).OdemeOnay) {
                    ((GuvenliYukle) timerPostTask.activity).OdemeOnay = false;
                    final PaymentRequestTask paymentRequestTask = new PaymentRequestTask((GuvenliYukle) timerPostTask.activity, 0);
                    ((GuvenliYukle) timerPostTask.activity).globals.getClass();
                    paymentRequestTask.execute(new String[] { "https://epws.param.com.tr/M/BK/MTD020" });
                }
                return;
            }
            case 3:
                ((TahsilatlarimActivity) ((DateSetListener) this.target).activity).tahsilatAdapter.notifyDataSetChanged();
                return;
            case 4:
                ((TahsilatlarLoadTask) this.target).activity.tahsilatAdapter.notifyDataSetChanged();
                return;
            case 5:
                ((TaleplerActivity) ((ServiceTask) this.target).activityRef).adapter.notifyDataSetChanged();
                return;
            case 6:
                ((BaseActivity) this.target).finish();
                return;
            // Jobs 7, 8 and 10 to 15 each open the session dialog of one activity type, and target
            // must be that activity.
            case 7:
                ((DekontActivity) this.target).oturumDialog();
                return;
            case 8:
                ((EkstreActivity) this.target).oturumDialog();
                return;
            case 9:
                ((SurumKontrolTask) this.target).activity.finish();
                return;
            case 10:
                ((HizliActivity) this.target).oturumDialog();
                return;
            case 11:
                ((KartSaklaActivity) this.target).oturumDialog();
                return;
            case 12:
                ((Main2Activity) this.target).oturumDialog();
                return;
            case 13:
                ((TahsilatlarimActivity) this.target).oturumDialog();
                return;
            case 14:
                ((TalepActivity) this.target).oturumDialog();
                return;
            case 15:
                ((TaleplerActivity) this.target).oturumDialog();
                return;
            // Any id above 15 treats target as a YukleActivity.
            default:
                ((YukleActivity) this.target).oturumDialog();
        }
    }
}
