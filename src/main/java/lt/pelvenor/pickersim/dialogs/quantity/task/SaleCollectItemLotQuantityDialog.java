/*
 * Registers sale-collect progress for a lot-tracked item: the user picks a stock lot and, for
 * PROGRESS_OUT, also a warehouse place, then enters a quantity. The constructor clears the item's
 * selected stock and filters the given lot stocks by dialog type. onCreate adds the lot and place
 * selector rows, may prefill the quantity, auto-selects a scanned lot and adds menu items. A lot
 * chosen from a list or a place found by barcode sets mSelectedWhlLotId and mSourceWhpId.
 * getValidationSet checks these together with mDestWhpId, and sendWSRequest sends them. Both
 * selection paths write mSourceWhpId, so the later selection decides which place is sent.
 */
package lt.pelvenor.pickersim.dialogs.quantity.task;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.dialogs.SelectionDialog;
import lt.pelvenor.pickersim.dialogs.StatusChangeDialog;
import lt.pelvenor.pickersim.dialogs.alertdialogs.NoteEditDialog;
import lt.pelvenor.pickersim.dialogs.quantity.abstracts.AbstractTaskItemQuantityDialog;
import lt.pelvenor.pickersim.interfaces.BarcodeListener;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.interfaces.KnkListListener;
import lt.pelvenor.pickersim.models.Knk;
import lt.pelvenor.pickersim.models.StockLot;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.tasks.SaleCollectTask;
import lt.pelvenor.pickersim.types.DialogType;
import lt.pelvenor.pickersim.types.KnkTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.RenbevanRequestDataValidator;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.helpers.KnkBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;
import lt.pelvenor.pickersim.utils.viewholders.StockLotViewHolder;

/**
 * Quantity input dialog to use on Sale Collect Lot tasks
 */
public class SaleCollectItemLotQuantityDialog extends AbstractTaskItemQuantityDialog implements DataChangedListener, BarcodeListener {

    /**
     * Menu item ids for the toolbar items added in addMenuItems; they are compared against
     * MenuItem.getItemId().
     */
    private static final int ACTION_EDIT_NOTE = 45;
    private static final int ACTION_STATUS_CHANGE = 46;

    //Tags for selection dialogs
    private static final String LOT_SELECTION = "lot_selection";
    /**
     * Tags passed to showLotSelectionDialog; they choose the list source, how rows are bound and
     * what a click selects.
     */
    private static final String WHP_SELECTION = "whp_selection";

    /**
     * Holds only the lot stocks that pass the constructor's filter; the lot picker reads from this
     * list.
     */
    private List<StockLot> mLotStocks;
    private StockLot mSelectedLotStock;
    private String mSelectedWhlLotId;
    /**
     * Set from the selected lot's place or from a chosen or scanned place; it goes into both
     * validation and the request.
     */
    private String mSourceWhpId;
    private BasicViewHolder mWhpViewHolder;
    private StockLotViewHolder mLotViewHolder;
    private TextView mTxtLotSelectionHint;
    private TextView mTxtWhpSelectionHint;
    private SelectionDialog mSelectionDialog;
    private Knk mProductsKnk;
    private SaleCollectTask.SaleCollectItemLot mSaleCollectItem;
    private String mDestWhpId;
    private String mScannedLotId;
    private KnkBarcodeHelper mKnkBarcodeHelper;
    /**
     * Layout inflated into mInfoContainer in onCreate; it holds the sel_lot_info and sel_whp_info
     * rows.
     */
    private int mAdditionalLayoutResId;


    public SaleCollectItemLotQuantityDialog(@NonNull Context context, @NonNull SaleCollectTask.SaleCollectItemLot saleCollectItemLot,
                                            @NonNull String taskTitle, @NonNull String toolbarInfo, String destWhpId,
                                            DialogType dialogType, Knk productsKnk, List<StockLot> lotStocks, String scannedLotId, int quantityType) {
        super(context, saleCollectItemLot, taskTitle, toolbarInfo, saleCollectItemLot.getId(), dialogType);
        mSaleCollectItem = saleCollectItemLot;
        // Clears any stock left selected on the shared item object until a lot is picked in this
        // dialog.
        mSaleCollectItem.setSelectedStock(null);
        mLotStocks = new ArrayList<>();
        mProductsKnk = productsKnk;
        mDestWhpId = destWhpId;
        mScannedLotId = scannedLotId;
        switch (quantityType) {

            case 2:
                mQuantityType = QuantityType.Return;
                break;

            case 3:
                mQuantityType = QuantityType.FromCollected;
                break;

            default:
                mQuantityType = QuantityType.Todo;
                break;

        }
        // PROGRESS_IN keeps lots with positive stock at their place. PROGRESS_OUT keeps the item's
        // own lot whatever its stock, plus other lots with positive stock. Lots without lot data
        // are dropped, and every lot is dropped when the item has no lot. Example for OUT with
        // item lot A: A/0, B/5 and B/0 give A/0 and B/5. NONE keeps nothing.
        if (lotStocks != null) {
            for (StockLot stockLot : lotStocks) {
                if (mDialogType == DialogType.PROGRESS_IN && stockLot.getWhpStock() > 0) {
                    mLotStocks.add(stockLot);
                } else if (mDialogType == DialogType.PROGRESS_OUT) {
                    if (stockLot.getWhlProductLot() != null && mSaleCollectItem.getWhlProductLot() != null
                            && stockLot.getWhlProductLot().getId().equals(mSaleCollectItem.getWhlProductLot().getId())) {
                        mLotStocks.add(stockLot);
                    } else if (stockLot.getWhlProductLot() != null && mSaleCollectItem.getWhlProductLot() != null
                            && !stockLot.getWhlProductLot().getId().equals(mSaleCollectItem.getWhlProductLot().getId())
                            && stockLot.getWhpStock() > 0) {
                        mLotStocks.add(stockLot);
                    }
                }
            }
        }
        mAdditionalLayoutResId = R.layout.controls_quantity_for_lots;
        // The suggested unit of measure comes from a preference read by a literal key rather than
        // a resource id.
        mSuggestedUomType = Utils.getStringPref(context, "pref_sale_collect_task_default_uom");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FromCollected gets an orange toolbar and a return hint; other types use the primary
        // colour.
        mToolbar.setBackgroundColor(ContextCompat.getColor(getContext(), mQuantityType.equals(QuantityType.FromCollected) ?
                R.color.color_pastel_orange : R.color.color_primary));
        if (mQuantityType.equals(QuantityType.FromCollected)) {
            BasicViewHolder.addHintItem(mHintContainer, getContext(), getContext().getString(R.string.hint_return));
        }
        View additionalLayout = LayoutInflater.from(getContext()).inflate(mAdditionalLayoutResId, mInfoContainer, false);
        mInfoContainer.addView(additionalLayout);

        // The quantity field is locked for auto-quantity items unless the edit-auto-quantity
        // preference allows editing.
        boolean isAutoQuantity = mSaleCollectItem.isAutoQty() && !Utils.getBooleanPref(getContext(), R.string.pref_edit_auto_quantity_key);
        mEtQuantity.setEnabled(!isAutoQuantity);

        // A positive quantity on the scanned product code prefills the field, with the cursor
        // placed at the end.
        if (mProductsKnk != null && mProductsKnk.getKnkQuantity() > 0) {
            mEtQuantity.setText(Utils.roundDoubleToDisplayString(mProductsKnk.getKnkQuantity()));
            mEtQuantity.setSelection(mEtQuantity.getText().length());
        }

        View lotInfo = findViewById(R.id.sel_lot_info);
        TextView mTxtLotLabel = lotInfo.findViewById(R.id.txt_label);
        mTxtLotSelectionHint = lotInfo.findViewById(R.id.txt_selection);
        mTxtLotLabel.setText(R.string.title_selected_lot);
        mTxtLotSelectionHint.setText(R.string.hint_select);
        mTxtLotSelectionHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLotSelectionDialog(LOT_SELECTION);
            }
        });

        // The warehouse-place selector is made visible and wired only for PROGRESS_OUT.
        if (mDialogType == DialogType.PROGRESS_OUT) {
            View whpInfo = findViewById(R.id.sel_whp_info);
            whpInfo.setVisibility(View.VISIBLE);
            TextView mTxtWhpLabel = whpInfo.findViewById(R.id.txt_label);
            mTxtWhpSelectionHint = whpInfo.findViewById(R.id.txt_selection);
            mTxtWhpLabel.setText(R.string.label_selected_whp);
            mTxtWhpSelectionHint.setText(R.string.hint_select);
            mTxtWhpSelectionHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLotSelectionDialog(WHP_SELECTION);
                }
            });
        }

        // Barcode input is added only for PROGRESS_OUT, where onReceiveBarcode selects a warehouse
        // place.
        if (mDialogType == DialogType.PROGRESS_OUT){
            addBarcodeInputMenu();
        }
        // Runs after the lot hint view is looked up, because onLotStockSelected hides it.
        findScannedLot();
        addMenuItems();
    }

    @Override
    protected EnumSet<RenbevanRequestDataValidator.ValidationType> getValidationSet() {
        EnumSet<RenbevanRequestDataValidator.ValidationType> validations = super.getValidationSet();
        switch (mDialogType){

            // NONE replaces the base set with one UNKNOWN_TYPE error; every other type adds the
            // lot, source-place and destination-place checks.
            case NONE:
                validations = EnumSet.of(RenbevanRequestDataValidator.ValidationType.UNKNOWN_TYPE.
                        withMessage(getContext().getString(R.string.msg_system_error, "UNKNOWN_DIALOG_TYPE")));
                break;

            default:
                validations.add(RenbevanRequestDataValidator.ValidationType.LOT_ID.withValidationObject(mSelectedWhlLotId));
                validations.add(RenbevanRequestDataValidator.ValidationType.SOURCE_WHP_ID.withValidationObject(mSourceWhpId));
                validations.add(RenbevanRequestDataValidator.ValidationType.DEST_WHP_ID.withValidationObject(mDestWhpId));
                break;
        }
        return validations;
    }

    @Override
    protected void sendWSRequest(double registeredQuantity) {
        // PROGRESS_IN sends the quantity as entered; any other type negates it, so 3 becomes -3.
        double reqQuantity = mDialogType == DialogType.PROGRESS_IN ? registeredQuantity : registeredQuantity * (-1);
        WSRequest.registerSaleCollectTaskProductProgress(getContext(), mTaskId, mItemId, mSelectedWhlLotId, reqQuantity,
                mSaleCollectItem.isCanExceed(), mSourceWhpId, mDestWhpId, this);
    }

    /**
     * Auto-selects only when exactly one filtered lot has the scanned lot id; with zero or several
     * matches the user has to pick.
     */
    private void findScannedLot() {
        if (mLotStocks != null && mScannedLotId != null) {
            List<StockLot> stocks = new ArrayList<>();
            for (StockLot stock : mLotStocks) {
                if (stock.getWhlProductLot() != null && stock.getWhlProductLot().getId().equals(mScannedLotId)) {
                    stocks.add(stock);
                }
            }
            if (stocks.size() == 1) {
                onLotStockSelected(stocks.get(0));
            }
        }
    }

    /**
     * Stores the lot on the dialog and on the item, and takes the lot id and source place id from
     * it, each null when missing. The lot view is inflated once, and the whole row then reopens
     * the lot picker.
     */
    private void onLotStockSelected(StockLot selectedLotStock) {
        mTxtLotSelectionHint.setVisibility(View.GONE);
        mSelectedLotStock = selectedLotStock;
        mSaleCollectItem.setSelectedStock(mSelectedLotStock);
        mSelectedWhlLotId = mSelectedLotStock.getWhlProductLot() != null ? mSelectedLotStock.getWhlProductLot().getId() : null;
        mSourceWhpId = mSelectedLotStock.getWarehousePlace() != null ? mSelectedLotStock.getWarehousePlace().getId() : null;
        if (mLotViewHolder == null) {
            LinearLayout container = findViewById(R.id.sel_lot_info);
            View stockView = LayoutInflater.from(getContext()).inflate(R.layout.stock_lot_item, container, false);
            mLotViewHolder = new StockLotViewHolder(stockView);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLotSelectionDialog(LOT_SELECTION);
                }
            });
            container.addView(stockView);
        }
        // PROGRESS_IN shows full stock data with the item's to-do quantity; other types show
        // compact info with the place hidden.
        if (mDialogType == DialogType.PROGRESS_IN) {
            mLotViewHolder.setStockData(getContext(), selectedLotStock, mDialogType == DialogType.PROGRESS_IN ? mSaleCollectItem.getQuantityTodo() : 0, mIsReturnStock);
        } else {
            mLotViewHolder.isHideWhp = true;
            mLotViewHolder.setCompactStockInfo(getContext(), selectedLotStock);
        }
        // Runs after the selection fields are set, so it sees the new lot.
        setAvailableQuantity();
    }

    /**
     * Replaces mSourceWhpId, including one set by a lot selection. A null place clears the id but
     * leaves the previous place shown in the row.
     */
    private void onWarehousePlaceSelected(WarehousePlace warehousePlace) {
        mTxtWhpSelectionHint.setVisibility(View.GONE);
        if (mWhpViewHolder == null) {
            LinearLayout container = findViewById(R.id.sel_whp_info);
            mWhpViewHolder = BasicViewHolder.getBasicListItemViewHolder(getContext(), container);
            mWhpViewHolder.cvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLotSelectionDialog(WHP_SELECTION);
                }
            });
        }
        // With a null place the view holder is still created, but no data is bound to it.
        if (warehousePlace != null) {
            mWhpViewHolder.setViewData(getContext(), warehousePlace, ViewDataType.ForInfo);
        }
        mSourceWhpId = warehousePlace != null ? warehousePlace.getId() : null;
    }

    private void showLotSelectionDialog(final String tag) {
        List<StockLot> dataSource = new ArrayList<>();
        switch (tag) {
            // With a valid scanned id only lots with that id are listed; otherwise every filtered
            // lot is listed. The grouping works as (valid && matches) || !valid.
            case LOT_SELECTION:
                for (StockLot stock : mLotStocks) {
                    if (Utils.isValidId(mScannedLotId) &&
                            (stock.getWhlProductLot() != null && stock.getWhlProductLot().getId().equals(mScannedLotId)) ||
                            !Utils.isValidId(mScannedLotId)) {
                        dataSource.add(stock);
                    }
                }
                break;

            // Places come from the item's own stocks, not from mLotStocks. Blocked income stock is
            // skipped, and the same own-lot or positive-stock rule as the constructor's
            // PROGRESS_OUT filter applies.
            case WHP_SELECTION:
                if (mSaleCollectItem.getItemStocks() != null) {
                    // Unchecked cast; the item's stock list is assumed to hold StockLot elements.
                    for (StockLot stock : (List<StockLot>) mSaleCollectItem.getItemStocks()) {
                        if (!stock.isBlockedIncomeStock() && stock.getWhlProductLot() != null && mSaleCollectItem.getWhlProductLot() != null
                                && stock.getWhlProductLot().getId().equals(mSaleCollectItem.getWhlProductLot().getId())) {
                            dataSource.add(stock);
                        } else if (!stock.isBlockedIncomeStock() && stock.getWhlProductLot() != null && mSaleCollectItem.getWhlProductLot() != null
                                && !stock.getWhlProductLot().getId().equals(mSaleCollectItem.getWhlProductLot().getId())
                                && stock.getWhpStock() > 0) {
                            dataSource.add(stock);
                        }
                    }
                }
                break;
        }


        // An empty list shows a no-stocks message and opens no dialog.
        if (dataSource.size() == 0) {
            NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_no_stocks), null, null);
        } else {
            GenericListAdapter<StockLot> listAdapter = new GenericListAdapter<StockLot>(getContext(), dataSource) {
                @Override
                public RecyclerView.ViewHolder setViewHolder(ViewGroup container) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.stock_lot_item, container, false);
                    return new StockLotViewHolder(view);
                }

                @Override
                public void onBindData(RecyclerView.ViewHolder holder, final StockLot item) {
                    StockLotViewHolder lotHolder = (StockLotViewHolder) holder;

                    // The place list always shows full stock data so the place is visible; the lot
                    // list in PROGRESS_OUT uses compact rows without the place.
                    if (mDialogType == DialogType.PROGRESS_IN || tag.equals(WHP_SELECTION)) {
                        lotHolder.setStockData(getContext(), item, mDialogType == DialogType.PROGRESS_IN ? mSaleCollectItem.getQuantityTodo() : 0, mIsReturnStock);
                    } else {
                        lotHolder.isHideWhp = true;
                        lotHolder.setCompactStockInfo(getContext(), item);
                    }
                    lotHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The picker is closed before the selection is applied.
                            if (mSelectionDialog != null) {
                                mSelectionDialog.dismiss();
                            }
                            // PROGRESS_IN always selects a lot, even from the place list.
                            // Otherwise the lot list selects a lot, and the place list takes the
                            // stock's warehouse place.
                            if (mDialogType == DialogType.PROGRESS_IN || tag.equals(LOT_SELECTION)) {
                                onLotStockSelected(item);
                            } else {
                                onWarehousePlaceSelected(item.getWarehousePlace());
                            }
                        }
                    });
                }
            };

            mSelectionDialog = new SelectionDialog(getContext(), getContext().getString(R.string.hint_select), listAdapter);
            mSelectionDialog.show();
        }
    }

    @Override
    public void onReceiveBarcode(String barcode) {
        // The barcode helper is created on the first scan and reused for later scans.
        if (mKnkBarcodeHelper == null) {
            mKnkBarcodeHelper = new KnkBarcodeHelper(getContext(), null, new KnkListListener() {
                @Override
                public void onKnkListReceived(@Nullable List<Knk> knkList) {
                    if (knkList != null) {
                        for (Knk knk : knkList) {
                            // Every returned code of type Whp becomes the selected place in turn,
                            // so with several the last one stays selected.
                            if (knk.getKnk().equals(KnkTypes.Whp.name())) {
                                onWarehousePlaceSelected(new WarehousePlace(knk.getCode(), knk.getId(), knk.getName()));
                            }
                        }
                    }
                }
            });
        }
        mKnkBarcodeHelper.getKnksByBarcode(barcode);
    }

    /**
     * Adds note-edit and status-change items; any other menu item goes to the base dialog's
     * handler.
     */
    private void addMenuItems() {
        mToolbar.getMenu().add(Menu.NONE, ACTION_EDIT_NOTE, Menu.NONE, R.string.title_edit_note);
        mToolbar.getMenu().add(Menu.NONE, ACTION_STATUS_CHANGE, Menu.NONE, R.string.title_change_status);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (ACTION_EDIT_NOTE == menuItem.getItemId()) {
                    NoteEditDialog dialog = new NoteEditDialog(getContext(), mItemId, mSaleCollectItem.getNote(),
                            new NoteEditDialog.NoteChangedListener() {
                                @Override
                                public void onNoteChanged(String note) {
                                    mSaleCollectItem.setNote(note);
                                    // Redraws the info area so the edited note shows in the
                                    // dialog.
                                    setInfoData();
                                }
                            });
                    dialog.setOwnerActivity(getOwnerActivity());
                    dialog.show();
                    return true;
                }
                if (ACTION_STATUS_CHANGE == menuItem.getItemId()) {
                    StatusChangeDialog dialog = new StatusChangeDialog(getContext(), mTaskId, mItemId,
                            SaleCollectItemLotQuantityDialog.this);
                    dialog.setOwnerActivity(getOwnerActivity());
                    // The status dialog gets this dialog both as its data-change listener and as
                    // its previous dialog.
                    dialog.setPrevDialog(SaleCollectItemLotQuantityDialog.this);
                    dialog.show();
                    return true;
                }
                return SaleCollectItemLotQuantityDialog.super.onMenuItemClick(menuItem);
            }
        });
    }
}
