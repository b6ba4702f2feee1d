/*
 * Gson-mapped line of a product transfer, holding per-line quantities and stock figures and
 * handing code, name, barcode and units of measure over to its nested product. Each getter that
 * goes through the product checks it for null first. Code and name fall back to an empty string.
 * Product id, barcode, default unit and alternative units fall back to null, so callers must
 * handle both kinds of empty result.
 */
package lt.renbevan.dagoscorelib.models.producttransfers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lt.renbevan.dagoscorelib.interfaces.IRenbevanAltUomGetter;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanBarcodeGetter;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanBasicDataGetter;
import lt.renbevan.dagoscorelib.models.RenbevanProduct;
import lt.renbevan.dagoscorelib.models.RenbevanUom;

public class RenbevanProductTransferItem implements IRenbevanBasicDataGetter, IRenbevanBarcodeGetter, IRenbevanAltUomGetter, Serializable {
    @SerializedName("ItemId")
    private String itemId;
    @SerializedName("Product")
    private RenbevanProduct product;
    @SerializedName("QtyO")
    private double qtyOrdered;
    @SerializedName("QtyC")
    private double qtyCanceled;
    @SerializedName("QtyOInSrc")
    private double qtyInSrc;
    @SerializedName("QtyOOutSrc")
    private double qtyOutSrc;
    @SerializedName("QtyOInDst")
    private double qtyInDest;
    @SerializedName("QtyOOutDst")
    private double qtyOutDest;
    @SerializedName("StockDst")
    private double stockDest;
    @SerializedName("StockSrc")
    private double stockSrc;

    public String getProductId() {
        return product != null ? product.getId() : null;
    }

    public double getQtyStockSrc() {
        return stockSrc;
    }

    public double getQtyStockDest() {
        return stockDest;
    }

    /**
     * Returns the value mapped from "QtyOInSrc", not "QtyO"; the amount ordered in this document
     * comes from getQtyOrderedInDocument.
     */
    public double getQtyOrderedTotal() {
        return qtyInSrc;
    }

    public double getQtyOrderedInDocument() {
        return qtyOrdered;
    }

    public double getQtyOutSrc() {
        return qtyOutSrc;
    }

    public double getQtyCanceled() {
        return qtyCanceled;
    }

    @Override
    public String getCode() {
        return product != null ? product.getCode() : "";
    }

    /**
     * This is the line's own "ItemId", not the product id; use getProductId for the product's id.
     */
    @Override
    public String getId() {
        return itemId;
    }

    @Override
    public String getName() {
        return product != null ? product.getName() : "";
    }

    @Override
    public String getBarcode() {
        return product != null ? product.getBarcode() : null;
    }

    @Override
    public String getDefaultUom() {
        return product != null ? product.getDefaultUom() : null;
    }

    @Override
    public List<RenbevanUom> getAltUoms() {
        return product != null ? product.getAltUoms() : null;
    }
}
