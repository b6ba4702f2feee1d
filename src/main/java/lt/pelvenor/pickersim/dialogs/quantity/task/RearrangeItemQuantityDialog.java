/*
 * Registers rearrangement-task progress: taking an item from a source warehouse place when the
 * dialog type is PROGRESS_IN, or placing it at a destination place when it is PROGRESS_OUT. The
 * constructor keeps the source place id and, from the destination place, its id and, for a
 * portable place, its parent id. getValidationSet adds checks on the ids the current type needs,
 * and sendWSRequest passes the same ids to the matching web-service call. getFillQuantity offers
 * "1" as a prefill only when a preference is on.
 */
package lt.pelvenor.pickersim.dialogs.quantity.task;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.EnumSet;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.dialogs.quantity.abstracts.AbstractTaskItemQuantityDialog;
import lt.pelvenor.pickersim.interfaces.FillQuantityGetter;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.tasks.RearrangeTask;
import lt.pelvenor.pickersim.types.DialogType;
import lt.pelvenor.pickersim.utils.RenbevanRequestDataValidator;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;

/**
 * Quantity input dialog to use on Rearrangement tasks
 */
public class RearrangeItemQuantityDialog extends AbstractTaskItemQuantityDialog implements FillQuantityGetter {
    private String mSourceWhpId;
    private String mDestWhpId;
    private String mDestWhpParentId;
    private boolean mIsPortableWhp;

    public RearrangeItemQuantityDialog(@NonNull Context context, @NonNull RearrangeTask.RearrangeTaskItem taskItem,
                                       @NonNull String taskTitle, @NonNull String toolbarInfo,
                                       String sourceWhpId, WarehousePlace destWhp, DialogType dialogType){
        super(context, taskItem, taskTitle, toolbarInfo, taskItem.getId(), dialogType);
        mDialogType = dialogType;
        mSourceWhpId = sourceWhpId;
        if (destWhp != null){
            mDestWhpId = destWhp.getId();
            // The assignment sits inside the condition; with a null destWhp mIsPortableWhp stays
            // false and mDestWhpParentId stays null, so the parent id is neither validated nor
            // sent.
            if (mIsPortableWhp = destWhp.getIsPortable()){
                mDestWhpParentId = destWhp.getParentWhpId();
            }
        }
        // Every type other than PROGRESS_IN, including NONE, maps to QuantityType.Return.
        mQuantityType = dialogType == DialogType.PROGRESS_IN? QuantityType.Todo : QuantityType.Return;
    }

    @Override
    protected int getDialogTitleResId() {
        return mDialogType == DialogType.PROGRESS_IN? R.string.title_taking : R.string.title_placement;
    }

    @Override
    protected EnumSet<RenbevanRequestDataValidator.ValidationType> getValidationSet() {
        EnumSet<RenbevanRequestDataValidator.ValidationType> validations = super.getValidationSet();
        switch (mDialogType){

            case PROGRESS_IN:
                validations.add(RenbevanRequestDataValidator.ValidationType.SOURCE_WHP_ID.withValidationObject(mSourceWhpId));
                break;

            case PROGRESS_OUT:
                validations.add(RenbevanRequestDataValidator.ValidationType.DEST_WHP_ID.withValidationObject(mDestWhpId));
                // The parent place id is checked only for portable destinations, matching the call
                // in sendWSRequest.
                if (mIsPortableWhp){
                    validations.add(RenbevanRequestDataValidator.ValidationType.PARENT_WHP_ID.withValidationObject(mDestWhpParentId));
                }
                break;

            // Types other than IN and OUT discard the base validations and keep one UNKNOWN_TYPE
            // entry that carries a system-error message.
            default:
                validations = EnumSet.of(RenbevanRequestDataValidator.ValidationType.UNKNOWN_TYPE.
                        withMessage(getContext().getString(R.string.msg_system_error, "UNKNOWN_DIALOG_TYPE")));
                break;

        }
        return validations;
    }

    @Override
    protected void sendWSRequest(double registeredQuantity) {
        // Dialog types other than PROGRESS_OUT and PROGRESS_IN send no request.
        switch (mDialogType){

            case PROGRESS_OUT:
                WSRequest.registerRTProgressOut(getContext(), mTaskId, mItemId, registeredQuantity, mDestWhpId,
                        mIsPortableWhp? mDestWhpParentId : "1", this);
                break;

            case PROGRESS_IN:
                WSRequest.registerRTProgressIn(getContext(), mTaskId, mItemId, registeredQuantity, mSourceWhpId, this);
                break;

        }
    }

    @Override
    public String getFillQuantity() {
        String fillQuantity = null;
        // Returns null unless the rearrange default-quantity preference is set.
        if (Utils.getBooleanPref(getContext(), R.string.dpref_rearrange_task_def_qty_input)){
            fillQuantity = "1";
        }
        return fillQuantity;
    }
}
