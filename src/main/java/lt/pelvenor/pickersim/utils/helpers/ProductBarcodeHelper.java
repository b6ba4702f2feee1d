/*
 * Looks up a product by barcode or by id, or a product with its lot stock by lot id, through
 * asynchronous WSRequest calls. Each lookup shows a progress dialog that is dismissed in every
 * callback. Instance lookups store the barcode or id in fields that findProduct reads to pick the
 * request. The reply is decoded either into a Product or into a ProductDispenseItem with its
 * per-place stock, depending on which listener the constructor received. handleProductResponse
 * clears the stored barcode and id before notifying that listener, and mHandleError decides
 * whether failures become user notifications or null results.
 */
package lt.pelvenor.pickersim.utils.helpers;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.interfaces.ProductDispenseSelectionListener;
import lt.pelvenor.pickersim.interfaces.ProductSelectionListener;
import lt.pelvenor.pickersim.models.Product;
import lt.pelvenor.pickersim.models.ProductDispenseItem;
import lt.pelvenor.pickersim.models.StockLot;
import lt.pelvenor.pickersim.models.StockProduct;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.WhlProductLot;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductBarcodeHelper {

    private Context mContext;
    private ProductSelectionListener mProductSelectionListener;
    private ProductDispenseSelectionListener mProductDispenseItemSelectionListener;
    private String mBarcode;
    private String mProductId;
    /**
     * When true, wrong-status and error replies show a notification; when false, they pass null to
     * the product listener instead. A parse failure in onSuccess passes null to the product
     * listener whatever this is set to. Callbacks read this field when the reply arrives, so the
     * value set at that moment applies.
     */
    private boolean mHandleError = true;

    /**
     * With no listener, neither branch of findProduct's onSuccess runs, so from this constructor
     * only the lot lookup, which takes its own listener, delivers a result.
     */
    public ProductBarcodeHelper(Context context) {
        mContext = context;
    }

    public ProductBarcodeHelper(Context context, ProductSelectionListener listener) {
        mContext = context;
        this.mProductSelectionListener = listener;
    }

    public ProductBarcodeHelper(Context context, ProductDispenseSelectionListener listener) {
        mContext = context;
        this.mProductDispenseItemSelectionListener = listener;
    }

    /**
     * findProduct uses mBarcode ahead of mProductId. Both are cleared in handleProductResponse,
     * and getProductById also clears a barcode left from an earlier lookup that did not complete.
     */
    public void getProductByBarcode(String barcode) {
        mBarcode = barcode;
        findProduct();
    }

    public static void getProductById(Context c, String productId, ProductSelectionListener listener) {
        findProductById(c, productId, listener);
    }

    public void getProductById(String productId) {
        mBarcode = null;
        mProductId = productId;
        findProduct();
    }

    public void getProductForLot(String lotId, final IRenbevanProductForLotsSelectionListener productForLotsSelectionListener) {
        // The lot id gets a "whllot$" prefix, so lotId "15" is requested as "whllot$15", and that
        // prefixed string also appears in the not-found message.
        findProductForLot("whllot$" + lotId, productForLotsSelectionListener);
    }

    public void setHandleError(boolean handleError) {
        mHandleError = handleError;
    }

    private void findProduct() {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(mContext);
        progressDialog.show();

        WSRequest.WSRequestListener requestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    Gson gson = new Gson();

                    // Each constructor sets at most one listener, so at most one of these branches
                    // runs.
                    if (mProductSelectionListener != null) {
                        Product product = gson.fromJson(result.getString("Product"), Product.class);
                        // An empty barcode from the reply is replaced with the scanned one. In an
                        // id lookup mBarcode is null, so the product's barcode becomes null.
                        if (product.getBarcode().isEmpty()) {
                            product.setBarcode(mBarcode);
                        }

                        handleProductResponse(product);
                    } else if (mProductDispenseItemSelectionListener != null) {
                        // The whole reply is mapped onto the item. Stock is built separately
                        // because each ProductStock entry nests a Whp object beside a plain
                        // Quantity.
                        ProductDispenseItem item = gson.fromJson(result.toString(), ProductDispenseItem.class);
                        List<StockProduct> stocks = new ArrayList<>();
                        if (!result.isNull("ProductStock")) {
                            JSONArray jProductStocks = result.getJSONArray("ProductStock");
                            for (int i = 0; i < jProductStocks.length(); i++) {
                                WarehousePlace whp = gson.fromJson(jProductStocks.getJSONObject(i).getJSONObject("Whp").toString(), WarehousePlace.class);
                                // Every StockProduct takes the item's Uom, since the stock entries
                                // carry only a place and a quantity.
                                stocks.add(new StockProduct(whp, jProductStocks.getJSONObject(i).getDouble("Quantity"), item.getUom()));
                            }
                        }
                        item.setStocks(stocks);
                        handleProductResponse(item);
                    }
                } catch (Exception ex) {
                    if (mHandleError) {
                        NotificationUtils.notificationException(mContext, ex.getMessage());
                    }

                    // Null is passed whether or not a notification was shown, so the product
                    // listener still receives an answer for this lookup.
                    if (mProductSelectionListener != null) {
                        mProductSelectionListener.onProductSelected(null);
                    }
                } finally {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject result) {
                progressDialog.dismiss();
                if (mHandleError) {
                    // A non-null mBarcode means this was a barcode lookup, so the message can
                    // include it; an id lookup gets the generic message. Neither field is cleared
                    // on this path.
                    if (mBarcode != null) {
                        NotificationUtils.notificationError(mContext, mContext.getString(R.string.msg_item_with_barcode_not_found, mBarcode));
                    } else {
                        NotificationUtils.notificationError(mContext, mContext.getString(R.string.msg_invalid_barcode));
                    }
                } else {
                    // Only the product listener is told about the failure; the dispense listener
                    // is not called here or in onError.
                    if (mProductSelectionListener != null) {
                        mProductSelectionListener.onProductSelected(null);
                    }
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                if (mHandleError) {
                    NotificationUtils.notificationError(mContext, error);
                } else {
                    if (mProductSelectionListener != null) {
                        mProductSelectionListener.onProductSelected(null);
                    }
                }
            }
        };

        // The barcode wins when both fields are set. When both are null, no request is sent.
        if (mBarcode != null) {
            WSRequest.findProduct(mContext, mBarcode, true, requestListener);
        } else if (mProductId != null) {
            WSRequest.getProductInfo(mContext, mProductId, requestListener);
        }
    }

    private void findProductForLot(final String lotId, final IRenbevanProductForLotsSelectionListener productForLotsSelectionListener) {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(mContext);
        progressDialog.show();

        WSRequest.WSRequestListener requestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                // Each section of the reply is optional: a missing Product leaves p null and uom
                // empty, a missing lot leaves lot null, and missing stock leaves an empty list.
                Product p = null;
                List<StockLot> lotStockList = new ArrayList<>();
                WhlProductLot lot = null;
                String uom = "";
                try {
                    Gson gson = new Gson();

                    if (!result.isNull("Product")) {
                        p = gson.fromJson(result.getString("Product"), Product.class);
                        uom = p.getUom();
                    }

                    if (!result.isNull("WhlProductLot")) {
                        lot = gson.fromJson(result.get("WhlProductLot").toString(), WhlProductLot.class);
                    }

                    if (!result.isNull("WhlProductLotStock")) {
                        lotStockList = gson.fromJson(result.getString("WhlProductLotStock"), new TypeToken<List<StockLot>>() {}.getType());
                        // Every stock line gets the parsed lot and the product's Uom. Without
                        // WhlProductLot in the reply the lot is null, and without Product the Uom
                        // is empty.
                        for (StockLot stocLotLine : lotStockList) {
                            stocLotLine.setWhlProductLot(lot);
                            stocLotLine.setUom(uom);
                        }
                    }
                } catch (Exception ex) {
                    NotificationUtils.notificationException(mContext, ex.getMessage());
                } finally {
                    // The listener is called even after a parse failure, with whatever was parsed
                    // before the exception. Wrong-status and error replies never call it.
                    progressDialog.dismiss();
                    productForLotsSelectionListener.onProductAndStocksReceived(p, lot, lotStockList);
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject result) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(mContext, mContext.getString(R.string.msg_item_with_barcode_not_found, lotId));
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(mContext, error);
            }
        };

        WSRequest.findProductForLots(mContext, lotId, requestListener);
    }

    /**
     * Uses no instance fields and ignores mHandleError, so a failure always shows a notification.
     */
    private static void findProductById(final Context c, final String productId, final ProductSelectionListener listener) {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(c);
        progressDialog.show();

        WSRequest.getProductInfo(c, productId, new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    Product product = new Gson().fromJson(result.getString("Product"), Product.class);
                    // The dialog is dismissed before the listener runs, so the listener never sees
                    // it still showing.
                    progressDialog.dismiss();
                    listener.onProductSelected(product);

                } catch (Exception ex) {
                    NotificationUtils.notificationException(c, ex.getMessage());
                    progressDialog.dismiss();
                    listener.onProductSelected(null);
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject result) {
                // The listener is not called on a wrong status or an error, only on success or
                // parse failure.
                progressDialog.dismiss();
                NotificationUtils.notificationError(c, c.getString(R.string.msg_invalid_barcode));
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(c, error);
            }
        });
    }

    private void handleProductResponse(Product product) {
        // Clearing before the callback means a new lookup started from inside the listener keeps
        // the values it set.
        mProductId = null;
        mBarcode = null;
        mProductSelectionListener.onProductSelected(product);
    }

    private void handleProductResponse(ProductDispenseItem item) {
        mProductId = null;
        mBarcode = null;
        mProductDispenseItemSelectionListener.onProductDispenseSelected(item);
    }

    /**
     * Any argument may be null or empty, depending on which sections the reply held and whether
     * parsing completed.
     */
    public interface IRenbevanProductForLotsSelectionListener {
        public void onProductAndStocksReceived(Product p, WhlProductLot lot, List<StockLot> lotStockList);
    }
}
