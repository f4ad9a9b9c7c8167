// Stand-in for the spinner date picker library, which no registry here serves: built on the platform DatePicker.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class DatePicker extends android.widget.DatePicker {
    @SuppressWarnings("deprecation")
    public DatePicker(Context context) {
        // The Holo date picker style is the spinner one on every API level.
        super(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog));
        setCalendarViewShown(false);
    }
}
