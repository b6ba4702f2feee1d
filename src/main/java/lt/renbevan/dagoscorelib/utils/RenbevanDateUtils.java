/*
 * Converts between the compact web-service timestamp string, date-picker dates and display
 * strings. Every web-service parse and format goes through one shared static formatter. Picker
 * dates hold year, the zero-based Calendar month and day. Parse failures end differently by
 * method: "--:--" for display, the current date for the picker, or null for the MVS form.
 */
package lt.renbevan.dagoscorelib.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.activities.RenbevanLogActivity;
import lt.renbevan.dagoscorelib.dialogs.system.RenbevanDatePickerDialog;

public class RenbevanDateUtils {

    /**
     * The pattern is 17 digits: a 4-digit year, then month, day, hour, minute and second in 2
     * digits each, then 3 digits of milliseconds.
     */
    private static final SimpleDateFormat mWSDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    private static final String UNDEF_TIME = "--:--";

    public enum RenbevanDateFormat {

        DATE_ONLY,
        TIME_ONLY,
        DATE_FULL,
        MONTH_DAY
    }

    public static String getCurrentDateString() {

        return mWSDateFormat.format(Calendar.getInstance().getTime());
    }

    public static RenbevanDatePickerDialog.RenbevanDatePickerDate convertToDatePickerDate(String date){

        // If parsing fails, this keeps the current time, so the picker opens on today.
        Calendar dateTime = Calendar.getInstance();

        try {

            dateTime.setTime(mWSDateFormat.parse(date));

        } catch (ParseException e) {

            RenbevanLogActivity.RenbevanLogger.logToConsole("TIME_PARSE_EXCEPTION", e.getMessage());
        }

        // Calendar.MONTH is zero-based, so January is 0; convertFromDatePickerDate expects the
        // same numbering.
        return new RenbevanDatePickerDialog.RenbevanDatePickerDate(dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
    }

    public static RenbevanDatePickerDialog.RenbevanDatePickerDate getTypedDate(int dateTypeRes){

        Calendar dateTime = Calendar.getInstance();

        // Any resource id other than these two leaves today's date unchanged.
        if(dateTypeRes == R.string.title_tomorrow){

            dateTime.add(Calendar.DAY_OF_MONTH, 1);

        } else if(dateTypeRes == R.string.title_next_work_day){

            int weekDay = dateTime.get(Calendar.DAY_OF_WEEK);

             // Monday through Thursday advance one day. Friday, Saturday and Sunday jump to the
             // following Monday; from Friday that means stepping forward 3 days.
             if(weekDay != Calendar.FRIDAY && weekDay != Calendar.SATURDAY && weekDay != Calendar.SUNDAY){

                 dateTime.add(Calendar.DAY_OF_MONTH, 1);

             } else setToNextDayOfWeek(dateTime, Calendar.MONDAY);
        }

        return new RenbevanDatePickerDialog.RenbevanDatePickerDate(dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
    }

    private static void setToNextDayOfWeek(Calendar dateTime, int dayOfWeek){

        // Moves forward one day at a time until the weekday matches. If the date is already on
        // that weekday, it does not move.
        while(dateTime.get(Calendar.DAY_OF_WEEK) != dayOfWeek){

            dateTime.add(Calendar.DAY_OF_WEEK, 1);
        }
    }

    public static String convertFromDatePickerDate(RenbevanDatePickerDialog.RenbevanDatePickerDate date){

        Calendar dateTime = Calendar.getInstance();

        // set(year, month, day) leaves the hour, minute, second and millisecond from the current
        // time, so the string carries the current time of day.
        dateTime.set(date.year, date.month, date.day);

        return mWSDateFormat.format(dateTime.getTime());
    }

    public static String getFormattedDate(String date, RenbevanDateFormat format) {

        // A null date gives the same placeholder as a failed parse, and isValidDateString rejects
        // that placeholder.
        if (date == null) return UNDEF_TIME;

        SimpleDateFormat dateFormat = new SimpleDateFormat();
        Date formatedDate;

        // The pattern chosen here only shapes the output; the input must always be in the
        // web-service format.
        switch (format) {
            case DATE_ONLY: {
                dateFormat.applyPattern("yyyy-MM-dd");
                break;
            }
            case TIME_ONLY: {
                dateFormat.applyPattern("HH:mm");
                break;
            }
            case DATE_FULL: {
                dateFormat.applyPattern("yyyy-MM-dd HH:mm");
                break;
            }
            case MONTH_DAY: {
                dateFormat.applyPattern("MM-dd");
                break;
            }
        }

        DateFormat wsDateFormat = mWSDateFormat;

        try {

            formatedDate = wsDateFormat.parse(date);

        } catch (ParseException e) {

            RenbevanLogActivity.RenbevanLogger.logToConsole("TIME_PARSE_EXCEPTION", e.getMessage());

            return UNDEF_TIME;
        }

        return dateFormat.format(formatedDate);
    }

    public static String getFormattedDateMVS(String date) {

        if (date == null) return null;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        simpleDateFormat.applyPattern("yyyy-MM-dd");

        // Input is a 6-digit date with a two-digit year. SimpleDateFormat places such a year
        // within 80 years before and 20 years after the moment the formatter is created.
        DateFormat dateFormat = new SimpleDateFormat("yyMMdd");
        Date formatedDate;

        try {

            formatedDate = dateFormat.parse(date);

        } catch (ParseException e) {

            return null;
        }

        return simpleDateFormat.format(formatedDate);
    }

    public static boolean isValidDateString(String date){

        // Treats the "--:--" placeholder from getFormattedDate as invalid, so that method's output
        // can be checked here.
        return date != null && !date.isEmpty() && !date.equals(UNDEF_TIME);
    }
}
