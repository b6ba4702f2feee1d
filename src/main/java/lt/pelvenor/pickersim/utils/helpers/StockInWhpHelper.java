/*
 * Loads the stock held in a Whp through WSRequest, optionally together with its child Whps and a
 * stocktaking flag, and hands the result to the listener types declared here. Each public method
 * routes into getWhlLotStocks. The listener arguments of that method choose the request form and
 * which callback receives the parsed reply. The reply's WhlLotStock and ProductStock arrays are
 * merged into one list, with product-stock entries flagged. A progress dialog covers each request.
 */
package lt.pelvenor.pickersim.utils.helpers;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import lt.pelvenor.pickersim.models.StockInWhp;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.WSRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class StockInWhpHelper {

    public interface StocksInWhpListener {
        public void onStocksReceived(List<StockInWhp> stockInWhpList);
    }

    public interface ChildWhpListener {
        public void onChildWhpsReceived(List<WarehousePlace> childWhpList);
    }

    public interface AllStockDataListener {
        /**
         * stockTakingStatus is null when the reply has no NeedStocktaking value, so null means
         * "not reported" rather than false.
         */
        public void onAllDataReceived(List<StockInWhp> stockInWhpList, List<WarehousePlace> childWhpList, Boolean stockTakingStatus);
    }

    public interface StockTakingStatusListener {
        public void onStockTakingStatusReceived(Boolean stockTakingStatus);
    }

    public static void getStocksInWhp(final Context c, String whpId, final StocksInWhpListener listener) {
        StockInWhpHelper.getWhlLotStocks(c, whpId, listener, null, null, null, false);
    }

    public static void getStockInWhpForLots(final Context c, String whpId, final StocksInWhpListener listener) {
        // The forLots form uses the request overload without the children flag.
        StockInWhpHelper.getWhlLotStocks(c, whpId, listener, null, null, null, true);
    }

    public static void getAllData(final Context c, String whpId, final AllStockDataListener listener) {
        // Passing the AllStockDataListener makes includeChildren true, so child Whps are requested
        // as well.
        StockInWhpHelper.getWhlLotStocks(c, whpId, null, null, null, listener, false);
    }

    private static void getWhlLotStocks(final Context c, String whpId, final StocksInWhpListener stockInWhpListener, final ChildWhpListener childWhpListener, final StockTakingStatusListener stockTakingStatusListener, final AllStockDataListener allStockDataListener, boolean forLots) {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(c);
        progressDialog.show();

        WSRequest.WSRequestListener requestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                // The lists start empty, so listeners get empty lists rather than null when
                // sections are missing or parsing fails early.
                List<StockInWhp> stockInWhpList = new ArrayList<>();
                List<WarehousePlace> childWhpList = new ArrayList<>();
                Boolean stockTakingStatus = null;
                try {
                    Gson gson = new Gson();
                    if (!result.isNull("WhlLotStock")) {
                        List<StockInWhp> lotstocks = gson.fromJson(result.getString("WhlLotStock"), new TypeToken<List<StockInWhp>>() {}.getType());
                        // Gson returns null for empty input, so this check keeps addAll from
                        // failing.
                        if (lotstocks != null) {
                            stockInWhpList.addAll(lotstocks);
                        }
                    }

                    if (!result.isNull("ProductStock")) {
                        List<StockInWhp> stocks = gson.fromJson(result.getString("ProductStock"), new TypeToken<List<StockInWhp>>() {}.getType());
                        if (stocks != null) {
                            for (StockInWhp s : stocks) {
                                // Marks entries that came from ProductStock. They follow the
                                // WhlLotStock entries in the merged list.
                                s.setProductStock(true);
                            }
                            stockInWhpList.addAll(stocks);
                        }
                    }

                    if (!result.isNull("Whps")) {
                        childWhpList = gson.fromJson(result.getString("Whps"), new TypeToken<List<WarehousePlace>>() {}.getType());
                    }

                    if (!result.isNull("NeedStocktaking")) {
                        // Left null when the key is absent, so the status listener is skipped and
                        // AllStockDataListener receives null.
                        stockTakingStatus = result.getBoolean("NeedStocktaking");
                    }
                } catch (JSONException e) {
                    NotificationUtils.notificationException(c, e.getMessage());
                } finally {
                    // This also runs after a caught JSONException, so listeners receive whatever
                    // was parsed before the failure.
                    progressDialog.dismiss();
                    // An AllStockDataListener replaces the separate listeners; when one is set,
                    // none of the others are called.
                    if (allStockDataListener == null) {
                        if (stockInWhpListener != null) {
                            stockInWhpListener.onStocksReceived(stockInWhpList);
                        }

                        if (childWhpListener != null) {
                            childWhpListener.onChildWhpsReceived(childWhpList);
                        }

                        if (stockTakingStatusListener != null && stockTakingStatus != null) {
                            stockTakingStatusListener.onStockTakingStatusReceived(stockTakingStatus);
                        }
                    } else {
                        allStockDataListener.onAllDataReceived(stockInWhpList, childWhpList, stockTakingStatus);
                    }
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject result) {
                // Wrong-status and error replies call no listener, so callers hear nothing back on
                // these paths.
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(c, result);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(c, error);
            }
        };

        if (forLots) {
            WSRequest.getWhlStockInWhp(c, whpId, requestListener);
        } else {
            //Child whps needed
            boolean includeChildren = childWhpListener != null || allStockDataListener != null;
            // Children are requested (1) only when a listener that receives them is set.
            // getStocksInWhp therefore sends 0 and getAllData sends 1.
            WSRequest.getWhlStockInWhp(c, whpId, includeChildren ? 1 : 0, requestListener);
        }
    }
}
