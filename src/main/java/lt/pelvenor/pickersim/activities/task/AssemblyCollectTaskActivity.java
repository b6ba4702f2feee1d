/*
 * Runs the screen for an assembly-collect task. Task JSON from the base class is parsed with Gson,
 * and each part gets its units of measure and stock records, with stock linked to warehouse places
 * and warehouses. The parts are then split into three list pages: to collect, to return and
 * collected. A barcode scan goes to whichever confirmation or QC dialog is showing; otherwise,
 * once the task is started, it is resolved into Knk records whose product ids choose the part for
 * a quantity dialog. A filter tree built from the task's part nodes and parts narrows the collect
 * page, and the chosen node is shown in a path header. The menu actions and list clicks read
 * mAssemblyCollectTask, so they expect onDataReceived to have succeeded first.
 */
package lt.pelvenor.pickersim.activities.task;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.base.BaseTaskActivity;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.dialogs.RenbevanTreeNavigatorDialog;
import lt.pelvenor.pickersim.dialogs.PositionQCDialog;
import lt.pelvenor.pickersim.dialogs.SelectionDialog;
import lt.pelvenor.pickersim.dialogs.WhpConfirmationDialog;
import lt.pelvenor.pickersim.dialogs.quantity.task.PartQuantityDialog;
import lt.pelvenor.pickersim.dialogs.taskcreationdialogs.AssemblyCollectCreationDialog;
import lt.pelvenor.pickersim.interfaces.KnkListListener;
import lt.pelvenor.pickersim.models.RenbevanNode;
import lt.pelvenor.pickersim.models.RenbevanPartsNode;
import lt.pelvenor.pickersim.models.Knk;
import lt.pelvenor.pickersim.models.StockProduct;
import lt.pelvenor.pickersim.models.Uom;
import lt.pelvenor.pickersim.models.Warehouse;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.system.RenbevanException;
import lt.pelvenor.pickersim.models.tasks.AssemblyCollectTask;
import lt.pelvenor.pickersim.types.CategoryTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.helpers.KnkBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

public class AssemblyCollectTaskActivity extends BaseTaskActivity implements KnkListListener {

    /**
     * Null until onDataReceived parses a task, and replaced on each later data delivery.
     */
    private AssemblyCollectTask<AssemblyCollectTask.PartProduct> mAssemblyCollectTask;
    SelectionDialog mPartSelectionDialog;
    PartQuantityDialog mPartQuantityDialog;
    /**
     * Kept as a field so onReceiveBarcode can send scans to it while it is showing.
     */
    WhpConfirmationDialog mWhpConfirmationDialog;
    /**
     * Kept as a field so onReceiveBarcode can pass scans to it while it is showing.
     */
    PositionQCDialog mPositionQCDialog;
    /**
     * Created on the first scan after the task starts and then reused; its getBarcode supplies the
     * scanned code to the quantity dialog.
     */
    KnkBarcodeHelper mKnkBarcodeHelper;
    /**
     * Rebuilt by every generateNodeMap call; its children are the nodes that have no parent in the
     * node map.
     */
    private RenbevanNode mRootFilterNode;
    /**
     * Set to the root on the first load only, so a node the user picked stays selected across
     * later reloads.
     */
    private RenbevanNode mSelectedFilterNode;
    private View mPathInfo;

    /**
     * Menu item ids added in onCreateOptionsMenu and matched in onOptionsItemSelected.
     */
    private static final int POSITION_QC_DIALOG = 7;
    private static final int EDIT_OP = 8;
    private static final int ACTION_FILTERS = 9;

    @Override
    protected void setTaskType() {
        mCategoryType = CategoryTypes.AssemblyCollectTasks;
    }

    @Override
    protected View.OnClickListener getTaskStateChangeListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A started task asks for the destination place first when a transfer is needed,
                // and only otherwise opens the state change dialog; a task that is not started is
                // started instead.
                if (mIsTaskStarted) {
                    if (mAssemblyCollectTask.needsTransferWhp(AssemblyCollectTaskActivity.this)) {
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
        mPathInfo = LayoutInflater.from(this).inflate(R.layout.view_path, mHeaderContainer, false);
        mHeaderContainer.addView(mPathInfo);
        // The path header is shown when the pager selects page index 1 and hidden on every other
        // page.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPathInfo.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDataReceived(JSONObject result) {
        try {
            // A missing or JSON-null "Task" throws, and the catch below handles it like any other
            // parse failure.
            if (!result.isNull("Task")) {
                Gson gson = new Gson();
                // The TypeToken keeps the generic element type, so Gson builds PartProduct objects
                // instead of plain maps.
                mAssemblyCollectTask = gson.fromJson(result.getString("Task"), new TypeToken<AssemblyCollectTask<AssemblyCollectTask.PartProduct>>() {}.getType());
                // Item count is the number of parts, or 0 when the task has no part list.
                mAssemblyCollectTask.setItemCount(mAssemblyCollectTask.getParts() != null ? mAssemblyCollectTask.getParts().size() : 0);
                List<WarehousePlace> whps = gson.fromJson(result.getString("Whps"), new TypeToken<List<WarehousePlace>>() {}.getType());
                List<Warehouse> whs = gson.fromJson(result.getString("Whs"), new TypeToken<List<Warehouse>>() {}.getType());
                List<StockProduct> partStocks = gson.fromJson(result.getString("StockInWhps"), new TypeToken<List<StockProduct>>() {}.getType());
                List<Uom> uoms= gson.fromJson(result.getString("UoMs"), new TypeToken<List<Uom>>() {}.getType());
                mAssemblyCollectTask.setDestWhp(whps);
                // Must run after the task is parsed, because it reads the task's part nodes and
                // parts.
                generateNodeMap();
                if (partStocks != null) {
                    for (StockProduct sp : partStocks) {
                        // Each stock record looks up its place and warehouse in the full lists
                        // received here.
                        sp.setWarehousePlace(whps);
                        sp.setWarehouse(whs);
                    }
                }
                if (mAssemblyCollectTask != null && mAssemblyCollectTask.getParts() != null) {
                    // Every part receives the same full lists of units and stock records.
                    for (AssemblyCollectTask.PartProduct pp : mAssemblyCollectTask.getParts()) {
                        pp.setProductUom(uoms);
                        pp.setPartStocks(partStocks);
                    }
                }
                // Also rebuilds the three list pages through the override below.
                checkInfoFragmentStatus(mAssemblyCollectTask);
            } else {
                throw new RenbevanException(getString(R.string.msg_error_getting_task_data));
            }
        } catch (Exception ex) {
            // Any exception, including a missing key thrown by getString, ends in
            // handleError(true) and an error notification showing the exception's message.
            handleError(true);
            NotificationUtils.notificationError(this, ex.getMessage());
        }
    }

    @Override
    public void checkInfoFragmentStatus(Object data) throws Exception {
        // Runs the base class first, then rebuilds the list pages, so each info refresh also
        // refreshes the lists.
        super.checkInfoFragmentStatus(data);
        setListData();
    }

    @Override
    public void onReceiveBarcode(String barcode) {
        // Order of priority: the place confirmation dialog, then the QC dialog, then the started
        // task. A scan that matches none of these is ignored.
        if (mWhpConfirmationDialog != null && mWhpConfirmationDialog.isShowing()) {
            mWhpConfirmationDialog.findWhp(barcode);
        } else if (mPositionQCDialog != null && mPositionQCDialog.isShowing()) {
            mPositionQCDialog.onReceiveBarcode(barcode);
        } else if (mIsTaskStarted) {
            if (mKnkBarcodeHelper == null) {
                // This activity is the Knk listener, so results come back through
                // onKnkListReceived into findPartByBarcode.
                mKnkBarcodeHelper = new KnkBarcodeHelper(this, null, this);
            }
            mKnkBarcodeHelper.getKnksByBarcode(barcode);
        }
    }

    @Override
    public <T> void bindAdapterData(String quantityType, RecyclerView.ViewHolder holder, T data) {
        BasicViewHolder viewHolder = (BasicViewHolder) holder;
        viewHolder.setQuantityType(quantityType);
        // Items are bound as Part, but a click casts them to PartProduct. Clicks do nothing until
        // the task is started, and open the quantity dialog without a barcode.
        viewHolder.setViewData(this, (AssemblyCollectTask.Part) data, ViewDataType.ForList);
        viewHolder.cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsTaskStarted) {
                    createPartQuantityDialog((AssemblyCollectTask.PartProduct) data, null);
                }
            }
        });
    }

    /**
     * Rebuilds the three pages from part quantities. One part can appear on several pages: with
     * quantity to do 3, out 2 and return 0, it is listed under collect and collected. Only the
     * collect page uses the filter. It applies only when the selected node returns filter ids, and
     * then keeps only parts whose id is among them.
     */
    public void setListData() {
        List<AssemblyCollectTask.Part> collectParts;
        List<AssemblyCollectTask.Part> returnParts = new ArrayList<>();
        List<AssemblyCollectTask.Part> collectedParts = new ArrayList<>();
        List<AssemblyCollectTask.PartProduct> parts = mAssemblyCollectTask != null ? mAssemblyCollectTask.getParts() : null;
        collectParts = new ArrayList<>();
        List<String> paths = mSelectedFilterNode != null ? mSelectedFilterNode.getFilterIds() : null;
        if (parts != null) {
            for (AssemblyCollectTask.Part part : mAssemblyCollectTask.getParts()) {
                if (part.getQuantityTodo() > 0) {
                    if (paths == null) {
                        collectParts.add(part);
                    } else if (paths.contains(part.getId())) {
                        collectParts.add(part);
                    }
                }
                if (part.getReturnQuantity() > 0) {
                    returnParts.add(part);
                }
                if (part.getQuantityOut() > 0) {
                    collectedParts.add(part);
                }
            }
        }
        // The hint changes to the end-collect text whenever the collect page is empty, including
        // when the filter hides every part.
        addListFragment(getString(R.string.title_tq_collect), getString(collectParts.size() > 0 ? R.string.hint_scan_item : R.string.hint_end_assembly_collect), collectParts, R.layout.simple_header_item);
        addListFragment(getString(R.string.title_tq_return), null, returnParts, R.layout.simple_header_item);
        addListFragment(getString(R.string.title_tq_collected), null, collectedParts, R.layout.simple_header_item);
    }

    /**
     * Compares each product-type Knk with each part's product id. A part matched by two Knks is
     * added twice.
     */
    private void findPartByBarcode(List<Knk> knks) {
        List<Knk> productKnks = Utils.getProductKnks(knks);
        ArrayList<AssemblyCollectTask.PartProduct> matchedProducts = new ArrayList<>();
        for (Knk knk : productKnks) {
            if (this.mAssemblyCollectTask.getParts() != null) {
                for (AssemblyCollectTask.PartProduct part : this.mAssemblyCollectTask.getParts()) {
                    if (part.getProductId().equals(knk.getId())) {
                        matchedProducts.add(part);
                    }
                }
            }
        }
        // No match shows an invalid-barcode message, one match opens its quantity dialog with the
        // scanned barcode, and two or more open a selection list.
        if (matchedProducts.size() == 0) {
            NotificationUtils.showMessage(this, getString(R.string.msg_invalid_barcode), null, null);
        } else if (matchedProducts.size() == 1) {
            createPartQuantityDialog(matchedProducts.get(0), mKnkBarcodeHelper != null ? mKnkBarcodeHelper.getBarcode() : null);
        } else {
            // several parts match the barcode: let the user pick one
            createPartSelectionDialog(matchedProducts);
        }
    }

    private void createPartQuantityDialog(AssemblyCollectTask.PartProduct part, String barcode) {
        // The pager's current page index is passed to the dialog along with the task id.
        mPartQuantityDialog = new PartQuantityDialog(this, part, barcode, mAssemblyCollectTask.getId(), getDialogType(), mViewPager.getCurrentItem());
        showDialog(mPartQuantityDialog);
    }

    private void createPartSelectionDialog(ArrayList<AssemblyCollectTask.PartProduct> parts) {
        // The adapter binds rows through this activity, so tapping a row uses bindAdapterData's
        // click handler.
        mPartSelectionDialog = new SelectionDialog(this, getString(R.string.title_select_part), GenericListAdapter.getListAdapter(this, parts, getString(R.string.title_select_part), R.layout.simple_header_item, this));
        showDialog(mPartSelectionDialog);
    }

    private void createWhpConfirmationDialog(WarehousePlace intro) {
        // While it is showing, scans go to its findWhp.
        mWhpConfirmationDialog = new WhpConfirmationDialog(this, intro, mAssemblyCollectTask.getId());
        showDialog(mWhpConfirmationDialog);
    }

    @Override
    public void onKnkListReceived(List<Knk> knks) {
        findPartByBarcode(knks);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, POSITION_QC_DIALOG, Menu.NONE, getString(R.string.title_position_qc));
        menu.add(Menu.NONE, EDIT_OP, Menu.NONE, getString(R.string.title_edit_operation));
        menu.add(Menu.NONE, ACTION_FILTERS, Menu.NONE, getString(R.string.title_assembly_unit_filters));
        // The base class menu items are added after these three.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case POSITION_QC_DIALOG:
                // Stored in the field so barcodes reach the dialog while it is open.
                mPositionQCDialog = new PositionQCDialog(this, mAssemblyCollectTask.getSpecification(), mAssemblyCollectTask.getProduct());
                showDialog(mPositionQCDialog);
                return true;
            case EDIT_OP:
                showDialog(new AssemblyCollectCreationDialog(this, getString(R.string.title_edit_operation), mAssemblyCollectTask.getOperationInfo(), this));
                return true;
            case ACTION_FILTERS:
                RenbevanTreeNavigatorDialog treeDialog = new RenbevanTreeNavigatorDialog(this, mRootFilterNode, new RenbevanTreeNavigatorDialog.IRenbevanNodeSelectionListener() {
                    @Override
                    public void onNodeSelected(RenbevanNode node) {
                        // Picking a node stores it, refilters the collect page and updates the
                        // header text.
                        mSelectedFilterNode = node;
                        setListData();
                        setPathInfo();
                    }
                });
                treeDialog.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Wraps each part node and part in a RenbevanNode, and lets createNodeMap link them into a
     * map. Entries with no parent become the root's direct children, so the dialog opens on those
     * top-level nodes.
     */
    private void generateNodeMap() {
        mRootFilterNode = new RenbevanNode(getString(R.string.title_not_selected));
        if (mSelectedFilterNode == null) {
            mSelectedFilterNode = mRootFilterNode;
        }
        // Runs before the tree is filled; it needs only the selected node's name and code.
        setPathInfo();
        List<RenbevanNode> nodes = new ArrayList<>();
        if (mAssemblyCollectTask != null && mAssemblyCollectTask.getPartsNodes() != null) {
            for (RenbevanPartsNode partsNode : mAssemblyCollectTask.getPartsNodes()) {
                nodes.add(new RenbevanNode(partsNode));
            }
        }
        if (mAssemblyCollectTask != null && mAssemblyCollectTask.getParts() != null) {
            for (AssemblyCollectTask.Part part : mAssemblyCollectTask.getParts()) {
                nodes.add(new RenbevanNode(part));
            }
        }
        Map<String, RenbevanNode> map = RenbevanNode.createNodeMap(nodes);
        for (Map.Entry<String, RenbevanNode> item : map.entrySet()) {
            if (item.getValue().getParentNode() == null) {
                mRootFilterNode.addChild(item.getValue());
            }
        }
    }

    private void setPathInfo() {
        // Header text is the name, with " / " and the code added when the code is not empty. For
        // example, name "Frame" with code "A1" gives "Frame / A1", while an empty code gives
        // "Frame".
        String path = mSelectedFilterNode.getName();
        if (mSelectedFilterNode.getCode() != null && !mSelectedFilterNode.getCode().isEmpty()) {
            path += " / " + mSelectedFilterNode.getCode();
        }
        ((TextView) mPathInfo.findViewById(R.id.txt_path)).setText(path);
    }

}
