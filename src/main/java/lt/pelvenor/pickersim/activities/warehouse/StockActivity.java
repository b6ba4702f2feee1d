/*
 * Shows one warehouse place, named by the "warehouse_place_id" intent extra, with its own stock
 * and its child places in an info tab and three list tabs. onResume first turns the id into a
 * WarehousePlace and only then calls getAllData. getAllData splits the stock rows into product and
 * lot lists for this place and into a per-child map, and sums quantities into the place objects.
 * Barcodes and list clicks are routed by the scan mode read once in onCreate: assigning a default
 * place, quick stock taking on lots, or moving to another place. Each server change ends in
 * onDataChanged, which reloads everything.
 */
package lt.pelvenor.pickersim.activities.warehouse;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lt.renbevan.dagoscorelib.dialogs.RenbevanBarcodeInputDraggableDialog;
import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.base.BaseTabbedActivity;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.dialogs.ProductActionDialog;
import lt.pelvenor.pickersim.dialogs.SelectionDialog;
import lt.pelvenor.pickersim.dialogs.quantity.other.StockTakingQuantityDialog;
import lt.pelvenor.pickersim.fragments.SimpleInfoFragment;
import lt.pelvenor.pickersim.fragments.SimpleListFragment;
import lt.pelvenor.pickersim.interfaces.BarcodeListener;
import lt.pelvenor.pickersim.interfaces.DataBindListener;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.interfaces.IRenbevanErrorListener;
import lt.pelvenor.pickersim.interfaces.ProductSelectionListener;
import lt.pelvenor.pickersim.interfaces.WhpSelectionListener;
import lt.pelvenor.pickersim.models.Product;
import lt.pelvenor.pickersim.models.StockInWhp;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.helpers.ProductBarcodeHelper;
import lt.pelvenor.pickersim.utils.helpers.StockInWhpHelper;
import lt.pelvenor.pickersim.utils.helpers.WhpBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

/**
 * Shows current warehouse place and all stocks that are located on it and on it child whp's
 */

public class StockActivity extends BaseTabbedActivity implements BarcodeListener, DataChangedListener, DataBindListener,
        ProductSelectionListener, WhpSelectionListener {

    private WarehousePlace mWarehousePlace;
    private String mWhpId;
    /**
     * Stays null until the first load finishes; setInfoFragmentData treats null the same as false.
     */
    private Boolean mNeedsStockTaking = null;
    private GenericListAdapter<StockInWhp> mProductStockListAdapter;
    private GenericListAdapter<StockInWhp> mLotStockListAdapter;
    private GenericListAdapter<WarehousePlace> mChildWhpListAdapter;
    /**
     * Rebuilt on every load and keyed by the child place objects from that load;
     * showStockListDialog looks up the object bound to the tapped child row.
     */
    private HashMap<WarehousePlace, List<StockInWhp>> mChildWhpsStockMap;
    /**
     * Both dialogs are kept in fields so handleDialogs can close them before another dialog opens.
     */
    private SelectionDialog mStockSelectionDialog, mStockListDialog;
    private ProductActionDialog mProductActionDialog;
    private StockTakingQuantityDialog mStockTakingQuantityDialog;
    private ProductBarcodeHelper mProductBarcodeHelper;
    private WhpBarcodeHelper mWhpBarcodeHelper;
    /**
     * Holds one of the mode title strings and is compared against them with equals; any other
     * value means no action is set.
     */
    private String mScanType;

    @Override
    protected void setTitle() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.tab_place));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each helper gets this activity twice. The activity implements ProductSelectionListener
        // and WhpSelectionListener, so lookups lead into onProductSelected and onWhpSelected
        // below.
        mProductBarcodeHelper = new ProductBarcodeHelper(this, this);
        mWhpBarcodeHelper = new WhpBarcodeHelper(this, this);

        // Read only here, so a changed mode takes effect only when the activity is created again.
        mScanType = Utils.getStockActivityScanType(this);
        // Without extras mWhpId stays null, and onResume then reports an error instead of loading.
        if(getIntent().getExtras() != null)
            mWhpId = getIntent().getExtras().getString("warehouse_place_id");

        // Picks the header hint for the mode. Assign mode joins two hints, and an unknown mode
        // gets the same "action not set" text that onReceiveBarcode shows.
        String msgHint = mScanType.equals(getString(R.string.title_assign_whp)) ?
                getString(R.string.hint_scan_product_to_set_default_whp) + getString(R.string.hint_on_long_press_remove_def_whp) :
                mScanType.equals(getString(R.string.title_stock_taking)) ?
                        getString(R.string.hint_lot_to_quick_stock_take) :
                        mScanType.equals(getString(R.string.title_find_whp)) ? getString(R.string.hint_scan_whp_to_find_new_whp) :
                                getString(R.string.msg_stock_module_action_not_set);

        BasicViewHolder.addHintItem(mHeaderContainer, this, msgHint);
        // Must run before onResume, because getAllData writes into the adapters created here.
        initFragments();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An invalid id ends in handleError(true), and no request is made.
        if (!Utils.isValidId(mWhpId))
            handleError(true);
        else if (mWarehousePlace == null) {
            // A separate helper with its own listener is used, so this lookup calls getAllData
            // instead of the activity's onWhpSelected, which would restart the screen.
            WhpBarcodeHelper whpHelper = new WhpBarcodeHelper(this, new WhpSelectionListener() {
                @Override
                public void onWhpSelected(WarehousePlace warehousePlace) {
                    mWarehousePlace = warehousePlace;
                    getAllData();
                }
            });
            // A failed lookup is handled the same way as an invalid id.
            whpHelper.setErrorListener(new IRenbevanErrorListener() {
                @Override
                public void onError() {
                    handleError(true);
                }
            });
            whpHelper.getWhpById(mWhpId);
        } else {
            getAllData();
        }
    }

    /**
     * The callback dereferences mWarehousePlace, so this must only run once the place has been
     * loaded.
     */
    private void getAllData() {
        StockInWhpHelper.getAllData(this, mWhpId, new StockInWhpHelper.AllStockDataListener() {
            @Override
            public void onAllDataReceived(List<StockInWhp> stocks, List<WarehousePlace> childWarehousePlaces, Boolean needsStockTaking) {
                List<StockInWhp> stockInThisWhpProducts = new ArrayList<>();
                List<StockInWhp> stockInThisWhpLots = new ArrayList<>();
                mChildWhpsStockMap = new HashMap<>();

                // The total is cleared first so repeated reloads do not add onto the previous sum.
                mWarehousePlace.resetStockQuantity();

                if (stocks != null) {
                    for (StockInWhp stock : stocks) {
                        // Rows without a valid place id are dropped completely; they appear in no
                        // list and no total.
                        if (!Utils.isValidId(stock.getWhpId())) {
                            continue;
                        }
                        // Example: rows A (this place, product, 5), B (this place, lot, 3) and C
                        // (child X, 2) give product list [A], lot list [B], a place total of 8, X
                        // mapped to [C] and X's total 2.
                        if (stock.getWhpId().equals(mWarehousePlace.getId())) {
                            if (stock.isProductStock())
                                stockInThisWhpProducts.add(stock);
                            else
                                stockInThisWhpLots.add(stock);

                            mWarehousePlace.addStockQuantity(stock.getQuantity());
                        } else if (childWarehousePlaces != null) {
                            for (WarehousePlace whp : childWarehousePlaces) {
                                if (stock.getWhpId().equals(whp.getId())) {
                                    List<StockInWhp> whpStockList = mChildWhpsStockMap.get(whp);
                                    if (whpStockList == null) {
                                        whpStockList = new ArrayList<>();
                                        mChildWhpsStockMap.put(whp, whpStockList);
                                    }
                                    whpStockList.add(stock);
                                    whp.addStockQuantity(stock.getQuantity());
                                }
                            }
                        }
                    }
                }

                // Each adapter's items are replaced wholesale with this load's lists.
                mProductStockListAdapter.setItems(stockInThisWhpProducts);
                mLotStockListAdapter.setItems(stockInThisWhpLots);
                mChildWhpListAdapter.setItems(childWarehousePlaces);
                mNeedsStockTaking = needsStockTaking;
                // Called after mNeedsStockTaking is set, because the info view reads it.
                setInfoFragmentData();
            }
        });
    }

    @Override
    public void onDataChanged() {
        getAllData();
    }

    public void initFragments() {
        // An info fragment already registered under this title is reused rather than added again.
        SimpleInfoFragment infoFragment = (SimpleInfoFragment) mFragments.get(getString(R.string.title_info));
        if (infoFragment == null) {
            infoFragment = new SimpleInfoFragment();
            addFragment(getString(R.string.title_info), infoFragment);
        }
        // The title doubles as the list tag that bindAdapterData uses to tell the lists apart, and
        // the activity is the bind listener.
        mChildWhpListAdapter = GenericListAdapter.getListAdapter(this, new ArrayList<>(), getString(R.string.title_warehouse_places), R.layout.simple_header_item, this);
        initListFragment(getString(R.string.title_warehouse_places), mChildWhpListAdapter);

        mProductStockListAdapter = GenericListAdapter.getListAdapter(this, new ArrayList<>(), getString(R.string.title_product_stocks), R.layout.simple_header_item, this);
        initListFragment(getString(R.string.title_product_stocks), mProductStockListAdapter);

        mLotStockListAdapter = GenericListAdapter.getListAdapter(this, new ArrayList<>(), getString(R.string.title_lot_stocks), R.layout.simple_header_item, this);
        initListFragment(getString(R.string.title_lot_stocks), mLotStockListAdapter);
    }

    /**
     * Builds a fresh info card on every call and hands it to the info fragment. The stock-taking
     * status line is appended to the card's bottom info list.
     */
    void setInfoFragmentData() {
        SimpleInfoFragment infoFragment = (SimpleInfoFragment) mFragments.get(getString(R.string.title_info));

        BasicViewHolder mInfoViewHolder = BasicViewHolder.getBasicListItemViewHolder(this, null);
        mInfoViewHolder.setViewData(this, mWarehousePlace, ViewDataType.ForStockActivity);
        infoFragment.setInfoView(mInfoViewHolder.cvItem);
        infoFragment.onDataChanged();
        LinearLayout llInfos = mInfoViewHolder.llBottomInfoList;

        llInfos.addView(BasicViewHolder.createInfoView(this, mInfoViewHolder.llBottomInfoList,
                getString((mNeedsStockTaking != null && mNeedsStockTaking) ? R.string.msg_needs_stocktaking : R.string.msg_not_need_stocktaking)));
    }

    /**
     * Fragments are keyed by title, and the adapter is attached only when the fragment is created
     * here.
     */
    void initListFragment(String title, GenericListAdapter adapter) {
        SimpleListFragment fragment = (SimpleListFragment) mFragments.get(title);
        if (fragment == null) {
            fragment = new SimpleListFragment();
            fragment.setListAdapter(adapter);
            addFragment(title, fragment);
        }
    }

    /**
     * Serves every adapter built with this activity, including dialog lists. A row in the stock
     * selection dialog carries the lot-stocks tag, so tapping it opens stock taking. A row in the
     * child stock dialog carries the "stocks" tag, so tapping it only closes dialogs.
     */
    @Override
    public <T> void bindAdapterData(String listTag, RecyclerView.ViewHolder holder, T data) {
        BasicViewHolder mHolder = (BasicViewHolder) holder;
        // Child place rows use the stock-activity layout data and open that place's stock list.
        if (listTag.equals(getString(R.string.title_warehouse_places))) {
            mHolder.setViewData(this, data, ViewDataType.ForStockActivity);
            mHolder.cvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStockListDialog((WarehousePlace) data);
                }
            });
        } else {
            mHolder.setViewData(this, data, ViewDataType.ForList);
            mHolder.cvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs before any action, so the dialog a row was picked from closes first.
                    handleDialogs();
                    // In assign mode a product row goes through the same barcode lookup as a scan,
                    // which ends in the place assignment dialog.
                    if (listTag.equals(getString(R.string.title_product_stocks)) && mScanType.equals(getString(R.string.title_assign_whp)))
                        mProductBarcodeHelper.getProductByBarcode(((StockInWhp) data).getBarcode());
                    else if (listTag.equals(getString(R.string.title_lot_stocks)) && mScanType.equals(getString(R.string.title_stock_taking))) {
                        showStockTakingDialog((StockInWhp) data, null);
                    }
                }
            });
            // The long press is registered only for product rows in assign mode.
            if (listTag.equals(getString(R.string.title_product_stocks)) && mScanType.equals(getString(R.string.title_assign_whp))) {
                mHolder.cvItem.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDefWhpRemovalConfirmationDialog((StockInWhp) data);
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Only the first entry of the product actions menu does anything: it removes the default place
     * for that stock row's id.
     */
    private void showDefWhpRemovalConfirmationDialog(final StockInWhp stock) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(getResources().getStringArray(R.array.menu_product_actions), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0)
                    removeDefaultWhp(stock.getId());
            }
        });
        builder.show();
    }

    /**
     * The action depends on mScanType, with the same mode checks as the hint in onCreate.
     */
    @Override
    public void onReceiveBarcode(String data) {
        if (mScanType.equals(getString(R.string.title_assign_whp))) {
            mProductBarcodeHelper.getProductByBarcode(data);
        } else if (mScanType.equals(getString(R.string.title_stock_taking))) {
            // Only this place's lot list is searched. One match opens the quantity dialog with the
            // scanned barcode, several open a selection dialog, and none shows an error.
            List<StockInWhp> stocks = Utils.getStockByBarcode(data, mLotStockListAdapter.getItems());
            if (stocks == null || stocks.size() == 0)
                NotificationUtils.notificationError(this, getString(R.string.msg_item_with_barcode_not_found, data));
            else {
                if (stocks.size() == 1)
                    showStockTakingDialog(stocks.get(0), data);
                else
                    showStockSelectionDialog(stocks);
            }
        } else if (mScanType.equals(getString(R.string.title_find_whp))) {
            // A found place arrives in onWhpSelected, which switches the screen to that place.
            mWhpBarcodeHelper.getWhpByBarcode(data);
        } else {
            NotificationUtils.showMessage(this, getString(R.string.msg_stock_module_action_not_set), null, null);
        }
    }

    /**
     * Dismisses all dialogs
     */
    private void handleDialogs() {
        // Called before each new dialog opens, so at most one of these four is showing at a time.
        dismissDialog(mStockSelectionDialog);
        dismissDialog(mStockTakingQuantityDialog);
        dismissDialog(mProductActionDialog);
        dismissDialog(mStockListDialog);
    }

    /**
     * Shows stock selection dialog with given stock list
     *
     * @param stocks Stock to select from
     */
    private void showStockSelectionDialog(List<StockInWhp> stocks) {
        handleDialogs();
        mStockSelectionDialog = new SelectionDialog(this, getString(R.string.title_choose_item),
                GenericListAdapter.getListAdapter(this, stocks, getString(R.string.title_lot_stocks), R.layout.simple_header_item, this));
        showDialog(mStockSelectionDialog);
    }

    private void showStockTakingDialog(StockInWhp stock, String barcode) {
        handleDialogs();
        // The count is tied to the id of the place shown on this screen.
        mStockTakingQuantityDialog = new StockTakingQuantityDialog(this, stock, barcode, mWarehousePlace.getId());
        showDialog(mStockTakingQuantityDialog);
    }

    private void showWhpAssignmentDialog(Product product) {
        handleDialogs();
        mProductActionDialog = new ProductActionDialog(this, product, ProductActionDialog.ProductAction.SetDefaultWhp, mWarehousePlace, StockActivity.this);
        showDialog(mProductActionDialog);
    }

    private void showStockListDialog(WarehousePlace whp) {
        // Tapping a child with no mapped stock shows a message instead of an empty dialog.
        List<StockInWhp> whpStocks = mChildWhpsStockMap.get(whp);

        if (whpStocks == null || whpStocks.size() == 0) {
            NotificationUtils.showMessage(this, getString(R.string.msg_no_stocks), null, null);
        } else {
            mStockListDialog = new SelectionDialog(this, getString(R.string.title_stocks),
                    GenericListAdapter.getListAdapter(this, whpStocks, getString(R.string.title_stocks), R.layout.simple_header_item, this));
            showDialog(mStockListDialog);
        }
    }

    @Override
    public void onProductSelected(Product product) {
        showWhpAssignmentDialog(product);
    }

    @Override
    public void onWhpSelected(WarehousePlace whp) {
        // Opens a new screen for the chosen place and finishes this one, so Back does not return
        // to the old place.
        Intent i = new Intent(this, StockActivity.class);
        i.putExtra("warehouse_place_id", whp.getId());
        startActivity(i);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.stocks_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only these two items are handled here; any other item goes to the superclass.
        switch (id) {
            case R.id.action_show_barcode_input:
                showDialog(new RenbevanBarcodeInputDraggableDialog(this));
                return true;
            case R.id.action_commit_stock_taking:
                commitQuickStockTaking();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The progress dialog is dismissed in every outcome, and only success triggers a full reload.
     */
    private void commitQuickStockTaking() {
        final ProgressDialog pd = ProgressUtils.getProgressDialog(this);
        pd.show();
        WSRequest.WSRequestListener listener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject data) {
                pd.dismiss();
                onDataChanged();
            }

            @Override
            public void onWrongResultStatus(JSONObject data) {
                pd.dismiss();
                NotificationUtils.showWrongResultsMessage(StockActivity.this, data);
            }

            @Override
            public void onError(String error) {
                pd.dismiss();
                NotificationUtils.notificationError(StockActivity.this, error);
            }
        };
        // Sends the id from the intent, not the id of the loaded place object.
        WSRequest.commitQuickStockTaking(this, mWhpId, listener);
    }

    private void removeDefaultWhp(final String stockInWhpId) {
        final ProgressDialog pd = ProgressUtils.getProgressDialog(this);
        pd.show();
        // On success the lists reload so the change shows; failures leave the screen as it is and
        // show a message.
        WSRequest.setDefaultWhp(this, stockInWhpId, "1", new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject data) {
                pd.dismiss();
                onDataChanged();
            }

            @Override
            public void onWrongResultStatus(JSONObject data) {
                pd.dismiss();
                NotificationUtils.showWrongResultsMessage(StockActivity.this, data);
            }

            @Override
            public void onError(String error) {
                pd.dismiss();
                NotificationUtils.notificationError(StockActivity.this, error);
            }
        });
    }
}
