/*
 * Holds the request paths of the remote web service as String constants, one per operation, each
 * made of a .svc service name and a snake_case operation name. Apart from GET_LICENSE, every value
 * begins with a slash and carries no scheme or host. The class has no methods and no state. Its
 * fields are public static final String literals, which the Java compiler copies into every class
 * that reads them, so a changed value takes effect there only once those classes are recompiled
 * too.
 */
package lt.pelvenor.pickersim.constants;

public class WSCallbackURLs {
    /**
     * The first five paths go to the two Core services: dgsAuth.svc for sign-in, and dgsFiles.svc
     * for file content and printing-service printers.
     */
    public static final String AUTH = "/Core/dgsAuth.svc/auth";
    /**
     * GET_IMAGE, ADD_FILE and UPDATE_IMAGE all address *_image_content or *_file_content
     * operations, and UPDATE_IMAGE points at update_file_content, so pick a constant by its path
     * rather than its name.
     */
    public static final String GET_IMAGE = "/Core/dgsFiles.svc/get_image_content";
    public static final String GET_PRINTERS = "/Core/dgsFiles.svc/get_printing_service_printers";
    public static final String ADD_FILE = "/Core/dgsFiles.svc/add_file_content";
    public static final String UPDATE_IMAGE="/Core/dgsFiles.svc/update_file_content";

    /**
     * PRINT and PRINT_LABELS below hold the identical string print_task_order_item_labels; they
     * are separate constants, so editing one leaves the other on the old path.
     */
    public static final String PRINT = "/Modules/dgsWarehouseLogistics.svc/print_task_order_item_labels";

    /**
     * SET_LABELS, USE_LABELS and the two print constants act on task order item labels in
     * dgsWarehouseLogistics.svc, the service that most paths in this class belong to.
     */
    public static final String SET_LABELS = "/Modules/dgsWarehouseLogistics.svc/set_task_order_item_labels";
    public static final String USE_LABELS = "/Modules/dgsWarehouseLogistics.svc/use_task_order_item_labels";
    public static final String PRINT_LABELS = "/Modules/dgsWarehouseLogistics.svc/print_task_order_item_labels";
    /**
     * GET_WHL_STOCK_IN_WHP and GET_PRODUCT_STOCK_IN_WHP name different operations,
     * whl_stock_in_whp_full and whl_get_product_stock_in_whp, so neither path can be derived from
     * the other.
     */
    public static final String GET_WHL_STOCK_IN_WHP = "/Modules/dgsWarehouseLogistics.svc/whl_stock_in_whp_full";

    /**
     * Filters come in GET/SET pairs per task kind: this pair for sale collect tasks, and
     * GET_SALE_PICK_TASK_FILTERS with SET_SALE_PICK_TASK_FILTERS further down for sale pick tasks.
     */
    public static final String GET_SALE_COLLECT_TASK_FILTERS = "/Modules/dgsWarehouseLogistics.svc/get_sale_collect_task_filters";
    public static final String SET_SALE_COLLECT_TASK_FILTERS = "/Modules/dgsWarehouseLogistics.svc/set_sale_collect_task_filters";
    public static final String GET_PRODUCT_STOCK_IN_WHP = "/Modules/dgsWarehouseLogistics.svc/whl_get_product_stock_in_whp";

    public static final String FIND_PRODUCT = "/Modules/dgsProducts.svc/find_product";
    public static final String GET_PRODUCTS = "/Modules/dgsProducts.svc/get_products";
    public static final String GET_PRODUCT_LIST = "/Modules/dgsProducts.svc/get_product_list";
    /**
     * Several task kinds share the init_…, get_…_info and commit_… naming: sale collect here, then
     * inventory, sale pick, purchase, rearrange, production, assembly collect and delivery, each
     * with its own three paths.
     */
    public static final String INIT_SALE_COLLECT_TASK = "/Modules/dgsWarehouseLogistics.svc/init_sale_collect_task";
    public static final String GET_SALE_COLLECT_TASK_INFO = "/Modules/dgsWarehouseLogistics.svc/get_sale_collect_task_info";
    public static final String COMMIT_SALE_COLLECT_TASK = "/Modules/dgsWarehouseLogistics.svc/commit_sale_collect_task";
    /**
     * Progress paths start with whl_register_ followed by the task kind and product_progress, as
     * whl_register_sale_collect_task_product_progress shows for a non-batch call.
     */
    public static final String REGISTER_SALE_COLLECT_TASK_PRODUCT_PROGRESS = "/Modules/dgsWarehouseLogistics.svc/whl_register_sale_collect_task_product_progress";
    /**
     * Despite its name, this constant's path registers sale pick task progress in batch, not sale
     * collect task progress.
     */
    public static final String REGISTER_SALE_COLLECT_TASK_PRODUCT_PROGRESS_IN_BATCH = "/Modules/dgsWarehouseLogistics.svc/whl_register_sale_pick_task_product_progress_in_batch";

    /**
     * Rearrange progress has a full-progress batch path, a quick batch path and a quick non-batch
     * path (REGISTER_QUICK_REARRANGE below), each a separate operation.
     */
    public static final String WHL_REGISTER_PRODUCT_REARRANGE_FULL_PROGRESS_IN_BATCH = "/Modules/dgsWarehouseLogistics.svc/whl_register_product_rearrange_full_progress_in_batch";
    public static final String REGISTER_QUICK_PRODUCT_REARRANGE_BATCH = "/Modules/dgsWarehouseLogistics.svc/whl_register_quick_product_rearrange_batch";
    public static final String SET_LOT_INFO = "/Modules/dgsWarehouseLogistics.svc/set_whl_lot_info";
    public static final String SET_WHP_PARENT = "/Modules/dgsWarehouseLogistics.svc/whl_set_whp_parent";
    public static final String FIND_PRODUCT_ADV = "/Modules/dgsProducts.svc/find_product_adv";
    public static final String FIND_WHP = "/Modules/dgsWarehouseLogistics.svc/find_whp";
    public static final String REGISTER_QUICK_REARRANGE = "/Modules/dgsWarehouseLogistics.svc/whl_register_quick_product_rearrange";

    /**
     * Inventory counting has its own dgsInventory.svc; GET_INVENTORY_TASK_INFO maps to
     * get_inventory_info, without the word task in the path.
     */
    public static final String INIT_INVENTORY = "/Modules/dgsInventory.svc/init_inventory";
    public static final String GET_INVENTORY_ITEMS = "/Modules/dgsInventory.svc/get_inventory_items";
    public static final String GET_INVENTORY_TASK_INFO = "/Modules/dgsInventory.svc/get_inventory_info";
    public static final String REGISTER_INVENTORY_ITEM_QUANTITY = "/Modules/dgsInventory.svc/register_inventory_item_quantity";
    public static final String COMMIT_INVENTORY = "/Modules/dgsInventory.svc/commit_inventory";

    /**
     * GET_PERSON, GET_LANGUAGES and GET_KNK are the only paths on dgsCommon.svc.
     */
    public static final String GET_PERSON = "/Modules/dgsCommon.svc/get_person";

    public static final String INIT_SALE_PICK_TASK = "/Modules/dgsWarehouseLogistics.svc/init_sale_pick_task";
    /**
     * SET_SALE_PICK_TASK_STATUS is specific to sale pick tasks; the generic set_task_status path
     * is held by SET_TASK_OP_STATUS.
     */
    public static final String SET_SALE_PICK_TASK_STATUS = "/Modules/dgsWarehouseLogistics.svc/set_sale_pick_task_status";
    public static final String COMMIT_SALE_PICK_TASK = "/Modules/dgsWarehouseLogistics.svc/commit_sale_pick_task";

    // Absolute URL of the licence service; all other paths are relative to the configured server
    public static final String GET_LICENSE = "http://apps.vendor.example/WS/AppsApiServiceRF/appsApiServiceRF.svc/get_license";
    public static final String GET_USER_CONFIG = "/Core/dgsAuth.svc/get_user_config";
    public static final String GET_LANGUAGES = "/Modules/dgsCommon.svc/get_languages";
    public static final String GET_KNK = "/Modules/dgsCommon.svc/get_knk";
    public static final String SET_DEFAULT_WHP = "/Modules/dgsProducts.svc/set_product_default_whp";
    public static final String SET_BARCODE = "/Modules/dgsProducts.svc/set_product_alt_barcode";

    public static final String GET_PURCHASE_TASK_INFO = "/Modules/dgsWarehouseLogistics.svc/get_purchase_task_info";
    public static final String INIT_PURCHASE_TASK = "/Modules/dgsWarehouseLogistics.svc/init_purchase_task";
    public static final String COMMIT_PURCHASE_TASK = "/Modules/dgsWarehouseLogistics.svc/commit_purchase_task";

    /**
     * GET_DOCUMENT_PRINTERS, GET_DOCUMENT_TEMPLATES and PRINT_DOCUMENT are the only paths on
     * dgsOperations.svc, while GET_PRINTERS reads printing-service printers from Core
     * dgsFiles.svc; the templates operation is spelled get_document_tpls.
     */
    public static final String GET_ACTIVE_TASKS = "/Modules/dgsWarehouseLogistics.svc/get_active_tasks";
    public static final String GET_DOCUMENT_PRINTERS = "/Modules/dgsOperations.svc/get_document_printers";
    public static final String GET_DOCUMENT_TEMPLATES = "/Modules/dgsOperations.svc/get_document_tpls";
    public static final String PRINT_DOCUMENT = "/Modules/dgsOperations.svc/print_document";

    public static final String SET_TASK_EVENT_RESULT = "/Modules/dgsWarehouseLogistics.svc/set_task_event_result";
    public static final String GET_TASK_INFO = "/Modules/dgsWarehouseLogistics.svc/get_task_info";

    public static final String INIT_REARRANGE_TASK = "/Modules/dgsWarehouseLogistics.svc/init_rearrange_task";
    public static final String GET_REARRANGE_TASK_INFO = "/Modules/dgsWarehouseLogistics.svc/get_rearrange_task_info";
    public static final String COMMIT_REARRANGE_TASK = "/Modules/dgsWarehouseLogistics.svc/commit_rearrange_task";

    public static final String INIT_PRODUCTION_TASK = "/Modules/dgsWarehouseLogistics.svc/init_production_task";
    public static final String GET_PRODUCTION_TASK_INFO = "/Modules/dgsWarehouseLogistics.svc/get_production_task_info";
    public static final String COMMIT_PRODUCTION_TASK = "/Modules/dgsWarehouseLogistics.svc/commit_production_task";

    public static final String GET_PRODUCT_TRANSFER_INFO = "/Modules/dgsWarehouseLogistics.svc/get_product_transfer_info";
    public static final String PRODUCT_TRANSFER_COMMIT = "/Modules/dgsWarehouseLogistics.svc/commit_product_transfer";

    public static final String WHL_MODIFY_SALE_COLLECT_TASK_ITEM_INFO = "/Modules/dgsWarehouseLogistics.svc/whl_modify_sale_collect_task_item_info";

    /**
     * SET_TASK_EVENT_STATUS_BY_BARCODE, FINISH_TASK_EVENT and SET_TASK_EVENT_RESULT above are the
     * three task event paths.
     */
    public static final String SET_TASK_EVENT_STATUS_BY_BARCODE = "/Modules/dgsWarehouseLogistics.svc/set_task_event_status_by_barcode";
    public static final String GET_SALE_PICK_TASK_FILTERS = "/Modules/dgsWarehouseLogistics.svc/get_sale_pick_task_filters";
    public static final String SET_SALE_PICK_TASK_FILTERS = "/Modules/dgsWarehouseLogistics.svc/set_sale_pick_task_filters";
    public static final String GET_SALE_PICK_TASK_INFO = "/Modules/dgsWarehouseLogistics.svc/get_sale_pick_task_info";
    public static final String FINISH_TASK_EVENT = "/Modules/dgsWarehouseLogistics.svc/finish_task_event";
    /**
     * SET_TASK_ITEM_STATUS points at set_whl_task_item_status_info and SET_TASK_OP_STATUS at
     * set_task_status, so these constant names do not mirror the operation names.
     */
    public static final String SET_TASK_ITEM_STATUS = "/Modules/dgsWarehouseLogistics.svc/set_whl_task_item_status_info";
    public static final String SET_TASK_OP_STATUS = "/Modules/dgsWarehouseLogistics.svc/set_task_status";
    /**
     * REGISTER_PT_PROGRESS is the non-batch purchase task progress path;
     * REGISTER_PURCHASE_TASK_PROGRESS_BATCH further down is its batch form.
     */
    public static final String REGISTER_PT_PROGRESS = "/Modules/dgsWarehouseLogistics.svc/whl_register_purchase_task_product_progress";
    public static final String REGISTER_ASSEMBLY_PROGRESS = "/Modules/dgsWarehouseLogistics.svc/whl_register_assembly_collect_task_product_progress";
    public static final String COMMIT_ASSEMBLY_TASK = "/Modules/dgsWarehouseLogistics.svc/commit_assembly_collect_task";
    public static final String GET_ASSEMBLY_TASK_INFO = "/Modules/dgsWarehouseLogistics.svc/get_assembly_collect_task_info";
    /**
     * Besides the init, info and commit trio and REGISTER_ASSEMBLY_PROGRESS, assembly collect
     * tasks have register, modify and return-from-assembly paths.
     */
    public static final String REGISTER_ASSEMBLY_COLLECT_TASK = "/Modules/dgsWarehouseLogistics.svc/whl_register_assembly_collect_task";
    public static final String MODIFY_ASSEMBLY_COLLECT_TASK = "/Modules/dgsWarehouseLogistics.svc/whl_modify_assembly_collect_task";
    public static final String REGISTER_ASSEMBLY_COLLECT_PRODUCT_RETURN_FROM_ASSEMBLY = "/Modules/dgsWarehouseLogistics.svc/whl_register_assembly_collect_task_product_return_from_assembly";
    public static final String INIT_ASSEMBLY_COLLECT_TASK = "/Modules/dgsWarehouseLogistics.svc/init_assembly_collect_task";
    /**
     * Purchase documents are read through get_purchase_document_orders, _order_items, _info and
     * _whs, apart from the purchase task paths.
     */
    public static final String GET_PURCHASE_DOCUMENT_ORDERS = "/Modules/dgsWarehouseLogistics.svc/get_purchase_document_orders";
    public static final String GET_PURCHASE_DOCUMENT_ORDER_ITEMS = "/Modules/dgsWarehouseLogistics.svc/get_purchase_document_order_items";
    public static final String GET_PURCHASE_DOCUMENT_INFO = "/Modules/dgsWarehouseLogistics.svc/get_purchase_document_info";
    public static final String REGISTER_PRODUCTION_PROGRESS = "/Modules/dgsWarehouseLogistics.svc/whl_register_production_task_material_with_product_progress";
    /**
     * Progress splits into in and out directions, some with a full variant: sale pick has in, out
     * and full out; product transfer has all four; rearrange has in, out and full out.
     */
    public static final String REGISTER_SPT_PROGRESS_IN = "/Modules/dgsWarehouseLogistics.svc/whl_register_sale_pick_task_product_progress_in";
    public static final String REGISTER_SPT_FULL_PROGRESS_OUT = "/Modules/dgsWarehouseLogistics.svc/whl_register_sale_pick_task_product_full_progress_out";
    public static final String REGISTER_SPT_PROGRESS_OUT = "/Modules/dgsWarehouseLogistics.svc/whl_register_sale_pick_task_product_progress_out";
    public static final String REGISTER_PACKAGE_LIST = "/Modules/dgsWarehouseLogistics.svc/whl_register_whl_task_packing_list";
    public static final String GET_SALE_COLLECT_TASK_WHPS = "/Modules/dgsWarehouseLogistics.svc/get_sale_collect_task_whps";
    /**
     * GET_ADMISSION_TO_WAREHOUSE_INFO and REGISTER_ADMISSION_TO_WAREHOUSE are the only paths on
     * dgsProduction.svc, apart from the production task paths on dgsWarehouseLogistics.svc.
     */
    public static final String GET_ADMISSION_TO_WAREHOUSE_INFO = "/Modules/dgsProduction.svc/get_admission_to_warehouse_info";
    public static final String REGISTER_ADMISSION_TO_WAREHOUSE = "/Modules/dgsProduction.svc/register_admission_to_warehouse";

    public static final String GET_PURCHASE_DOCUMENT_WHS = "/Modules/dgsWarehouseLogistics.svc/get_purchase_document_whs";
    public static final String REGISTER_PURCHASE_TASK_PROGRESS_BATCH="/Modules/dgsWarehouseLogistics.svc/whl_register_purchase_task_product_progress_batch";
    /**
     * Register, modify and remove each come as a document-level and an item-level pair, while
     * COMMIT_PURCHASE_DOCUMENT has no item-level counterpart.
     */
    public static final String REGISTER_PURCHASE_DOCUMENT="/Modules/dgsWarehouseLogistics.svc/register_purchase_document";
    public static final String REGISTER_PURCHASE_DOCUMENT_ITEM="/Modules/dgsWarehouseLogistics.svc/register_purchase_document_item";
    public static final String MODIFY_PURCHASE_DOCUMENT="/Modules/dgsWarehouseLogistics.svc/modify_purchase_document";
    public static final String MODIFY_PURCHASE_DOCUMENT_ITEM="/Modules/dgsWarehouseLogistics.svc/modify_purchase_document_item";
    public static final String REMOVE_PURCHASE_DOCUMENT="/Modules/dgsWarehouseLogistics.svc/remove_purchase_document";
    public static final String REMOVE_PURCHASE_DOCUMENT_ITEM="/Modules/dgsWarehouseLogistics.svc/remove_purchase_document_item";
    public static final String COMMIT_PURCHASE_DOCUMENT="/Modules/dgsWarehouseLogistics.svc/commit_purchase_document";

    public static final String PRODUCT_TRANSFER_PROGRESS_IN="/Modules/dgsWarehouseLogistics.svc/whl_register_product_transfer_product_progress_in";
    public static final String PRODUCT_TRANSFER_PROGRESS_OUT="/Modules/dgsWarehouseLogistics.svc/whl_register_product_transfer_product_progress_out";
    public static final String PRODUCT_TRANSFER_PROGRESS_IN_FULL="/Modules/dgsWarehouseLogistics.svc/whl_register_product_transfer_product_full_progress_in";
    public static final String PRODUCT_TRANSFER_PROGRESS_OUT_FULL="/Modules/dgsWarehouseLogistics.svc/whl_register_product_transfer_product_full_progress_out";
    public static final String REGISTER_RT_PROGRESS_IN="/Modules/dgsWarehouseLogistics.svc/whl_register_rearrange_task_product_progress_in";
    public static final String REGISTER_RT_PROGRESS_OUT="/Modules/dgsWarehouseLogistics.svc/whl_register_rearrange_task_product_progress_out";
    public static final String REGISTER_RT_PROGRESS_OUT_FULL="/Modules/dgsWarehouseLogistics.svc/whl_register_rearrange_task_product_full_progress_out";

    /**
     * The stocktaking paths are whl_stocktaking_register_quick and commit_whl_stocktaking_quick,
     * whose word order differs from the constant names, so copy paths from here rather than
     * rebuilding them.
     */
    public static final String REGISTER_QUICK_STOCKTAKING = "/Modules/dgsWarehouseLogistics.svc/whl_stocktaking_register_quick";
    public static final String COMMIT_QUICK_STOCKTAKING="/Modules/dgsWarehouseLogistics.svc/commit_whl_stocktaking_quick";
    public static final String REGISTER_DOCUMENT_ADDITIONAL_ITEM = "/Modules/dgsWarehouseLogistics.svc/register_document_additional_item";

    public static final String INIT_DELIVERY_TASK = "/Modules/dgsWarehouseLogistics.svc/init_delivery_task";
    public static final String GET_DELIVERY_TASK_INFO = "/Modules/dgsWarehouseLogistics.svc/get_delivery_task_info";
    public static final String COMMIT_DELIVERY_TASK = "/Modules/dgsWarehouseLogistics.svc/commit_delivery_task";

    /**
     * Delivery package paths set a product type, read package info and register a package against
     * a delivery document.
     */
    public static final String SET_DELIVERY_PACKAGE_PRODUCT_TYPE = "/Modules/dgsWarehouseLogistics.svc/set_delivery_package_product_type";
    public static final String GET_DELIVERY_PACKAGE_INFO = "/Modules/dgsWarehouseLogistics.svc/get_delivery_package_info";
    public static final String WHL_REGISTER_DELIVERY_DOCUMENT_PACKAGE = "/Modules/dgsWarehouseLogistics.svc/whl_register_delivery_document_package";
    public static final String GET_WHPS = "/Modules/dgsWarehouseLogistics.svc/get_whps";

    /**
     * Buffer quantities have a purchase-item commit path and a general modify path on the same
     * service.
     */
    public static final String WHL_COMMIT_PURCHASE_ITEM_BUFFER_QUANTITIES = "/Modules/dgsWarehouseLogistics.svc/whl_commit_purchase_item_buffer_quantities";
    public static final String MODIFY_WHL_ITEM_BUFFER_QUANTITIES = "/Modules/dgsWarehouseLogistics.svc/modify_whl_item_buffer_quantities";
    /**
     * GET_USER_PROFILE, AUTH and GET_USER_CONFIG are the three dgsAuth.svc paths.
     */
    public static final String GET_USER_PROFILE = "/Core/dgsAuth.svc/get_user_profile";
}
