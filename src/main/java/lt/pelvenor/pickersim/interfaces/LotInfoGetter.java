/*
 * Contract supplying one StockLot from its implementer.
 */
package lt.pelvenor.pickersim.interfaces;

import lt.pelvenor.pickersim.models.StockLot;

public interface LotInfoGetter {
	StockLot getLotInfo();
}
