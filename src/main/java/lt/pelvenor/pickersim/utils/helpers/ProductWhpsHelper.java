/*
 * Fetches a product's stock through WSRequest in one of two forms, chosen by which listener is
 * passed: Whl lot stocks merged from the Stock and StockLot arrays, or StockLot entries filtered
 * by a document and lot filter string. Both public methods call getProductStockInWhp with exactly
 * one listener set. That method uses the listener to choose the request, the part of the reply to
 * parse and the callback to invoke. A progress dialog stays up from the request until the reply is
 * handled.
 */
package lt.pelvenor.pickersim.utils.helpers;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import lt.pelvenor.pickersim.models.StockLot;
import lt.pelvenor.pickersim.models.WhlProductLotStock;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.WSRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductWhpsHelper {

    public interface WhlProductLotStockListener {
        void onWhlProductLotStocksReceived(List<WhlProductLotStock> whlProductLotStockList);
    }

    public interface LotStockListListener {
        void onLotStockReceived(List<StockLot> lotStockList);
    }

    public static void getWhlProductLotStocks(final Context context, String productId, final WhlProductLotStockListener listener) {

        // A null lot listener and a null filter select the plain product-stock request.
        ProductWhpsHelper.getProductStockInWhp(context, productId, listener, null, null);
    }

    public static void getProductStockForLots(final Context context, String productId, String docId, String lotId, final LotStockListListener listener) {
        String documentLot;
        // Both ids are needed for the document filter; if either is null, the fixed internal
        // filter is used. For example, docId "12" and lotId "7" give
        // "$product_transfer_progress_out$doc=[12]$whllot=[7]$".
        if (docId != null && lotId != null) {
            documentLot = "$product_transfer_progress_out$doc=[" + docId + "]$whllot=[" + lotId + "]$";
        } else {
            documentLot = "$product_transfer_progress_int$";
        }

        ProductWhpsHelper.getProductStockInWhp(context, productId, null, listener, documentLot);
    }

    private static void getProductStockInWhp(final Context context, String productId, final WhlProductLotStockListener whlProductLotStockListener, final LotStockListListener lotStockListListener, String lotsFilter) {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(context);
        progressDialog.show();
        WSRequest.WSRequestListener requestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                List<WhlProductLotStock> whlProductLotStockList = null;
                List<StockLot> lotStockList = null;
                try {
                    Gson gson = new Gson();

                    // Stock entries come first, then StockLot entries. A missing array adds
                    // nothing, so this listener gets an empty list rather than null.
                    if (whlProductLotStockListener != null) {
                        whlProductLotStockList = new ArrayList<>();
                        if (!result.isNull("Stock")) {
                            List<WhlProductLotStock> lotstocks = gson.fromJson(result.getString("Stock"), new TypeToken<List<WhlProductLotStock>>() {}.getType());
                            whlProductLotStockList.addAll(lotstocks);
                        }

                        if (!result.isNull("StockLot")) {
                            List<WhlProductLotStock> stocks = gson.fromJson(result.getString("StockLot"), new TypeToken<List<WhlProductLotStock>>() {}.getType());
                            whlProductLotStockList.addAll(stocks);
                        }
                    }

                    if (lotStockListListener != null) {
                        // There is no null check here: a missing LotStock makes getString throw,
                        // the catch shows the message, and the listener then receives null.
                        lotStockList = gson.fromJson(result.getString("LotStock"), new TypeToken<List<StockLot>>() {}.getType());
                    }
                } catch (JSONException ex) {
                    NotificationUtils.notificationException(context, ex.getMessage());
                } finally {
                    // Listeners are still called after a caught parse failure. The Whl listener
                    // gets whatever was added so far, and the lot listener gets null unless
                    // parsing finished.
                    progressDialog.dismiss();
                    if (whlProductLotStockListener != null) {
                        whlProductLotStockListener.onWhlProductLotStocksReceived(whlProductLotStockList);
                    }

                    if (lotStockListListener != null) {
                        lotStockListListener.onLotStockReceived(lotStockList);
                    }
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject result) {
                // Wrong-status and error replies dismiss the dialog and notify without calling
                // either listener.
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(context, result);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(context, error);
            }
        };

        // With the two public callers only one listener is non-null, so exactly one request is
        // sent.
        if (whlProductLotStockListener != null) {
            WSRequest.getProductStockInWhp(context, productId, requestListener);
        }

        if (lotStockListListener != null) {
            WSRequest.getProductStockInWhpForLots(context, productId, lotsFilter, requestListener);
        }
    }
}
