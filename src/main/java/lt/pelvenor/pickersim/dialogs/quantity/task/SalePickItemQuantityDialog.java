/*
 * Shows a quantity entry dialog for one sale-pick item and registers the amount as progress in or
 * out. The constructor turns on rounding for the item and, for PROGRESS_IN, takes a suggested unit
 * and quantity type from the enabled unit-type setting. The place passed at construction is
 * validated as the source for PROGRESS_IN and as the destination for PROGRESS_OUT. For
 * PROGRESS_OUT items that need verification, a toolbar action opens a document action dialog, and
 * barcodes arriving here are forwarded to it while it shows.
 */
package lt.pelvenor.pickersim.dialogs.quantity.task;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import java.util.EnumSet;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.constants.UomTypeConstants;
import lt.pelvenor.pickersim.dialogs.SalePickTaskDocActionDialog;
import lt.pelvenor.pickersim.dialogs.quantity.abstracts.AbstractTaskItemQuantityDialog;
import lt.pelvenor.pickersim.interfaces.BarcodeListener;
import lt.pelvenor.pickersim.interfaces.FillQuantityGetter;
import lt.pelvenor.pickersim.models.tasks.SalePickTask;
import lt.pelvenor.pickersim.types.DialogType;
import lt.pelvenor.pickersim.utils.RenbevanRequestDataValidator;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.helpers.TaskFilterHelper;

public class SalePickItemQuantityDialog extends AbstractTaskItemQuantityDialog implements FillQuantityGetter, BarcodeListener {

	/**
	 * The place set at construction is used for both directions and is never changed.
	 */
	private String mSelectedWhpId;
	private SalePickTask.SalePickItem mSalePickItem;

	private SalePickTaskDocActionDialog mDocActionDialog;
	private String mDocAction;

	private static final int ACTION_VERIFY = 0x11;

	public SalePickItemQuantityDialog(Context context, SalePickTask.SalePickItem item, String docId, String taskId,
									  String selectedWhpId, DialogType type, String docAction) {
		super(context, item, docId, taskId, item.getId(), type);
		mSelectedWhpId = selectedWhpId;

		boolean useRoundingLogic = Utils.getBooleanPref(context, R.string.pref_use_rounding_logic);
		// Rounding is set on the passed item object itself, before it is stored.
		item.setRoundingLogic(useRoundingLogic);

		mSalePickItem = item;
		mDocAction = docAction;
		if (type == DialogType.PROGRESS_IN) {
			int salesTaskType = TaskFilterHelper.getSalePickTaskEnabledUomType(context);
			// PALLETS_ONLY suggests pallets and any other setting suggests nothing. NOT_PALLETS
			// limits the quantity to units only, and everything else counts against the quantity
			// to do.
			mSuggestedUomType = salesTaskType == UomTypeConstants.PALLETS_ONLY ? UomTypeConstants.PAL : null;
			mQuantityType = salesTaskType == UomTypeConstants.NOT_PALLETS ? QuantityType.UnitsOnly : QuantityType.Todo;
		} else {
			// Every type other than PROGRESS_IN counts as a return.
			mQuantityType = QuantityType.Return;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The status change menu is added for every type. The verification action is added only
		// for PROGRESS_OUT items flagged for verification.
		addItemStatusChangeMenu(mTaskId, mItemId);
		if (mDialogType == DialogType.PROGRESS_OUT && mSalePickItem.isDoVerify())
			addMenuItems();
	}


	@Override
	protected EnumSet<RenbevanRequestDataValidator.ValidationType> getValidationSet() {
		EnumSet<RenbevanRequestDataValidator.ValidationType> set = super.getValidationSet();
		switch (mDialogType) {
			// PROGRESS_OUT checks the place as the destination and PROGRESS_IN as the source. Any
			// other type returns only the unknown-type error.
			case PROGRESS_OUT:
				set.add(RenbevanRequestDataValidator.ValidationType.DEST_WHP_ID.withValidationObject(mSelectedWhpId));
				break;
			case PROGRESS_IN:
				set.add(RenbevanRequestDataValidator.ValidationType.SOURCE_WHP_ID.withValidationObject(mSelectedWhpId));
				break;
			default:
				return EnumSet.of(RenbevanRequestDataValidator.ValidationType.UNKNOWN_TYPE
					.withMessage(getContext().getString(R.string.msg_system_error, "UNKNOWN_DIALOG_TYPE")));
		}
		return set;
	}

	@Override
	protected void sendWSRequest(double quantity) {
		switch (mDialogType) {
			case PROGRESS_IN:
				// Only the PROGRESS_IN request carries the can-exceed flag. Types other than the
				// two cases send no request.
				WSRequest.registerSPTProgressIn(getContext(), mTaskId, mItemId, quantity, mSalePickItem.isCanExceed(), mSelectedWhpId, this);
				break;
			case PROGRESS_OUT:
				WSRequest.registerSPTProgressOut(getContext(), mTaskId, mItemId, quantity, mSelectedWhpId, this);
				break;
		}
	}

	@Override
	public String getFillQuantity() {
		// Returns "1" when the default quantity preference is on, otherwise null.
		String fillQuantityCode = null;
		if (Utils.getBooleanPref(getContext(), R.string.dpref_sale_pick_task_def_qty_input))
			fillQuantityCode = "1";
		return fillQuantityCode;
	}

	private void addMenuItems() {
		mToolbar.getMenu().add(Menu.NONE, ACTION_VERIFY, Menu.NONE, R.string.title_verification);
		mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (ACTION_VERIFY == item.getItemId()) {
					// A null or empty document action shows a message and still consumes the
					// click.
					if (mDocAction == null || mDocAction.isEmpty()) {
						NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_doc_action_undefined), null, null);
						return true;
					}
					// The field keeps the latest dialog, so onReceiveBarcode can check whether it
					// is still showing.
					mDocActionDialog = new SalePickTaskDocActionDialog(getContext(), mDocAction, mSalePickItem);
					mDocActionDialog.setOwnerActivity(getOwnerActivity());
					mDocActionDialog.show();
					// This dialog stays open under it: scans reach the doc action dialog through it.
					return true;
				}
				// Ids other than the verification action go to the base class handler.
				return SalePickItemQuantityDialog.super.onMenuItemClick(item);
			}
		});
	}

	@Override
	public void onReceiveBarcode(String barcode) {
		// Barcodes are ignored unless a document action dialog exists and is showing.
		if (mDocActionDialog != null && mDocActionDialog.isShowing()) {
			mDocActionDialog.onReceiveBarcode(barcode);
		}
	}
}
