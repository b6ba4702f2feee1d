/*
 * Shows the main menu of task categories, built from the active-task data the server returns, and
 * sends each choice to the right screen. On resume it pops back to the menu's own back-stack
 * entry, requests the active tasks, builds the menu from the parsed result and may reopen the list
 * the user last opened. Menu rows, task rows and warehouse-place rows are all bound in
 * `bindAdapterData` and sent on by tag. Tag strings such as "inventory_tabs" or "cat_list" are
 * shared by the adapters, the back stack and `MainActivity`, so they must match across all of
 * them. Scanned barcodes go through a fixed chain of checks that chooses a dialog, a task or a
 * lookup.
 */
package lt.pelvenor.pickersim.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import lt.renbevan.dagoscorelib.utils.RenbevanBarcodeBroadcastReceiver;
import lt.renbevan.dagosmvslib.RenbevanMVSConstants;
import lt.renbevan.dagosmvslib.RenbevanMVSMainMenuFragment;
import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.MainActivity;
import lt.pelvenor.pickersim.activities.ProductDispenseActivity;
import lt.pelvenor.pickersim.activities.WhlProductLotActivity;
import lt.pelvenor.pickersim.activities.warehouse.ProductInfoActivity;
import lt.pelvenor.pickersim.activities.warehouse.StockActivity;
import lt.pelvenor.pickersim.activities.warehouse.WarehouseActivity;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.adapters.SimpleTabAdapter;
import lt.pelvenor.pickersim.dialogs.ATWFindDialog;
import lt.pelvenor.pickersim.interfaces.DataBindListener;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.interfaces.KnkSelectionListener;
import lt.pelvenor.pickersim.interfaces.MainMenuItemClickListener;
import lt.pelvenor.pickersim.interfaces.WhpSelectionListener;
import lt.pelvenor.pickersim.models.Knk;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.base.BaseTask;
import lt.pelvenor.pickersim.models.system.MainMenuItem;
import lt.pelvenor.pickersim.models.system.WSDataHolder;
import lt.pelvenor.pickersim.models.tasks.Task;
import lt.pelvenor.pickersim.types.KnkTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.helpers.KnkBarcodeHelper;
import lt.pelvenor.pickersim.utils.helpers.TaskFilterHelper;
import lt.pelvenor.pickersim.utils.helpers.WhpBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;
import lt.pelvenor.pickersim.utils.viewholders.MainMenuItemViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuFragment extends Fragment implements KnkSelectionListener, WhpSelectionListener,
        MainMenuItemClickListener, RenbevanBarcodeBroadcastReceiver.IRenbevanBarcodeListener, DataBindListener,
        DataChangedListener {
    /**
     * Adapter tag for the menu rows themselves. `bindAdapterData` uses it to tell menu rows from
     * task or place rows.
     */
    private static final String MAIN_MENU_TAG = "main_menu_list";

    private RecyclerView mRvMainMenu;
    private WhpBarcodeHelper mWhpBarcodeHelper;
    private KnkBarcodeHelper mKnkBarcodeHelper;
    /**
     * Kept so `onReceiveBarcode` can pass a scan to this dialog while it is showing.
     */
    private ATWFindDialog mATWFindDialog;

    /**
     * Replaced on every successful refresh. The menu, the active-task checks and the barcode
     * routing all read the latest instance.
     */
    private WSDataHolder mWsDataHolder;
    /**
     * Only the categories that passed `isDisplayable`; `openLastListFragment` searches just these.
     */
    private LinkedList<MainMenuItem> mMenuItems;

    public static MainMenuFragment newInstance() {
        return new MainMenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_category_list, container, false);
        mRvMainMenu = view.findViewById(R.id.rv_list);
        return view;
    }

    @Override
    public void onResume() {
        // Runs before the request so that stale list fragments over the menu are gone before the
        // menu is rebuilt.
        removeAllFragments();

        ((MainActivity) getActivity()).setCurrentFragmentTag("cat_list");
        getActiveTasks();

        super.onResume();
    }

    /**
     * Shows a progress dialog until the request ends. A parse error still rebuilds the menu from
     * whatever the fresh holder holds, while a bad status or a transport error only reports and
     * leaves the current menu in place.
     */
    public void getActiveTasks() {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getActivity());
        progressDialog.show();

        WSRequest.WSRequestListener listener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject results) {
                try {
                    // A new holder is made each time, so nothing from an earlier refresh carries
                    // over into this parse.
                    mWsDataHolder = new WSDataHolder();
                    mWsDataHolder.parseLists(results);
                } catch (JSONException ex) {
                    NotificationUtils.notificationException(getActivity(), ex.getMessage());
                } finally {
                    progressDialog.dismiss();
                    // Sits in `finally` so the menu is rebuilt even after a `JSONException`.
                    createMainMenu();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject results) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getActivity(), results);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getActivity(), error);
            }
        };

        String requestParams = "";
        try {
            // The request is filtered by the saved pick and collect filter settings from these two
            // preference keys.
            requestParams = TaskFilterHelper.getRequestParamString(getContext(),
                    "pref_sale_pick_filter_data",
                    "pref_sale_collect_filter_data");
        } catch (JSONException e) {
        }
        WSRequest.getActiveTasks(getActivity(), requestParams, listener);
    }

    private void createMainMenu() {
        mMenuItems = new LinkedList<>();
        for (MainMenuItem item : mWsDataHolder.getMainMenuCategories()) {
            if (item.isDisplayable(getContext())) {
                mMenuItems.add(item);
            }
        }
        GenericListAdapter adapter = GenericListAdapter.getListAdapter(getActivity(),
                mMenuItems, MAIN_MENU_TAG, R.layout.category_item, this);
        mRvMainMenu.setAdapter(adapter);
        mRvMainMenu.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Runs last because it searches `mMenuItems`, which is only filled above.
        openLastListFragment();
    }

    /**
     * Reopens the list recorded in `MainActivity.mPrevFragTag` by `openFragment`, but only while
     * no task is active. If that tag matches no displayed category, nothing opens.
     */
    private void openLastListFragment() {
        if (getActivity() == null || mRvMainMenu == null) {
            return;
        }
        String tag = ((MainActivity) getActivity()).mPrevFragTag;
        if (tag != null && !mWsDataHolder.hasActiveTask()) {
            MainMenuItem activeItem = null;
            for (MainMenuItem item : mMenuItems) {
                if (item.getTag().equalsIgnoreCase(tag)) {
                    activeItem = item;
                    break;
                }
            }

            if (activeItem == null) {
                return;
            }
            // These three tags all mean the inventory screen: the tab container and its two tabs.
            // Any of them reopens the whole tabbed view.
            if (activeItem.getTag().equalsIgnoreCase("inventory_tabs")
                    || activeItem.getTag().equalsIgnoreCase("inventory_tasks")
                    || activeItem.getTag().equalsIgnoreCase("inventory_whps")) {
                openInventoryTabFragment(mWsDataHolder.getStockTakingTaskWhps(),
                        activeItem.getTasks());
            } else if (activeItem.getTag().equalsIgnoreCase("med_control")) {
                openMedControlMenuFragment();
            } else {
                openFragment(createListFragment(GenericListAdapter.getListAdapter(getContext(),
                        activeItem.getTasks(), activeItem.getTag(),
                        R.layout.simple_header_item, this)), activeItem.getTag());
            }
        }
    }

    /**
     * Builds two tabs. The task tab uses adapter tag "inventory_tasks", so its rows are bound as
     * `BaseTask` ids. The places tab uses "inventory_whps", so its rows carry `WarehousePlace`
     * objects that open `StockActivity`.
     */
    private void openInventoryTabFragment(List<WarehousePlace> warehousePlaces,
                                          List<?> tasks) {
        sortObjects(tasks);

        SimpleTabAdapter adapter = new SimpleTabAdapter(getActivity().getSupportFragmentManager());

        // Fragment for first tab
        SimpleListFragment fragment = SimpleListFragment.newInstance();
        fragment.setListAdapter(GenericListAdapter.getListAdapter(getActivity(), tasks,
                "inventory_tasks", R.layout.simple_header_item, this));

        // Fragment for second tab
        SimpleListFragment placesFragment = SimpleListFragment.newInstance();
        placesFragment.setListAdapter(GenericListAdapter.getListAdapter(getActivity(),
                warehousePlaces, "inventory_whps",
                R.layout.simple_header_item, this));

        adapter.addFragment(getString(R.string.cat_inventory_task), fragment);
        adapter.addFragment(getString(R.string.title_warehouse_places), placesFragment);

        createTabbedFragment(adapter);
    }

    private void openMedControlMenuFragment() {
        ArrayList<RenbevanMVSConstants.RenbevanMVSMenuItems> menuItems = new ArrayList<>();
        menuItems.add(RenbevanMVSConstants.RenbevanMVSMenuItems.VERIFY);
        menuItems.add(RenbevanMVSConstants.RenbevanMVSMenuItems.ALL_ACTIONS);
        openFragment(RenbevanMVSMainMenuFragment.newInstance(menuItems),
                "med_control");
    }

    private void createTabbedFragment(SimpleTabAdapter adapter) {
        SimpleTabbedFragment fragment = SimpleTabbedFragment.newInstance();
        fragment.setAdapter(adapter);

        openFragment(fragment, "inventory_tabs");
    }

    private Fragment createListFragment(GenericListAdapter adapter) {
        SimpleListFragment fragment = SimpleListFragment.newInstance();
        fragment.setListAdapter(adapter);
        return fragment;
    }

    /**
     * Records the tag both as the current tag and as the one to reopen later. The tag is also used
     * as the back-stack name, so `removeFragment(tag)` can pop this entry.
     * `commitAllowingStateLoss` lets this run from a network callback even after the activity
     * state is saved.
     */
    private void openFragment(Fragment fragment, String tag) {
        ((MainActivity) getActivity()).setCurrentFragmentTag(tag);
        ((MainActivity) getActivity()).mPrevFragTag = tag;

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Finds the activity class from the task type. If that fails, it shows the message and starts
     * nothing. After starting, it pops any back-stack entry named after the task type, so the list
     * that led here is closed.
     */
    public void startActivity(String taskType, String id, boolean fromActiveTask) {
        Class activity;
        try {
            activity = Utils.getActivityClass(getContext(), taskType);
        } catch (Exception ex) {
            NotificationUtils.showMessage(getActivity(), ex.getMessage(), null, null);
            return;
        }
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra("task_id", id);
        intent.putExtra("task_is_started", fromActiveTask);
        startActivity(intent);
        removeFragment(taskType);
    }

    @Override
    public void onTaskItemClick(String TAG, Object taskData) {
        switch (TAG) {
            case "inventory_whps":
                Intent intent = new Intent(getActivity(), StockActivity.class);
                intent.putExtra("warehouse_place_id", ((WarehousePlace) taskData).getId());
                startActivity(intent);
                removeFragment("inventory_tabs");
                break;
            default:
                startActivity(TAG, (String) taskData, false);
                break;
        }
    }

    @Override
    public void onWhpSelected(WarehousePlace whp) {
        Intent intent = new Intent(getActivity(), StockActivity.class);
        intent.putExtra("warehouse_place_id", whp.getId());
        startActivity(intent);
    }

    @Override
    public void onKnkSelected(Knk knk, String barcode) {
        // The type string is compared with each `KnkTypes` constant's `toString()`. A type with no
        // branch here gets the not-implemented error.
        if (knk.getKnk().equals(KnkTypes.Product.toString())) {
            Intent intent = new Intent(getActivity(), ProductInfoActivity.class);
            intent.putExtra("product_id", knk.getId());
            startActivity(intent);
        } else if (knk.getKnk().equals(KnkTypes.Whp.toString())) {
            // Only the id of the built place is passed on, so the code and name given to the
            // constructor don't reach `StockActivity`.
            WarehousePlace whp = new WarehousePlace(knk.getCode(), knk.getId(), knk.getName());
            Intent intent = new Intent(getActivity(), StockActivity.class);
            intent.putExtra("warehouse_place_id", whp.getId());
            startActivity(intent);
        } else if (knk.getKnk().equals(KnkTypes.WhlLot.toString())) {
            Intent intent = new Intent(getActivity(), WhlProductLotActivity.class);
            intent.putExtra("barcode", barcode);
            startActivity(intent);
        } else {
            NotificationUtils.notificationError(getActivity(),
                    getString(R.string.msg_knk_not_implemented));
        }
    }

    @Override
    public void onReceiveBarcode(String barcode) {
        String fragmentTag = Utils.getVisibleFragmentTag(getFragmentManager());
        if (getActivity() != null && ((MainActivity) getActivity()).mOperationActionDialog != null
                && ((MainActivity) getActivity()).mOperationActionDialog.isShowing()) {
            ((MainActivity) getActivity()).mOperationActionDialog.onReceiveBarcode(barcode);
        } else if (fragmentTag != null && !fragmentTag.equals("cat_list") &&
                !mWsDataHolder.hasActiveTask()) {
            startActivity(fragmentTag, barcode, false);
        } else if (mATWFindDialog != null && mATWFindDialog.isShowing()) {
            mATWFindDialog.getAdmissionToWarehouseInfo(barcode);
        } else if (barcode.contains("#dgbsep#")) {
            Intent intent = new Intent(getActivity(), ProductDispenseActivity.class);
            intent.putExtra("username", Utils.getUserName(barcode));
            startActivity(intent);
        } else if (barcode.endsWith("#")) {
            // Helpers are created on the first scan that needs them and reused afterwards.
            if (mWhpBarcodeHelper == null) {
                mWhpBarcodeHelper = new WhpBarcodeHelper(getActivity(), this);
            }
            mWhpBarcodeHelper.getWhpByBarcode(barcode);
        } else if (isVisible()) {
            if (mKnkBarcodeHelper == null) {
                mKnkBarcodeHelper = new KnkBarcodeHelper(getActivity(), this, null);
            }
            mKnkBarcodeHelper.getKnksByBarcode(barcode);
        }
    }

    @Override
    public <T> void bindAdapterData(String tag, RecyclerView.ViewHolder holder, T data) {
        if (tag.equals(MAIN_MENU_TAG)) {
            final MainMenuItemViewHolder mainMenuItemViewHolder = (MainMenuItemViewHolder) holder;
            final MainMenuItem item = (MainMenuItem) data;
            mainMenuItemViewHolder.setMainMenuData(getActivity(), item, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (item.getTag()) {
                        case "warehouse":
                            startActivity(new Intent(getActivity(), WarehouseActivity.class));
                            break;

                        case "inventory_tabs":
                            // With no active task the tabs open. If the active task is the
                            // inventory one, it is resumed as type "inventory_tasks" with the
                            // started flag set. Any other active task blocks the choice with an
                            // error.
                            if (!mWsDataHolder.hasActiveTask()) {
                                openInventoryTabFragment(mWsDataHolder.getStockTakingTaskWhps(), item.getTasks());
                            } else if (item.getActiveTaskId() != null && mWsDataHolder.hasActiveTask() &&
                                    mWsDataHolder.isActiveTask("inventory_tabs")) {
                                startActivity("inventory_tasks", item.getActiveTaskId(), true);
                            } else {
                                NotificationUtils.notificationError(getActivity(), getString(R.string.msg_active_task_available));
                            }
                            break;

                        case "admission_to_warehouse":
                            mATWFindDialog = new ATWFindDialog(getActivity());
                            mATWFindDialog.show();
                            break;

                        // This category opens its list even while a task is active.
                        case "task_list":
                            sortObjects(item.getTasks());
                            openFragment(createListFragment(GenericListAdapter.getListAdapter(getContext(),
                                    item.getTasks(), item.getTag(), R.layout.simple_header_item,
                                    MainMenuFragment.this)), item.getTag());
                            break;

                        case "med_control":
                            openMedControlMenuFragment();
                            break;

                        default:
                            // Resumes this category's own active task. An active task in another
                            // category blocks the choice. "product_transfer" starts straight away
                            // with no task id, and any other category opens its sorted task list.
                            if (item.getActiveTaskId() != null && mWsDataHolder.hasActiveTask() &&
                                    mWsDataHolder.isActiveTask(item.getTag())) {
                                startActivity(item.getTag(), item.getActiveTaskId(), true);
                            } else if (mWsDataHolder.hasActiveTask() && !mWsDataHolder.isActiveTask(item.getTag())) {
                                NotificationUtils.notificationError(getActivity(), getString(R.string.msg_active_task_available));
                            } else if (item.getTag().equals("product_transfer")) {
                                startActivity(item.getTag(), null, false);
                            } else {
                                sortObjects(item.getTasks());
                                openFragment(createListFragment(GenericListAdapter.getListAdapter(getContext(),
                                        item.getTasks(), item.getTag(), R.layout.simple_header_item,
                                        MainMenuFragment.this)), item.getTag());
                            }
                            break;
                    }
                }
            });
        } else {
            final BasicViewHolder basicViewHolder = (BasicViewHolder) holder;
            Object taskData = null;
            switch (tag) {
                case "task_list":
                    basicViewHolder.setViewData(getActivity(), data, ViewDataType.ForList);
                    taskData = ((Task) data).getId();
                    break;

                case "inventory_whps":
                    // Place rows pass the whole object, not an id, because `onTaskItemClick` needs
                    // its `getId()` for `StockActivity`.
                    taskData = (WarehousePlace) data;
                    basicViewHolder.setWarehousePlaceData((WarehousePlace) data);
                    break;

                default:
                    basicViewHolder.setViewData(getActivity(), data, ViewDataType.ForList);
                    taskData = ((BaseTask) data).getId();
                    break;
            }
            Object finalData = taskData;
            basicViewHolder.cvItem.setOnClickListener(new TaskClickListener(tag, finalData));
        }
    }

    /**
     * Sorts in place by natural order. Any exception, such as elements that are not mutually
     * comparable, is ignored, and the list is then shown without a guaranteed order.
     */
    private void sortObjects(List<?> tasks) {
        try {
            Collections.sort((List) tasks);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onDataChanged() {
        // Reruns the whole refresh: pop to the menu, request again and rebuild.
        onResume();
    }

    /**
     * Holds the row's tag and its data, a task id or a `WarehousePlace`, and passes both to
     * `onTaskItemClick` when the row is tapped.
     */
    public class TaskClickListener implements View.OnClickListener {
        String tag;
        Object taskData;

        private TaskClickListener(String tag, Object id) {
            this.tag = tag;
            this.taskData = id;
        }

        @Override
        public void onClick(View view) {
            onTaskItemClick(tag, taskData);
        }
    }

    /**
     * Pops the entry with this name and everything above it. When no entry has that name, the
     * stack is left as is.
     */
    public void removeFragment(String tag) {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private void removeAllFragments() {
        if (getFragmentManager() != null) {
            // Flag 0 keeps the "cat_list" entry itself and pops only what was pushed on top of it.
            getFragmentManager().popBackStack("cat_list", 0);
        }
    }
}
