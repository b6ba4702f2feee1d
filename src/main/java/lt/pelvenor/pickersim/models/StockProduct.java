/*
 * A Stock holding a product's total warehouse quantity, read from JSON under WhsStock or built
 * from a place. ProductDispenseItem reads it for availability and colouring.
 */
package lt.pelvenor.pickersim.models;

import com.google.gson.annotations.SerializedName;

public class StockProduct extends Stock {

    private WhlProductLot lot;

    @SerializedName("WhsStock")
    public double warehouseStock;

    public StockProduct(WarehousePlace warehousePlace, double warehouseStock, String uom) {
        // The place id is copied too, so a later setWarehousePlace lookup by id finds the same
        // place instead of clearing it.
        warehousePlaceId = warehousePlace != null ? warehousePlace.getId() : null;
        this.warehousePlace = warehousePlace;
        this.warehouseStock = warehouseStock;
        this.uom = uom;
    }

    public void setLot(WhlProductLot lot) {
        this.lot = lot;
    }

    public WhlProductLot getLot() {
        return lot;
    }

    public double getWarehouseStockQuantity() {
        return this.warehouseStock;
    }
}
