// Stand-in for the spinner date picker library, which no registry here serves: built on the platform DatePicker.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import java.util.GregorianCalendar;

public class SpinnerDatePickerDialogBuilder {
    private Context context;
    private DatePickerDialog.OnDateSetListener callback;
    private boolean showTitle;
    private int year, month, day;
    private long minMillis, maxMillis;

    public SpinnerDatePickerDialogBuilder context(Context c) {
        context = c;
        return this;
    }

    public SpinnerDatePickerDialogBuilder callback(DatePickerDialog.OnDateSetListener l) {
        callback = l;
        return this;
    }

    public SpinnerDatePickerDialogBuilder showTitle(boolean show) {
        showTitle = show;
        return this;
    }

    public SpinnerDatePickerDialogBuilder defaultDate(int y, int monthOfYear, int d) {
        year = y;
        month = monthOfYear;
        day = d;
        return this;
    }

    public SpinnerDatePickerDialogBuilder maxDate(int y, int m, int d) {
        maxMillis = new GregorianCalendar(y, m, d).getTimeInMillis();
        return this;
    }

    public SpinnerDatePickerDialogBuilder minDate(int y, int m, int d) {
        minMillis = new GregorianCalendar(y, m, d).getTimeInMillis();
        return this;
    }

    public DatePickerDialog build() {
        return new DatePickerDialog(context, callback, year, month, day, minMillis, maxMillis, showTitle);
    }
}
