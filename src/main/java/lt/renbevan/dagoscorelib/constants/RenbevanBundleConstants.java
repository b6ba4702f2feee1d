/*
 * Gathers string key constants in one place, so code that stores a value and code that reads it
 * back can name the same key.
 */
package lt.renbevan.dagoscorelib.constants;

public class RenbevanBundleConstants {

    public static final String MVS_MENU_ITEMS = "mvs_menu_items";
    public static final String BACKGROUND_COLOR = "background_color";
    public static final String PRODUCT_BARCODE = "product_barcode";
    public static final String PRODUCT_TRANSFER_ORDER = "product_transfer_order";

    public static final String PRODUCT_ID = "product_id";
    public static final String DOCUMENT_ID = "document_id";

    public static final String PREFERENCE_TYPE_KEYS = "preference_type_keys";
}
