/*
 * Quantity dialog for transfers without lot selection, either taking (PROGRESS_IN, item is a
 * StockInWhp) or placing (PROGRESS_OUT, item is a transfer item). The constructor pulls the needed
 * ids from the item and the target place once. getValidationSet and sendWSRequest then branch on
 * the mode with those fixed values. A portable target place adds its parent id. After a successful
 * take, the returned document id becomes the owning activity's task id if it had none.
 */
package lt.pelvenor.pickersim.dialogs.quantity.other;

import android.content.Context;

import java.util.EnumSet;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.warehouse.ProductTransferActivity;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.dialogs.quantity.abstracts.BaseQuantityDialog;
import lt.pelvenor.pickersim.interfaces.FillQuantityGetter;
import lt.pelvenor.pickersim.models.StockInWhp;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.tasks.ProductTransfer;
import lt.pelvenor.pickersim.types.DialogType;
import lt.pelvenor.pickersim.utils.RenbevanRequestDataValidator;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductTransferQuantityDialog extends BaseQuantityDialog implements FillQuantityGetter {
    private DialogType mDialogType;

    private String mItemId, mTaskId;
    private String mProductId, mLotId;
    private String mSelectedWhpId;

    private boolean mIsProductTransfer;
    private boolean mIsPortableWhp;
    private String mDestWhpIdParent;

    /**
     * The item must match the mode: StockInWhp for PROGRESS_IN, or a transfer item for
     * PROGRESS_OUT, otherwise the cast throws ClassCastException. A null targetWhp leaves the
     * place id null and portability false.
     */
    public ProductTransferQuantityDialog(Context context, Object item, String title, DialogType type, WarehousePlace targetWhp, String taskId) {
        super(context, item, title);
        this.mDialogType = type;
        if (targetWhp != null) {
            this.mSelectedWhpId = targetWhp.getId();
            // The assignment stores portability and tests it in one step. The parent id is kept
            // only for portable places.
            if (mIsPortableWhp = targetWhp.getIsPortable()) {
                mDestWhpIdParent = targetWhp.getParentWhpId();
            }
        }
        this.mTaskId = taskId;
        switch (mDialogType) {
            case PROGRESS_IN:
                StockInWhp stockInWhp = (StockInWhp) item;
                this.mProductId = stockInWhp.getId();
                this.mLotId = stockInWhp.getWhlLotId();
                // Product stock has no lot, so lot validation is skipped and the request sends "1"
                // in place of a lot id.
                this.mIsProductTransfer = stockInWhp.isProductStock();
                this.mQuantityType = QuantityType.Take;
                break;
            case PROGRESS_OUT:
                this.mItemId = ((ProductTransfer.ProductTransferItem) item).getId();
                break;
        }
    }

    @Override
    protected int getDialogTitleResId() {
        return mDialogType == DialogType.PROGRESS_IN ? R.string.title_taking : R.string.title_placement;
    }

    @Override
    protected int getAvailableQuantityTitleResId() {
        return R.string.title_available;
    }

    @Override
    protected EnumSet<RenbevanRequestDataValidator.ValidationType> getValidationSet() {
        EnumSet<RenbevanRequestDataValidator.ValidationType> validationSet = EnumSet.noneOf(RenbevanRequestDataValidator.ValidationType.class);
        switch (mDialogType) {
            case PROGRESS_IN:
                validationSet.add(RenbevanRequestDataValidator.ValidationType.PRODUCT_ID.withValidationObject(mProductId));
                if (!mIsProductTransfer) {
                    validationSet.add(RenbevanRequestDataValidator.ValidationType.LOT_ID.withValidationObject(mLotId));
                }
                validationSet.add(RenbevanRequestDataValidator.ValidationType.SOURCE_WHP_ID.withValidationObject(mSelectedWhpId));
                return validationSet;
            case PROGRESS_OUT:
                validationSet.add(RenbevanRequestDataValidator.ValidationType.TASK_ID.withValidationObject(mTaskId));
                validationSet.add(RenbevanRequestDataValidator.ValidationType.ITEM_ID.withValidationObject(mItemId));
                validationSet.add(RenbevanRequestDataValidator.ValidationType.DEST_WHP_ID.withValidationObject(mSelectedWhpId));
                // A portable destination also requires its parent place id to pass validation.
                if (mIsPortableWhp) {
                    validationSet.add(RenbevanRequestDataValidator.ValidationType.PARENT_WHP_ID.withValidationObject(mDestWhpIdParent));
                }
                return validationSet;
        }
        return EnumSet.of(RenbevanRequestDataValidator.ValidationType.UNKNOWN_TYPE.withMessage(getContext().getString(R.string.msg_system_error, "UNKNOWN_DIALOG_TYPE")));
    }

    @Override
    protected void sendWSRequest(double quantity) {
        switch (mDialogType) {
            case PROGRESS_IN:
                // For product stock the lot argument is "1"; otherwise the stock's lot id is sent.
                WSRequest.registerProductTransferProgressIn(getContext(), mProductId, mIsProductTransfer ? "1" : mLotId, quantity, mSelectedWhpId, this);
                break;
            case PROGRESS_OUT:
                // A portable destination sends its parent place id; any other place sends "1".
                WSRequest.registerProductTransferProgressOut(getContext(), mTaskId, mItemId, quantity, mSelectedWhpId, mIsPortableWhp ? mDestWhpIdParent : "1", this);
                break;
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (mDialogType == DialogType.PROGRESS_IN) {
            try {
                // A missing DocumentId throws JSONException, which is shown as a message. finally
                // still runs the base success handling in both cases.
                String taskId = response.getString("DocumentId");
                ProductTransferActivity activity = (ProductTransferActivity) getOwnerActivity();
                // The task id is filled only when empty, so later takes keep the first returned
                // document id.
                if (activity != null && activity.mTaskId == null) {
                    activity.mTaskId = taskId;
                }
            } catch (JSONException ex) {
                NotificationUtils.showMessage(getContext(), ex.getMessage(), null, null);
            } finally {
                super.onSuccess(response);
            }
        } else {
            super.onSuccess(response);
        }
    }

    @Override
    public String getFillQuantity() {
        // When the default-quantity preference is on, the quantity field is prefilled with "1";
        // otherwise it returns null.
        if (Utils.getBooleanPref(getContext(), R.string.dpref_product_transfer_def_qty_input)) {
            return "1";
        }
        return null;
    }
}
