/*
 * Runs a stock transfer screen for lot-tracked goods with two tabs: stock at a scanned warehouse
 * place, and task items currently held by the user. A scan enters through onReceiveBarcode and
 * goes to an open quantity or full progress-out dialog if one is visible. Otherwise it is resolved
 * to Knk records and handled by onStockListScan or onItemListScan, chosen by the current tab. Both
 * paths end in ProductTransferForLotsQuantityDialog, sometimes after a selection dialog.
 * onDataChanged reloads the place stocks and task info, and finishing is offered only once
 * mMyItems is empty, after which commitTask sends the commit and closes the screen.
 */
package lt.pelvenor.pickersim.activities.warehouse;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lt.renbevan.dagoscorelib.dialogs.RenbevanBarcodeInputDraggableDialog;
import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.base.BaseTabbedActivity;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.dialogs.FullProgressOutDialog;
import lt.pelvenor.pickersim.dialogs.SelectionDialog;
import lt.pelvenor.pickersim.dialogs.quantity.other.ProductTransferForLotsQuantityDialog;
import lt.pelvenor.pickersim.fragments.SimpleListFragment;
import lt.pelvenor.pickersim.interfaces.DataBindListener;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.interfaces.KnkListListener;
import lt.pelvenor.pickersim.interfaces.ProductSelectionListener;
import lt.pelvenor.pickersim.models.Knk;
import lt.pelvenor.pickersim.models.Product;
import lt.pelvenor.pickersim.models.StockInWhp;
import lt.pelvenor.pickersim.models.StockLot;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.WarehousePlaceTypeType;
import lt.pelvenor.pickersim.models.WhlProductLot;
import lt.pelvenor.pickersim.models.WhlProductLotStock;
import lt.pelvenor.pickersim.models.tasks.ProductTransfer;
import lt.pelvenor.pickersim.types.CategoryTypes;
import lt.pelvenor.pickersim.types.DialogType;
import lt.pelvenor.pickersim.types.KnkTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.ViewUtils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.helpers.KnkBarcodeHelper;
import lt.pelvenor.pickersim.utils.helpers.ProductBarcodeHelper;
import lt.pelvenor.pickersim.utils.helpers.ProductWhpsHelper;
import lt.pelvenor.pickersim.utils.helpers.StockInWhpHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;
import lt.pelvenor.pickersim.utils.viewholders.StockLotViewHolder;
import lt.pelvenor.pickersim.utils.views.LabeledItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Produkcijos perkėlimas
 *
 * 1. Nuskenuotos sandėlio vietos likučiai.
 * 2. Prekės, kurios priskirtos prisijungusiam vartotojui.
 */
public class ProductTransferForLotsActivity extends BaseTabbedActivity implements DataBindListener, DataChangedListener, StockInWhpHelper.StocksInWhpListener {
    /**
     * Menu item ids: ACTION_FINISH and ACTION_BARCODE_INPUT are added in onCreateOptionsMenu and
     * matched in onOptionsItemSelected.
     */
    public static final int ACTION_FINISH = 7;
    public static final int ACTION_FULL_PROGRESS_OUT = 8;
    public static final int ACTION_BARCODE_INPUT = 9;
    /**
     * Pager index of the place stock tab; it is 0 because initListFragments adds that fragment
     * first.
     */
    public static final int STOCK_LIST_FRAGMENT_INDEX = 0;

    /**
     * Read from the "task_id" extra and later overwritten with the id from the server response.
     * While it is null there is no finish menu item and getTaskInfo does nothing.
     */
    public String mTaskId;
    private ProductTransfer mProductTransfer;
    /**
     * The same list instance is given to the first tab's adapter in initListFragments. It is
     * therefore cleared and refilled in place, never reassigned, before notifyListDataChanged.
     */
    private List<StockInWhp> mWhlLotStocks = new ArrayList<>();
    /**
     * Filled by getTaskInfo with items whose quantity on user is above zero; while it is
     * non-empty, finishing is refused.
     */
    private List<ProductTransfer.ProductTransferItem> mMyItems = new ArrayList<>();

    /**
     * Place from the last Whp scan, or null. Lot scans filter its stocks only when it is set, and
     * a back press clears it before leaving the screen.
     */
    private WarehousePlace mSelectedWhp;
    /**
     * Stock being transferred. It is set from a tapped or matched place row, or built from a
     * scanned lot or product, and the stock selection dialog writes the chosen lot onto it.
     */
    private StockInWhp mSelectedStockInWhp;
    private ProductBarcodeHelper mProductBarcodeHelper;
    /**
     * Replaced each time a quantity dialog is shown; onReceiveBarcode forwards scans to it only in
     * PROGRESS_OUT mode.
     */
    private ProductTransferForLotsQuantityDialog mQuantityDialog;
    private FullProgressOutDialog mFullProgressOutDialog;
    private RenbevanBarcodeInputDraggableDialog mBarcodeInputDialog;
    private SelectionDialog mStockSelectionDialog, mItemSelectionDialog;
    private LabeledItem mLiWhpInfoContainer;

    @Override
    protected void setTitle() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_product_transfer));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initHeaderViews must run before any page change callback, since onPageSelected touches
        // mLiWhpInfoContainer.
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras() != null) {
            mTaskId = getIntent().getExtras().getString("task_id");
        }

        mProductBarcodeHelper = new ProductBarcodeHelper(this);

        initListFragments();
        initHeaderViews();
        addStyle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads task items each time the screen returns to the foreground; without a task id the
        // call returns at once.
        getTaskInfo();
    }

    @Override
    public void onReceiveBarcode(String text) {
        // A new scan replaces any pending manual input or choice, so these dialogs are closed
        // first.
        dismissDialog(mBarcodeInputDialog);
        dismissDialog(mStockSelectionDialog);
        dismissDialog(mItemSelectionDialog);

        // While the quantity dialog is visible the scan is always consumed: it is passed on in
        // PROGRESS_OUT mode and dropped otherwise, and no new lookup starts.
        if (isVisibleDialog(mQuantityDialog)) {
            if (mQuantityDialog.mDialogType == DialogType.PROGRESS_OUT) {
                mQuantityDialog.onReceiveBarcode(text);
            }
            return;
        }

        if (isVisibleDialog(mFullProgressOutDialog)) {
            mFullProgressOutDialog.onReceiveBarcode(text);
            return;
        }

        // The listener is chosen from the tab shown when the scan arrives, not when the lookup
        // answers.
        KnkBarcodeHelper.getKnks(this, text, null, isStockListFragment() ? mStockListScanListener : mItemScanKnkListener);
    }

    private KnkListListener mStockListScanListener = new KnkListListener() {
        @Override
        public void onKnkListReceived(List<Knk> knkList) {
            onStockListScan(knkList);
        }
    };

    private KnkListListener mItemScanKnkListener = new KnkListListener() {
        @Override
        public void onKnkListReceived(List<Knk> knkList) {
            onItemListScan(knkList);
        }
    };

    /**
     * Handles a scan on the place stock tab. A Whp record switches the place and ends the loop.
     * For Product and WhlLot records, the last one seen before any Whp record is kept.
     */
    private void onStockListScan(List<Knk> knkList) {
        String productId = null;
        Knk lotKnk = null;

        boolean isWhpScan = false;

        if (knkList != null) {
            for (Knk knk : knkList) {
                if (knk.getKnk().equals(KnkTypes.Whp.name())) {
                    isWhpScan = true;
                    onWhpChanged(knk);
                    break;
                } else if (knk.getKnk().equals(KnkTypes.Product.name())) {
                    productId = knk.getId();
                } else if (knk.getKnk().equals(KnkTypes.WhlLot.name())) {
                    lotKnk = knk;
                }
            }
        }

        List<StockInWhp> selectedStocks = new ArrayList<>();

        // A lot matching no row here produces no message at all; with exactly one row the normal
        // stock path runs.
        if (lotKnk != null && mSelectedWhp != null && mWhlLotStocks.size() != 0) { // Jau nuskenuota vieta - atrenkami vietos įrašai pagal skenuotą židinį.
            for (StockInWhp stock : mWhlLotStocks) {
                if (stock.getWhlProductLot() != null && stock.getWhlProductLot().getId().equals(lotKnk.getId())) {
                    selectedStocks.add(stock);
                }
            }

            if (selectedStocks.size() == 1) {
                onStockSelected(selectedStocks.get(0));
            } else if (selectedStocks.size() > 1) {
                NotificationUtils.showMessage(this, getString(R.string.msg_system_error, "Multiple stocks found."), null, null);
            }
        } else {
            // Without a place or loaded stocks, a lot scan builds a fresh StockInWhp from the
            // lot's code, id and name, then fetches the product and all its lot stocks.
            if (lotKnk != null) {
                mSelectedStockInWhp = new StockInWhp(lotKnk.getCode(), lotKnk.getId(), lotKnk.getName());
                mProductBarcodeHelper.getProductForLot(lotKnk.getId(), new ProductBarcodeHelper.IRenbevanProductForLotsSelectionListener() {
                    @Override
                    public void onProductAndStocksReceived(Product product, WhlProductLot lot, List<StockLot> allProductStocks) {
                        mSelectedStockInWhp.setWhlProductLot(lot);
                        showStockQuantityDialog(mSelectedStockInWhp, allProductStocks, ScanType.FROM_LOT_SCAN);
                    }
                });
            } else if (productId != null) {
                // A product scan fetches the product, then all its lot stocks, and groups them by
                // lot.
                ProductBarcodeHelper.getProductById(this, productId, new ProductSelectionListener() {
                    @Override
                    public void onProductSelected(Product product) {
                        // A null product ends the flow without a message.
                        if (product == null) return;
                        mSelectedStockInWhp = new StockInWhp(product.getCode(), product.getId(), product.getName());
                        mSelectedStockInWhp.setProduct(product);

                        ProductWhpsHelper.getProductStockForLots(ProductTransferForLotsActivity.this, product.getId(), null, null, new ProductWhpsHelper.LotStockListListener() {
                            @Override
                            public void onLotStockReceived(List<StockLot> list) {
                                Map<String, StockLot> map = new HashMap<>(); // Klasterizuojama pagal židinius.

                                if (list != null) {
                                    for (StockLot s : list) {
                                        String lotId = s.getWhlProductLot() != null ? s.getWhlProductLot().getId() : null;
                                        if (lotId != null) {
                                            // Entries without a lot are skipped. When a place is
                                            // selected, entries at other places are skipped, but
                                            // entries with no place are kept. Example: lot A with
                                            // 3 here and 2 at an unknown place gives one lot A row
                                            // of 5.
                                            if (mSelectedWhp == null || s.getWarehousePlace() == null || mSelectedWhp.getId().equals(s.getWarehousePlace().getId())) {
                                                StockLot mapStock = map.get(lotId);
                                                if (mapStock == null) {
                                                    // A new StockLot is built for the first entry, so
                                                    // later additions change only this copy and not the
                                                    // entries of list, which is passed on unchanged.
                                                    map.put(lotId, new StockLot(s.getWhlProductLot(), s.getWhpStock(), mSelectedStockInWhp.getUom()));
                                                } else {
                                                    double stockValue = mapStock.getWhpStock();
                                                    stockValue += s.getWhpStock();
                                                    mapStock.setWhpStock(stockValue);
                                                }
                                            }
                                        }
                                    }
                                }

                                List<StockLot> lotStocks = new ArrayList<>();
                                for (Map.Entry<String, StockLot> entry : map.entrySet()) {
                                    lotStocks.add(entry.getValue());
                                }

                                // One lot opens the quantity dialog directly with the full
                                // ungrouped list; several lots open a choice of lot totals; none
                                // shows the no stocks message.
                                if (lotStocks.size() == 1) {
                                    StockLot stock = lotStocks.get(0);
                                    mSelectedStockInWhp.setWhlProductLot(stock.getWhlProductLot());
                                    showStockQuantityDialog(mSelectedStockInWhp, list, ScanType.FROM_PRODUCT_SCAN);
                                } else if (lotStocks.size() > 1) {
                                    showStockSelectionDialog(lotStocks, list, ScanType.FROM_PRODUCT_SCAN);
                                } else {
                                    NotificationUtils.showMessage(ProductTransferForLotsActivity.this, getString(R.string.msg_no_stocks), null, null);
                                }
                            }
                        });
                    }
                });
            } else if (!isWhpScan) {
                // A place scan on its own is valid, so the invalid barcode message appears only
                // when no Whp, Product or WhlLot record was found.
                NotificationUtils.showMessage(this, getString(R.string.msg_invalid_barcode), null, null);
            }
        }
    }

    /**
     * Tells the quantity dialog whether the stock came from a scanned lot or from a scanned
     * product.
     */
    public enum ScanType {
        FROM_LOT_SCAN,
        FROM_PRODUCT_SCAN
    }

    /**
     * Checks every WhlLot record against the lot of every user item. One match opens that item,
     * several offer a choice, and none (including a scan with no lot records) shows invalid
     * barcode.
     */
    private void onItemListScan(List<Knk> knkList) {
        List<ProductTransfer.ProductTransferItem> selectedItems = new ArrayList<>();

        if (knkList != null && mMyItems != null) {
            for (Knk knk : knkList) {
                for (ProductTransfer.ProductTransferItem item : mMyItems) {
                    if (knk.getKnk().equals(KnkTypes.WhlLot.name()) && item.getWhlProductLot() != null && knk.getId().equals(item.getWhlProductLot().getId())) {
                        selectedItems.add(item);
                    }
                }
            }
        }

        if (selectedItems.size() == 1) {
            onItemSelected(selectedItems.get(0));
        } else if (selectedItems.size() > 1) {
            showItemSelectionDialog(selectedItems);
        } else {
            NotificationUtils.showMessage(this, getString(R.string.msg_invalid_barcode), null, null);
        }
    }

    /**
     * Sets the place and header, then requests the place's lot stocks, which arrive in
     * onStocksReceived because this activity is the listener. A null argument only restores the
     * scan hint in the header.
     */
    private void onWhpChanged(Knk whpKnk) {
        if (whpKnk != null) {
            mSelectedWhp = new WarehousePlace(whpKnk.getCode(), whpKnk.getId(), whpKnk.getName());
            mLiWhpInfoContainer.setViewData(mSelectedWhp);
            StockInWhpHelper.getStockInWhpForLots(this, mSelectedWhp.getId(), this);
        } else {
            mLiWhpInfoContainer.setViewData(R.string.hint_scan_whp_barcode);
        }
    }

    @Override
    public void onStocksReceived(List<StockInWhp> stocks) { // Užkraunamas vietos likučių sąrašas.
        // A null result leaves the tab empty instead of keeping the old place's rows.
        mWhlLotStocks.clear();

        if (stocks != null) {
            mWhlLotStocks.addAll(stocks);
        }

        updateStockListData();
    }

    private void updateStockListData() {
        // The fragment is found by the same title string used when it was added in
        // initListFragments.
        SimpleListFragment fragment = (SimpleListFragment) getFragment(getString(R.string.title_items));
        if (fragment != null) {
            fragment.notifyListDataChanged();
        }
    }

    /**
     * The selection is stored before the lot check. For a valid lot, the product is fetched so
     * that its unit of measure can be used. The dialog then gets a single StockLot: the selected
     * place with this row's quantity.
     */
    private void onStockSelected(final StockInWhp stockInWhp) {
        mSelectedStockInWhp = stockInWhp;
        if (stockInWhp.getWhlProductLot() == null) {
            NotificationUtils.showMessage(this, getString(R.string.msg_invalid_lot_id), null, null);
            return;
        }

        mProductBarcodeHelper.getProductForLot(stockInWhp.getWhlProductLot().getId(), new ProductBarcodeHelper.IRenbevanProductForLotsSelectionListener() {
            @Override
            public void onProductAndStocksReceived(Product product, WhlProductLot lot, List<StockLot> allProductStocks) {
                // Checked again when the asynchronous answer arrives, before the dialog is opened.
                if (mSelectedStockInWhp != null) {
                    List<StockLot> lotStocks = new ArrayList<>();
                    lotStocks.add(new StockLot(mSelectedWhp, mSelectedStockInWhp.getQuantity(), product.getUom(), mSelectedStockInWhp.getWhlProductLot()));
                    showStockQuantityDialog(mSelectedStockInWhp, lotStocks, ScanType.FROM_LOT_SCAN);
                } else {
                    NotificationUtils.showMessage(ProductTransferForLotsActivity.this, getString(R.string.msg_system_error, "Selected stock == null."), null, null);
                }
            }
        });
    }

    /**
     * Builds the target place options from the item's stocks, skipping entries with no place. The
     * dialog opens even if no option remains.
     */
    private void onItemSelected(final ProductTransfer.ProductTransferItem item) {
        if (item.getWhlProductLot() == null) {
            NotificationUtils.showMessage(this, getString(R.string.msg_invalid_lot_id), null, null);
            return;
        }
        List<StockLot> stockList = new ArrayList<>();
        if (item.getStocks() != null) {
            for (WhlProductLotStock stock : item.getStocks()) {
                if (stock.getWarehousePlace() == null || stock.getWarehousePlace().isBlockedIncome()) { // Į šią vietą kelti negalima.
                    continue;
                }
                stockList.add(new StockLot(stock.getProductLot(), stock.getQuantity(), item.getUom(), stock.getWarehousePlace(), stock.getValidityInWhpDays()));
            }
        }
        showItemQuantityDialog(item, stockList);
    }

    private void showStockQuantityDialog(StockInWhp stockInWhp, List<StockLot> allProductStocks, ScanType scanType) {
        // Stock mode passes no task id and gives mSelectedWhp as the source place; item mode below
        // passes mTaskId and the item instead.
        mQuantityDialog = new ProductTransferForLotsQuantityDialog(this, stockInWhp, null, allProductStocks, scanType, mSelectedWhp);
        showDialog(mQuantityDialog);
    }

    private void showItemQuantityDialog(ProductTransfer.ProductTransferItem item, List<StockLot> allProductStocks) {
        mQuantityDialog = new ProductTransferForLotsQuantityDialog(this, mTaskId, item, null, allProductStocks);
        showDialog(mQuantityDialog);
    }

    /**
     * Lists one row per lot total. A tap closes the list, writes that lot onto
     * mSelectedStockInWhp, keeps only the allProductStocks entries of the same lot and opens the
     * quantity dialog with them.
     */
    private void showStockSelectionDialog(final List<StockLot> lotStocks, final List<StockLot> allProductStocks, final ScanType scanType) {
        GenericListAdapter stockListAdapter = new GenericListAdapter<StockLot>(this, lotStocks) {
            @Override
            public RecyclerView.ViewHolder setViewHolder(ViewGroup parent) {
                View v = LayoutInflater.from(ProductTransferForLotsActivity.this).inflate(R.layout.stock_lot_item, parent, false);

                return new StockLotViewHolder(v);
            }

            @Override
            public void onBindData(RecyclerView.ViewHolder holder, final StockLot item) {
                StockLotViewHolder viewHolder = (StockLotViewHolder) holder;
                // Each row here is a per-lot total that may sum several places.
                viewHolder.isHideWhp = true;
                viewHolder.setCompactStockInfo(ProductTransferForLotsActivity.this, item);
                viewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog(mStockSelectionDialog);

                        if (mSelectedStockInWhp == null) {
                            NotificationUtils.showMessage(ProductTransferForLotsActivity.this, getString(R.string.msg_system_error, "Selected stock == null."), null, null);
                        } else {
                            mSelectedStockInWhp.setWhlProductLot(item.getWhlProductLot());

                            List<StockLot> lotItemStocks = new ArrayList<>();
                            for (StockLot s : allProductStocks) {
                                if (s.getWhlProductLot() != null && item.getWhlProductLot() != null && s.getWhlProductLot().getId().equals(item.getWhlProductLot().getId())) {
                                    lotItemStocks.add(s);
                                }
                            }

                            showStockQuantityDialog(mSelectedStockInWhp, lotItemStocks, scanType);
                        }
                    }
                });
            }
        };

        mStockSelectionDialog = new SelectionDialog(this, getString(R.string.hint_select), stockListAdapter);
        mStockSelectionDialog.show();
    }

    /**
     * Rows are bound through bindAdapterData. This dialog is opened only from an item tab scan, so
     * a tap there is treated as a task item.
     */
    private void showItemSelectionDialog(List<ProductTransfer.ProductTransferItem> items) {
        mItemSelectionDialog = new SelectionDialog(
                this,
                getString(R.string.hint_select),
                GenericListAdapter.getListAdapter(this, items, "selection_dialog", R.layout.simple_header_item, this));
        showDialog(mItemSelectionDialog);
    }

    /**
     * Opens the progress-out dialog for the whole task, with this activity told of changes through
     * onDataChanged.
     */
    private void showFullProgressOutDialog() {
        mFullProgressOutDialog = new FullProgressOutDialog(this, mTaskId, CategoryTypes.ProductTransfer, null, null, this);
        showDialog(mFullProgressOutDialog);
    }

    private void updateMyItemListData() {
        SimpleListFragment fragment = (SimpleListFragment) getFragment(getString(R.string.title_mine));
        if (fragment != null) {
            fragment.notifyListDataChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Finishing needs a task, so its item is added only when mTaskId is set; manual barcode
        // input is always offered.
        if (mTaskId != null) {
            menu.add(Menu.NONE, ACTION_FINISH, Menu.NONE, getString(R.string.btn_finish));
            menu.findItem(ACTION_FINISH).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        menu.add(Menu.NONE, ACTION_BARCODE_INPUT, Menu.NONE, getString(R.string.title_barcode_input));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case ACTION_FINISH:
                // Baigti galima tik perkėlus visas prekes.
                if (mMyItems != null && mMyItems.size() > 0) {
                    NotificationUtils.showMessage(this, getString(R.string.msg_transfer_all_products), null, null);
                } else {
                    // Committing needs a confirmation; only the positive button calls commitTask.
                    NotificationUtils.showMessage(this, getString(R.string.msg_confirm_commit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            commitTask();
                        }
                    }, null);
                }
                return false;
            case ACTION_BARCODE_INPUT:
                // A new input dialog is made each time and stored, so onReceiveBarcode can close
                // it when a scan arrives.
                showDialog(mBarcodeInputDialog = new RenbevanBarcodeInputDraggableDialog(this));
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called after a dialog changes data. It reloads the current place's stocks, rebuilds the menu
     * and reloads the task items, whose count decides whether finishing is allowed.
     */
    @Override
    public void onDataChanged() {
        if (mSelectedWhp != null) {
            StockInWhpHelper.getStockInWhpForLots(this, mSelectedWhp.getId(), this);
        }

        invalidateOptionsMenu();
        getTaskInfo();
    }

    @Override
    public void onBackPressed() {
        // The first back press only clears the scanned place; the next one leaves the screen.
        if (mSelectedWhp != null) {
            clearWhpData();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The place is set to null before onWhpChanged(null), so the header shows the scan hint and
     * the cleared stock tab is refreshed.
     */
    private void clearWhpData() {
        mSelectedWhp = null;
        mWhlLotStocks.clear();
        // The place card's background is set back to white.
        mLiWhpInfoContainer.getWhpInfoHolder().cvItem.setBackgroundColor(ContextCompat.getColor(this, R.color.color_white));
        onWhpChanged(null);
        updateStockListData();
    }

    private void initHeaderViews() {
        LinearLayout itemContainer = new LinearLayout(this);
        itemContainer.setOrientation(LinearLayout.VERTICAL);

        mLiWhpInfoContainer = new LabeledItem(this);
        mLiWhpInfoContainer.getTxtLabel().setText(R.string.title_source_whp);
        mLiWhpInfoContainer.setViewData(R.string.hint_scan_whp_barcode);
        itemContainer.addView(mLiWhpInfoContainer);

        mHeaderContainer.addView(itemContainer);
    }

    private void addStyle() {
        // Toolbar and tab colours are blended from the page position and scroll offset while
        // swiping.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mToolbar.setBackgroundColor(ViewUtils.getBackgroundColor(ProductTransferForLotsActivity.this, position, positionOffset));
                mTabLayout.setBackgroundColor(ViewUtils.getBackgroundColor(ProductTransferForLotsActivity.this, position, positionOffset));
            }

            @Override
            public void onPageSelected(int position) {
                // The source place header is only relevant to the stock tab, so it is hidden on
                // the other tab.
                mLiWhpInfoContainer.setVisibility(isStockListFragment() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private boolean isStockListFragment() {
        return mViewPager.getCurrentItem() == STOCK_LIST_FRAGMENT_INDEX;
    }

    private void initListFragments() {
        // The first fragment is keyed by title_items for lookup, but its adapter tag is
        // title_tq_quantity; that tag later becomes the quantity type in bindAdapterData.
        addFragment(getString(R.string.title_items), createListFragment(getString(R.string.title_tq_quantity), mWhlLotStocks));
        addFragment(getString(R.string.title_mine), createListFragment(getString(R.string.title_mine), mMyItems));
    }

    private SimpleListFragment createListFragment(String title, List<?> itemsList) {
        SimpleListFragment listFragment = new SimpleListFragment();
        // The title is passed as the adapter tag, and rows are bound through bindAdapterData on
        // this activity.
        listFragment.setListAdapter(GenericListAdapter.getListAdapter(this, itemsList, title, R.layout.simple_header_item, this));

        return listFragment;
    }

    /**
     * Binds rows for both tabs and the item selection dialog. The click handler casts the row data
     * by the tab shown at click time: StockInWhp on the stock tab, ProductTransferItem otherwise.
     */
    @Override
    public <T> void bindAdapterData(String tag, RecyclerView.ViewHolder holder, final T data) {
        BasicViewHolder viewHolder = (BasicViewHolder) holder;
        viewHolder.setQuantityType(tag);
        viewHolder.setViewData(this, data, ViewDataType.ForProductTransferForLots);

        viewHolder.cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStockListFragment()) {
                    onStockSelected((StockInWhp) data);
                } else {
                    onItemSelected((ProductTransfer.ProductTransferItem) data);
                }
            }
        });
    }

    /*
     * Duomenų gavimo metodai
     */

    public void getTaskInfo() { // Užkraunama užduoties informacija ir vartotojui priskirtos prekės.
        // Without a task id there is nothing to load and no progress dialog is shown.
        if (mTaskId == null) {
            return;
        }

        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(this);
        progressDialog.show();

        WSRequest.WSRequestListener callback = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                try {
                    // The place type list from the response is attached to every place of every
                    // stock of each item kept.
                    List<WarehousePlaceTypeType> whpTTs = gson.fromJson(response.getString("WhpTTs"), new TypeToken<List<WarehousePlaceTypeType>>(){}.getType());

                    mProductTransfer = gson.fromJson(response.getJSONObject("Order").toString(), ProductTransfer.class);

                    // The id from the response replaces the one from the intent.
                    mTaskId = mProductTransfer.getId();
                    mMyItems.clear();
                    if (mProductTransfer.getItems() != null) {
                        for (ProductTransfer.ProductTransferItem item : mProductTransfer.getItems()) {
                            // Only items still held by the user are listed. Example: an item with
                            // quantity on user 0 is dropped, so it no longer blocks finishing.
                            if (item.getQuantityOnUser() > 0) {
                                mMyItems.add(item);

                                if (item.getStocks() != null) {
                                    for (WhlProductLotStock stock : item.getStocks()) {
                                        if (stock.getWarehousePlace() != null) {
                                            stock.getWarehousePlace().setWhpTT(whpTTs);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    NotificationUtils.showMessage(ProductTransferForLotsActivity.this, e.getMessage(), null, null);
                } finally {
                    // Runs even after a parse error, so the progress dialog always closes and the
                    // tab shows whatever was collected.
                    progressDialog.dismiss();
                    updateMyItemListData();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject results) {
                // Server-reported failures and transport errors close the progress dialog and show
                // a message, leaving the current lists untouched.
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(ProductTransferForLotsActivity.this, results);
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                NotificationUtils.notificationWrongResults(ProductTransferForLotsActivity.this, errorMessage);
            }
        };
        WSRequest.getProductTransferInfo(this, mTaskId, callback);
    }

    public void commitTask() {
        // Needs a loaded task and commits by its id. Success closes the screen; a failure shows a
        // message and keeps it open.
        if (mProductTransfer == null) {
            return;
        }

        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(this);
        progressDialog.show();

        WSRequest.WSRequestListener callback = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                progressDialog.dismiss();
                finish();
            }

            @Override
            public void onWrongResultStatus(JSONObject results) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(ProductTransferForLotsActivity.this, results);
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                NotificationUtils.notificationWrongResults(ProductTransferForLotsActivity.this, errorMessage);
            }
        };
        WSRequest.commitProductTransfer(this, mProductTransfer.getId(), callback);
    }
}
