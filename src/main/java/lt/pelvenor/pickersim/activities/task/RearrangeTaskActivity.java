/*
 * Drives one rearrange task on screen. It parses the task from the server's "Order" JSON and
 * splits its items into three lists: to transfer, on the user, and done. It then routes scans,
 * list taps and menu actions into a chain of dialogs that ends in a quantity dialog. For progress
 * out, a stock lookup opens a scan selection dialog that holds the item; a scanned or tapped
 * warehouse place then opens the quantity dialog. mTempRearrangeTaskItem carries the item from the
 * asynchronous stock answer to that dialog. Inserting a position goes menu, listener dialog, scan,
 * KNK lookup, product lookup, and finally PositionInsertDialog.
 */
package lt.pelvenor.pickersim.activities.task;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.base.BaseTaskActivity;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.dialogs.ActionListenerDialog;
import lt.pelvenor.pickersim.dialogs.FullProgressOutDialog;
import lt.pelvenor.pickersim.dialogs.PositionInsertDialog;
import lt.pelvenor.pickersim.dialogs.ScanSelectionDialog;
import lt.pelvenor.pickersim.dialogs.SelectionDialog;
import lt.pelvenor.pickersim.dialogs.quantity.task.RearrangeItemQuantityDialog;
import lt.pelvenor.pickersim.interfaces.KnkSelectionListener;
import lt.pelvenor.pickersim.interfaces.ProductSelectionListener;
import lt.pelvenor.pickersim.interfaces.WhpSelectionListener;
import lt.pelvenor.pickersim.models.Knk;
import lt.pelvenor.pickersim.models.Product;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.WhlProductLotStock;
import lt.pelvenor.pickersim.models.system.RenbevanException;
import lt.pelvenor.pickersim.models.tasks.RearrangeTask;
import lt.pelvenor.pickersim.types.CategoryTypes;
import lt.pelvenor.pickersim.types.KnkTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.helpers.KnkBarcodeHelper;
import lt.pelvenor.pickersim.utils.helpers.ProductBarcodeHelper;
import lt.pelvenor.pickersim.utils.helpers.ProductWhpsHelper;
import lt.pelvenor.pickersim.utils.helpers.WhpBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The four listener interfaces are the callbacks for the barcode and stock helpers, which are all
 * given this activity as their listener.
 */
public class RearrangeTaskActivity extends BaseTaskActivity implements WhpSelectionListener,
        KnkSelectionListener, ProductSelectionListener, ProductWhpsHelper.WhlProductLotStockListener {

    /**
     * Menu item ids added in onCreateOptionsMenu and matched in onOptionsItemSelected. These ids
     * are checked before the call to super, so any id the base class handles must not collide with
     * them.
     */
    public static final int ACTION_FULL_PROGRESS_OUT = 8;
    public static final int ACTION_INSERT_POSITION = 9;
    public static final int ACTION_FULL_PROGRESS_IN = 10;

    /**
     * Created by the unload menu action. While it is visible, every scan is passed to it and not
     * matched against items.
     */
    private FullProgressOutDialog mFullProgressOutDialog;

    /**
     * While visible, scans are looked up as KNKs for inserting a new position.
     */
    private ActionListenerDialog mInsertPosListenerDialog;
    /**
     * Lists several items that match one scan. It is dismissed before each scan is handled and on
     * each row tap.
     */
    private SelectionDialog mSelectionDialog;
    /**
     * Replaced on each product selection and closed in onDataChanged.
     */
    private PositionInsertDialog mPositionInsertDialog;
    /**
     * Only one quantity dialog exists at a time; showRearrangeQuantityDialog dismisses the
     * previous one first.
     */
    private RearrangeItemQuantityDialog mQuantityDialog;

    /**
     * Holds the item being moved out as its selected object and lists that item's lot stocks. Rows
     * bound with the tag "scan_selection_dialog" are treated as these stock rows.
     */
    private ScanSelectionDialog<RearrangeTask.RearrangeTaskItem, WhlProductLotStock> mScanSelectionDialog;

    /**
     * Created in onCreate. A place scanned while the scan selection dialog is visible comes back
     * through onWhpSelected.
     */
    private WhpBarcodeHelper mWhpBarcodeHelper;
    /**
     * Created lazily by the insert-position action, like the product helper. The KNK branch in
     * onReceiveBarcode only runs while that action's dialog is visible, so the helper exists by
     * then.
     */
    private KnkBarcodeHelper mKnkBarcodeHelper;
    private ProductBarcodeHelper mProductBarcodeHelper;

    /**
     * Null until the first onDataReceived, which is why onCreateOptionsMenu and the pickup action
     * check it.
     */
    private RearrangeTask mRearrangeTask;
    /**
     * Item whose lot stocks arrived last, set by the per-request callback just before the scan
     * selection dialog opens.
     */
    private RearrangeTask.RearrangeTaskItem mTempRearrangeTaskItem;

    @Override
    protected void setTaskType() {
        mCategoryType = CategoryTypes.RearrangeTasks;
    }

    @Override
    protected View.OnClickListener getTaskStateChangeListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A started task opens the state change dialog for this task's id; otherwise
                // tapping starts the task.
                if (mIsTaskStarted) {
                    createTaskStateChangeDialog(mRearrangeTask.getId());
                } else {
                    initTask();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mWhpBarcodeHelper == null) {
            mWhpBarcodeHelper = new WhpBarcodeHelper(this, this);
            // Portable lookup is switched on for place scans made during progress out.
            mWhpBarcodeHelper.setIsPortableWhpLookup(true);
        }
    }

    @Override
    public void onDataReceived(JSONObject jsonObject) {
        try {
            // The task arrives as a JSON string under "Order", not as a nested object. A missing
            // key, bad JSON or any exception from building the lists lands in the catch, which
            // reports an error through handleError(true).
            mRearrangeTask = new Gson().fromJson(jsonObject.getString("Order"), RearrangeTask.class);
            // Item count falls back to 0 when the server sends no item list.
            mRearrangeTask.setItemCount(mRearrangeTask.getItems() != null ? mRearrangeTask.getItems().size() : 0);
            if (mRearrangeTask.getItems() != null) {
                for (RearrangeTask.RearrangeTaskItem item : mRearrangeTask.getItems()) {
                    // Each item prepares its product stocks before the lists are built from it.
                    item.setProductStocks();
                }
            }
            // Rebuilds the menu, since its actions only appear once mRearrangeTask is set and the
            // task is started.
            invalidateOptionsMenu();
            checkInfoFragmentStatus(mRearrangeTask);
        } catch (Exception e) {
            handleError(true);
            NotificationUtils.notificationError(this, e.getMessage());
        }
    }

    @Override
    public void checkInfoFragmentStatus(Object object) throws Exception {
        super.checkInfoFragmentStatus(object);
        // Lists are rebuilt each time the base class refreshes its info state.
        setListData();
    }

    public void setListData() {
        List<RearrangeTask.RearrangeTaskItem> mTodoItems = new ArrayList<>();
        List<RearrangeTask.RearrangeTaskItem> mUserItems = new ArrayList<>();
        List<RearrangeTask.RearrangeTaskItem> mDoneItems = new ArrayList<>();

        if (mRearrangeTask.getItems() != null) {
            for (RearrangeTask.RearrangeTaskItem item : mRearrangeTask.getItems()) {
                if (item.getQuantityTodo() > item.getToleranceRange()
                        || (item.getQuantity() == 0 && item.isInserted())) {
                    mTodoItems.add(item);
                }
                if (item.getQuantityOnUser() > 0) {
                    mUserItems.add(item);
                }
                if (item.getQuantityOut() > 0) {
                    mDoneItems.add(item);
                }
            }
        }

        addListFragment(getString(R.string.title_tq_transfer), null, mTodoItems, R.layout.simple_header_item);
        addListFragment(getString(R.string.title_tq_mine), null, mUserItems, R.layout.simple_header_item);
        addListFragment(getString(R.string.title_tq_done), null, mDoneItems, R.layout.simple_header_item);
    }

    private void getWhlProductStocks(RearrangeTask.RearrangeTaskItem item) {
        // The stock lookup answers asynchronously, so each request keeps its own item and its
        // answer opens the dialog for that item.
        ProductWhpsHelper.getWhlProductLotStocks(this, item.getProductId(), new ProductWhpsHelper.WhlProductLotStockListener() {
            @Override
            public void onWhlProductLotStocksReceived(List<WhlProductLotStock> whlProductLotStocks) {
                mTempRearrangeTaskItem = item;
                RearrangeTaskActivity.this.onWhlProductLotStocksReceived(whlProductLotStocks);
            }
        });
    }

    @Override
    public <T> void bindAdapterData(final String adapterTag, RecyclerView.ViewHolder holder, final T data) {
        // The cast assumes every adapter that binds through here uses BasicViewHolder rows.
        final BasicViewHolder basicViewHolder = (BasicViewHolder) holder;
        // Task lists pass their adapter tag as the quantity type; stock rows in the scan selection
        // dialog keep the default.
        if (!adapterTag.equals("scan_selection_dialog")) {
            basicViewHolder.setQuantityType(adapterTag);
        }
        basicViewHolder.setViewData(this, data, ViewDataType.ForList);
        basicViewHolder.cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until the task is started.
                if (mIsTaskStarted) {
                    dismissDialog(mSelectionDialog);
                    if (!adapterTag.equals("scan_selection_dialog")) {
                        RearrangeTask.RearrangeTaskItem mRearrangeTaskItem = (RearrangeTask.RearrangeTaskItem) data;
                        // Progress in opens the quantity dialog straight away, with no place or
                        // barcode. Progress out first fetches the item's lot stocks so a source
                        // place can be picked.
                        switch (getDialogType()) {
                            case PROGRESS_IN:
                                showRearrangeQuantityDialog(mRearrangeTaskItem, null, null);
                                break;
                            case PROGRESS_OUT:
                                getWhlProductStocks(mRearrangeTaskItem);
                                break;
                        }
                    } else {
                        // Pairs the tapped stock's warehouse place with the item the scan
                        // selection dialog holds.
                        showRearrangeQuantityDialog(mScanSelectionDialog.getSelectedObject(), ((WhlProductLotStock) data).getWarehousePlace(), null);
                        dismissDialog(mScanSelectionDialog);
                    }
                }
            }
        });
    }

    @Override
    public void onReceiveBarcode(String barcode) {
        // Scans are ignored before the task starts. When it has started, the full unload dialog
        // takes priority, then the insert position dialog, then item matching.
        if (mIsTaskStarted) {
            if (isVisibleDialog(mFullProgressOutDialog)) {
                mFullProgressOutDialog.onReceiveBarcode(barcode);
            } else if (isVisibleDialog(mInsertPosListenerDialog)) {
                mKnkBarcodeHelper.getKnksByBarcode(barcode);
            } else {
                dismissDialog(mSelectionDialog);
                List<RearrangeTask.RearrangeTaskItem> mFilteredList;

                switch (getDialogType()) {
                    case PROGRESS_IN:
                        // With no match an error is shown. With one match the quantity dialog
                        // opens and gets the barcode. With several matches a selection dialog lets
                        // the user tap one, and that path passes no barcode.
                        mFilteredList = mRearrangeTask.getTodoItems(barcode);
                        if (mFilteredList == null || mFilteredList.size() == 0) {
                            NotificationUtils.notificationError(this, getString(R.string.msg_invalid_item));
                        } else if (mFilteredList.size() == 1) {
                            showRearrangeQuantityDialog(mFilteredList.get(0), null, barcode);
                        } else {
                            showSelectionDialog(mFilteredList);
                        }
                        break;
                    case PROGRESS_OUT:
                        // While the stock list is shown, a scan is read as a warehouse place
                        // barcode, not as an item.
                        if (isVisibleDialog(mScanSelectionDialog)) {
                            mWhpBarcodeHelper.getWhpByBarcode(barcode);
                        } else {
                            mFilteredList = mRearrangeTask.getTransferableItems(barcode);
                            if (mFilteredList == null || mFilteredList.size() == 0) {
                                NotificationUtils.notificationError(this, getString(R.string.msg_invalid_item));
                            } else if (mFilteredList.size() == 1) {
                                getWhlProductStocks(mFilteredList.get(0));
                            } else {
                                showSelectionDialog(mFilteredList);
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onWhpSelected(WarehousePlace warehousePlace) {
        // Relies on mScanSelectionDialog being set, which holds because place lookups only start
        // while that dialog is visible.
        showRearrangeQuantityDialog(mScanSelectionDialog.getSelectedObject(), warehousePlace, null);
    }

    private void showSelectionDialog(List<RearrangeTask.RearrangeTaskItem> selectionList) {
        // The "selection_dialog" tag makes bindAdapterData set that quantity type and treat the
        // tapped rows as task items.
        mSelectionDialog = new SelectionDialog(
                this, getString(R.string.title_choose_item),
                (GenericListAdapter.getListAdapter(this, selectionList, "selection_dialog", R.layout.simple_header_item, this)));
        showDialog(mSelectionDialog);
    }

    private void showScanSelectionDialog(RearrangeTask.RearrangeTaskItem rearrangeTaskItem, List<WhlProductLotStock> whlProductLotStocks) {
        // Closes any previous stock list so only the newest item's stocks are shown.
        dismissDialog(mScanSelectionDialog);
        mScanSelectionDialog = new ScanSelectionDialog<>(this, rearrangeTaskItem,
                R.string.msg_selected_product, whlProductLotStocks, this);
        showDialog(mScanSelectionDialog);
    }

    private void showRearrangeQuantityDialog(RearrangeTask.RearrangeTaskItem rearrangeTaskItem, WarehousePlace warehousePlace, String barcode) {
        // Closing the stock list here also ends place scanning, since onReceiveBarcode only reads
        // places while that list is visible.
        dismissDialog(mScanSelectionDialog);
        dismissDialog(mQuantityDialog);
        // The place is null for progress in, and the barcode is only set when a scan matched
        // exactly one item.
        mQuantityDialog = new RearrangeItemQuantityDialog(this, rearrangeTaskItem,
                barcode, mRearrangeTask.getId(), mRearrangeTask.getWhpSourceId(),
                warehousePlace, getDialogType());
        showDialog(mQuantityDialog);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Actions only appear once the task has loaded and started; invalidateOptionsMenu after
        // loading brings them in.
        if (mRearrangeTask != null && mIsTaskStarted) {
            menu.add(Menu.NONE, ACTION_FULL_PROGRESS_OUT, Menu.NONE, getString(R.string.title_unload));
            menu.add(Menu.NONE, ACTION_INSERT_POSITION, Menu.NONE, getString(R.string.title_insert_position));
            menu.add(Menu.NONE, ACTION_FULL_PROGRESS_IN, Menu.NONE, getString(R.string.title_pickup));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case ACTION_FULL_PROGRESS_OUT:
                // While this dialog is visible, onReceiveBarcode forwards every scan to it.
                mFullProgressOutDialog = new FullProgressOutDialog(this, mRearrangeTask.getId(),
                        CategoryTypes.RearrangeTasks, null, null, this);
                mFullProgressOutDialog.show();
                return true;
            case ACTION_INSERT_POSITION:
                // The KNK lookup is limited to product KNKs, and each one found is resolved to a
                // product by id in onKnkSelected.
                if (mKnkBarcodeHelper == null) {
                    mKnkBarcodeHelper = new KnkBarcodeHelper(this, this, null);
                    mKnkBarcodeHelper.setSelectionTypes(EnumSet.of(KnkTypes.Product));
                }
                if (mProductBarcodeHelper == null) {
                    mProductBarcodeHelper = new ProductBarcodeHelper(this, this);
                }
                mInsertPosListenerDialog = new ActionListenerDialog(this, getString(R.string.title_insert_position), getString(R.string.hint_scan_item));
                mInsertPosListenerDialog.show();
                return true;
            case ACTION_FULL_PROGRESS_IN:
                if (mRearrangeTask != null && mRearrangeTask.getItems() != null) {
                    try {
                        // Pickup needs a valid source place id; otherwise the message is shown and
                        // no request is made.
                        if (!Utils.isValidId(mRearrangeTask.getWhpSourceId())) {
                            throw new RenbevanException(getString(R.string.msg_undef_source_whp));
                        }

                        JSONArray pickupItems = new JSONArray();
                        for (RearrangeTask.RearrangeTaskItem rearrangeItem : mRearrangeTask.getItems()) {
                            if (rearrangeItem.getQuantityTodo() > 0) {
                                JSONObject taskItem = new JSONObject();
                                taskItem.put("ItemId", rearrangeItem.getId());
                                taskItem.put("Qty", rearrangeItem.getQuantityTodo());
                                pickupItems.put(taskItem);
                            }
                        }

                        // Both checks throw into the catch, which shows the message;
                        // registerFullProgressIn is then never reached.
                        if (pickupItems.length() == 0) {
                            throw new RenbevanException(getString(R.string.msg_no_items_to_pick_up));
                        }

                        registerFullProgressIn(pickupItems);

                    } catch (Exception e) {
                        NotificationUtils.showMessage(this, e.getMessage(), null, null);
                    }
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onKnkSelected(Knk knk, String barcode) {
        // The KNK's id is looked up as a product id, and the answer arrives in onProductSelected.
        mProductBarcodeHelper.getProductById(knk.getId());
    }

    @Override
    public void onProductSelected(Product product) {
        // Replaces any open insert dialog, so only the last scanned product is shown.
        if (mPositionInsertDialog != null) {
            mPositionInsertDialog.dismiss();
        }
        mPositionInsertDialog = new PositionInsertDialog(this, product,
                mRearrangeTask.getId(), CategoryTypes.RearrangeTasks, this);
        mPositionInsertDialog.show();
    }

    @Override
    public void onDataChanged() {
        // Closes the insert dialog before the base class refresh.
        if (mPositionInsertDialog != null && mPositionInsertDialog.isShowing()) {
            dismissDialog(mPositionInsertDialog);
        }
        super.onDataChanged();
    }

    @Override
    public void onWhlProductLotStocksReceived(List<WhlProductLotStock> whlProductLotStocks) {
        // Shows the stocks for the item stored by the per-request callback in getWhlProductStocks.
        showScanSelectionDialog(mTempRearrangeTaskItem, whlProductLotStocks);
    }

    private void registerFullProgressIn(JSONArray requestParams) {
        // The progress dialog is closed on each of the three outcomes, so it never stays on
        // screen.
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(this);
        progressDialog.show();

        WSRequest.WSRequestListener listener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                progressDialog.dismiss();
                // Goes through this class's onDataChanged, so any open insert dialog closes before
                // the refresh.
                RearrangeTaskActivity.this.onDataChanged();
            }

            @Override
            public void onWrongResultStatus(JSONObject result) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(RearrangeTaskActivity.this, result);
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(RearrangeTaskActivity.this, errorMessage);
            }
        };

        WSRequest.registerRearangeTaskProgressInBatch(this, mRearrangeTask.getId(), mRearrangeTask.getWhpSourceId(), requestParams, listener);
    }
}
