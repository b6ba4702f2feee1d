/*
 * Collects a quantity for an assembly part, either as progress (PROGRESS_IN) or as a return
 * (PROGRESS_OUT). Clicking the bin location opens a warehouse place picker whose rows are bound in
 * bindAdapterData; clicking a row stores the stock and its warehouse place id in mSelectedWhpId.
 * For returns, a second picker sets mSelectedReturnType, and handleSelectedReturnType uses it with
 * the tab number to choose the quantity type. getValidationSet and sendWSRequest both read
 * mSelectedWhpId. sendWSRequest also reads the return type to pick one of two web service calls,
 * or sends nothing.
 */
package lt.pelvenor.pickersim.dialogs.quantity.task;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.dialogs.SelectionDialog;
import lt.pelvenor.pickersim.dialogs.quantity.abstracts.AbstractTaskItemQuantityDialog;
import lt.pelvenor.pickersim.interfaces.DataBindListener;
import lt.pelvenor.pickersim.models.StockProduct;
import lt.pelvenor.pickersim.models.tasks.AssemblyCollectTask;
import lt.pelvenor.pickersim.types.DialogType;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.RenbevanRequestDataValidator;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;
import lt.pelvenor.pickersim.utils.viewholders.StockViewHolder;

public class PartQuantityDialog extends AbstractTaskItemQuantityDialog implements DataBindListener {

    /**
     * Part being edited; a click on a stock row replaces its selected stock.
     */
    private AssemblyCollectTask.PartProduct mPart;

    /**
     * Stocks listed in the warehouse place picker; when null or empty, a no-stocks message is
     * shown instead of the picker.
     */
    private List<StockProduct> mPartStocks;

    private SelectionDialog mWarehousePlaceSelectionDialog;
    private SelectionDialog mReturnTypeSelectionDialog;

    /**
     * Warehouse place id sent with every request; stays null until the part has a selected stock,
     * either at construction or after a row click.
     */
    private String mSelectedWhpId;
    /**
     * Null until a return type is picked, and while null sendWSRequest shows an error instead of
     * sending.
     */
    private String mSelectedReturnType;
    /**
     * Only filled for PROGRESS_OUT, from the return_types string array; it backs the return type
     * picker's rows.
     */
    private List<String>mReturnTypes;

    /**
     * handleSelectedReturnType reads this: tab 2 selects partial return quantity types, tab 3
     * selects full ones, and any other tab selects None.
     */
    private int mCurrentTabNo = 0;

    public PartQuantityDialog(Context context, AssemblyCollectTask.PartProduct part, String taskId,
                              String header, DialogType type, int currentTabNo) {
        super(context, part, taskId, header, part.getId(), type);
        this.mPart = part;
        this.mPartStocks = part.getPartStocks();
        this.mQuantityType = (type == DialogType.PROGRESS_IN ?
                QuantityType.Todo : QuantityType.Return);
        // Return controls and return-stock mode are set here in the constructor, before onCreate
        // runs.
        if (type == DialogType.PROGRESS_OUT) {
            this.mControlsResId = R.layout.controls_return_type;
            this.mIsReturnStock = true;
            this.mReturnTypes = new ArrayList<>(Arrays.asList(getContext().getResources()
                    .getStringArray(R.array.return_types)));
        }
        if (this.mPart.getSelectedStock() != null) {
            this.mSelectedWhpId = this.mPart.getSelectedStock().getWarehousePlaceId();
        }
        this.mCurrentTabNo = currentTabNo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set click listener to the bin location
        this.mInfoHolder.llTopInfoList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWarehousePlaceSelectionDialog();
            }
        });
        // In case of return product
        if (this.mDialogType == DialogType.PROGRESS_OUT) {
            BasicViewHolder.addHintItem(this.mHintContainer, getContext(),
                    getContext().getString(R.string.hint_return));
            // Highlight return type select button
            TextView txtReturn = findViewById(R.id.txt_return_type);
            txtReturn.setText(getContext().getString(R.string.msg_select_return_type));
            txtReturn.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
            txtReturn.setBackgroundColor(ContextCompat.getColor(
                    getContext(), R.color.color_pastel_red));
            this.mActionsContainer.findViewById(R.id.txt_return_type).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showReturnTypeSelectionDialog();
                    // The quantity is cleared because picking a return type changes the quantity
                    // type and available quantity, so an earlier entry would no longer match.
                    mEtQuantity.getText().clear();
                }
            });
        }
    }

    /**
     * Returns {@link RenbevanRequestDataValidator.ValidationType} set ({@link EnumSet}).
     * @return {@link EnumSet} of {@link RenbevanRequestDataValidator.ValidationType}
     */
    @Override
    protected EnumSet<RenbevanRequestDataValidator.ValidationType> getValidationSet() {
        // PROGRESS_IN checks the selected place as the source and PROGRESS_OUT as the destination;
        // any other type drops the base set and returns only an UNKNOWN_TYPE entry with a system
        // error message.
        EnumSet<RenbevanRequestDataValidator.ValidationType> validationSet = super.getValidationSet();
        switch (this.mDialogType) {
            case PROGRESS_IN:
                validationSet.add(RenbevanRequestDataValidator.ValidationType.SOURCE_WHP_ID.withValidationObject(this.mSelectedWhpId));
                return validationSet;
            case PROGRESS_OUT:
                validationSet.add(RenbevanRequestDataValidator.ValidationType.DEST_WHP_ID.withValidationObject(this.mSelectedWhpId));
                return validationSet;
            default:
                return EnumSet.of(RenbevanRequestDataValidator.ValidationType.UNKNOWN_TYPE.withMessage(
                        getContext().getString(R.string.msg_system_error, "UNKNOWN_DIALOG_TYPE")));
        }
    }

    /**
     * Sends web service request based on {@link DialogType} and the selected return type.
     *
     * @param quantity product entered quantity
     */
    @Override
    protected void sendWSRequest(double quantity) {
        switch (this.mDialogType) {
            case PROGRESS_IN:
                // Progress is registered at the selected place with the quantity as entered.
                WSRequest.registerAssemblyProgress(getContext(), this.mTaskId, this.mItemId, this.mSelectedWhpId,
                        quantity, this.mPart.isCanExceed(), this);
                break;
            case PROGRESS_OUT:
                // With no return type chosen, only an error is shown and no request is sent.
                if (this.mSelectedReturnType == null) {
                    showError(getContext().getString(R.string.msg_select_return_type));
                }
                else if (this.mSelectedReturnType.equals(getContext().getString(R.string.selection_collected))) {
                    // A return of collected stock is sent as negative progress, so entering 3
                    // registers -3 at the selected place.
                    WSRequest.registerAssemblyProgress(getContext(), this.mTaskId, this.mItemId, this.mSelectedWhpId,
                            -1 * quantity, this.mPart.isCanExceed(), this);
                }
                else if (this.mSelectedReturnType.equals(getContext().getString(R.string.selection_assembly))) {
                    // A return from assembly uses its own request with the positive quantity; a
                    // return type matching neither string sends nothing.
                    WSRequest.registerAssemblyCollectProductReturnFromAssembly(getContext(), this.mTaskId, this.mItemId, this.mSelectedWhpId,
                            quantity, this);
                }
                break;
        }
    }

    @Override
    public <T> void bindAdapterData(String listUID, RecyclerView.ViewHolder holder, T data) {
        // Both casts rely on this listener being bound only to the stock list built in
        // showWarehousePlaceSelectionDialog, because listUID is not checked.
        StockViewHolder stockHolder = (StockViewHolder) holder;
        final StockProduct productStock = (StockProduct) data;
        // Set item data
        stockHolder.setStockData(getContext(),
                mPart.getSelectionStockViewData(productStock),
                (this.mDialogType != DialogType.PROGRESS_IN));

        // Set on item click listener
        stockHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss dialog at first
                if (mWarehousePlaceSelectionDialog != null) {
                    // The picker is closed before state changes, so the info view updates under
                    // the main dialog.
                    mWarehousePlaceSelectionDialog.dismiss();
                }

                // Set selected stock
                mPart.setSelectedStock(productStock);
                mSelectedWhpId = mPart.getSelectedStock().getWarehousePlaceId();

                // Update information about bin location
                PartQuantityDialog.this.mInfoHolder.setViewData(getContext(), mPart, ViewDataType.ForInfo);
                // Refreshes the available quantity for the newly chosen place.
                setAvailableQuantity();
            }
        });
    }

    /**
     * Shows warehouse place selection dialog.
     */
    private void showWarehousePlaceSelectionDialog() {
        if (mPartStocks == null || mPartStocks.size() == 0) {
            NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_no_stocks), null, null);
        }
        else {
            // A new picker is built on each open and kept in the field so a row click can dismiss
            // it.
            this.mWarehousePlaceSelectionDialog = new SelectionDialog(getContext(),
                    getContext().getString(R.string.title_select_warehouse_place),
                    GenericListAdapter.getListAdapter(getContext(), this.mPartStocks, "selection_dialog",
                            R.layout.stock_item_header, PartQuantityDialog.this));
            this.mWarehousePlaceSelectionDialog.show();
        }
    }

    private void showReturnTypeSelectionDialog() {
        // Anonymous adapter that shows each return type string in a simple header row.
        GenericListAdapter<String> adapter = new GenericListAdapter<String>(getContext(), this.mReturnTypes) {
            @Override
            public RecyclerView.ViewHolder setViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(PartQuantityDialog.this.getContext()).inflate(R.layout.simple_header_item, parent, false);
                return (new BasicViewHolder(view));
            }

            @Override
            public void onBindData(RecyclerView.ViewHolder holder, final String item) {
                BasicViewHolder basicHolder = (BasicViewHolder) holder;
                basicHolder.setSimpleValue(item);

                // Set on item click listener
                basicHolder.cvItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismiss dialog at first
                        if (mReturnTypeSelectionDialog != null) {
                            mReturnTypeSelectionDialog.dismiss();
                        }
                        // Set selected return type
                        mSelectedReturnType = item;
                        // Run additional logic after selecting a return type
                        handleSelectedReturnType();
                    }
                });
            }
        };

        // Kept in the field so the row click listener can dismiss it.
        this.mReturnTypeSelectionDialog = new SelectionDialog(getContext(),
                getContext().getString(R.string.title_return_from), adapter);
        this.mReturnTypeSelectionDialog.show();
    }

	/**
	 * Updates the return type TextView and the quantity type for the selected return type.
	 */
    private void handleSelectedReturnType() {
        // Shows the chosen type on the button and resets it from the prompt colours to normal
        // ones.
        TextView txtReturn = findViewById(R.id.txt_return_type);
        txtReturn.setText(mSelectedReturnType);
        txtReturn.setTextColor(ContextCompat.getColor(
                getContext(), R.color.text_color_primary));
        txtReturn.setBackgroundColor(ContextCompat.getColor(
                getContext(), R.color.color_white));
        // Modify quantity type based on return type
        if (this.mCurrentTabNo == 2) {
            mQuantityType = (mSelectedReturnType.equals(getContext().getString(R.string.selection_assembly)) ?
                    QuantityType.FromAssembly : QuantityType.FromCollected);
        } else if (this.mCurrentTabNo == 3) {
            mQuantityType = (mSelectedReturnType.equals(getContext().getString(R.string.selection_assembly)) ?
                    QuantityType.FromAssemblyFull : QuantityType.FromCollectedFull);
        } else {
            mQuantityType = QuantityType.None;
        }
        // Recomputes the available quantity with the new quantity type.
        setAvailableQuantity();
    }

}
