/*
 * Gson model of a product. It adds a barcode, a default unit of measure and a list of alternate
 * units to the base object's fields, and exposes them through the barcode and alternate-unit
 * interfaces.
 */
package lt.renbevan.dagoscorelib.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lt.renbevan.dagoscorelib.interfaces.IRenbevanAltUomGetter;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanBarcodeGetter;
import lt.renbevan.dagoscorelib.models.base.RenbevanBaseObject;

public class RenbevanProduct extends RenbevanBaseObject implements IRenbevanBarcodeGetter, IRenbevanAltUomGetter  {
    @SerializedName("Barcode")
    private String barcode;

    @SerializedName("UoM")
    private String uom;

    /**
     * Any of the three JSON keys fills this list. If none is present, the list stays null.
     */
    @SerializedName(value = "altUoms", alternate = {"AltUoM", "AltUoMs"})
    private List<RenbevanUom> altUoms;

    @Override
    public String getBarcode() {
        return barcode;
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
