/*
 * Callback reporting a confirmed flag together with the WarehousePlace it concerns.
 */
package lt.pelvenor.pickersim.interfaces;

import lt.pelvenor.pickersim.models.WarehousePlace;

public interface WhpConfirmationListener {
    void whpStatusChanged(boolean isConfirmed, WarehousePlace warehousePlace);
}
