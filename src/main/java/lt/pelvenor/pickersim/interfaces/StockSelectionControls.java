/*
 * Contract giving ViewData either for the current stock selection or for a stock passed in
 * explicitly.
 */
package lt.pelvenor.pickersim.interfaces;

import lt.pelvenor.pickersim.models.StockProduct;
import lt.pelvenor.pickersim.models.system.ViewData;

public interface StockSelectionControls {
	ViewData.StockObject getSelectedStockViewData();
	ViewData.StockObject getSelectionStockViewData(StockProduct selectedStock);
}
