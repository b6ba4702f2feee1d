/*
 * Shows one delivery package in a full-screen dialog. The user can attach documents to it, detach
 * them and change its type, each through a server request. On create, the caller's document list
 * is split into an assigned list (documents whose ids the package holds) and an unassigned list.
 * The adapters display those two lists, and the success callbacks of the requests move documents
 * between them. A document passed to the constructor is sent for assignment at once unless it is
 * already assigned. Leaving with the back key tells the listener that data changed.
 */
package lt.pelvenor.pickersim.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.constants.WSJSONConstants;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.models.PackageTypeColors;
import lt.pelvenor.pickersim.models.tasks.DeliveryTask;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

public class PackageAssignDialog extends Dialog
{
    /**
     * The full candidate list from the caller, read only while the two derived lists are built in
     * onCreate.
     */
    private List<DeliveryTask.Document> mDocuments;
    private DeliveryTask.Package mDeliveryPackage;
    /**
     * Filled in onCreate, then changed only by assignDocument's success callback; the
     * assigned-rows adapter is built over this same list.
     */
    private List<DeliveryTask.Document> mAssignedDocuments = new ArrayList<>();
    /**
     * Filled in onCreate from the documents the package does not contain, then changed only by
     * assignDocument's success callback.
     */
    private List<DeliveryTask.Document> mUnassignedOperations = new ArrayList<>();
    private GenericListAdapter<DeliveryTask.Document> mAssignedOperationsAdapter;
    private GenericListAdapter<DeliveryTask.Document> mUnassignedDocumentsAdapter;
    private List<DeliveryTask.PackageType> mDeliveryPackageTypes;

    /**
     * Stays null until the add button is first pressed; notifyLists uses that to decide whether
     * the unassigned list needs refreshing.
     */
    private SelectionDialog mDocumentSelectionDialog;
    /**
     * Kept so that a click on a type row can close the type picker before the request is sent.
     */
    private SelectionDialog mTypeSelectionDialog;
    private DataChangedListener mDataChangedListener;
    private TextView mTxtPackageType;
    /**
     * May be null; when it is set, onCreate assigns it automatically unless it is already
     * assigned.
     */
    private DeliveryTask.Document mSelectedDocument;

    public PackageAssignDialog(Context context, DeliveryTask.Document document, List<DeliveryTask.Document> documents, DeliveryTask.Package deliveryPackage, List<DeliveryTask.PackageType> deliveryPackageTypes, DataChangedListener dataChangedListener)
    {
        super(context, R.style.full_screen_dialog);
        mSelectedDocument = document;
        mDocuments = documents;
        mDeliveryPackage = deliveryPackage;
        mDeliveryPackageTypes = deliveryPackageTypes;
        mDataChangedListener = dataChangedListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_package_asign);

        mTxtPackageType = findViewById(R.id.txt_package_type);
        mTxtPackageType.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showAssignTypeDialog();
            }
        });

        TextView txtPackageBarcode = findViewById(R.id.txt_package_barcode);
        txtPackageBarcode.setText(mDeliveryPackage.getBarcode());

        Button btnAddDocument = findViewById(R.id.btn_add_document);
        btnAddDocument.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showAssignOperationDialog();
            }
        });
        // The order matters: the label view found above must exist before showPackageType runs.
        // The assigned list must be filled before its adapter computes the empty message and
        // before isAssigned reads it. The unassigned list must exist before an automatic insert
        // removes the document from it.
        showPackageType();
        getAssignedOperations();
        createAssignedOperationList();
        getUnassignedOperations();
        if (mSelectedDocument != null)
        {
            // For example, if the package's ids already include this document's id, no request is
            // sent. Otherwise an insert is sent with isInitialAssign true, and success also shows
            // the "package assigned" message.
            if(!isAssigned(mSelectedDocument.getId()))
                assignDocument(mSelectedDocument, WSJSONConstants.REGISTER_TYPE_INSERT, true);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The listener must be non-null; it is notified on every back press, whether or not
        // anything changed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
        {
            mDataChangedListener.onDataChanged();
            dismiss();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Tapping a row of this list asks for confirmation, and only then sends the removal.
     */
    private void createAssignedOperationList()
    {
        RecyclerView rvAddedOperations = findViewById(R.id.rv_assigned_documents);
        mAssignedOperationsAdapter = new GenericListAdapter<DeliveryTask.Document>(getContext(), mAssignedDocuments)
        {
            @Override
            public RecyclerView.ViewHolder setViewHolder(ViewGroup parent)
            {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.simple_header_item, parent, false);
                return new BasicViewHolder(view);
            }

            @Override
            public void onBindData(RecyclerView.ViewHolder holder, final DeliveryTask.Document item)
            {
                final BasicViewHolder basicViewHolder = (BasicViewHolder) holder;
                basicViewHolder.setDocumentData(getContext(), item, null);

                basicViewHolder.cvItem.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // A tap asks for confirmation first. Only the positive answer sends the
                        // unassign request with REGISTER_TYPE_DELETE.
                        NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_remove_operation, item.getName()), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                assignDocument(item, WSJSONConstants.REGISTER_TYPE_DELETE, false);
                            }
                        }, null);
                    }
                });
            }
        };
        rvAddedOperations.setAdapter(mAssignedOperationsAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvAddedOperations.setLayoutManager(layoutManager);
        // This sets only the initial visibility; notifyLists updates it after each change to the
        // list.
        showEmptyMessage(mAssignedDocuments.size() == 0);
    }

    private void showEmptyMessage(boolean b)
    {
        findViewById(R.id.msg_no_items).setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes the first type whose id equals the package's type id. The colours come from that
     * type's return type. If no type matches, the label keeps its previous text and colours. The
     * type list is iterated without a null check, so it must not be null.
     */
    private void showPackageType()
    {
        for (DeliveryTask.PackageType packageType : mDeliveryPackageTypes)
        {
            if (packageType.getId().equals(mDeliveryPackage.getTypeId()))
            {
                mTxtPackageType.setText(packageType.getName());
                PackageTypeColors packageTypeColors = Utils.getPackageTypeColor(getContext(), packageType.getReturnType());
                mTxtPackageType.setBackgroundColor(packageTypeColors.getBackgroundColor());
                mTxtPackageType.setTextColor(packageTypeColors.getForegroundColor());
                break;
            }
        }
    }

    /**
     * Keeps the order of mDocuments, not of the package's ids: with documents A, B, C and package
     * ids [C, A], the result is [A, C]. An id repeated in the package adds its document once per
     * repeat. If either input is null or empty, the list is left empty.
     */
    private void getAssignedOperations()
    {
        if (mDocuments == null || mDocuments.size() == 0)
            return;

        if (mDeliveryPackage.getDocumentIds() == null || mDeliveryPackage.getDocumentIds().size() == 0)
            return;

        for (DeliveryTask.Document document : mDocuments)
        {
            for (String id : mDeliveryPackage.getDocumentIds())
            {
                if (document.getId().equals(id))
                    mAssignedDocuments.add(document);
            }
        }
    }

    /**
     * Collects, in mDocuments order, every document for which the package reports no id match.
     */
    private void getUnassignedOperations()
    {
        if (mDocuments == null || mDocuments.size() == 0)
            return;

        for (DeliveryTask.Document document : mDocuments)
        {
            if (!mDeliveryPackage.containsDocumentId(document.getId()))
                mUnassignedOperations.add(document);
        }
    }

    /**
     * Compares ids rather than references, so an equal-id document from another list still counts
     * as assigned.
     */
    private boolean isAssigned(String documentId)
    {
        for (DeliveryTask.Document document : mAssignedDocuments)
        {
            if (document.getId().equals(documentId))
                return true;
        }

        return false;
    }

    /**
     * Each press builds a new adapter over the same unassigned list and replaces both fields, so
     * notifyLists refreshes the most recently opened picker. Nothing here closes the picker after
     * an assignment, so several documents can be added one after another.
     */
    private void showAssignOperationDialog()
    {
        mUnassignedDocumentsAdapter = new GenericListAdapter<DeliveryTask.Document>(getContext(), mUnassignedOperations)
        {
            @Override
            public RecyclerView.ViewHolder setViewHolder(ViewGroup parent)
            {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.simple_header_item, parent, false);
                return new BasicViewHolder(view);
            }

            @Override
            public void onBindData(RecyclerView.ViewHolder holder, final DeliveryTask.Document item)
            {
                BasicViewHolder basicViewHolder = (BasicViewHolder) holder;
                basicViewHolder.setDocumentData(getContext(), item, null);
                basicViewHolder.cvItem.setForeground(ContextCompat.getDrawable(getContext(), R.drawable.list_selector_card_view));
                basicViewHolder.cvItem.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        // A long press assigns the document with REGISTER_TYPE_INSERT. Returning false
                        // leaves the long click unconsumed.
                        assignDocument(item, WSJSONConstants.REGISTER_TYPE_INSERT, false);
                        return false;
                    }
                });
            }
        };

        mDocumentSelectionDialog = new SelectionDialog(getContext(), getContext().getString(R.string.btn_add_operations), mUnassignedDocumentsAdapter);
        mDocumentSelectionDialog.show();
    }

    /**
     * If the type list is null or empty, the picker is opened with a null adapter.
     */
    private void showAssignTypeDialog()
    {
        GenericListAdapter<DeliveryTask.PackageType> mAssignTypeAdapter = null;

        if(mDeliveryPackageTypes != null && mDeliveryPackageTypes.size() > 0)
        {
            // Sorts the caller's list in place, so the caller also sees the new order; the
            // elements must be Comparable.
            Collections.sort(mDeliveryPackageTypes);
            mAssignTypeAdapter = new GenericListAdapter<DeliveryTask.PackageType>(getContext(), mDeliveryPackageTypes)
            {
                @Override
                public RecyclerView.ViewHolder setViewHolder(ViewGroup parent)
                {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.simple_header_item, parent, false);
                    return new BasicViewHolder(view);
                }

                @Override
                public void onBindData(RecyclerView.ViewHolder holder, final DeliveryTask.PackageType item)
                {
                    BasicViewHolder basicViewHolder = (BasicViewHolder) holder;
                    basicViewHolder.setSimpleValue(item.getName());
                    PackageTypeColors packageTypeColors = Utils.getPackageTypeColor(getContext(), item.getReturnType());

                    basicViewHolder.cvItem.setCardBackgroundColor(packageTypeColors.getBackgroundColor());
                    basicViewHolder.txtName.setTextColor(packageTypeColors.getForegroundColor());
                    basicViewHolder.cvItem.setForeground(packageTypeColors.getSelector());

                    basicViewHolder.cvItem.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // The picker is closed before the request is sent, so failures are
                            // reported over this dialog rather than over the picker.
                            if (mTypeSelectionDialog != null)
                                mTypeSelectionDialog.dismiss();

                            assignPackageType(item);
                        }
                    });
                }
            };
        }

        mTypeSelectionDialog = new SelectionDialog(getContext(), getContext().getString(R.string.msg_select_type), mAssignTypeAdapter);
        mTypeSelectionDialog.show();
    }

    /**
     * mUnassignedDocumentsAdapter is set together with mDocumentSelectionDialog, so the null check
     * on the dialog also covers the adapter.
     */
    private void notifyLists()
    {
        showEmptyMessage(mAssignedDocuments.isEmpty());
        mAssignedOperationsAdapter.notifyDataSetChanged();

        if (mDocumentSelectionDialog != null)
        {
            mDocumentSelectionDialog.showEmptyMessage(mUnassignedOperations.isEmpty());
            mUnassignedDocumentsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * REGISTER_TYPE_INSERT assigns the document to the package and REGISTER_TYPE_DELETE removes it. Local lists change only
     * after the server reports success, so a failed request leaves them as they were. Any other
     * value is sent but changes nothing locally.
     */
    private void assignDocument(final DeliveryTask.Document document, final int registerType, final boolean isInitialAssign)
    {
        // The progress dialog is dismissed in every one of the three callbacks, so each request
        // outcome ends the spinner.
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getOwnerActivity());
        progressDialog.show();

        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener()
        {
            @Override
            public void onSuccess(JSONObject jResult)
            {
                progressDialog.dismiss();
                // Only the automatic assignment from onCreate shows this message, built from the
                // document's full customer info.
                if(isInitialAssign)
                {
                    TextView txtPackageAssigned = findViewById(R.id.msg_package_assigned);
                    txtPackageAssigned.setText(getContext().getString(R.string.msg_package_assigned, document.getFullCustomerInfo()));
                    txtPackageAssigned.setVisibility(View.VISIBLE);
                }
                switch (registerType)
                {
                    case WSJSONConstants.REGISTER_TYPE_INSERT:
                        // The document is appended, so a newly assigned document appears last in
                        // the list.
                        mAssignedDocuments.add(document);
                        mUnassignedOperations.remove(document);
                        notifyLists();
                        break;
                    case WSJSONConstants.REGISTER_TYPE_DELETE:
                        mUnassignedOperations.add(document);
                        mAssignedDocuments.remove(document);
                        notifyLists();
                        break;
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jResult)
            {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getOwnerActivity(), jResult);
            }

            @Override
            public void onError(String errorMessage)
            {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getOwnerActivity(), errorMessage);
            }
        };

        // The request carries the document id, the package id and the register type; the listener
        // decides what happens locally.
        WSRequest.assignOperation(getContext(), document.getId(), mDeliveryPackage.getId(), registerType, wsRequestListener);
    }

    /**
     * On success the type id is written to the package model before the label is redrawn, because
     * showPackageType looks the type up by the model's id. On failure the model is left unchanged.
     */
    private void assignPackageType(final DeliveryTask.PackageType type)
    {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getOwnerActivity());
        progressDialog.show();

        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener()
        {
            @Override
            public void onSuccess(JSONObject jResult)
            {
                mDeliveryPackage.setTypeId(type.getId());
                showPackageType();
                progressDialog.dismiss();
            }

            @Override
            public void onWrongResultStatus(JSONObject jResult)
            {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getOwnerActivity(), jResult);
            }

            @Override
            public void onError(String errorMessage)
            {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getOwnerActivity(), errorMessage);
            }
        };

        WSRequest.assignPackageType(getContext(), mDeliveryPackage.getId(), type.getId(), wsRequestListener);
    }
}
