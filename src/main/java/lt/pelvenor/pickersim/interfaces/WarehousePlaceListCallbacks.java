/*
 * Click callback passing the clicked WarehousePlace to its implementer.
 */
package lt.pelvenor.pickersim.interfaces;

import lt.pelvenor.pickersim.models.WarehousePlace;

public interface WarehousePlaceListCallbacks {
	void onWhpItemClick(WarehousePlace place);
}
