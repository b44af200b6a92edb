/*
 * Handles a tap in the status-picker dialog of the requests screen. It copies the chosen row's
 * text into the status field, records the matching label on the activity and clears the loaded
 * request list. It then starts a ServiceTask that queries the request service again for the
 * current start date, end date and chosen status code, and closes the dialog.
 */
package tr.com.jalvelix.android;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public final class DurumItemClickListener implements AdapterView.OnItemClickListener {
    public final Dialog dialog;
    public final TaleplerActivity activity;
    /**
     * Read at indexes 0 to 4 in onItemClick, so it needs at least five entries whenever those rows
     * can be chosen.
     */
    public final String[] statusLabels;

    public DurumItemClickListener(TaleplerActivity activity, String[] statusLabels, Dialog dialog) {
        this.activity = activity;
        this.statusLabels = statusLabels;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        final TextView textView = (TextView)view.findViewById(R.id.textView4);
        this.activity.durum.setText(textView.getText());
        this.activity.talepModel.items.clear();
        String statusCode = "";
        // maps the selected status row to the service's status code
        switch (position) {
            // Any position past 4 sends an empty status code and stores an empty label.
            default: {
                statusCode = "";
                this.activity.durumText = "";
                break;
            }
            case 0: {
                this.activity.durumText = this.statusLabels[0];
                statusCode = "-3";
                break;
            }
            case 1: {
                this.activity.durumText = this.statusLabels[1];
                statusCode = "0";
                break;
            }
            case 2: {
                this.activity.durumText = this.statusLabels[2];
                statusCode = "1";
                break;
            }
            case 3: {
                this.activity.durumText = this.statusLabels[3];
                statusCode = "-1";
                break;
            }
            case 4: {
                this.activity.durumText = this.statusLabels[4];
                statusCode = "-2";
                break;
            }
        }
        final TaleplerActivity activity = this.activity;
        final ServiceTask serviceTask = new ServiceTask(activity, 0);
        this.activity.globals.getClass();
        // Parameters in order are the service URL, the start date text, the end date text and the
        // status code; the task is built with mode 0.
        serviceTask.execute(new String[] { "https://epws.param.com.tr/M/BK/MTD004", this.activity.baslangic.getText().toString(), this.activity.bitis.getText().toString(), statusCode });
        this.dialog.dismiss();
    }
}
