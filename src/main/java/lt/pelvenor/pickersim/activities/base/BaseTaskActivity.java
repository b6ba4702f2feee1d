/*
 * Base screen for one task of a category chosen by the subclass in setTaskType. The task id and
 * started flag come from the intent extras. Every resume and every onDataChanged calls
 * getTaskInfo, which picks the web-service request for the category and passes the response to
 * onDataReceived, left to subclasses. Subclasses then build the info tab with
 * checkInfoFragmentStatus and add or refresh list tabs with addListFragment. A failed request
 * switches to the error view and hands the barcode receiver null; initTask starts the task on the
 * server and then reloads it.
 */
package lt.pelvenor.pickersim.activities.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;

import lt.renbevan.dagoscorelib.dialogs.RenbevanBarcodeInputDraggableDialog;
import lt.renbevan.dagoscorelib.utils.RenbevanBarcodeBroadcastReceiver;
import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.dialogs.TaskStatusChangeDialog;
import lt.pelvenor.pickersim.fragments.SimpleInfoFragment;
import lt.pelvenor.pickersim.fragments.SimpleListFragment;
import lt.pelvenor.pickersim.interfaces.DataBindListener;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.interfaces.DataReceivedListener;
import lt.pelvenor.pickersim.models.tasks.AssemblyCollectTask;
import lt.pelvenor.pickersim.types.CategoryTypes;
import lt.pelvenor.pickersim.types.DialogType;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.helpers.TaskFilterHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTaskActivity extends BaseTabbedActivity implements DataBindListener, DataReceivedListener, DataChangedListener, RenbevanBarcodeBroadcastReceiver.IRenbevanBarcodeListener {

    /**
     * Set by setTaskType; decides the title and which request initTask and getTaskInfo send.
     */
    protected CategoryTypes mCategoryType;

    protected TextView mTxtTaskId;
    /**
     * From the "task_id" extra and null when the intent has no extras; replaced by the data's id
     * when checkInfoFragmentStatus receives an AssemblyCollectTask.
     */
    private String mTaskId;
    protected boolean mIsTaskStarted;
    /**
     * Adapters of the list tabs keyed by tag; the map is created on the first addListFragment
     * call.
     */
    protected LinkedHashMap<String, GenericListAdapter> mListAdapters;
    /**
     * Extra parameters for the sale pick and sale collect info requests. Empty means not yet
     * built; once built, the string starts with a comma and is not rebuilt on later resumes, even
     * if the filter preferences change.
     */
    private String mFilterRequestParams = "";

    /**
     * Only the latest dialog is kept; createTaskStateChangeDialog dismisses the previous one
     * first.
     */
    TaskStatusChangeDialog mTaskStatusChangeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, because BaseActivity.onCreate calls setTitle, which
        // reads mCategoryType and returns early while it is null.
        setTaskType();

        // Without extras, mTaskId stays null and mIsTaskStarted stays false.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            mTaskId = bundle.getString("task_id");
            mIsTaskStarted = bundle.getBoolean("task_is_started");
        }
        super.onCreate(savedInstanceState);

        // The view only exists after super.onCreate has set the layout.
        mTxtTaskId = findViewById(R.id.txt_task_id);
        showTaskId(mTaskId);
    }

    protected void showTaskId(String taskId) {
        mTxtTaskId.setVisibility(View.VISIBLE);
        // For a task id "42" the label reads "ID: 42".
        String taskIdStr = "ID: " + taskId;
        mTxtTaskId.setText(taskIdStr);
    }

    /**
     * Unlike showTaskId, shows the text as given, without the "ID: " prefix, and looks the view up
     * again.
     */
    protected void updateTaskId(String taskId) {
        TextView txTaskId =findViewById(R.id.txt_task_id);
        txTaskId.setVisibility(View.VISIBLE);
        txTaskId.setText(taskId);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Filters are only built while the parameter string is still empty, and only for the two
        // sale categories.
        if (mFilterRequestParams.isEmpty() && (mCategoryType == CategoryTypes.SalePickTasks || mCategoryType == CategoryTypes.SaleCollectTasks)) {
            // A JSONException is swallowed; the string then stays empty, so the next resume tries
            // again.
            try {
                String filters = "";
                // Each category has its own preference switch; with the switch off, filters stays
                // empty and nothing is appended.
                if (mCategoryType == CategoryTypes.SalePickTasks && Utils.getBooleanPref(this, "pref_sale_pick_is_filter_on")) {
                    filters = TaskFilterHelper.getSalePickTaskFiltersJSON(this).toString();
                } else if (mCategoryType == CategoryTypes.SaleCollectTasks && Utils.getBooleanPref(this, "pref_sale_collect_is_filter_on")) {
                    filters = TaskFilterHelper.getSaleCollectTaskFiltersJSON(this).toString();
                }
                if (!filters.isEmpty()) {
                    mFilterRequestParams += ",";
                    mFilterRequestParams += Utils.formatJSONRequestString(filters);
                }
            } catch (JSONException e) {
            }
        }
        // Reloads the task on every resume.
        getTaskInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.barcode_input_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_show_barcode_input:
                new RenbevanBarcodeInputDraggableDialog(this).show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * For a new tag, creates an adapter and a list tab; for a known tag, only replaces the
     * adapter's items, so no second tab is added. The list tab is not stored in mFragments, so
     * getFragment does not find it. Needs mTabAdapter, which the first addFragment call creates.
     */
    public <T> void addListFragment(String tag, String fragmentText, List<T> list, int itemLayout) {
        if (mListAdapters == null) {
            mListAdapters = new LinkedHashMap<>();
        }
        if (!mListAdapters.containsKey(tag)){
            GenericListAdapter listAdapter = GenericListAdapter.getListAdapter(this, list, tag, itemLayout, this);
            mListAdapters.put(tag, listAdapter);
            createListFragment(tag, fragmentText, listAdapter);
        } else {
            mListAdapters.get(tag).setItems(list);
        }
    }

    /**
     * Builds a list fragment with the header item layout but neither adds it as a tab nor stores
     * its adapter; the caller decides where it goes.
     */
    protected SimpleListFragment createListFragment(String tag, List<?> list) {
        SimpleListFragment listFragment = new SimpleListFragment();
        GenericListAdapter listAdapter = GenericListAdapter.getListAdapter(this, list, tag, R.layout.simple_header_item, this);
        listFragment.setListAdapter(listAdapter);
        return listFragment;
    }


    @Override
    public void setTitle() {
        // Null until setTaskType has run.
        if (mCategoryType == null) {
            return;
        }

        // A category without a case below keeps this empty title.
        String title = "";

        switch (mCategoryType) {
            case AssemblyCollectTasks:
                title = getString(R.string.cat_assembly_collect_tasks);
                break;
            case DeliveryTasks:
                title = getString(R.string.cat_delivery_tasks);
                break;
            case InventoryTasks:
                title = getString(R.string.cat_inventory_task);
                break;
            case ProductionTasks:
                title = getString(R.string.cat_production_tasks);
                break;
            case SaleCollectTasks:
                title = getString(R.string.cat_sale_collect_tasks);
                break;
            case SalePickTasks:
                title = getString(R.string.cat_sale_pick_tasks);
                break;
            case Tasks:
                title = getString(R.string.cat_tasks);
                break;
            case PurchaseTasks:
                title = getString(R.string.cat_purchase_tasks);
                break;
            case RearrangeTasks:
                title = getString(R.string.cat_rearrange_tasks);
                break;
            case SalePickTaskAdministration:
                title = getString(R.string.cat_sale_pick_administration);
                break;
            case PurchaseDocument:
                title = getString(R.string.cat_purchase_documents);
                break;
        }

        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Starts the task on the server. On success it marks the task started, moves the pager to its
     * second page and calls onDataChanged, which fetches the task again. Failures only show a
     * message and leave mIsTaskStarted unchanged.
     */
    public void initTask() {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(this);
        progressDialog.show();

        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                progressDialog.dismiss();
                mIsTaskStarted = true;
                mViewPager.setCurrentItem(1, true);
                onDataChanged();
            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(BaseTaskActivity.this, response);
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(BaseTaskActivity.this, message);
            }
        };

        switch (mCategoryType) {
            case AssemblyCollectTasks:
                // Assembly collect ids go through Utils.removePrefix here, but through
                // Utils.formatAssemblyCollectId in getTaskInfo.
                WSRequest.initAssemblyCollectTask(this, Utils.removePrefix(mTaskId), wsRequestListener);
                break;
            case DeliveryTasks:
                WSRequest.initDeliveryTask(this, mTaskId, wsRequestListener);
                break;
            case InventoryTasks:
                WSRequest.initInventoryTask(this, mTaskId, wsRequestListener);
                break;
            case ProductionTasks:
                WSRequest.initProductionTask(this, mTaskId, wsRequestListener);
                break;
            case SaleCollectTasks:
                WSRequest.initSaleCollectTask(this, mTaskId, wsRequestListener);
                break;
            case SalePickTasks:
                WSRequest.initSalePickTask(this, mTaskId, wsRequestListener);
                break;
            case PurchaseTasks:
                WSRequest.initPurchaseTask(this, mTaskId, wsRequestListener);
                break;
            case RearrangeTasks:
                WSRequest.initRearrangeTask(this, mTaskId, wsRequestListener);
                break;
            // Categories not listed above, such as Tasks, send no start request.
            default:
                break;
        }
    }

    /**
     * On success, hides the error view before passing the response to onDataReceived; a wrong
     * result status or an error shows a message and switches to the error view.
     */
    public void getTaskInfo() {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(this);
        progressDialog.show();

        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                progressDialog.dismiss();
                handleError(false);
                onDataReceived(response);
            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(BaseTaskActivity.this, response);
                handleError(true);
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(BaseTaskActivity.this, message);
                handleError(true);
            }
        };

        // mCategoryType must be set here; switching on a null enum throws NullPointerException.
        switch (mCategoryType) {
            case Tasks:
                WSRequest.getTaskInfo(this, mTaskId, wsRequestListener);
                break;
            case AssemblyCollectTasks:
                WSRequest.getAssemblyCollectTaskInfo(this, Utils.formatAssemblyCollectId(mTaskId), wsRequestListener);
                break;
            case DeliveryTasks:
                WSRequest.getDeliveryTaskInfo(this, mTaskId, wsRequestListener);
                break;
            case InventoryTasks:
                WSRequest.getInventoryTaskInfo(this, mTaskId, wsRequestListener);
                break;
            case ProductionTasks:
                WSRequest.getProductionTaskInfo(this, mTaskId, wsRequestListener);
                break;
            case SaleCollectTasks:
                // Only the two sale categories send mFilterRequestParams.
                WSRequest.getSaleCollectTaskInfo(this, mTaskId, mFilterRequestParams, wsRequestListener);
                break;
            case SalePickTasks:
                WSRequest.getSalePickTaskInfo(this, mTaskId, mFilterRequestParams, wsRequestListener);
                break;
            case PurchaseTasks:
                WSRequest.getPurchaseTaskInfo(this, mTaskId, wsRequestListener);
                break;
            case RearrangeTasks:
                WSRequest.getRearrangeTaskInfo(this, mTaskId, wsRequestListener);
                break;
            case SalePickTaskAdministration:
                WSRequest.getSalePickTaskInfoForAdministration(this, mTaskId, wsRequestListener);
                break;
            case PurchaseDocument:
                WSRequest.getPurchaseDocumentInfo(this, mTaskId, wsRequestListener);
                break;
        }
    }

    @Override
    protected void handleError(boolean show) {
        super.handleError(show);
        BaseActivity activity = show ? null : this;
        RenbevanBarcodeBroadcastReceiver.addBarcodeListener(this, activity);
    }

    /**
     * Throws with a readable message when data is null. Otherwise registers the info tab, only
     * once because addFragment ignores a known tag, renders the data into a basic list item view
     * in info mode and puts that view into the info tab.
     */
    public void checkInfoFragmentStatus(Object data) throws Exception {
        if (data == null) {
            throw new Exception(getString(R.string.msg_error_getting_task_data));
        }

        String tag = getString(R.string.title_info);
        addFragment(tag, SimpleInfoFragment.newInstance());
        // Only AssemblyCollectTask data supplies a new id; for other types the cast fails, the
        // exception is dropped and mTaskId stays unchanged.
        try {
            mTaskId = ((AssemblyCollectTask) data).getId();
        } catch (Exception ex) {
        }

        BasicViewHolder viewHolder = BasicViewHolder.getBasicListItemViewHolder(this, null);
        viewHolder.setViewData(this, data, ViewDataType.ForInfo);
        setInfoFragmentView(viewHolder.cvItem);
    }

    /**
     * getInfoFragment returns null until the info tab has been added, so checkInfoFragmentStatus
     * must run first. Passes on the started flag and the subclass's click listener, then lets the
     * fragment refresh.
     */
    public void setInfoFragmentView(View layoutView) {
        SimpleInfoFragment infoFragment = getInfoFragment();
        infoFragment.setInfoView(layoutView);
        infoFragment.setTaskStarted(mIsTaskStarted);
        infoFragment.setOnClickListener(getTaskStateChangeListener());
        infoFragment.onDataChanged();
    }

    protected void addAdditionalInfoFragmentView(View additionalInfoLayoutView) {
        SimpleInfoFragment infoFragment = getInfoFragment();
        infoFragment.setAdditionalView(additionalInfoLayoutView);
        infoFragment.onDataChanged();
    }

    public SimpleInfoFragment getInfoFragment() {
        // Looks the tab up under the localized title_info string, the same key
        // checkInfoFragmentStatus registers it with.
        return (SimpleInfoFragment) mFragments.get(getString(R.string.title_info));
    }

    /**
     * Requires mTabAdapter to exist already.
     */
    private void createListFragment(String tag, String fragmentText, GenericListAdapter listAdapter) {
        SimpleListFragment listFragment = SimpleListFragment.newInstance();
        listFragment.setFragmentTag(tag);
        listFragment.setHint(fragmentText);

        mTabAdapter.addFragment(tag, listFragment);
        listFragment.setListAdapter(listAdapter);
    }

    /**
     * showDialog makes this activity the owner before showing.
     */
    public void createTaskStateChangeDialog(String title) {
        dismissDialog(mTaskStatusChangeDialog);
        mTaskStatusChangeDialog = new TaskStatusChangeDialog(this, title, mCategoryType);
        showDialog(mTaskStatusChangeDialog);
    }

    protected DialogType getDialogType() {
        // Pages 0 and 1 give PROGRESS_IN; from the third page on, e.g. index 2, it is
        // PROGRESS_OUT.
        return mViewPager.getCurrentItem() > 1 ? DialogType.PROGRESS_OUT : DialogType.PROGRESS_IN;
    }

    protected abstract void setTaskType();
    protected abstract View.OnClickListener getTaskStateChangeListener();

    /**
     * Any data change fetches the whole task again rather than updating locally; initTask's
     * success path also ends here.
     */
    @Override
    public void onDataChanged() {
        getTaskInfo();
    }
}
