/*
 * Shows an editor for a product lot's number, expiry date and label language, and turns the
 * entries into a JSON request string. The constructor starts the language and product lookups,
 * whose results come back through onLanguagesReceived and onProductSelected. onCreate builds the
 * fields and prefills them from the lot. The date picker, the language list and bindAdapterData
 * write into the shared fields mExpDate and mLanguageId. On confirm, generateWSParams reads those
 * fields. In purchase-task mode the string is sent with WSRequest.setLotInfo; in quick-transfer
 * mode it is handed to the caller's listener.
 */
package lt.pelvenor.pickersim.dialogs;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.interfaces.DataBindListener;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.interfaces.ProductSelectionListener;
import lt.pelvenor.pickersim.models.Product;
import lt.pelvenor.pickersim.models.WhlProductLot;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.types.DateTypes;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.helpers.RenbevanLanguageHelper;
import lt.pelvenor.pickersim.utils.helpers.ProductBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

public class LotInfoChangeDialog extends BaseDialog implements RenbevanLanguageHelper.LanguageGetter, DataBindListener, ProductSelectionListener {

    private EditText mEtLotNo;
    private EditText mEtExpDate;
    private EditText mEtLanguage;

    private WhlProductLot mProductLot;
    /**
     * Raw date string from the lot or the picker, not the displayed text; null when nothing was
     * set or the picker was cancelled, and then it is left out of the request.
     */
    private String mExpDate;
    private String mLotNo;
    /**
     * Null until a lot supplies one or a language is tapped; a null value is left out of the
     * request.
     */
    private String mLanguageId;
    private SelectionDialog mLangSelectionDialog;

    private RenbevanLanguageHelper mLanguageHelper;
    /**
     * Starts with one placeholder entry for "undefined", so the list can be shown before any
     * languages arrive; fetched languages are appended after it.
     */
    private List<BaseRenbevanObject> mLanguages = new ArrayList<>();

    private ProductBarcodeHelper mProductHelper;
    private String mProductId;

    private LotInfoChangeDialogType mDialogType;
    private LotInfoSetListener mLotInfoSetListener;

    public LotInfoChangeDialog(Context context, WhlProductLot productLot, LotInfoChangeDialogType type, LotInfoSetListener listener, String productId) {
        super(context);

        mProductLot = productLot;
        mDialogType = type;
        mLotInfoSetListener = listener;

        mLanguageHelper = new RenbevanLanguageHelper(context, this);
        mLanguageHelper.getLanguages();

        mLanguages.add(new BaseRenbevanObject("", "0", context.getString(R.string.label_undefined)));

        mProductHelper = new ProductBarcodeHelper(context, this);
        mProductId = productId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getContext().getString(R.string.title_lot_info));

        // The layout goes into mActionsContainer from BaseDialog, and the fields must be looked up
        // before initDefaultValues writes to them.
        View lotInfoLayout = LayoutInflater.from(getContext()).inflate(R.layout.controls_lot_info, mActionsContainer, false);
        mActionsContainer.addView(lotInfoLayout);

        mEtLotNo = lotInfoLayout.findViewById(R.id.et_lot);
        mEtExpDate = lotInfoLayout.findViewById(R.id.et_exp_date);
        mEtLanguage = lotInfoLayout.findViewById(R.id.et_language);

        initDefaultValues();

        mEtExpDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });

        mEtLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLangSelectionDialog();
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButtonClick();
            }
        });

        // Product details are only fetched when an id was given; the result arrives in
        // onProductSelected.
        if(mProductId != null)
            mProductHelper.getProductById(mProductId);
    }

    /**
     * With no lot, the fields stay empty and mExpDate and mLanguageId stay null.
     */
    private void initDefaultValues(){
        if(mProductLot == null)
            return;

        mEtLotNo.setText(mProductLot.getLotNo());
        setDate(mProductLot.getValidTill());
        mEtLanguage.setText(mProductLot.getLabelName());
        mLanguageId = mProductLot.getLabelNameLanguageId();
    }

    /**
     * Any exception while building the params shows the failure message and leaves this dialog
     * open. Quick-transfer mode sends nothing itself; it passes the string to the listener and
     * closes at once.
     */
    private void handleButtonClick(){
        try {
            String params = generateWSParams();

            switch (mDialogType){
                case FOR_PURCHASE_TASK:
                    setLotInfo(params);
                    break;
                case FOR_QUICK_TRANSFER:
                    mLotInfoSetListener.onLotInfoSet(params);
                    dismiss();
                    break;
            }
        } catch (Exception e){
            NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_failed_to_generate_request), null, null);
        }
    }

    /**
     * mLotNo comes from EditText text and is never null, so the lot number key is always written,
     * even as an empty string. Purchase mode adds the lot's Id and uses plain keys; quick-transfer
     * mode uses "New_"-prefixed keys without an Id. For example, lot number "A12" with a chosen
     * language and no date gives LotNo and LanguageId but no ValiditTill.
     */
    private String generateWSParams() throws Exception{
        mLotNo = mEtLotNo.getText().toString();
        JSONObject jLot = new JSONObject();

        switch (mDialogType){
            case FOR_PURCHASE_TASK:
                jLot.put("Id", mProductLot.getId());

                if(mLotNo != null)
                    jLot.put("LotNo", mLotNo);

                if(mExpDate != null)
                    jLot.put("ValiditTill", mExpDate);

                if(mLanguageId != null)
                    jLot.put("LanguageId", mLanguageId);
                break;
            case FOR_QUICK_TRANSFER:
                if(mLotNo != null)
                    jLot.put("New_LotNo", mLotNo);

                if(mExpDate != null)
                    jLot.put("New_ValiditTill", mExpDate);

                if(mLanguageId != null)
                    jLot.put("New_LanguageId", mLanguageId);
                break;
        }

        return Utils.formatJSONRequestString(jLot.toString());
    }

    private void showLangSelectionDialog(){
        if(mLanguages == null) {
            NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_could_not_get_languages), null, null);
            return;
        }

        // The "lang_selection" tag and this dialog as bind listener route each row to
        // bindAdapterData, which stores the tapped language and closes mLangSelectionDialog.
        mLangSelectionDialog = new SelectionDialog(getContext(), getContext().getString(R.string.hint_choose_label),
                GenericListAdapter.getListAdapter(getContext(), mLanguages, "lang_selection",
                        R.layout.simple_header_item, LotInfoChangeDialog.this));

        mLangSelectionDialog.show();
    }

    /**
     * Keeps the raw string for the request and shows it formatted through Utils.convertDate; null
     * clears both.
     */
    private void setDate(String date){
        mExpDate = date;
        mEtExpDate.setText(Utils.convertDate(date, DateTypes.Date));
    }

    private void showDatePickerDialog(){
        final Calendar calendar = Calendar.getInstance();

        // The picker opens on the lot's original expiry date, not on a date picked earlier, and
        // falls back to today when there is no lot or the date cannot be parsed.
        Date currentDate = mProductLot != null ? Utils.getDatePickerDate(mProductLot.getValidTill()) : null;
        if(currentDate != null)
            calendar.setTime(currentDate);

        final DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                setDate(Utils.getDatePickerDateString(year, month, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getContext().getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            DatePicker picker = datePickerDialog.getDatePicker();
                            // Clearing focus commits any value still being typed in the picker's
                            // fields, so getYear/getMonth/getDayOfMonth return it.
                            picker.clearFocus();
                            setDate(Utils.getDatePickerDateString(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
                            datePickerDialog.dismiss();
                        }
                    }
                });

        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getContext().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            // cancel() fires the cancel listener below, so the negative button
                            // clears the date instead of keeping the old one.
                            datePickerDialog.cancel();
                        }
                    }
                });

        // Any cancel, including the back button, sets mExpDate to null, so the expiry date is then
        // left out of the request.
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setDate(null);
            }
        });

        datePickerDialog.show();
    }

    private void setLotInfo(String params){
        // The progress dialog is dismissed in each of the three callbacks, so every outcome of the
        // request closes it.
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();

        WSRequest.WSRequestListener listener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                progressDialog.dismiss();

                // Lets the owner activity reload its data when it implements DataChangedListener;
                // other owners are not notified.
                if(getOwnerActivity() instanceof  DataChangedListener)
                    ((DataChangedListener)getOwnerActivity()).onDataChanged();

                Toast.makeText(getContext(), getContext().getString(R.string.msg_confirmed), Toast.LENGTH_LONG).show();
                LotInfoChangeDialog.this.dismiss();
            }

            // On a wrong status or an error, only the progress dialog closes, so the user can
            // change the values and confirm again.
            @Override
            public void onWrongResultStatus(JSONObject result) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), result);
            }

            @Override
            public void onError(String errorMsg) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), errorMsg);
            }
        };

        WSRequest.setLotInfo(getContext(), params, listener);
    }

    @Override
    public void onLanguagesReceived(List<BaseRenbevanObject> languages) {
        // Appends after the placeholder, so "undefined" stays first; a null list leaves only the
        // placeholder.
        if(languages != null)
            mLanguages.addAll(languages);
    }

    @Override
    public void onProductSelected(Product product) {
        // Every call adds another info block to mInfoContainer, without removing earlier ones.
        List<Product.Info> infos = product != null ? product.getInfos() : null;
        if(infos != null)
            mInfoContainer.addView(createInfoList(infos));
    }

    /**
     * Builds one vertical row per Product.Info, in list order.
     */
    private View createInfoList(List<Product.Info> infos){
        if(infos == null)
            return null;

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        for(Product.Info info : infos)
            createInfoItem(layout, info.getName(), info.getValue());

        return layout;
    }

    private void createInfoItem(LinearLayout parent, String label, String value){
        View view = getLayoutInflater().inflate(R.layout.simple_vertical_info_item, parent, false);

        TextView txtLabel = view.findViewById(R.id.txt_label);
        TextView txtValue = view.findViewById(R.id.txt_value);

        // Allows long values to wrap onto several lines.
        txtValue.setSingleLine(false);

        // getDimension already returns pixels, so the size is set in PX to avoid scaling it a
        // second time.
        txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.small_text));
        txtValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.medium_text));

        txtLabel.setText(label);
        txtValue.setText(value);

        parent.addView(view);
    }

    @Override
    public <T> void bindAdapterData(String tag, RecyclerView.ViewHolder holder, final T item) {
        // Each item in the language list is a BaseRenbevanObject shown in a BasicViewHolder. A tap
        // stores its id and name and closes the selection dialog.
        BasicViewHolder h = (BasicViewHolder)holder;

        // The cast relies on every adapter bound to this listener holding BaseRenbevanObject
        // items; the tag is not checked.
        final BaseRenbevanObject language = (BaseRenbevanObject)item;

        h.setSimpleValue(language.getName());
        h.cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLanguageId = language.getId();
                mEtLanguage.setText(language.getName());
                mLangSelectionDialog.dismiss();
            }
        });
    }

    /**
     * FOR_PURCHASE_TASK sends the change to the server itself; FOR_QUICK_TRANSFER returns the
     * request string to the caller.
     */
    public enum LotInfoChangeDialogType{FOR_PURCHASE_TASK, FOR_QUICK_TRANSFER}

    /**
     * Called only in quick-transfer mode, with the formatted request string built by
     * generateWSParams.
     */
    public interface LotInfoSetListener{
        void onLotInfoSet(String params);
    }
}
