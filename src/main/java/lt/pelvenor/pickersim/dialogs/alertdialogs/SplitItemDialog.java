/*
 * Asks how much of an item's quantity to split off into a new line and accepts only values
 * strictly between zero and the current quantity. An accepted value goes to the server through
 * WSRequest.insertSaleCollectTaskItem, together with the document, product and item IDs. A
 * progress dialog covers the request. On success, the owner activity reloads if it implements
 * DataChangedListener, and the dialog closes. A rejected status or an error shows a message and
 * keeps the dialog open.
 */
package lt.pelvenor.pickersim.dialogs.alertdialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;

import org.json.JSONObject;

public class SplitItemDialog extends AlertDialog {

    private String mDocumentId;
    private String mProductId;
    private String mItemId;
    /**
     * Exclusive upper bound for the split amount, so the split never moves the whole quantity.
     */
    private double mMaxQuantity;

    public SplitItemDialog(Context context, String documentId, String productId, String itemId, double maxQuantity) {
        super(context);
        mDocumentId = documentId;
        mProductId = productId;
        mItemId = itemId;
        mMaxQuantity = maxQuantity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_split_item, null);
        setView(rootView);
        final EditText etQuantity = rootView.findViewById(R.id.et_quantity);
        etQuantity.requestFocus();
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double qty = Utils.parseDouble(etQuantity.getText().toString());
                // With mMaxQuantity 5, an input of 2.5 is sent, while 0, 5, 6 or a negative value
                // get the inline quantity error and no request.
                if (qty <= 0 || qty  >=  mMaxQuantity) {
                    etQuantity.setError(getContext().getString(R.string.msg_quantity_error));
                } else {
                    insertItem(qty);
                }
            }
        });
        super.onCreate(savedInstanceState);
    }

    private void insertItem(double quantity) {

        // Shown before the request and hidden again in every callback below.
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();

        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                progressDialog.dismiss();
                // The refresh is sent only to an owner activity that implements
                // DataChangedListener, so the item list can show the new split line.
                if (getOwnerActivity() instanceof DataChangedListener) {
                    ((DataChangedListener) getOwnerActivity()).onDataChanged();
                }
                dismiss();
            }

            @Override
            public void onWrongResultStatus(JSONObject result) {
                progressDialog.dismiss();
                // The dialog is not dismissed on a rejected status, so the user can change the
                // amount and confirm again.
                NotificationUtils.showWrongResultsMessage(getContext(), result);
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), message);
            }
        };

        // The request runs asynchronously. The typed quantity is sent as entered, and the three
        // IDs given to the constructor are passed unchanged.
        WSRequest.insertSaleCollectTaskItem(getContext(), mDocumentId, mProductId, mItemId, quantity, wsRequestListener);

    }
}
