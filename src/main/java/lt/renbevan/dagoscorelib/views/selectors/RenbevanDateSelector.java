/*
 * Shows a date as an input field and fills it from a quick-choice dialog: today, tomorrow, the
 * next work day fetched from the server, or a date picker. Every path ends in setValues(String),
 * which keeps the raw date string as the return value and shows it formatted as date only. The
 * picker and the today/tomorrow choices both go through onDateSet first, so they store the date
 * the same way.
 */
package lt.renbevan.dagoscorelib.views.selectors;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.dialogs.RenbevanActionSelectionSimpleDialog;
import lt.renbevan.dagoscorelib.dialogs.system.RenbevanDatePickerDialog;
import lt.renbevan.dagoscorelib.utils.RenbevanDateUtils;
import lt.renbevan.dagoscorelib.views.RenbevanBaseInputField;
import lt.renbevan.dagoscorelib.webservices.RenbevanWSRequest;
import lt.renbevan.dagoscorelib.webservices.requests.RenbevanRequestGetNextWorkDay;
import lt.renbevan.dagoscorelib.webservices.responses.RenbevanResponseGetNextWorkDay;

public class RenbevanDateSelector extends RenbevanBaseInputField<String, String> implements DatePickerDialog.OnDateSetListener {
    /**
     * Raw date string used as the starting value; it is read only in init, so it has to be set
     * before init runs to take effect.
     */
    private String mDefaultDateString;
    public RenbevanDateSelector(@NonNull Context context, @StringRes int titleResId) {
        super(context, titleResId, R.layout.view_selector_value);
    }

    @Override
    protected void init() {
        super.init();
        // With no default, the localized select title is passed through the same formatting path
        // as a real date string and becomes the return value.
        setValues(mDefaultDateString == null ? getContext().getString(R.string.title_select) : mDefaultDateString);
    }

    public void setDefaultDateString(String dateString){
        this.mDefaultDateString = dateString;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        new RenbevanActionSelectionSimpleDialog(getContext(), new RenbevanActionSelectionSimpleDialog.IRenbevanQuickSelectionListener() {
            @Override
            public void onItemSelected(int resourceId) {
                // The tapped option's string resource id picks the branch; the four possible ids
                // are the ones passed after the listener below.
                if (resourceId == R.string.title_select){
                    // The picker opens on the current return value, split into year, month and
                    // day.
                    RenbevanDatePickerDialog.RenbevanDatePickerDate initialDate = RenbevanDateUtils.convertToDatePickerDate(mReturnValue);
                    RenbevanDatePickerDialog mDatePickerDialog = new RenbevanDatePickerDialog(getContext(), RenbevanDateSelector.this, initialDate);
                    mDatePickerDialog.show();
                } else if (resourceId == R.string.title_next_work_day){
                    getNextWorkDay();
                } else {
                    // Today and tomorrow are turned into a date by the utility and then reuse
                    // onDateSet with no picker view, so they are stored exactly like a picked
                    // date.
                    RenbevanDatePickerDialog.RenbevanDatePickerDate initialDate = RenbevanDateUtils.getTypedDate(resourceId);
                    onDateSet(null, initialDate.year, initialDate.month, initialDate.day);
                }
            }
        }, R.string.title_today, R.string.title_tomorrow, R.string.title_next_work_day, R.string.title_select);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker reports a zero-based month, and both paths feed the same converter, so
        // getTypedDate's values have to follow the same month convention for the two paths to
        // agree.
        RenbevanDatePickerDialog.RenbevanDatePickerDate renbevanDate = new RenbevanDatePickerDialog.RenbevanDatePickerDate(year, month, day);
        String datePickerDateStr = RenbevanDateUtils.convertFromDatePickerDate(renbevanDate);
        setValues(datePickerDateStr);
    }

    @Override
    protected boolean isValidField(){
        // Validity depends only on the raw return value, not on the text shown.
        return RenbevanDateUtils.isValidDateString(mReturnValue);
    }

    private void setValues(@NonNull String dateStr){
        // The shown text is the date-only formatting, while the unformatted string is what the
        // field returns.
        String formattedDateStr = RenbevanDateUtils.getFormattedDate(dateStr, RenbevanDateUtils.RenbevanDateFormat.DATE_ONLY);
        setValues(formattedDateStr, dateStr);
    }

    private void getNextWorkDay(){
        RenbevanRequestGetNextWorkDay renbevanRequestGetNextWorkDay = new RenbevanRequestGetNextWorkDay();
        // The answer arrives later on Volley's callback; the field changes only on success, and
        // since no error listener is set, failures end in the request's own error dialog.
        new RenbevanWSRequest<>(getContext(), RenbevanResponseGetNextWorkDay.class, renbevanRequestGetNextWorkDay, new RenbevanWSRequest.RenbevanResponseListener<RenbevanResponseGetNextWorkDay>() {
            @Override
            public void onResponse(RenbevanResponseGetNextWorkDay response) {
                setValues(response.getNextWorkday());
            }
        }).sendWSRequest();
    }
}
