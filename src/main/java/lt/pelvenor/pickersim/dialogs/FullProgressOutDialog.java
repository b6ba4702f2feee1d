/*
 * Shows an unload dialog for one task that compares a suggested warehouse place with the place the
 * user picks, and sends a full progress-out request once the chosen place is accepted. The chosen
 * place arrives through onReceiveBarcode, which hands the code to a lazily built WhpBarcodeHelper;
 * onWhpSelected then stores the result, and handleChosenWhp restyles the card and enables or
 * disables Confirm. Confirm runs registerFullProgressOut, which picks a WSRequest call by task
 * category and, on success, closes the dialog and calls the DataChangedListener.
 * setDeliveryInfoValues must be called before the dialog is created, because the route block is
 * built only in onCreate.
 */
package lt.pelvenor.pickersim.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.LinkedHashMap;
import java.util.Map;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.interfaces.BarcodeListener;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.interfaces.WhpSelectionListener;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.types.CategoryTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.helpers.WhpBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;
import lt.pelvenor.pickersim.utils.views.LabeledItem;

import org.json.JSONObject;

public class FullProgressOutDialog extends BaseDialog implements BarcodeListener, WhpSelectionListener {
    /**
     * Place proposed by the caller; when it is null an undefined label is shown and any chosen
     * place is accepted.
     */
    private WarehousePlace mSuggestedWhp;
    /**
     * Place the user picked, replaced on every onWhpSelected; while it is null Confirm is never
     * enabled.
     */
    private WarehousePlace mChosenWhp;
    private BasicViewHolder mSuggestedWhpHolder;
    private BasicViewHolder mChosenWhpHolder;
    private WhpBarcodeHelper mWhpBarcodeHelper;
    private DataChangedListener mDataChangedListener;
    private String mTaskId;
    private CategoryTypes mTaskCategory;
    /**
     * Maps view ids inside the info_view_route layout to the text they should show, applied in the
     * map's insertion order.
     */
    private LinkedHashMap<Integer, String> mDeliveryInfoValues;

    /**
     * Only stores its arguments; views are built later in onCreate, so a non-null chosenWhp opens
     * the dialog with that place already shown and validated.
     */
    public FullProgressOutDialog(Context context, String taskId, CategoryTypes taskCategory,
                                 WarehousePlace suggestedWhp, WarehousePlace chosenWhp, DataChangedListener dataChangedListener) {
        super(context);
        mTaskId = taskId;
        mTaskCategory = taskCategory;
        mSuggestedWhp = suggestedWhp;
        mChosenWhp = chosenWhp;
        mDataChangedListener = dataChangedListener;
    }

    /**
     * Read only in onCreate, so values set after the dialog has been created are not shown.
     */
    public void setDeliveryInfoValues(LinkedHashMap<Integer, String> deliveryInfoValues) {
        mDeliveryInfoValues = deliveryInfoValues;
    }

    /**
     * Confirm is disabled first, then both cards are created before setSuggestedWhpInfo and
     * handleChosenWhp run, because both methods write into those holders and handleChosenWhp may
     * re-enable Confirm.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getContext().getString(R.string.title_unload));
        addBarcodeInputMenu();
        handleConfirmationButton(false);
        mSuggestedWhpHolder = new BasicViewHolder(initWhpInfoContainer(mInfoContainer, R.string.title_suggested_whp));
        mChosenWhpHolder = new BasicViewHolder(initWhpInfoContainer(mActionsContainer, R.string.title_chosen_whp));
        setSuggestedWhpInfo();
        handleChosenWhp();
        addBarcodeInputField();
    }

    /**
     * Wraps a LabeledItem with the given label, appends it to the container and returns it so a
     * BasicViewHolder can bind into it.
     */
    private View initWhpInfoContainer(LinearLayout container, int labelStringResource) {
        LabeledItem labeledItem = new LabeledItem(getContext());
        labeledItem.setLabel(labelStringResource);
        container.addView(labeledItem);
        return labeledItem;
    }

    private void setSuggestedWhpInfo() {
        if (mSuggestedWhp != null) {
            mSuggestedWhpHolder.setViewData(getContext(), mSuggestedWhp, ViewDataType.ForInfo);
        }
        else {
            mSuggestedWhpHolder.setSimpleValue(getContext().getString(R.string.label_whp_undefined));
        }
        // The route view is inflated with attachToRoot false and added explicitly, then each map
        // entry fills or hides one TextView inside it.
        if (mDeliveryInfoValues != null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.info_view_route, mSuggestedWhpHolder.llBottomInfoList, false);
            mSuggestedWhpHolder.llBottomInfoList.addView(view);
            for (Map.Entry<Integer, String> pair : mDeliveryInfoValues.entrySet()) {
                setDeliveryInfoValueData(view, pair.getKey(), pair.getValue());
            }
        }
    }

    /**
     * Looks up dataElementId inside the inflated route view; a null or empty value hides that
     * TextView with GONE so it takes no space, otherwise its text is set.
     */
    private void setDeliveryInfoValueData(View view, int dataElementId, String value) {
        TextView textView = view.findViewById(dataElementId);
        if (value != null && !value.isEmpty()) {
            textView.setText(value);
        }
        else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Passing false both disables the button and removes its click listener, so no request can be
     * started from a disabled state.
     */
    private void handleConfirmationButton(boolean isEnabled) {
        mBtnConfirm.setEnabled(isEnabled);
        mBtnConfirm.setOnClickListener(!isEnabled ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerFullProgressOut();
            }
        });
    }

    private void addBarcodeInputField() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.controls_barcode_input, mActionsContainer, false);
        mActionsContainer.addView(view);
        final EditText etBarcode = view.findViewById(R.id.et_barcode);
        final ImageButton ivFind = view.findViewById(R.id.btn_find);
        etBarcode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Enter fires the find button only on key release, so one press gives a single
                // lookup; returning false lets the EditText still receive the key.
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    ivFind.callOnClick();
                }
                return false;
            }
        });
        ivFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboardFrom(getContext(), etBarcode);
                String barcode = etBarcode.getText().toString();
                // An empty field shows a required-field error instead of broadcasting the barcode.
                if (barcode.isEmpty()) {
                    etBarcode.setError(getContext().getString(R.string.msg_required));
                }
                else {
                    Utils.sendBarcodeBroadcast(getContext(), barcode);
                }
            }
        });
    }

    /**
     * Reached only through Confirm, which handleChosenWhp enables only after its null check on
     * mChosenWhp, so the getId calls below have a place to read.
     */
    private void registerFullProgressOut() {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();
        WSRequest.WSRequestListener requestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // The progress dialog is dismissed in every callback; on success this dialog also
                // closes and the listener is told data changed, while on failure this dialog stays
                // open so the user can retry.
                progressDialog.dismiss();
                dismiss();
                mDataChangedListener.onDataChanged();
            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), response);
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), message);
            }
        };
        // For a portable chosen place its parent place id is sent; otherwise this constant is sent
        // as the parent id.
        String fakeParentWhpId = "1";
        switch (mTaskCategory) {
            case RearrangeTasks:
                WSRequest.registerRTProgressOutFull(getContext(), mTaskId, mChosenWhp.getId(),
                        mChosenWhp.getIsPortable() ? mChosenWhp.getParentWhpId() : fakeParentWhpId, requestListener);
                break;
            // The sale pick request takes no parent place id.
            case SalePickTasks:
                WSRequest.registerSPTFullProgressOut(getContext(), mTaskId, mChosenWhp.getId(), requestListener);
                break;
            case ProductTransfer:
                WSRequest.registerProductTransferFullProgressOut(getContext(), mTaskId, mChosenWhp.getId(),
                        mChosenWhp.getIsPortable() ? mChosenWhp.getParentWhpId() : fakeParentWhpId, requestListener);
                break;
        }
    }

    private void handleChosenWhp() {
        // With no place yet the card shows a scan hint on yellow, and Confirm is left as it was,
        // which after onCreate means disabled.
        if (mChosenWhp == null) {
            mChosenWhpHolder.setSimpleValue(getContext().getString(R.string.hint_scan_whp_barcode));
            mChosenWhpHolder.cvItem.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_pastel_yellow));
            return;
        }
        mChosenWhpHolder.txtHighlightedInfo.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        mChosenWhpHolder.txtHighlightedInfo.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_primary));
        mChosenWhpHolder.setViewData(getContext(), mChosenWhp, ViewDataType.ForInfo);
        mChosenWhpHolder.showHeader(true);
        // A mismatch against a known suggested place marks the card red and disables Confirm; a
        // match, or no suggestion at all, marks it green and enables it. Example: suggested id A
        // and scanned id B gives red; scanning A afterwards gives green.
        if (mSuggestedWhp != null && !mSuggestedWhp.getId().equals(mChosenWhp.getId())) {
            mChosenWhpHolder.cvItem.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_pastel_red));
            // The error notification is posted 50 ms later on the current thread's looper, so it
            // runs after the card has been restyled.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotificationUtils.notificationError(getContext(), getContext().getString(R.string.msg_invalid_whp));
                }
            }, 50);
            handleConfirmationButton(false);
        }
        else {
            mChosenWhpHolder.cvItem.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_pastel_green));
            handleConfirmationButton(true);
        }
    }

    @Override
    public void onReceiveBarcode(String barcode) {
        // The helper is built on the first barcode and reused; portable-place lookup is turned on
        // only for RearrangeTasks and ProductTransfer, the two categories whose requests send a
        // parent place id.
        if (mWhpBarcodeHelper == null) {
            mWhpBarcodeHelper = new WhpBarcodeHelper(getContext(), this);
            mWhpBarcodeHelper.setIsPortableWhpLookup(mTaskCategory == CategoryTypes.RearrangeTasks || mTaskCategory == CategoryTypes.ProductTransfer);
        }
        mWhpBarcodeHelper.getWhpByBarcode(barcode);
    }

    /**
     * Each selection replaces the previous choice and re-runs validation against the suggested
     * place.
     */
    @Override
    public void onWhpSelected(WarehousePlace whp) {
        mChosenWhp = whp;
        handleChosenWhp();
    }
}
