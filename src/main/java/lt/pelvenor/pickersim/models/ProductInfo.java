/*
 * Combines a product with one of its lots and that lot's stock rows for a product info screen.
 * Display text comes entirely from Product.getViewData. The lot is exposed through getLotData, and
 * the lot stocks are turned into one ViewData.StockObject each for a multi-stock list.
 */
package lt.pelvenor.pickersim.models;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import lt.pelvenor.pickersim.interfaces.GetterLotData;
import lt.pelvenor.pickersim.interfaces.MultipleStockDataGetter;
import lt.pelvenor.pickersim.interfaces.ViewDataGetter;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.ViewDataType;

public class ProductInfo implements ViewDataGetter, GetterLotData, MultipleStockDataGetter {

    private Product product;
    private WhlProductLot whlProductLot;
    private List<WhlProductLotStock> whlProductLotStocks;

    public ProductInfo(Product product, WhlProductLot whlProductLot, List<WhlProductLotStock> whlProductLotStocks) {
        super();
        this.product = product;
        this.whlProductLot = whlProductLot;
        this.whlProductLotStocks = whlProductLotStocks;
    }

    public WhlProductLot getWhlProductLot() {
        return whlProductLot;
    }

    public List<WhlProductLotStock> getWhlProductLotStocks() {
        return whlProductLotStocks;
    }

    /**
     * Requires a non-null product, because the call is delegated without a check.
     */
    @Override
    public ViewData getViewData(Context context, ViewDataType type) {

        return product.getViewData(context, type);
    }

    @Override
    public List<ViewData.StockObject> getMultipleStocks() {
        // Stays null, not an empty list, when there are no lot stocks, so callers must test for
        // null.
        List<ViewData.StockObject> multipleStocks = null;

        if (whlProductLotStocks != null && !whlProductLotStocks.isEmpty()) {
            multipleStocks = new ArrayList<>();
            for (WhlProductLotStock stock : whlProductLotStocks) {
                multipleStocks.add(new ViewData.StockObject(stock));
            }
        }
        return multipleStocks;
    }

    @Override
    public WhlProductLot getLotData() {
        return whlProductLot;
    }
}
