/*
 * Contract supplying one WhlProductLot from its implementer.
 */
package lt.pelvenor.pickersim.interfaces;

import lt.pelvenor.pickersim.models.WhlProductLot;

public interface GetterLotData {
    WhlProductLot getLotData();
}
