/*
 * Picks the getViewData variant; Task adds its term only for ForInfo.
 */
package lt.pelvenor.pickersim.types;

public enum ViewDataType {
    ForList, ForInfo, ForWhlLot, ForBatch, ForMineFragment, ForAdministration, ForSimpleInfo, ForStockActivity, ForAssemblyCollectForLots, ForProductTransferForLots
}
