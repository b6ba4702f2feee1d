/*
 * Adapts the shared quantity dialog to one task item. It keeps the task and item IDs, makes both
 * of them fields to validate before any request, and picks the title and available-quantity label
 * from the dialog type. Subclasses still supply sendWSRequest.
 */
package lt.pelvenor.pickersim.dialogs.quantity.abstracts;

import android.content.Context;

import java.util.EnumSet;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.types.DialogType;
import lt.pelvenor.pickersim.utils.RenbevanRequestDataValidator;

public abstract class AbstractTaskItemQuantityDialog extends BaseQuantityDialog {

    protected String mTaskId;
    protected String mItemId;

    protected DialogType mDialogType;

    protected AbstractTaskItemQuantityDialog(Context context, Object item, String barcode, String taskId, String itemId, DialogType dialogType) {
        super(context, item, barcode);
        mTaskId = taskId;
        mItemId = itemId;
        mDialogType = dialogType;
    }

    @Override
    protected EnumSet<RenbevanRequestDataValidator.ValidationType> getValidationSet() {
        // These checks run in the base confirm handler through
        // RenbevanRequestDataValidator.validateFields, before sendWSRequest is called.
        return EnumSet.of(
                RenbevanRequestDataValidator.ValidationType.TASK_ID.withValidationObject(mTaskId),
                RenbevanRequestDataValidator.ValidationType.ITEM_ID.withValidationObject(mItemId));
    }

    @Override
    protected int getDialogTitleResId() {
        // PROGRESS_IN gives the register title, and every other type, including null, gives the
        // return title.
        return mDialogType == DialogType.PROGRESS_IN ? R.string.title_dialog_register : R.string.title_dialog_return;
    }

    @Override
    protected int getAvailableQuantityTitleResId() {
        // The same rule as the title: PROGRESS_IN labels the amount as collectable from the
        // warehouse place, and any other type labels it as available.
        return mDialogType == DialogType.PROGRESS_IN ? R.string.title_collect_from_whp : R.string.title_available;
    }

    public DialogType getDialogType() {
        return mDialogType;
    }
}
