/*
 * Runs the production order screen. After the order loads it shows a products tab and a materials
 * tab, and on a started task each scanned barcode either selects a source warehouse place or, once
 * a place is chosen, selects materials available there. A single material match opens the
 * production dialog directly, and several matches open a selection dialog that reuses the
 * materials list binding. mSourceWhp is the shared state that switches between the two scan modes;
 * onDataChanged clears it and reloads the order, so the next scan picks a place again.
 */
package lt.pelvenor.pickersim.activities.task;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.base.BaseTaskActivity;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.dialogs.ProductionDialog;
import lt.pelvenor.pickersim.dialogs.SelectionDialog;
import lt.pelvenor.pickersim.interfaces.WhpSelectionListener;
import lt.pelvenor.pickersim.models.Status;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.tasks.ProductionTask;
import lt.pelvenor.pickersim.types.CategoryTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.helpers.WhpBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

public class ProductionTaskActivity extends BaseTaskActivity implements WhpSelectionListener {

    private ProductionTask mProductionTask;
    private Status mStatus;
    /**
     * Null until a place barcode resolves through onWhpSelected, and cleared again by
     * onDataChanged.
     */
    private WarehousePlace mSourceWhp;
    private ProductionDialog mProductionDialog;
    private SelectionDialog mItemSelectionDialog;
    /**
     * Created on the first place scan and reused for later ones.
     */
    private WhpBarcodeHelper mWhpBarcodeHelper;

    @Override
    protected void setTaskType() {
        mCategoryType = CategoryTypes.ProductionTasks;
    }

    @Override
    protected View.OnClickListener getTaskStateChangeListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsTaskStarted) {
                    createTaskStateChangeDialog(mProductionTask.getId());
                } else {
                    initTask();
                }
            }
        };
    }

    @Override
    public <T> void bindAdapterData(final String adapterTag, RecyclerView.ViewHolder holder, final T data) {
        BasicViewHolder basicViewHolder = (BasicViewHolder) holder;
        basicViewHolder.setViewData(this, data, ViewDataType.ForList);
        basicViewHolder.cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only rows of the materials list open the production dialog, once a source place
                // is scanned. The tag is matched against the same title string used when the list
                // is added.
                if (adapterTag.equals(getString(R.string.title_materials)) && mSourceWhp != null) {
                    showProductionDialog(((ProductionTask.ProductionItem) data));
                }
            }
        });
    }

    @Override
    public void onDataReceived(final JSONObject jsonObject) {
        try {
            Gson gson = new Gson();
            // The order is a JSON string nested under Order; any failure calls handleError(true)
            // and shows the message.
            mProductionTask = gson.fromJson(jsonObject.getString("Order"), ProductionTask.class);
            checkInfoFragmentStatus(mProductionTask);
        } catch (Exception e) {
            handleError(true);
            NotificationUtils.notificationError(ProductionTaskActivity.this, e.getMessage());
        }
    }

    @Override
    public void checkInfoFragmentStatus(Object data) throws Exception {
        super.checkInfoFragmentStatus(data);
        setListData();
    }

    @Override
    public void onDataChanged() {
        // Clearing the place before reloading makes the next scan count as a place barcode again.
        mSourceWhp = null;
        getTaskInfo();
    }

    @Override
    public void onReceiveBarcode(final String barcode) {
        if (mIsTaskStarted) {
            // Open dialogs are closed first, so only the dialog for the latest scan stays shown.
            if (mProductionDialog != null) {
                mProductionDialog.dismiss();
            }
            if (mItemSelectionDialog != null) {
                mItemSelectionDialog.dismiss();
            }
            // Once a source place is chosen, barcodes select materials; otherwise they select the place
            if (mSourceWhp != null) {
                // Matches the barcode among the order's materials for the chosen place. Example:
                // no match shows a not-found error, one match opens its dialog, and two or more go
                // to a selection list.
                List<ProductionTask.ProductionItem> matchedItems = ProductionTask.getAvailableMaterials(barcode,
                        mSourceWhp.getId(), mProductionTask.getMaterials());
                if (matchedItems == null || matchedItems.size() == 0) {
                    NotificationUtils.notificationError(this, getString(R.string.msg_item_with_barcode_not_found, barcode));
                } else if (matchedItems.size() == 1) {
                    showProductionDialog(matchedItems.get(0));
                } else {
                    showSelectionDialog(matchedItems);
                }
            } else {
                if (mWhpBarcodeHelper == null) {
                    mWhpBarcodeHelper = new WhpBarcodeHelper(this, this);
                }
                // This activity, as a WhpSelectionListener, is handed to the helper, and
                // onWhpSelected stores the place it reports.
                mWhpBarcodeHelper.getWhpByBarcode(barcode);
            }
        }
    }

    @Override
    public void onWhpSelected(final WarehousePlace whp) {
        mSourceWhp = whp;
    }

    public void setListData() {
        if (mProductionTask.getMaterials() != null) {
            for (ProductionTask.ProductionItem material : mProductionTask.getMaterials()) {
                // Materials are flagged on every rebuild before the lists are added, so a reloaded
                // order gets the flag too.
                material.setMaterial(true);
            }
        }
        addListFragment(getString(R.string.title_products), null, mProductionTask.getProducts(), R.layout.simple_header_item);
        addListFragment(getString(R.string.title_materials), getString(R.string.hint_scan_whp_barcode), mProductionTask.getMaterials(), R.layout.simple_header_item);
    }

    private void showProductionDialog(final ProductionTask.ProductionItem productionItem) {
        // Passes the current source place.
        mProductionDialog = new ProductionDialog(this, mProductionTask.getId(), productionItem, mSourceWhp, ProductionTaskActivity.this);
        mProductionDialog.setOwnerActivity(this);
        mProductionDialog.show();
    }

    private void showSelectionDialog(final List<ProductionTask.ProductionItem> matchedItems) {
        if (mItemSelectionDialog != null) {
            mItemSelectionDialog.dismiss();
        }
        // Tagging the adapter with the materials title lets taps in this list pass the tag check
        // in bindAdapterData and open the production dialog.
        mItemSelectionDialog = new SelectionDialog(this, getString(R.string.title_materials), GenericListAdapter.getListAdapter(this, matchedItems, getString(R.string.title_materials), R.layout.simple_header_item, this));
        mItemSelectionDialog.setOwnerActivity(this);
        mItemSelectionDialog.show();
    }
}
