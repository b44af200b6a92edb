/*
 * Writes a picked date into the start or end field of a date-range screen. On the collections
 * screen, picking the end date also reloads the list. The activity's shared Calendar c holds the
 * picked date, and df formats it for display.
 */
package tr.com.jalvelix.android;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    /**
     * 0 = OnDateSetListener on TahsilatlarimActivity
     * 1 = OnDateSetListener on TaleplerActivity
     */
    public final int mode;
    public final BaseActivity activity;
    public final Boolean isStartDate;

    public DateSetListener(BaseActivity activity, Boolean isStartDate, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.isStartDate = isStartDate;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        switch (mode){
            case 0: {
                TahsilatlarimActivity a = (TahsilatlarimActivity) activity;

                // DatePicker reports the month zero-based, which is the same convention
                // Calendar.set uses, so the value passes through unchanged.
                a.c.set(year, monthOfYear, dayOfMonth);
                if (isStartDate)
                    a.baslangic.setText(a.df.format(a.c.getTime()));
                else {
                    a.bitis.setText(a.df.format(a.c.getTime()));
                    // Only the end date triggers a reload: the list is emptied, a UiTask in mode 3
                    // is posted after 250 ms, and MTD005 is queried with the texts of both fields.
                    a.tahsilatlar.items.clear();
                    a.handler.postDelayed(new UiTask(3, this), 250);
                    new TahsilatlarLoadTask(a).execute(new String[]{"https://api.payservice.example/M/BK/MTD005", a.baslangic.getText().toString(), a.bitis.getText().toString()});
                }
                break;
            }
            default: {
                TaleplerActivity a = (TaleplerActivity) activity;

                a.c.set(year, monthOfYear, dayOfMonth);
                if (isStartDate)
                    a.baslangic.setText(a.df.format(a.c.getTime()));
                else
                    a.bitis.setText(a.df.format(a.c.getTime()));
            }
        }
    }
}
