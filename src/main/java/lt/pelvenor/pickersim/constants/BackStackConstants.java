/*
 * String names grouped by comments into the main task menu, the warehouse menu and admission to
 * warehouse, followed by ungrouped entries. All nineteen values are distinct within the class.
 * Several of them, such as the task list names, equal values in BundleConstants.
 */
package lt.pelvenor.pickersim.constants;

public class BackStackConstants {
    // Main task menu
    public static final String PRODUCTION_TASK_LIST = "production_task_list";
    public static final String DELIVERY_TASK_LIST = "delivery_task_list";
    public static final String MED_CONTROL = "med_control";

    // Warehouse menu
    public static final String WAREHOUSE = "warehouse";
    public static final String INVENTORY_TASKS = "inventory_tasks";
    public static final String INVENTORY_TABS = "inventory_tabs";
    public static final String INVENTORY_WHPS = "inventory_whps";

    //Admission to warehouse
    public static final String PURCHASE_DOCUMENTS = "purchase_documents";
    public static final String ATW = "admission_to_warehouse";
    public static final String PURCHASE_TASK_LIST = "purchase_task_list";
    public static final String PRODUCT_TRANSFER = "product_transfer";

    /**
     * MAIN_MENU and ATW hold values that differ from their constant names, so search by the
     * string, not the name, when tracing them.
     */
    public static final String MAIN_MENU = "cat_list";

    public static final String TASK_LIST = "task_list";
    public static final String SALE_PICK_TASK_LIST = "sale_pick_task_list";

    public static final String SALE_COLLECT_TASK_LIST = "sale_collect_task_list";
    public static final String ASSEMBLY_COLLECT_TASK_LIST = "assembly_collect_task_list";

    public static final String SALE_PICK_ADMINISTRATION = "sale_pick_administration";

    public static final String REARRANGE_TASK_LIST = "rearrange_task_list";

    public static final String SETTINGS = "settings";
}
