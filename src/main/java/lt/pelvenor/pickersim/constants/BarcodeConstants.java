/*
 * Holds a single barcode string constant, used verbatim as written.
 */
package lt.pelvenor.pickersim.constants;

public class BarcodeConstants {

    public final static String WHL_BARCODE = "WHLLOTB$";
}
