/*
 * Fixed set of category values from Tasks through PurchaseDocument, with no fields or behavior.
 */
package lt.pelvenor.pickersim.types;

public enum CategoryTypes {
    Tasks, PurchaseTasks, RearrangeTasks, Warehouse, SalePickTasks,
    SalePickTaskAdministration, StockRemainders, StockTakingTasks,
    ProductionTasks, SaleCollectTasks, AdmissionToWarehouse, DeliveryTasks,
    InventoryTasks, AssemblyCollectTasks, ProductTransfer, PurchaseDocument;

}
