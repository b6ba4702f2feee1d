/*
 * Gson model holding a barcode, two quantities, a unit of measure and a list of alternate units.
 * The same UoM value is returned by both getUom and getDefaultUom; the second one serves the
 * alternate-unit interface.
 */
package lt.renbevan.dagoscorelib.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lt.renbevan.dagoscorelib.interfaces.IRenbevanAltUomGetter;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanBarcodeGetter;
import lt.renbevan.dagoscorelib.models.base.RenbevanBaseObject;

public class RenbevanStock extends RenbevanBaseObject implements IRenbevanBarcodeGetter, IRenbevanAltUomGetter {
    @SerializedName("Barcode")
    private String barcode;

    /**
     * A number missing from the JSON stays 0.0; it is never null.
     */
    @SerializedName("Quantity")
    private double quantity;

    /**
     * Read from the QtyTrOrd key and kept separate from Quantity.
     */
    @SerializedName("QtyTrOrd")
    private double quantityOrdered;

    @SerializedName("UoM")
    private String uom;

    /**
     * Accepts the same three keys as RenbevanProduct, with the same last-key-wins rule.
     */
    @SerializedName(value = "altUoms", alternate = {"AltUoM", "AltUoMs"})
    private List<RenbevanUom> altUoms;

    @Override
    public String getBarcode() {
        return barcode;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getQuantityOrdered() {
        return quantityOrdered;
    }

    public String getUom() {
        return uom;
    }

    @Override
    public String getDefaultUom() {
        return uom;
    }

    @Override
    public List<RenbevanUom> getAltUoms() {
        return altUoms;
    }
}
