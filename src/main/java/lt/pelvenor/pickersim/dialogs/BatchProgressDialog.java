package lt.pelvenor.pickersim.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.interfaces.TodoQuantityGetter;
import lt.pelvenor.pickersim.models.base.BaseItem;
import lt.pelvenor.pickersim.models.system.RenbevanException;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class BatchProgressDialog<T extends BaseItem> extends BaseDialog {

    private String mTaskId;
    private String mSourceWhpId;
    private String mDestWhpId;
    /**
     * Destination place used when the user presses the bad button.
     */
    private String mDestOkWhpIdErr;
    /**
     * Destination place used when the user presses the good button; mDestWhpId holds whichever of
     * the two was chosen last.
     */
    private String mDestOkWhpIdOk;
    private List<T> mItems;
    private DataChangedListener mDataChangedListener;
    private boolean mIsQuantityErr;

    public BatchProgressDialog(Context context, String taskId, String sourceWhpId, String destWhpIdOk, String destWhpIdErr, List<T> items, DataChangedListener dataChangedListener) {
        super(context);
        mTaskId = taskId;
        mSourceWhpId = sourceWhpId;
        // The default destination is the ok place, which matches the default false of
        // mIsQuantityErr, so the two fields agree before any button is pressed.
        mDestWhpId = destWhpIdOk;
        mDestOkWhpIdOk = destWhpIdOk;
        mDestOkWhpIdErr = destWhpIdErr;
        mItems = items;
        mDataChangedListener = dataChangedListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getContext().getString(R.string.title_batch_quantity));

        BasicViewHolder.addHintItem(mHintContainer, getContext(), getContext().getString(R.string.hint_batch_purchase_task));

        final View controlsView = LayoutInflater.from(getContext()).inflate(R.layout.controls_good_bad, mActionsContainer, false);
        mActionsContainer.addView(controlsView);

        if (mItems != null) {
            for (T item : mItems) {
                // This is the same filter getItemsJSONArray uses, so the rows shown match the
                // entries sent.
                if (item instanceof TodoQuantityGetter && ((TodoQuantityGetter) item).getTodoQuantity() > 0) {
                    BasicViewHolder viewHolder = BasicViewHolder.getBasicListItemViewHolder(getContext(), mInfoContainer);
                    viewHolder.setQuantityType(getContext().getString(R.string.title_tq_check));
                    viewHolder.setViewData(getContext(), item, ViewDataType.ForList);
                }
            }
        }

        // The buttons are looked up through mActionsContainer, which works only because
        // controlsView was added to it above.
        final Button btnGood = mActionsContainer.findViewById(R.id.btn_good);
        final Button btnBad = mActionsContainer.findViewById(R.id.btn_bad);

        btnGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen button gets its colour and the other goes gray, so the highlight
                // always shows the current choice.
                btnBad.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_pastel_gray));
                btnGood.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_pastel_green));
                mIsQuantityErr = false;
                // Resets the destination to the ok place together with the flag, since
                // sendWsRequest sends both fields as a pair.
                mDestWhpId = mDestOkWhpIdOk;
            }
        });
        btnBad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBad.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_pastel_red));
                btnGood.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_pastel_gray));
                mIsQuantityErr = true;
                // A bad quantity sends the batch to the error destination, and the error flag
                // travels with the request.
                mDestWhpId = mDestOkWhpIdErr;
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation failures come as RenbevanException messages and the dialog stays open,
                // so the user can change the choice and confirm again.
                try {
                    initBatchRegister();
                } catch (Exception e) {
                    NotificationUtils.showMessage(getContext(), e.getMessage(), null, null);
                }
            }
        });
    }

    private void initBatchRegister() throws Exception {
        if (!Utils.isValidId(mSourceWhpId)) {
            throw new RenbevanException(getContext().getString(R.string.msg_undef_source_whp));
        }
        if (!Utils.isValidId(mDestWhpId)) {
            throw new RenbevanException(getContext().getString(R.string.msg_undef_dest_whp));
        }
        JSONArray arrItems = getItemsJSONArray();
        if (arrItems.length() == 0) {
            throw new RenbevanException(getContext().getString(R.string.msg_failed_to_generate_request));
        }
        sendWsRequest(arrItems);
    }

    private JSONArray getItemsJSONArray() throws Exception {
        JSONArray arrItems = new JSONArray();
        JSONObject objTmp;
        for (T item : mItems) {
            if (item instanceof TodoQuantityGetter && ((TodoQuantityGetter) item).getTodoQuantity() > 0) {
                objTmp = new JSONObject();
                objTmp.put("ItemId", item.getId());
                objTmp.put("Qty", ((TodoQuantityGetter) item).getTodoQuantity());
                arrItems.put(objTmp);
            }
        }
        return arrItems;
    }

    private void sendWsRequest(JSONArray arrItems) {
        // The progress dialog is dismissed in each of the three listener callbacks.
        final ProgressDialog pd = ProgressUtils.getProgressDialog(getContext());
        pd.show();
        WSRequest.WSRequestListener listener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject resultObj) {
                pd.dismiss();
                // The listener runs before the dialog is dismissed.
                if (mDataChangedListener != null) mDataChangedListener.onDataChanged();
                dismiss();
            }

            @Override
            public void onWrongResultStatus(JSONObject resultObj) {
                // Neither this callback nor onError dismisses the dialog, so the user can change
                // the choice and confirm again.
                pd.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), resultObj);
            }

            @Override
            public void onError(String errorMessage) {
                pd.dismiss();
                NotificationUtils.notificationError(getContext(), errorMessage);
            }
        };
        // mDestWhpId and mIsQuantityErr are read only at send time, so they reflect the last
        // button pressed.
        WSRequest.registerPurchaseTaskProgressInBatch(getContext(), mTaskId, mSourceWhpId, mDestWhpId, mIsQuantityErr, arrItems, listener);
    }
}
