/*
 * Runs the screen for a sale-collect task whose items are picked by stock lot. onDataReceived
 * parses the task JSON with Gson, links warehouse places, stock lots and lot movements to each
 * other and to the items, then fills an info view and three list tabs (collect, return,
 * collected). A scan goes through onReceiveBarcode to KnkBarcodeHelper and back to
 * onKnkListReceived. If the insert-position dialog is open, the result goes down the product path
 * (onKnkSelected, ProductBarcodeHelper, onProductSelected). Otherwise it is matched against the
 * items of the current tab and opens a quantity dialog or a selection dialog. The dialogs, the
 * stored barcode and the collected list are shared state between these callbacks.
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
import java.util.Map;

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
import lt.pelvenor.pickersim.dialogs.quantity.task.SaleCollectItemLotQuantityDialog;
import lt.pelvenor.pickersim.interfaces.KnkListListener;
import lt.pelvenor.pickersim.interfaces.KnkSelectionListener;
import lt.pelvenor.pickersim.interfaces.ProductSelectionListener;
import lt.pelvenor.pickersim.interfaces.StatusGetter;
import lt.pelvenor.pickersim.models.Knk;
import lt.pelvenor.pickersim.models.LotMovement;
import lt.pelvenor.pickersim.models.Product;
import lt.pelvenor.pickersim.models.Status;
import lt.pelvenor.pickersim.models.StockLot;
import lt.pelvenor.pickersim.models.Warehouse;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.WarehousePlaceTypeType;
import lt.pelvenor.pickersim.models.system.RenbevanException;
import lt.pelvenor.pickersim.models.tasks.SaleCollectTask;
import lt.pelvenor.pickersim.models.tasks.SaleCollectTask.SaleCollectItemLot;
import lt.pelvenor.pickersim.types.CategoryTypes;
import lt.pelvenor.pickersim.types.DialogType;
import lt.pelvenor.pickersim.types.KnkTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.ViewUtils;
import lt.pelvenor.pickersim.utils.helpers.KnkBarcodeHelper;
import lt.pelvenor.pickersim.utils.helpers.ProductBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

public class SaleCollectTaskForLotsActivity
        extends BaseTaskActivity
        implements KnkListListener, KnkSelectionListener, StatusGetter, ProductSelectionListener {

    /**
     * Menu ids are offset from Menu.FIRST; onCreateOptionsMenu adds them and onOptionsItemSelected
     * dispatches on them.
     */
    private final static int
            ACTION_INSERT_POSITION = Menu.FIRST + 6,
            ACTION_SETTINGS = Menu.FIRST + 7,
            ACTION_PRINT_DOCUMENTS = Menu.FIRST + 8;
    /**
     * Created lazily on the first scan in onReceiveBarcode and reused afterwards;
     * handleItemQuantityDialog also reads its last barcode.
     */
    KnkBarcodeHelper mKnkBarcodeHelper;
    ProductBarcodeHelper mProductBarcodeHelper;
    StatusChangeDialog mStatusChangeDialog;
    private SaleCollectTask<SaleCollectItemLot> mSaleCollectTaskInfo;
    private ActionListenerDialog mInsertPosListeningDialog;
    private PositionInsertDialog mPositionInsertDialog;
    private SelectionDialog mItemSelectionDialog;
    private SaleCollectItemLotQuantityDialog mQuantityDialog;
    /**
     * Each movement is linked to its stock lot in onDataReceived. The list feeds both the
     * aggregated collected tab and the per-lot stock rows of the return tab.
     */
    private List<LotMovement> mLotMovements;
    /**
     * Rebuilt on every setListData call as one clone per lot and item pair;
     * handleItemQuantityDialog searches it instead of the task items while tab 3 is shown.
     */
    private List<SaleCollectItemLot> mItemsCollected;
    /**
     * Stays as it was when the response has a null "InfoStatuses", so it can be null before the
     * first such response.
     */
    private List<Status> mItemStatuses;
    /**
     * The last scanned barcode. If the insert-position dialog is still showing when new data
     * arrives, onDataReceived replays it; an empty value means there is nothing to replay.
     */
    String mBarcode = "";//used when inserting position

    @Override
    protected void setTaskType() {
        mCategoryType = CategoryTypes.SaleCollectTasks;
    }

    @Override
    protected View.OnClickListener getTaskStateChangeListener() {
        // One button serves both states: before start it starts the task, after start it opens the
        // state-change dialog for this task id.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsTaskStarted) {
                    createTaskStateChangeDialog(mSaleCollectTaskInfo.getId());
                } else {
                    initTask();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches the page listener that recolors the toolbar, task id and tabs per tab.
        addStyle();
    }

    @Override
    public void onDataReceived(JSONObject result) {
        try {
            // A missing or null "Order" is turned into an exception, so it is reported through the
            // catch block below like any parse error.
            if (result.isNull("Order"))
                throw new RenbevanException(getString(R.string.msg_error_getting_task_data));

            Gson gson = new Gson();
            mSaleCollectTaskInfo = gson.fromJson(result.getString("Order"), new TypeToken<SaleCollectTask<SaleCollectItemLot>>() {
            }.getType());
            // Counts top-level items plus their sub-items. For example, two items with 3 and 0
            // sub-items give 5.
            int itemCount = 0;

            if(mSaleCollectTaskInfo.getItems() != null) {
                for (SaleCollectItemLot item : mSaleCollectTaskInfo.getItems()) {
                    itemCount++;//set item count
                    if (item.getSubItems() != null)
                        itemCount += item.getSubItems().size();
                }
            }
            mSaleCollectTaskInfo.setItemCount(itemCount);

            // org.json getString throws when a key is absent, which lands in the catch below. A
            // JSON null comes back as the text "null", which Gson parses to null, hence the null
            // checks that follow.
            List<WarehousePlace> warehousePlaces = gson.fromJson(result.getString("Whps"), new TypeToken<List<WarehousePlace>>() {}.getType());
            List<WarehousePlaceTypeType> warehousePlaceTypeTypes = gson.fromJson(result.getString("WhpTTs"), new TypeToken<List<WarehousePlaceTypeType>>() {}.getType());
            List<Warehouse> warehouses = gson.fromJson(result.getString("Whs"), new TypeToken<List<Warehouse>>() {}.getType());
            List<StockLot> itemStockLots = gson.fromJson(result.getString("LotStockInWhps"), new TypeToken<List<StockLot>>() {}.getType());
            mLotMovements = gson.fromJson(result.getString("LotMovement"), new TypeToken<List<LotMovement>>() {}.getType());
            if (!result.isNull("InfoStatuses"))
                mItemStatuses = gson.fromJson(result.getString("InfoStatuses"), new TypeToken<List<Status>>() {}.getType());

            // Links outward step by step: places get warehouses and place types, stock lots get
            // places and warehouses, movements get stock lots, and items get stocks and statuses.
            if (warehousePlaces != null) {
                for (WarehousePlace warehousePlace : warehousePlaces) {
                    warehousePlace.setWarehouse(warehouses);
                    warehousePlace.setWhpTT(warehousePlaceTypeTypes);
                }
            }

            if (itemStockLots != null) {
                for (StockLot stockLot : itemStockLots) {
                    stockLot.setWarehousePlace(warehousePlaces);
                    stockLot.setWarehouse(warehouses);
                }
            }

            if(mLotMovements != null){
                for (LotMovement lotMovement : mLotMovements){
                    lotMovement.setWhlLot(itemStockLots);
                }
            }

            if (mSaleCollectTaskInfo != null && mSaleCollectTaskInfo.getItems() != null) {
                for (SaleCollectItemLot item : mSaleCollectTaskInfo.getItems()) {
                    item.setItemAndSubItemStocks(itemStockLots);
                    item.setItemStatus(mItemStatuses);
                }
            }

            // After a reload triggered from the insert-position flow, the stored barcode is
            // resolved again and both insert dialogs are closed.
            if(mPositionInsertDialog != null && mPositionInsertDialog.isShowing() && !mBarcode.isEmpty()){
                onReceiveBarcode(mBarcode);
                dismissDialog(mInsertPosListeningDialog);
                dismissDialog(mPositionInsertDialog);
            }

            checkInfoFragmentStatus(mSaleCollectTaskInfo);
        } catch (Exception e) {
            // Any failure, including missing keys and JSON errors, marks the load as failed and
            // shows the exception message.
            handleError(true);
            NotificationUtils.notificationError(this, e.getMessage());
        }
    }

    @Override
    public void checkInfoFragmentStatus(Object item) throws Exception {
        // The base class always receives the task itself, while the passed item is only used to
        // build the info card; setListData then rebuilds the tabs.
        super.checkInfoFragmentStatus(mSaleCollectTaskInfo);
        BasicViewHolder holder = BasicViewHolder.getBasicListItemViewHolder(this, null);
        holder.setViewData(this, item, ViewDataType.ForInfo);
        setInfoFragmentView(holder.cvItem);
        setListData();
    }

    /**
     * Splits the task items into the collect and return lists and rebuilds the collected list from
     * lot movements, then registers all three as tabs.
     */
    private void setListData() {
        //DocItems
        List<SaleCollectItemLot> itemList = mSaleCollectTaskInfo != null ? mSaleCollectTaskInfo.getItems() : null;
        List<SaleCollectItemLot> itemsToCollect = new ArrayList<>();
        List<SaleCollectItemLot> itemsToReturn = new ArrayList<>();
        this.mItemsCollected = new ArrayList<>();

        if (itemList != null) {
            for (SaleCollectItemLot item : itemList) {
                // && binds tighter than ||. An item qualifies if it has quantity to do and is not
                // completed, or if it is inserted, has quantity 0 and is not completed. Sub-items
                // below only use the first rule.
                if (item.getQuantityTodo() > 0 && !item.isCompleted() || (item.getQuantity() == 0 && !item.isCompleted() && item.isInserted())) {
                    itemsToCollect.add(item);
                }

                if (item.getQuantityReturn() > 0)
                    itemsToReturn.add(item);

                if (item.getSubItems() != null) {
                    for (SaleCollectItemLot subItem : (List<SaleCollectItemLot>) item.getSubItems()) {
                        if (subItem.getQuantityTodo() > 0 && !subItem.isCompleted())
                            itemsToCollect.add(subItem);

                        if (subItem.getQuantityReturn() > 0)
                            itemsToReturn.add(subItem);
                    }
                }
            }
        }

        //Collected
        HashMap<String, SaleCollectItemLot> itemHashMap = new HashMap<>();

        if (mLotMovements != null && itemList != null) {
            for (LotMovement lotMovement : mLotMovements) {
                for (SaleCollectItemLot item : itemList) {
                    if (item.getId().equals(lotMovement.getItemId())) {
                        String key = lotMovement.getWhlLotId() + "|" + lotMovement.getItemId();
                        SaleCollectItemLot itemSingleton = itemHashMap.get(key);
                        if (itemSingleton == null) {
                            itemHashMap.put(key, cloneItem(item, lotMovement));
                        } else {
                            itemSingleton.addSumQuantity(lotMovement.getQuantity());
                        }
                    }

                    if (item.getSubItems() != null) {
                        for (SaleCollectItemLot subItem : (List<SaleCollectItemLot>) item.getSubItems()) {
                            if (subItem.getId().equals(lotMovement.getItemId())) {
                                String key = lotMovement.getWhlLotId() + "|" + lotMovement.getItemId();
                                SaleCollectItemLot subItemSingleton = itemHashMap.get(key);
                                if (subItemSingleton == null) {
                                    itemHashMap.put(key, cloneItem(subItem, lotMovement));
                                } else {
                                    subItemSingleton.addSumQuantity(lotMovement.getQuantity());
                                }
                            }
                        }
                    }
                }
            }
        }

        // HashMap iteration order is unspecified, so the collected list is sorted afterwards like
        // the other two.
        for (Map.Entry<String, SaleCollectItemLot> entry : itemHashMap.entrySet()) {
            mItemsCollected.add(entry.getValue());
        }
        Collections.sort(itemsToCollect);
        Collections.sort(itemsToReturn);
        Collections.sort(mItemsCollected);

        // Call order fixes the tab indices: collect 1, return 2, collected 3, after the info tab
        // at 0. The tab switches in handleItemQuantityDialog, createItemQuantityDialog and
        // createItemSelectionDialog depend on this order.
        addListFragment(getString(R.string.title_tq_collect), getString(R.string.hint_scan_item), itemsToCollect, R.layout.simple_header_item);
        addListFragment(getString(R.string.title_tq_return), null, itemsToReturn, R.layout.simple_header_item);
        addListFragment(getString(R.string.title_tq_collected), getString(R.string.hint_sale_collect_collected), mItemsCollected, R.layout.simple_header_item);
    }

    /**
     * Each collected row stands for one lot: it is a copy of the item carrying that lot and the
     * quantity of the movement that created it.
     */
    private SaleCollectItemLot cloneItem(SaleCollectItemLot item, LotMovement lotMovement) {
        SaleCollectItemLot copiedItem = item.makeCopy();
        copiedItem.setQuantity(lotMovement.getQuantity());
        copiedItem.setWhlProductLot(lotMovement.getWhlLot());
        return copiedItem;
    }

    /**
     * Binds rows both in the tab lists and in the selection dialog, because
     * createItemSelectionDialog passes this activity as the binder. Both therefore share these
     * click handlers.
     */
    @Override
    public <T> void bindAdapterData(String hint, RecyclerView.ViewHolder holder, T viewDataObject) {
        BasicViewHolder itemHolder = (BasicViewHolder) holder;
        final SaleCollectItemLot item = (SaleCollectItemLot) viewDataObject;
        String defaultUnitType = Utils.getStringPref(this, "pref_sale_collect_task_default_uom");
        // An unset preference or "Default" becomes null, which leaves the unit choice to the view
        // holder.
        defaultUnitType = defaultUnitType == null || defaultUnitType.equals("Default") ? null : defaultUnitType;
        itemHolder.setUomType(defaultUnitType);

        // Set quantity type
        itemHolder.setQuantityType(hint, item.getQuantityMandatory() > 0 ? getString(R.string.title_tq_mandatory) : null);
        itemHolder.setViewDataWithHighlight(this, item, ViewDataType.ForList, item.isSubItem());

        itemHolder.cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until the task has been started.
                if(!mIsTaskStarted)
                    return;
                // Scan-only items can only be opened by tap from the selection dialog, which
                // appears after a scan matched several items. The Knk for the tapped item comes
                // from the map stored as that dialog's tag.
                if (!item.isScanOnly() || isVisibleDialog(mItemSelectionDialog)) {
                    Knk knk = null;
                    if (mItemSelectionDialog != null) {
                        knk = ((HashMap<SaleCollectItemLot, Knk>) mItemSelectionDialog.getTag()).get(item);
                        dismissDialog(mItemSelectionDialog);
                    }
                    // A tap passes no barcode and uses the item's own lot, if it has one, as the
                    // lot filter.
                    createItemQuantityDialog(item, knk, null, item.getWhlProductLot() != null ? item.getWhlProductLot().getId() : null);
                } else {
                    NotificationUtils.showMessage(SaleCollectTaskForLotsActivity.this, getString(R.string.msg_scan_required), null, null);
                }
            }
        });

        itemHolder.cvItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Whatever option is picked, a status-change dialog opens for this task and item.
                new RenbevanActionSelectionDialog(SaleCollectTaskForLotsActivity.this, new RenbevanActionSelectionDialog.IRenbevanQuickSelectionListener() {
                    @Override
                    public void onItemSelected(int position) {
                        mStatusChangeDialog = new StatusChangeDialog(SaleCollectTaskForLotsActivity.this, mSaleCollectTaskInfo.getId(), item.getId(), SaleCollectTaskForLotsActivity.this);
                        showDialog(mStatusChangeDialog);
                    }
                }, R.string.title_change_status);
                // Returning true consumes the long press, so the tap handler does not also fire.
                return true;
            }
        });
    }

    @Override
    public void onReceiveBarcode(final String barcode) {
        mBarcode = barcode;
        // A visible quantity dialog of type PROGRESS_OUT takes the scan itself. Otherwise any
        // quantity dialog is closed and the barcode is resolved into Knk entries, which arrive in
        // onKnkListReceived.
        if (isVisibleDialog(mQuantityDialog) && mQuantityDialog.getDialogType().equals(DialogType.PROGRESS_OUT))
            mQuantityDialog.onReceiveBarcode(barcode);
        else {
            dismissDialog(mQuantityDialog);
            if (mKnkBarcodeHelper == null)
                mKnkBarcodeHelper = new KnkBarcodeHelper(this, null, this);
            mKnkBarcodeHelper.getKnksByBarcode(barcode);
        }
    }

    @Override
    public void onKnkListReceived(List<Knk> knkList) {
        // While the insert-position listening dialog is showing, scans go to the insert flow
        // instead of item matching.
        if (mInsertPosListeningDialog != null && mInsertPosListeningDialog.isShowing()) {
            handlePositionInsert(knkList);
        } else {
            handleItemQuantityDialog(knkList);
        }
    }

    /**
     * Keeps only product entries: none shows an invalid-barcode message, several open a chooser
     * whose pick comes back through onKnkSelected, and exactly one goes there directly.
     */
    private void handlePositionInsert(List<Knk> knkList) {
        dismissDialog(mPositionInsertDialog);
        List<Knk> productKnks = Utils.getProductKnks(knkList);

        if (productKnks.size() == 0)
            NotificationUtils.showMessage(SaleCollectTaskForLotsActivity.this, getString(R.string.msg_invalid_barcode), null, null);
        else if (productKnks.size() > 1) {
            KnkBarcodeHelper.showKnkSelectionDialog(this, productKnks, this, "");
        }else {
            onKnkSelected(productKnks.get(0), "");
        }
    }

    private void handleItemQuantityDialog(List<Knk> knkList) {
        if (mSaleCollectTaskInfo == null)
            return;

        HashMap<SaleCollectItemLot, Knk> knkHashMap = new HashMap<>();
        List<SaleCollectItemLot> suitableItems = new ArrayList<>();
        // On the collected tab the per-lot clones are matched, so the match already carries its
        // lot; other tabs match the original items.
        List<SaleCollectItemLot> itemList = mViewPager.getCurrentItem() == 3 ? mItemsCollected : mSaleCollectTaskInfo.getItems();
        String whlProductId = null;

        if (itemList != null && knkList != null) {
            for (Knk knk : knkList) {
                // Product entries match items and sub-items by product id. A WhlLot entry records
                // the scanned lot, and if there are several, the last one wins.
                if (knk.getKnk().equals(KnkTypes.Product.name())) {
                    for (SaleCollectItemLot item : itemList) {
                        if (item.getProductId().equals(knk.getId())) {
                            suitableItems.add(item);
                            knkHashMap.put(item, knk);
                        }

                        if (item.getSubItems() != null) {
                            for (SaleCollectItemLot subItem : (List<SaleCollectItemLot>) item.getSubItems()) {
                                if (subItem.getProductId().equals(knk.getId())) {
                                    suitableItems.add(subItem);
                                    knkHashMap.put(subItem, knk);
                                }
                            }
                        }
                    }
                }
                if (knk.getKnk().equals(KnkTypes.WhlLot.name()))
                    whlProductId = knk.getId();
            }
        }
        // Check for tab position
        int tabPosition = mViewPager.getCurrentItem();

        // Filters the matches by the open tab. On tab 0 no case applies, so every scan there ends
        // in the invalid-barcode message.
        List<SaleCollectItemLot> reducedItemList = new ArrayList<>();
        for (SaleCollectItemLot item : suitableItems) {
            // 0 - Inform
            // 1 - Collect
            // 2 - Return
            // 3 - Collected

            switch (tabPosition) {
                //Collect tab
                case 1:
                    if (item.getQuantityTodo() > 0 && !item.isCompleted() || (item.getQuantity() == 0 && !item.isCompleted() && item.isInserted())) {
                        // Items bound to a lot are accepted only when the scan named that same
                        // lot; items without a lot are accepted regardless of any scanned lot.
                        if (item.hasWhlProductLot()) {
                            if(whlProductId != null && item.getWhlProductLot().getId().equals(whlProductId))
                                reducedItemList.add(item);
                        } else if (!item.hasWhlProductLot()) {
                            reducedItemList.add(item);
                        }
                    }
                    break;

                //Return tab
                case 2:
                    if (item.getQuantityReturn() > 0) {
                        reducedItemList.add(item);
                    }
                    break;
                //Collected tab
                case 3:
                    // A collected row needs a positive summed quantity and a lot equal to the
                    // scanned one, so a product-only scan never matches on this tab.
                    if (item.getSumQuantity() > 0 && item.getWhlProductLot() != null)
                        if (whlProductId != null && item.getWhlProductLot().getId().equals(whlProductId)) {
                            reducedItemList.add(item);
                        }
                    break;
            }
        }

        // No match shows a message, one match opens the quantity dialog directly, and several let
        // the user pick one in a selection dialog.
        if (reducedItemList.size() == 0) {
            NotificationUtils.showMessage(SaleCollectTaskForLotsActivity.this, getString(R.string.msg_invalid_barcode), null, null);
        } else if (reducedItemList.size() == 1) {
            SaleCollectItemLot item = reducedItemList.get(0);
            Knk knk = knkHashMap.get(reducedItemList.get(0));
            createItemQuantityDialog(item, knk, mKnkBarcodeHelper != null ? mKnkBarcodeHelper.getBarcode() : null, whlProductId);
        } else
            createItemSelectionDialog(reducedItemList, knkHashMap);
    }

    /**
     * Builds the stock rows the quantity dialog offers, which depend on the open tab. Tab 0 leaves
     * the list empty.
     */
    private void createItemQuantityDialog(SaleCollectItemLot item, Knk knk, String barcode, String whlProductLotId) {
        dismissDialog(mQuantityDialog);
        List<StockLot> stockLots = new ArrayList<>();
        int currentItem = mViewPager.getCurrentItem();
        String whlLotId = whlProductLotId;

        // 0 - Inform
        // 1 - Collect
        // 2 - Return
        // 3 - Collected

        switch (currentItem) {
            case 1:
                // A lot-bound item only offers stock of its own lot; otherwise all of the item's
                // stocks are offered.
                if (item.hasWhlProductLot()) {
                    if (item.getItemStocks() != null) {
                        for (StockLot stockLot : (List<StockLot>) item.getItemStocks())
                            if (stockLot.getWhlProductLot() != null && stockLot.getWhlProductLot().getId().equals(item.getWhlProductLot().getId()))
                                stockLots.add(stockLot);
                    }
                } else if (!item.hasWhlProductLot()) {
                    // This hands over the item's own stock list rather than a copy, and it may be
                    // null.
                    stockLots = item.getItemStocks();
                }
                break;
            case 2:
                // On the return tab each movement of this item becomes one stock row of its moved
                // quantity and lot, so returns are offered lot by lot.
                if (mLotMovements != null) {
                    for (LotMovement lotMovement : mLotMovements)
                        if (lotMovement.getItemId().equals(item.getId()))
                            stockLots.add(new StockLot(null, lotMovement.getQuantity(), item.getUom(), lotMovement.getWhlLot()));
                }
                break;
            case 3:
                // On the collected tab the row's own lot overrides the passed lot id, and the
                // single stock row carries the summed quantity.
                whlLotId = item.getWhlProductLot() != null ? item.getWhlProductLot().getId() : null;
                stockLots.add(new StockLot(null, item.getSumQuantity(), item.getUom(), item.getWhlProductLot()));
                break;
        }
        // The current tab index is passed so the dialog can tell which of the three flows it
        // serves.
        mQuantityDialog = new SaleCollectItemLotQuantityDialog(this, item, barcode, mSaleCollectTaskInfo.getId(), mSaleCollectTaskInfo.getDestWhpId(), getDialogType(), knk, stockLots, whlLotId, mViewPager.getCurrentItem());

        showDialog(mQuantityDialog);
    }

    /**
     * The title follows the open tab and stays empty on tab 0. The Knk map is kept as the dialog's
     * tag so the row click handler can look up the Knk for the chosen item.
     */
    private void createItemSelectionDialog(List<SaleCollectItemLot> itemList, HashMap knkHashMap) {
        String title = "";
        switch (mViewPager.getCurrentItem()) {
            case 1:
                title = getString(R.string.title_tq_collect);
                break;
            case 2:
                title = getString(R.string.title_tq_return);
                break;
            case 3:
                title = getString(R.string.title_tq_collected);
                break;
        }

        mItemSelectionDialog = new SelectionDialog(this,
                getString(R.string.title_choose_item),
                GenericListAdapter.getListAdapter(this, itemList, title, R.layout.simple_header_item, this));
        mItemSelectionDialog.setTag(knkHashMap);
        showDialog(mItemSelectionDialog);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, ACTION_INSERT_POSITION, 0, R.string.title_insert_position);
        menu.add(0, ACTION_PRINT_DOCUMENTS, 0, R.string.title_print_document);
        menu.add(0, ACTION_SETTINGS, 0, R.string.menu_settings);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case ACTION_SETTINGS:
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.putExtra("settings_type_keys", "pref_sale_collect_task_settings");
                startActivity(intent);
                return true;
            case ACTION_INSERT_POSITION:
                // While this dialog is showing, onKnkListReceived routes scans to
                // handlePositionInsert.
                mInsertPosListeningDialog = new ActionListenerDialog(this, getString(R.string.title_insert_position), getString(R.string.hint_scan_item));
                mInsertPosListeningDialog.show();
                return true;
            case ACTION_PRINT_DOCUMENTS:
                // Opens printing for the current task id.
                showDialog(new PrintingDialog(this, null, mSaleCollectTaskInfo.getId(), null, "PVMSF"));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Last step of the insert flow: any previous insert dialog is replaced by one for the chosen
     * product on this task.
     */
    @Override
    public void onProductSelected(Product product) {
        dismissDialog(mPositionInsertDialog);
        mPositionInsertDialog = new PositionInsertDialog(this, product, mSaleCollectTaskInfo.getId(), CategoryTypes.SaleCollectTasks, this);
        mPositionInsertDialog.show();
    }

    @Override
    public List<Status> getItemStatuses(String tag) {
        // Statuses are only given out for the "item_status_change" tag; any other tag gets null.
        return tag.equals("item_status_change") ? mItemStatuses : null;
    }

    @Override
    public void onKnkSelected(Knk knk, String tag) {
        // Created once and reused; its product lookup answers through onProductSelected.
        if (mProductBarcodeHelper == null)
            mProductBarcodeHelper = new ProductBarcodeHelper(this, this);
        mProductBarcodeHelper.getProductById(knk.getId());
    }

    @Override
    public void onDataChanged() {
        // The status dialog is closed before the base class refreshes the data.
        dismissDialog(mStatusChangeDialog);
        super.onDataChanged();
    }

    /**
     * Maps each tab index to a color: tabs 0 to 2 use the primary color and tab 3 (collected) uses
     * pastel orange.
     */
    private void addStyle(){
        final HashMap<Integer, Integer> colorMap = new HashMap<>();

        colorMap.put(0, R.color.color_primary);
        colorMap.put(1, R.color.color_primary);
        colorMap.put(2, R.color.color_primary);
        colorMap.put(3, R.color.color_pastel_orange);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // The color is computed from the page index and the scroll offset, and the same
                // value is applied to the toolbar, the task id and the tab strip.
                mToolbar.setBackgroundColor(ViewUtils.getBackgroundColor(SaleCollectTaskForLotsActivity.this, i, colorMap, v));
                mTxtTaskId.setBackgroundColor(ViewUtils.getBackgroundColor(SaleCollectTaskForLotsActivity.this, i, colorMap, v));
                mTabLayout.setBackgroundColor(ViewUtils.getBackgroundColor(SaleCollectTaskForLotsActivity.this, i, colorMap, v));
            }

            @Override
            public void onPageSelected(int i) {}

            @Override
            public void onPageScrollStateChanged(int i) {}
        });
    }
}
