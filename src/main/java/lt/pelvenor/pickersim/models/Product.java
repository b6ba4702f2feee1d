/*
 * Holds one product as read from JSON through Gson, and shapes it into ViewData for list and
 * detail screens. The raw ids uomId and productGroupId arrive with the data, and the caller must
 * then pass lookup lists to setUom and setGroup to fill the display unit name and the group
 * object. getViewData and getUom read those resolved fields. getAltUomByType lets the stock
 * classes convert quantities into an alternative unit.
 */
package lt.pelvenor.pickersim.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.interfaces.ViewDataGetter;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.Utils;

public class Product extends BaseRenbevanObject implements ViewDataGetter {

    @SerializedName("Barcode")
    private String barcode;
    @SerializedName("UoM")
    private String uom;
    /**
     * Gson accepts any of the three JSON names when reading, and writes the value name.
     */
    @SerializedName(value="altUoms", alternate={"AltUoM", "AltUoMs"})
    private List<Uom> altUoms;
    @SerializedName("ProductionSpecifications")
    private List<BaseRenbevanObject> productionSecifications;
    @SerializedName("Infos")
    private List<Info> infos;
    @SerializedName("UoMId")
    private String uomId;
    @SerializedName("PGrId")
    private String productGroupId;
    @SerializedName("CatalogCode")
    private String catalogCode;
    @SerializedName("StockInfo")
    private String stockInfo;

    /**
     * Left null until setGroup resolves productGroupId against a group list.
     */
    private BaseRenbevanObject group;

    /**
     * Package-private with no getter besides getMinValidityDays, and 0 when the JSON has no
     * MinValidityD.
     */
    @SerializedName("MinValidityD")
    int minValidityDays;

    /**
     * As a non-static inner class, each Info instance is tied to an enclosing Product.
     */
    public class Info {
        @SerializedName("ImageId")
        private String imageId;
        @SerializedName("Name")
        private String name;
        @SerializedName("Value")
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    public Product(String barcode, String id, String name, String code) {
        super(id, name, code);
        this.barcode = barcode;
    }

    @Override
    public ViewData getViewData(Context context, ViewDataType type) {

        ViewData viewData = new ViewData();

        viewData.setName(new ViewData.TextObject(name));
        viewData.setHighlightedInfo(new ViewData.TextObject(barcode));

        // The name and barcode are always shown, and the view type picks only the additional line.
        // ForBatch shows the code, ForInfo shows the stock with its unit plus the group name, and
        // every other type shows the catalog code.
        if (type == ViewDataType.ForBatch) {
            viewData.setAdditionalInfo(new ViewData.TextObject(code));
        } else if (type == ViewDataType.ForInfo) {
            // Uses the raw uom field, so the unit part depends on setUom having run first.
            if (stockInfo != null)
                viewData.setAdditionalInfo(new ViewData.TextObject(context.getString(R.string.format_str_value_with_uom, stockInfo, uom)));

            if (group != null)
                viewData.addInfoListItem(new ViewData.TextObject(group.getName()));
        } else {
            viewData.setAdditionalInfo(new ViewData.TextObject(catalogCode));
        }

        return viewData;
    }

    public String getBarcode() {
        return barcode;
    }

    public BaseRenbevanObject getGroup() {
        return group;
    }

    /**
     * Returns an empty string rather than null when setGroup was never called or found no match.
     */
    public String getGroupName() {
        return group != null ? group.getName() : "";
    }

    /**
     * Must be called after deserialization, because productGroupId only exists once the JSON has
     * been read.
     */
    public void setGroup(List<BaseRenbevanObject> productGroupList) {
        this.group = Utils.getBaseRenbevanObjectById(productGroupId, productGroupList);
    }

    /**
     * Stores the unit's name, not the Uom object, and the name is what getUom and the ForInfo view
     * show.
     */
    public void setUom(List<Uom> uomList) {
        this.uom = Utils.getUomNameByUomId(uomId, uomList);
    }

    public List<Uom> getAltUoms() {
        return altUoms;
    }

    /**
     * Returns the first alternative unit whose name matches ignoring case, so "BOX" finds "box".
     * It returns null when the list or the type is null or nothing matches.
     */
    public Uom getAltUomByType(String type) {
        // test if name in altUoms list
        if (altUoms != null && type != null) {
            for (Uom uom : altUoms) {
                if (uom.getName().equalsIgnoreCase(type)) {
                    return uom;
                }
            }
        }
        // nothing found, return null
        return null;
    }

    public int getMinValidityDays() {
        return minValidityDays;
    }

    /**
     * Maps an unresolved unit to "" so callers can concatenate it directly.
     */
    public String getUom() {
        return uom == null ? "" : uom;
    }

    public String getStockInfo() {
        return stockInfo;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public List<Info> getInfos() {
        return infos;
    }

    public List<BaseRenbevanObject> getProductionSecifications() {
        return productionSecifications;
    }
}
