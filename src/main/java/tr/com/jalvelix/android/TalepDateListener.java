/*
 * Applies the date chosen in the payment-request picker: it sets the activity's calendar, formats
 * it with the activity's date format and writes the date and the stored time into the date field.
 */
package tr.com.jalvelix.android;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

public final class TalepDateListener implements DatePickerDialog.OnDateSetListener {
    public final TalepActivity activity;

    public TalepDateListener(TalepActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(final DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
        final TalepActivity activity = this.activity;
        activity.c.set(year, month, dayOfMonth);
        activity.date = activity.df.format(activity.c.getTime());
        activity.tarih.setText(activity.date + " " + activity.time);
        // When time is empty the text trims to the date alone and splits into one part, so "
        // 00:00" is added in its place.
        if (activity.tarih.getText().toString().trim().split(" ").length == 1) {
            activity.tarih.setText(activity.date + " 00:00");
        }
    }
}
