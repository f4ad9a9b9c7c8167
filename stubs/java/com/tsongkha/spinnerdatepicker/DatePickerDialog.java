// Stand-in for the spinner date picker library, which no registry here serves: built on the platform DatePicker.
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DatePickerDialog extends AlertDialog {
    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker picker;

    DatePickerDialog(Context context, final OnDateSetListener listener, int year, int month, int day,
            long minMillis, long maxMillis, boolean showTitle) {
        super(context);
        picker = new DatePicker(context);
        picker.init(year, month, day, null);
        if (minMillis != 0) picker.setMinDate(minMillis);
        if (maxMillis != 0) picker.setMaxDate(maxMillis);
        setView(picker);
        if (showTitle) setTitle("Fecha de nacimiento");
        setButton(BUTTON_POSITIVE, "Aceptar", new OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                picker.clearFocus();
                if (listener != null) {
                    listener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "Cancelar", (OnClickListener) null);
    }

    public DatePicker getDatePicker() {
        return picker;
    }
}
