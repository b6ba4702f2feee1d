/*
 * Callback contract that passes one barcode string to its implementer.
 */
package lt.pelvenor.pickersim.interfaces;

public interface BarcodeListener {
    void onReceiveBarcode(String barcode);
}
