/*
 * Builds the body of a task-creation dialog from an ordered map of control descriptors supplied by
 * getControls. onCreate wraps a bordered vertical container into the info area, then inflates one
 * row per descriptor according to its layout id. Each row's text view is stored back into its
 * descriptor, so getControlsValue and setControlsValue can later read and write fields by map key.
 * Clickable rows, find buttons and non-typing inputs are tagged with their title resource id and
 * sent to this dialog's onClick. The confirm button is tagged with the confirm string id, so the
 * same onClick can tell it apart from the rows.
 */
package lt.pelvenor.pickersim.dialogs.taskcreationdialogs;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.dialogs.BaseDialog;
import lt.pelvenor.pickersim.dialogs.ScanSelectionDialog;
import lt.pelvenor.pickersim.dialogs.SelectionDialog;
import lt.pelvenor.pickersim.interfaces.DataBindListener;
import lt.pelvenor.pickersim.utils.Utils;

public abstract class BaseTaskCreationDialog extends BaseDialog implements IControlsGetter, View.OnClickListener, DataBindListener {

    protected SelectionDialog mSelectionDialog;
    protected DatePickerDialog mDatePickerDialog;
    protected LinkedHashMap<Integer, RenbevanControl> mControls;
    private LinearLayout mControlsContainer;

    BaseTaskCreationDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When getControls returns null, no container or rows are created and mControls stays
        // null.
        if ((mControls = getControls()) != null) {
            createControlsContainer();
            initControls(mControls);
        }

        // This tag is what onClick compares against to detect confirm, as opposed to the title-id
        // tags set on the controls.
        mBtnConfirm.setTag(R.string.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
    }

    private void createControlsContainer() {
        // The null check keeps a second call from adding another container to the info area.
        if (mControlsContainer == null) {
            mControlsContainer = new LinearLayout(getContext());
            mControlsContainer.setOrientation(LinearLayout.VERTICAL);
            mControlsContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.input_border));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the gap is 4 px on each side regardless of screen
            // density.
            layoutParams.setMargins(4, 4, 4, 4);
            mControlsContainer.setLayoutParams(layoutParams);
            mInfoContainer.addView(mControlsContainer);
        }
    }

    private void initControls(LinkedHashMap<Integer, RenbevanControl> controls) {
        // LinkedHashMap iterates in insertion order, so rows appear in the order they were put
        // into the map. A descriptor with any other layout id is skipped and its txtValueView
        // stays null.
        for (Map.Entry<Integer, RenbevanControl> control : controls.entrySet()) {
            if (control.getValue().layoutResId == R.layout.controls_input_field) {
                createInputField(control.getValue());
            } else if (control.getValue().layoutResId == R.layout.controls_search) {
                createSearchField(control.getValue());
            } else if (control.getValue().layoutResId == R.layout.controls_note) {
                createNoteField(control.getValue());
            } else if (control.getValue().layoutResId == R.layout.controls_selection) {
                createSelectionField(control.getValue());
            }
        }
    }

    // Renbevan Text Entry View - controls_input_field.xml
    private void createInputField(RenbevanControl renbevanControl) {
        View dteView = LayoutInflater.from(getContext()).inflate(R.layout.controls_input_field, mControlsContainer, false);
        TextView txtLabel = dteView.findViewById(R.id.txt_label);
        EditText etInput = dteView.findViewById(R.id.et_input);
        // getString throws for a resource id of 0, so input fields need both titleResId and
        // hintResId set.
        txtLabel.setText(getContext().getString(renbevanControl.titleResId));
        etInput.setInputType(renbevanControl.inputType);
        etInput.setHint(getContext().getString(renbevanControl.hintResId));
        // A TYPE_NULL field cannot be typed into: it loses focus and acts as a button, with clicks
        // reaching onClick tagged by its title id. Its value is then filled in through
        // setControlsValue.
        if (renbevanControl.inputType == InputType.TYPE_NULL) {
            etInput.setFocusable(false);
            etInput.setTag(renbevanControl.titleResId);
            etInput.setOnClickListener(this);
        }
        renbevanControl.txtValueView = etInput;
        mControlsContainer.addView(dteView);
    }

    // Renbevan Text Search View - controls_search.xml
    private void createSearchField(RenbevanControl renbevanControl) {
        View searchView = LayoutInflater.from(getContext()).inflate(renbevanControl.layoutResId, mControlsContainer, false);
        EditText etFilter = searchView.findViewById(R.id.et_filter);
        etFilter.setInputType(renbevanControl.inputType);
        etFilter.setHint(getContext().getString(renbevanControl.hintResId));
        renbevanControl.txtValueView = etFilter;
        // For TYPE_NULL the whole text-entry row is hidden, leaving only the find button.
        // txtValueView still points at the hidden EditText.
        if(etFilter.getInputType() == InputType.TYPE_NULL) {
            searchView.findViewById(R.id.ll_search_input).setVisibility(View.GONE);
        }
        // The find button carries the title id, so onClick can tell which search row was pressed.
        searchView.findViewById(R.id.btn_find).setTag(renbevanControl.titleResId);
        searchView.findViewById(R.id.btn_find).setOnClickListener(this);
        mControlsContainer.addView(searchView);
    }

    // Renbevan Text Note View - controls_note.xml
    private void createNoteField(RenbevanControl renbevanControl) {
        EditText etNote = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.controls_note, mControlsContainer, false);
        // The hint is passed as a resource id, not resolved through getString.
        etNote.setHint(renbevanControl.hintResId);
        renbevanControl.txtValueView = etNote;
        mControlsContainer.addView(etNote);
    }

    // Renbevan Text Selection View - controls_selection.xml
    private void createSelectionField(RenbevanControl renbevanControl) {
        View selectionView = LayoutInflater.from(getContext()).inflate(renbevanControl.layoutResId, mControlsContainer, false);
        // The whole row is the click target, not just the text.
        selectionView.setTag(renbevanControl.titleResId);
        TextView txtLabel = selectionView.findViewById(R.id.txt_label);
        txtLabel.setText(renbevanControl.titleResId);
        TextView txtSelection = selectionView.findViewById(R.id.txt_selection);
        // The hint is set as real text rather than a hint. getControlsValue therefore returns the
        // hint string until a selection replaces it.
        txtSelection.setText(renbevanControl.hintResId);
        renbevanControl.txtValueView = txtSelection;
        selectionView.setOnClickListener(this);
        mControlsContainer.addView(selectionView);
    }

    protected void showSelectionDialog(List<?> list, String title) {
        mSelectionDialog = new SelectionDialog(getContext(), getContext().getString(R.string.hint_select),
                GenericListAdapter.getListAdapter(getContext(), list, title, R.layout.simple_header_item, this));
        mSelectionDialog.show();
    }

    protected <T_Obj, T_Items> ScanSelectionDialog<T_Obj, T_Items> showScanSelectionDialog(@NonNull List<T_Items> list,
                                                                                           @NonNull ScanSelectionDialog.IRenbevanListFilter<T_Items> iRenbevanListFilter) {
        // Each call creates and shows a new dialog and does not store it in a field. The caller
        // must keep the returned reference to work with it later.
        ScanSelectionDialog<T_Obj, T_Items> scanSelectionDialog = new ScanSelectionDialog<T_Obj, T_Items>(getContext(),
                null, 0, list, this);
        scanSelectionDialog.addListFilter(iRenbevanListFilter);
        scanSelectionDialog.show();
        return scanSelectionDialog;
    }

    protected void showDatePickerDialog(String dueDate, DatePickerDialog.OnDateSetListener listener) {
        Calendar calendar = Calendar.getInstance();
        // If no date comes back, the calendar keeps its default of the current date.
        Date pickedDate = Utils.getDatePickerDate(dueDate);
        if (pickedDate != null) {
            calendar.setTime(pickedDate);
        }
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so no
        // adjustment is needed.
        mDatePickerDialog = new DatePickerDialog(getContext(), listener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        mDatePickerDialog.show();
    }

    // If control id not found, returns empty string.
    protected String getControlsValue(int controlID){
        // Returns "" in three cases: an unknown key, a descriptor that was never inflated, or
        // empty text. If the text is "A12", "A12" is returned.
        RenbevanControl renbevanControl = mControls.get(controlID);
        if ((renbevanControl != null) && (renbevanControl.txtValueView != null)) {
            if (!renbevanControl.txtValueView.getText().toString().isEmpty()) {
                return renbevanControl.txtValueView.getText().toString();
            }
        }
        return "";
    }

    /**
     * Unknown keys and unbound descriptors are silently ignored.
     */
    protected void setControlsValue(int controlID, String value){
        RenbevanControl renbevanControl = mControls.get(controlID);
        if ((renbevanControl != null) && (renbevanControl.txtValueView != null)) {
            renbevanControl.txtValueView.setText(value);
        }
    }
}
