/*
 * Lets the user pick a new status and apply it either to one task item (document id, item id and a
 * note) or to a whole task; which one depends on the constructor used. The statuses come from the
 * owner activity through StatusGetter, and the first is preselected. Tapping the status card opens
 * a SelectionDialog whose rows are bound by this dialog's bindAdapterData. Confirming sends the
 * matching WSRequest call behind a progress dialog. On success this dialog and an optional
 * previous dialog close and the DataChangedListener is notified.
 */
package lt.pelvenor.pickersim.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.interfaces.DataBindListener;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.interfaces.StatusGetter;
import lt.pelvenor.pickersim.models.Status;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

public class StatusChangeDialog extends AlertDialog implements DataBindListener
{
    private BasicViewHolder mSelectedStatusHolder;
    private String mDocumentId;
    private String mItemsId;
    private String mTaskId;
    private EditText mEtNote;
    /**
     * Optional earlier dialog, closed together with this one after a successful change.
     */
    private Dialog mPrevDialog;
    private DataChangedListener mDataChangedListener;
    /**
     * Set by the constructor to ITEM_STATUS_CHANGE or TASK_STATUS_CHANGE; decides which statuses
     * are requested, whether the note field shows and which request is sent.
     */
    private String mCurrentStatusChange;
    /**
     * Kept so a row tap in bindAdapterData can close the list it came from.
     */
    private SelectionDialog mStatusSelectionDialog;

    private Status mSelectedStatus;
    public static final String TASK_STATUS_CHANGE = "task_status_change";
    public static final String ITEM_STATUS_CHANGE = "item_status_change";

    public StatusChangeDialog(Context context, String documentId, String itemsId, DataChangedListener dataChangedListener)
    {
        super(context);
        mDocumentId = documentId;
        mItemsId = itemsId;
        mDataChangedListener = dataChangedListener;
        mCurrentStatusChange = ITEM_STATUS_CHANGE;
    }

    public StatusChangeDialog(Context context, String taskId, DataChangedListener dataChangedListener)
    {
        super(context);
        mTaskId = taskId;
        mDataChangedListener = dataChangedListener;
        mCurrentStatusChange = TASK_STATUS_CHANGE;
    }

    public void setPrevDialog(Dialog prevDialog)
    {
        mPrevDialog = prevDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View registrationView = inflater.inflate(R.layout.dialog_item_status_change, null);
        // Content must be set before super.onCreate, which installs the AlertDialog content.
        setView(registrationView);

        // The owner activity must implement StatusGetter or this cast throws; a null list makes a
        // tap on the card show a no-statuses message instead of opening the list.
        final List<Status> statuses = ((StatusGetter)getOwnerActivity()).getItemStatuses(mCurrentStatusChange);
        View statusChooseHolder = registrationView.findViewById(R.id.status_info_container);
        mSelectedStatusHolder = new BasicViewHolder(statusChooseHolder);
        mSelectedStatusHolder.setSimpleValue(getContext().getString(R.string.title_choose));
        statusChooseHolder.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(statuses != null){
                    // Each tap builds a new SelectionDialog and adapter over the same statuses
                    // list.
                    mStatusSelectionDialog = new SelectionDialog(getContext(), getContext().getString(R.string.title_choose),
                        GenericListAdapter.getListAdapter(getContext(), statuses, "selection_dialog", R.layout.simple_header_item, StatusChangeDialog.this));
                    mStatusSelectionDialog.show();
                }
                else {
                    NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_no_statuses), null , null);
                }
            }
        });

        mEtNote = registrationView.findViewById(R.id.et_note);
        // Task changes take no note, since setSalePickTaskStatus has no note argument.
        if(mCurrentStatusChange.equals(TASK_STATUS_CHANGE)){
            mEtNote.setVisibility(View.GONE);
        }
        Button btnConfirm = registrationView.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(mSelectedStatus != null){
                    setStatus();
                }
                else{
                    NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_select_status), null , null);
                }
            }
        });

        // Preselecting the first status lets confirm work without opening the list; with a null or
        // empty list mSelectedStatus stays null and confirm asks the user to select one.
        if(statuses != null && statuses.size() > 0){
            mSelectedStatus = statuses.get(0);
            mSelectedStatusHolder.setSimpleValue(statuses.get(0).getName());
        }
        super.onCreate(savedInstanceState);
    }

    private void setStatus()
    {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();
        WSRequest.WSRequestListener requestListener = new WSRequest.WSRequestListener()
        {
            @Override
            public void onSuccess(JSONObject result)
            {
                // Order on success: this dialog closes, the listener refreshes its data, the
                // previous dialog closes, then the progress dialog; the listener is called without
                // a null check, so callers must supply one.
                dismiss();
                mDataChangedListener.onDataChanged();
                if(mPrevDialog != null){
                    mPrevDialog.dismiss();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject)
            {
                // On failure only the progress dialog closes, so this dialog keeps its selection
                // and note for another try.
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), jsonObject);
            }

            @Override
            public void onError(String message)
            {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), message);
            }
        };

        // Exactly one request is sent, chosen by the mode fixed in the constructor.
        switch (mCurrentStatusChange)
        {
            case ITEM_STATUS_CHANGE:{
                // The note is read from the field at confirm time.
                WSRequest.setTaskItemStatus(getContext(), mDocumentId, mItemsId, mSelectedStatus.getId(), mEtNote.getText().toString(), requestListener);
                break;
            }
            case TASK_STATUS_CHANGE:{
                WSRequest.setSalePickTaskStatus(getContext(), mTaskId, mSelectedStatus.getId(), requestListener);
                break;
            }
        }
    }

    @Override
    public <T> void bindAdapterData(String holderTag, final RecyclerView.ViewHolder viewHolder, final T object)
    {
        // Every bound object is cast to Status and every holder to BasicViewHolder; the holder tag
        // is ignored.
        final Status status = (Status) object;
        BasicViewHolder holder = (BasicViewHolder) viewHolder;
        holder.setSimpleValue(status.getName());
        holder.cvItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping a row closes the list and makes that status the one confirm will send,
                // replacing the preselected first status.
                if(mStatusSelectionDialog != null){
                    mStatusSelectionDialog.dismiss();
                }
                mSelectedStatusHolder.setSimpleValue(status.getName());
                mSelectedStatus = status;
            }
        });
    }
}
