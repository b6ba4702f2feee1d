/*
 * Quantity dialog for moving lot-tracked stock between warehouse places, in two modes chosen by
 * the constructor: taking stock (PROGRESS_IN, built from a StockInWhp) and placing it
 * (PROGRESS_OUT, built from a task's transfer item). The user picks a lot and a warehouse place
 * from the given stock list through a selection dialog. In placement mode, a scanned barcode can
 * also supply the place. Each pick stores the chosen id and refreshes the available quantity.
 * getValidationSet and sendWSRequest both branch on the mode and use those ids with the entered
 * quantity. After a successful take, the returned document id becomes the owning activity's task
 * id if it had none.
 */
package lt.pelvenor.pickersim.dialogs.quantity.other;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.warehouse.ProductTransferForLotsActivity;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.dialogs.SelectionDialog;
import lt.pelvenor.pickersim.dialogs.quantity.abstracts.BaseQuantityDialog;
import lt.pelvenor.pickersim.interfaces.BarcodeListener;
import lt.pelvenor.pickersim.interfaces.FillQuantityGetter;
import lt.pelvenor.pickersim.interfaces.KnkListListener;
import lt.pelvenor.pickersim.models.Knk;
import lt.pelvenor.pickersim.models.StockInWhp;
import lt.pelvenor.pickersim.models.StockLot;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.tasks.ProductTransfer;
import lt.pelvenor.pickersim.types.DateTypes;
import lt.pelvenor.pickersim.types.DialogType;
import lt.pelvenor.pickersim.types.KnkTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.RenbevanRequestDataValidator;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.helpers.KnkBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.StockLotViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductTransferForLotsQuantityDialog extends BaseQuantityDialog implements FillQuantityGetter, BarcodeListener {
    /**
     * Tags that tell the shared selection dialog whether a tap picks a lot or a place. The adapter
     * and click handler compare against them with equals.
     */
    private final static String LOT_SELECTION = "lot_selection";
    private final static String WHP_SELECTION = "whp_selection";

    /**
     * Layout inflated into the info container in onCreate. The lot constructor uses the
     * transfer-item controls, which include the split-lot views that initAdditionalControls looks
     * up.
     */
    private int mAdditionalLayoutResId;
    private ProductTransfer.ProductTransferItem mProductTransferItem;
    private String mTaskId;
    private String mItemId;
    /**
     * Set only by the constructors. PROGRESS_OUT additionally gets barcode input and the split-lot
     * controls.
     */
    public DialogType mDialogType;

    /**
     * These stay null in PROGRESS_IN because initAdditionalControls runs only for PROGRESS_OUT.
     * sendWSRequest reads mCbSplitLot only in the PROGRESS_OUT branch.
     */
    private CheckBox mCbSplitLot;
    private EditText mEtLotNo, mEtValidity;
    private Dialog mSelectionDialog;
    private TextView mTxtLotSelectionHint, mTxtWhpSelectionHint;
    private StockLotViewHolder mLotViewHolder, mWhpViewHolder;

    private List<StockLot> mStocks;
    /**
     * Null until onLotSelected, onWhpSelected and onDateSelected fill them. The validation set and
     * the web-service request take whatever they hold at that moment.
     */
    private String mSelectedLotId, mSelectedWhpId, mSelectedDate;
    private StockInWhp mStockInWhp;
    private ProductTransferForLotsActivity.ScanType mScanType;
    private WarehousePlace mSelectedWhp;


    /**
     * Placement mode. mStockInWhp stays null, so setInfoData never hides quantities here.
     * mScanType also stays null, so no place is auto-selected.
     */
    public ProductTransferForLotsQuantityDialog(Context context, String taskId, ProductTransfer.ProductTransferItem productTransferItem, String title, List<StockLot> stocks) {
        super(context, productTransferItem, title);
        this.mTaskId = taskId;
        this.mItemId = productTransferItem.getId();
        this.mProductTransferItem = productTransferItem;
        this.mDialogType = DialogType.PROGRESS_OUT;
        this.mStocks = stocks;
        this.mAdditionalLayoutResId = R.layout.controls_product_transfer_item_for_lots;
    }

    /**
     * Taking mode. mTaskId, mItemId and mProductTransferItem stay null. scanType and selectedWhp
     * only decide whether onCreate auto-selects the single stock entry as the place.
     */
    public ProductTransferForLotsQuantityDialog(Context context, StockInWhp stockInWhp, String title, List<StockLot> stocks, ProductTransferForLotsActivity.ScanType scanType, WarehousePlace selectedWhp) {
        super(context, stockInWhp, title);
        this.mStockInWhp = stockInWhp;
        this.mDialogType = DialogType.PROGRESS_IN;
        this.mStocks = stocks;
        this.mQuantityType = QuantityType.FromLotStock;
        this.mAdditionalLayoutResId = R.layout.controls_quantity_for_lots;
        this.mScanType = scanType;
        this.mSelectedWhp = selectedWhp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Toolbar colour marks the mode: primary colour for taking, pastel orange for placement.
        mToolbar.setBackgroundColor(
                ContextCompat.getColor(
                        getContext(),
                        mDialogType.equals(DialogType.PROGRESS_IN) ? R.color.color_primary : R.color.color_pastel_orange
                )
        );

        // Inflated with attachToRoot false and then added by hand. The findViewById calls that
        // follow depend on the view already sitting in the dialog.
        View view = LayoutInflater.from(getContext()).inflate(mAdditionalLayoutResId, mInfoContainer, false);
        mInfoContainer.addView(view);

        View selLotInfoLayout = findViewById(R.id.sel_lot_info);

        TextView txtLotLabel = selLotInfoLayout.findViewById(R.id.txt_label);
        mTxtLotSelectionHint = selLotInfoLayout.findViewById(R.id.txt_selection);
        txtLotLabel.setText(R.string.title_selected_lot);
        mTxtLotSelectionHint.setText(R.string.hint_select);
        mTxtLotSelectionHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLotSelectionDialog(LOT_SELECTION);
            }
        });

        // The place row is forced visible in both modes, because both request types need a place
        // id.
        View selWhpInfoLayout = findViewById(R.id.sel_whp_info);
        selWhpInfoLayout.setVisibility(View.VISIBLE);
        TextView txtWhpLabel = selWhpInfoLayout.findViewById(R.id.txt_label);
        mTxtWhpSelectionHint = selWhpInfoLayout.findViewById(R.id.txt_selection);
        txtWhpLabel.setText(R.string.label_selected_whp);
        mTxtWhpSelectionHint.setText(R.string.hint_select);
        mTxtWhpSelectionHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLotSelectionDialog(WHP_SELECTION);
            }
        });

        // Only placement accepts barcodes and has the split-lot controls. They must be wired
        // before onWhpSelected can enable them.
        if (mDialogType == DialogType.PROGRESS_OUT) {
            addBarcodeInputMenu();
            initAdditionalControls();
        }

        // Pre-selects the lot the source object already carries. A StockInWhp takes precedence
        // over a transfer item. The quantity comes from the stock quantity or the quantity on the
        // user, respectively.
        if (mStockInWhp != null && mStockInWhp.getWhlProductLot() != null) {
            onLotSelected(new StockLot(mStockInWhp.getWhlProductLot(), mStockInWhp.getQuantity(), mStockInWhp.getUom()));
        } else if (mProductTransferItem != null && mProductTransferItem.getWhlProductLot() != null) {
            onLotSelected(new StockLot(mProductTransferItem.getWhlProductLot(), mProductTransferItem.getQuantityOnUser(), mProductTransferItem.getUom()));
        }

        // Auto-selects the place only for a product scan in taking mode, with a place already
        // chosen and exactly one stock entry. With one entry, onWhpSelected(mStocks.get(0)) runs;
        // with two or more, the user must pick.
        if (mScanType != null && mScanType.equals(ProductTransferForLotsActivity.ScanType.FROM_PRODUCT_SCAN) && mSelectedWhp != null) {
            if (mStocks != null && mStocks.size() == 1) {
                if (mDialogType.equals(DialogType.PROGRESS_IN)) {
                    onWhpSelected(mStocks.get(0));
                }
            }
        }
    }

    /**
     * The split-lot checkbox starts disabled. onWhpSelected enables it once a placement target is
     * known.
     */
    private void initAdditionalControls() {
        mCbSplitLot = findViewById(R.id.cb_split_lots);
        mCbSplitLot.setEnabled(false);

        View selLotInfoChangeLayout = findViewById(R.id.sel_lot_info_change);
        mCbSplitLot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking the box reveals the new lot number and validity fields; unticking hides
                // them again.
                selLotInfoChangeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        mEtLotNo = selLotInfoChangeLayout.findViewById(R.id.et_lot);
        mEtValidity = selLotInfoChangeLayout.findViewById(R.id.et_exp_date);

        mEtValidity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date currently stored, which onWhpSelected may already
                // have set.
                showDatePickerDialog(mSelectedDate);
            }
        });
    }

    @Override
    protected void setInfoData() {
        mInfoHolder.setUomType(mUomDataHelper.getCurrentUom().getName());
        // Quantities are hidden when the taken stock reports isCreated.
        mInfoHolder.setHideQuantities(mStockInWhp != null && mStockInWhp.isCreated());
        mInfoHolder.setViewData(getContext(), mItem, ViewDataType.ForProductTransferForLots);
        setAvailableQuantity();
    }

    @Override
    protected int getDialogTitleResId() {
        return mDialogType == DialogType.PROGRESS_IN ? R.string.title_taking : R.string.title_placement;
    }

    @Override
    protected int getAvailableQuantityTitleResId() {
        return R.string.title_available;
    }

    @Override
    protected EnumSet<RenbevanRequestDataValidator.ValidationType> getValidationSet() {
        // Each entry pairs a validation type with the value to check. Taking needs the lot id and
        // the source place; placement needs the task, item and destination place. Any other mode
        // yields only an UNKNOWN_TYPE entry carrying a system-error message.
        EnumSet<RenbevanRequestDataValidator.ValidationType> validationSet = EnumSet.noneOf(RenbevanRequestDataValidator.ValidationType.class);
        switch (mDialogType) {
            case PROGRESS_IN:
                validationSet.add(RenbevanRequestDataValidator.ValidationType.LOT_ID.withValidationObject(mSelectedLotId));
                validationSet.add(RenbevanRequestDataValidator.ValidationType.SOURCE_WHP_ID.withValidationObject(mSelectedWhpId));
                return validationSet;
            case PROGRESS_OUT:
                validationSet.add(RenbevanRequestDataValidator.ValidationType.TASK_ID.withValidationObject(mTaskId));
                validationSet.add(RenbevanRequestDataValidator.ValidationType.ITEM_ID.withValidationObject(mItemId));
                validationSet.add(RenbevanRequestDataValidator.ValidationType.DEST_WHP_ID.withValidationObject(mSelectedWhpId));
                return validationSet;
        }
        return EnumSet.of(RenbevanRequestDataValidator.ValidationType.UNKNOWN_TYPE.withMessage(getContext().getString(R.string.msg_system_error, "UNKNOWN_DIALOG_TYPE")));
    }

    @Override
    protected void sendWSRequest(double quantity) {
        switch (mDialogType) {
            case PROGRESS_IN:
                WSRequest.registerProductTransferProgressInForLots(getContext(), mSelectedLotId, quantity, mSelectedWhpId, this);
                break;
            case PROGRESS_OUT:
                // When splitting, the typed lot number and the raw stored date go with the request
                // as a new lot. Otherwise the plain placement call is used.
                if (mCbSplitLot.isChecked()) {
                    WSRequest.registerProductTransferProgressOutForLotsWithNewLot(
                            getContext(),
                            mTaskId,
                            mItemId,
                            quantity,
                            mSelectedWhpId,
                            mEtLotNo.getText().toString(),
                            mSelectedDate,
                            this
                    );
                } else {
                    WSRequest.registerProductTransferProgressOutForLots(getContext(), mTaskId, mItemId, quantity, mSelectedWhpId, this);
                }
                break;
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (mDialogType == DialogType.PROGRESS_IN) {
            try {
                // getString throws JSONException when DocumentId is missing. The message is then
                // shown, and the finally block still runs the base success handling in both cases.
                String taskId = response.getString("DocumentId");

                ProductTransferForLotsActivity activity = (ProductTransferForLotsActivity) getOwnerActivity();

                // The activity's task id is only filled when empty, so later takes in the same
                // activity keep the first returned document id.
                if (activity != null && activity.mTaskId == null) {
                    activity.mTaskId = taskId;
                }
            } catch (JSONException ex) {
                NotificationUtils.showMessage(getContext(), ex.getMessage(), null, null);
            } finally {
                super.onSuccess(response);
            }
        } else {
            super.onSuccess(response);
        }
    }

    @Override
    public String getFillQuantity() {
        // When the default-quantity preference is on, the quantity field is prefilled with "1";
        // otherwise nothing is prefilled.
        if (Utils.getBooleanPref(getContext(), R.string.dpref_product_transfer_def_qty_input)) {
            return "1";
        }
        return null;
    }

    /**
     * The lot id becomes null when the chosen StockLot has no lot. The view holder is inflated
     * once, on the first pick, and later picks only rebind it.
     */
    private void onLotSelected(StockLot stockLot) {
        mTxtLotSelectionHint.setVisibility(View.GONE);
        mSelectedLotId = stockLot.getWhlProductLot() != null ? stockLot.getWhlProductLot().getId() : null;

        if (mLotViewHolder == null) {
            LinearLayout layout = findViewById(R.id.sel_lot_info);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.stock_lot_item, layout, false);
            mLotViewHolder = new StockLotViewHolder(view);
            mLotViewHolder.isHideWhp = true;
            mLotViewHolder.isHideQuantity = true;
            layout.addView(view);
        }
        mLotViewHolder.setCompactStockInfo(getContext(), stockLot);
        setAvailableQuantity();
    }

    /**
     * In taking mode the pick is also stored on mStockInWhp. The view holder is created once, so
     * its hide-quantity flag reflects only the first picked stock. Tapping the row reopens place
     * selection.
     */
    private void onWhpSelected(StockLot stockLot) {
        mTxtWhpSelectionHint.setVisibility(View.GONE);

        if (mStockInWhp != null) {
            mStockInWhp.setSelectedStock(stockLot);
        }

        if (mWhpViewHolder == null) {
            LinearLayout layout = findViewById(R.id.sel_whp_info);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.stock_lot_item, layout, false);
            mWhpViewHolder = new StockLotViewHolder(view);
            mWhpViewHolder.isHideLot = true;
            mWhpViewHolder.isHideQuantity = stockLot.getWhpStock() == 0;
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLotSelectionDialog(WHP_SELECTION);
                }
            });
            layout.addView(view);
        }

        // In placement mode, splitting is pre-ticked when the place has validity days: 30 days
        // ticks it, 0 leaves it unticked. The lot number field is prefilled from the item's lot,
        // or left empty. The date comes from Utils.getCurrentDateString given those days.
        if (mDialogType.equals(DialogType.PROGRESS_OUT) && mCbSplitLot != null) {
            mCbSplitLot.setEnabled(true);
            mCbSplitLot.setChecked(stockLot.getValidityInWhpDays() > 0);
            mEtLotNo.setText(mProductTransferItem != null && mProductTransferItem.getWhlProductLot() != null ? mProductTransferItem.getWhlProductLot().getLotNo() : "");
            onDateSelected(Utils.getCurrentDateString(stockLot.getValidityInWhpDays()));
        }

        mWhpViewHolder.setCompactStockInfo(getContext(), stockLot);

        WarehousePlace targetWhp = stockLot.getWarehousePlace();
        // A stock without a warehouse place clears the selected place id to null.
        mSelectedWhpId = targetWhp != null ? targetWhp.getId() : null;

        setAvailableQuantity();
    }

    /**
     * The raw string is kept for the request, and a converted form is shown in the field.
     */
    private void onDateSelected(String date) {
        mSelectedDate = date;
        mEtValidity.setText(Utils.convertDate(date, DateTypes.Date));
    }

    /**
     * A null or empty stock list shows a message instead of an empty dialog. Tapping a row
     * dismisses the dialog and passes the stock to onLotSelected or onWhpSelected according to the
     * tag.
     */
    private void showLotSelectionDialog(final String tag) {
        if (mStocks == null || mStocks.size() == 0) {
            NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_no_stocks), null, null);
            return;
        }

        GenericListAdapter<StockLot> adapter = new GenericListAdapter<StockLot>(getContext(), mStocks) {
            @Override
            public RecyclerView.ViewHolder setViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.stock_lot_item, parent, false);
                return new StockLotViewHolder(view);
            }

            @Override
            public void onBindData(RecyclerView.ViewHolder holder, final StockLot stockLot) {
                StockLotViewHolder viewHolder = (StockLotViewHolder) holder;
                // The lot column is hidden only when picking a place during taking. Lot selection
                // hides the quantity and place columns instead.
                viewHolder.isHideLot = tag.equals(WHP_SELECTION) && mDialogType.equals(DialogType.PROGRESS_IN);
                viewHolder.isHideQuantity = tag.equals(LOT_SELECTION);
                viewHolder.isHideWhp = tag.equals(LOT_SELECTION);
                viewHolder.setCompactStockInfo(getContext(), stockLot);
                viewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSelectionDialog != null) {
                            mSelectionDialog.dismiss();
                        }
                        if (tag.equals(LOT_SELECTION)) {
                            onLotSelected(stockLot);
                        } else if (tag.equals(WHP_SELECTION)) {
                            onWhpSelected(stockLot);
                        }
                    }
                });
            }
        };

        mSelectionDialog = new SelectionDialog(getContext(), getContext().getString(R.string.hint_select), adapter);
        mSelectionDialog.show();
    }

    /**
     * Falls back to today when the stored date cannot be parsed into a Date. Calendar months and
     * DatePickerDialog months are both zero-based, so they pass through unchanged.
     */
    private void showDatePickerDialog(String date) {
        Calendar calendar = Calendar.getInstance();
        Date pickerDate = Utils.getDatePickerDate(date);
        if (pickerDate != null) {
            calendar.setTime(pickerDate);
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        onDateSelected(Utils.getDatePickerDateString(year, month, dayOfMonth));
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.show();
    }

    @Override
    public void onReceiveBarcode(String barcode) {
        // Resolves the barcode into typed entries for the current item. If several place entries
        // come back, the last one wins. Validity days are truncated to an int, and if no place
        // entry is found, nothing changes.
        KnkBarcodeHelper.getKnks(getContext(), barcode, mProductTransferItem.getId(), new KnkListListener() {
            @Override
            public void onKnkListReceived(List<Knk> knkList) {
                WarehousePlace targetWhp = null;
                int validityInWhpDays = 0;

                if (knkList != null) {
                    for (Knk knk : knkList) {
                        if (knk.getKnk().equals(KnkTypes.Whp.name())) {
                            targetWhp = new WarehousePlace(knk.getCode(), knk.getId(), knk.getName());
                        } else if (knk.getKnk().equals(KnkTypes.PrInWhpValidationDays.name())) {
                            validityInWhpDays = (int) knk.getKnkQuantity();
                        }
                    }
                }

                if (targetWhp != null) {
                    // A synthetic StockLot with no lot, zero quantity and empty unit, carrying
                    // only the scanned place and its validity days.
                    onWhpSelected(new StockLot(null, 0.0, "", targetWhp, validityInWhpDays));
                }
            }
        });
    }
}
