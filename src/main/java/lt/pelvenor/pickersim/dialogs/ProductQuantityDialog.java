/*
 * Full-screen dialog for counting one inventory item. It shows the item, its counted quantity and
 * the shortage or surplus, plus a preview of the count after adding what is being typed. Confirm,
 * or Enter in the quantity field, sends the typed amount and the note to the web service. On
 * success the item is updated in memory, the owning InventoryTaskActivity is told, and the dialog
 * closes. Failures show a message and keep the dialog open.
 */
package lt.pelvenor.pickersim.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.task.InventoryTaskActivity;
import lt.pelvenor.pickersim.models.tasks.InventoryTask;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

/**
 * Dialog used to register quantity of the Product for the {@link lt.pelvenor.pickersim.models.tasks.InventoryTask InventoryTasks}
 */

public class ProductQuantityDialog extends Dialog {
    /**
     * Item being counted; it is changed in place on success and handed back to the owning
     * activity.
     */
    private InventoryTask.InventoryItem mItem;
    private String mGroupName;
    private String mUomName;
    private String mTaskId;
    private EditText mEtQuantity;

    public ProductQuantityDialog(
            Context context,
            InventoryTask.InventoryItem item,
            String groupName,
            String uomName,
            String taskId
    ) {
        // Full-screen style; onCreate stretches the window to match the parent in both directions.
        super(context, R.style.full_screen_dialog);
        mItem = item;
        mGroupName = groupName;
        mUomName = uomName;
        mTaskId = taskId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window size and the no-title feature are set before setContentView, which
        // requestWindowFeature requires.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_product_quantity);
        BasicViewHolder itemViewHolder = new BasicViewHolder(findViewById(R.id.cv_item));
        itemViewHolder.setViewData(getContext(), mItem, ViewDataType.ForInfo);

        // Counted and missing quantities come from the item as it was when the dialog opened and
        // are not refreshed while typing.
        setProductQuantities();

        // The note field starts with the item's saved note, so confirming unchanged sends it back
        // as it was.
        final EditText etNote = findViewById(R.id.et_note);
        etNote.setText(mItem.getNote());

        mEtQuantity = findViewById(R.id.et_quantity);
        // The preview is recalculated on every edit as the counted quantity plus the typed amount:
        // 5 counted plus 3 typed shows 8.
        mEtQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setNewQuantity(
                        mItem.getQuantityInv() +
                                Utils.parseDouble(mEtQuantity.getText().toString())
                );
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final Button btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or unreadable quantity field, such as a lone ".", sends nothing.
                if (Utils.parseDouble(mEtQuantity.getText().toString()) != Double.MIN_VALUE) {
                    // Exactly one id is real and the other is "0". An item without an id is
                    // identified by its product id, for example ("0", productId). An existing item
                    // uses (itemId, "0").
                    if(mItem.getId() == null){
                        registerQuantity(
                                "0",
                                mItem.getProduct().getId(),
                                mTaskId,
                                Utils.parseDouble(mEtQuantity.getText().toString()),
                                etNote.getText().toString()
                        );
                    }else{
                        registerQuantity(
                                mItem.getId(),
                                "0",
                                mTaskId,
                                Utils.parseDouble(mEtQuantity.getText().toString()),
                                etNote.getText().toString()
                        );
                    }
                }
            }
        });

        mEtQuantity.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP gives one click per Enter press; returning false lets
                // the field still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    btnConfirm.performClick();
                }
                return false;
            }
        });

        // The hint is shown only when hints are enabled in the app settings.
        if (Utils.isHintsOn(getContext())) {
            addHint();
        }
    }

    /**
     * Assigns quantity values to corresponding TextViews
     */
    private void setProductQuantities() {
        TextView txtInvQuantity = findViewById(R.id.txt_inventory_quantity);
        LinearLayout layoutCalculated = findViewById(R.id.ll_calculated_quantity);
        TextView txtCalculatedLabel = findViewById(R.id.txt_calculated_quantity_label);
        TextView txtCalculated = findViewById(R.id.txt_calculated_quantity);

        txtInvQuantity.setText(getContext().getString(
                R.string.format_decimal_quantity_plus_uom,
                mItem.getFormattedInvQuantity(),
                mUomName)
        );
        // The sign picks label and colour. A negative value, such as -2, shows the surplus label
        // on the primary colour. Zero or positive shows the missing label on pastel red. The value
        // itself is shown with its sign.
        double quantityNeeded = mItem.getQuantityNeeded();
        txtCalculatedLabel.setText(
                getContext().getString(
                        quantityNeeded < 0 ? R.string.label_quantity_surplus : R.string.label_quantity_missing
                )
        );

        layoutCalculated.setBackgroundColor(
                ContextCompat.getColor(
                        getContext(),
                        quantityNeeded < 0 ? R.color.text_color_primary : R.color.color_pastel_red
                )
        );
        txtCalculated.setText(getContext().getString(
                R.string.format_decimal_quantity_plus_uom,
                Utils.formatDouble(quantityNeeded),
                mUomName
        ));
    }

    /**
     * The view is looked up on each call because the text watcher calls this on every edit.
     */
    private void setNewQuantity(double newQuantity) {
        TextView txtNewQuantity = findViewById(R.id.txt_new_quantity);
        txtNewQuantity.setText(Utils.roundDoubleToDisplayString(newQuantity));
    }

    /**
     * Sends the request to save the Product quantity related to InventoryItem to API
     *
     * @param id            InventoryItem id, "0" when the item has no id
     * @param productId     Product id, "0" when the item id is sent
     * @param taskId        InventoryTask id
     * @param quantity      Quantity assigned to the Product related to the InventoryItem
     * @param note          Note entered by the user
     */
    private void registerQuantity(String id, String productId, String taskId, final double quantity, String note) {
        // The progress dialog and error messages use the owner activity, while the request itself
        // uses the dialog's context.
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getOwnerActivity());
        progressDialog.show();
        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject results) {
                // The item is updated before the activity is told, so the activity sees the new
                // value. setQuantityInv adds the entered amount, so the item holds the previewed sum.
                mItem.setQuantityInv(quantity);
                ((InventoryTaskActivity) getOwnerActivity()).onItemChanged(mItem);
                // The dialog closes only on success, and before the progress dialog does.
                dismiss();
                progressDialog.dismiss();
            }

            @Override
            public void onWrongResultStatus(JSONObject results) {
                // Failure paths only close the progress indicator, so the entered quantity stays
                // for another try.
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getOwnerActivity(), results);
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getOwnerActivity(), errorMessage);
            }
        };

        WSRequest.registerInventoryItemQuantity(getContext(), id, productId, taskId, quantity, note, wsRequestListener);
    }

    /**
     * Inflates, fills up and adds the hint item to the dialog
     */
    private void addHint() {
        LinearLayout hintContainer = findViewById(R.id.ll_hint_container);
        // Cleared first so the container holds only this one hint.
        hintContainer.removeAllViews();
        View item = getLayoutInflater().inflate(R.layout.hint_item, hintContainer, false);
        TextView txtHint = item.findViewById(R.id.txt_hint);
        txtHint.setText(getContext().getString(R.string.hint_register_quantity));

        hintContainer.addView(item);
    }
}
