/*
 * Shows a delivery task as three lists (packages, documents and products), optionally filtered to
 * one selected document shown in a header view. onDataReceived parses the "Delivery" object, and
 * the overridden checkInfoFragmentStatus then builds the lists. Selecting or clearing a document
 * rebuilds them with or without the filter. After the task starts, a scan or a package tap asks
 * the server for that package and opens a PackageAssignDialog. onDataChanged reloads the whole
 * task.
 */
package lt.pelvenor.pickersim.activities.task;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.base.BaseTaskActivity;
import lt.pelvenor.pickersim.dialogs.PackageAssignDialog;
import lt.pelvenor.pickersim.models.Status;
import lt.pelvenor.pickersim.models.tasks.DeliveryTask;
import lt.pelvenor.pickersim.types.CategoryTypes;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryTaskActivity extends BaseTaskActivity {

    private View mDocSelection;
    private TextView mTxtDocumentName;
    private TextView mTxtDocumentAddress;
    private TextView mTxtNoDocument;

    private DeliveryTask mDeliveryTask;
    /**
     * Document used to filter packages and products; null means no filter.
     */
    private DeliveryTask.Document mSelectedDocument;
    /**
     * Status parsed on its own from the nested "Status" field of the delivery object.
     */
    private Status mStatus;

    private PackageAssignDialog mPackageAssignDialog;

    @Override
    protected void setTaskType() {
        mCategoryType = CategoryTypes.DeliveryTasks;
    }

    @Override
    protected View.OnClickListener getTaskStateChangeListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsTaskStarted) {
                    createTaskStateChangeDialog(mDeliveryTask.getId());
                } else {
                    initTask();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The header is inflated without attaching and then added explicitly, so the container's
        // layout params apply without adding it twice.
        mDocSelection = LayoutInflater.from(this).inflate(R.layout.delivery_selected_operation, mHeaderContainer, false);
        mHeaderContainer.addView(mDocSelection);

        mTxtDocumentName = mDocSelection.findViewById(R.id.txt_name);
        mTxtDocumentAddress = mDocSelection.findViewById(R.id.txt_address);
        mTxtNoDocument = mDocSelection.findViewById(R.id.msg_select_operation);

        mDocSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no document selected, a header tap moves the pager to page index 2. With
                // one selected, the tap clears the filter.
                if (mSelectedDocument == null) {
                    mViewPager.setCurrentItem(2, true);
                } else {
                    selectDocument(null);
                }
            }
        });
    }

    @Override
    public void onDataReceived(JSONObject data) {
        try {
            Gson gson = new Gson();

            mDeliveryTask = gson.fromJson(data.getString("Delivery"), DeliveryTask.class);
            mStatus = gson.fromJson(data.getJSONObject("Delivery").getString("Status"), Status.class);

            checkInfoFragmentStatus(mDeliveryTask);
        } catch (Exception ex) {
            handleError(true);
            NotificationUtils.notificationError(this, ex.getMessage());
        }
    }

    @Override
    public void handleError(boolean isError) {
        super.handleError(isError);
        // The document header is hidden while the screen shows an error.
        mDocSelection.setVisibility(isError ? View.GONE : View.VISIBLE);
    }

    @Override
    public void checkInfoFragmentStatus(Object data) throws Exception {
        super.checkInfoFragmentStatus(data);
        this.setListData();
    }

    @Override
    public void onDataChanged() {
        // Any reported change reloads the task through getTaskInfo instead of patching the local
        // lists.
        getTaskInfo();
    }

    @Override
    public void onReceiveBarcode(String barcode) {
        if (!mIsTaskStarted) {
            return;
        }

        findPackage(barcode);
    }

    private void setListData() {
        List<DeliveryTask.Package> packages = null;
        if (mSelectedDocument != null) {
            // With a document selected, only its packages and products are listed; the document
            // list itself is never filtered.
            packages = mDeliveryTask.getFilteredDeliveryPackages(mSelectedDocument.getId());
        } else {
            packages = mDeliveryTask.getPackages();
        }

        // Packages are sorted in place by their natural ordering; a null list is left as is.
        if (packages != null) Collections.sort(packages);

        List<DeliveryTask.Document> documents = mDeliveryTask.getDocuments();

        List<DeliveryTask.DeliveryProduct> products = null;
        if (mSelectedDocument != null) {
            products = mDeliveryTask.getFilteredDeliveryProducts(mSelectedDocument.getId());
        } else {
            products = mDeliveryTask.getProducts();
        }
        
        // Tab titles also serve as the tags that bindAdapterData compares to choose how to bind
        // each row.
        this.addListFragment(getString(R.string.tab_delivery_task_packages), getString(R.string.hint_delivery_task), packages, R.layout.simple_header_item);
        this.addListFragment(getString(R.string.tab_delivery_task_operations), getString(R.string.hint_delivery_task), documents, R.layout.simple_header_item);
        this.addListFragment(getString(R.string.tab_delivery_task_products), getString(R.string.hint_delivery_task), products, R.layout.simple_header_item);
    }

    @Override
    public <T> void bindAdapterData(String generatedTag, RecyclerView.ViewHolder viewHolder, final T t) {
        BasicViewHolder basicViewHolder = (BasicViewHolder) viewHolder;

        // Only package and document rows get click handlers; product rows are display only, and a
        // tag matching no title binds nothing.
        if (generatedTag.equals(getString(R.string.tab_delivery_task_packages))) {
            final DeliveryTask.Package pack = (DeliveryTask.Package) t;
            basicViewHolder.setPackageData(this, pack, mDeliveryTask.getPackageTypes(), mDeliveryTask.getDocuments());
            basicViewHolder.cvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A package tap runs the same lookup as scanning its barcode, but only after
                    // the task has started.
                    if (mIsTaskStarted) {
                        findPackage(pack.getBarcode());
                    }
                }
            });
        } else if (generatedTag.equals(getString(R.string.tab_delivery_task_operations))) {
            basicViewHolder.setDocumentData(this, (DeliveryTask.Document) t, mDeliveryTask.getPackages());
            basicViewHolder.cvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDocument((DeliveryTask.Document) t);
                }
            });
        } else if (generatedTag.equals(getString(R.string.tab_delivery_task_products))) {
            basicViewHolder.setDeliveryProductData(this, (DeliveryTask.DeliveryProduct) t, mDeliveryTask.getDocuments());
        }
    }

    /**
     * Passing null clears the filter. The "no document" message is visible only then, and the name
     * and address are blanked. The lists are then rebuilt under the new filter.
     */
    private void selectDocument(DeliveryTask.Document document) {
        mSelectedDocument = document;
        mTxtNoDocument.setVisibility(document == null ? View.VISIBLE : View.INVISIBLE);
        mTxtDocumentName.setText(document != null ? document.getCustomerName() : "");
        mTxtDocumentAddress.setText(document != null ? document.getFullAddress() : "");

        this.setListData();
    }

    private void findPackage(String barcode) {
        // The progress dialog is dismissed on every callback path, including parse errors in
        // onSuccess through the finally block.
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(this);
        progressDialog.show();

        WSRequest.WSRequestListener listener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // Only the first package in the response is used. A null "Packages" opens no
                    // dialog, and an empty array makes getJSONObject(0) throw, which is reported
                    // as an exception.
                    if (!data.isNull("Packages")) {
                        DeliveryTask.Package pack = new Gson().fromJson(data.getJSONArray("Packages").getJSONObject(0).toString(), DeliveryTask.Package.class);

                        // Any previous assign dialog is closed first so that only one is open at a
                        // time.
                        if (mPackageAssignDialog != null) {
                            mPackageAssignDialog.dismiss();
                        }

                        // The current filter document, which may be null, is passed along with all
                        // documents and package types.
                        mPackageAssignDialog = new PackageAssignDialog(DeliveryTaskActivity.this, mSelectedDocument, mDeliveryTask.getDocuments(), pack, mDeliveryTask.getPackageTypes(), DeliveryTaskActivity.this);
                        mPackageAssignDialog.setOwnerActivity(DeliveryTaskActivity.this);
                        mPackageAssignDialog.show();
                    }
                } catch (JSONException ex) {
                    NotificationUtils.notificationException(DeliveryTaskActivity.this, ex.getMessage());
                } finally {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject data) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(DeliveryTaskActivity.this, data);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(DeliveryTaskActivity.this, error);
            }
        };
        WSRequest.getPackageInfo(this, mDeliveryTask.getId(), barcode, listener);
    }
}
