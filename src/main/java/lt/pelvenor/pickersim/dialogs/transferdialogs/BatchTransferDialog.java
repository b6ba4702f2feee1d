/*
 * Moves all stock found in a source place to a destination place in one batch request. It reuses
 * the base dialog's selection flow, stock loading and cards. It replaces the single-stock choice
 * with an "all products" card. It shows the confirm button only once both places are known.
 * Confirming turns every loaded stock row into a BatchTransferItem and posts them together. On
 * success the base onBackPressed runs, notifying any DataChangedListener.
 */
package lt.pelvenor.pickersim.dialogs.transferdialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import lt.renbevan.dagoscorelib.utils.RenbevanBarcodeBroadcastReceiver;
import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.interfaces.BarcodeListener;
import lt.pelvenor.pickersim.models.BatchTransferItem;
import lt.pelvenor.pickersim.models.StockInWhp;
import lt.pelvenor.pickersim.models.system.RenbevanException;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;

import org.json.JSONObject;

public class BatchTransferDialog extends BaseTransferDialog implements BarcodeListener {

    public BatchTransferDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Overrides the title set by the base onCreate. The stock card is shown white as fixed
        // text, since every row is moved.
        setTitle(getContext().getString(R.string.title_unload_all));
        mWhlStockInWhpInfoHolder.setSimpleValue(getContext().getString(R.string.title_all_products));
        mWhlStockInWhpInfoHolder.cvItem.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_white));

        // Quantities are not entered here. Each item carries the full quantity from its stock row.
        findViewById(R.id.ll_qty_input_container).setVisibility(View.GONE);

        mBtnConfirm = findViewById(R.id.btn_confirm);
        // INVISIBLE rather than GONE keeps the button's space. updateTransferData shows it once
        // both places are set.
        mBtnConfirm.setVisibility(View.INVISIBLE);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation errors from getBatchTransferItems are shown as a message and leave
                // the list null. A null or empty list sends nothing, so the dialog stays open.
                List<BatchTransferItem> batchTransferItems = null;
                try {
                    batchTransferItems = getBatchTransferItems();
                } catch (Exception e) {
                    NotificationUtils.showMessage(getContext(), e.getMessage(), null, null);
                }

                if (batchTransferItems != null && !batchTransferItems.isEmpty()) {
                    BatchTransferItem.BatchTransferRequest batchTransferRequest = new BatchTransferItem.BatchTransferRequest(batchTransferItems);
                    registerBatchTransfer(batchTransferRequest);
                }
            }
        });

        // Same condition as the base class registration in onCreate.
        if (mDataChangedListener == null)
            RenbevanBarcodeBroadcastReceiver.addBarcodeListener(getContext(), this);
    }

    /**
     * Scans go to the place lookup only while a source or destination is still missing. Once both
     * are set, scans are ignored.
     */
    @Override
    public void onReceiveBarcode(String barcode) {
        if (mSourceWhp == null)
            mWhpBarcodeHelper.getWhpByBarcode(barcode);
        else if (mDestWhp == null)
            mWhpBarcodeHelper.getWhpByBarcode(barcode);
    }

    @Override
    protected void updateTransferData() {
        super.updateTransferData();

        // The destination card appears after the source is known, and the view scrolls to it.
        if (mSourceWhp != null) {
            mDestWhpContainer.setVisibility(View.VISIBLE);
            scrollInfoContainer();
        }

        if (mSourceWhp != null && mDestWhp != null) {
            mBtnConfirm.setVisibility(View.VISIBLE);
            scrollInfoContainer();
        }
    }

    /**
     * Fails with a message when there are no stock rows, or when either place is missing or has an
     * id Utils.isValidId rejects. Lot rows without a lot are skipped, with a message shown for
     * each. For example, 3 rows with one such row give 2 items.
     */
    private List<BatchTransferItem> getBatchTransferItems() throws Exception {
        String parentWarehousePlaceId;

        if (mStocksInWhp == null || mStocksInWhp.size() == 0)
            throw new RenbevanException(getContext().getString(R.string.title_no_products));

        if (mSourceWhp == null || !Utils.isValidId(mSourceWhp.getId()))
            throw new RenbevanException(getContext().getString(R.string.msg_undef_source_whp));

        if (mDestWhp == null || !Utils.isValidId(mDestWhp.getId()))
            throw new RenbevanException(getContext().getString(R.string.msg_undef_dest_whp));

        List<BatchTransferItem> batchTransferList = new ArrayList<>();
        for (StockInWhp stockInWhp : mStocksInWhp) {
            if (!stockInWhp.isProductStock() && stockInWhp.getWhlProductLot() == null) {
                NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_invalid_lot), null, null);
                continue;
            }

            // A portable destination sends its parent place id. Any other destination sends the
            // fixed value "1".
            parentWarehousePlaceId = mDestWhp.getIsPortable()
                    ? mDestWhp.getParentWhpId()
                    : "1";

            BatchTransferItem batchTransferItem = new BatchTransferItem(
                    stockInWhp.getId(),
                    stockInWhp.getQuantity(),
                    mSourceWhp.getId(),
                    mDestWhp.getId(),
                    parentWarehousePlaceId);
            // Only lot rows carry a lot id. Product rows are sent without one.
            if (!stockInWhp.isProductStock())
                batchTransferItem.setWhlLotId(stockInWhp.getWhlProductLot().getId());

            batchTransferList.add(batchTransferItem);
        }

        return batchTransferList;
    }

    /**
     * The request object is serialized with Gson and then passed through
     * Utils.formatJSONRequestString before sending.
     */
    private void registerBatchTransfer(BatchTransferItem.BatchTransferRequest batchTransferRequest) {
        Gson gson = new Gson();
        String jsonBatch = Utils.formatJSONRequestString(gson.toJson(batchTransferRequest));

        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();

        WSRequest.WSRequestListener requestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                // Going through onBackPressed rather than dismiss alone also notifies the
                // DataChangedListener when one is set.
                onBackPressed();
                progressDialog.dismiss();
            }

            @Override
            public void onWrongResultStatus(JSONObject result) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), result);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), error);
            }
        };

        WSRequest.registerQuickProductRearrangeBatch(getContext(), jsonBatch, requestListener);
    }
}
