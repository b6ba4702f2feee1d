/*
 * Gson model of the stock of one product lot in one warehouse place. Lists of it sort by the
 * SortNo value from JSON, and each entry renders as its place's view data plus a stock quantity
 * line.
 */
package lt.pelvenor.pickersim.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.interfaces.ViewDataGetter;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.Utils;

public class WhlProductLotStock implements Comparable<WhlProductLotStock>, ViewDataGetter {
    @SerializedName("ProductWhlLot")
    private WhlProductLot productLot;

    @SerializedName("Quantity")
    private double quantity;

    @SerializedName("Whp")
    private WarehousePlace warehousePlace;

    @SerializedName("SortNo")
    private int sortNo;

    @SerializedName("ValidInWhpD")
    private int validityInWhpDays;

    public WhlProductLot getProductLot() {
        return productLot;
    }

    public double getQuantity() {
        return quantity;
    }

    public WarehousePlace getWarehousePlace() {
        return warehousePlace;
    }

    public int getValidityInWhpDays() {
        return validityInWhpDays;
    }

    /**
     * Sorts ascending by sortNo; Integer.compare gives the sign without the overflow risk of
     * subtracting.
     */
    @Override
    public int compareTo(WhlProductLotStock lotStock) {
        return Integer.compare(this.sortNo, lotStock.sortNo);
    }

    @Override
    public ViewData getViewData(Context ctx, ViewDataType viewDataType) {
        // A fresh ViewData is used when there is no place, so the quantity line still has
        // somewhere to go.
        ViewData viewData = new ViewData();
        if (warehousePlace != null) {
            viewData = warehousePlace.getViewData(ctx, viewDataType);
        }
        // Appended after the place's own items, so for ForStockActivity both the place's
        // accumulated quantity and this lot quantity appear.
        viewData.addInfoListItem(new ViewData.TextObject(R.string.label_stock_quantity, Utils.roundDoubleToDisplayString(quantity), false));

        return viewData;
    }
}
