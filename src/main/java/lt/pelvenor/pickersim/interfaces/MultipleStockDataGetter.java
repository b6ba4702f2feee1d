/*
 * Contract supplying a list of ViewData stock objects from its implementer.
 */
package lt.pelvenor.pickersim.interfaces;

import java.util.List;

import lt.pelvenor.pickersim.models.system.ViewData;

public interface MultipleStockDataGetter {
	List<ViewData.StockObject> getMultipleStocks();
}
