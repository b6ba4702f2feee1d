/*
 * Runs the picking screen for one sale pick task: it loads the task from a server JSON response,
 * splits its items into collect, return, mine and done lists, and turns list taps and barcode
 * scans into quantity, batch, selection and transfer dialogs. onDataReceived replaces the shared
 * task model and status lists, and checkInfoFragmentStatus then rebuilds the list fragments
 * through setListData. A scan is handled in two steps: a barcode that matches no open dialog is
 * resolved as a warehouse place, and onWhpSelected then opens a ScanSelectionDialog whose selected
 * place narrows every later item scan. The fields holding dialogs exist so onReceiveBarcode can
 * send each scan to whichever dialog is showing.
 */
package lt.pelvenor.pickersim.activities.task;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.base.BaseTaskActivity;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.constants.UomTypeConstants;
import lt.pelvenor.pickersim.dialogs.AdditionalItemDialog;
import lt.pelvenor.pickersim.dialogs.BatchQuantityDialog;
import lt.pelvenor.pickersim.dialogs.FullProgressOutDialog;
import lt.pelvenor.pickersim.dialogs.PrintingDialog;
import lt.pelvenor.pickersim.dialogs.ScanSelectionDialog;
import lt.pelvenor.pickersim.dialogs.SelectionDialog;
import lt.pelvenor.pickersim.dialogs.StatusChangeDialog;
import lt.pelvenor.pickersim.dialogs.quantity.task.SalePickItemQuantityDialog;
import lt.pelvenor.pickersim.dialogs.transferdialogs.QuickTransferDialog;
import lt.pelvenor.pickersim.interfaces.StatusGetter;
import lt.pelvenor.pickersim.interfaces.WhpSelectionListener;
import lt.pelvenor.pickersim.models.Person;
import lt.pelvenor.pickersim.models.Status;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.WarehousePlaceTypeType;
import lt.pelvenor.pickersim.models.tasks.SalePickTask;
import lt.pelvenor.pickersim.types.CategoryTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.helpers.TaskFilterHelper;
import lt.pelvenor.pickersim.utils.helpers.WhpBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

/**
 * Acts as its own WhpSelectionListener for place lookups and as the StatusGetter that supplies
 * status lists to StatusChangeDialog.
 */
public class SalePickTaskActivity extends BaseTaskActivity implements WhpSelectionListener, StatusGetter {

    /**
     * Null until the first onDataReceived and replaced by each later one; most methods dereference
     * it without a null check, and only getIdString, onOptionsItemSelected and
     * showFullTransferDialog test it first.
     */
    private SalePickTask mSalePickTaskInfo;
    /**
     * Used only to look up the name of the person an item is assigned to when another user holds
     * that item.
     */
    private List<Person> mPersons = new ArrayList<>();
    private SalePickItemQuantityDialog mQuantityDialog;
    private SelectionDialog mSelectionDialog;
    /**
     * Its selected object is the current source place; the reference is kept after the dialog is
     * dismissed, so onDataChanged still refreshes its item list.
     */
    private ScanSelectionDialog<WarehousePlace, SalePickTask.SalePickItem> mScanSelectionDialog;
    private QuickTransferDialog mQuickTransferDialog;
    private BatchQuantityDialog mBatchQuantityDialog;
    /**
     * Created on first use by onReceiveBarcode and reused for every later place lookup.
     */
    private WhpBarcodeHelper mWhpBarcodeHelper;
    /**
     * Filled from InfoStatuses and AvailableStatuses; a response where the key is null leaves the
     * previous list, or null on first load, in place.
     */
    private List<Status> mItemStatuses;
    private List<Status> mTaskStatuses;
    private FullProgressOutDialog mFullProgressOutDialog;

    @Override
    protected void setTaskType() {
        mCategoryType = CategoryTypes.SalePickTasks;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** {@inheritDoc} */
    protected View.OnClickListener getTaskStateChangeListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the task is started, a pending full transfer takes precedence, then any
                // additional items, and only then the plain status change; before the start, the
                // tap starts the task.
                if (mIsTaskStarted) {
                    if (mSalePickTaskInfo.needsFullTransfer()) {
                        // Null transferFrom means no source place is preset for the full transfer.
                        showFullTransferDialog(null);
                    }
                    else if (mSalePickTaskInfo.getAdditionalItems() != null && mSalePickTaskInfo.getAdditionalItems().size() > 0) {
                        AdditionalItemDialog dialog = new AdditionalItemDialog(
                                SalePickTaskActivity.this,
                                mSalePickTaskInfo.getId(),
                                mSalePickTaskInfo.getAdditionalItems());
                        showDialog(dialog);
                    }
                    else {
                        showTaskStateChangeDialog();
                    }
                }
                else {
                    initTask();
                }
            }
        };
    }

    /** {@inheritDoc} */
    public void onDataReceived(JSONObject jsonObject) {
        try {
            Gson gson = new Gson();
            // Order and Persons are parsed first; WhpTTs is read again from the same Order object
            // and attached to the model.
            mSalePickTaskInfo = gson.fromJson(jsonObject.getString("Order"), SalePickTask.class);
            mPersons = gson.fromJson(jsonObject.getString("Persons"), new TypeToken<List<Person>>(){}.getType());
            List<WarehousePlaceTypeType> whpTTs = gson.fromJson(jsonObject.getJSONObject("Order").getString("WhpTTs"), new TypeToken<List<WarehousePlaceTypeType>>(){}.getType());
            mSalePickTaskInfo.setWhpTTs(whpTTs);

            if (!jsonObject.isNull("InfoStatuses")) {
                mItemStatuses = gson.fromJson(jsonObject.getString("InfoStatuses"), new TypeToken<List<Status>>(){}.getType());
            }
            if (!jsonObject.isNull("AvailableStatuses")) {
                mTaskStatuses = gson.fromJson(jsonObject.getString("AvailableStatuses"), new TypeToken<List<Status>>(){}.getType());
            }

            // Each item gets its status from the info statuses, its stock data, and a lot validity
            // colour computed against the task date.
            if (mSalePickTaskInfo.getItems() != null) {
                for (SalePickTask.SalePickItem item : mSalePickTaskInfo.getItems()) {
                    item.setItemStatus(mItemStatuses);
                    item.setProductStocks();
                    item.setLotValidityColor(mSalePickTaskInfo.getDate());
                }
            }

            // If a place is selected in an open scan dialog, its list is replaced with the new
            // items at that place so the dialog does not show stale quantities.
            if (mScanSelectionDialog != null && mScanSelectionDialog.isShowing()) {
                List<SalePickTask.SalePickItem> items = mSalePickTaskInfo.getSalePickItemsByWhpId(mScanSelectionDialog.getSelectedObject().getId(), mSalePickTaskInfo.getItems());
                mScanSelectionDialog.updateItemList(items, true);
            }

            // The override below also rebuilds the list fragments, so the lists always follow the
            // freshly parsed model.
            checkInfoFragmentStatus(mSalePickTaskInfo);

            updateTaskId(getIdString());
        } catch (Exception e) {
            // A missing key or a parse failure lands here, so handleError(true) runs and the
            // exception message is shown as an error notification.
            handleError(true);
            NotificationUtils.notificationError(this, e.getMessage());
        }
    }

    /**
     * Builds the header text, for example "ID:812 (4471)" when the outer id is valid or "ID:812"
     * otherwise; it returns an empty string when no task is loaded.
     */
    private String getIdString() {
        StringBuilder sb = new StringBuilder();

        if (mSalePickTaskInfo != null) {
            sb.append("ID:").append(mSalePickTaskInfo.getId());

            if (Utils.isValidId(mSalePickTaskInfo.getOuterId())) {
                sb.append(" (").append(mSalePickTaskInfo.getOuterId()).append(")");
            }
        }

        return sb.toString();
    }

    /** {@inheritDoc} */
    @Override
    public void checkInfoFragmentStatus(Object object) throws Exception {
        super.checkInfoFragmentStatus(object);
        setListData();
    }

    /** {@inheritDoc} */
    @Override
    public void onDataChanged() {
        super.onDataChanged();
        // Runs whenever the dialog exists, even if it is not showing, and passes the task items at
        // its selected place.
        if (mScanSelectionDialog != null) {
            List<SalePickTask.SalePickItem> items = mSalePickTaskInfo.getSalePickItemsByWhpId(mScanSelectionDialog.getSelectedObject().getId(), mSalePickTaskInfo.getItems());
            mScanSelectionDialog.updateItemList(items, true);
        }
    }

    /** {@inheritDoc} */
    @Override
    public <T> void bindAdapterData(final String adapterTag, RecyclerView.ViewHolder holder, T data) {
        BasicViewHolder viewHolder = (BasicViewHolder) holder;
        viewHolder.setQuantityType(adapterTag);
        // Quantities are shown in pallets only when the enabled unit type from TaskFilterHelper is
        // above zero; otherwise no unit type is forced.
        viewHolder.setUomType(TaskFilterHelper.getSalePickTaskEnabledUomType(this) > 0 ? UomTypeConstants.PAL : null);
        // Only the mine tab uses the mine-specific row layout; every other list, including the
        // dialogs, uses ForList.
        viewHolder.setViewData(this, data, !adapterTag.equals(getString(R.string.title_tq_mine)) ? ViewDataType.ForList : ViewDataType.ForMineFragment);
        viewHolder.cvItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps are ignored until the task is started.
                if (mIsTaskStarted) {
                    SalePickTask.SalePickItem item = (SalePickTask.SalePickItem) data;
                    WarehousePlace whp = null;

                    // An open item selection dialog wins, because showItemSelectionDialog stored
                    // the scanned place as its tag; it is dismissed before the quantity dialog
                    // opens.
                    if (mSelectionDialog != null && mSelectionDialog.isShowing()) {
                        whp = (WarehousePlace) mSelectionDialog.getTag();
                        mSelectionDialog.dismiss();
                    }
                    else {
                        // With no dialog open, the tap comes from a list tab and whp stays null,
                        // which makes showSalePickTaskItemQuantityDialog report an undefined
                        // source place.
                        whp = (mScanSelectionDialog != null && mScanSelectionDialog.isShowing()) ? mScanSelectionDialog.getSelectedObject() : null;
                    }

                    // When the scan-only preference is on, tapping a row whose adapter tag is
                    // "scan_selection_dialog" shows a message and opens nothing, so the item must
                    // be scanned.
                    if (adapterTag.equals("scan_selection_dialog") && Utils.getBooleanPref(SalePickTaskActivity.this, R.string.dpref_sale_pick_task_scan_only)) {
                        NotificationUtils.showMessage(SalePickTaskActivity.this, getString(R.string.msg_scan_required), null, null);
                    }
                    else {
                        showSalePickTaskItemQuantityDialog(item, whp, null);
                    }
                }
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public void onReceiveBarcode(String barcode) {
        // A quick transfer or quantity dialog receives the barcode even before the task is
        // started; every other route needs mIsTaskStarted.
        if (mQuickTransferDialog != null && mQuickTransferDialog.isShowing()) {
            mQuickTransferDialog.onReceiveBarcode(barcode);
        }
        else if (isVisibleDialog(mQuantityDialog)) {
            mQuantityDialog.onReceiveBarcode(barcode);
        }
        else if (mIsTaskStarted) {
            if (mFullProgressOutDialog != null && mFullProgressOutDialog.isShowing()) {
                mFullProgressOutDialog.onReceiveBarcode(barcode);
            }
            else if (mScanSelectionDialog != null && mScanSelectionDialog.isShowing()) {
                WarehousePlace whp = mScanSelectionDialog.getSelectedObject();
                // Barcodes starting with "WHLLOTB$" are matched by lot barcode and all others by
                // item barcode; the result is then narrowed to items at the selected place.
                List<SalePickTask.SalePickItem> items = barcode.startsWith("WHLLOTB$") ? mSalePickTaskInfo.getSalePickTaskItemsByLotBarcode(barcode) : mSalePickTaskInfo.getSalePickItemsByBarcode(barcode);
                items = mSalePickTaskInfo.getSalePickItemsByWhpId(whp.getId(), items);
                // Exactly one match opens its quantity dialog directly; several matches need
                // disambiguation; none shows an invalid item error.
                if (items.size() == 1) {
                    showSalePickTaskItemQuantityDialog(items.get(0), whp, barcode);
                }
                else if (items.size() > 1) {
                    // With batch registration on, the matches are narrowed by barcode again; for
                    // example three matches narrowing to one open that item's quantity dialog,
                    // while two or more go to the batch dialog.
                    if (Utils.isBatchQuantityRegisterOn(this)) {
                        List<SalePickTask.SalePickItem> batchItems = mSalePickTaskInfo.getSalePickBatchItems(barcode, items);
                        if (batchItems.size() == 1) {
                            showSalePickTaskItemQuantityDialog(batchItems.get(0), whp, barcode);
                        }
                        else if (batchItems.size() > 1) {
                            showBatchQuantityDialog(batchItems, whp, barcode);
                        }
                        else {
                            NotificationUtils.notificationError(this, getString(R.string.msg_invalid_item));
                        }
                    }
                    else {
                        // Without batch registration, the user picks one of the matches; the place
                        // travels as the dialog's tag to the row click handler.
                        showItemSelectionDialog(items, whp);
                    }
                }
                else {
                    NotificationUtils.notificationError(this, getString(R.string.msg_invalid_item));
                }
            }
            else {
                // No place is selected yet, so the barcode is treated as a warehouse place
                // barcode.
                if (mWhpBarcodeHelper == null) {
                    mWhpBarcodeHelper = new WhpBarcodeHelper(this, this);
                }

                mWhpBarcodeHelper.getWhpByBarcode(barcode);
            }
        }
    }

    /* Sets data for a list fragment */
    private void setListData() {
        // An item can appear in several lists at once, for example a partly picked item sits in
        // both the collect and done tabs.
        List<SalePickTask.SalePickItem> todoItems = new ArrayList<>();
        List<SalePickTask.SalePickItem> returnItems = new ArrayList<>();
        List<SalePickTask.SalePickItem> mineItems = new ArrayList<>();
        List<SalePickTask.SalePickItem> doneItems = new ArrayList<>();

        if (mSalePickTaskInfo.getItems() != null) {
            for (SalePickTask.SalePickItem item : mSalePickTaskInfo.getItems()) {
                if (item.getTodoQuantity() > item.getToleranceRange() && item.getSortNo() >= 0) {
                    todoItems.add(item);
                }
                if (item.getReturnQuantity() > item.getToleranceRange()) {
                    returnItems.add(item);
                }
                if (item.getMineQuantity() > 0) {
                    mineItems.add(item);
                }
                if (item.getQuantityDone() > 0 || item.isCompleted()) {
                    doneItems.add(item);
                }
            }
        }

        // Each list is ordered by the item's own natural ordering.
        Collections.sort(todoItems);
        Collections.sort(returnItems);
        Collections.sort(mineItems);
        Collections.sort(doneItems);

        addListFragment(getString(R.string.title_tq_collect), getString(R.string.hint_scan_item), todoItems, R.layout.simple_header_item);
        // The return tab is added only when it has items, while the collect, mine and done tabs
        // are added even when empty.
        if (returnItems.size() > 0) {
            addListFragment(getString(R.string.title_tq_return), null, returnItems, R.layout.simple_header_item);
        }
        addListFragment(getString(R.string.title_tq_mine), null, mineItems, R.layout.simple_header_item);
        addListFragment(getString(R.string.title_tq_done), null, doneItems, R.layout.simple_header_item);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sale_pick_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Until the task data has loaded, every menu tap is consumed and does nothing.
        if (mSalePickTaskInfo == null) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_full_transfer:
                showFullTransferDialog(null);
                return true;
            case R.id.action_quick_transfer:
                showQuickTransferDialog();
                return true;
            case R.id.action_change_status:
                StatusChangeDialog dialog = new StatusChangeDialog(this, mSalePickTaskInfo.getId(), this);
                showDialog(dialog);
                return true;
            case R.id.action_print_document:
                // The document type code passed to PrintingDialog selects which document is
                // printed.
                showPrintingDialog("PVMSF");
                return true;
            case R.id.action_print_invoice:
                showPrintingDialog("PVMSF_APSK");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showPrintingDialog(String docType) {
        PrintingDialog printingDialog = new PrintingDialog(this, null, mSalePickTaskInfo.getId(), null, docType);
        showDialog(printingDialog);
    }

    private void showQuickTransferDialog() {
        // A new dialog is built on each open; registering this activity as its listener makes
        // onDataChanged run after a transfer.
        mQuickTransferDialog = new QuickTransferDialog(this);
        mQuickTransferDialog.setDataChangedListener(this);
        showDialog(mQuickTransferDialog);
    }

    private void showItemSelectionDialog(List<SalePickTask.SalePickItem> items, WarehousePlace whp) {
        mSelectionDialog = new SelectionDialog(
                this,
                getString(R.string.title_choose_item),
                GenericListAdapter.getListAdapter(this, items, "selection_dialog", R.layout.simple_header_item, this));
        mSelectionDialog.setTag(whp);
        showDialog(mSelectionDialog);
    }

    private void showBatchQuantityDialog(final List<SalePickTask.SalePickItem> items, WarehousePlace whp, final String barcode) {
        // Any earlier batch dialog is closed first, so the field refers to the only one on screen.
        if (mBatchQuantityDialog != null) {
            dismissDialog(mBatchQuantityDialog);
        }
        mBatchQuantityDialog = new BatchQuantityDialog(this, mSalePickTaskInfo.getId(), items, whp, barcode, this, TaskFilterHelper.getSalePickTaskEnabledUomType(this));
        showDialog(mBatchQuantityDialog);
    }

    private void showItemScanSelectionDialog(WarehousePlace whp, List<SalePickTask.SalePickItem> items) {
        // The previous scan dialog is closed before it is replaced, so only one place is ever
        // selected.
        if (mScanSelectionDialog != null) {
            mScanSelectionDialog.dismiss();
        }
        mScanSelectionDialog = new ScanSelectionDialog<>(
                this,
                whp,
                R.string.label_selected_whp,
                items,
                this);
        showDialog(mScanSelectionDialog);
    }

    private void showFullTransferDialog(WarehousePlace transferFrom) {
        // Nothing opens unless the task is loaded and started.
        if (mSalePickTaskInfo != null && mIsTaskStarted)
        {
            // The task's transfer place is used as the shipping zone only while the uncontrolled
            // shipping zones preference is off; with it on, the zone is left null.
            WarehousePlace shippingZone = !Utils.getBooleanPref(this, getString(R.string.dpref_sale_pick_task_uncontrolled_shipping_zones)) ? mSalePickTaskInfo.getTransferWhp() : null;
            mFullProgressOutDialog = new FullProgressOutDialog(this, mSalePickTaskInfo.getId(), CategoryTypes.SalePickTasks, shippingZone, transferFrom, this);
            mFullProgressOutDialog.setDeliveryInfoValues(mSalePickTaskInfo.getDeliveryInfoValues());
            showDialog(mFullProgressOutDialog);
        }
    }

    /* Shows relative SalePick task item quantity dialog for a whp scanned */
    private void showSalePickTaskItemQuantityDialog(SalePickTask.SalePickItem salePickItem, WarehousePlace fromWhp, String barcode) {
        // A negative assigned person id is treated as the item being held by another user, whose
        // name is looked up in mPersons.
        if (salePickItem.getAssignedPersonId() < 0) {
            NotificationUtils.showMessage(this, getString(R.string.msg_another_user_is_assign_to_position, salePickItem.getAssignedPersonName(mPersons)), null, null);
        }
        else {
            if (fromWhp == null) {
                NotificationUtils.showMessage(this, getString(R.string.msg_undef_source_whp), null, null);
            }
            else {
                mQuantityDialog = new SalePickItemQuantityDialog(this, salePickItem, barcode, mSalePickTaskInfo.getId(), fromWhp.getId(), getDialogType(), mSalePickTaskInfo.getDocAction());
                showDialog(mQuantityDialog);
            }
        }
    }

    @Override
    public void onWhpSelected(WarehousePlace whp) {
        // A place whose type string is "dz" starts a full transfer from that place; any other
        // place must be unrestricted and hold at least one task item.
        if (whp.getWhpTypeString().equals("dz")) {
            showFullTransferDialog(whp);
        }
        else if (!whp.isRestricted()) {
            List<SalePickTask.SalePickItem> items = mSalePickTaskInfo.getSalePickItemsByWhpId(whp.getId(), mSalePickTaskInfo.getItems());
            if (items.size() > 0) {
                showItemScanSelectionDialog(whp, items);
            }
            else {
                NotificationUtils.notificationError(this, getString(R.string.msg_invalid_scanned_whp));
            }
        }
        else {
            NotificationUtils.notificationError(this, getString(R.string.msg_restricted_scanned_whp));
        }

    }

    /** {@inheritDoc} */
    @Override
    public List<Status> getItemStatuses(String key) {
        // StatusGetter keys map to the task statuses or item statuses; any other key yields null.
        switch (key) {
            case "task_status_change":
                return mTaskStatuses;
            case "item_status_change":
                return mItemStatuses;
            default:
                return null;
        }
    }

    public void showTaskStateChangeDialog() {
        // Delegates to the base class with the loaded task id, so the task must be loaded before
        // this is called.
        createTaskStateChangeDialog(mSalePickTaskInfo.getId());
    }

}
