/*
 * Models a warehouse storage place that Gson parses and that Android components pass to each other
 * as a Parcelable. The warehouse and the place-type object are filled by setWarehouse and
 * setWhpTT, which look them up by whsId and whpTTId in lists the caller passes. isBlockedIncome
 * stays false until setWhpTT has run. stockQuantity is a running total that callers reset and add
 * to, and only the ForStockActivity view shows it. Int flags from JSON count as true only when
 * they equal 1.
 */
package lt.pelvenor.pickersim.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.interfaces.ViewDataGetter;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.Utils;

public class WarehousePlace extends BaseRenbevanObject implements Parcelable, ViewDataGetter {
    @SerializedName("Barcode")
    private String barcode;

    @SerializedName("Type")
    private String whpTypeString;

    @SerializedName("WhsId")
    private String whsId;
    private Warehouse warehouse;

    @SerializedName("URstr")
    private int isRestricted;

    @SerializedName("WhpTTId")
    private String whpTTId;
    private WarehousePlaceTypeType whpTT;

    @SerializedName("Portable")
    private int isPortable;

    @SerializedName("WhpParent")
    private WarehousePlace parentWhp;

    private double whsStock;

    private double stockQuantity;

    @SerializedName("AllowNegativeStock")
    private int allowNegativeStock;

    /**
     * Used by Warehouse.convertToWhp; every other field keeps its default until it is set or
     * parsed.
     */
    public WarehousePlace(String code, String id, String name) {
        super(code, id, name);
    }

    public void setWhpTT(List<WarehousePlaceTypeType> whpTTs) {
        this.whpTT = Utils.getGenericObjId(whpTTId, whpTTs);
    }

    public static final Parcelable.Creator<WarehousePlace> CREATOR = new Parcelable.Creator<WarehousePlace>() {
        @Override
        public WarehousePlace createFromParcel(Parcel in) {
            return new WarehousePlace(in);
        }

        @Override
        public WarehousePlace[] newArray(int size) {
            return new WarehousePlace[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side without
     * the other misaligns every later read. warehouse, whpTT, stockQuantity and allowNegativeStock
     * are not written, so they arrive at their defaults.
     */
    protected WarehousePlace(Parcel in) {
        this.code = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.barcode = in.readString();
        this.whpTypeString = in.readString();
        this.whsId = in.readString();
        this.isRestricted = in.readInt();
        this.whpTTId = in.readString();
        this.isPortable = in.readInt();
        // The parent is itself a WarehousePlace, so it is nested recursively and may be null.
        this.parentWhp = in.readParcelable(WarehousePlace.class.getClassLoader());
        this.whsStock = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.barcode);
        dest.writeString(this.whpTypeString);
        dest.writeString(this.whsId);
        dest.writeInt(this.isRestricted);
        dest.writeString(this.whpTTId);
        dest.writeInt(this.isPortable);
        dest.writeParcelable(this.parentWhp, flags);
        dest.writeDouble(this.whsStock);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setWarehouse(List<Warehouse> warehouses) {
        this.warehouse = Utils.getWarehouseById(whsId, warehouses);
    }

    public Warehouse getWarehouse() {
        return warehouse;
    }

    public String getBarcode() {
        // Returns an empty string rather than null, whereas getViewData highlights the raw field.
        return barcode != null ? barcode : "";
    }

    public String getWhpTypeString() {
        return whpTypeString;
    }

    public double getWhsStock() {
        return whsStock;
    }

    public String getWhsStockDisplayString() {
        return Utils.roundDoubleToDisplayString(getWhsStock());
    }

    /**
     * True only for the exact type id string "3"; null gives false.
     */
    public boolean isHighShelf() {
        return whpTTId != null && whpTTId.equals("3");
    }

    public boolean isRestricted() {
        return isRestricted == 1;
    }

    public boolean getIsPortable() {
        return isPortable == 1;
    }

    public WarehousePlace getParentWhp() {
        return parentWhp;
    }

    /**
     * Null when there is no parent, so callers can compare ids without checking the parent first.
     */
    public String getParentWhpId() {
        return parentWhp != null ? parentWhp.getId() : null;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setWhsStock(double whsStock) {
        this.whsStock = whsStock;
    }

    public void setParentWhp(WarehousePlace whp) {
        this.parentWhp = whp;
    }

    @Override
    public ViewData getViewData(Context context, ViewDataType dataType) {
        ViewData viewData = super.getViewData(context, dataType);
        viewData.setHighlightedInfo(new ViewData.TextObject(this.barcode));
        viewData.setAdditionalInfo(new ViewData.TextObject(this.code));
        // The parent code is added only for portable places that have a parent.
        if (this.parentWhp != null && this.getIsPortable()) {
            viewData.addInfoListItem(new ViewData.TextObject(this.parentWhp.getCode(), true, true));
        }

        // The ForStockActivity view also lists the accumulated stockQuantity, not whsStock.
        if (dataType.equals(ViewDataType.ForStockActivity)) {
            viewData.addInfoListItem(new ViewData.TextObject(R.string.label_quantity, Utils.roundDoubleToDisplayString(this.stockQuantity), false));
        }

        return viewData;
    }

    public boolean allowNegativeStock() {
        return allowNegativeStock == 1;
    }

    /**
     * resetStockQuantity and addStockQuantity together rebuild the total shown for
     * ForStockActivity; without a reset, totals from an earlier pass carry over.
     */
    public void resetStockQuantity() {
        stockQuantity = 0;
    }

    public void addStockQuantity(double addQuantity) {
        stockQuantity += addQuantity;
    }

    public boolean isBlockedIncome() {
        return this.whpTT != null && this.whpTT.getBlockIncome() == 1;
    }

}
