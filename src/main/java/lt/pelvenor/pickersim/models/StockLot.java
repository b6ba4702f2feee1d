/*
 * A Stock holding an amount of one product lot at a warehouse place, read from JSON or built by
 * the app. The amount accepts three JSON names. The two constructors that take a place also take
 * the warehouse from that place. The lot-only constructor leaves the place and warehouse unset.
 */
package lt.pelvenor.pickersim.models;

import com.google.gson.annotations.SerializedName;

public class StockLot extends Stock {

    /**
     * Gson reads WhpStock, Quantity or whpStock into this field.
     */
    @SerializedName(alternate={"WhpStock", "Quantity"}, value="whpStock")
    private double whpStock;
    @SerializedName("ProductWhlLot")
    private WhlProductLot whlProductLot;

    /**
     * Filled only by the five-argument constructor or the setter, and otherwise 0.
     */
    private int validityInWhpDays;

    public StockLot(WarehousePlace warehousePlace, double whpStock, String uom, WhlProductLot whlProductLot) {

        this.warehousePlace = warehousePlace;
        this.whpStock = whpStock;
        this.uom = uom;
        this.whlProductLot = whlProductLot;
        // Taking the warehouse from the place keeps the two consistent, and a null place gives a
        // null warehouse.
        this.warehouse = warehousePlace != null ? warehousePlace.getWarehouse() : null;
    }

    public StockLot(WhlProductLot whlProductLot, double whpStock, String uom, WarehousePlace warehousePlace, int validityInWhpDays) {

        this.warehousePlace = warehousePlace;
        this.whpStock = whpStock;
        this.uom = uom;
        this.whlProductLot = whlProductLot;
        this.warehouse = warehousePlace != null ? warehousePlace.getWarehouse() : null;
        this.validityInWhpDays = validityInWhpDays;
    }

    /**
     * No place or warehouse is set, so isBlockedIncomeStock is false and getWarehouse returns
     * null.
     */
    public StockLot(WhlProductLot whlProductLot, double whpStock, String uom) {
        this.whlProductLot = whlProductLot;
        this.whpStock = whpStock;
        this.uom = uom;
    }

    public double getWhpStock() {
        return whpStock;
    }

    public WhlProductLot getWhlProductLot() {
        return whlProductLot;
    }

    public int getValidityInWhpDays() {
        return validityInWhpDays;
    }

    public void setWhpStock(double whpStock) {
        this.whpStock = whpStock;
    }

    public void setWhlProductLot(WhlProductLot whlProductLot) {
        this.whlProductLot = whlProductLot;
    }

    public void setValidityInWhpDays(int validityInWhpDays) {
        this.validityInWhpDays = validityInWhpDays;
    }
}
