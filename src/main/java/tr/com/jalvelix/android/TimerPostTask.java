/*
 * Runs on the Timer's thread and only posts a UiTask through the activity's yardimci field, so the
 * actual work happens wherever that object delivers it. Ids 0 and 1 cast the activity to
 * GuvenliYukle and post UiTask 1 and 2. Any other id casts it to GuvenliOdemeActivity and posts
 * UiTask 0, so a mismatched id and activity throw ClassCastException.
 */
package tr.com.jalvelix.android;

import java.util.TimerTask;

public final class TimerPostTask extends TimerTask {
    public final BaseActivity activity;
    public final int taskId;

    public TimerPostTask(final BaseActivity activity, final int taskId) {
        this.taskId = taskId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0: {
                ((GuvenliYukle) this.activity).yardimci.post(new UiTask(1, this));
                break;
            }
            case 1: {
                ((GuvenliYukle) this.activity).yardimci.post(new UiTask(2, this));
                break;
            }
            default: {
                ((GuvenliOdemeActivity) this.activity).yardimci.post(new UiTask(0, this));
                break;
            }
        }
    }
}
