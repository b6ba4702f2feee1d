/*
 * Registers or modifies the quantity of a purchase document item, together with a lot number, a
 * note and an expiry date. onCreate adds the extra controls to the info container, looks up their
 * views, fills them from the item and adds a print-labels toolbar item. The date picked last is
 * held in mSelectedDate, which feeds validation, the web service request and the validity
 * percentage shown in a text and a progress bar. Whether mQuantityType is Register or Modify
 * decides the title, the validation set, which request is sent and the fill quantity.
 */
package lt.pelvenor.pickersim.dialogs.quantity.task;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.dialogs.PrintingDialog;
import lt.pelvenor.pickersim.dialogs.quantity.abstracts.BaseQuantityDialog;
import lt.pelvenor.pickersim.interfaces.FillQuantityGetter;
import lt.pelvenor.pickersim.models.tasks.PurchaseDocument;
import lt.pelvenor.pickersim.types.DateTypes;
import lt.pelvenor.pickersim.utils.RenbevanRequestDataValidator;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;

/**
 * Dialog for registering or modifying a purchase document item quantity.
 */

public class PurchaseDocumentItemQuantityDialog extends BaseQuantityDialog implements FillQuantityGetter {

    /**
     * Menu item id that the toolbar listener compares against to open the printing dialog.
     */
    private final int ACTION_SHOW_PRINTING_DIALOG = 12;

    private int mAdditionalLayoutResId;

    private PurchaseDocument.PurchaseDocumentItem mPurchaseDocumentItem;

    private EditText mEtNote;
    private EditText mEtLotNo;
    private EditText mEtValidTill;

    private TextView mTxtValidityPercentage;
    private TextView mTxtValidityDays;

    private ProgressBar mPbValidity;

    private String mDocumentId;
    private String mItemId;

    /**
     * Raw date string as received from the item or the picker; calcValidityPercentage parses it
     * with the yyyyMMddHHmmssSSS pattern, and it is sent unchanged with requests.
     */
    private String mSelectedDate = "";
    private String mDocumentDate;

    public PurchaseDocumentItemQuantityDialog(Context context, String documentId,
                                   PurchaseDocument.PurchaseDocumentItem item, String header,
                                   QuantityType type, String docDate) {
        super(context, item, header);
        this.mDocumentId = documentId;
        this.mItemId = item.getId();
        this.mQuantityType = type;
        this.mDocumentDate = docDate;
        this.mPurchaseDocumentItem = item;
        this.mAdditionalLayoutResId = R.layout.controls_purchase_document_item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(getContext())
                .inflate(this.mAdditionalLayoutResId, this.mInfoContainer, false);
        // The layout is inflated with attachToRoot false and then added explicitly. initControls
        // must follow because it finds views inside the container, and initDefaultValues must
        // follow initControls because it writes to those views.
        this.mInfoContainer.addView(contentView);
        // Init controls
        initControls();
        // Init default values
        initDefaultValues();
        // Add menu items
        addMenuItems();
    }

    @Override
    protected int getAvailableQuantityTitleResId() {
        return R.string.title_available;
    }

    @Override
    protected int getDialogTitleResId() {
        // Register gets the register title; every other type gets the modify title.
        return this.mQuantityType.equals(QuantityType.Register) ?
                R.string.title_register_quantity :
                R.string.title_modify_quantity;
    }

    /**
     * Returns {@link RenbevanRequestDataValidator.ValidationType} set ({@link EnumSet}).
     *
     * @return {@link EnumSet} of {@link RenbevanRequestDataValidator.ValidationType}
     */
    @Override
    protected EnumSet<RenbevanRequestDataValidator.ValidationType> getValidationSet() {
        // ITEM_ID is checked for both Register and Modify. Register also checks the document id,
        // and both check the selected date when the item has a minimum validity. Any other type
        // returns only an UNKNOWN_TYPE entry.
        EnumSet<RenbevanRequestDataValidator.ValidationType> validationSet =
                EnumSet.of(RenbevanRequestDataValidator.ValidationType.ITEM_ID.withValidationObject(this.mItemId));
        switch (this.mQuantityType) {
            case Register:
                validationSet.add(RenbevanRequestDataValidator.ValidationType.TASK_ID.withValidationObject(this.mDocumentId));
                if (this.mPurchaseDocumentItem.hasMinValidity()) {
                    validationSet.add(RenbevanRequestDataValidator.ValidationType.LOT_VALIDITY.withValidationObject(this.mSelectedDate));
                }
                return validationSet;
            case Modify:
                if (this.mPurchaseDocumentItem.hasMinValidity()) {
                    validationSet.add(RenbevanRequestDataValidator.ValidationType.LOT_VALIDITY.withValidationObject(this.mSelectedDate));
                }
                return validationSet;
            default:
                return EnumSet.of(RenbevanRequestDataValidator.ValidationType.UNKNOWN_TYPE.withMessage(
                        getContext().getString(R.string.msg_system_error, "UNKNOWN_DIALOG_TYPE")));
        }
    }

    /**
     * Sends web service request based on {@link QuantityType}.
     *
     * @param quantity product entered quantity
     */
    @Override
    protected void sendWSRequest(double quantity) {
        // Lot and note are read from the fields at send time. Only Register passes the document
        // id, and other quantity types send nothing.
        switch (this.mQuantityType) {
            case Register:
                WSRequest.registerPurchaseDocumentItem(getContext(), this.mDocumentId, this.mItemId,
                        quantity, this.mEtLotNo.getText().toString(), this.mEtNote.getText().toString(),
                        this.mSelectedDate, this);
                break;
            case Modify:
                WSRequest.modifyPurchaseDocumentItem(getContext(), this.mItemId, quantity,
                        this.mEtLotNo.getText().toString(), this.mEtNote.getText().toString(),
                        this.mSelectedDate, this);
                break;
        }
    }

    @Override
    public String getFillQuantity() {
        // Register offers no prefill; Modify prefills the ordered quantity rounded for display.
        return (this.mQuantityType.equals(QuantityType.Register) ?
                null : Utils.roundDoubleToDisplayString(this.mPurchaseDocumentItem.getQtyOrdered()));
    }

    private void initControls() {
        this.mEtNote = this.mInfoContainer.findViewById(R.id.et_note);
        this.mEtLotNo = this.mInfoContainer.findViewById(R.id.et_lot);
        this.mEtValidTill = this.mInfoContainer.findViewById(R.id.et_exp_date);
        this.mEtValidTill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts from the item's stored valid-till date, not from a date picked
                // earlier in this dialog.
                showDatePickerDialog(mPurchaseDocumentItem.getValidTill());
            }
        });
        this.mTxtValidityDays = this.mInfoContainer.findViewById(R.id.txt_validity_days);
        this.mTxtValidityPercentage = this.mInfoContainer.findViewById(R.id.txt_validity_percentage);
        this.mPbValidity = this.mInfoContainer.findViewById(R.id.pb_validity);
    }

    private void initDefaultValues() {
        this.mEtNote.setText(this.mPurchaseDocumentItem.getNote());
        this.mEtLotNo.setText(this.mPurchaseDocumentItem.getLotNo());
        setDate(this.mPurchaseDocumentItem.getValidTill());

        Integer validityDays = this.mPurchaseDocumentItem.getMinValidityDays();
        // A null minimum validity is shown as "0 d.".
        String txtValidityDays = (validityDays != null ? String.valueOf(validityDays) : "0");
        this.mTxtValidityDays.setText(txtValidityDays + " d.");

        setValidityPercentage();
    }

    private void setValidityPercentage() {
        // Double.MIN_VALUE is the sentinel for a percentage that could not be calculated.
        final double percentage = calcValidityPercentage();
        // update validity percentage text and progressbar
        if (percentage != Double.MIN_VALUE) {
            // Only the text is clamped: 137.9 truncates to 137 and shows as 100, and -5.2 shows as
            // 0. When the percentage cannot be calculated, the text keeps whatever it showed
            // before.
            int txtPercentage = (int) percentage;
            txtPercentage = (txtPercentage < 0 ? 0 : txtPercentage > 100 ? 100 : txtPercentage);
            this.mTxtValidityPercentage.setText(txtPercentage + " %");
        }
        // A maximum of 1000 gives tenths of a percent, so 45.67 % becomes progress 456; the
        // sentinel gives 0.
        this.mPbValidity.setMax(1000);
        this.mPbValidity.setProgress(percentage != Double.MIN_VALUE ? (int) (percentage * 10) : 0);
        // set progressbar color
        int colorResId = (percentage == Double.MIN_VALUE) ?
                R.color.color_gray : (percentage < 30) ?
                R.color.color_pastel_red : R.color.color_pastel_green;
        Utils.setProgressbarColor(getContext(), this.mPbValidity, colorResId);
    }

    /**
     * Show {@link DatePickerDialog} and initialize it to specified date.
     * @param validTill date string
     */
    private void showDatePickerDialog(String validTill) {
        // set current date
        final Calendar calendar = Calendar.getInstance();
        // An unparseable date leaves the calendar at today.
        Date selectedDate = Utils.getDatePickerDate(validTill);
        if (selectedDate != null) {
            calendar.setTime(selectedDate);
        }
        // create date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The month comes from DatePickerDialog zero-based and is passed unchanged to the
                // formatter.
                String selectedDate = Utils.getDatePickerDateString(year, month, dayOfMonth);
                setDate(selectedDate);
                // The percentage is recomputed because it depends on the date just stored.
                setValidityPercentage();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // show dialog
        datePickerDialog.show();

    }

    private void setDate(String date) {
        // set date as a text
        this.mEtValidTill.setText(Utils.convertDate(date, DateTypes.Date));
        this.mSelectedDate = date;
    }

    /**
     * Returns percentage of validity.
     *
     * @return percentage value, {@link Double#MIN_VALUE} if percentage wasn't able
     * to be calculated.
     */
    private double calcValidityPercentage() {
        if (!this.mPurchaseDocumentItem.hasMinValidity()) {
            // Without a minimum validity there is nothing to divide by, so the sentinel is
            // returned.
            return Double.MIN_VALUE;
        }
        Integer minValidityDays = this.mPurchaseDocumentItem.getMinValidityDays();

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date now = Calendar.getInstance().getTime();
        Date expireDate = null;

        try {
            // A parse failure is ignored and leaves expireDate null, which leads to the sentinel
            // below.
            expireDate = format.parse(this.mSelectedDate);
        } catch (Exception ignore) {
        }

        if (now != null && expireDate != null) {
            double expireMillis = expireDate.getTime();
            // 8.64E7 is milliseconds per day, so this is days left as a percentage of the minimum
            // validity days. For example, 15 days left with a 30-day minimum gives 50, and a date
            // already past gives a negative value.
            return (expireMillis - now.getTime()) / 8.64E7D * 100D / minValidityDays;
        }

        return Double.MIN_VALUE;
    }

    /**
     * Adds menu items to {@link androidx.appcompat.widget.Toolbar}.
     */
    private void addMenuItems() {
        // Group 0 and order 0, with the id the listener checks.
        this.mToolbar.getMenu().add(0, this.ACTION_SHOW_PRINTING_DIALOG, 0, R.string.title_print_labels);

        this.mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == ACTION_SHOW_PRINTING_DIALOG) {
                    // Opens label printing for this item and document with the fixed label code.
                    PrintingDialog printingDialog = new PrintingDialog(getContext(), mItem,
                            mDocumentId, mItemId, "PIRK_ETIKET");
                    printingDialog.show();
                    return true;
                }
                // Other items go to the base class handler, because this setter replaces any
                // listener set earlier.
                return PurchaseDocumentItemQuantityDialog.super.onMenuItemClick(item);
            }
        });
    }

}
