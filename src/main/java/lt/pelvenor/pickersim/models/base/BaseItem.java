/*
 * Base model for one document line, filled by Gson from JSON in which several fields accept
 * alternate key names. It holds the product, quantity counters, lot stocks, sort position and the
 * line's own unit of measure. From these it builds list display data, matches scanned barcodes,
 * sorts lines by sortNo and splits the labelled quantities from getQuantities into whole and
 * remaining amounts of a chosen alternate unit.
 */
package lt.pelvenor.pickersim.models.base;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.constants.BigDecConst;
import lt.pelvenor.pickersim.interfaces.AvailableQuantityGetter;
import lt.pelvenor.pickersim.interfaces.GetterLotData;
import lt.pelvenor.pickersim.interfaces.IRenbevanUomDataGetter;
import lt.pelvenor.pickersim.interfaces.QuantityControls;
import lt.pelvenor.pickersim.interfaces.ViewDataGetter;
import lt.pelvenor.pickersim.models.Product;
import lt.pelvenor.pickersim.models.QuantityData;
import lt.pelvenor.pickersim.models.Uom;
import lt.pelvenor.pickersim.models.WhlProductLot;
import lt.pelvenor.pickersim.models.WhlProductLotStock;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.utils.Utils;

public abstract class BaseItem implements Comparable<BaseItem>, QuantityControls, ViewDataGetter, GetterLotData, AvailableQuantityGetter, IRenbevanUomDataGetter {
    @SerializedName("Id")
    private String id;

    @SerializedName("Product")
    protected Product product;

    /**
     * Gson fills this from whichever listed key is present; if several appear, the last one read
     * wins. The other multi-key fields below work the same way.
     */
    @SerializedName(value = "quantity", alternate = {"Qty", "Quantity"})
    protected double quantity;

    @SerializedName(value = "quantityOut", alternate = {"Qty_Out", "Quantity_Out"})
    protected double quantityOut;

    @SerializedName(value = "quantityOn", alternate = {"Qty_On", "Quantity_On"})
    protected double quantityOn;

    @SerializedName(value = "quantityOnUsers", alternate = {"Quantity_On_User", "Qty_On_Urs"})
    protected double quantityOnUser;

    /**
     * One list field serves payloads that send lot locations or matching lots under different
     * keys.
     */
    @SerializedName(value = "stocks", alternate = {"WhlLotLocations", "SameWhlLots"})
    protected List<WhlProductLotStock> stocks;

    @SerializedName("WhsStock")
    protected double defaultWarehouseStock;

    @SerializedName("SortNo")
    private int sortNo;

    /**
     * The unit sent with the line itself. getUom and getDefaultUomName weigh it against the
     * product's unit in opposite orders.
     */
    @SerializedName("UoM")
    private String uom;

    @SerializedName("ProductWhlLot")
    protected WhlProductLot whlProductLot;

    @SerializedName("DefaultWhpId")
    private String defaultWhpId;


    public String getId() {
        return id;
    }

    public Product getProduct() {
        return product;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getQuantityOnUser() {
        return quantityOnUser;
    }

    public double getQuantityOut() {
        return quantityOut;
    }

    public List<WhlProductLotStock> getStocks() {
        return stocks;
    }

    public int getSortNo() {
        return sortNo;
    }

    /**
     * Prefers the product's unit whenever it is non-empty, then falls back to this line's own
     * unit, else "". With uom "pcs" and product unit "kg" it returns "kg".
     */
    public String getUom() {
        String uomFromPosition = "";
        if(uom != null && !uom.isEmpty()) uomFromPosition = uom;

        if(getProduct() == null || getProduct().getUom() == null || getProduct().getUom().isEmpty()){
            return uomFromPosition;
        }else{
            return getProduct().getUom();
        }
    }

    public WhlProductLot getWhlProductLot() {
        return whlProductLot;
    }

    /**
     * A lot counts only when it exists and its id passes Utils.isValidId; hasValidLot applies the
     * same test.
     */
    public boolean hasWhlProductLot(){
        return whlProductLot != null && Utils.isValidId(whlProductLot.getId());
    }

    public String getWhlLotId(){
        return (whlProductLot == null) ? null : whlProductLot.getId();
    }

    private String getProductName() {
        return (product != null && product.getName() != null) ? product.getName() : "";
    }

    public String getProductId() {
        return (product == null) ? null : product.getId();
    }

    private String getProductCode() {
        return (product != null && product.getCode() != null) ? product.getCode() : "";
    }

    public String getProductBarcode() {
        return (product != null && product.getBarcode() != null) ? product.getBarcode() : "";
    }

    /**
     * Checks the product's main barcode first, then each alternate unit's barcode. A missing
     * product or a null argument never matches.
     */
    public boolean containsBarcodeOrAltBarcode(String barcode) {
        if (getProduct() == null) return false;

        if (getProduct().getBarcode() != null && getProduct().getBarcode().equals(barcode))
            return true;

        if (getProduct().getAltUoms() != null) {
            for (Uom uom : getProduct().getAltUoms()) {
                if (uom.getBarcode() != null && uom.getBarcode().equals(barcode))
                    return true;
            }
        }
        return false;
    }


    /**
     * Each getter used here falls back to "" rather than null, so every text slot gets a string.
     * Subclasses start from this object and add their own parts.
     */
    protected ViewData getBaseViewData() {
        ViewData viewData = new ViewData();
        viewData.setHighlightedInfo(new ViewData.TextObject(getProductBarcode()));
        viewData.setAdditionalInfo(new ViewData.TextObject(getProductCode()));
        viewData.setName(new ViewData.TextObject(getProductName()));
        return viewData;
    }

    /**
     * A fixed BigDecConst.TOLERANCE_RANGE (0.001) unless a subclass overrides it.
     */
    public double getToleranceRange() {
        return BigDecConst.TOLERANCE_RANGE;
    }

    @Override
    public WhlProductLot getLotData() {
        return whlProductLot;
    }

    public void setWhlProductLot(WhlProductLot whlProductLot) {
        this.whlProductLot = whlProductLot;
    }

    public boolean hasValidLot() {
        return whlProductLot != null && Utils.isValidId(whlProductLot.getId());
    }

    @Override
    public int compareTo(BaseItem other) {
        if (this.sortNo > other.sortNo) return 1;
        else if (this.sortNo < other.sortNo) return -1;
        else return 0;
    }

    @Override
    public QuantityData getCalculatedQuantities(Context context, String altUomName) {
        // Each entry maps a label to a quantity in the base unit, and the LinkedHashMap keeps the
        // labels in insertion order.
        LinkedHashMap<String, Double> baseQuantities = getQuantities(context);

        Boolean useRounding = Utils.getBooleanPref(context, R.string.pref_use_rounding_logic);
        // A missing product or an unknown unit name leaves uom null, so every row then shows only
        // the base value.
        Uom uom = (product != null) ? product.getAltUomByType(altUomName) : null;

        if (baseQuantities == null) return null;
        LinkedList<QuantityData.Quantities> quantities = new LinkedList<>();
        for (Map.Entry<String, Double> baseQuantity : baseQuantities.entrySet()) {
            if (uom == null) {
                // Without an alternate unit, the full-units slot stays null and the raw base
                // quantity fills the remaining slot. For example, an entry of 12.0 gives (label,
                // null, display string of 12).
                quantities.add(new QuantityData.Quantities(baseQuantity.getKey(), null, Utils.roundDoubleToDisplayString(baseQuantity.getValue())));
                continue;
            }
            // With an alternate unit, the base value is split into whole alternate units plus the
            // remainder. Both are computed with the same rounding preference.
            quantities.add(new QuantityData.Quantities(baseQuantity.getKey(),
                    Utils.roundDoubleToDisplayString(uom.calculateFullQuantity(baseQuantity.getValue(), useRounding)),
                    Utils.roundDoubleToDisplayString(uom.calculateRemainingQuantity(baseQuantity.getValue(), useRounding))));
        }
        // The result also carries the alternate unit name and the unit resolved by getUom, with
        // the product's unit preferred.
        return new QuantityData(quantities, altUomName, getUom());
    }

    @Override
    public List<Uom> getAltUoms() {
        return (product != null) ? product.getAltUoms() : null;
    }

    @Override
    public String getDefaultUomName() {
        return (uom != null && !uom.isEmpty()) ? uom :
                ((product != null && product.getUom() != null) ? product.getUom() : "");
    }
}
