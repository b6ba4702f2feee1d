/*
 * Only a holder for nested enums, each a small fixed set of item groupings for one kind of task.
 */
package lt.pelvenor.pickersim.types;

public class ItemListTypes {

    public enum PurchaseTaskItemTypes {
        Check, Good, Bad
    }

    public enum ItemTaskItemTypes {
        Todo, Mine, Done
    }

    public enum ProductionTaskItemTypes {
        Materials, Products
    }

    public enum AssemblyTaskPartTypes {
        Surplus, Remaining
    }

    public enum SaleCollectTaskItemTypes {
        Info, Collect, Return, Collected
    }
}
