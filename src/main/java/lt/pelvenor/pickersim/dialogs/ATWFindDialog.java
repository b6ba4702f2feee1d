/*
 * Lets the user choose one of two task prefixes, type a task number, and fetch
 * admission-to-warehouse info for the joined string; a found result opens a quantity dialog.
 * onCreate builds the prefix list, makes the first entry current, adds a prefix card and a task
 * number field to the actions area, and wires the confirm button. Tapping the card opens a
 * SelectionDialog whose rows are bound by bindAdapterData. Picking a row replaces mSelection and
 * refreshes the card through setPrefixInfoData. The confirm handler reads mSelection when it is
 * clicked, so the request uses the prefix chosen last.
 */
package lt.pelvenor.pickersim.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.dialogs.quantity.other.ATWQuantityDialog;
import lt.pelvenor.pickersim.interfaces.DataBindListener;
import lt.pelvenor.pickersim.models.tasks.ATWInfo;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

public class ATWFindDialog extends BaseDialog implements DataBindListener {

    /**
     * Kept so a row click in bindAdapterData can close the list; a new one is made on each card
     * tap.
     */
    private SelectionDialog mATWSelectionDialog;
    /**
     * Kept so the previous quantity dialog is closed before a new one opens.
     */
    private ATWQuantityDialog mATWQuantityDialog;
    /**
     * The prefix options offered in the selection list; the first entry is the default.
     */
    private List<ATWSelection> mSelections = new ArrayList<>();
    /**
     * Current prefix, read by setPrefixInfoData and by the confirm handler; it must be set before
     * either runs.
     */
    private ATWSelection mSelection;
    private BasicViewHolder mPrefixInfoHolder;
    private EditText mEtTaskNumber;

    public ATWFindDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The label comes from resources and the prefix is sent literally, so choosing this entry
        // and typing 123 sends "GSU$123".
        mSelections.add(new ATWSelection(getContext().getString(R.string.selection_gsu), "GSU$"));
        mSelections.add(new ATWSelection(getContext().getString(R.string.selection_gdu), "GDU$"));
        // Must be assigned before setPrefixInfoData below, which reads its label.
        mSelection = mSelections.get(0);

        setTitle(getContext().getString(R.string.cat_admission_to_warehouse));
        BasicViewHolder.addHintItem(mHintContainer, getContext(), getContext().getString(R.string.hint_scan_production_task_barcode));
        addBarcodeInputMenu();

        // The layout is added before setPrefixInfoData and the task number lookup run, so the
        // views they look up are in the dialog by then.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.controls_atw_info, mActionsContainer, false);
        mActionsContainer.addView(view);
        setPrefixInfoData();

        mEtTaskNumber = findViewById(R.id.et_task_number);

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field text is not checked, so an empty field sends the prefix alone.
                getAdmissionToWarehouseInfo(mSelection.prefix + mEtTaskNumber.getText().toString());
            }
        });
    }

    /**
     * The holder and its click listener are created once, guarded by null; later calls only update
     * the shown label.
     */
    private void setPrefixInfoData() {
        if (mPrefixInfoHolder == null) {
            mPrefixInfoHolder = new BasicViewHolder(findViewById(R.id.cv_item));
            mPrefixInfoHolder.cvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter gets this dialog as its DataBindListener, so each prefix row is
                    // bound by bindAdapterData.
                    mATWSelectionDialog = new SelectionDialog(getContext(), getContext().getString(R.string.title_choose),
                            GenericListAdapter.getListAdapter(getContext(), mSelections,
                                    "selection_dialog", R.layout.simple_header_item, ATWFindDialog.this));

                    mATWSelectionDialog.show();
                }
            });
        }

        mPrefixInfoHolder.setSimpleValue(mSelection.selectionValue);
    }

    /**
     * Shows a progress dialog, sends the filter, and dismisses the progress dialog on each of the
     * three callback paths.
     */
    public void getAdmissionToWarehouseInfo(final String filter) {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();

        WSRequest.WSRequestListener requestListener = new WSRequest.WSRequestListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // isNull is true for both a missing key and a JSON null, and either case
                    // reports that no task matches the filter.
                    if (!jsonObject.isNull("Info")) {
                        ATWInfo atwInfo = new Gson().fromJson(jsonObject.getJSONObject("Info").toString(), ATWInfo.class);
                        showATWQuantityDialog(atwInfo);
                    } else {
                        NotificationUtils.notificationError(getContext(), getContext().getString(R.string.msg_production_task_with_barcode_not_found, filter));
                    }
                } catch (Exception ex) {
                    // Covers a Gson parse failure and a failure while opening the quantity dialog;
                    // finally dismisses the progress dialog in every case.
                    NotificationUtils.notificationException(getContext(), ex.getMessage());
                } finally {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), jsonObject);
            }

            @Override
            public void onError(String s) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), s);
            }
        };

        WSRequest.getAdmissionToWarehouseInfo(getContext(), filter, requestListener);
    }

    @Override
    public <T> void bindAdapterData(String s, RecyclerView.ViewHolder viewHolder, T t) {
        BasicViewHolder holder = (BasicViewHolder) viewHolder;
        final ATWSelection selection = (ATWSelection) t;
        holder.setSimpleValue(selection.selectionValue);
        holder.cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null only if no selection dialog has been built yet.
                if (mATWSelectionDialog != null)
                    mATWSelectionDialog.dismiss();

                // Updates the prefix the next confirm click will use, then refreshes the card
                // label.
                mSelection = selection;
                setPrefixInfoData();
            }
        });
    }


    /**
     * Keeps at most one quantity dialog from this screen open at a time.
     */
    private void showATWQuantityDialog(ATWInfo atwInfo) {
        if (mATWQuantityDialog != null)
            mATWQuantityDialog.dismiss();

        mATWQuantityDialog = new ATWQuantityDialog(getContext(), atwInfo);
        mATWQuantityDialog.show();
    }


    /**
     * Pairs the label shown in the list with the prefix put in front of the typed task number.
     */
    private class ATWSelection {
        String selectionValue;
        String prefix;

        ATWSelection(String selectionValue, String prefix) {
            this.selectionValue = selectionValue;
            this.prefix = prefix;
        }
    }
}
