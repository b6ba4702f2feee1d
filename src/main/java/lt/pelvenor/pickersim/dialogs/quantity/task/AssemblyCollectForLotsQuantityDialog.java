/*
 * Registers lot-based progress for one part of an assembly collect task, either taking stock in
 * (PROGRESS_IN) or returning it (PROGRESS_OUT). The constructor filters the part's lot stocks into
 * mPartStocks according to the mode and picks a mode-specific layout. onCreate inflates that
 * layout and then either tries to auto-select a scanned lot or adds barcode input. A selection
 * made from the list dialog or from a scanned place fills mSelectedWhpId and mSelectedWhlLotId,
 * which both getValidationSet and sendWSRequest read. Selection touches views that are looked up
 * after inflation, so it can only happen once onCreate has run.
 */
package lt.pelvenor.pickersim.dialogs.quantity.task;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.dialogs.SelectionDialog;
import lt.pelvenor.pickersim.dialogs.quantity.abstracts.AbstractTaskItemQuantityDialog;
import lt.pelvenor.pickersim.interfaces.BarcodeListener;
import lt.pelvenor.pickersim.interfaces.WhpSelectionListener;
import lt.pelvenor.pickersim.models.StockLot;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.tasks.AssemblyCollectTask;
import lt.pelvenor.pickersim.types.DialogType;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.RenbevanRequestDataValidator;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.helpers.WhpBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;
import lt.pelvenor.pickersim.utils.viewholders.StockLotViewHolder;

/**
 * This dialog handles progress of {@link AssemblyCollectTask}
 * Have 2 separate behaviours for {@link #mDialogType}:
 * {@link DialogType#PROGRESS_IN} for registering lot progress
 * {@link DialogType#PROGRESS_OUT} to register returns of items
 */

public class AssemblyCollectForLotsQuantityDialog extends AbstractTaskItemQuantityDialog implements BarcodeListener {
    /**
     * Candidate stocks for the list dialog, already filtered by mode in the constructor.
     */
    private List<StockLot> mPartStocks;
    private AssemblyCollectTask.PartLot mPart;
    private StockLot mSelectedLotStock;
    private SelectionDialog mSelectionDialog;
    private TextView mTxtSelectionHint;
    private WhpBarcodeHelper mWhpBarcodeHelper;

    /**
     * Layout added under the info container in onCreate; chosen by mode in the constructor.
     */
    private int mAdditionalLayoutResId;

    /**
     * Source place in PROGRESS_IN, destination place in PROGRESS_OUT; the validation set labels it
     * to match.
     */
    private String mSelectedWhpId;
    /**
     * Set from the selected stock in PROGRESS_IN; in PROGRESS_OUT it is preset once from the
     * part's own lot and not changed by later place selections.
     */
    private String mSelectedWhlLotId;
    /**
     * When it is a valid id, it narrows the list dialog and drives the auto-selection in
     * findScannedLot.
     */
    private String mScannedLotId;

    private StockLotViewHolder mStockLotViewHolder;
    private BasicViewHolder mWarehousePlaceViewHolder;

    public AssemblyCollectForLotsQuantityDialog(Context context, AssemblyCollectTask.PartLot part,
                                                String taskId, String waitItemTempId, DialogType dialogType, String scannedLotId) {
        super(context, part, taskId, waitItemTempId, part.getId(), dialogType);
        this.mPart = part;
        mPartStocks = new ArrayList<>();
        this.mScannedLotId = scannedLotId;
        // Any mode other than PROGRESS_IN gets the Return quantity type.
        mQuantityType = dialogType == DialogType.PROGRESS_IN ? QuantityType.Todo : QuantityType.Return;

        List<StockLot> lotStockStocks = mPart.getLotStocks();

        if (lotStockStocks != null) {
            for (StockLot stockLot : lotStockStocks) {
                // PROGRESS_IN keeps only stocks with a positive warehouse-place stock.
                if (mDialogType == DialogType.PROGRESS_IN && stockLot.getWhpStock() > 0)
                    mPartStocks.add(stockLot);
                else if (mDialogType == DialogType.PROGRESS_OUT){
                    // PROGRESS_OUT keeps a stock carrying the part's own lot whatever its level,
                    // and a stock of any other lot only if its level is positive; a stock is
                    // dropped if either lot is null. Example: part lot L1, stocks L1(0), L2(5),
                    // L3(0) gives L1 and L2.
                    if (stockLot.getWhlProductLot() != null && mPart.getWhlProductLot() != null &&
                            stockLot.getWhlProductLot().getId().equals(mPart.getWhlProductLot().getId()))
                        mPartStocks.add(stockLot);
                    else if (  stockLot.getWhlProductLot() != null
                            && mPart.getWhlProductLot() != null
                            && !stockLot.getWhlProductLot().getId().equals(mPart.getWhlProductLot().getId())
                            && stockLot.getWhpStock() > 0 ) // any product lot
                      mPartStocks.add(stockLot);
                }

            }
        }
        // Only PROGRESS_OUT presets the lot, so the user has only the place left to choose.
        if (dialogType == DialogType.PROGRESS_OUT) {
            mAdditionalLayoutResId = R.layout.contols_return_assembly_collect_lots;
            mSelectedWhlLotId = mPart.getWhlProductLot() != null ? mPart.getWhlProductLot().getId() : null;
        } else if (dialogType == DialogType.PROGRESS_IN)
            mAdditionalLayoutResId = R.layout.controls_selection;
    }

    @Override
    public DialogType getDialogType() {
        return mDialogType;
    }

    @Override
    protected void setInfoData() {
        mInfoHolder.setUomType(mUomDataHelper.getCurrentUom().getName());
        // Only PROGRESS_OUT relabels the quantity as collected; PROGRESS_IN keeps the base label.
        if (mDialogType == DialogType.PROGRESS_OUT)
            mInfoHolder.setQuantityType(getContext().getString(R.string.title_collected));
        mInfoHolder.setViewData(getContext(), mItem, ViewDataType.ForAssemblyCollectForLots);
        setAvailableQuantity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mToolbar.setBackgroundColor(ContextCompat.getColor(getContext(), mDialogType.equals(DialogType.PROGRESS_IN) ?
                R.color.color_primary : R.color.color_pastel_orange));

        if (mDialogType == DialogType.PROGRESS_OUT) {
            BasicViewHolder.addHintItem(mHintContainer, getContext(), getContext().getString(R.string.hint_return));
        }
        // Inflates without attaching and then adds the view explicitly to mInfoContainer.
        View container = LayoutInflater.from(getContext()).inflate(mAdditionalLayoutResId, mInfoContainer, false);
        mInfoContainer.addView(container);

        // Both mode layouts are found through the same ids, so each one must provide
        // ll_selection_container with a txt_label child, plus txt_selection.
        View selectionViewContainer = findViewById(R.id.ll_selection_container);
        TextView selectedHeaderTitle = selectionViewContainer.findViewById(R.id.txt_label);
        mTxtSelectionHint = findViewById(R.id.txt_selection);
        // The header reads as a lot choice in PROGRESS_IN and as a place choice otherwise,
        // matching what onLotStockSelected records in each mode.
        selectedHeaderTitle.setText(mDialogType == DialogType.PROGRESS_IN ? R.string.title_selected_lot : R.string.label_selected_whp);
        mTxtSelectionHint.setText(R.string.hint_select);
        mTxtSelectionHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLotSelectionDialog(false);
            }
        });
        // Only PROGRESS_IN attempts auto-selection, and only the other mode adds the barcode input
        // menu.
        if (mDialogType == DialogType.PROGRESS_IN)
            findScannedLot();
        else
            addBarcodeInputMenu();
    }

    /**
     * If scannedLot is passed to constructor then this method tries to find if there is single stock with
     * lot and selects it if found
     */
    private void findScannedLot() {
        if (mPartStocks != null && mScannedLotId != null) {
            List<StockLot> scannedLotStocks = new ArrayList<>();
            for (StockLot lotStock : mPartStocks) {
                if (lotStock.getWhlProductLot() != null && lotStock.getWhlProductLot().getId().equals(mScannedLotId))
                    scannedLotStocks.add(lotStock);
            }
            // Selects only an unambiguous match. If the scanned lot sits at two places, or at
            // none, nothing is selected and the user must pick.
            if (scannedLotStocks.size() == 1) {
                onLotStockSelected(scannedLotStocks.get(0));
            }
        }
    }

    private void onLotStockSelected(StockLot lotStock) {
        // PROGRESS_IN records the whole stock, its place and its lot, and also stores the choice
        // on mPart.
        if (mDialogType == DialogType.PROGRESS_IN) {
            mTxtSelectionHint.setVisibility(View.GONE);
            this.mSelectedLotStock = lotStock;
            mPart.setSelectedLotStock(mSelectedLotStock);
            mSelectedWhpId = lotStock.getWarehousePlace() != null ? lotStock.getWarehousePlace().getId() : null;
            mSelectedWhlLotId = lotStock.getWhlProductLot() != null ? lotStock.getWhlProductLot().getId() : null;
            // The row view is inflated once and reused on later selections; tapping it reopens the
            // list dialog.
            if (mStockLotViewHolder == null) {
                LinearLayout container = findViewById(R.id.ll_selection_container);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.stock_lot_item, container, false);
                mStockLotViewHolder = new StockLotViewHolder(view);

                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLotSelectionDialog(false);
                    }
                });

                container.addView(view);
            }
            // PROGRESS_OUT takes only the place from the stock and leaves the preset lot id
            // untouched.
            mStockLotViewHolder.setStockData(getContext(), lotStock, mPart.getQuantityTodo(), false);
        } else {
            onWarehousePlaceSelected(lotStock.getWarehousePlace(), lotStock.getWarehousePlaceId());
        }
        // Refreshes the available quantity after either branch.
        setAvailableQuantity();
    }

    private void onWarehousePlaceSelected(final WarehousePlace warehousePlace, String whpId) {
        mTxtSelectionHint.setVisibility(View.GONE);
        // The place row is created once and reused. Tapping it reopens the list dialog instead of
        // the barcode lookup.
        if (mWarehousePlaceViewHolder == null) {
            LinearLayout container = findViewById(R.id.ll_selection_container);
            mWarehousePlaceViewHolder = BasicViewHolder.getBasicListItemViewHolder(getContext(), container);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLotSelectionDialog(false);
                }
            });
        }
        // With a null place object the row keeps its previous content, but the id below is still
        // stored.
        if (warehousePlace != null)
            mWarehousePlaceViewHolder.setViewData(getContext(), warehousePlace, ViewDataType.ForInfo);

        this.mSelectedWhpId = whpId;
    }

    @Override
    protected EnumSet<RenbevanRequestDataValidator.ValidationType> getValidationSet() {
        // Extends the base set instead of replacing it.
        EnumSet<RenbevanRequestDataValidator.ValidationType> set = super.getValidationSet();

        switch (mDialogType) {
            case PROGRESS_IN : {
                set.add(RenbevanRequestDataValidator.ValidationType.SOURCE_WHP_ID.withValidationObject(mSelectedWhpId));
                set.add(RenbevanRequestDataValidator.ValidationType.LOT_ID.withValidationObject(mSelectedWhlLotId));
                break;
            }
            case PROGRESS_OUT : {
                set.add(RenbevanRequestDataValidator.ValidationType.DEST_WHP_ID.withValidationObject(mSelectedWhpId));
                set.add(RenbevanRequestDataValidator.ValidationType.LOT_ID.withValidationObject(mSelectedWhlLotId));
                break;
            }
            default:
                // Any other mode discards the base set and returns a single error entry carrying
                // the system error message.
                return EnumSet.of(RenbevanRequestDataValidator.ValidationType.UNKNOWN_TYPE.withMessage(getContext().getString(R.string.msg_system_error, "UNKNOWN_DIALOG_TYPE")));
        }
        return set;
    }

    @Override
    protected void sendWSRequest(double quantity) {
        // Both modes use the same endpoint. Other dialog types send nothing.
        switch (mDialogType) {
            case PROGRESS_IN:
                WSRequest.registerAssemblyProgressForLots(getContext(), mTaskId, mItemId,
                        mSelectedWhpId, mSelectedWhlLotId, quantity, mPart.isCanExceed(), this);
                break;
            case PROGRESS_OUT:
                // A return is sent as a negative quantity, so entering 3 sends -3.
                WSRequest.registerAssemblyProgressForLots(getContext(), mTaskId, mItemId, mSelectedWhpId,
                        mSelectedWhlLotId, -1 * quantity, mPart.isCanExceed(), this);
                break;
        }
    }

    /**
     * Lists stocks with possible lots, but restricts stocks by passed scannedLotId if available
     */
    private void showLotSelectionDialog(boolean fromKeyboard) {
        List<StockLot> adapterItems = new ArrayList<>();
        for (StockLot stockLot : mPartStocks) {
            // Reads as (valid scanned id and matching lot) or fromKeyboard or no valid scanned id.
            // Example: with scanned L2 and stocks L1 and L2, only L2 is listed; with fromKeyboard
            // true, both are listed. Every call in this class passes false.
            if (Utils.isValidId(mScannedLotId) && stockLot.getWhlProductLot() != null
                    && stockLot.getWhlProductLot().getId().equals(mScannedLotId)
                    || fromKeyboard || !Utils.isValidId(mScannedLotId))
                adapterItems.add(stockLot);
        }

        // With nothing to list, a message is shown and no selection dialog opens.
        if (adapterItems.size() == 0) {
            NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_no_stocks), null, null);
            return;
        }

        GenericListAdapter<StockLot> adapter = new GenericListAdapter<StockLot>(getContext(), adapterItems) {
            @Override
            public RecyclerView.ViewHolder setViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(AssemblyCollectForLotsQuantityDialog.this.getContext())
                        .inflate(R.layout.stock_lot_item, parent, false);
                return new StockLotViewHolder(view);
            }

            @Override
            public void onBindData(RecyclerView.ViewHolder viewHolder, final StockLot item) {
                final StockLotViewHolder stockLotViewHolder = (StockLotViewHolder) viewHolder;
                // Passes the part's to-do quantity only in PROGRESS_IN, and 0 otherwise.
                stockLotViewHolder.setStockData(AssemblyCollectForLotsQuantityDialog.this.getContext(), item,
                        mDialogType == DialogType.PROGRESS_IN ? mPart.getQuantityTodo() : 0, mIsReturnStock);
                stockLotViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses the list before applying the choice; the reference is only set
                        // once show has been called.
                        if (mSelectionDialog != null)
                            mSelectionDialog.dismiss();
                        onLotStockSelected(item);
                    }
                });
            }
        };
        (mSelectionDialog = new SelectionDialog(getContext(), getContext().getString(R.string.hint_select), adapter)).show();
    }

    /**
     * Looks up the warehouse place for a scanned barcode and selects it.
     */
    @Override
    public void onReceiveBarcode(String barcode) {
        // The helper is created on the first scan and reused for later ones.
        if (mWhpBarcodeHelper == null)
            mWhpBarcodeHelper = new WhpBarcodeHelper(getContext(), new WhpSelectionListener() {
                @Override
                public void onWhpSelected(WarehousePlace wp) {
                    // A scanned place replaces only the place; the lot id stays as preset in the
                    // constructor, and no available-quantity refresh follows.
                    onWarehousePlaceSelected(wp, wp.getId());
                }
            });
        mWhpBarcodeHelper.getWhpByBarcode(barcode);
    }
}
