/*
 * Product subtype carrying the transfer quantity and stock fields of a transfer line. Gson maps it
 * from the same JSON keys as RenbevanProductTransferItem, but it inherits product data instead of
 * wrapping a product.
 */
package lt.renbevan.dagoscorelib.models.producttransfers;

import com.google.gson.annotations.SerializedName;

import lt.renbevan.dagoscorelib.interfaces.IRenbevanBarcodeGetter;
import lt.renbevan.dagoscorelib.models.RenbevanProduct;

public class RenbevanProductTransferProduct extends RenbevanProduct implements IRenbevanBarcodeGetter {
    @SerializedName("QtyO")
    private double qtyOrdered;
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

    public double getQtyStockSrc() {
        return stockSrc;
    }

    public double getQtyStockDest() {
        return stockDest;
    }

    /**
     * Reports the value from "QtyOInSrc"; the document's own ordered amount is under
     * getQtyOrderedInDocument.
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
}
