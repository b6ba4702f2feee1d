/*
 * Callback passing one chosen WarehousePlace to its implementer.
 */
package lt.pelvenor.pickersim.interfaces;

import lt.pelvenor.pickersim.models.WarehousePlace;

public interface WhpSelectionListener {
    void onWhpSelected(WarehousePlace place);
}
