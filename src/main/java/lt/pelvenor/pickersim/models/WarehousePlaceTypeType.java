/*
 * Gson model of a warehouse place type with flag and colour fields; WarehousePlace looks one up by
 * id and reads its BlockIncome flag.
 */
package lt.pelvenor.pickersim.models;

import com.google.gson.annotations.SerializedName;

import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;

public class WarehousePlaceTypeType extends BaseRenbevanObject {
    @SerializedName("BlockIncome")
    private int blockIncome;

    @SerializedName("BackColor")
    private String backColor;

    @SerializedName("ForeColor")
    private String foreColor;

    @SerializedName("HighShelf")
    private int highShelf;


    public String getBackColor() {
        return backColor;
    }

    public String getForeColor() {
        return foreColor;
    }

    /**
     * Returned as the raw int; WarehousePlace treats exactly 1 as blocked.
     */
    public int getBlockIncome() {
        return blockIncome;
    }
}
