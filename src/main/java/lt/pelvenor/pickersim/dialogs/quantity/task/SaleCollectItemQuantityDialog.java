/*
 * Shows a quantity entry dialog for one sale-collect item and sends the entered amount as task
 * progress. The constructor fixes the quantity type, a suggested unit and the toolbar colour.
 * onCreate wires a stock picker and two toolbar actions. Picking a stock row in bindAdapterData
 * sets the source warehouse place, which getValidationSet checks and sendWSRequest passes on with
 * the destination place given at construction. Quantities for any dialog type other than
 * PROGRESS_IN are sent negated.
 */
package lt.pelvenor.pickersim.dialogs.quantity.task;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.EnumSet;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.dialogs.SelectionDialog;
import lt.pelvenor.pickersim.dialogs.StatusChangeDialog;
import lt.pelvenor.pickersim.dialogs.alertdialogs.NoteEditDialog;
import lt.pelvenor.pickersim.dialogs.quantity.abstracts.AbstractTaskItemQuantityDialog;
import lt.pelvenor.pickersim.interfaces.DataBindListener;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.models.Knk;
import lt.pelvenor.pickersim.models.StockProduct;
import lt.pelvenor.pickersim.models.Uom;
import lt.pelvenor.pickersim.models.tasks.SaleCollectTask;
import lt.pelvenor.pickersim.types.DialogType;
import lt.pelvenor.pickersim.utils.RenbevanRequestDataValidator;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.StockViewHolder;

public class SaleCollectItemQuantityDialog extends AbstractTaskItemQuantityDialog
		implements DataBindListener, DataChangedListener {

	private SaleCollectTask.SaleCollectItemProduct mSaleCollectItem;
	private List<StockProduct> mProductStocks;
	private Knk mProductsKnk;
	private SelectionDialog mSelectionDialog;
	/**
	 * The source place comes from the item's selected stock and stays null if none was selected.
	 * Choosing a stock row later replaces it.
	 */
	private String mSourceWhpId, mDestWhpId;
	private int mToolbarColor;
	/**
	 * Ids for the two toolbar actions added in addMenuItems and matched in its click listener.
	 */
	private static final int ACTION_EDIT_NOTE = 0x2D, ACTION_STATUS_CHANGE = 0x2E;

	public SaleCollectItemQuantityDialog(Context ownerActivity,
										 SaleCollectTask.SaleCollectItemProduct item,
										 String docId, String taskId, String destWhpId,
										 DialogType dialogType, Knk productsKnk, int taskStatus) {
		super(ownerActivity, item, docId, taskId, item.getId(), dialogType);
		mSaleCollectItem = item;
		mProductsKnk = productsKnk;
		mDestWhpId = destWhpId;
		mProductStocks = item.getItemStocks();
		if (mSaleCollectItem.getSelectedStock() != null)
			mSourceWhpId = mSaleCollectItem.getSelectedStock().getWarehousePlaceId();
		// PROGRESS_IN counts against the quantity still to do. Every other dialog type counts as a
		// return.
		mQuantityType = dialogType == DialogType.PROGRESS_IN ? QuantityType.Todo : QuantityType.Return;

		// The suggested unit is the first alternative unit whose type name matches the preference
		// and that yields at least one full unit of the available quantity. Units that give less
		// than one are skipped, and if none qualifies no suggestion is set.
		String pref = Utils.getStringPref(ownerActivity, "pref_sale_collect_task_default_uom");
		boolean useRoundingLogic = Utils.getBooleanPref(ownerActivity, R.string.pref_use_rounding_logic);
		List<Uom> altUoms = item.getAltUoms();
		if (pref != null && altUoms != null) {
			for (Uom uom : altUoms) {
				if (uom.isTypeNameEqual(pref) && uom.calculateFullQuantity(item.getAvailableQuantity(mQuantityType), useRoundingLogic) >= 1) {
					mSuggestedUomType = uom.getName();
					break;
				}
			}
		}
		// A task status of 3 gets the pastel orange toolbar. Any other status gets the primary
		// colour.
		mToolbarColor = taskStatus == 3 ? R.color.color_pastel_orange : R.color.color_primary;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mToolbar.setBackgroundColor(ContextCompat.getColor(getContext(), mToolbarColor));
		// Tapping the top info area opens the stock picker, so the user can change the source
		// place.
		mInfoHolder.llTopInfoList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createStockSelectionDialog();
			}
		});

		// The quantity field is locked only when the item uses automatic quantity and the
		// preference to edit automatic quantities is off.
		boolean isPickingMode = mSaleCollectItem.isAutoQty() && !Utils.getBooleanPref(getContext(), R.string.pref_edit_auto_quantity_key);
		mEtQuantity.setEnabled(!isPickingMode);
		// A positive quantity from the Knk is pre-filled. The cursor is then moved to the end so
		// typing appends to it.
		if (mProductsKnk != null && mProductsKnk.getKnkQuantity() > 0) {
			mEtQuantity.setText(Utils.roundDoubleToDisplayString(mProductsKnk.getKnkQuantity()));
			mEtQuantity.setSelection(mEtQuantity.getText().length());
		}
		addMenuItems();
	}

	@Override
	protected EnumSet<RenbevanRequestDataValidator.ValidationType> getValidationSet() {
		EnumSet<RenbevanRequestDataValidator.ValidationType> set = super.getValidationSet();
		switch (mDialogType) {
			// For NONE the base checks are dropped and the returned set holds only the
			// unknown-type error.
			case NONE:
				return EnumSet.of(RenbevanRequestDataValidator.ValidationType.UNKNOWN_TYPE
					.withMessage(getContext().getString(R.string.msg_system_error, "UNKNOWN_DIALOG_TYPE")));
			default:
				// Both places are checked here, and the source is null until a stock has a place.
				set.add(RenbevanRequestDataValidator.ValidationType.SOURCE_WHP_ID.withValidationObject(mSourceWhpId));
				set.add(RenbevanRequestDataValidator.ValidationType.DEST_WHP_ID.withValidationObject(mDestWhpId));
		}
		return set;
	}

	@Override
	protected void sendWSRequest(double quantity) {
		// Quantities for dialog types other than PROGRESS_IN are sent negated, so entering 4 sends
		// -4.
		double newQuantity = mDialogType != DialogType.PROGRESS_IN ? quantity * -1 : quantity;
		WSRequest.registerSaleCollectTaskProductProgress(getContext(), mTaskId, mItemId, newQuantity, mSaleCollectItem.isCanExceed(), mSourceWhpId, mDestWhpId, this);
	}

	@Override
	public <T> void bindAdapterData(String tag, RecyclerView.ViewHolder holder, T item) {
		// The casts rely on the adapter built in createStockSelectionDialog, which lists only
		// StockProduct rows.
		StockViewHolder h = (StockViewHolder) holder;
		StockProduct stock = (StockProduct) item;

		// The last argument is true for every dialog type except PROGRESS_IN.
		h.setStockData(getContext(), mSaleCollectItem.getSelectionStockViewData(stock), mDialogType != DialogType.PROGRESS_IN);
		h.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A row click stores the stock on the item and updates the source place used by
				// validation and the request. It then refreshes the info area and closes the
				// picker.
				mSaleCollectItem.setSelectedStock(stock);
				mSourceWhpId = stock.getWarehousePlaceId();
				setInfoData();
				if (mSelectionDialog != null)
					mSelectionDialog.dismiss();
			}
		});
	}

	private void createStockSelectionDialog() {
		// With no stocks, a message is shown and no picker opens.
		if (mProductStocks == null || mProductStocks.size() == 0) {
			NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_no_stocks), null, null);
			return;
		}
		// Passing this as the bind listener routes each row back to bindAdapterData.
		mSelectionDialog = new SelectionDialog(getContext(), getContext().getString(R.string.title_choose_item),
			GenericListAdapter.getListAdapter(getContext(), mProductStocks, getContext().getString(R.string.title_select_warehouse_place),
				R.layout.stock_item_header, this));
		mSelectionDialog.show();
	}

	private void addMenuItems() {
		mToolbar.getMenu().add(Menu.NONE, ACTION_EDIT_NOTE, Menu.NONE, R.string.title_edit_note);
		mToolbar.getMenu().add(Menu.NONE, ACTION_STATUS_CHANGE, Menu.NONE, R.string.title_change_status);
		mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (ACTION_EDIT_NOTE == item.getItemId()) {
					NoteEditDialog noteEditDialog = new NoteEditDialog(getContext(), mItemId, mSaleCollectItem.getNote(),
						new NoteEditDialog.NoteChangedListener() {
							@Override
							public void onNoteChanged(String newNote) {
								// The new note is set on the item model and the info area is
								// redrawn to show it.
								mSaleCollectItem.setNote(newNote);
								setInfoData();
							}
						});
					noteEditDialog.setOwnerActivity(getOwnerActivity());
					noteEditDialog.show();
					return true;
				} else if (ACTION_STATUS_CHANGE == item.getItemId()) {
					// This dialog is passed both as the status change listener and as the previous
					// dialog.
					StatusChangeDialog statusChangeDialog = new StatusChangeDialog(getContext(), mTaskId, mItemId, SaleCollectItemQuantityDialog.this);
					statusChangeDialog.setOwnerActivity(getOwnerActivity());
					statusChangeDialog.setPrevDialog(SaleCollectItemQuantityDialog.this);
					statusChangeDialog.show();
					return true;
				}
				// Ids other than the two added here go to the base class handler.
				return SaleCollectItemQuantityDialog.super.onMenuItemClick(item);
			}
		});
	}
}
