/*
 * Full-screen dialog for changing how many labels a purchase task item still needs. onCreate shows
 * the item in a header and its current count from getQuantityLabelsTodo as the proposed value. It
 * also wires confirm to setLabels once the typed quantity parses. setLabels sends the new count to
 * the web service, and only on success writes it back into the item, updates the text and closes
 * the dialog. On failure the dialog stays open for another try.
 */
package lt.pelvenor.pickersim.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.models.tasks.PurchaseTask;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

public class LabelQuantityDialog extends Dialog {

    private PurchaseTask.PurchaseTaskItem mPurchaseTaskItem;

    private TextView mTxtQuantityProposed;

    public LabelQuantityDialog(Context context, PurchaseTask.PurchaseTaskItem purchaseTaskItem) {
        // The full_screen_dialog style together with the MATCH_PARENT window layout below makes
        // the dialog fill the screen.
        super(context, R.style.full_screen_dialog);
        mPurchaseTaskItem = purchaseTaskItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //setting the window to full screen
        //hiding the title
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Android requires window features to be requested before content is set, so this call
        // must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //setting the layout
        setContentView(R.layout.dialog_label_quantity);

        LinearLayout llInfoContainer = findViewById(R.id.ll_info_container);

        //binding the purchase task item info to the header item view
        View view = LayoutInflater.from(getContext()).inflate(R.layout.simple_header_item, llInfoContainer, false);
        // The header view is inflated by hand and wrapped in a BasicViewHolder, then bound with
        // ViewDataType.ForInfo.
        BasicViewHolder viewHolder = new BasicViewHolder(view);
        viewHolder.setViewData(getContext(), mPurchaseTaskItem, ViewDataType.ForInfo);
        llInfoContainer.addView(view);

        mTxtQuantityProposed = findViewById(R.id.txt_label_quantity_proposed);

        final EditText etLabelQuantityNeeded = findViewById(R.id.et_label_quantity_needed);
        // Shows the count currently stored on the item; the user types the new one into
        // etLabelQuantityNeeded.
        mTxtQuantityProposed.setText(String.valueOf(mPurchaseTaskItem.getQuantityLabelsTodo()));
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or unreadable field gets an inline error and no request is made.
                Integer labelQuantity = Utils.getQuantityOrShowError(etLabelQuantityNeeded);
                if (labelQuantity != null) {
                    setLabels(labelQuantity);
                }
            }
        });
    }

    /**
     * labelQuantity is final so the listener can write it back once the service confirms.
     */
    private void setLabels(final int labelQuantity) {

        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();

        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                progressDialog.dismiss();

                // This changes the same item object passed to the constructor, so any code holding
                // that object sees the new count without reloading.
                mPurchaseTaskItem.setQuantityLabelsTodo(labelQuantity);
                mTxtQuantityProposed.setText(String.valueOf(labelQuantity));
                Toast.makeText(getContext(), getContext().getString(R.string.msg_confirmed), Toast.LENGTH_LONG).show();
                dismiss();
            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                // Errors leave the item, the proposed text and the field unchanged, and keep the
                // dialog open.
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), response);
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), errorMessage);
            }
        };

        WSRequest.setLabels(getContext(), mPurchaseTaskItem.getId(), labelQuantity, wsRequestListener);
    }

}
