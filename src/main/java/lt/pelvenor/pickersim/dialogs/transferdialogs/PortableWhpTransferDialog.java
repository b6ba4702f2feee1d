/*
 * Moves a portable warehouse place onto a non-portable one. The first accepted place must be
 * portable and sets the portable id, and that step adds a second card asking for the target place.
 * Every later place must be non-portable and replaces the target id. Confirming validates both ids
 * and sends one quick-transfer request, closing the dialog on success.
 */
package lt.pelvenor.pickersim.dialogs.transferdialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.EnumSet;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.dialogs.BaseDialog;
import lt.pelvenor.pickersim.interfaces.BarcodeListener;
import lt.pelvenor.pickersim.interfaces.WhpSelectionListener;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.system.RenbevanException;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.RenbevanRequestDataValidator;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.helpers.WhpBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;
import lt.pelvenor.pickersim.utils.views.LabeledItem;

import org.json.JSONObject;

public class PortableWhpTransferDialog extends BaseDialog implements BarcodeListener, WhpSelectionListener {

    private BasicViewHolder mPortableWhpInfo;
    private BasicViewHolder mParentWhpInfo;

    private WhpBarcodeHelper mWhpBarcodeHelper;

    private String mPortableWhpId;
    private String mParentWhpId;

    public PortableWhpTransferDialog(Context context) {
        super(context);

        // Built in the constructor, so the lookup helper exists before onCreate and calls back
        // into onWhpSelected.
        mWhpBarcodeHelper = new WhpBarcodeHelper(context, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getContext().getString(R.string.title_portable_whp_transfer));
        addBarcodeInputMenu();

        // Only the portable place card is added here. The target card is added after a portable
        // place is accepted.
        mPortableWhpInfo = getBasicViewHolder(R.string.title_portable_whp, R.string.hint_scan_portable_whp);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The ids are checked one at a time, so only the first failing check is
                    // reported. Either failure skips the request.
                    RenbevanRequestDataValidator.validateFields(getContext(), EnumSet.of(RenbevanRequestDataValidator.ValidationType.PORTABLE_WHP_ID.withValidationObject(mPortableWhpId)));
                    RenbevanRequestDataValidator.validateFields(getContext(), EnumSet.of(RenbevanRequestDataValidator.ValidationType.PARENT_WHP_ID.withValidationObject(mParentWhpId)));

                    registerTransfer();
                } catch (Exception e) {
                    NotificationUtils.showMessage(getContext(), e.getMessage(), null, null);
                }
            }
        });
    }

    /**
     * Each call adds a new labeled card to the bottom of mInfoContainer and returns its holder,
     * showing the hint text until data is set.
     */
    private BasicViewHolder getBasicViewHolder(int titleId, int hintId) {
        LabeledItem labeledItem = new LabeledItem(getContext());
        labeledItem.getTxtLabel().setText(titleId);

        BasicViewHolder basicViewHolder = labeledItem.getWhpInfoHolder();

        basicViewHolder.setSimpleValue(getContext().getString(hintId));

        mInfoContainer.addView(labeledItem);

        return basicViewHolder;
    }

    @Override
    public void onReceiveBarcode(String barcode) {
        mWhpBarcodeHelper.getWhpByBarcode(barcode);
    }

    @Override
    public void onWhpSelected(WarehousePlace warehousePlace) {
        try {
            // The portable id doubles as the step marker. A rejected place throws before it is
            // set, so the next scan is checked as a portable place again.
            if (mPortableWhpId == null) {
                if (!warehousePlace.getIsPortable())
                    throw new RenbevanException(getContext().getString(R.string.msg_invalid_barcode));

                mPortableWhpId = warehousePlace.getId();

                mPortableWhpInfo.showHeader(true);
                mPortableWhpInfo.setViewData(getContext(), warehousePlace, ViewDataType.ForInfo);

                // Runs once, because the portable id is set just above and this branch is not
                // entered again.
                mParentWhpInfo = getBasicViewHolder(R.string.title_warehouse_place, R.string.hint_scan_whp);
            } else {
                // After the first step, portable places are rejected. Each valid scan replaces the
                // target id and redraws the same card.
                if (warehousePlace.getIsPortable())
                    throw new RenbevanException(getContext().getString(R.string.msg_invalid_barcode));

                mParentWhpId = warehousePlace.getId();

                mParentWhpInfo.showHeader(true);
                mParentWhpInfo.setViewData(getContext(), warehousePlace, ViewDataType.ForInfo);
            }
        } catch (Exception e) {
            NotificationUtils.showMessage(getContext(), e.getMessage(), null, null);
        }
    }

    /**
     * Sends both ids as stored. The confirm handler has already validated them.
     */
    private void registerTransfer() {

        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();

        WSRequest.WSRequestListener requestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                // Success closes this dialog directly. No data-changed callback is involved here.
                dismiss();
                progressDialog.dismiss();
            }

            @Override
            public void onWrongResultStatus(JSONObject result) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), result);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), error);
            }
        };

        WSRequest.registerProductTransferQuick(getContext(), mPortableWhpId, mParentWhpId, requestListener);
    }
}
