/*
 * Full-screen dialog for recording how much of a production item's material was used from a given
 * source warehouse place. onCreate fills the header and source code. fillItemData shows product,
 * optional lot data and three quantities, then wires the confirm button and the Enter key. A
 * whole-number quantity between 1 and the item's total is sent through registerProductionProgress.
 * On success the dialog closes and the listener is notified. Back tells the owning
 * ProductionTaskActivity that no place is selected.
 */
package lt.pelvenor.pickersim.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.task.ProductionTaskActivity;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.WhlProductLot;
import lt.pelvenor.pickersim.models.tasks.ProductionTask;
import lt.pelvenor.pickersim.types.DateTypes;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;

import org.json.JSONObject;

/**
 * Dialog used to register production progress
 */

public class ProductionDialog extends Dialog {
    private String mTaskId;
    private ProductionTask.ProductionItem mItem;
    /**
     * Place the material is taken from; its code is shown and its id is sent with the request.
     */
    private WarehousePlace mSourceWhp;

    private EditText mEtQuantity;
    /**
     * Called on success without a null check, so a listener must be passed.
     */
    private DataChangedListener mDataChangedListener;

    /**
     *
     * @param context             Context
     * @param taskId              ProductionTask id
     * @param item                ProductionItem whose quantity is registered with the dialog
     * @param sourceWhp           WarehousePlace from where product is taken during production
     * @param dataChangedListener Data changed listener instance
     */
    public ProductionDialog(
            Context context,
            String taskId,
            ProductionTask.ProductionItem item,
            WarehousePlace sourceWhp,
            DataChangedListener dataChangedListener
    ) {
        super(context, R.style.full_screen_dialog);
        mTaskId = taskId;
        mItem = item;
        mSourceWhp = sourceWhp;
        mDataChangedListener = dataChangedListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window size and the no-title feature are set before setContentView, which
        // requestWindowFeature requires.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_production);
        TextView txtDialogTitle = findViewById(R.id.txt_dialog_title);
        TextView txtSourceWhp = findViewById(R.id.txt_whp_code);
        TextView txtUomLabel = findViewById(R.id.txt_production_progress_label);

        mEtQuantity = findViewById(R.id.et_quantity);

        txtDialogTitle.setText(getContext().getString(R.string.title_material_whp));
        txtSourceWhp.setText(mSourceWhp.getCode());
        txtUomLabel.setText(getContext().getString(R.string.label_used));

        // Besides filling views, this also attaches the confirm and key handlers, so it must run
        // after setContentView.
        fillItemData();
    }

    /**
     * Factors in item data to the corresponding Views
     */
    private void fillItemData() {
        TextView txtCode = findViewById(R.id.txt_item_code);
        TextView txtBarcode = findViewById(R.id.txt_item_barcode);
        TextView txtName = findViewById(R.id.txt_item_name);

        TextView txtLotNo = findViewById(R.id.txt_lot_no);
        TextView txtValidTill = findViewById(R.id.txt_valid_till);
        TextView txtLabel = findViewById(R.id.txt_label);

        TextView txtTotal = findViewById(R.id.txt_total);
        TextView txtProductionProgress = findViewById(R.id.txt_production_progress);
        TextView txtRemainder = findViewById(R.id.txt_remainder);

        txtCode.setText(mItem.getProduct().getCode());
        txtBarcode.setText(mItem.getProduct().getBarcode());
        txtName.setText(mItem.getProduct().getName());

        // Lot data is optional; without a lot the whole stock info block is hidden instead of
        // showing empty fields.
        WhlProductLot lotNumber = mItem.getWhlProductLot();
        if (mItem.getWhlProductLot() != null) {
            txtLotNo.setText(lotNumber.getLotNo());
            txtValidTill.setText(Utils.convertDate(lotNumber.getValidTill(), DateTypes.Date));
            txtLabel.setText(lotNumber.getLabelName());
        } else {
            findViewById(R.id.ll_whl_stock_info).setVisibility(View.GONE);
        }

        // Total, used and remaining amounts share one format, each followed by the item's unit.
        txtTotal.setText(
                String.format(
                        getContext().getString(R.string.format_quantity_string_plus_uom),
                        Utils.roundDoubleToDisplayString(mItem.getQuantity()),
                        mItem.getUom()
                )
        );
        txtProductionProgress.setText(
                String.format(
                        getContext().getString(R.string.format_quantity_string_plus_uom),
                        Utils.roundDoubleToDisplayString(mItem.getQuantityOut()),
                        mItem.getUom()
                )
        );
        txtRemainder.setText(
                String.format(
                        getContext().getString(R.string.format_quantity_string_plus_uom),
                        Utils.roundDoubleToDisplayString(mItem.getQuantityRemaining()),
                        mItem.getUom()
                )
        );

        final Button btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is ignored without a message.
                if (!mEtQuantity.getText().toString().isEmpty()) {
                    // Parsed as a whole number, so the registered amount is always an integer.
                    int quantityOut = Integer.parseInt(
                            mEtQuantity.getText().toString()
                    );
                    // Because the value is an integer, the 0.001 minimum means at least 1. With a
                    // total of 10, entries 1 to 10 are sent, while 0 and 11 are dropped without a
                    // message.
                    if (isQuantityInRange(0.001, mItem.getQuantity(), quantityOut)) {
                        registerProductionProgress(quantityOut);
                    }
                }
            }
        });

        // The listener sits on the dialog, so Enter is caught however focus is placed; returning
        // false leaves the key to normal handling.
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getOwnerActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the click, so progress or error dialogs are
                    // not covered.
                    imm.hideSoftInputFromWindow(mEtQuantity.getWindowToken(), 0);
                    btnConfirm.callOnClick();
                    // Focus goes back to the quantity field, so after a rejected entry the user
                    // can type again at once.
                    mEtQuantity.requestFocus();
                }
                return false;
            }
        });
    }

    /**
     * Sends the request to register production progress for the ProductionItem passed to the dialog
     *
     * @param quantity  Number of the produced items
     */
    private void registerProductionProgress(int quantity) {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getOwnerActivity());
        progressDialog.show();
        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject results) {
                // The dialog closes before the listener runs, so the listener sees the work as
                // finished.
                progressDialog.dismiss();
                dismiss();
                mDataChangedListener.onDataChanged();
            }

            @Override
            public void onWrongResultStatus(JSONObject results) {
                // Failures leave the dialog open with the entered value.
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getOwnerActivity(), results);
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getOwnerActivity(), errorMessage);
            }
        };

        // The owner activity is passed as the request context, so the dialog needs an owner
        // activity.
        WSRequest.registerProductionProgress(
                getOwnerActivity(), mTaskId,
                mItem.getId(),
                quantity,
                mSourceWhp.getId(),
                wsRequestListener
        );
    }

    @Override
    public void onBackPressed() {
        // Leaving with back clears the place selection in the activity; the cast assumes the owner
        // is a ProductionTaskActivity.
        if (getOwnerActivity() != null) {
            ((ProductionTaskActivity) getOwnerActivity()).onWhpSelected(null);
        }
        super.onBackPressed();
    }

    /**
     * Both bounds are inclusive: a value equal to the total passes.
     */
    private boolean isQuantityInRange(double min, double max, double value) {
        return value >= min && value <= max;
    }
}
