/*
 * Runs the screen for one purchase-receiving task. It parses the task from the server reply, sorts
 * its items into three lists by to-do, OK and error quantity, and opens a quantity dialog when an
 * item is tapped or scanned. A scan is matched first against unchecked items held locally, then by
 * a product lookup request, then by a GS1 barcode helper. Each of these paths ends in
 * handleFoundItems, which opens a dialog for one match, a selection dialog for several, or an
 * error for none. Taps, scans and the batch menu action do nothing until mIsTaskStarted is set.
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
import java.util.List;

import lt.renbevan.dagosmvslib.RenbevanMVSUtils;
import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.base.BaseTaskActivity;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.dialogs.BatchProgressDialog;
import lt.pelvenor.pickersim.dialogs.SelectionDialog;
import lt.pelvenor.pickersim.dialogs.quantity.task.PurchaseTaskItemQuantityDialog;
import lt.pelvenor.pickersim.dialogs.quantity.task.PurchaseTaskItemVerifyQuantityDialog;
import lt.pelvenor.pickersim.models.GS1Info;
import lt.pelvenor.pickersim.models.tasks.PurchaseTask;
import lt.pelvenor.pickersim.types.CategoryTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.helpers.KnkBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

public class PurchaseTaskActivity extends BaseTaskActivity {
    /**
     * Menu id for the "announce all" entry added in onCreateOptionsMenu; onOptionsItemSelected
     * matches on it to open BatchProgressDialog.
     */
    public static final int ACTION_BATCH_QUANTITY = 7;

    /**
     * Set only in onDataReceived; it supplies the items, the task id and the warehouse ids passed
     * to every dialog.
     */
    private PurchaseTask mPurchaseTask;
    /**
     * Kept so a row tap can tell whether it came from the selection dialog, and so the old dialog
     * can be closed before a new one opens.
     */
    private SelectionDialog mItemSelectionDialog;
    private PurchaseTaskItemQuantityDialog mQuantityDialog;
    /**
     * Kept so the earlier instance can be dismissed; while it is visible, it also takes incoming
     * scans.
     */
    private PurchaseTaskItemVerifyQuantityDialog mQuantityVerifyDialog;

    @Override
    protected void setTaskType() {
        mCategoryType = CategoryTypes.PurchaseTasks;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View.OnClickListener getTaskStateChangeListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once the task is started the button offers a state change for this task id;
                // before that it starts the task.
                if (mIsTaskStarted) {
                    createTaskStateChangeDialog(mPurchaseTask.getId());
                } else {
                    initTask();
                }
            }
        };
    }

    @Override
    public void onDataReceived(JSONObject result) {
        try {
            mPurchaseTask = new Gson().fromJson(result.getString("Order"), PurchaseTask.class);
            // The count comes from the list size, or is 0 when the list is absent; five parsed
            // items give a count of 5.
            mPurchaseTask.setItemCount(mPurchaseTask.getItems() != null ? mPurchaseTask.getItems().size() : 0);

            checkInfoFragmentStatus(mPurchaseTask);
        } catch (Exception e) {
            // Any parse failure, such as a missing "Order" key, ends here with handleError(true)
            // and an error notice.
            handleError(true);
            NotificationUtils.notificationError(this, e.getMessage());
        }
    }

    @Override
    public void checkInfoFragmentStatus(Object data) throws Exception {
        super.checkInfoFragmentStatus(data);

        // The lists are rebuilt only after the base class has handled the info fragment for the
        // new task.
        setListData();
    }

    @Override
    public <T> void bindAdapterData(final String tag, RecyclerView.ViewHolder holder, final T data) {
        BasicViewHolder basicHolder = (BasicViewHolder) holder;
        final PurchaseTask.PurchaseTaskItem item = (PurchaseTask.PurchaseTaskItem) data;

        // Rows for items that need verification get the verified label as their quantity type.
        if (item.isDoVerify()) basicHolder.setQuantityType(tag, getString(R.string.title_tq_verified));
        else basicHolder.setQuantityType(tag);
        basicHolder.setViewData(this, data, ViewDataType.ForList);

        basicHolder.cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsTaskStarted) {
                    // A verify item opens only from a tap inside the visible selection dialog; a
                    // tap on it in the main lists does nothing. The tap has no scan, so an empty
                    // barcode is passed.
                    if (!item.isDoVerify() || isVisibleDialog(mItemSelectionDialog)) {
                        showRegisterQuantityDialog(item, "");
                    }

                    // After a tap while the task is started, the selection dialog is closed, so a
                    // pick from it leaves only the quantity dialog.
                    dismissDialog(mItemSelectionDialog);
                }
            }
        });
    }

    private void setListData() {
        List<PurchaseTask.PurchaseTaskItem> toCheckItems = new ArrayList<>();
        List<PurchaseTask.PurchaseTaskItem> goodItems = new ArrayList<>();
        List<PurchaseTask.PurchaseTaskItem> badItems = new ArrayList<>();

        // One item can land in several lists: to-do 2, OK 3, error 0 puts it under both check and
        // good. An item with all three at 0 appears in none.
        if (mPurchaseTask.getItems() != null) {
            for (PurchaseTask.PurchaseTaskItem item : mPurchaseTask.getItems()) {
                if (item.getTodoQuantity() > 0) toCheckItems.add(item);
                if (item.getQuantityOk() > 0) goodItems.add(item);
                if (item.getQuantityErr() > 0) badItems.add(item);
            }
        }

        addListFragment(getString(R.string.title_tq_check), null, toCheckItems, R.layout.simple_header_item);
        addListFragment(getString(R.string.title_tq_good), null, goodItems, R.layout.simple_header_item);
        addListFragment(getString(R.string.title_tq_bad), null, badItems, R.layout.simple_header_item);
    }

    @Override
    public void onReceiveBarcode(String barcode) {
        if (mIsTaskStarted) {
            // While the verify dialog is open, scans feed it instead of starting a new lookup.
            if (isVisibleDialog(mQuantityVerifyDialog)) {
                mQuantityVerifyDialog.onReceiveBarcode(barcode);
            } else {
                // Only unchecked items are matched locally; when there are none, the server lookup
                // takes over.
                List<PurchaseTask.PurchaseTaskItem> items = mPurchaseTask.getUncheckedItemsByBarcode(barcode);
                if (items.size() == 0) {
                    findProductAdv(barcode);
                } else {
                    handleFoundItems(items, barcode);
                }
            }
        }
    }

    private void findProductAdv(final String barcode) {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(this);
        progressDialog.show();

        WSRequest.WSRequestListener listener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // A success reply without ProductId does nothing except close the progress
                    // dialog.
                    if (!result.isNull("ProductId")) {
                        String productId = result.getString("ProductId");
                        List<PurchaseTask.PurchaseTaskItem> items = mPurchaseTask.getItemsByProductId(productId);

                        if (items.size() == 0) {
                            // A product id that matches no task item falls through to the GS1
                            // lookup.
                            findItemByKnk(barcode);
                        } else {
                            handleFoundItems(items, barcode);
                        }
                    }
                } catch (Exception e) {
                    NotificationUtils.notificationException(PurchaseTaskActivity.this, e.getMessage());
                } finally {
                    // Closes the progress dialog on the match path, the fallback path and the
                    // exception path alike.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject result) {
                progressDialog.dismiss();
                // A wrong status is reported as the warehouse place or item not being found for
                // this barcode.
                NotificationUtils.notificationError(PurchaseTaskActivity.this, getString(R.string.msg_whp_or_item_with_barcode_not_found, barcode));
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(PurchaseTaskActivity.this, error);
            }
        };

        WSRequest.findProductAdv(
                PurchaseTaskActivity.this, mPurchaseTask.getId(), barcode, listener);
    }

    private void findItemByKnk(final String barcode) {
        KnkBarcodeHelper helper = new KnkBarcodeHelper(
                PurchaseTaskActivity.this, new KnkBarcodeHelper.GS1InfoListener() {
            @Override
            public void onGS1InfoReceived(GS1Info info) {
                // An empty match list here gives the "not found" error inside handleFoundItems.
                handleFoundItems(mPurchaseTask.getItemsByGS1Info(info), barcode);
            }
        });

        // The helper is given the barcode encoded as a Base64 string by the library utility.
        helper.getKnksByBarcode(RenbevanMVSUtils.barcodeToBase64String(barcode));
    }

    private void handleFoundItems(List<PurchaseTask.PurchaseTaskItem> items, String barcode) {
        // One match opens its quantity dialog with the scanned barcode; several need a pick first;
        // an empty list reports the barcode as not found.
        if (items.size() == 1) {
            showRegisterQuantityDialog(items.get(0), barcode);
        } else if (items.size() > 1) {
            showItemSelectionDialog(items);
        } else {
            NotificationUtils.notificationError(this, getString(R.string.msg_item_with_barcode_not_found, barcode));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, ACTION_BATCH_QUANTITY, Menu.NONE, getString(R.string.title_announce_all));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // If the task is not started or not loaded, every item selection is consumed as handled
        // with no action. The super call is reached only for other ids once the task is started.
        if (mIsTaskStarted && mPurchaseTask != null) {
            switch (item.getItemId()) {
                case ACTION_BATCH_QUANTITY:
                    // The batch dialog gets the full item list, not only unchecked items, along
                    // with the source, destination and error warehouse ids.
                    showDialog(new BatchProgressDialog(
                            PurchaseTaskActivity.this, mPurchaseTask.getId(), mPurchaseTask.getWhpSourceId(),
                            mPurchaseTask.getWhpDestId(), mPurchaseTask.getWhpDestErrId(),
                            mPurchaseTask.getItems(), PurchaseTaskActivity.this));
                    break;

                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    private void showItemSelectionDialog(List<PurchaseTask.PurchaseTaskItem> items) {
        // Any previous selection dialog is closed first, so the field tracks only the one on
        // screen.
        dismissDialog(mItemSelectionDialog);

        // This activity is passed as the row binder under the tag "selection_dialog". Its rows
        // therefore go through bindAdapterData, where the visible-dialog check lets verify items
        // open.
        showDialog(mItemSelectionDialog = new SelectionDialog(PurchaseTaskActivity.this, getString(R.string.title_choose_item),
                GenericListAdapter.getListAdapter(PurchaseTaskActivity.this, items, "selection_dialog",
                        R.layout.simple_header_item, PurchaseTaskActivity.this)));
    }

    private void showRegisterQuantityDialog(PurchaseTask.PurchaseTaskItem item, String barcode) {
        // Both quantity dialogs are closed first, so at most one of them is open and tracked.
        dismissDialog(mQuantityDialog);
        dismissDialog(mQuantityVerifyDialog);

        if (item.isDoVerify()) {
            // The verify dialog gets no barcode or task id; further scans reach it through
            // onReceiveBarcode.
            showDialog(mQuantityVerifyDialog = new PurchaseTaskItemVerifyQuantityDialog(
                    PurchaseTaskActivity.this, item, mPurchaseTask.getWhpSourceId(),
                    mPurchaseTask.getWhpDestId(), mPurchaseTask.getWhpDestErrId()));
        } else {
            showDialog(mQuantityDialog = new PurchaseTaskItemQuantityDialog(
                    PurchaseTaskActivity.this, item, barcode, mPurchaseTask.getId(),
                    mPurchaseTask.getWhpSourceId(), mPurchaseTask.getWhpDestId(), mPurchaseTask.getWhpDestErrId()));
        }
    }
}
