/*
 * Shows the quantity dialog for one purchase task item and sends the entered amount to the server
 * as progress with registerPTProgress. Two buttons mark the amount as good or bad. Each press
 * recolours the buttons and the input text, sets the error flag, and picks which destination
 * warehouse place is validated and sent. The toolbar menu opens the lot info, label quantity or
 * print labels dialog for the same item. getFillQuantity returns "1" when a stored preference is
 * on and null otherwise.
 */
package lt.pelvenor.pickersim.dialogs.quantity.task;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.EnumSet;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.dialogs.LabelQuantityDialog;
import lt.pelvenor.pickersim.dialogs.LotInfoChangeDialog;
import lt.pelvenor.pickersim.dialogs.PrintLabelsDialog;
import lt.pelvenor.pickersim.dialogs.quantity.abstracts.AbstractTaskItemQuantityDialog;
import lt.pelvenor.pickersim.interfaces.FillQuantityGetter;
import lt.pelvenor.pickersim.models.tasks.PurchaseTask;
import lt.pelvenor.pickersim.utils.RenbevanRequestDataValidator;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;

public class PurchaseTaskItemQuantityDialog extends AbstractTaskItemQuantityDialog implements FillQuantityGetter {

    private PurchaseTask.PurchaseTaskItem mPurchaseTaskItem;
    private String mDestOkWhpId;
    private String mDestErrWhpId;
    private String mSourceWhpId;
    private String mDestWhpId;
    /**
     * Starts false to match mDestWhpId starting at the OK place, so until a button is pressed a
     * request goes out as a good quantity.
     */
    private boolean mIsQuantityErr = false;


    public PurchaseTaskItemQuantityDialog(Context context, PurchaseTask.PurchaseTaskItem purchaseTaskItem, String taskId, String taskName, String sourceWhpId,
                                          String destWhpId, String destWhpErrId) {
        // The item's own id is passed as the item id, and the last base argument is left null.
        super(context, purchaseTaskItem, taskId, taskName, purchaseTaskItem.getId(), null);
        mPurchaseTaskItem = purchaseTaskItem;
        mDestOkWhpId = destWhpId;
        mDestErrWhpId = destWhpErrId;
        mSourceWhpId = sourceWhpId;
        mDestWhpId = mDestOkWhpId;
        // The layout must contain btn_good and btn_bad, because onCreate looks both up in the
        // actions container and sets click listeners on them.
        mControlsResId = R.layout.controls_good_bad;
        mQuantityType = QuantityType.Todo;

    }

    @Override
    protected EnumSet<RenbevanRequestDataValidator.ValidationType> getValidationSet() {
        // Extends the base set with the source place and the current destination. The destination
        // is read at call time, so it follows the last good or bad choice.
        EnumSet<RenbevanRequestDataValidator.ValidationType> validationSet = super.getValidationSet();
        validationSet.add(RenbevanRequestDataValidator.ValidationType.SOURCE_WHP_ID.withValidationObject(mSourceWhpId));
        validationSet.add(RenbevanRequestDataValidator.ValidationType.DEST_WHP_ID.withValidationObject(mDestWhpId));
        return validationSet;
    }

    @Override
    protected void sendWSRequest(double quantity) {
        // The destination and flag sent here come from the last button pressed. For example, after
        // pressing bad, mDestErrWhpId and true are sent.
        WSRequest.registerPTProgress(getContext(), mTaskId, mItemId, quantity, mSourceWhpId, mDestWhpId, mIsQuantityErr, this);
    }

    @Override
    protected int getDialogTitleResId() {
        return R.string.title_tq_check;
    }

    @Override
    protected int getAvailableQuantityTitleResId() {
        return R.string.title_tq_check;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);


        // The listener below handles the three ids from this menu and returns false for any other
        // id.
        mToolbar.inflateMenu(R.menu.purchase_task_item_menu);

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                switch (menuItem.getItemId()) {

                    case R.id.action_lot_info:

                        // The change dialog opens only for a valid lot. It gets this dialog's
                        // owner activity and is shown before this dialog is dismissed.
                        if (mPurchaseTaskItem.hasValidLot()) {
                            LotInfoChangeDialog dialog = new LotInfoChangeDialog(getContext(), mPurchaseTaskItem.getWhlProductLot(), LotInfoChangeDialog.LotInfoChangeDialogType.FOR_PURCHASE_TASK, null, mPurchaseTaskItem.getProductId());
                            dialog.setOwnerActivity(getOwnerActivity());
                            dialog.show();
                            dismiss();
                        } else {
                            NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_invalid_lot), null, null);
                        }
                        return true;

                    case R.id.action_label_quantity:

                        // The label dialogs open on top of this one, and this dialog stays open.
                        new LabelQuantityDialog(getContext(), mPurchaseTaskItem).show();
                        return true;

                    case R.id.action_print_labels:

                        new PrintLabelsDialog(getContext(), mPurchaseTaskItem).show();
                        return true;

                    default:
                        return false;
                }
            }
        });

        // Both buttons come from the mControlsResId layout that was added to the actions
        // container.
        final Button btnGood = mActionsContainer.findViewById(R.id.btn_good);
        final Button btnBad = mActionsContainer.findViewById(R.id.btn_bad);

        btnGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Good mode uses a gray bad button, a green good button and green input text, and
                // sends to the OK place without the error flag.
                btnBad.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_pastel_gray));
                btnGood.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_pastel_green));

                setEditTextTextColor(R.color.color_pastel_green);

                mIsQuantityErr = false;

                mDestWhpId = mDestOkWhpId;
            }
        });

        btnBad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bad mode is the mirror of good mode: red colours, the error flag is set, and the
                // quantity goes to the error place.
                btnBad.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_pastel_red));
                btnGood.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_pastel_gray));

                setEditTextTextColor(R.color.color_pastel_red);

                mIsQuantityErr = true;

                mDestWhpId = mDestErrWhpId;
            }
        });
    }

    @Override
    public String getFillQuantity() {
        // A true preference pre-fills one unit; null means no pre-filled value.
        if (Utils.getBooleanPref(getContext(), R.string.dpref_purchase_task_def_qty_input)) {
            return "1";
        } else {
            return null;
        }
    }
}
