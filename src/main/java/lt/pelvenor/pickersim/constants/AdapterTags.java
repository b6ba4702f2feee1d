/*
 * String tags grouped by comment into purchase-document selections and dialog types; each value is
 * its constant name in lower case.
 */
package lt.pelvenor.pickersim.constants;

public class AdapterTags {
    public static final String PURCHASE_DOCUMENT_ORDER_SELECTION = "purchase_document_order_selection";
    public static final String PURCHASE_DOCUMENT_WHS_SELECTION = "purchase_document_whs_selection";

    //Dialog
    public static final String SELECTION_DIALOG  = "selection_dialog";
    //Scan selection
    public static final String SCAN_SELECTION_DIALOG  = "scan_selection_dialog";
}
