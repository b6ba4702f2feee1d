/*
 * Dispenses a product from a chosen stock location to a given destination place by registering a
 * quick product rearrange. The constructor takes the product ID and the destination ID, which is
 * null when no destination is given. It takes the source ID from any stock already selected on the
 * item. Tapping the top info list opens a chooser of the product's stocks. bindAdapterData renders
 * each row and, on click, marks that stock as selected, updates the source ID and refreshes the
 * info area. The three IDs then feed both the validation set and the request.
 */
package lt.pelvenor.pickersim.dialogs.quantity.other;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.EnumSet;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.dialogs.SelectionDialog;
import lt.pelvenor.pickersim.dialogs.quantity.abstracts.BaseQuantityDialog;
import lt.pelvenor.pickersim.interfaces.DataBindListener;
import lt.pelvenor.pickersim.models.ProductDispenseItem;
import lt.pelvenor.pickersim.models.StockProduct;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.utils.RenbevanRequestDataValidator;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;
import lt.pelvenor.pickersim.utils.viewholders.StockViewHolder;

/**
 * Quantity input dialog for product dispense
 */
public class DispenseQuantityDialog extends BaseQuantityDialog implements DataBindListener {

    private ProductDispenseItem mProductDispenseItem;
    private List<StockProduct> mProductStocks;
    private String mProductId;
    private String mSourceWhpId;
    private String mDestWhpId;
    private WarehousePlace mDestWhp;
    private SelectionDialog mStockSelectionDialog;

    public DispenseQuantityDialog(Context context, ProductDispenseItem productDispenseItem, WarehousePlace destWhp) {
        super(context, productDispenseItem, null);
        this.mProductDispenseItem = productDispenseItem;
        // Read once here; the stock chooser is always built from this reference.
        this.mProductStocks = mProductDispenseItem.getProductStocks();
        this.mDestWhp = destWhp;
        this.mProductId = productDispenseItem.getProductId();
        // A null destination leaves the ID null, and it is passed to validation and the request
        // unchanged.
        this.mDestWhpId = destWhp != null ? destWhp.getId() : null;
        // Without a preselected stock the source ID stays null until the user picks one in the
        // chooser.
        if (mProductDispenseItem.getSelectedStock() != null) {
            this.mSourceWhpId = mProductDispenseItem.getSelectedStock().getWarehousePlaceId();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hint naming the destination is only added when a destination place was given.
        if (mDestWhp != null) {
            BasicViewHolder.addHintItem(mHintContainer, getContext(), getContext().getString(R.string.hint_item_dispense, mDestWhp.getName()));
        }
        // The whole top info list acts as the trigger for choosing a different source stock.
        mInfoHolder.llTopInfoList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createStockSelectionDialog();
            }
        });
    }

    @Override
    protected EnumSet<RenbevanRequestDataValidator.ValidationType> getValidationSet() {
        return EnumSet.of(RenbevanRequestDataValidator.ValidationType.PRODUCT_ID.withValidationObject(mProductId),
                RenbevanRequestDataValidator.ValidationType.SOURCE_WHP_ID.withValidationObject(mSourceWhpId),
                RenbevanRequestDataValidator.ValidationType.DEST_WHP_ID.withValidationObject(mDestWhpId)
        );
    }

    @Override
    protected void sendWSRequest(double quantityToTransfer) {
        WSRequest.registerQuickProductRearrangeProduct(getContext(), mProductId, quantityToTransfer, mSourceWhpId, mDestWhpId, this);
    }

    @Override
    protected int getAvailableQuantityTitleResId() {
        return R.string.title_available;
    }

    @Override
    protected int getDialogTitleResId() {
        return R.string.cat_product_dispense;
    }

    @Override
    public <T> void bindAdapterData(String adapterTag, RecyclerView.ViewHolder holder, T data) {
        StockViewHolder viewHolder = (StockViewHolder)holder;
        final StockProduct stockProduct = (StockProduct) data;
        viewHolder.setStockData(getContext(), mProductDispenseItem.getSelectionStockViewData(stockProduct), false);
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's selection is updated before setInfoData, so the refresh runs after
                // the item already holds the new stock.
                mProductDispenseItem.setSelectedStock(stockProduct);
                mSourceWhpId = stockProduct.getWarehousePlaceId();
                setInfoData();
                if (mStockSelectionDialog != null) {
                    mStockSelectionDialog.dismiss();
                }
            }
        });
    }

    private void createStockSelectionDialog() {
        // A null or empty stock list shows a message instead of opening an empty chooser.
        if (mProductStocks != null && mProductStocks.size() != 0) {
            // The adapter tag passed here is not read by bindAdapterData, which handles every row
            // the same way.
            mStockSelectionDialog = new SelectionDialog(getContext(), getContext().getString(R.string.title_choose_item),
                    GenericListAdapter.getListAdapter(getContext(), mProductStocks, getContext().getString(R.string.title_select_warehouse_place), R.layout.stock_item_header, this)
            );
            mStockSelectionDialog.show();
        } else {
            NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_no_stocks), null, null);
        }
    }
}
