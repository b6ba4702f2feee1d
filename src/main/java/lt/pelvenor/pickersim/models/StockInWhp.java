/*
 * Represents a product's stock at one warehouse place, either read from JSON or built in the app
 * through its constructor, which marks it as created. It supplies view data, the quantity map and
 * quantity checks, and the lot data. It also converts its quantity into an alternative unit's full
 * and remaining amounts for display. The unit comes from the record's own uom, or from a product
 * attached with setProduct. The lot-based available amount comes from the lot picked through
 * setSelectedStock.
 */
package lt.pelvenor.pickersim.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.constants.BigDecConst;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.interfaces.AvailableQuantityGetter;
import lt.pelvenor.pickersim.interfaces.GetterLotData;
import lt.pelvenor.pickersim.interfaces.IRenbevanUomDataGetter;
import lt.pelvenor.pickersim.interfaces.QuantityControls;
import lt.pelvenor.pickersim.interfaces.QuantityValidator;
import lt.pelvenor.pickersim.interfaces.ViewDataGetter;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.Utils;

public class StockInWhp extends BaseRenbevanObject implements ViewDataGetter, QuantityControls, GetterLotData, AvailableQuantityGetter, QuantityValidator, IRenbevanUomDataGetter {

    @SerializedName("WhpId")
    private String whpId;
    @SerializedName("Barcode")
    private String barcode;
    @SerializedName("DefWhp")
    private boolean defaultWhp;
    @SerializedName("QuantityAcc")
    private double quantityAcc;
    @SerializedName("Quantity")
    private double quantity;
    @SerializedName("UoM")
    private String uom;
    @SerializedName("ProductWhlLot")
    private WhlProductLot whlProductLot;

    /**
     * The lot chosen for FromLotStock, and null until setSelectedStock is called.
     */
    private StockLot selectedStock;

    private boolean isProductStock;
    /**
     * Set only by this class's constructor, so objects not built through it keep false.
     */
    private boolean isCreated;
    private Product product;

    public StockInWhp(String id, String name, String code) {
        super(id, name, code);
        isCreated = true;
    }

    public void setSelectedStock(StockLot selectedStock) {
        this.selectedStock = selectedStock;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public double getQuantity() {
        return quantity;
    }

    /**
     * Prefers this record's own unit, then the attached product's unit, and otherwise "".
     */
    public String getUom() {
        if (uom != null) {
            return uom;
        } else if (product != null) {
            return product.getUom();
        } else
            return "";
    }

    public WhlProductLot getWhlProductLot() {
        return whlProductLot;
    }

    public void setProductStock(boolean productStock) {
        isProductStock = productStock;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public boolean isProductStock() {
        return isProductStock;
    }

    public boolean isCreated() {
        return isCreated;
    }

    public void setWhlProductLot(WhlProductLot whlProductLot) {
        this.whlProductLot = whlProductLot;
    }

    public String getWhlLotId() {
        return whlProductLot != null ? whlProductLot.getId() : null;
    }

    public String getWhpId() {
        return whpId;
    }

    @Override
    public ViewData getViewData(Context context, ViewDataType type) {

        ViewData viewData = super.getViewData(context, type);
        viewData.setHighlightedInfo(new ViewData.TextObject(barcode));
        viewData.setAdditionalInfo(new ViewData.TextObject(code));

        // The quantity line appears only for stock that was not created in the app, and never in
        // the lots transfer view. It formats the raw uom field.
        if (!isCreated && !type.equals(ViewDataType.ForProductTransferForLots))
            viewData.addInfoListItem(new ViewData.TextObject(R.string.label_quantity, context.getString(R.string.format_str_value_with_uom, Utils.roundDoubleToDisplayString(quantity), uom), false));

        return viewData;
    }

    @Override
    public LinkedHashMap<String, Double> getQuantities(Context context) {

        // A LinkedHashMap keeps the insertion order, so the labels reach the display in the order
        // they are put.
        LinkedHashMap<String, Double> quantities = new LinkedHashMap<>();
        quantities.put(context.getString(R.string.title_tq_quantity), getQuantity());

        return quantities;
    }

    @Override
    public double getAvailableQuantity(QuantityType quantityType) {
        // Take uses this place's quantity and FromLotStock uses the selected lot's stock. Any
        // other type, or a missing lot, gives 0.
        switch (quantityType) {
            case Take:
                return quantity;
            case FromLotStock:
                return selectedStock != null ? selectedStock.getWhpStock() : 0;
            default:
                return 0;
        }
    }

    /**
     * A stock created in the app accepts any quantity. For other stock, with quantity 10, any
     * value up to 10 plus TOLERANCE_RANGE passes.
     */
    @Override
    public boolean isValidQuantity(double quantity, QuantityType quantityType) {
        // allows a small tolerance above the stock quantity
        return quantity <= this.quantity + BigDecConst.TOLERANCE_RANGE || isCreated;
    }

    /**
     * Returns the raw field, which can be null, unlike getUom.
     */
    @Override
    public String getDefaultUomName() {
        return this.uom;
    }

    @Override
    public List<Uom> getAltUoms() {
        return product != null ? product.getAltUoms() : null;
    }

    @Override
    public WhlProductLot getLotData() {
        return whlProductLot;
    }

    @Override
    public QuantityData getCalculatedQuantities(Context context, String altUomType) {

        LinkedHashMap<String, Double> quantities = getQuantities(context);
        // The preference decides whether the Uom full and remaining calculations round.
        Boolean useRoundingForFullRemCalculation = Utils.getBooleanPref(context, R.string.pref_use_rounding_logic);
        Uom selectedUom = product != null ? product.getAltUomByType(altUomType) : null;

        if (quantities == null)
            return null;

        LinkedList<QuantityData.Quantities> dataList = new LinkedList<>();
        // retrieve all given quantity types from quantities map
        for (Map.Entry<String, Double> entry : quantities.entrySet()) {
            // test to see is selected Uom is added to Product for Warehouse Place
            if (selectedUom != null) {
                // With an alternative unit, each quantity is split into a whole amount in that
                // unit and the remainder, both formatted as display strings.
                dataList.add(new QuantityData.Quantities(entry.getKey(),
                        Utils.roundDoubleToDisplayString(selectedUom.calculateFullQuantity(entry.getValue(), useRoundingForFullRemCalculation)),
                        Utils.roundDoubleToDisplayString(selectedUom.calculateRemainingQuantity(entry.getValue(), useRoundingForFullRemCalculation))));
            } else {
                // Without a matching alternative unit the full amount stays null and the whole
                // quantity is shown as the remainder.
                dataList.add(new QuantityData.Quantities(entry.getKey(), null, Utils.roundDoubleToDisplayString(entry.getValue())));
            }
        }
        // add full and remaining quantity
        return new QuantityData(dataList, altUomType, getUom());
    }
}
