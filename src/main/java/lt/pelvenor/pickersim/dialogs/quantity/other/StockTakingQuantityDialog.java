/*
 * Records a stock-taking quantity for one lot at one warehouse place and sends it with
 * WSRequest.registerQuickStockTaking. The constructor takes the lot id from the stock model and
 * the place id from the caller. Those same two ids feed both the validation set and the request.
 */
package lt.pelvenor.pickersim.dialogs.quantity.other;

import android.content.Context;

import java.util.EnumSet;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.dialogs.quantity.abstracts.BaseQuantityDialog;
import lt.pelvenor.pickersim.models.StockInWhp;
import lt.pelvenor.pickersim.utils.RenbevanRequestDataValidator;
import lt.pelvenor.pickersim.utils.WSRequest;

public class StockTakingQuantityDialog extends BaseQuantityDialog {
    private String mWhlLotId;
    private String mSourceWhpId;

    public StockTakingQuantityDialog(Context context, StockInWhp whp, String taskId, String whpId) {
        super(context, whp, taskId);
        this.mWhlLotId = whp.getWhlLotId();
        this.mSourceWhpId = whpId;
        mQuantityType = QuantityType.Todo;
    }

    @Override
    protected EnumSet<RenbevanRequestDataValidator.ValidationType> getValidationSet() {
        // Attaches the place id and lot id captured in the constructor to their validation types,
        // so a null id here is what the validator receives.
        return EnumSet.of(RenbevanRequestDataValidator.ValidationType.SOURCE_WHP_ID.withValidationObject(mSourceWhpId),
                RenbevanRequestDataValidator.ValidationType.LOT_ID.withValidationObject(mWhlLotId));
    }

    @Override
    protected void sendWSRequest(double quantity) {
        // Sends the same lot and place ids that were validated, with this dialog as the final
        // argument.
        WSRequest.registerQuickStockTaking(getContext(), mWhlLotId, mSourceWhpId, quantity, this);
    }

    @Override
    protected int getAvailableQuantityTitleResId() {
        return R.string.title_quantity;
    }

    @Override
    protected int getDialogTitleResId() {
        return R.string.cat_inventory_task;
    }
}
