/*
 * Runs a full-screen dialog that moves a quantity of stock from a source warehouse place to a
 * destination place. onCreate fills two info panels through setWhpInfo, which picks a place on its
 * own when its candidate list holds exactly one entry, and opens a selection dialog on tap when
 * the list holds several; onWhpSelected writes the chosen place back using that dialog's tag.
 * validateTransferState enables confirm only when both places are set and the quantity is
 * positive, and it reruns after every panel refresh and quantity edit. Confirm sends a web-service
 * request chosen by stock type and, on success, closes the dialog and refreshes the owner
 * activity.
 */
package lt.pelvenor.pickersim.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.WhlProductLotActivity;
import lt.pelvenor.pickersim.interfaces.WhpSelectionListener;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.types.StockTypes;
import lt.pelvenor.pickersim.types.WhpType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.helpers.WhpBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

public class UniversalTransferDialog extends Dialog implements WhpSelectionListener {

    /**
     * Start as the constructor arguments and are overwritten by setWhpInfo and onWhpSelected;
     * confirm is enabled only when both are non-null, which registerQuickRearrange relies on when
     * it reads their ids.
     */
    private WarehousePlace mSourceWhp, mDestWhp;
    /**
     * The list size sets each panel's behaviour: one entry is selected on its own, more than one
     * makes the name tappable, and no place with a null or empty list shows the undefined message.
     */
    private List<WarehousePlace> mSourceWhps, mDestWhps;
    private EditText mEtQuantity;
    private String mTransferObjectId;

    private BasicViewHolder mSourceWhpViewHolder, mDestWhpViewHolder;

    private Button mBtnConfirm;

    /**
     * One field serves both panels; its tag records which side it was opened for, so onWhpSelected
     * knows which place to replace.
     */
    private SelectionDialog mWhpSelectionDialog;

    /**
     * Only Whl and Product are handled below; for any other value the quantity field keeps its
     * layout state and confirm sends no request.
     */
    private StockTypes mStockType;

    public UniversalTransferDialog(Context context, String objectId, WarehousePlace sourceWhp, WarehousePlace destWhp,
                                   List<WarehousePlace> sourceWhps, List<WarehousePlace> destWhps, StockTypes
                                               stockType) {
        super(context, R.style.full_screen_dialog);

        mSourceWhp = sourceWhp;
        mDestWhp = destWhp;
        mSourceWhps = sourceWhps;
        mDestWhps = destWhps;
        mStockType = stockType;

        mTransferObjectId = objectId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                .MATCH_PARENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_universal_transfer);

        mEtQuantity = findViewById(R.id.et_quantity);
        mBtnConfirm = findViewById(R.id.btn_confirm);

        mSourceWhpViewHolder = new BasicViewHolder(findViewById(R.id.source_whp_info));
        mDestWhpViewHolder = new BasicViewHolder(findViewById(R.id.dest_whp_info));

        // These calls write to mEtQuantity and mBtnConfirm, so they must run after the view
        // lookups. They also run before the TextWatcher is attached, so the quantity they fill in
        // is validated by setWhpInfo itself.
        setWhpInfo(mSourceWhpViewHolder, mSourceWhp, mSourceWhps, WhpType.Source);
        setWhpInfo(mDestWhpViewHolder, mDestWhp, mDestWhps, WhpType.Dest);

        // For Whl the field is locked, so the quantity sent is the source place's stock value
        // written by setWhpInfo.
        if (mStockType == StockTypes.Whl) {
            mEtQuantity.setEnabled(false);

        } else if (mStockType == StockTypes.Product) {
            mEtQuantity.setEnabled(true);
        }

        mEtQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit revalidates, so typing 0 disables confirm at once.
                validateTransferState();
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is parsed again at click time; the button is enabled only if the last
                // validation found this value positive.
                registerQuickRearrange(Utils.parseDouble(mEtQuantity.getText().toString()));
            }
        });
    }

    private void setWhpInfo(BasicViewHolder vh, WarehousePlace whp, List<WarehousePlace> whpList, final Object whpTag) {
        vh.txtHighlightedInfo.setVisibility(View.GONE);
        vh.txtAdditionalInfo.setVisibility(View.GONE);

        // Example: with no place given and a list of one, that single place is shown and stored in
        // the matching field, as if the user had picked it.
        if (whp == null && whpList != null && whpList.size() == 1) {
            whp = whpList.get(0);

            if (whpTag == WhpType.Source) {
                mSourceWhp = whp;
            } else if (whpTag == WhpType.Dest) {
                mDestWhp = whp;
            }
        }

        if (whp != null) {

            vh.txtHighlightedInfo.setVisibility(View.VISIBLE);
            vh.txtAdditionalInfo.setVisibility(View.VISIBLE);

            vh.setWarehousePlaceData(whp);

            // Only the source panel pushes its stock into the quantity field, so picking a new
            // source overwrites any typed quantity.
            if (whpTag == WhpType.Source) {
                mEtQuantity.setText(String.valueOf(whp.getWhsStockDisplayString()));
            }

        } else if (whpList != null && whpList.size() > 1) {
            vh.txtName.setText(getContext().getString(R.string.hint_select_whp));
        } else {
            vh.txtName.setText(getContext().getString(R.string.msg_whp_undefined));
        }

        // With zero or one candidate the name stays non-clickable, because there is nothing to
        // choose.
        if (whpList != null && whpList.size() > 1) {

            vh.txtName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A new selection dialog is built on each tap and replaces the previous
                    // reference.
                    mWhpSelectionDialog = WhpBarcodeHelper.getWhpSelectionDialog(getContext(), whpList,
                            UniversalTransferDialog.this);
                    mWhpSelectionDialog.setTag(whpTag);
                    mWhpSelectionDialog.show();
                }
            });
        }

        validateTransferState();
    }

    private void validateTransferState() {

        double parsedQty = Utils.parseDouble(mEtQuantity.getText().toString());

        if (mSourceWhp == null || mDestWhp == null) {
            mBtnConfirm.setEnabled(false);

        } else if ((parsedQty <= 0)) {
            mBtnConfirm.setEnabled(false);

        } else {
            mBtnConfirm.setEnabled(true);
        }
    }

    private void registerQuickRearrange(double quantity) {
        // Each of the three callbacks below dismisses this progress dialog.
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();

        WSRequest.WSRequestListener registerListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                progressDialog.dismiss();
                dismiss();
                // The class is compared exactly, so a subclass of WhlProductLotActivity is not
                // refreshed.
                if (getOwnerActivity() != null && getOwnerActivity().getClass() == WhlProductLotActivity.class) {
                    WhlProductLotActivity activity = (WhlProductLotActivity) getOwnerActivity();
                    activity.findProduct();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), response);
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), errorMessage);
            }
        };

        if (mStockType == StockTypes.Whl) {
            WSRequest.registerQuickProductRearrangeWhlLot(getContext(), mTransferObjectId, quantity, mSourceWhp
                    .getId(), mDestWhp.getId(), registerListener);

        } else if (mStockType == StockTypes.Product) {
            WSRequest.registerQuickProductRearrangeProduct(getContext(), mTransferObjectId, quantity, mSourceWhp
                    .getId(), mDestWhp.getId(), registerListener);
        }
    }

    @Override
    public void onWhpSelected(WarehousePlace whp) {
        // The tag set in the click listener picks the side. The field is stored first, and
        // setWhpInfo then shows the place and revalidates the button.
        if (mWhpSelectionDialog.getTag() == WhpType.Source) {
            mSourceWhp = whp;
            setWhpInfo(mSourceWhpViewHolder, whp, mSourceWhps, WhpType.Source);
        } else if (mWhpSelectionDialog.getTag() == WhpType.Dest) {
            mDestWhp = whp;
            setWhpInfo(mDestWhpViewHolder, whp, mDestWhps, WhpType.Dest);
        }

        if (mWhpSelectionDialog != null) {
            mWhpSelectionDialog.dismiss();
        }
    }
}
