/*
 * Shows an assembly-collect task as two lists: parts still to collect and lots already collected.
 * onDataReceived parses the task, places, warehouses, lot stock, units and lot movements with Gson
 * and links them together. It then calls checkInfoFragmentStatus, which rebuilds both lists
 * through setListData. A scanned barcode goes to an open place-confirmation dialog, to an outbound
 * quantity dialog, or to KnkBarcodeHelper, whose matches come back through onKnkListReceived and
 * open a quantity or selection dialog. mAssembledItems and mLotMovements are shared between
 * setListData and onKnkListReceived, and mAssembledItems is replaced on every list rebuild.
 */
package lt.pelvenor.pickersim.activities.task;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.base.BaseTaskActivity;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.dialogs.SelectionDialog;
import lt.pelvenor.pickersim.dialogs.WhpConfirmationDialog;
import lt.pelvenor.pickersim.dialogs.quantity.task.AssemblyCollectForLotsQuantityDialog;
import lt.pelvenor.pickersim.interfaces.KnkListListener;
import lt.pelvenor.pickersim.models.Knk;
import lt.pelvenor.pickersim.models.LotMovement;
import lt.pelvenor.pickersim.models.StockLot;
import lt.pelvenor.pickersim.models.Uom;
import lt.pelvenor.pickersim.models.Warehouse;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.system.RenbevanException;
import lt.pelvenor.pickersim.models.tasks.AssemblyCollectTask;
import lt.pelvenor.pickersim.types.CategoryTypes;
import lt.pelvenor.pickersim.types.DialogType;
import lt.pelvenor.pickersim.types.KnkTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ViewUtils;
import lt.pelvenor.pickersim.utils.helpers.KnkBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

public class AssemblyCollectTaskForLotsActivity extends BaseTaskActivity implements KnkListListener {

    /**
     * Parsed task whose parts are deserialized as PartLot; null until onDataReceived succeeds.
     */
    private AssemblyCollectTask<AssemblyCollectTask.PartLot> mAssemblyCollectTask;

    private WhpConfirmationDialog mWhpConfirmationDialog;
    private AssemblyCollectForLotsQuantityDialog mQuantityDialog;
    private SelectionDialog mSelectionDialog;
    private KnkBarcodeHelper mKnkBarcodeHelper;

    /**
     * Collected entries built by setListData, one per lot and item pair; onKnkListReceived matches
     * scanned lots against them.
     */
    private List<AssemblyCollectTask.PartLot> mAssembledItems;
    /**
     * Lot movements from the last data load; setListData groups them into mAssembledItems.
     */
    private List<LotMovement> mLotMovements;

    @Override
    protected void setTaskType() {
        mCategoryType = CategoryTypes.AssemblyCollectTasks;
    }

    @Override
    protected View.OnClickListener getTaskStateChangeListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the task starts, a click starts it. After that it asks for the
                // destination place first when the task needs a place transfer, and otherwise goes
                // straight to the state-change dialog.
                if (mIsTaskStarted) {
                    if (mAssemblyCollectTask.needsTransferWhp(AssemblyCollectTaskForLotsActivity.this)) {
                        createWhpConfirmationDialog(mAssemblyCollectTask.getDestWhp());
                    } else {
                        createTaskStateChangeDialog(mAssemblyCollectTask.getId());
                    }
                } else {
                    initTask();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addStyle();
    }

    @Override
    public void onDataReceived(JSONObject jsonData) {
        try {
            if (jsonData.isNull("Task")) {
                throw new RenbevanException(getString(R.string.msg_error_getting_task_data));
            } else {
                Gson gson = new Gson();
                // A TypeToken is needed because generic types are erased at runtime; a plain class
                // would not tell Gson to build the parts as PartLot.
                mAssemblyCollectTask = gson.fromJson(jsonData.getString("Task"), new TypeToken<AssemblyCollectTask<AssemblyCollectTask.PartLot>>(){}.getType());
                // A task with no parts list gets an item count of 0 instead of failing on null.
                mAssemblyCollectTask.setItemCount(mAssemblyCollectTask.getParts() != null ? mAssemblyCollectTask.getParts().size() : 0);

                List<WarehousePlace> whlPlaces = gson.fromJson(jsonData.getString("Whps"), new TypeToken<List<WarehousePlace>>(){}.getType());
                List<Warehouse> warehouses = gson.fromJson(jsonData.getString("Whs"), new TypeToken<List<Warehouse>>(){}.getType());
                List<StockLot> stockInPlaces = gson.fromJson(jsonData.getString("LotStockInWhps"), new TypeToken<List<StockLot>>(){}.getType());

                List<Uom> uoms = gson.fromJson(jsonData.getString("UoMs"), new TypeToken<List<Uom>>(){}.getType());

                mLotMovements = gson.fromJson(jsonData.getString("LotMovement"), new TypeToken<List<LotMovement>>(){}.getType());

                // The destination place is set from the parsed place list; each place, stock lot
                // and movement is then linked to the other lists in turn, so all lists are parsed
                // before any linking starts.
                mAssemblyCollectTask.setDestWhp(whlPlaces);
                // Any parsed list may be null, so each linking loop is guarded and is skipped in
                // that case.
                if (whlPlaces != null) {
                    for (WarehousePlace place : whlPlaces) {
                        place.setWarehouse(warehouses);
                    }
                }

                if (stockInPlaces != null) {
                    for (StockLot stockInWhp : stockInPlaces) {
                        stockInWhp.setWarehousePlace(whlPlaces);
                        stockInWhp.setWarehouse(warehouses);
                    }
                }

                if(mLotMovements!=null)
                {
                    for (LotMovement lotMovement: mLotMovements)
                    {
                        lotMovement.setWhlLot(stockInPlaces);
                    }
                }

                if (mAssemblyCollectTask != null && mAssemblyCollectTask.getParts() != null) {
                    for (AssemblyCollectTask.PartLot part : mAssemblyCollectTask.getParts()) {
                        part.setProductUom(uoms);
                        part.setWhlLotStocks(stockInPlaces);
                    }
                }

                // The overridden checkInfoFragmentStatus calls setListData, so the lists are built
                // only after every link above is in place.
                checkInfoFragmentStatus(mAssemblyCollectTask);
            }
        } catch (Exception ex) {
            // A missing key, a parse failure or a missing task all land here; the screen is put
            // into its error state and the message is shown.
            handleError(true);
            NotificationUtils.notificationError(this, ex.getMessage());
        }
    }

    @Override
    public void checkInfoFragmentStatus(Object data) throws Exception {
        super.checkInfoFragmentStatus(data);
        this.setListData();
    }

    @Override
    public void onReceiveBarcode(String barcode) {

        // Scans are ignored until the task has been started.
        if (!this.mIsTaskStarted) {
            return;
        }

        // Any open part-selection dialog is closed on every scan, because a new scan starts a new
        // lookup.
        dismissDialog(mSelectionDialog);

        // Routing order: an open place-confirmation dialog takes the barcode first, then a visible
        // outbound quantity dialog, and only otherwise is a fresh lookup made.
        if (this.mWhpConfirmationDialog != null && this.mWhpConfirmationDialog.isShowing()) {
            this.mWhpConfirmationDialog.findWhp(barcode);
        } else if (isVisibleDialog(mQuantityDialog) && mQuantityDialog.getDialogType() == DialogType.PROGRESS_OUT) {
            mQuantityDialog.onReceiveBarcode(barcode);
        } else {
            dismissDialog(mQuantityDialog);

            // The helper is created once on first use; the activity is passed as the listener, so
            // results arrive in onKnkListReceived.
            if (mKnkBarcodeHelper == null) {
                mKnkBarcodeHelper = new KnkBarcodeHelper(this, null, this);
            }
            this.mKnkBarcodeHelper.getKnksByBarcode(barcode);
        }
    }

    @Override
    public <T> void bindAdapterData(String quantityType, RecyclerView.ViewHolder viewHolder, final T data) {
        final BasicViewHolder basicViewHolder = (BasicViewHolder) viewHolder;

        basicViewHolder.setQuantityType(quantityType);
        // The row is drawn as a Part, but clicks pass it on as a PartLot, so list data must be
        // PartLot items.
        basicViewHolder.setViewData(this, (AssemblyCollectTask.Part) data, ViewDataType.ForList);
        basicViewHolder.cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AssemblyCollectTaskForLotsActivity.this.mIsTaskStarted) {

                    String uid = null;

                    // Inside the selection dialog, the lot id stored as its tag is reused. For a
                    // plain list click, the helper's last barcode is cleared so the quantity
                    // dialog does not get a stale scan.
                    if (AssemblyCollectTaskForLotsActivity.this.mSelectionDialog != null && AssemblyCollectTaskForLotsActivity.this.isVisibleDialog(mSelectionDialog)) {
                        uid = (String) mSelectionDialog.getTag();
                    } else if (AssemblyCollectTaskForLotsActivity.this.mKnkBarcodeHelper != null) {
                        AssemblyCollectTaskForLotsActivity.this.mKnkBarcodeHelper.setBarcode(null);
                    }
                    AssemblyCollectTaskForLotsActivity.this.createPartQuantityDialog((AssemblyCollectTask.PartLot) data, uid);
                }
            }
        });
    }

    @Override
    public void onKnkListReceived(List<Knk> knks) {

        List<AssemblyCollectTask.PartLot> parts = new ArrayList<>();
        String WhlLotId = null;

        for (Knk knk : knks) {

            // Product matches are looked for among the task parts only while the dialog type is
            // PROGRESS_IN.
            if (knk.getKnk().equals(KnkTypes.Product.name()) && (getDialogType() == DialogType.PROGRESS_IN) && mAssemblyCollectTask.getParts()!=null) {
                for (AssemblyCollectTask.PartLot partLot : mAssemblyCollectTask.getParts()) {
                    if (partLot.getProductId().equals(knk.getId())) {
                        parts.add(partLot);
                    }
                }
            }

           // Lot matches are looked for among the collected entries only while the dialog type is
           // PROGRESS_OUT, matched by their product lot id.
           if(knk.getKnk().equals(KnkTypes.WhlLot.name()) && (getDialogType()==DialogType.PROGRESS_OUT)) {
                if(mAssembledItems!=null)
                {
                    for (AssemblyCollectTask.PartLot partLot: mAssembledItems)
                    {
                        if((partLot.getWhlProductLot()!=null) &&(partLot.getWhlProductLot().getId().equals(knk.getId())))
                        {
                            parts.add(partLot);
                        }
                    }
                }
            }
            // The lot id is kept whatever the mode; if several lot records come back, the last one
            // wins.
            if (knk.getKnk().equals(KnkTypes.WhlLot.name())) {
                WhlLotId = knk.getId();
            }
        }

        // No match shows an invalid-barcode message, one match opens its quantity dialog, and more
        // than one opens a selection dialog. For example, a product scan in PROGRESS_IN that
        // matches two task parts shows the selection list.
        if (parts.size() == 0) {
            NotificationUtils.showMessage(this, getString(R.string.msg_invalid_barcode), null, null);
        } else if (parts.size() == 1) {
            this.createPartQuantityDialog(parts.get(0), WhlLotId);
        } else {
            this.createPartSelectionDialog(parts, WhlLotId);
        }
    }

    public void setListData() {
        List<AssemblyCollectTask.PartLot> parts = null;

        if (mAssemblyCollectTask != null) {
            parts = mAssemblyCollectTask.getParts();
        }

        // Only parts with quantity to do above zero go to the first tab; when none are left, its
        // hint asks to end the collection instead of scanning.
        List<AssemblyCollectTask.PartLot> partsToDo = new ArrayList<>();
        // The collected list is replaced on every rebuild, so entries from an earlier load never
        // carry over.
        mAssembledItems = new ArrayList<>();

        if (parts != null) {
            for (AssemblyCollectTask.PartLot part : mAssemblyCollectTask.getParts()) {
                part.getQuantityTodo();
                if(part.getQuantityTodo() > 0 ) {
                    partsToDo.add(part);
                }
            }
        }

        // Group collected lot movements by lot and item, summing their quantities
        HashMap<String, AssemblyCollectTask.PartLot> assmLotPartMap = new HashMap<>();

        // Each movement is checked against every part, and a part matches when its id equals the
        // movement's item id; movements matching no part are dropped.
        if (mLotMovements != null && parts != null) {
            for(LotMovement lotMov : mLotMovements) {
                for(AssemblyCollectTask.PartLot lot : parts) {
                    if(lot.getId().equals(lotMov.getItemId())) {
                        // The key is the lot id and the item id joined by a separator. For example,
                        // movements for lot "L1", item "7" with quantities 2 and 3 become one entry
                        // with sum 5.
                        String combinedKey = lotMov.getWhlLotId() + "|" + lotMov.getItemId();

                        AssemblyCollectTask.PartLot newlot = assmLotPartMap.get(combinedKey);
                        if(newlot == null) {
                            // The first movement for a key creates the entry, and later movements
                            // only add their quantity to it.
                            assmLotPartMap.put(combinedKey, cloneItem(lot, lotMov));
                        } else {
                            newlot.addSumQuantity(lotMov.getQuantity());
                        }
                    }
                }
            }
        }

        // HashMap iteration order is unspecified, so the collected tab's order is not guaranteed
        // between rebuilds.
        for (Map.Entry<String, AssemblyCollectTask.PartLot> entry : assmLotPartMap.entrySet()) {
            mAssembledItems.add(entry.getValue());
        }

        this.addListFragment(getString(R.string.title_tq_collect), getString(partsToDo.size() > 0 ? R.string.hint_scan_item : R.string.hint_end_assembly_collect), partsToDo, R.layout.simple_header_item);
        this.addListFragment(getString(R.string.title_tq_collected), null, mAssembledItems, R.layout.simple_header_item);
    }

    /**
     * Builds a collected entry from makeCopy of the task part, with its sum starting at this
     * movement's quantity and its lot taken from the movement.
     */
    private AssemblyCollectTask.PartLot cloneItem(AssemblyCollectTask.PartLot origLot, LotMovement lotMov) {
        AssemblyCollectTask.PartLot newlot = origLot.makeCopy();
        newlot.setSumQuantity(lotMov.getQuantity());
        newlot.setWhlProductLot(lotMov.getWhlLot());

        return newlot;
    }

    private void createWhpConfirmationDialog(WarehousePlace default_whp) {

        mWhpConfirmationDialog = new WhpConfirmationDialog(this, default_whp, mAssemblyCollectTask.getId());
        showDialog(mWhpConfirmationDialog);
    }

    /**
     * The barcode is the helper's last scan, or null if none was made or a list click cleared it.
     * The current dialog type decides whether the dialog collects in or takes out.
     */
    private void createPartQuantityDialog(AssemblyCollectTask.PartLot part, String WhlLotId) {
        String barcode = null;

        if (mKnkBarcodeHelper != null) {
            barcode = mKnkBarcodeHelper.getBarcode();
        }

        mQuantityDialog = new AssemblyCollectForLotsQuantityDialog(this, part, barcode, mAssemblyCollectTask.getId(), this.getDialogType(), WhlLotId);
        showDialog(mQuantityDialog);
    }

    /**
     * The scanned lot id is stored as the dialog tag so that a row click in bindAdapterData can
     * read it back.
     */
    private void createPartSelectionDialog(List<AssemblyCollectTask.PartLot> parts, String WhlLotId) {
        mSelectionDialog = new SelectionDialog(this, getString(R.string.title_select_part),
                GenericListAdapter.getListAdapter(this, parts, getString(R.string.title_select_part), R.layout.simple_header_item, this));
        mSelectionDialog.setTag(WhlLotId);
        showDialog(mSelectionDialog);
    }

    private void addStyle() {
        // Maps page index to color; pages 0 and 1 share the primary color and page 2 uses pastel
        // orange. While swiping, the toolbar, task id and tabs get a color blended by the scroll
        // offset.
        final HashMap<Integer, Integer> colorMap = new HashMap<>();
        colorMap.put(0, R.color.color_primary);
        colorMap.put(1, R.color.color_primary);
        colorMap.put(2, R.color.color_pastel_orange);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mToolbar.setBackgroundColor(ViewUtils.getBackgroundColor(AssemblyCollectTaskForLotsActivity.this, position, colorMap, positionOffset));
                mTxtTaskId.setBackgroundColor(ViewUtils.getBackgroundColor(AssemblyCollectTaskForLotsActivity.this, position, colorMap, positionOffset));
                mTabLayout.setBackgroundColor(ViewUtils.getBackgroundColor(AssemblyCollectTaskForLotsActivity.this, position, colorMap, positionOffset));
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
