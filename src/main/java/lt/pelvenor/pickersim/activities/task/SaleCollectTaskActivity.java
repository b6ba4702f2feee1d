/*
 * Shows a sale-collect task: onDataReceived parses the server JSON into mSaleCollectTaskInfo,
 * attaches stock and status data to its items, and setListData spreads items and sub-items over
 * three list pages. A scanned barcode goes to onReceiveBarcode, then KnkBarcodeHelper, and the
 * resulting Knk list returns in onKnkListReceived. While the insert-position dialog is showing,
 * that list drives position insertion (onKnkSelected, then ProductBarcodeHelper, then
 * onProductSelected, then PositionInsertDialog). Otherwise it is matched to task items by product
 * id and opens a quantity dialog, directly or through a selection dialog. mBarcode and
 * mIsPositionInsert carry a scan across a data reload so that it can be replayed.
 */
package lt.pelvenor.pickersim.activities.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.SettingsActivity;
import lt.pelvenor.pickersim.activities.base.BaseTaskActivity;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.dialogs.ActionListenerDialog;
import lt.pelvenor.pickersim.dialogs.PositionInsertDialog;
import lt.pelvenor.pickersim.dialogs.PrintingDialog;
import lt.pelvenor.pickersim.dialogs.SelectionDialog;
import lt.pelvenor.pickersim.dialogs.StatusChangeDialog;
import lt.pelvenor.pickersim.dialogs.alertdialogs.RenbevanActionSelectionDialog;
import lt.pelvenor.pickersim.dialogs.alertdialogs.SplitItemDialog;
import lt.pelvenor.pickersim.dialogs.quantity.task.SaleCollectItemQuantityDialog;
import lt.pelvenor.pickersim.interfaces.KnkListListener;
import lt.pelvenor.pickersim.interfaces.KnkSelectionListener;
import lt.pelvenor.pickersim.interfaces.ProductSelectionListener;
import lt.pelvenor.pickersim.interfaces.StatusGetter;
import lt.pelvenor.pickersim.models.Knk;
import lt.pelvenor.pickersim.models.Product;
import lt.pelvenor.pickersim.models.Status;
import lt.pelvenor.pickersim.models.StockProduct;
import lt.pelvenor.pickersim.models.Warehouse;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.system.RenbevanException;
import lt.pelvenor.pickersim.models.tasks.SaleCollectTask;
import lt.pelvenor.pickersim.models.tasks.SaleCollectTask.SaleCollectItemProduct;
import lt.pelvenor.pickersim.types.CategoryTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.ViewUtils;
import lt.pelvenor.pickersim.utils.helpers.KnkBarcodeHelper;
import lt.pelvenor.pickersim.utils.helpers.ProductBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

public class SaleCollectTaskActivity extends BaseTaskActivity implements KnkListListener, KnkSelectionListener, StatusGetter, ProductSelectionListener {

    /**
     * Menu item ids passed to menu.add in onCreateOptionsMenu and matched again in
     * onOptionsItemSelected.
     */
    private static final int ACTION_INSERT_POSITION = 7;
    private static final int ACTION_SETTINGS = 8;
    private static final int ACTION_PRINT_DOCUMENTS = 9;

    /**
     * Null until the first successful onDataReceived; the click, menu and dialog handlers call
     * getId() on it and so expect the task to be loaded.
     */
    private SaleCollectTask<SaleCollectItemProduct> mSaleCollectTaskInfo;
    /**
     * Last scanned barcode, kept so onDataReceived can replay it; starting empty means no replay
     * happens before the first scan.
     */
    String mBarcode = "";
    /**
     * Filled from "InfoStatuses" only when that key is non-null, otherwise it keeps its previous
     * value; handed to the status-change dialog through getItemStatuses.
     */
    private List<Status> mItemStatuses;
    KnkBarcodeHelper mKnkBarcodeHelper;
    ProductBarcodeHelper mProductBarcodeHelper;
    private ActionListenerDialog mInsertPosListeningDialog;
    private PositionInsertDialog mPositionInsertDialog;
    private SaleCollectItemQuantityDialog mQuantityDialog;
    private SelectionDialog mItemSelectionDialog;
    /**
     * Set after a replayed scan so the next Knk list goes to the quantity path even if the
     * insert-position dialog is still visible; onKnkListReceived clears it again.
     */
    private boolean mIsPositionInsert = false;
    StatusChangeDialog mStatusChangeDialog;
    SplitItemDialog mSplitItemDialog;

    @Override
    protected void setTaskType() {
        mCategoryType = CategoryTypes.SaleCollectTasks;
    }

    @Override
    protected View.OnClickListener getTaskStateChangeListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A started task opens the state-change dialog for this task id; an unstarted one
                // is started instead.
                if (mIsTaskStarted) {
                    createTaskStateChangeDialog(mSaleCollectTaskInfo.getId());
                } else {
                    initTask();
                }            }
        };
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers the page-dependent toolbar colouring on mViewPager once the base onCreate has
        // run.
        addStyle();
    }

    @Override
    public void onDataReceived(JSONObject result) {
        try {
            // A null "Order" is raised as a RenbevanException so that the catch block below reports
            // it like any other parse failure.
            if (result.isNull("Order")){
                throw new RenbevanException(getString(R.string.msg_error_getting_task_data));
            }
            Gson gson = new Gson();
            mSaleCollectTaskInfo = gson.fromJson(result.getString("Order"), new TypeToken<SaleCollectTask<SaleCollectItemProduct>>(){}.getType());

            // Counts every top-level item once plus all of its sub-items, e.g. two items, one with
            // three sub-items, give 1 + 1 + 3 = 5.
            int itemCount = 0;
            if (mSaleCollectTaskInfo.getItems() != null){
                for (SaleCollectItemProduct item : mSaleCollectTaskInfo.getItems()) {
                    itemCount++;
                    if (item.getSubItems() != null) {
                        itemCount += item.getSubItems().size();
                    }
                }
            }

            mSaleCollectTaskInfo.setItemCount(itemCount);

            // getString throws when "Whs", "Whps" or "StockInWhps" is missing, which ends in the
            // catch block, so these keys are required.
            List<Warehouse> warehouseList = gson.fromJson(result.getString("Whs"), new TypeToken<List<Warehouse>>(){}.getType());
            List<WarehousePlace> warehousePlaces = gson.fromJson(result.getString("Whps"), new TypeToken<List<WarehousePlace>>(){}.getType());
            List<StockProduct> stockProducts = gson.fromJson(result.getString("StockInWhps"), new TypeToken<List<StockProduct>>(){}.getType());
            if (!result.isNull("InfoStatuses")){
                mItemStatuses = gson.fromJson(result.getString("InfoStatuses"), new TypeToken<List<Status>>(){}.getType());
            }

            // Each stock entry receives the full warehouse and place lists, from which it picks
            // its own.
            if (stockProducts != null) {
                for (StockProduct stock : stockProducts) {
                    stock.setWarehousePlace(warehousePlaces);
                    stock.setWarehouse(warehouseList);
                }
            }

            // Every top-level item gets the whole stock and status lists; sub-items are only
            // reached through the item's own setters.
            if (mSaleCollectTaskInfo != null && mSaleCollectTaskInfo.getItems() != null) {
                for (SaleCollectItemProduct item : mSaleCollectTaskInfo.getItems()) {
                    item.setItemAndSubItemStocks(stockProducts);
                    item.setItemStatus(mItemStatuses);
                }
            }

            // If a position was being inserted when the scan came in, the stored barcode is looked
            // up again on the reloaded data. The flag is set after the call, so it affects Knk
            // lists that arrive after onReceiveBarcode returns.
            if (isVisibleDialog(mPositionInsertDialog) && !mBarcode.isEmpty()){
                onReceiveBarcode(mBarcode);
                dismissDialog(mPositionInsertDialog);
                mIsPositionInsert = true;
            }
            // Rebuilds the info card and the list pages from the new task.
            checkInfoFragmentStatus(mSaleCollectTaskInfo);

        } catch (Exception e) {
            // Any parse or lookup failure is passed to handleError and the exception message is
            // shown as a notification.
            handleError(true);
            NotificationUtils.notificationError(this, e.getMessage());
        }
    }

    @Override
    public void checkInfoFragmentStatus(Object obj) throws Exception {
        // The base class always gets the current task, while the info card is drawn from the obj
        // argument.
        super.checkInfoFragmentStatus(mSaleCollectTaskInfo);
        BasicViewHolder holder = BasicViewHolder.getBasicListItemViewHolder(this, null);
        holder.setViewData(this, obj, ViewDataType.ForInfo);
        setInfoFragmentView(holder.cvItem);
        setListData();
    }

    /**
     * Sorts items into lists that may overlap. An item with quantityTodo 2, quantityReturn 1 and
     * quantityOut 3 that is not completed appears in all three. Top-level items with quantity 0
     * that are inserted and not completed are also collectable. Sub-items are collectable only
     * through a positive quantityTodo.
     */
    private void setListData() {

        List<SaleCollectItemProduct> itemsList = mSaleCollectTaskInfo != null ? mSaleCollectTaskInfo.getItems() : null;
        List<SaleCollectItemProduct> collectedItems = new ArrayList<>();
        List<SaleCollectItemProduct> collectableItems = new ArrayList<>();
        List<SaleCollectItemProduct> returnableItems = new ArrayList<>();

        if (itemsList != null) {
            for (SaleCollectItemProduct item : itemsList) {
                if (item.getQuantityTodo() > 0 && !item.isCompleted()
                        || (item.getQuantity() == 0 && !item.isCompleted() && item.isInserted()))
                    collectableItems.add(item);
                if (item.getQuantityReturn() > 0){
                    returnableItems.add(item);
                }
                if(item.getQuantityOut() > 0 || item.isCompleted()) {
                    collectedItems.add(item);
                }

                if (item.getSubItems() != null) {
                    for (SaleCollectItemProduct subItem : (List<SaleCollectItemProduct>) item.getSubItems()) {
                        if (subItem.getQuantityTodo() > 0 && !subItem.isCompleted())
                            collectableItems.add(subItem);
                        if (subItem.getQuantityReturn() > 0){
                            returnableItems.add(subItem);
                        }
                        if(subItem.getQuantityOut() > 0 || subItem.isCompleted()) {
                            collectedItems.add(subItem);
                        }
                    }
                }
            }

        }
        // Ordering comes from the natural ordering of SaleCollectItemProduct.
        Collections.sort(collectableItems);
        Collections.sort(returnableItems);
        Collections.sort(collectedItems);

        // Pages are added in the order collect, return, collected; only the return page has no
        // hint.
        addListFragment(getString(R.string.title_tq_collect), getString(R.string.hint_scan_item), collectableItems, R.layout.simple_header_item);
        addListFragment(getString(R.string.title_tq_return), null, returnableItems, R.layout.simple_header_item);
        addListFragment(getString(R.string.title_tq_collected), getString(R.string.hint_sale_collect_collected), collectedItems, R.layout.simple_header_item);
    }

    @Override
    public <T> void bindAdapterData(String listType, RecyclerView.ViewHolder listItemHolder, final T listItemData) {

        BasicViewHolder holder = (BasicViewHolder) listItemHolder;
        final SaleCollectItemProduct item = (SaleCollectItemProduct) listItemData;

        // A missing preference or the value "Default" clears the unit type, so the holder falls
        // back to its own unit.
        String uom = Utils.getStringPref(this, "pref_sale_collect_task_default_uom");
        if(uom != null && !uom.equals("Default")) {
            holder.setUomType(uom);
        } else {
            holder.setUomType(null);
        }
        // The mandatory label appears only when quantityMandatory is above zero.
        holder.setQuantityType(listType, item.getQuantityMandatory() > 0 ? getString(R.string.title_tq_mandatory) : null);

        // Sub-items are passed a true highlight flag, which sets them apart from top-level items
        // in the same list.
        holder.setViewDataWithHighlight(this, listItemData, ViewDataType.ForList, item.isSubItem());
        holder.cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps do nothing until the task is started.
                if (!mIsTaskStarted){
                    return;
                }

                // Scan-only items open only while the selection dialog is visible, i.e. after a
                // scan matched several items. A tap in the plain list shows the scan-required
                // message instead.
                if (item.isScanOnly() && !isVisibleDialog(mItemSelectionDialog)) {
                    NotificationUtils.showMessage(SaleCollectTaskActivity.this, getString(R.string.msg_scan_required), null, null);
                    return;
                }

                Knk mProductBarcodeInfo = null;

                // The selection dialog's tag holds the item-to-Knk map built in
                // handleItemQuantityDialog. An item missing from the map yields a null Knk.
                if (mItemSelectionDialog != null){
                    HashMap<SaleCollectItemProduct, Knk> itemKnkMap = (HashMap<SaleCollectItemProduct, Knk>) mItemSelectionDialog.getTag();
                    mProductBarcodeInfo = itemKnkMap.get(item);
                    dismissDialog(mItemSelectionDialog);
                }

                // No barcode is passed when the dialog is opened from a tap.
                createItemQuantityDialog(item, mProductBarcodeInfo, null);
            }
        });
        holder.cvItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press offers two actions: change the item status or split the item. The
                // results come back through onDataChanged.
                RenbevanActionSelectionDialog dialog = new RenbevanActionSelectionDialog(SaleCollectTaskActivity.this, new RenbevanActionSelectionDialog.IRenbevanQuickSelectionListener() {
                    @Override
                    public void onItemSelected(int id) {
                        if(id == R.string.title_change_status){
                            mStatusChangeDialog = new StatusChangeDialog(SaleCollectTaskActivity.this, mSaleCollectTaskInfo.getId(), item.getId(), SaleCollectTaskActivity.this);
                            showDialog(mStatusChangeDialog);
                        } else if (id == R.string.title_split_item){
                            mSplitItemDialog = new SplitItemDialog(SaleCollectTaskActivity.this,
                                    mSaleCollectTaskInfo.getId(), item.getProductId(), item.getId(), item.getQuantity());
                            showDialog(mSplitItemDialog);
                        }
                    }
                }, R.string.title_change_status, R.string.title_split_item);

                return true;
            }
        });
    }

    @Override
    public void onReceiveBarcode(String barcode) {
        // Stored before the lookup so onDataReceived can replay it later.
        mBarcode = barcode;
        // Created once on the first scan and reused for later scans.
        if (mKnkBarcodeHelper == null) {
            mKnkBarcodeHelper = new KnkBarcodeHelper(this, null, this);
        }
        mKnkBarcodeHelper.getKnksByBarcode(barcode);
    }

    @Override
    public void onKnkListReceived(List<Knk> knkList) {

        // The insert-position listener dialog takes the scan unless a replayed scan has already
        // set mIsPositionInsert.
        if (isVisibleDialog(mInsertPosListeningDialog) && !mIsPositionInsert) {
            handlePositionInsert(knkList);
        } else {
            handleItemQuantityDialog(knkList);
            mIsPositionInsert = false;
        }

    }

    /**
     * Only product Knks count. None gives an invalid-barcode message, several open a Knk selection
     * whose choice comes back to onKnkSelected, and exactly one is taken directly.
     */
    private void handlePositionInsert(List<Knk> knkList) {
        dismissDialog(mPositionInsertDialog);
        List<Knk> productKnkList = Utils.getProductKnks(knkList);
        if (productKnkList.size() == 0) {
            NotificationUtils.showMessage(this, getString(R.string.msg_invalid_barcode), null, null);
        } else if (productKnkList.size() > 1) {
            KnkBarcodeHelper.showKnkSelectionDialog(this, productKnkList, this, "");
        } else {
            Knk knk = productKnkList.get(0);
            onKnkSelected(knk, "");
        }
    }

    /**
     * Each product Knk is compared with every item and sub-item by product id. Example: one Knk
     * matching item A and sub-item B gives two entries and a selection dialog. An item matched by
     * two Knks is listed twice, and the map keeps the last Knk.
     */
    private void handleItemQuantityDialog(List<Knk> knkList) {
        List<Knk> productKnkList = Utils.getProductKnks(knkList);
        HashMap<SaleCollectItemProduct, Knk> itemKnkMap = new HashMap<>();
        List<SaleCollectItemProduct> itemList = new ArrayList<>();
        if (mSaleCollectTaskInfo != null && mSaleCollectTaskInfo.getItems() != null){
            for (Knk knk : productKnkList){
                for (SaleCollectItemProduct item : mSaleCollectTaskInfo.getItems()){
                    if (item.getProductId().equals(knk.getId()))
                    {
                        itemList.add(item);
                        itemKnkMap.put(item, knk);
                    }
                    if (item.getSubItems() != null) {
                        for (SaleCollectItemProduct subItem : (List<SaleCollectItemProduct>) item.getSubItems()) {
                            if (subItem.getProductId().equals(knk.getId())) {
                                itemList.add(subItem);
                                itemKnkMap.put(subItem, knk);
                            }
                        }
                    }
                }
            }
        }
        if (itemList.size() == 0){
            NotificationUtils.showMessage(this, getString(R.string.msg_invalid_barcode), null, null);
        } else if (itemList.size() == 1){
            SaleCollectItemProduct item = itemList.get(0);
            String barcode = null;
            Knk selectedKnk = itemKnkMap.get(itemList.get(0));
            // The barcode comes from the helper's last lookup, not from mBarcode.
            if (mKnkBarcodeHelper != null){
                barcode = mKnkBarcodeHelper.getBarcode();
            }

            createItemQuantityDialog(item, selectedKnk, barcode);
        } else {
            createItemSelectionDialog(itemList, itemKnkMap);
        }
    }

    private void createItemQuantityDialog(SaleCollectItemProduct item, Knk mProductBarcodeInfo, String mBarcode){
        // Any open quantity dialog is dismissed first, so only one exists at a time. The current
        // pager page is passed along with the task and destination place ids.
        dismissDialog(mQuantityDialog);
        mQuantityDialog = new SaleCollectItemQuantityDialog(this, item, mBarcode, mSaleCollectTaskInfo.getId(), mSaleCollectTaskInfo.getDestWhpId(),
                getDialogType(), mProductBarcodeInfo, mViewPager.getCurrentItem());
        showDialog(mQuantityDialog);
    }

    /**
     * Uses this activity as listener with list type "selection_dialog", so taps in the dialog run
     * the same click handler as the main lists.
     */
    private void createItemSelectionDialog(List<SaleCollectItemProduct> itemList, HashMap<SaleCollectItemProduct, Knk> itemKnkMap){
        mItemSelectionDialog = new SelectionDialog(this, getString(R.string.title_choose_item),  GenericListAdapter.getListAdapter(this, itemList, "selection_dialog", R.layout.simple_header_item, this));
        // The map is kept as the dialog's tag so the tap handler can find the Knk for the chosen
        // item.
        mItemSelectionDialog.setTag(itemKnkMap);
        showDialog(mItemSelectionDialog);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, ACTION_INSERT_POSITION, Menu.NONE, R.string.title_insert_position);
        menu.add(Menu.NONE, ACTION_PRINT_DOCUMENTS, Menu.NONE, R.string.title_print_document);
        menu.add(Menu.NONE, ACTION_SETTINGS, Menu.NONE, R.string.menu_settings);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case ACTION_INSERT_POSITION: {
                // Kept in a field so onKnkListReceived can check whether it is visible and route
                // the next scan to position insertion.
                ActionListenerDialog insertPosActionDialog = new ActionListenerDialog(this, getString(R.string.title_insert_position), getString(R.string.hint_scan_item));
                mInsertPosListeningDialog = insertPosActionDialog;
                insertPosActionDialog.show();
                return true;
            }
            case ACTION_PRINT_DOCUMENTS: {
                // Opens printing for this task id with the "PVMSF" document code.
                showDialog(new PrintingDialog(this, null, mSaleCollectTaskInfo.getId(), null, "PVMSF"));
                return true;
            }
            case ACTION_SETTINGS: {
                Intent intent = new Intent(this, SettingsActivity.class);
                // Limits the settings screen to the sale-collect preference group, which includes
                // the default unit read in bindAdapterData.
                intent.putExtra("settings_type_keys", "pref_sale_collect_task_settings");
                startActivity(intent);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProductSelected(Product product) {
        // Called once ProductBarcodeHelper has loaded the product; any previous insert dialog is
        // closed before the new one for this task is shown.
        dismissDialog(mPositionInsertDialog);
        mPositionInsertDialog = new PositionInsertDialog(this, product, mSaleCollectTaskInfo.getId(), CategoryTypes.SaleCollectTasks, this);
        mPositionInsertDialog.show();
    }

    @Override
    public List<Status> getItemStatuses(String type) {
        // Only the "item_status_change" type receives the loaded statuses; any other type gets
        // null.
        if (type.equals("item_status_change")){
            return mItemStatuses;
        }
        return null;
    }

    @Override
    public void onKnkSelected(Knk knk, String barcode) {
        if (mProductBarcodeHelper == null){
            mProductBarcodeHelper = new ProductBarcodeHelper(this, this);
        }
        // The helper is created once on first use and reused for later lookups.
        mProductBarcodeHelper.getProductById(knk.getId());
    }

    @Override
    public void onDataChanged() {
        // Closes the status and split dialogs before the base class handles the change.
        dismissDialog(mStatusChangeDialog);
        dismissDialog(mSplitItemDialog);
        super.onDataChanged();
    }

    private void addStyle() {
        // Pages 0 to 2 use the primary colour and page 3 pastel orange. ViewUtils blends between
        // them by positionOffset while a swipe is in progress.
        final HashMap<Integer, Integer> colorMap = new HashMap<>();
        colorMap.put(0, R.color.color_primary);
        colorMap.put(1, R.color.color_primary);
        colorMap.put(2, R.color.color_primary);
        colorMap.put(3, R.color.color_pastel_orange);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // The same blended colour is applied to the toolbar, the task id text and the tab
                // bar, so all three change together.
                mToolbar.setBackgroundColor(ViewUtils.getBackgroundColor(SaleCollectTaskActivity.this, position, colorMap, positionOffset));
                mTxtTaskId.setBackgroundColor(ViewUtils.getBackgroundColor(SaleCollectTaskActivity.this, position, colorMap, positionOffset));
                mTabLayout.setBackgroundColor(ViewUtils.getBackgroundColor(SaleCollectTaskActivity.this, position, colorMap, positionOffset));

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

}
