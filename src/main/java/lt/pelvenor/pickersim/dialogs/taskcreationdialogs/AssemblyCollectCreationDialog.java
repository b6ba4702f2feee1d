/*
 * A dialog that collects the fields of an assembly-collect task and submits them to a web service.
 * It offers six controls: a completer search, a specification search, quantity, collection term,
 * execution term and a note. All values live in one OperationInfo. Typing, date picking, person
 * lookup and barcode/product lookup write into it, and onDataChanged redraws the controls from its
 * getMappedValues map. The confirm button checks completer, specification and quantity before
 * sending, and on success the dialog closes and tells the caller's listener.
 */
package lt.pelvenor.pickersim.dialogs.taskcreationdialogs;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.dialogs.BaseDialog;
import lt.pelvenor.pickersim.dialogs.SelectionDialog;
import lt.pelvenor.pickersim.interfaces.BarcodeListener;
import lt.pelvenor.pickersim.interfaces.DataBindListener;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.interfaces.DateSelectionListener;
import lt.pelvenor.pickersim.interfaces.ProductSelectionListener;
import lt.pelvenor.pickersim.models.OperationInfo;
import lt.pelvenor.pickersim.models.Product;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.helpers.ProductBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own barcode, product, click, date, list-binding and data-change listener, so every
 * callback lands on the methods below and shares mOperationInfo.
 */
public class AssemblyCollectCreationDialog extends BaseDialog implements BarcodeListener, ProductSelectionListener, View.OnClickListener, DateSelectionListener, DataBindListener, DataChangedListener {

    /**
     * Caller's listener, notified only after the web service accepts the task.
     */
    private DataChangedListener mDataChangedListener;
    /**
     * Never null after construction, so the rest of the class uses it without checks.
     */
    private OperationInfo mOperationInfo;
    /**
     * Created lazily on the first barcode lookup and reused afterwards.
     */
    private ProductBarcodeHelper mProductBarcodeHelper;
    /**
     * Kept in a field so a list item's click handler can dismiss it; replaced each time a new
     * specification list is shown.
     */
    private SelectionDialog mSelectionDialog;
    private String mTitle;

    /**
     * Keyed by each control's title string id. Insertion order sets the on-screen order and the
     * order onDataChanged walks, and the same ids are used as view tags and watcher tags.
     */
    private LinkedHashMap<Integer, RenbevanControl> mInputFields = new LinkedHashMap<>();

    // views for small input fields
    private LinearLayout mInputFieldContainer;

    public AssemblyCollectCreationDialog(Context context, String title, OperationInfo operationInfo, DataChangedListener dataChangedListener) {
        super(context);
        mTitle = title;
        mDataChangedListener = dataChangedListener;
        // A missing OperationInfo is replaced by an empty one, which starts a new task instead of
        // an edit.
        if (operationInfo == null) {
            mOperationInfo = new OperationInfo();
        } else {
            mOperationInfo= operationInfo;
        }

        // An inputType of 0 acts as a mode flag. On a search control it hides the typing row, and
        // on an input field it makes the field click-only and opens a date picker.
        mInputFields.put(R.string.title_completer,
                new RenbevanControl(R.layout.controls_search, R.string.title_completer, R.string.hint_enter_user_code, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS));
        // In edit mode the specification gets inputType 0, so its typing row is hidden and it
        // cannot be changed.
        mInputFields.put(R.string.title_specification,
                new RenbevanControl(R.layout.controls_search, R.string.title_specification, R.string.hint_enter_spec_code,
                        mOperationInfo.isEdit() ? 0 : InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS));
        mInputFields.put(R.string.title_quantity,
                new RenbevanControl(R.layout.controls_input_field, R.string.title_quantity, R.string.title_quantity, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL));
        // Both date controls use inputType 0, so createInputField makes them open the date picker
        // instead of the keyboard.
        mInputFields.put(R.string.title_collection_term,
                new RenbevanControl(R.layout.controls_input_field, R.string.title_collection_term, R.string.title_select_date, 0));
        mInputFields.put(R.string.title_execution_term,
                new RenbevanControl(R.layout.controls_input_field, R.string.title_execution_term, R.string.title_select_date, 0));
        mInputFields.put(R.string.title_note, new RenbevanControl(R.layout.controls_note));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initControls must run before onDataChanged because it creates the views that
        // onDataChanged fills.
        super.onCreate(savedInstanceState);
        setTitle(mTitle);
        initControls();
        onDataChanged();
        // Watchers are attached only after the first fill, so the initial setText calls do not
        // fire afterTextChanged and write back into mOperationInfo.
        addTextListeners();

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order and only the first failure is shown. Quantity must
                // be above zero, while dates and note are not checked.
                if (mOperationInfo.getCompleter() == null) {
                    NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_completer_undefined), null, null);
                } else if (mOperationInfo.getSpecification() == null) {
                    NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_specification_undefined), null, null);
                } else if (mOperationInfo.getQuantity() <= 0) {
                    NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_quantity_undefined), null, null);
                } else {
                    sendWSRequest();
                }
            }
        });
    }

    private void initControls() {
        // Dispatches on the layout id, so each control is built by the matching create method in
        // map order.
        for (Map.Entry<Integer, RenbevanControl> entry : mInputFields.entrySet()) {
            if (entry.getValue().layoutResId == R.layout.controls_input_field) {
                createInputField(entry.getValue());
            } else if (entry.getValue().layoutResId == R.layout.controls_search) {
                createSearchField(entry.getValue());
            } else if (entry.getValue().layoutResId == R.layout.controls_note) {
                createNoteField(entry.getValue());
            }
        }
    }

    private void createInputField(RenbevanControl control) {
        // Inflated against mInfoContainer with attachToRoot false, so layout params apply but the
        // view is added by hand below.
        View fieldView = LayoutInflater.from(getContext()).inflate(R.layout.controls_input_field, mInfoContainer, false);
        TextView txtLabel = fieldView.findViewById(R.id.txt_label);
        EditText etInput = fieldView.findViewById(R.id.et_input);

        txtLabel.setText(getContext().getString(control.titleResId));
        etInput.setInputType(control.inputType);
        etInput.setHint(getContext().getString(control.hintResId));

        // Date fields get no focus, so no keyboard appears. The title id tag routes their clicks
        // through onClick to the date picker.
        if (control.inputType == 0) {
            etInput.setFocusable(false);
            etInput.setTag(control.titleResId);
            etInput.setOnClickListener(this);
        }

        control.etInputView = etInput;

        // All input fields share one bordered vertical container, created and added to
        // mInfoContainer at the first input field. For example, the two search fields come first,
        // then this container with quantity and both dates, then the note.
        if (mInputFieldContainer == null) {
            mInputFieldContainer = new LinearLayout(getContext());
            mInputFieldContainer.setOrientation(LinearLayout.VERTICAL);
            mInputFieldContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.input_border));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(2, 2, 2, 2);
            mInputFieldContainer.setLayoutParams(params);
            mInfoContainer.addView(mInputFieldContainer);
        }

        mInputFieldContainer.addView(fieldView);
    }

    private void createSearchField(RenbevanControl control) {

        View searchField = LayoutInflater.from(getContext()).inflate(control.layoutResId, mInfoContainer, false);
        EditText etFilter = searchField.findViewById(R.id.et_filter);
        etFilter.setInputType(control.inputType);
        etFilter.setHint(getContext().getString(control.hintResId));
        control.txtValueView = searchField.findViewById(R.id.txt_value);
        control.etInputView = etFilter;

        // The specification in edit mode has inputType 0, so only its value text stays visible.
        if (etFilter.getInputType() == 0) {
            searchField.findViewById(R.id.ll_search_input).setVisibility(View.GONE);
        }

        // The title id tag lets onClick tell the completer's find button from the specification's.
        searchField.findViewById(R.id.btn_find).setTag(control.titleResId);
        searchField.findViewById(R.id.btn_find).setOnClickListener(this);

        mInfoContainer.addView(searchField);
    }

    /**
     * The note layout's root is itself the EditText.
     */
    private void createNoteField(RenbevanControl control) {
        EditText etNote = (EditText) LayoutInflater.from(getContext())
                .inflate(R.layout.controls_note, mInfoContainer, false);
        control.etInputView = etNote;

        mInfoContainer.addView(etNote);
    }

    private void addTextListeners() {
        // Only note and quantity are tracked live. Search text is read only when find is pressed,
        // and dates are written by the picker.
        RenbevanControl noteControl = mInputFields.get(R.string.title_note);
        if (noteControl != null) {
            noteControl.etInputView.addTextChangedListener(new InputTextWatcher(R.string.title_note));
        }
        RenbevanControl quantity = mInputFields.get(R.string.title_quantity);
        if (quantity != null) {
            quantity.etInputView.addTextChangedListener(new InputTextWatcher(R.string.title_quantity));
        }
    }

    /**
     * The tag, a title string id, selects which OperationInfo field the edited text goes to.
     */
    private class InputTextWatcher implements TextWatcher {

        int tag;

        private InputTextWatcher(int tag) {
            this.tag = tag;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (tag == R.string.title_quantity) {
                // A parse result equal to Double.MIN_VALUE is stored as 0, which then fails the
                // confirm check that quantity is above zero.
                double val = Utils.parseDouble(editable.toString());
                mOperationInfo.setQuantity(val != Double.MIN_VALUE ? val : 0);
            } else if (tag == R.string.title_note) {
                // The raw text is stored, including an empty string when the note is cleared.
                mOperationInfo.setNote(editable.toString());
            }
        }
    }

    /**
     * Joins the parts with newlines and styles each one by its index. With (title, code, name),
     * only the code at index 1 is large and primary-coloured, while title and name are medium and
     * secondary.
     */
    private CharSequence createInfoString(String... params) {
        SpannableStringBuilder fieldStr = new SpannableStringBuilder();
        for (int i = 0; i < params.length; i ++) {
            fieldStr.append(createSpanStr(params[i], i));
            if (i != params.length - 1) {
                fieldStr.append("\n");
            }
        }
        return fieldStr;
    }

    private SpannableString createSpanStr(String str, int level) {
        SpannableString spannableString = new SpannableString(str);
        // Only level 1 gets the large size and primary colour, so a two-part string highlights its
        // second line.
        int fontSize = level == 1 ? R.dimen.large_text: R.dimen.medium_text;
        int fontColor = level == 1 ? R.color.text_color_primary: R.color.text_color_secondary;
        // Set Size
        spannableString.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(fontSize)), 0, str.length(), 0);
        // Set Color
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), fontColor)), 0, str.length(), 0);
        return spannableString;
    }

    @Override
    public void onDataChanged() {
        // Guards against a call before mOperationInfo is set.
        if (mOperationInfo == null) {
            return;
        }

        // Keyed by the same title ids as mInputFields, so each control looks up its own value.
        HashMap<Integer, Object> mappedValues = mOperationInfo.getMappedValues();


        for (Map.Entry<Integer, RenbevanControl> entry : mInputFields.entrySet()) {
            if (entry.getValue().layoutResId == R.layout.controls_input_field
                    || entry.getValue().layoutResId == R.layout.controls_note) {
                // Values for input and note keys must be Strings and values for search keys
                // BaseRenbevanObject; any other type fails the cast.
                String value = (String) mappedValues.get(entry.getKey());
                if (value != null) {
                    // On quantity and note this fires their watchers, which store the same value
                    // back.
                    entry.getValue().etInputView.setText(value);
                } else {
                    // A missing value empties the field instead of keeping old text.
                    entry.getValue().etInputView.getText().clear();
                }
            } else if (entry.getValue().layoutResId == R.layout.controls_search) {
                BaseRenbevanObject value = (BaseRenbevanObject) mappedValues.get(entry.getKey());
                if (value != null) {
                    // Shows three lines: title, code and name.
                    entry.getValue().txtValueView.setText(createInfoString(getContext().getString(entry.getValue().titleResId), value.getCode(), value.getName()));
                } else {
                    // Without a value, the second line shows the undefined label in the large
                    // style.
                    entry.getValue().txtValueView.setText(createInfoString(getContext().getString(entry.getValue().titleResId), getContext().getString(R.string.label_undefined)));
                }
            }
        }

    }

    @Override
    public void onClick(View view) {

        // Tags are Integer title ids, compared by equals with the boxed resource constants.
        if (view.getTag().equals(R.string.title_collection_term) || view.getTag().equals(R.string.title_execution_term)) {
            // The current stored date is passed so the picker opens on it.
            String dateVal = view.getTag().equals(R.string.title_collection_term) ?
                    mOperationInfo.getCollectionTerm() :
                    mOperationInfo.getExecutionTerm();
            showDatePickerDialog(dateVal, (int) view.getTag());
            Utils.hideKeyboardFrom(getContext(), view);
        } else if (view.getTag().equals(R.string.title_completer) || view.getTag().equals(R.string.title_specification)) {

            Integer tag = (int)view.getTag();
            // Reads what the user typed in that control's filter field; empty text does nothing.
            String value = mInputFields.get(tag).etInputView.getText().toString();
            if (!value.isEmpty()) {
                // Specification codes go through the barcode lookup and completer codes through
                // the person lookup.
                if (tag.equals(R.string.title_specification)) {
                    onReceiveBarcode(value);
                } else if (tag.equals(R.string.title_completer)) {
                    getPerson(value);
                }
            }
        }
    }

    @Override
    public void onReceiveBarcode(String barcode) {

        // In edit mode barcodes are ignored, so the specification stays fixed.
        if (mOperationInfo.isEdit()) {
            return;
        }

        // Clears the old specification and item, removes any earlier choose-again click handler
        // and redraws as undefined, so stale data is not shown during the lookup.
        mOperationInfo.setSpecification(null);
        mOperationInfo.setItemId(null);
        mInputFields.get(R.string.title_specification).txtValueView.setOnClickListener(null);
        onDataChanged();

        if (mProductBarcodeHelper == null) {
            mProductBarcodeHelper = new ProductBarcodeHelper(getContext(), this);
        }

        // This dialog was handed to the helper as its listener.
        mProductBarcodeHelper.getProductByBarcode(barcode);
    }

    @Override
    public void onProductSelected(Product product) {

        // The raw list's elements are cast to BaseRenbevanObject.
        final List prodSpecs = product.getProductionSecifications();
        // With no specifications the message is shown and the specification stays null, so confirm
        // will refuse.
        if (prodSpecs == null || prodSpecs.size() == 0) {
            NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_no_specifications), null, null);
        } else if (prodSpecs.size() == 1) {
            mOperationInfo.setSpecification((BaseRenbevanObject) prodSpecs.get(0));
            mOperationInfo.setItemId(product.getId());
            onDataChanged();
        } else {
            // With several specifications, the item id is set now but the specification stays null
            // until the user picks one from the list.
            mOperationInfo.setItemId(product.getId());
            showSpecSelection(prodSpecs);
            // The value text becomes a prompt, and clicking it reopens the list until the next
            // barcode clears the handler.
            mInputFields.get(R.string.title_specification).txtValueView.setText(
                        createInfoString(getContext().getString(R.string.title_specification), getContext().getString(R.string.msg_choose_specification)));
            mInputFields.get(R.string.title_specification).txtValueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSpecSelection(prodSpecs);
                }
            });
        }

    }

    @Override
    public <T> void bindAdapterData(String tag, RecyclerView.ViewHolder holder, final T item) {
        // Items come from the list built in showSpecSelection, so each is a BaseRenbevanObject;
        // the tag argument is not used.
        BasicViewHolder vh = (BasicViewHolder) holder;
        final BaseRenbevanObject spec = (BaseRenbevanObject) item;

        vh.setSimpleValue(spec.getName());
        vh.cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a row stores it, redraws the specification line and closes the list.
                mOperationInfo.setSpecification(spec);
                onDataChanged();
                mSelectionDialog.dismiss();
            }
        });
    }

    private void showSpecSelection(List<BaseRenbevanObject> specs) {
        // The adapter binds rows back through bindAdapterData on this dialog.
        mSelectionDialog = new SelectionDialog(getContext(), getContext().getString(R.string.title_specification),
                GenericListAdapter.getListAdapter(getContext(), specs, "selection_dialog", R.layout.simple_header_item, this));
        mSelectionDialog.show();
    }

    @Override
    public void onDateSelected(String date, Object tag) {
        // Updates the matching term and redraws; any other tag changes nothing but still redraws.
        if (tag.equals(R.string.title_collection_term)) {
            mOperationInfo.setCollectionTerm(date);
        } else if (tag.equals(R.string.title_execution_term)) {
            mOperationInfo.setExecutionTerm(date);
        }

        onDataChanged();
    }

    private void showDatePickerDialog(String dateStr, final int tag) {

        // Defaults to today when no date is stored or Utils cannot turn the string into a date.
        Calendar calendar = Calendar.getInstance();
        Date date = Utils.getDatePickerDate(dateStr);
        if (date != null) {
            calendar.setTime(date);
        }

        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Calendar and DatePickerDialog both use zero-based months, so the month passes
                // straight to Utils for formatting.
                String dateString = Utils.getDatePickerDateString(year, month, dayOfMonth);
                // The tag captured when the picker opened decides which term is set.
                switch (tag) {
                    case R.string.title_collection_term:
                        mOperationInfo.setCollectionTerm(dateString);
                        break;
                    case R.string.title_execution_term:
                        mOperationInfo.setExecutionTerm(dateString);
                        break;
                }

                onDataChanged();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void getPerson(String code) {
        // The progress dialog stays up until one of the three callbacks dismisses it.
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();
        // The completer is cleared first, so a failed lookup leaves it null and confirm refuses.
        mOperationInfo.setCompleter(null);
        WSRequest.WSRequestListener listener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                Gson gson = new Gson();
                try {
                    // Maps the response's Person object with Gson. If that key is missing, the
                    // exception is logged and the completer stays null.
                    mOperationInfo.setCompleter(gson.fromJson(result.getJSONObject("Person").toString(), BaseRenbevanObject.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Whether mapping succeeds or not, the progress dialog closes and the controls
                    // redraw.
                    progressDialog.dismiss();
                    onDataChanged();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject result) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), result);
                // Redraws so the cleared completer shows as undefined.
                onDataChanged();
            }

            @Override
            public void onError(String msg) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), msg);
                onDataChanged();
            }
        };

        WSRequest.getPerson(getContext(), code, listener);
    }

    private void sendWSRequest() {

        // Parameters are built before any progress is shown. A JSONException only shows its
        // message and sends nothing.
        String params = null;
        try {
            params = mOperationInfo.getWSParamString();
        } catch (JSONException e) {
            NotificationUtils.showMessage(getContext(), e.getMessage(), null, null);
            return;
        }
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();
        WSRequest.WSRequestListener listener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                // Closes the progress dialog and then this dialog before notifying the caller.
                progressDialog.dismiss();
                dismiss();
                mDataChangedListener.onDataChanged();
            }

            @Override
            public void onWrongResultStatus(JSONObject result) {
                // On a rejected result the dialog stays open with its data so the user can correct
                // it.
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), result);
            }

            @Override
            public void onError(String msg) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), msg);
            }
        };

        // The edit flag goes along with the parameters to the web-service call.
        WSRequest.assemblyCollectTaskAction(getContext(), mOperationInfo.isEdit(), params, listener);
    }

}
