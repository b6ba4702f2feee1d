/*
 * Base for dialogs where the user enters a quantity for an item and a subclass sends it. onCreate
 * sets the title, fills a header from the item, adds optional extra controls and then the quantity
 * input row, and wires the confirm button. On confirm, the typed number goes through the
 * UomDataHelper conversion and is checked against zero, the item's own QuantityValidator and the
 * subclass's request fields; only then is sendWSRequest called. The dialog is itself the
 * WSRequestListener for that request, and one progress dialog field is shared between the confirm
 * handler and the result callbacks. A unit change comes back through onUomChanged, which redraws
 * the header and clears the input.
 */
package lt.pelvenor.pickersim.dialogs.quantity.abstracts;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.EnumSet;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.LoggerActivity;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.constants.UomTypeConstants;
import lt.pelvenor.pickersim.dialogs.BaseDialog;
import lt.pelvenor.pickersim.dialogs.StatusChangeDialog;
import lt.pelvenor.pickersim.interfaces.AvailableQuantityGetter;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.interfaces.FillQuantityGetter;
import lt.pelvenor.pickersim.interfaces.QuantityValidator;
import lt.pelvenor.pickersim.models.Uom;
import lt.pelvenor.pickersim.models.tasks.SaleCollectTask;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.RenbevanRequestDataValidator;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.UomDataHelper;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

public abstract class BaseQuantityDialog extends BaseDialog implements
        WSRequest.WSRequestListener, DataChangedListener, UomDataHelper.IRenbevanUomChangeListener {

    /**
     * Holder for the header row, built over mInfoContainer in onCreate and refreshed by
     * setInfoData.
     */
    protected BasicViewHolder mInfoHolder;

    protected EditText mEtQuantity;

    private TextView mTxtQuantityAvailableValue;

    /**
     * Unit a subclass may preselect before onCreate, where it is passed to setSelectedUom. Null by
     * default.
     */
    protected String mSuggestedUomType = null;

    protected UomDataHelper mUomDataHelper;
    private Button mBtnChangeUom;

    protected Object mItem;
    protected String mBarcode;

    /**
     * Forwarded to the header in setInfoData.
     */
    protected boolean mIsReturnStock = false;

    /**
     * Created again on each confirm press. A press while it is still showing is ignored, so no
     * second request starts.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Integer.MIN_VALUE means no extra controls. A subclass sets a layout ID before onCreate to
     * have that layout added to mActionsContainer ahead of the quantity input row.
     */
    protected int mControlsResId = Integer.MIN_VALUE;

    /**
     * Passed to the item's getAvailableQuantity and isValidQuantity, so one item can report and
     * check different amounts per type.
     */
    protected QuantityType mQuantityType = QuantityType.None;

    protected BaseQuantityDialog(Context context, Object item, String barcode) {
        super(context);
        mItem = item;
        mBarcode = barcode;
        // Built in the constructor, so it exists before onCreate, with rounding switched on or off
        // by the stored preference.
        mUomDataHelper = new UomDataHelper(mItem, mBarcode, this, Utils.getBooleanPref(context, R.string.pref_use_rounding_logic));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The preselected unit is applied before initCurrentValues and setInfoData read the
        // current unit.
        mUomDataHelper.setSelectedUom(mSuggestedUomType);

        // A bad title resource is only logged, and the dialog still opens without that title.
        try {
            setTitle(getContext().getString(getDialogTitleResId()));
        } catch (Exception x) {
            LoggerActivity.RenbevanLogger.logToConsole("DIALOG_TITLE", x.getMessage());
        }

        // Inflating with a non-null root attaches the header to mInfoContainer and returns that
        // container, so the holder wraps the container.
        mInfoHolder = new BasicViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.simple_header_item, mInfoContainer));

        if (mControlsResId != Integer.MIN_VALUE) {
            mActionsContainer.addView(LayoutInflater.from(getContext()).inflate(mControlsResId, mActionsContainer, false));
        }

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    //This is needed because dialog is visible during canceling progress,
                    //as user can press confirm one more time, and second time progress is getting visible
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        return;

                    // The progress is shown before validation, so every failing path must hide it;
                    // showQuantityError and the catch below both do.
                    mProgressDialog = ProgressUtils.getProgressDialog(getContext());
                    mProgressDialog.show();

                    double quantity = Utils.parseDouble(mEtQuantity.getText().toString());

                    // The typed value is in the currently selected unit, and
                    // calculateOriginalQuantity, the counterpart of the calculateQuantity used for
                    // the shown available amount, turns it back before any check or request.
                    if (mUomDataHelper != null)
                        quantity = mUomDataHelper.calculateOriginalQuantity(quantity);

                    // Both zero and Double.MIN_VALUE get the same inline error and no request; a
                    // negative value passes this check and is left to the item's validator, if it
                    // has one.
                    if (quantity == Double.MIN_VALUE || quantity == 0) {
                        showQuantityError();
                    } else {
                        if (mItem instanceof QuantityValidator) {
                            // This check runs only for items that implement QuantityValidator, and
                            // it uses the converted quantity together with mQuantityType.
                            if (!((QuantityValidator) mItem).isValidQuantity(quantity, mQuantityType)) {
                                showQuantityError();
                                return;
                            }
                        }
                        // An exception thrown here or in sendWSRequest goes to the catch below,
                        // which hides the progress and shows the exception message.
                        RenbevanRequestDataValidator.validateFields(getContext(), getValidationSet());
                        // From here the progress stays up until one of the WSRequestListener
                        // callbacks hides it.
                        sendWSRequest(quantity);
                    }

                } catch (Exception x) {

                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();

                    NotificationUtils.showMessage(getContext(), x.getMessage(), null, null);

                }
            }
        });

        // Must run before setInfoData, because setAvailableQuantity writes to
        // mTxtQuantityAvailableValue, which this call assigns.
        initQuantityControlsView();

        setInfoData();

    }

    /**
     * Redraws the header with the current unit name, the return-stock flag and the item's list
     * data, then the available amount. Called from onCreate, onUomChanged and onDataChanged.
     */
    protected void setInfoData() {
        mInfoHolder.setUomType(mUomDataHelper.getCurrentUom().getName());
        mInfoHolder.setReturnStock(mIsReturnStock);
        mInfoHolder.setViewData(getContext(), mItem, ViewDataType.ForList);

        setAvailableQuantity();
    }

    private void initQuantityControlsView() {

        // This layout supplies every view looked up by ID below, so it must be added before those
        // lookups.
        mActionsContainer.addView(LayoutInflater.from(getContext()).inflate(R.layout.controls_quantity_input, mActionsContainer, false));

        // Integer.MIN_VALUE marks a missing available quantity
        if (mItem instanceof AvailableQuantityGetter) {
            // The fill button is shown only when the item reports a real available amount for
            // mQuantityType; otherwise it keeps the visibility from the layout.
            if (((AvailableQuantityGetter) mItem).getAvailableQuantity(mQuantityType) != Integer.MIN_VALUE) {
                ImageButton btnFillQty = findViewById(R.id.btn_fill_quantity);
                btnFillQty.setVisibility(View.VISIBLE);
                btnFillQty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setAutoQuantity();
                    }
                });
            }
        }

        mBtnChangeUom = findViewById(R.id.btn_change_uom);
        mBtnChangeUom.setVisibility(View.VISIBLE);
        mBtnChangeUom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUomDataHelper.changeUom();
            }
        });

        mEtQuantity = findViewById(R.id.et_quantity);

        //Key listener for Enter button
        mEtQuantity.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter triggers confirm only on key release, so one press sends once. Returning
                // false lets the field still handle the key.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
                    mBtnConfirm.performClick();
                }
                return false;
            }
        });
        mTxtQuantityAvailableValue = findViewById(R.id.txt_quantity_available);

        // INVISIBLE rather than GONE, so the row keeps its space when there is no available amount
        // to show.
        boolean isAvailableQuantity = mItem instanceof AvailableQuantityGetter &&
                ((AvailableQuantityGetter) mItem).getAvailableQuantity(mQuantityType) != Integer.MIN_VALUE;

        findViewById(R.id.ll_qty_available_container).setVisibility(isAvailableQuantity ? View.VISIBLE : View.INVISIBLE);

        try {
            ((TextView) findViewById(R.id.txt_quantity_available_label))
                    .setText(Utils.getLabel(getContext(), getAvailableQuantityTitleResId()));
        } catch (Exception x) {
            //ignore title error
        }

        // Runs after mBtnChangeUom, mEtQuantity and mTxtQuantityAvailableValue are assigned, so
        // any onUomChanged callback it triggers finds those views set.
        mUomDataHelper.initCurrentValues();

        if (this instanceof FillQuantityGetter) {

            FillQuantityGetter fillQuantityGetter = (FillQuantityGetter) this;

            // A subclass implementing FillQuantityGetter prefills the field. The whole text is
            // selected so that typing replaces it.
            if (fillQuantityGetter.getFillQuantity() != null) {
                String quantityValue = fillQuantityGetter.getFillQuantity();
                mEtQuantity.setText(quantityValue);
                mEtQuantity.setSelection(0, quantityValue.length());
            }
        }
    }

    private void setAutoQuantity() {
        // Copies the shown available text, already converted and rounded for display, into the
        // input and puts the cursor at the end.
        mEtQuantity.setText(mTxtQuantityAvailableValue.getText().toString());
        mEtQuantity.setSelection(mEtQuantity.getText().length());
    }

    @Override
    public void onUomChanged(Uom uom, UomTypeConstants.UomMapValue colorMap) {
        mBtnChangeUom.setText(uom.getName());
        mBtnChangeUom.setBackgroundColor(ContextCompat.getColor(getContext(), colorMap.color));
        setInfoData();
        // The input is cleared because a number typed in the old unit would mean a different
        // amount in the new one.
        mEtQuantity.getText().clear();
    }

    protected void setAvailableQuantity() {
        if (mItem instanceof AvailableQuantityGetter) {
            // When the item reports Integer.MIN_VALUE the value is still converted and written,
            // but its container was hidden in initQuantityControlsView.
            double quantity = ((AvailableQuantityGetter) mItem).getAvailableQuantity(mQuantityType);
            quantity = mUomDataHelper != null ? mUomDataHelper.calculateQuantity(quantity) : quantity;
            mTxtQuantityAvailableValue.setText(Utils.roundDoubleToDisplayString(quantity));
        }
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    protected void setEditTextTextColor(@ColorRes int colorResId) {
        mEtQuantity.setTextColor(ContextCompat.getColor(getContext(), colorResId));
    }

    /**
     * Shows the inline error, moves focus back to the input and hides the progress the confirm
     * handler opened.
     */
    private void showQuantityError() {
        mEtQuantity.setError(getContext().getString(R.string.msg_quantity_validation));
        mEtQuantity.requestFocus();
        dismissProgressDialog();
    }

    protected void showError(String message) {
        NotificationUtils.showMessage(getContext(), message, null, null);
        dismissProgressDialog();
    }

    @Override
    public void onSuccess(JSONObject result) {
        // Closes this dialog and its progress, then tells the owner activity to reload.
        dismiss();
        dismissProgressDialog();
        notifyOwnerActivity();
    }

    @Override
    public void onWrongResultStatus(JSONObject result) {
        dismissProgressDialog();
        NotificationUtils.showWrongResultsMessage(getContext(), result);
    }

    @Override
    public void onError(String message) {
        dismissProgressDialog();
        NotificationUtils.notificationError(getContext(), message);
    }

    @Override
    public void onDataChanged() {
        setInfoData();
        notifyOwnerActivity();
    }

    private void notifyOwnerActivity() {
        if (getOwnerActivity() != null && getOwnerActivity() instanceof DataChangedListener)
            ((DataChangedListener) getOwnerActivity()).onDataChanged();
    }

    @Deprecated
    protected void addItemStatusChangeMenu(final String taskId, final String itemId) {
        // The complete action opens a StatusChangeDialog that reports back to this dialog. Every
        // other menu item goes to BaseDialog's onMenuItemClick.
        mToolbar.inflateMenu(R.menu.task_items_status_change_menu);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_set_complete:

                        StatusChangeDialog statusChangeDialog =
                                new StatusChangeDialog(getContext(), taskId, itemId, BaseQuantityDialog.this);

                        statusChangeDialog.setOwnerActivity(getOwnerActivity());

                        // Only a SaleCollectItem makes this dialog the status dialog's previous
                        // dialog.
                        if (mItem instanceof SaleCollectTask.SaleCollectItem)
                            statusChangeDialog.setPrevDialog(BaseQuantityDialog.this);

                        statusChangeDialog.show();

                        return true;
                }
                return BaseQuantityDialog.super.onMenuItemClick(menuItem);
            }
        });
    }

    /**
     * Receives the quantity already converted and validated. The request's result must reach one
     * of this class's callbacks, or the progress dialog stays open.
     */
    protected abstract void sendWSRequest(double quantity);

    /**
     * Fields checked by validateFields before sendWSRequest.
     */
    protected abstract EnumSet<RenbevanRequestDataValidator.ValidationType> getValidationSet();

    protected abstract int getDialogTitleResId();

    /**
     * Label for the available-quantity row. A failing lookup is ignored.
     */
    protected abstract int getAvailableQuantityTitleResId();
}
