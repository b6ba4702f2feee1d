/*
 * Runs a product transfer screen with two tabs: stock of a scanned source warehouse place, and the
 * user's own carried items. Scanned barcodes go through onReceiveBarcode to the whp or knk barcode
 * helpers, and their callbacks, onWhpSelected and onKnkListReceived, feed findItems. On the stock
 * tab a match is looked up as a product and then opens a PROGRESS_IN quantity dialog for the
 * source whp. On the mine tab a match loads lot stocks into a scan selection dialog, where a
 * tapped or scanned whp opens a PROGRESS_OUT quantity dialog. The temp fields and mSelectedWhp
 * carry state between these asynchronous callbacks, and getTaskInfo reloads the transfer document
 * on resume and after data changes.
 */
package lt.pelvenor.pickersim.activities.warehouse;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import lt.renbevan.dagoscorelib.dialogs.RenbevanBarcodeInputDraggableDialog;
import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.base.BaseTabbedActivity;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.dialogs.FullProgressOutDialog;
import lt.pelvenor.pickersim.dialogs.ScanSelectionDialog;
import lt.pelvenor.pickersim.dialogs.SelectionDialog;
import lt.pelvenor.pickersim.dialogs.quantity.abstracts.BaseQuantityDialog;
import lt.pelvenor.pickersim.dialogs.quantity.other.ProductTransferQuantityDialog;
import lt.pelvenor.pickersim.dialogs.transferdialogs.PortableWhpTransferDialog;
import lt.pelvenor.pickersim.fragments.SimpleListFragment;
import lt.pelvenor.pickersim.interfaces.BarcodeListener;
import lt.pelvenor.pickersim.interfaces.DataBindListener;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.interfaces.KnkListListener;
import lt.pelvenor.pickersim.interfaces.ProductSelectionListener;
import lt.pelvenor.pickersim.interfaces.WhpSelectionListener;
import lt.pelvenor.pickersim.models.Knk;
import lt.pelvenor.pickersim.models.Product;
import lt.pelvenor.pickersim.models.StockInWhp;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.WhlProductLot;
import lt.pelvenor.pickersim.models.WhlProductLotStock;
import lt.pelvenor.pickersim.models.system.RenbevanException;
import lt.pelvenor.pickersim.models.tasks.ProductTransfer;
import lt.pelvenor.pickersim.types.CategoryTypes;
import lt.pelvenor.pickersim.types.DialogType;
import lt.pelvenor.pickersim.types.KnkTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.ViewUtils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.helpers.KnkBarcodeHelper;
import lt.pelvenor.pickersim.utils.helpers.ProductBarcodeHelper;
import lt.pelvenor.pickersim.utils.helpers.ProductWhpsHelper;
import lt.pelvenor.pickersim.utils.helpers.StockInWhpHelper;
import lt.pelvenor.pickersim.utils.helpers.WhpBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;
import lt.pelvenor.pickersim.utils.views.LabeledItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductTransferActivity extends BaseTabbedActivity
        implements BarcodeListener,
        WhpSelectionListener,
        KnkListListener,
        ProductSelectionListener,
        StockInWhpHelper.StocksInWhpListener,
        DataBindListener,
        DataChangedListener,
        ProductWhpsHelper.WhlProductLotStockListener{

    /**
     * Page index of the stock tab. initListFragments adds the items tab first and the mine tab
     * second, so isStockListFragment treats page 0 as the stock list and any other page as the
     * mine list.
     */
    public static final int STOCK_LIST_FRAGMENT_INDEX = 0;

    /**
     * Menu item ids. onCreateOptionsMenu adds items with them and onOptionsItemSelected switches
     * on them, so the two places must use the same values.
     */
    public static final int ACTION_FINISH = 7;
    public static final int ACTION_FULL_PROGRESS_OUT = 8;
    public static final int ACTION_BARCODE_INPUT = 9;
    public static final int ACTION_PORTABLE_TRANSFER = 10;

    /**
     * Transfer document id, read from the "task_id" intent extra. It can later be set from the
     * DocumentId in a full progress in reply, or from the loaded document. While it is null,
     * getTaskInfo returns at once and the finish and unload menu actions are not added.
     */
    public String mTaskId;

    /**
     * Source whp for the stock tab. While it is null, a barcode scanned on the stock tab is
     * resolved as a warehouse place instead of an item.
     */
    private WarehousePlace mSelectedWhp;
    /**
     * These two lists are the objects bound to the tab adapters, so they are only ever changed in
     * place with clear and addAll. Assigning a new list would leave the adapters showing the old
     * one.
     */
    private List<StockInWhp> mStocksInWhp = new ArrayList<>();
    private List<ProductTransfer.ProductTransferItem> mMyItems = new ArrayList<ProductTransfer.ProductTransferItem>();

    private ProductTransfer mProductTransfer;
    private WhpBarcodeHelper mWhpBarcodeHelper;
    private KnkBarcodeHelper mKnkBarcodeHelper;
    private ProductBarcodeHelper mProductBarcodeHelper;
    /**
     * Dialog references are kept so that handleDialogs can dismiss them and onReceiveBarcode can
     * check which one is visible before routing a scan.
     */
    private ScanSelectionDialog<ProductTransfer.ProductTransferItem, WhlProductLotStock> mScanSelectionDialog;
    private SelectionDialog mSelectionDialog;
    private BaseQuantityDialog mQuantityDialog;
    private FullProgressOutDialog mFullProgressOutDialog;
    private RenbevanBarcodeInputDraggableDialog mBarcodeInputDialog;
    private PortableWhpTransferDialog mPortableWhpTransferDialog;

    //hint view, active part in activity
    private TextView mTxtHint;
    //selected stockInWhp holder info
    private LabeledItem mLwiInfoContainer;
    private BasicViewHolder mSelectedWhpViewHolder;

    //temp data for quantity dialog
    private String mTempBarcode;
    /**
     * Stock chosen on the stock tab, stored before the asynchronous product lookup;
     * onProductSelected reads it when the product arrives.
     */
    private StockInWhp mTempStock;
    /**
     * Mine item whose lot stocks are shown in the scan selection dialog.
     */
    private ProductTransfer.ProductTransferItem mTempTransferItem;

    @Override
    protected void setTitle() {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(getString(R.string.title_product_transfer));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null){
            mTaskId = getIntent().getExtras().getString("task_id");
        }
        mWhpBarcodeHelper = new WhpBarcodeHelper(this, this);
        mKnkBarcodeHelper = new KnkBarcodeHelper(this, null, this);
        mProductBarcodeHelper = new ProductBarcodeHelper(this, this);
        mProductBarcodeHelper.setHandleError(false);

        // Header views must exist first, because setWhpHolderData writes into
        // mSelectedWhpViewHolder, which initHeaderViews creates.
        initHeaderViews();
        //set initial warehouse holder data
        setWhpHolderData();
        initListFragments();
        // The page listener is attached after both fragments are added, so every later tab switch
        // resets the source whp data.
        addOnPageChangedListener();
    }

    private void addOnPageChangedListener(){
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // On a tab switch the hint text changes, the source whp info shows only on the
                // stock tab, and the whp helper is switched to portable lookup on the mine tab.
                // The source whp and its stock list are then cleared, so the user must scan a
                // source again after returning to the stock tab.
                if (mTxtHint != null) {
                    mTxtHint.setText(isStockListFragment() ?
                            R.string.hint_scan_whp_barcode : R.string.hint_scan_item);
                }
                mLwiInfoContainer.setVisibility(isStockListFragment() ? View.VISIBLE : View.GONE);
                mWhpBarcodeHelper.setIsPortableWhpLookup(!isStockListFragment());
                clearWhpData();
            }
        });
    }

    /**
     * adds header views in activity content
     */
    private void initHeaderViews(){
        LinearLayout mainHeaderContainer = new LinearLayout(this);
        mainHeaderContainer.setOrientation(LinearLayout.VERTICAL);

        // getHintItem may return null; mTxtHint then stays null, which is why the page listener
        // checks it before use.
        View hintHeader = ViewUtils.getHintItem(this, mainHeaderContainer, R.string.hint_scan_whp_barcode);
        if (hintHeader != null)
            mTxtHint = hintHeader.findViewById(R.id.txt_hint);

        mLwiInfoContainer = new LabeledItem(this);
        mLwiInfoContainer.getTxtLabel().setText(R.string.title_source_whp);
        mSelectedWhpViewHolder = mLwiInfoContainer.getWhpInfoHolder();
        mainHeaderContainer.addView(mLwiInfoContainer);

        mHeaderContainer.addView(mainHeaderContainer);
    }

    /**
     * clears selected warehousePlace data
     */
    private void clearWhpData(){
        // Used on tab changes and on back press. The list is cleared in place and both the header
        // and the stock adapter are refreshed.
        mSelectedWhp = null;
        mStocksInWhp.clear();
        setWhpHolderData();
        updateStockListData();
    }

    /**
     * sets selected whp holder data(warehousePlace name and parent)
     */
    private void setWhpHolderData(){
        // Without a source whp the holder shows the undefined source message instead of whp
        // details.
        if (mSelectedWhp == null) {
            mSelectedWhpViewHolder.setSimpleValue(getString(R.string.msg_undef_source_whp));
        } else {
            mSelectedWhpViewHolder.setViewData(this, mSelectedWhp, ViewDataType.ForInfo);
            mSelectedWhpViewHolder.showHeader(true);
        }
    }

    private void initListFragments(){
        addFragment(getString(R.string.title_items),
                createListFragment(getString(R.string.title_items), mStocksInWhp));
        addFragment(getString(R.string.title_mine),
                createListFragment(getString(R.string.title_mine), mMyItems));
    }

    /**
     * The tab title serves both as the fragment key for getFragment and as the adapter tag.
     * bindAdapterData receives that tag and passes it to setQuantityType.
     */
    private SimpleListFragment createListFragment(String adapterTag, List<?> data){
        SimpleListFragment fragment = new SimpleListFragment();
        fragment.setListAdapter(GenericListAdapter.getListAdapter(this, data,
                adapterTag, R.layout.simple_header_item, this));
        return fragment;
    }

    /**
     * notifies stock list data changed and updates ui
     */
    private void updateStockListData(){
        // The fragment is looked up by its tab title, and the null check covers the case where it
        // is not found.
        SimpleListFragment stockFragment = (SimpleListFragment)getFragment(getString(R.string.title_items));
        if (stockFragment != null) {
            stockFragment.notifyListDataChanged();
        }
    }

    /**
     * notifies my items list data changed and updates ui
     */
    private void updateMyItemListData(){
        //copy items into the list bound to the adapter
        if (mProductTransfer != null){
            // The adapter list is rebuilt from the loaded document. If the document is not loaded
            // yet, the list keeps its current items and is only redrawn.
            mMyItems.clear();
            List<ProductTransfer.ProductTransferItem> myItems = mProductTransfer.getMyItems();
            if (myItems != null) {
                mMyItems.addAll(myItems);
            }
        }
        SimpleListFragment productTransferItemsFragment = (SimpleListFragment)getFragment(getString(R.string.title_mine));
        if (productTransferItemsFragment != null) {
            productTransferItemsFragment.notifyListDataChanged();
        }
    }

    /**
     * finds selectable items by {@param lookupData}, based on selected tab pos
     * @param lookupData
     * @throws Exception
     */
    private void findItems(final List<Knk> lookupData) throws Exception{
        //if null exception will be thrown
        if (lookupData == null || lookupData.size() == 0){
            // A null or empty knk list counts as not found. onKnkListReceived shows the
            // exception's message to the user.
            throw new RenbevanException(getString(R.string.msg_item_not_found));
        }

        List<Object> data = new ArrayList<>();

        if (isStockListFragment()){
            //find in stocks in whp
            for (Knk knk : lookupData){
                StockInWhp selectedStockInTheWhp = null;
                if (mStocksInWhp != null) {
                    for (StockInWhp stockInWhp : mStocksInWhp) {
                        // Because && binds tighter than ||, this reads as two alternatives: a
                        // Product knk matching a product stock by stock id, or a WhlLot knk
                        // matching a lot stock by its lot id. The loop does not break, so when
                        // several stocks match, the last one wins.
                        if (knk.getKnk().equals(KnkTypes.Product.toString()) && stockInWhp.isProductStock()
                                && knk.getId().equals(stockInWhp.getId()) ||
                            knk.getKnk().equals(KnkTypes.WhlLot.toString()) && !stockInWhp.isProductStock()
                                    && stockInWhp.getWhlProductLot() != null && knk.getId().equals(stockInWhp.getWhlProductLot().getId())) {
                            selectedStockInTheWhp = stockInWhp;
                        }
                    }
                }
                //creating object if possible
                if (selectedStockInTheWhp == null &&  mSelectedWhp != null && mSelectedWhp.allowNegativeStock()){
                    //searching one of the whls/products
                    if (knk.getKnk().equals(KnkTypes.Product.toString()) || knk.getKnk().equals(KnkTypes.WhlLot.toString())) {
                        // Only reached when nothing matched and the source whp allows negative
                        // stock. A stock row is then built from the knk's code, id and name,
                        // tagged with the scanned barcode and marked as product or lot stock. For
                        // a lot knk it also gets a lot with the same id.
                        selectedStockInTheWhp = new StockInWhp(knk.getCode(), knk.getId(), knk.getName());
                        selectedStockInTheWhp.setBarcode(mTempBarcode);
                        selectedStockInTheWhp.setProductStock(knk.getKnk().equals(KnkTypes.Product.toString()));
                        if (knk.getKnk().equals(KnkTypes.WhlLot.toString()))
                            selectedStockInTheWhp.setWhlProductLot(new WhlProductLot(knk.getId()));
                    }
                }

                // Knks of other types, and unmatched knks in a whp without negative stock, add
                // nothing.
                if (selectedStockInTheWhp != null) {
                    data.add(selectedStockInTheWhp);
                }
            }
        } else {
            //find in my items
            if (mProductTransfer != null && mMyItems != null){
                // On the mine tab every carried item is checked against every knk. isValidId skips
                // items that have no product id or lot id for the compared kind.
                for (ProductTransfer.ProductTransferItem myItem : mMyItems){
                    for (Knk knk : lookupData){
                        if ((knk.getKnk().equals(KnkTypes.Product.toString()) && Utils.isValidId(myItem.getProductId()) && knk.getId().equals(myItem.getProductId())) ||
                                (knk.getKnk().equals(KnkTypes.WhlLot.toString()) && Utils.isValidId(myItem.getWhlLotId()) && knk.getId().equals(myItem.getWhlLotId()))) {
                            data.add(myItem);
                        }
                    }
                }
            }
        }

        //if selected 'data' count == 0, throw exception, otherwise handle data(selection or go to quantity dialog)
        if (data.size() == 0){
            // No match throws not found. One match skips the picker and goes straight to
            // handleSelectedItem. Several matches open a selection dialog tagged with the current
            // tab's title, so its rows bind and click like that tab's list.
            throw new RenbevanException(getString(R.string.msg_item_not_found));
        } else if (data.size() == 1){
            handleSelectedItem(data.get(0));
        }else {
            showSelectionDialog(getString(isStockListFragment() ?
                    R.string.title_items : R.string.title_mine), data);
        }
    }

    /**
     * handles received item based on selected tab position
     * @param data
     */
    private void handleSelectedItem(Object data){
        if (isStockListFragment()) {
            // Stock tab: the product is fetched by the stock's id, and the answer continues in
            // onProductSelected, which reads mTempStock.
            mTempStock = (StockInWhp)data;
            //lookup product by selected stockInWhp id
            mProductBarcodeHelper.getProductById(mTempStock.getId());
        } else {
            // Mine tab: lot stocks are requested by the item's product id.
            final ProductTransfer.ProductTransferItem selectedItem = (ProductTransfer.ProductTransferItem)data;
            //get stocks for product; each answer is shown with the item it was asked for
            ProductWhpsHelper.getWhlProductLotStocks(this, selectedItem.getProductId(), new ProductWhpsHelper.WhlProductLotStockListener() {
                @Override
                public void onWhlProductLotStocksReceived(List<WhlProductLotStock> stocks) {
                    // The anonymous listener sets the item first and then forwards to the
                    // activity's own onWhlProductLotStocksReceived, which builds the dialog around
                    // mTempTransferItem.
                    mTempTransferItem = selectedItem; //save for stocks selection dialog show
                    ProductTransferActivity.this.onWhlProductLotStocksReceived(stocks);
                }
            });
        }
    }

    /**
     * handles whp selected in the stocks selection dialog
     * @param data
     */
    private void handleSelectedWhp(Object data){
        // A tapped lot stock row supplies the whp. The dialog's selected object becomes the
        // quantity dialog's subject, the same path as scanning a whp while this dialog is open.
        WhlProductLotStock stockInWhp = (WhlProductLotStock)data;
        showQuantityDialog(mScanSelectionDialog.getSelectedObject(), stockInWhp.getWarehousePlace());
    }

    /**
     * shows selection of items, in product transfer - multiple selection(on one scanned barcode
     * can return multiple products), in item holder data this data will be bind
     * @param adapterTag
     * @param data
     */
    private void showSelectionDialog(String adapterTag, List<?> data){
        // Open scan dialogs are closed before the picker is shown. Its rows use the given tag, so
        // a click reaches handleSelectedItem.
        handleDialogs();
        mSelectionDialog = new SelectionDialog(this, getString(R.string.title_select_item),
                GenericListAdapter.getListAdapter(this, data, adapterTag, R.layout.simple_header_item, this));
        showDialog(mSelectionDialog);
    }

    /**
     * shows dialog for quantity input
     * @param data
     */
    private void showQuantityDialog(Object data, WarehousePlace dialogSelectedWhp){
        handleDialogs();
        // Without a whp no quantity dialog opens. The message names a missing source on the stock
        // tab and a missing destination on the mine tab.
        if (dialogSelectedWhp == null){
            NotificationUtils.showMessage(this, getString(isStockListFragment() ?
                    R.string.msg_undef_source_whp : R.string.msg_undef_dest_whp), null, null);
        }else {
            // The stock tab uses PROGRESS_IN and the mine tab PROGRESS_OUT. The document id is
            // passed only once getTaskInfo has loaded the transfer, otherwise null.
            mQuantityDialog = new ProductTransferQuantityDialog(this, data,
                    mTempBarcode, isStockListFragment() ? DialogType.PROGRESS_IN : DialogType.PROGRESS_OUT, dialogSelectedWhp,
                    mProductTransfer != null ? mProductTransfer.getId() : null);
            showDialog(mQuantityDialog);
        }
    }

    /**
     * shows {@link FullProgressOutDialog}
     */
    private void showFullProgressOutDialog(){
        // Built with the current task id and this activity as the last argument.
        mFullProgressOutDialog = new FullProgressOutDialog(this, mTaskId,
                CategoryTypes.ProductTransfer, null, null, this);
        showDialog(mFullProgressOutDialog);
    }

    /**
     * dismisses dialogs before show others
     */
    private void handleDialogs(){
        // Only the four scan-driven dialogs are closed here; the full progress out and portable
        // transfer dialogs are left as they are.
        dismissDialog(mScanSelectionDialog);
        dismissDialog(mBarcodeInputDialog);
        dismissDialog(mSelectionDialog);
        dismissDialog(mQuantityDialog);
    }

    private boolean isStockListFragment(){
        return mViewPager.getCurrentItem() == STOCK_LIST_FRAGMENT_INDEX;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The transfer document is reloaded on every resume, so the mine list reflects changes
        // made elsewhere.
        getTaskInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mTaskId != null) { //product transfer document id is present, we can add actions for document handling
            menu.add(Menu.NONE, ACTION_FINISH, Menu.NONE, getString(R.string.btn_finish));
            menu.add(Menu.NONE, ACTION_FULL_PROGRESS_OUT, Menu.NONE, getString(R.string.title_unload_all));
            menu.findItem(ACTION_FINISH).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        // Portable transfer and manual barcode input are always offered, even without a document.
        menu.add(Menu.NONE, ACTION_PORTABLE_TRANSFER, Menu.NONE, getString(R.string.title_portable_whp_transfer));
        menu.add(Menu.NONE, ACTION_BARCODE_INPUT, Menu.NONE, getString(R.string.title_barcode_input));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case ACTION_FINISH:
                //shows full progress out or commits document
                if (mMyItems != null && mMyItems.size() > 0){
                    showFullProgressOutDialog();
                } else{
                    commitTask();
                }
                return true;
            case ACTION_FULL_PROGRESS_OUT:
                showFullProgressOutDialog();
                return true;
            case ACTION_BARCODE_INPUT:
                mBarcodeInputDialog = new RenbevanBarcodeInputDraggableDialog(this);
                showDialog(mBarcodeInputDialog);
                return true;
            case ACTION_PORTABLE_TRANSFER:
                mPortableWhpTransferDialog = new PortableWhpTransferDialog(this);
                showDialog(mPortableWhpTransferDialog);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onReceiveBarcode(String barcode) {
        // Scans go first to an open full progress out dialog, then to an open portable transfer
        // dialog. Only when neither is visible is the barcode stored in mTempBarcode and handled
        // by tab.
        if (isVisibleDialog(mFullProgressOutDialog)){
            mFullProgressOutDialog.onReceiveBarcode(barcode);
        } else if (isVisibleDialog(mPortableWhpTransferDialog)){
            mPortableWhpTransferDialog.onReceiveBarcode(barcode);
        }else {
            mTempBarcode = barcode;
            if (isStockListFragment()){
                if (mSelectedWhp == null) { //selecting new whp on list fragment
                    mWhpBarcodeHelper.getWhpByBarcode(barcode);
                } else { //lookup element(lot/prod)
                    mKnkBarcodeHelper.getKnksByBarcode(barcode);
                }
            } else{
                //get whp by barcode for stock in whp selection dialog
                if (isVisibleDialog(mScanSelectionDialog)){
                    // With the lot stock picker open, a scan picks the destination whp;
                    // onWhpSelected then opens the quantity dialog.
                    mWhpBarcodeHelper.getWhpByBarcode(barcode);
                } else { //lookup lot/product
                    mKnkBarcodeHelper.getKnksByBarcode(barcode);
                }
            }
        }
    }

    @Override
    public void onWhpSelected(WarehousePlace whp) {
        // On the stock tab the whp becomes the source and its stocks are requested. On the mine
        // tab it is the destination for the item selected in the scan selection dialog.
        if (isStockListFragment()) {
            mSelectedWhp = whp;
            //getting stocks data, result will be handled in onStocksReceived call
            StockInWhpHelper.getStocksInWhp(this, mSelectedWhp.getId(), this);
            // The header is updated right away, before the stock reply arrives.
            setWhpHolderData();

        }else {
            //selecting destination whp
            showQuantityDialog(mScanSelectionDialog.getSelectedObject(), whp);
        }
    }

    @Override
    public void onStocksReceived(List<StockInWhp> result) {
        // A reply that arrives after the source whp was cleared is ignored.
        if (mSelectedWhp == null) return;
        // The adapter list is replaced in place and then redrawn.
        mStocksInWhp.clear();
        mStocksInWhp.addAll(result);
        updateStockListData();

        // A portable source whp that holds any stock prompts to take everything at once.
        if (isStockListFragment() && mSelectedWhp != null) {
            if (mSelectedWhp.getIsPortable() && mStocksInWhp.size() > 0){
                showFullProgressInConfirmationDialog();
            }
        }
    }

    @Override
    public void onKnkListReceived(List<Knk> knks) {
        try{
            // Any exception from findItems, including not found, is shown as a message instead of
            // being thrown.
            findItems(knks);
        } catch (Exception e){
            NotificationUtils.showMessage(this, e.getMessage(), null, null);
        }
    }

    @Override
    public void onProductSelected(Product selectedProduct) {
        // This assumes handleSelectedItem set mTempStock on the stock tab before the lookup.
        mTempStock.setProduct(selectedProduct);
        //if newly created stock is not a product stock, id = prodId
        if (mTempStock.isCreated() && !mTempStock.isProductStock() && selectedProduct != null) {
            // For a created lot stock whose product resolved, the stock id is switched from the
            // knk id to the product id before the quantity dialog opens.
            mTempStock.setId(selectedProduct.getId());
        }
        showQuantityDialog(mTempStock, mSelectedWhp);
    }

    @Override
    public void onDataChanged() {
        // After a change, stocks of the current source are reloaded, the menu is rebuilt so the
        // finish actions can appear once mTaskId is set, and the document is refreshed.
        if (mSelectedWhp != null) {
            StockInWhpHelper.getStocksInWhp(this, mSelectedWhp.getId(), this);
        }
        invalidateOptionsMenu();
        getTaskInfo();
    }

    @Override
    public <T> void bindAdapterData(final String adapterTag, RecyclerView.ViewHolder holder, final T data) {
        BasicViewHolder viewHolder = (BasicViewHolder)holder;
        // Rows tagged "scan_selection_dialog" are lot stock rows; all other tags are tab titles
        // used as quantity types.
        if (!adapterTag.equals("scan_selection_dialog"))
            viewHolder.setQuantityType(adapterTag); //quantity type for stockInWhp and myItems
        if (adapterTag.equals("scan_selection_dialog")){
            //in list we can see only one row(with whp code and stocks count)
            viewHolder.txtName.setMinLines(1);
            viewHolder.txtName.setMaxLines(1);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(viewHolder.txtName, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            WhlProductLotStock stock = (WhlProductLotStock)data;
            // Rows render as whp code, parent code in parentheses, an arrow, then the quantity.
            // For example, place A1 under parent P holding 5 gives "A1(P)→5"; without a place only
            // the arrow and quantity remain.
            viewHolder.setSimpleValue((stock.getWarehousePlace() != null ? stock.getWarehousePlace().getCode() : "") +
                    //parent whp code, if present
                    (stock.getWarehousePlace() != null && stock.getWarehousePlace().getParentWhp() != null ? "(" + stock.getWarehousePlace().getParentWhp().getCode() + ")" : "") +
                    "→" + stock.getQuantity());
        } else {
            viewHolder.setViewData(this, data, ViewDataType.ForList);
        }

        // Clicks on lot stock rows pick a whp; clicks on any other row pick an item.
        viewHolder.cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapterTag.equals("scan_selection_dialog")) {
                    handleSelectedWhp(data);
                }else {
                    handleSelectedItem(data);
                }
            }
        });
    }

    public void getTaskInfo(){
        if (mTaskId == null) return;

        // A progress dialog is shown during the request, and every response path dismisses it.
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(this);
        progressDialog.show();

        WSRequest.WSRequestListener requestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject data) {
                progressDialog.dismiss();
                handleError(false);
                Gson gson = new Gson();
                try {
                    // The "Order" object is mapped onto ProductTransfer with Gson, and mTaskId
                    // takes the id the server returns.
                    mProductTransfer = gson.fromJson(data.getJSONObject("Order").toString(), ProductTransfer.class);
                    mTaskId = mProductTransfer.getId();
                } catch (JSONException e) {
                    NotificationUtils.showMessage(ProductTransferActivity.this, e.getMessage(), null, null);
                }
                // Runs even after a parse error, so the mine list is then redrawn from the
                // previously loaded document, if there is one.
                updateMyItemListData();
            }

            @Override
            public void onWrongResultStatus(JSONObject data) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(ProductTransferActivity.this, data);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationWrongResults(ProductTransferActivity.this, error);
            }
        };

        WSRequest.getProductTransferInfo(this, mTaskId, requestListener);
    }

    public void commitTask(){
        // Committing needs a loaded document. Success closes the activity; failures only show a
        // message.
        if (mProductTransfer == null) return;

        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(this);
        progressDialog.show();

        WSRequest.WSRequestListener requestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject data) {
                progressDialog.dismiss();
                finish();
            }

            @Override
            public void onWrongResultStatus(JSONObject data) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(ProductTransferActivity.this, data);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationWrongResults(ProductTransferActivity.this, error);
            }
        };

        WSRequest.commitProductTransfer(this, mProductTransfer.getId(), requestListener);
    }

    /**
     * registers full progress in at portable whp
     */
    public void registerFullProgressIn(){
        // Full progress in needs a source whp; without one a system error message with the
        // UNDEF_SOURCE_WHP code is shown.
        if (mSelectedWhp == null){
            NotificationUtils.showMessage(this, getString(R.string.msg_system_error, "UNDEF_SOURCE_WHP"), null, null);
            return;
        }

        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(this);
        progressDialog.show();
        WSRequest.WSRequestListener requestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // An existing task id is kept. Only when there is none does the DocumentId
                    // from the reply become the task, which makes the later menu and document
                    // reload work on it.
                    if (mTaskId == null) {
                        mTaskId = data.getString("DocumentId");
                    }
                } catch (JSONException e) {
                    NotificationUtils.showMessage(ProductTransferActivity.this, e.getMessage(), null, null);
                } finally {
                    // In finally, so the progress dialog closes and data reloads even if
                    // DocumentId is missing from the reply.
                    progressDialog.dismiss();
                    onDataChanged();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject data) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(ProductTransferActivity.this, data);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationWrongResults(ProductTransferActivity.this, error);
            }
        };
        WSRequest.registerProductTransferFullProgressIn(this, mSelectedWhp.getId(), requestListener);
    }

    /**
     * shows full progress in confirmation
     */
    public void showFullProgressInConfirmationDialog(){
        //only for portable whp: take all stocks of the whp at once
        NotificationUtils.showMessage(ProductTransferActivity.this, getString(R.string.msg_take_all_items), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only the positive button registers; the null listener leaves the other choice
                // without action.
                registerFullProgressIn();
            }
        }, null);
    }

    @Override
    public void onBackPressed() {
        // Back first clears the chosen source whp; only a second press with no source leaves the
        // screen.
        if (mSelectedWhp != null){
            clearWhpData();
        } else{
            super.onBackPressed();
        }
    }

    @Override
    public void onWhlProductLotStocksReceived(List<WhlProductLotStock> stocks) {
        //lets choose the whp stock from which the product quantity will be taken
        dismissDialog(mScanSelectionDialog);
        mScanSelectionDialog = new ScanSelectionDialog<>(this, mTempTransferItem, R.string.msg_selected_product,
                stocks, this);
        showDialog(mScanSelectionDialog);
    }
}
