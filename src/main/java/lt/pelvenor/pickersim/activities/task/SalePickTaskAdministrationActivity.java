/*
 * Shows a sale pick task for administration: it parses the same server response as the picking
 * screen, lists every item in one sorted total tab, and offers status change and printing but no
 * picking. Barcodes are ignored, the task state listener is null, and the transfer menu entries
 * are hidden. After each load a preference can open the status change dialog at once, and any data
 * change closes the activity instead of reloading it.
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
import lt.pelvenor.pickersim.dialogs.PrintingDialog;
import lt.pelvenor.pickersim.dialogs.StatusChangeDialog;
import lt.pelvenor.pickersim.interfaces.StatusGetter;
import lt.pelvenor.pickersim.models.Status;
import lt.pelvenor.pickersim.models.WarehousePlaceTypeType;
import lt.pelvenor.pickersim.models.tasks.SalePickTask;
import lt.pelvenor.pickersim.types.CategoryTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

public class SalePickTaskAdministrationActivity extends BaseTaskActivity implements StatusGetter {

    private SalePickTask mSalePickTaskInfo;
    private List<Status> mItemStatuses;
    private List<Status> mTaskStatuses;

    @Override
    protected void setTaskType() {
        // This category type makes the base activity treat the screen as task administration.
        mCategoryType = CategoryTypes.SalePickTaskAdministration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** {@inheritDoc} */
    protected View.OnClickListener getTaskStateChangeListener() { return null; }

    /** {@inheritDoc} */
    @Override
    public void onReceiveBarcode(String barcode) {
    }

    /** {@inheritDoc} */
    @Override
    public void onDataReceived(JSONObject jsonObject) {
        try {
            Gson gson = new Gson();
            mSalePickTaskInfo = gson.fromJson(jsonObject.getString("Order"), SalePickTask.class);
            // The item count is taken from the parsed list, or 0 when the order has no items.
            mSalePickTaskInfo.setItemCount(mSalePickTaskInfo.getItems() != null ? mSalePickTaskInfo.getItems().size() : 0);
            // WhpTTs is read again from the Order object and attached to the parsed model.
            List<WarehousePlaceTypeType> whpTTs = gson.fromJson(jsonObject.getJSONObject("Order").getString("WhpTTs"), new TypeToken<List<WarehousePlaceTypeType>>(){}.getType());
            mSalePickTaskInfo.setWhpTTs(whpTTs);

            // A null status key keeps the previous list, or null on first load.
            if (!jsonObject.isNull("InfoStatuses")) {
                mItemStatuses = gson.fromJson(jsonObject.getString("InfoStatuses"), new TypeToken<List<Status>>(){}.getType());
            }
            if (!jsonObject.isNull("AvailableStatuses")) {
                mTaskStatuses = gson.fromJson(jsonObject.getString("AvailableStatuses"), new TypeToken<List<Status>>(){}.getType());
            }

            // Only item statuses are set here; no stock or lot colour data is prepared, as this
            // screen never opens quantity dialogs.
            if (mSalePickTaskInfo.getItems() != null) {
                for (SalePickTask.SalePickItem item : mSalePickTaskInfo.getItems()) {
                    item.setItemStatus(mItemStatuses);
                }
            }

            checkInfoFragmentStatus(mSalePickTaskInfo);
        } catch (Exception e) {
            // Any parse failure or missing key calls handleError(true) and shows the exception
            // message.
            handleError(true);
            NotificationUtils.notificationError(this, e.getMessage());
        }
    }

    /** {@inheritDoc} */
    @Override
    public void checkInfoFragmentStatus(Object object) throws Exception {
        super.checkInfoFragmentStatus(object);
        setListData();

        // Because this runs after every load, the preference reopens the status change dialog each
        // time data arrives.
        if (Utils.getBooleanPref(this, getString(R.string.pref_open_status_change_dialog))) {
            showStatusChangeDialog();
        }
    }

    /** {@inheritDoc} */
    @Override
    public <T> void bindAdapterData(final String adapterTag, RecyclerView.ViewHolder holder, T data) {
        BasicViewHolder viewHolder = (BasicViewHolder) holder;
        viewHolder.setQuantityType(adapterTag);
        // Rows get no click listener, so tapping an item does nothing.
        viewHolder.setViewData(this, data, ViewDataType.ForAdministration);
    }

    /* Sets data for a list fragment */
    private void setListData() {
        List<SalePickTask.SalePickItem> items = new ArrayList<>();
        if (mSalePickTaskInfo.getItems() != null) {
            items = mSalePickTaskInfo.getItems();
        }

        // Collections.sort reorders, in place, the list that getItems returned.
        Collections.sort(items);
        addListFragment(getString(R.string.title_tq_total), null, items, R.layout.simple_header_item);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sale_pick_menu, menu);
        // The shared menu resource is reused, so the transfer actions must be hidden here.
        menu.findItem(R.id.action_full_transfer).setVisible(false);
        menu.findItem(R.id.action_quick_transfer).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu taps are consumed without action until the task has loaded.
        if (mSalePickTaskInfo == null) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_change_status:
                showStatusChangeDialog();
                return true;
            case R.id.action_print_document:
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

    private void showStatusChangeDialog() {
        StatusChangeDialog statusChangeDialog = new StatusChangeDialog(this, mSalePickTaskInfo.getId(), this);
        showDialog(statusChangeDialog);
    }

    /** {@inheritDoc} */
    @Override
    public List<Status> getItemStatuses(String key) {
        switch (key) {
            case "task_status_change":
                return mTaskStatuses;
            case "item_status_change":
                return mItemStatuses;
            default:
                return null;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onDataChanged() {
        // Any reported data change, such as a completed status change, closes this screen rather
        // than refreshing it.
        this.finish();
    }
}
