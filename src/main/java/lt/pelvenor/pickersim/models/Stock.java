/*
 * Base record for a product's stock at a warehouse and a warehouse place, read from JSON by id.
 * The setWarehouse and setWarehousePlace methods replace the objects by looking up the stored ids
 * in given lists. getUom and isBlockedIncomeStock give safe defaults when nothing is resolved.
 */
package lt.pelvenor.pickersim.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lt.pelvenor.pickersim.utils.Utils;

public class Stock {

    @SerializedName("PId")
    protected String productId;
    @SerializedName("WhsId")
    protected String warehouseId;
    @SerializedName("WhpId")
    protected String warehousePlaceId;
    @SerializedName("Whp")
    protected WarehousePlace warehousePlace;
    protected Warehouse warehouse;
    protected String uom;

    /**
     * Replaces any place that came embedded under Whp with the lookup result for warehousePlaceId.
     */
    public void setWarehousePlace(List<WarehousePlace> warehousePlaceList) {
        warehousePlace = Utils.getWarehousePlaceById(warehousePlaceId, warehousePlaceList);
    }

    public void setWarehouse(List<Warehouse> warehouseList) {
        warehouse = Utils.getWarehouseById(warehouseId, warehouseList);
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getProductId() {
        return productId;
    }

    public String getWarehousePlaceId() {
        return warehousePlaceId;
    }

    public WarehousePlace getWarehousePlace() {
        return warehousePlace;
    }

    public Warehouse getWarehouse() {
        return warehouse;
    }

    public String getUom() {
        return uom == null ? "" : uom;
    }

    /**
     * False when no warehouse place is set, otherwise it follows the place's blocked-income flag.
     */
    public boolean isBlockedIncomeStock() {

        return warehousePlace != null && warehousePlace.isBlockedIncome();
    }
}
