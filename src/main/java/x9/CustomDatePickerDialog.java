package x9;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * A date picker that cannot pick a day after today.
 */
public class CustomDatePickerDialog extends DatePickerDialog {

    public CustomDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
        getDatePicker().setMaxDate(System.currentTimeMillis());
    }
}
