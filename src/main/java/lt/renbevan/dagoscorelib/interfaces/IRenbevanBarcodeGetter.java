package lt.renbevan.dagoscorelib.interfaces;

/**
 * In RenbevanProduct and RenbevanStock this is null when the JSON has no Barcode.
 */
public interface IRenbevanBarcodeGetter {
    String getBarcode();
}
