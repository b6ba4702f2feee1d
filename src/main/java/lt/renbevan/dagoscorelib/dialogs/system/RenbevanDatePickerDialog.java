/*
 * Opens the platform date picker at a given date, taking the year, month and day from a small
 * holder object instead of three separate arguments.
 */
package lt.renbevan.dagoscorelib.dialogs.system;

import android.app.DatePickerDialog;
import android.content.Context;

public class RenbevanDatePickerDialog extends DatePickerDialog {

    public RenbevanDatePickerDialog(Context context, OnDateSetListener listener, RenbevanDatePickerDate date) {
            // The month goes in unchanged, and DatePickerDialog counts months from 0, so January
            // is 0.
            super(context, listener, date.year, date.month, date.day);
    }

    public static class RenbevanDatePickerDate {
        public int year;
        public int month;
        public int day;

        public RenbevanDatePickerDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }
}
