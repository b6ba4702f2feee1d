/*
 * Wraps a BaseItem being dispensed together with the stock places that hold it, and tracks which
 * one is selected. setStocks preselects the first place, and setSelectedStock can change it later.
 * Every quantity answer (available amount, validity, status colour) comes from the selected
 * stock's warehouse quantity, so the selection must be set before these are asked for. View data
 * for the item itself comes straight from BaseItem.
 */
package lt.pelvenor.pickersim.models;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.interfaces.AvailableQuantityGetter;
import lt.pelvenor.pickersim.interfaces.QuantityValidator;
import lt.pelvenor.pickersim.interfaces.StockSelectionControls;
import lt.pelvenor.pickersim.interfaces.ViewDataGetter;
import lt.pelvenor.pickersim.models.base.BaseItem;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.ViewDataType;

public class ProductDispenseItem extends BaseItem implements ViewDataGetter, StockSelectionControls, AvailableQuantityGetter, QuantityValidator {

    List<StockProduct> productStocks;
    StockProduct selectedStock;

    public void setStocks(List<StockProduct> stocks) {
        this.productStocks = stocks;
        // A null or empty list leaves any earlier selection in place instead of clearing it.
        if (stocks != null && stocks.size() > 0) {
            this.selectedStock = stocks.get(0);
        }
    }

    public List<StockProduct> getProductStocks() {
        return productStocks;
    }

    public void setSelectedStock(StockProduct stock) {
        this.selectedStock = stock;
    }

    public StockProduct getSelectedStock() {
        return this.selectedStock;
    }

    /**
     * Green only for a stock with a positive warehouse quantity. A zero, negative or null stock is
     * red.
     */
    private int getStockStatusColor(StockProduct stock) {

        if (stock != null && stock.getWarehouseStockQuantity() > 0)
            return R.color.color_pastel_green;

        return R.color.color_pastel_red;
    }

    @Override
    public ViewData getViewData(Context context, ViewDataType type) {
        return getBaseViewData();
    }

    @Override
    public ViewData.StockObject getSelectedStockViewData() {
        return new ViewData.StockObject(selectedStock, getStockStatusColor(selectedStock), ViewData.StockObject.StockDisplayType.WarehousePlace);
    }

    @Override
    public ViewData.StockObject getSelectionStockViewData(StockProduct stockProduct) {
        return new ViewData.StockObject(stockProduct, getStockStatusColor(stockProduct), ViewData.StockObject.StockDisplayType.WarehousePlace);
    }

    /**
     * Returns null rather than a map, so callers of getQuantities must handle null for this item
     * type.
     */
    @Override
    public LinkedHashMap<String, Double> getQuantities(Context context) {
        return null;
    }

    @Override
    public double getAvailableQuantity(QuantityType type) {
        // Without a selected stock nothing is available, which gives 0.0.
        if (selectedStock != null)
            return selectedStock.getWarehouseStockQuantity();
        return 0.0;
    }

    @Override
    public boolean isValidQuantity(double quantity, QuantityType type) {
        // The bound is inclusive: with 5 in the selected stock, 5 is valid and 5.01 is not. With
        // no selection every quantity is invalid.
        return (selectedStock != null && quantity <= selectedStock.getWarehouseStockQuantity());
    }
}
