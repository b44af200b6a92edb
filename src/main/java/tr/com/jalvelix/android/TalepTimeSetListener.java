/*
 * Stores the picked time in TalepActivity and writes the date and time into the tarih field.
 */
package tr.com.jalvelix.android;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

public final class TalepTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final TalepActivity activity;

    public TalepTimeSetListener (TalepActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int min) {

        // The parts are not zero-padded: 9 and 5 give "9:5".
        activity.time = hourOfDay + ":" + min;

        activity.tarih.setText(activity.date + " " + activity.time);

        // A single token means date added no text, as " 9:5" trims to "9:5", so formattedDate is
        // used instead.
        if (activity.tarih.getText().toString().trim().split(" ").length == 1) {
            activity.tarih.setText(activity.formattedDate + " " + activity.time);
        }
    }
}
