// Stand-in for the spinner date picker library, which no registry here serves: built on the platform DatePicker.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;

public class DatePicker extends android.widget.DatePicker {
    public DatePicker(Context context) {
        // Widget.DatePicker selects spinner mode; the 4-argument constructor needs API 21.
        super(context, null, 0, android.R.style.Widget_DatePicker);
    }
}
