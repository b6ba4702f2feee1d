/*
 * Runs the inventory count screen for one task. It shows the counted items in three tabs (all
 * items, missing and surplus), and once the task is started it lets the user edit a count by
 * tapping a row or scanning a barcode. onDataReceived stores the task, and the refresh button then
 * calls getInventoryItems, which loads items, units and product groups from the web service, links
 * each item to the unit and group lists and rebuilds the tabs through setListData. The search text
 * is kept in mFilter and applied again on every rebuild. getInventoryItems and showQuantityDialog
 * both read mInventoryTask, which is set only in onDataReceived.
 */
package lt.pelvenor.pickersim.activities.task;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.base.BaseTaskActivity;
import lt.pelvenor.pickersim.dialogs.ProductQuantityDialog;
import lt.pelvenor.pickersim.models.Uom;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.models.tasks.InventoryTask;
import lt.pelvenor.pickersim.types.CategoryTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class InventoryTaskActivity extends BaseTaskActivity implements
        SearchView.OnQueryTextListener {

    private InventoryTask mInventoryTask;

    /**
     * Replaced as a whole by each successful item load; onItemChanged appends new items to it.
     */
    private ArrayList<InventoryTask.InventoryItem> mInventoryItems = new ArrayList<>();
    private ArrayList<BaseRenbevanObject> mProductGroups = new ArrayList<>();
    private ArrayList<Uom> mUoms = new ArrayList<>();
    /**
     * Current search text; the empty string means no filtering in filterList.
     */
    private String mFilter = "";
    /**
     * Only one quantity dialog is kept: showQuantityDialog dismisses the previous one before
     * opening the next.
     */
    private ProductQuantityDialog mProductQuantityDialog;
    private Button mBtnRefresh;
    private SearchView mItemFilter;

    @Override
    protected void setTaskType() {
        mCategoryType = CategoryTypes.InventoryTasks;
    }

    @Override
    protected View.OnClickListener getTaskStateChangeListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a started task the button opens the state change dialog; otherwise it starts
                // the task.
                if (mIsTaskStarted) {
                    createTaskStateChangeDialog(mInventoryTask.getId());
                } else {
                    initTask();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with attachToRoot false so it takes the header's layout params, then added to
        // the header explicitly.
        mBtnRefresh = (Button) LayoutInflater.from(this).inflate(R.layout.controls_button, mHeaderContainer, false);
        mBtnRefresh.setBackgroundColor(ContextCompat.getColor(this, R.color.color_blue));
        mBtnRefresh.setText(getString(R.string.btn_refresh));
        mHeaderContainer.addView(mBtnRefresh);
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getInventoryItems();
            }
        });
    }

    @Override
    public void onDataReceived(final JSONObject jsonObject) {
        try {
            Gson gson = new Gson();
            // The task is a JSON string nested under Document; any lookup or parse failure goes to
            // the catch, which calls handleError(true) and so hides the refresh button.
            mInventoryTask = gson.fromJson(jsonObject.getString("Document"), InventoryTask.class);
            checkInfoFragmentStatus(mInventoryTask);
        } catch (Exception e) {
            handleError(true);
            NotificationUtils.notificationError(InventoryTaskActivity.this, e.getMessage());
        }
    }

    @Override
    public void checkInfoFragmentStatus(Object data) throws Exception {
        super.checkInfoFragmentStatus(data);
        // The tabs are rebuilt from whatever mInventoryItems holds at this point, which is the
        // initial empty list until getInventoryItems has loaded items.
        setListData();
    }

    @Override
    public void handleError(boolean show) {
        super.handleError(show);
        // The refresh button is hidden while the error state is shown and visible otherwise.
        mBtnRefresh.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onReceiveBarcode(String barcode) {
        // Scans are ignored until the task is started.
        if (mIsTaskStarted) {
            findProduct(barcode);
        }
    }

    private void setListData() {
        if (mInventoryItems == null) {
            return;
        }

        // The full list is filtered first, while missing and surplus are split from the unfiltered
        // list and filtered afterwards, so one filter applies to all three tabs. Example: expected
        // 5 and counted 3 goes to missing, counted 7 goes to surplus, and counted 5 shows only in
        // the inventory tab.
        List<InventoryTask.InventoryItem> itemList = filterList(mInventoryItems, mFilter);
        List<InventoryTask.InventoryItem> missingList = new ArrayList<>();
        List<InventoryTask.InventoryItem> surplusList = new ArrayList<>();
        // Counted below expected quantity is missing, above it is surplus
        for (InventoryTask.InventoryItem inventoryItem : mInventoryItems) {
            if (inventoryItem.getQuantityInv() < inventoryItem.getQuantity()) {
                missingList.add(inventoryItem);
            } else if (inventoryItem.getQuantityInv() > inventoryItem.getQuantity()) {
                surplusList.add(inventoryItem);
            }
        }
        missingList = filterList(missingList, mFilter);
        surplusList = filterList(surplusList, mFilter);

        // The three lists are added again under the same titles on every rebuild, including after
        // each keystroke in the search view.
        addListFragment(getString(R.string.title_tq_inventory), null, itemList, R.layout.simple_header_item);
        addListFragment(getString(R.string.title_tq_missing), null, missingList, R.layout.simple_header_item);
        addListFragment(getString(R.string.title_tq_surplus), null, surplusList, R.layout.simple_header_item);
    }

    /**
     * Returns a new list and never null: a null input gives an empty list, an empty filter copies
     * every item, and otherwise an item is kept when the lowercased filter occurs in the
     * lowercased product name or code. Example: filter "AB" keeps an item with code "x-ab1". The
     * filter itself must not be null because isEmpty is called on it.
     */
    public List<InventoryTask.InventoryItem> filterList(final List<InventoryTask.InventoryItem> inventoryItems, final String filter) {
        List<InventoryTask.InventoryItem> itemList = new ArrayList<>();
        if (inventoryItems == null) {
            return itemList;
        }
        if (filter.isEmpty()) {
            itemList.addAll(inventoryItems);
        } else {
            String filterToLowerCase = filter.toLowerCase();
            for (final InventoryTask.InventoryItem item : inventoryItems) {
                if (item.getProduct().getName().toLowerCase().contains(filterToLowerCase)
                        || item.getProduct().getCode().toLowerCase().contains(filterToLowerCase)) {
                    itemList.add(item);
                }
            }
        }

        return itemList;
    }

    @Override
    public <T> void bindAdapterData(String adapterTag, RecyclerView.ViewHolder holder, final T data) {
        BasicViewHolder basicViewHolder = (BasicViewHolder) holder;
        // The tab's adapter tag is passed to the holder as its quantity type.
        basicViewHolder.setQuantityType(adapterTag);
        basicViewHolder.setViewData(this, data, ViewDataType.ForList);
        basicViewHolder.cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows can be edited only on a started task; the dialog gets the item's own unit
                // and an empty group name.
                if (mIsTaskStarted) {
                    InventoryTask.InventoryItem item = ((InventoryTask.InventoryItem) data);
                    showQuantityDialog(item, "", item.getUom());
                }
            }
        });
    }

    private void showQuantityDialog(final InventoryTask.InventoryItem item, final String groupName, final String uomName) {
        dismissDialog(mProductQuantityDialog);
        mProductQuantityDialog = new ProductQuantityDialog(this, item, groupName, uomName, mInventoryTask.getId());
        showDialog(mProductQuantityDialog);
    }

    /**
     * Looks up a scanned barcode on the server and opens the quantity dialog for the result; every
     * listener path dismisses the progress dialog.
     */
    public void findProduct(final String barcode) {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(this);
        progressDialog.show();
        final WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject resultData) {
                try {
                    // A response with a null or absent Product does nothing more than close the
                    // progress dialog.
                    if (!resultData.isNull("Product")) {
                        Gson gson = new Gson();
                        // The whole response is parsed as an item, so a product that is not yet in
                        // the task can still be counted.
                        InventoryTask.InventoryItem item = gson.fromJson(resultData.toString(), InventoryTask.InventoryItem.class);
                        // Prefer the task's existing item for the same product
                        for (InventoryTask.InventoryItem inventoryItem : mInventoryItems) {
                            if (inventoryItem.isSameProduct(item.getProduct())) {
                                item = inventoryItem;
                                break;
                            }
                        }
                        // The group and unit names come from the Product object, and a null Group
                        // or UoM gives an empty string. Group is itself a JSON string that is
                        // parsed to read its name.
                        String groupName = !resultData.getJSONObject("Product").isNull("Group") ? gson.fromJson
                                (resultData.getJSONObject("Product").getString("Group"), BaseRenbevanObject.class).getName() : "";
                        String uomName = !resultData.getJSONObject("Product").isNull("UoM") ? resultData.getJSONObject("Product").getString("UoM") : "";
                        showQuantityDialog(item, groupName, uomName);
                    }
                } catch (JSONException e) {
                    NotificationUtils.notificationException(InventoryTaskActivity.this, e.getMessage());
                } finally {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(InventoryTaskActivity.this,
                        getString(R.string.msg_item_with_barcode_not_found, barcode));
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(InventoryTaskActivity.this, error);
            }
        };

        WSRequest.findProduct(this, barcode, false, wsRequestListener);
    }

    /**
     * Each of the three lists is replaced only when its key is present and non-null; an absent key
     * keeps the previous contents.
     */
    public void getInventoryItems() {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(this);
        progressDialog.show();
        final WSRequest.WSRequestListener inventoryItemsListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    Gson gson = new Gson();
                    if (!jsonObject.isNull("Items")) {
                        mInventoryItems = gson.fromJson(jsonObject.getString("Items"), new TypeToken<List<InventoryTask.InventoryItem>>() {
                        }.getType());
                    }
                    if (!jsonObject.isNull("UoMs")) {
                        mUoms = gson.fromJson(jsonObject.getString("UoMs"), new TypeToken<List<Uom>>() {
                        }.getType());
                    }
                    if (!jsonObject.isNull("PGroups")) {
                        mProductGroups = gson.fromJson(jsonObject.getString("PGroups"), new TypeToken<List<BaseRenbevanObject>>() {
                        }.getType());
                    }
                    if (mInventoryItems != null) {
                        for (InventoryTask.InventoryItem item : mInventoryItems) {
                            // Every item receives the full unit and product group lists.
                            item.setUom(mUoms);
                            item.setProductGroup(mProductGroups);
                        }
                    }
                } catch (JSONException e) {
                    NotificationUtils.notificationError(InventoryTaskActivity.this, e.getMessage());
                } finally {
                    // Runs in finally, so the tabs are rebuilt even after a JSON error, using
                    // whichever lists were assigned before the error.
                    setListData();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                progressDialog.dismiss();
                // A wrong result status shows the server's message and leaves all lists unchanged.
                NotificationUtils.showWrongResultsMessage(InventoryTaskActivity.this, jsonObject);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(InventoryTaskActivity.this, error);
            }
        };

        // Depends on mInventoryTask set by onDataReceived; the refresh button is the caller.
        WSRequest.getInventoryItems(this, mInventoryTask.getId(), inventoryItemsListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.search_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        mItemFilter = (SearchView) item.getActionView();
        // The search view reports to this activity, so each text change filters the lists again.
        mItemFilter.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Submit is not handled because filtering already happens on each text change.
        return false;
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        mFilter = newText;
        // Every text change rebuilds all three tabs with the new filter.
        setListData();
        return false;
    }

    /**
     * Called with an edited item. An item without an id is appended to the list, an item with an
     * id is not added, and the tabs are rebuilt in both cases.
     */
    public void onItemChanged(InventoryTask.InventoryItem item) {
        if (item.getId() == null) {
            mInventoryItems.add(item);
        }
        setListData();
    }
}
