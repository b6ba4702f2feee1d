/*
 * Holds a shared table of fixed key strings, plus two int codes, that other code reads instead of
 * repeating literals. Every field is public static final and set from a literal, so each is a
 * compile-time constant that javac copies into every class reading it; after a value changes,
 * those classes must be recompiled or they keep the old text. Many fields carry the same text
 * under different names, such as "Id", "Name", "Order" and "StatusId". Equal literals are
 * interned, so such fields are equal by both equals and ==. There are no methods and nothing is
 * reassigned, so no call order or setup applies.
 */
package lt.pelvenor.pickersim.constants;

/**
 * The heading comments below only group fields for reading and do not scope them, so any field may
 * be used from anywhere.
 */
public class WSJSONConstants {
    //Common node constants
    public static final String NAME = "Name";
    /**
     * Same text as FORM_ITEMS_ID, EVENTS_ID, TASKS_ID, STOCK_ID, PACKAGE_ID and many other *_ID
     * fields below, so any of them builds or looks up the identical key; changing this literal
     * alone leaves those others on "Id".
     */
    public static final String ID = "Id";

    //Common status entity JSON constants
    public static final String STATUS_ID = "StatusId";
    public static final String TASK_STATUS = "Status";
    /**
     * Equal to NOTE, EVENTS_NOTE, TASKS_NOTE and the other *_NOTE fields holding "Note";
     * ITEM_NOTE, DELIVERY_NOTE and COLLECTION_NOTE only end in "Note" and are separate keys.
     */
    public static final String TASK_NOTE = "Note";

    //Profile activity
    public static final String PROFILE_AVATAR = "AvatarBase64";
    public static final String PROFILE_NAME = "Name";
    /**
     * Same text as SURNAME near the end of the class.
     */
    public static final String PROFILE_SURNAME = "Surname";

    public static final String USER_ID = "UserId";
    public static final String LANGUAGE_ID = "LanguageId";
    public static final String VERSION = "Version";

    /**
     * Same text as ITEMS, PRINTER_ITEMS and SALE_COLLECT_TASK_ITEMS; ITEM_ID ("ItemId") and
     * ITEMS_ID ("Id") are unrelated strings despite their names.
     */
    public static final String FORM_ITEMS = "Items";
    public static final String FORM_ITEMS_ID = "Id";
    public static final String FORM_ITEMS_NAME = "Name";

    public static final String LABEL_NAME = "LabelName";

    public static final String POSITION = "Position";

    public static final String ELEMENT = "Element";

    public static final String KNK = "KNK";

    /**
     * Differs from KNK_INFO and KNK_KNK_INFO ("KNKInfo") only by the inserted "Qty", so it is a
     * separate key; the capital prefix must match exactly, since "KnkQtyInfo" would be a different
     * string.
     */
    public static final String KNK_QTY_INFO = "KNKQtyInfo";

    /**
     * "Whs" is the leading part of WHS_ID ("WhsId") and WHS_STOCK ("WhsStock"), so
     * startsWith("Whs") matches all three while equals tells them apart.
     */
    public static final String WHS = "Whs";

    /**
     * Same text as WAREHOUSE_PLACE, and differs from WAREHOUSE_PLACE_IN_CAPS ("WHP") only in
     * letter case, so String.equals treats them as two keys and only equalsIgnoreCase would merge
     * them.
     */
    public static final String WHP = "Whp";

    public static final String WHP_CODE = "Code";

    /**
     * Same text as WHP_CODE, ITEMS_CODE, STOCK_CODE, GROUP_CODE, LANGUAGE_CODE and the other
     * *_CODE fields holding "Code"; CUSTOMER_CODE, CATALOG_CODE and CITY_CODE are longer, distinct
     * keys.
     */
    public static final String CODE = "Code";

    public static final String BARCODE = "Barcode";

    /**
     * "Qty" and QUANTITY ("Quantity") are different keys. MAIN_PRODUCT_QUANTITY also holds "Qty",
     * while every other field whose name ends in _QUANTITY holds "Quantity".
     */
    public static final String QTY = "Qty";

    /**
     * "AltUoM" has a capital M; it is ALT_UOMS ("AltUoMs") without the trailing s and differs from
     * UOM ("UoM") and UOM_ID ("UoMId"). Same text as SALE_COLLECT_TASK_ITEM_PRODUCT_ALT_UOM.
     */
    public static final String ALT_UOM = "AltUoM";

    public static final String CURRENT = "Current";

    public static final String DEFAULT = "Default";

    public static final String WHS_ID = "WhsId";

    public static final String FILTERS = "Filters";

    public static final String CFG = "Cfg";

    public static final String EXT = "Ext";

    public static final String MSG = "Msg";

    /**
     * Same text as WAREHOUSE_PLACES; it ends in a lower-case s, unlike WHPTTS ("WhpTTs"), which
     * has capital TT before the s.
     */
    public static final String WHPS = "Whps";

    /**
     * Same text as SALE_COLLECT_TASK_ITEM_WHS_STOCK and WAREHOUSE_PLACES_WHS_STOCK; WHP_STOCK
     * ("WhpStock") differs by a single letter and is a separate key.
     */
    public static final String WHS_STOCK = "WhsStock";

    public static final String WHP_NAME = "Name";

    //Dashboard activity
    public static final String ROUTE_NAME = "RouteName";
    public static final String LICENSE = "License";
    public static final String LICENSE_APP = "App";
    public static final String LICENSE_APP_NAME = "Name";
    public static final String LICENSE_APP_SETTINGS = "Settings";
    /**
     * LICENSE_APP_SETTINGS_ID and LICENSE_APP_SETTINGS_VALUE hold the generic "Id" and "Value",
     * the same text as ID and VALUE.
     */
    public static final String LICENSE_APP_SETTINGS_ID = "Id";
    public static final String LICENSE_APP_SETTINGS_VALUE = "Value";
    /**
     * This and the next field are longer identifier strings rather than short field names. The
     * second is the first with "_demo" appended, so a startsWith or contains test against the
     * first also matches the second; only equals keeps them apart.
     */
    public static final String LICENSE_APP_SETTINGS_WS_URL_ID = "PickerSim-api_url";
    public static final String LICENSE_APP_SETTINGS_WS_URL_ID_DEMO = "PickerSim-api_url_demo";
    public static final String LICENSE_ISSUED = "Issued";
    public static final String LICENSE_ISSUED_TO = "IssuedTo";
    public static final String LICENSE_ISSUED_STATUS = "Status";
    /**
     * Lower-case "ok": String.equals matches only this exact spelling, so "OK" or "Ok" would not
     * compare equal to it.
     */
    public static final String LICENSE_ISSUED_STATUS_POSITIVE = "ok";
    /**
     * "Module" is the leading part of "Modules", so a prefix match on LICENSE_MODULE would also
     * accept LICENSE_MODULES.
     */
    public static final String LICENSE_MODULES = "Modules";
    public static final String LICENSE_MODULE = "Module";
    public static final String LICENSE_MODULE_ID = "Id";
    /**
     * Compared by exact text, the hyphen and the mixed case must all match for equals to succeed.
     */
    public static final String LICENSE_MODULE_ID_CORE = "PickerLDr-Core";
    public static final String LICENSE_MODULES_VALIDITY = "Validity";

    //Check box constants
    public static final String ACTIVE = "Active";
    /**
     * "IsOK" ends in two capitals, while QUANTITY_OK and ITEMS_QUANTITY_GOOD hold "Quantity_Ok";
     * the casing of each must be kept as written.
     */
    public static final String IS_OK = "IsOK";
    public static final String DOC_ACTION = "DocAction";
    public static final String PORTABLE = "Portable";

    //active users constants
    public static final String ACTIVE_USERS = "ActiveUsers";
    public static final String ACTIVE_USERS_NAME = "Name";
    /**
     * "StartTime", START_AT ("StartAt") and STARTED_AT ("StartedAt") are three distinct keys,
     * though their names look alike.
     */
    public static final String ACTIVE_USERS_START_TIME = "StartTime";

    public static final String PRODUCT = "Product";

    public static final String AUTO_QTY = "AutoQty";

    public static final String DOCUMENTS = "Documents";

    public static final String EVENTS = "Events";

    public static final String EVENTS_ID = "Id";
    public static final String EVENTS_CODE = "Code";
    public static final String EVENTS_NAME = "Name";
    public static final String EVENTS_STATUS_ID = "StatusId";
    public static final String EVENTS_NOTE = "Note";

    /**
     * The plural status-list keys follow no single pattern: "EventsStatuses" here, "TasksStatuses"
     * in TASK_STATUSES, "OrdersStatuses" in ORDER_STATUSES and "InfoStatuses" in INFO_STATUSES.
     */
    public static final String EVENTS_STATUSES = "EventsStatuses";
    public static final String EVENTS_STATUSES_ID = "Id";
    public static final String EVENTS_STATUSES_NAME = "Name";

    public static final String ENBL_EMVS = "EnblEMVS";

    /**
     * Same text as PRODUCTION_TASK_USRS, REARRANGE_TASK_USRS, SALE_PICK_USRS and
     * SALE_COLLECT_USRS; USR ("Usr") is its leading part and a separate key.
     */
    public static final String USRS = "Usrs";

    /**
     * Same text as TASK_STATUSES_BACKCOLOR and WHPTTS_BACK_COLOR; FORE_COLOR likewise matches
     * TASK_STATUSES_FORECOLOR and WHPTTS_FORE_COLOR.
     */
    public static final String BACK_COLOR = "BackColor";

    public static final String FORE_COLOR = "ForeColor";

    /**
     * PRODUCTION_DEPS ("ProductionDeps") is the tail of both this value and
     * DISABLED_PRODUCTION_DEPS, so an endsWith test would match all three.
     */
    public static final String ENABLED_PRODUCTION_DEPS = "EnabledProductionDeps";

    public static final String DISABLED_PRODUCTION_DEPS = "DisabledProductionDeps";

    public static final String DO_VERIFY = "DoVerify";

    /**
     * ENBL_SALEPICKTASKS ("EnblSalePickTasks") is the leading part of this value, so only equals
     * distinguishes the two flags; this value is "Enbl" followed by
     * SALE_PICK_TASKS_FOR_ADMINISTRATION.
     */
    public static final String ENBL_SALEPICKTASKSFORADMINISTRATION = "EnblSalePickTasksForAdministration";

    public static final String AVAILABLE_STATUSES = "AvailableStatuses";

    public static final String DOCUMENT = "Document";

    /**
     * "Parent_HId" differs from PARENT_ID ("ParentId") by both the underscore and the extra H, so
     * the two are separate keys.
     */
    public static final String PARENT_HID = "Parent_HId";

    public static final String REF_ID = "RefId";

    public static final String DOC_TYPE_ID = "DocTypeId";

    /**
     * Shares the "PersonId_" prefix with PERSON_ID_DRIVER and PERSON_ID_ASSEMBLER; only the text
     * after the underscore tells the three apart.
     */
    public static final String PERSON_ID_COMPLETER = "PersonId_Completer";

    public static final String CREATED = "Created";

    public static final String INFO = "Info";

    public static final String IMAGE_ID = "ImageId";

    /**
     * This field and the next are the only int fields in the class; all others are String. A
     * comparison on them can tell insert from delete only while 0 and 1 stay distinct.
     */
    public static final int REGISTER_TYPE_INSERT = 0;

    public static final int REGISTER_TYPE_DELETE = 1;

    public static final String CREATED_DOC_ID = "CreatedDocId";

    public static final String EXECUTOR_ID = "ExecutorId";

    public static final String EXECUTOR_NOTE = "ExecutorNote";

    public static final String DESCRIPTION = "Description";

    public static final String TYPE_ID = "TypeId";

    public static final String CARRIER = "Carrier";

    public static final String DRIVER = "Driver";

    public static final String PLANNED_EVENTS = "PlannedEvents";

    public static final String EVENTS_TYPES = "EventsTypes";

    public static final String EVENTS_RESULTS = "EventsResults";

    /**
     * "Id_Last" begins with "Id", so startsWith(ID) matches it as well as the plain "Id" key.
     */
    public static final String ID_LAST = "Id_Last";

    public static final String SPECIFICATION = "Specification";

    /**
     * Same text as TASK_INFO_TERM; TERM_COMPLETE ("Term_Complete"), EXECUTION_TERM and
     * COLLECTION_TERM are separate keys.
     */
    public static final String TERM = "Term";

    public static final String DOCUMENT_ID = "DocumentId";

    /**
     * TASK and TASK_INFO both hold "Task", just as TASKS and TASKS_INFO both hold "Tasks"; either
     * name yields the same key.
     */
    public static final String TASK = "Task";
    public static final String TASK_INFO = "Task";
    public static final String NOTE = "Note";
    public static final String INSERTED = "Inserted";
    public static final String DOC_ID = "DocId";
    /**
     * Capital M in "EMail": equals does not match "Email" or "email" against it.
     */
    public static final String EMAIL = "EMail";
    public static final String TEL1 = "Tel1";
    public static final String INFOS = "Infos";
    public static final String EVENTS_RESULTS_ID = "Id";
    public static final String EVENTS_RESULTS_NAME = "Name";
    public static final String EVENTS_TYPES_ID = "Id";
    public static final String EVENTS_TYPES_NAME = "Name";
    public static final String STARTED_AT = "StartedAt";
    public static final String SUCCESS_LEVEL = "SuccessLevel";
    public static final String START_AT = "StartAt";
    public static final String AVAILABLE_RESULTS = "AvailableResults";
    public static final String TERM_COMPLETE = "Term_Complete";
    /**
     * "PVMSF" is the leading part of DOCUMENT_TYPE_INVOICE, so a prefix test on this field accepts
     * both values; exact equals separates them.
     */
    public static final String DOCUMENT_TYPE_DOCUMENT = "PVMSF";
    public static final String DOCUMENT_TYPE_INVOICE = "PVMSF_APSK";
    public static final String DOCUMENT_TYPE_PIRK_ETIKET = "PIRK_ETIKET";

    //Ub documents fragment
    public static final String DOCUMENTS_IDS = "DocumentsIds";
    public static final String HIGH_SHELF = "HighShelf";

    //Ub event fragment
    public static final String INFO_STATUSES = "InfoStatuses";
    public static final String INFO_STATUS_ID = "InfoStatusId";
    /**
     * EVENTS_STARTED_AT equals STARTED_AT and EVENTS_FINISHED_AT equals FINISHED_AT; FINISHED
     * ("Finished") is the leading part of "FinishedAt" and a separate key.
     */
    public static final String EVENTS_STARTED_AT = "StartedAt";
    public static final String EVENTS_FINISHED_AT = "FinishedAt";
    public static final String FINISHED_AT = "FinishedAt";
    public static final String FINISHED = "Finished";

    //UbDocument activity
    public static final String NO = "No";
    /**
     * Three different keys name a default place: "DefWhp" here, "DefaultWhpId" in DEFAULT_WHP_ID
     * and SALE_COLLECT_TASK_ITEM_DEF_WHP, and "WhpId_Def" in WHP_ID_DEF.
     */
    public static final String DEF_WHP = "DefWhp";
    public static final String COMPLETED = "Completed";

    //UbTasks fragment
    public static final String STATUSES = "Statuses";
    public static final String TASKS = "Tasks";
    /**
     * Same text as TASK_INFO_CUSTOMER_ID, TASKS_CUSTOMER_ID, PURCHASE_TASKS_CUSTOMER_ID,
     * SALE_PICK_CUSTOMER_ID and SALE_COLLECT_CUSTOMER_ID.
     */
    public static final String CUSTOMER_ID = "CustomerId";

    //UbTasks activity
    public static final String TASKS_INFO = "Tasks";

    //UbTask activity
    public static final String TASK_INFO_ID = "Id";
    public static final String TASK_INFO_NAME = "Name";
    public static final String TASK_INFO_CODE = "Code";
    public static final String TASK_INFO_STATUS_ID = "StatusId";
    public static final String TASK_INFO_TERM = "Term";
    public static final String TASK_INFO_CUSTOMER_ID = "CustomerId";

    /**
     * BRANCHES ("Branches"), BRANCH ("Branch") and BRANCH_ID ("BranchId") share the "Branch"
     * prefix and are all distinct.
     */
    public static final String BRANCHES = "Branches";
    public static final String BRANCH_ID = "BranchId";

    //Complete Document
    public static final String CUSTOMER_CODE = "CustomerCode";
    public static final String EVENT_FILES = "EventFiles";
    public static final String FILENAME = "FileName";
    public static final String IS_MAIN = "IsMain";

    /**
     * PRINTER_ITEMS and ITEMS repeat FORM_ITEMS ("Items"), and both *_NAME fields here repeat
     * NAME.
     */
    public static final String PRINTERS = "Printers";
    public static final String PRINTER_ITEMS = "Items";
    public static final String ITEMS = "Items";
    public static final String PRINTERS_NAME = "Name";
    public static final String PRINTER_ITEMS_NAME = "Name";

    //Stock
    public static final String STOCK = "Stock";

    /**
     * The value has the singular "Filter", while FILTERS holds "Filters"; the key must be used
     * exactly as written.
     */
    public static final String IS_FILTERS_ON = "IsFilterOn";

    public static final String INVENTORY_TASKS = "InventoryTasks";

    /**
     * WAREHOUSE_ID ("WarehouseId") and WHS_ID ("WhsId") are different strings; WAREHOUSE_ID_SOURCE
     * and WAREHOUSE_ID_DEST extend this one with an underscore suffix.
     */
    public static final String WAREHOUSE_ID = "WarehouseId";


    public static final String PRODUCTION_TASKS = "ProductionTasks";
    /**
     * "Order" is shared by PRODUCTION_TASK, PURCHASE_TASK, REARRANGE_TASK, SALE_PICK_TASK,
     * SALE_COLLECT_TASK_INFO and ORDER, so each of them yields the same key.
     */
    public static final String PRODUCTION_TASK = "Order";

    /**
     * Same text as SALE_COLLECT_COLLECTION_NOTE and SALE_COLLECT_TASK_INFO_COLLECTION_NOTE; the
     * two *_TERM fields below likewise match their SALE_COLLECT_ counterparts.
     */
    public static final String COLLECTION_NOTE = "CollectionNote";
    public static final String EXECUTION_TERM = "ExecutionTerm";
    public static final String COLLECTION_TERM = "CollectionTerm";

    public static final String PRODUCTION_TASK_STATUS_ID = "StatusId";
    public static final String PRODUCTION_TASK_ID = "Id";
    public static final String PRODUCTION_TASK_NO = "No";
    public static final String PRODUCTION_TASK_NOTE = "Note";
    public static final String PRODUCTION_TASK_DATE = "Date";
    public static final String PRODUCTION_TASK_ITEM_COUNT = "ItemCount";

    public static final String WAREHOUSE_ID_SOURCE = "WarehouseId_Source";
    public static final String WAREHOUSE_ID_DEST = "WarehouseId_Dest";
    public static final String OUTER_ID = "OuterId";


    // Batch items analyze
    public static final String BATCH_ITEMS = "BatchItems";
    public static final String ALT_UOMS = "AltUoMs";


    // ProductionTask Activities
    public static final String ITEMS_ID = "Id";
    public static final String ITEMS_PRODUCT = "Product";
    public static final String ITEM_ID = "ItemId";
    public static final String ITEMS_CODE = "Code";
    public static final String ORIGIN_ID = "OriginId";
    public static final String ITEMS_NAME = "Name";
    /**
     * Same text as QUANTITY_LABELS_TODO; ITEMS_LABELS_LABELED likewise equals
     * QUANTITY_LABELS_LABELED.
     */
    public static final String ITEMS_LABELS_TODO = "Quantity_Labels_ToDo";
    public static final String ITEMS_LABELS_LABELED = "Quantity_Labels_Labeled";
    public static final String ITEMS_UOM = "UoM";
    /**
     * Despite the BAD and GOOD in their names, the values are "Quantity_Err" and "Quantity_Ok",
     * the same as QUANTITY_ERR and QUANTITY_OK.
     */
    public static final String ITEMS_QUANTITY_BAD = "Quantity_Err";
    public static final String ITEMS_BARCODE = "Barcode";
    public static final String ITEMS_SORT_NO = "SortNo";
    public static final String ITEMS_QUANTITY = "Quantity";
    public static final String ITEMS_QUANTITY_GOOD = "Quantity_Ok";
    public static final String ITEMS_QUANTITY_ON = "Quantity_On";
    /**
     * Same text as QUANTITY_ON_USERS and SALE_COLLECT_TASK_ITEM_QUANTITY_ON_USER; the value has no
     * trailing s, and QTY_ON_URS ("Qty_On_Urs") is a different key.
     */
    public static final String ITEMS_QUANTITY_ON_USER = "Quantity_On_User";
    public static final String ITEMS_QUANTITY_OUT = "Quantity_Out";
    public static final String ITEM_COUNT_MAT = "ItemCountMat";
    public static final String ADDITIONAL_ITEMS = "AdditionalItems";
    public static final String ADDRESS = "Address";
    /**
     * Each New_ field equals "New_" joined to another field: "New_" + LOT_NO gives "New_LotNo",
     * "New_" + VALID_TILL gives VALID_TILL_NEW, and "New_" + LANGUAGE_ID gives LANGUAGE_ID_NEW.
     * Changing a base key without its New_ partner ends that match.
     */
    public static final String LOT_NO_NEW = "New_LotNo";
    public static final String VALID_TILL_NEW = "New_ValiditTill";
    public static final String AVATAR_BASE64 = "AvatarBase64";
    public static final String ITEMS_MATERIALS = "ItemsMaterials";
    public static final String ITEMS_PRODUCTS = "ItemsProducts";
    public static final String LOT_NO = "LotNo";
    /**
     * Same text as PRODUCT_LOT_VALID_TILL and the tail of VALID_TILL_NEW; refer to these fields
     * rather than retyping the literal, so all three stay equal.
     */
    public static final String VALID_TILL = "ValiditTill";
    public static final String CITY = "City";
    public static final String CATALOG_CODE = "CatalogCode";
    /**
     * Held as a String so the leading zero survives: Integer.parseInt("011") gives 11, and turning
     * 11 back into text gives "11", which no longer equals this value.
     */
    public static final String LINK_TYPE_CODE = "011";
    public static final String PRODUCT_BARCODE = "Barcode";
    /**
     * Same text as ADMISSION_TO_WAREHOUSE_INFO_PRODUCT_CODE and GS_PRODUCT_CODE; PRODUCT_NAME
     * likewise equals ADMISSION_TO_WAREHOUSE_INFO_PRODUCT_NAME.
     */
    public static final String PRODUCT_CODE = "ProductCode";
    public static final String PRODUCT_NAME = "ProductName";
    public static final String QUANTITY = "Quantity";
    /**
     * Holds "Address", the same as ADDRESS; ADDRESS_NAME ("AddressName") and DELIVERY_ADDRESS are
     * separate keys.
     */
    public static final String OPERATION_ADRESS = "Address";
    public static final String PRODUCTS = "Products";
    /**
     * Same text as DOCUMENT_ID.
     */
    public static final String PRODUCT_DOC_ID = "DocumentId";
    /**
     * "PGroups" and PRODUCT_GROUP_ID ("PGrId") use different short forms, so neither can be
     * derived from the other.
     */
    public static final String PRODUCT_GROUPS = "PGroups";
    public static final String LOT_MOVEMENTS = "LotMovement";
    /**
     * STOCK_LOT holds "LotStock" while LOT_STOCK holds "StockLot": the word order of each value is
     * the reverse of its field name, so pick the field by the text that must appear.
     */
    public static final String STOCK_LOT = "LotStock";
    public static final String DEF_ID = "DefId";
    /**
     * Same text as DOCUMENTS; the OPERATION_* fields below hold the generic "Id", "Name" and "No".
     */
    public static final String OPERATIONS = "Documents";
    public static final String OPERATION_ID = "Id";
    public static final String OPERATION_NAME = "Name";
    public static final String OPERATION_NO = "No";
    public static final String SOURCE_WHP_ID = "SourceWhpId";
    /**
     * "QtyLeft" is a different key from QUANTITY_LEFT ("QuantityLeft"); the short and long forms
     * are not interchangeable.
     */
    public static final String QTY_LEFT = "QtyLeft";
    public static final String QTY_ORDERED = "QtyOrdered";
    public static final String COLLECTOR = "Collector";
    public static final String COLLECTOR_ID = "CollectorId";

    public static final String INFO_NAME = "Name";

    public static final String TASKS_ID = "Id";
    public static final String TASKS_CODE = "Code";
    public static final String TASKS_NAME = "Name";
    public static final String TASKS_STATUS_ID = "StatusId";
    public static final String TASKS_NOTE = "Note";
    public static final String TASKS_CUSTOMER_ID = "CustomerId";

    public static final String PRODUCTION_TASK_USRS = "Usrs";
    public static final String PRODUCTION_TASK_ACTIVE_USERS = "ActiveUsers";

    public static final String STOCK_ID = "Id";
    public static final String STOCK_NAME = "Name";
    public static final String STOCK_CODE = "Code";
    public static final String STOCK_BARCODE = "Barcode";
    public static final String STOCK_UOM = "UoM";

    public static final String LOT_STOCK = "StockLot";

    public static final String WHP_ROUTE = "Whp_Route";
    public static final String GROUP = "Group";
    public static final String GROUP_ID = "Id";
    public static final String GROUP_CODE = "Code";
    public static final String GROUP_NAME = "Name";
    /**
     * "WhpTTId" has no s, while WHPTTS ("WhpTTs") and WHPTTS_IDS ("WhpTTsIds") carry it; the three
     * are distinct keys.
     */
    public static final String WHP_TTS_ID = "WhpTTId";
    /**
     * Same text as PURCHASE_TASKS_WHPID_SOURCE, REARRANGE_TASK_WHP_ID_SOURCE and
     * SALE_PICK_WHP_SOURCE_ID; WHP_SOURCE ("Whp_Source") lacks the Id and is separate.
     */
    public static final String WHP_ID_SOURCE = "WhpId_Source";

    public static final String QUANTITY_ON_USERS = "Quantity_On_User";

    public static final String TASK_STATUSES = "TasksStatuses";
    public static final String TASK_STATUSES_ID = "Id";
    public static final String TASK_STATUSES_NAME = "Name";
    public static final String TASK_STATUSES_BACKCOLOR = "BackColor";
    public static final String TASK_STATUSES_FORECOLOR = "ForeColor";

    public static final String TASKS_TYPES = "TasksTypes";

    public static final String WAREHOUSE_PLACE = "Whp";
    public static final String WAREHOUSE_PLACE_ID = "Id";
    public static final String WAREHOUSE_PLACE_CODE = "Code";
    public static final String WAREHOUSE_PLACE_NAME = "Name";
    public static final String WAREHOUSE_PLACE_BARCODE = "Barcode";
    /**
     * Same letters as WHP ("Whp") but all capitals, so the two match only under a case-insensitive
     * comparison.
     */
    public static final String WAREHOUSE_PLACE_IN_CAPS = "WHP";

    public static final String WHPTTS_ID = "Id";
    public static final String WHPTTS_NAME = "Name";
    public static final String WHPTTS_CODE = "Code";
    public static final String WHPTTS_BACK_COLOR = "BackColor";
    public static final String WHPTTS_FORE_COLOR = "ForeColor";

    public static final String WHPTTS = "WhpTTs";

    public static final String SORT_NO = "SortNo";
    public static final String ITEM_NOTE = "ItemNote";

    public static final String PARENT_ID = "ParentId";

    public static final String P_ID = "PId";
    public static final String DOC_NO = "DocNo";


    /**
     * The value is "Returning", without the Is of the field name.
     */
    public static final String IS_RETURNING = "Returning";

    public static final String PACKAGE_ID = "Id";


    public static final String A_PERS = "APers";
    public static final String PACKAGE_TYPE_ID = "PackageTypeId";
    public static final String PACKAGE_BARCODE = "Barcode";
    public static final String PACKAGE_NAME = "Name";

    public static final String WHP_ID_DEF = "WhpId_Def";
    /**
     * Same text as WHP_ID; WHP_ID_DEF, WHP_ID_DEST and WHP_ID_SOURCE extend it with an underscore
     * suffix, so startsWith("WhpId") matches all of them.
     */
    public static final String WHP_ID_STOCK = "WhpId";
    public static final String STOCK_IN_WHPS = "StockInWhps";
    public static final String WHP_STOCK = "WhpStock";
    /**
     * Same text as UR_STR below; QTY_ON_URS ends in "Urs", a different spelling.
     */
    public static final String WAREHOUSE_PLACES_U_RSTR = "URstr";
    public static final String CITY_NAME = "CityName";
    public static final String CITY_CODE = "CityCode";

    /**
     * Same text as ALT_UOM_TYPE; TYPE_ID ("TypeId") and DOC_TYPE ("DocType") are separate keys.
     */
    public static final String TYPE = "Type";

    public static final String RESULT_ID = "ResultId";
    public static final String RESULT_STATUS = "ResultStatus";

    public static final String DOC_TYPES = "DocTypes";

    public static final String BRANCH = "Branch";
    public static final String ADDRESS_NAME = "AddressName";

    public static final String UOM_ID = "UoMId";

    public static final String DELIVERY_INFO = "DeliveryInfo";

    public static final String DOC_TYPE = "DocType";

    public static final String DELIVERY = "Delivery";
    public static final String DELIVERY_ADDRESS = "DeliveryAddress";
    public static final String DELIVERY_ROUTE_INFO = "DeliveryRouteInfo";
    public static final String DELIVERY_NOTE = "DeliveryNote";

    /**
     * Every ADMISSION_TO_WAREHOUSE_* field repeats a generic value found elsewhere in this class
     * (Barcode, Date, ItemId, LotNo, Note, ProductCode, ProductName, Quantity, Id, Name, Active),
     * so each can be swapped for its generic twin with no change in the string used.
     */
    public static final String ADMISSION_TO_WAREHOUSE_INFO_BARCODE = "Barcode";
    public static final String ADMISSION_TO_WAREHOUSE_INFO_DATE = "Date";
    public static final String ADMISSION_TO_WAREHOUSE_INFO_ITEM_ID = "ItemId";
    public static final String ADMISSION_TO_WAREHOUSE_INFO_LOT_NO = "LotNo";
    public static final String ADMISSION_TO_WAREHOUSE_INFO_NOTE = "Note";
    public static final String ADMISSION_TO_WAREHOUSE_INFO_PRODUCT_CODE = "ProductCode";
    public static final String ADMISSION_TO_WAREHOUSE_INFO_PRODUCT_NAME = "ProductName";
    public static final String ADMISSION_TO_WAREHOUSE_INFO_QUANTITY = "Quantity";
    public static final String ADMISSION_TO_WAREHOUSE_WAREHOUSE_ID = "Id";
    public static final String ADMISSION_TO_WAREHOUSE_WAREHOUSE_NAME = "Name";
    public static final String ADMISSION_TO_WAREHOUSE_WAREHOUSE_QUANTITY = "Quantity";
    public static final String ADMISSION_TO_WAREHOUSE_WAREHOUSE_ACTIVE = "Active";
    /**
     * "WhpId_Dest" is the leading part of WHP_ID_DEST_PARENT; DEST_WHP_ID and DEST_WHP_ID_PARENT
     * follow the same pattern with the words reversed. All four are distinct keys.
     */
    public static final String WHP_ID_DEST = "WhpId_Dest";
    public static final String WHP_ID_DEST_PARENT = "WhpId_Dest_Parent";
    public static final String RTN_FROM_COLLECT = "Rtn_FromCollect";
    /**
     * QTY_ON ("Qty_On") is the leading part of this value, and QUANTITY_ON ("Quantity_On") is a
     * third, longer form; none of the three equals another.
     */
    public static final String QTY_ON_URS = "Qty_On_Urs";
    public static final String UR_STR = "URstr";
    public static final String QTY_ON = "Qty_On";
    public static final String CAN_EXCEED = "CanExceed";
    public static final String QTY_OUT = "Qty_Out";
    public static final String QTY_INASSEMBLY = "Qty_InAssembly";

    /**
     * Several flags are "Enbl" joined to a list key in this class: "Enbl" + TASKS gives this
     * value, "Enbl" + SALE_COLLECT_TASKS gives ENBL_SALECOLLECTTASKS, and the same holds for the
     * delivery, inventory, production, purchase, rearrange, assembly-collect, sale-pick,
     * product-transfer and purchase-document keys. Changing one side alone ends that match.
     */
    public static final String ENBL_TASKS = "EnblTasks";
    public static final String ENBL_ADMISSIONTOWAREHOUSE = "EnblAdmissionToWarehouse";
    public static final String ENBL_ASSEMBLYCOLLECTTASKS = "EnblAssemblyCollectTasks";
    public static final String ENBL_DELIVERYTASKS = "EnblDeliveryTasks";
    public static final String ENBL_INVENTORYTASKS = "EnblInventoryTasks";
    public static final String ENBL_PRODUCTIONTASKS = "EnblProductionTasks";
    public static final String ENBL_PRODUCTTRANSFERS = "EnblProductTransfers";
    public static final String ENBL_PURCHASEDOCUMENTS = "EnblPurchaseDocuments";
    public static final String ENBL_PURCHASETASKS = "EnblPurchaseTasks";
    public static final String ENBL_REARRANGETASKS = "EnblRearrangeTasks";
    public static final String ENBL_SALECOLLECTTASKS = "EnblSaleCollectTasks";
    public static final String ENBL_SALEPICKTASKS = "EnblSalePickTasks";

    // Admission to warehouse
    public static final String ALT_UOM_TYPE = "Type";
    public static final String ALT_UOM_QUANTITY_ALT = "QuantityAlt";
    public static final String ALT_UOM_QUANTITY_PR = "QuantityPr";
    public static final String ALT_UOM_ID = "Id";
    public static final String SAME_WHL_LOTS = "SameWhlLots";
    public static final String QUANTITY_ERR = "Quantity_Err";
    public static final String WHP_DEST_ERR = "Whp_Dest_Err";
    /**
     * QUANTITY_BUFF ("Quantity_Buff") is the leading part of both this value and
     * QUANTITY_BUFF_ERR, so only equals separates the three.
     */
    public static final String QUANTITY_BUFF_OK = "Quantity_Buff_Ok";
    public static final String QUANTITY_BUFF_ERR = "Quantity_Buff_Err";
    public static final String QUANTITY_BUFF = "Quantity_Buff";
    public static final String RETURN_TYPE = "ReturnType";
    public static final String WHL_PRODUCT_LOT = "WhlProductLot";
    public static final String OPERATING_SUPPLIES_WHS = "OperatingSuppliesWhs";
    public static final String VALID_IN_WHP_D = "ValidInWhpD";
    /**
     * WHL_PRODUCT_LOT_STOCK, WHL_LOT_STOCK and WHL_PRODUCT_LOT are three different keys;
     * PRODUCT_LOTS later repeats "WhlLotStock", and PRODUCT_LOT, PRODUCT_WHL_LOT and
     * STOCK_PRODUCT_LOT all hold "ProductWhlLot".
     */
    public static final String WHL_PRODUCT_LOT_STOCK = "WhlProductLotStock";
    public static final String WHL_LOT_STOCK = "WhlLotStock";
    public static final String WHL_LOT_ID = "WhlLotId";
    public static final String MANDATORY = "Mandatory";
    /**
     * Same text as SALE_COLLECT_TASK_ITEM_WHL_LOT_LOCATIONS and PRODUCT_LOT_LOCATIONS.
     */
    public static final String WHL_LOT_LOCATIONS = "WhlLotLocations";
    /**
     * "Pckgs" is the leading part of PCKGS_MANAGMENT and a different string from PACKAGES
     * ("Packages").
     */
    public static final String PCKGS = "Pckgs";
    public static final String PACKAGE_TYPES_ID = "Id";
    public static final String PACKAGE_TYPES_NAME = "Name";
    public static final String PACKAGES = "Packages";
    public static final String PACKAGE_TYPES = "PackageTypes";
    public static final String PCKGS_MANAGMENT = "PckgsManagment";


    public static final String RTN_FROM_ASSEMBLY = "Rtn_FromAssembly";

    /**
     * "Whp_Dest" has no Id, unlike WHP_ID_DEST ("WhpId_Dest"); it equals WHP_DEST.
     */
    public static final String SALE_COLLECT_TASK_INFO_WHP_DEST = "Whp_Dest";
    public static final String QUANTITY_TO_FULL_MAIN_COLLECT = "Quantity_ToFullMainCollect";

    //Assembly collect task fields
    public static final String ASSEMBLY_COLLECT_TASKS = "AssemblyCollectTasks";
    public static final String SALE_COLLECT_TASK_INFO = "Order";
    public static final String DISABLED_PRODUCT_GROUP_TYPES = "DisabledProductGroupTypes";

    //PurchaseTasks fragment
    public static final String PURCHASE_TASKS = "PurchaseTasks";

    public static final String PURCHASE_TASKS_DATE = "Date";
    public static final String PURCHASE_TASKS_ID = "Id";
    public static final String PURCHASE_TASKS_ITEM_COUNT = "ItemCount";
    public static final String PURCHASE_TASKS_NO = "No";
    public static final String PURCHASE_TASKS_NOTE = "Note";
    public static final String PURCHASE_TASKS_WHPID_SOURCE = "WhpId_Source";
    public static final String PURCHASE_TASKS_CUSTOMER_ID = "CustomerId";
    public static final String PURCHASE_TASK = "Order";
    public static final String PURCHASE_TASKS_STATUS_ID = "StatusId";

    //Purchase task activity
    public static final String PRODUCT_UOM = "UoM";
    public static final String PRODUCT_QUANTITY = "Quantity";


    //Rearrange tasks fragment
    public static final String REARRANGE_TASKS = "RearrangeTasks";
    public static final String REARRANGE_TASK_DATE = "Date";
    public static final String REARRANGE_TASK_ID = "Id";
    public static final String REARRANGE_TASK_NOTE = "Note";
    public static final String REARRANGE_TASK_ITEM_COUNT = "ItemCount";
    public static final String REARRANGE_TASK_NO = "No";
    public static final String REARRANGE_TASK_WHP_ID_SOURCE = "WhpId_Source";
    public static final String REARRANGE_TASK_WHP_ID_DEST = "WhpId_Dest";
    public static final String REARRANGE_TASK = "Order";
    public static final String REARRANGE_TASK_ACTIVE_USERS_ARRAY = "ActiveUsers";
    public static final String REARRANGE_TASK_STATUS_ID = "StatusId";
    public static final String REARRANGE_TASK_USRS = "Usrs";

    /**
     * "ActiveDocId" is the leading part of every ActiveDocId_* value below, so
     * startsWith(ACTIVE_DOC_ID) accepts all ten of these fields while equals accepts only this
     * one.
     */
    public static final String ACTIVE_DOC_ID = "ActiveDocId";
    public static final String ACTIVE_TASK_DELIVERY_TASK = "ActiveDocId_DeliveryTask";
    public static final String ACTIVE_TASK_SALE_COLLECT_TASK = "ActiveDocId_SaleCollectTask";
    /**
     * The text after "ActiveDocId_" does not always follow the field name: this one ends in
     * "AssemblyTask" and ACTIVE_TASK_REARRANGE_TASK ends in "RearangeOrder", so use the fields
     * rather than building keys from a task name.
     */
    public static final String ACTIVE_TASK_ASSEMBLY_COLLECT_TASK = "ActiveDocId_AssemblyTask";
    public static final String ACTIVE_TASK_SALE_PICK_TASK = "ActiveDocId_SalePickTask";
    public static final String ACTIVE_TASK_REARRANGE_TASK = "ActiveDocId_RearangeOrder";
    public static final String ACTIVE_TASK_INVENTORY_TASK = "ActiveDocId_InventoryTask";
    public static final String ACTIVE_TASK_PURCHASE_TASK = "ActiveDocId_PurchaseTask";
    public static final String ACTIVE_TASK_PRODUCT_TRANSFER = "ActiveDocId_ProductTransfer";
    public static final String ACTIVE_TASK_PRODUCTION_TASK = "ActiveDocId_ProductionTask";

    public static final String DELIVERY_TASKS = "DeliveryTasks";

    public static final String WAREHOUSE_SOURCE = "Warehouse_Source";
    /**
     * Same text as TASK_STATUS and SALE_COLLECT_TASK_INFO_STATUS.
     */
    public static final String STATUS = "Status";

    /**
     * "ItemCount" is the leading part of ITEM_COUNT_MAT and of ITEM_COUNT_INCOMPLETE
     * ("ItemCountIncmpl"), which in turn leads ITEM_COUNT_INCOMPLETE_FILTERED
     * ("ItemCountIncmplF"); a prefix test on this key matches all four. Same text as the
     * *_ITEM_COUNT fields.
     */
    public static final String ITEM_COUNT = "ItemCount";
    public static final String ITEM_COUNT_INCOMPLETE = "ItemCountIncmpl";
    public static final String ITEM_COUNT_INCOMPLETE_FILTERED = "ItemCountIncmplF";

    public static final String QUANTITY_LEFT = "QuantityLeft";
    public static final String QUANTITY_DONE = "QuantityDone";
    public static final String PRODUCT_LOT_ID = "Id";
    public static final String PRODUCT_LOT_LOT_NO = "LotNo";
    public static final String PRODUCT_LOT_LABEL_NAME = "LabelName";
    public static final String PRODUCT_LOT_VALID_TILL = "ValiditTill";
    public static final String PRODUCT_LOT_QUANTITY = "Quantity";
    /**
     * Holds "WhlLotStock", the same as WHL_LOT_STOCK, rather than text built from the field name.
     */
    public static final String PRODUCT_LOTS = "WhlLotStock";
    public static final String MIN_VALIDITY_D = "MinValidityD";

    public static final String QUANTITY_OK = "Quantity_Ok";
    public static final String QUANTITY_ON = "Quantity_On";
    /**
     * "Quantity_Out_SubItems" leads "Quantity_Out_SubItems_Full", and QUANTITY_OUT
     * ("Quantity_Out") leads both; the SALE_COLLECT_TASK_ITEM_QUANTITY_OUT* fields repeat these
     * three values.
     */
    public static final String QUANTITY_OUT_SUBITEMS_FULL = "Quantity_Out_SubItems_Full";
    public static final String QUANTITY_OUT_SUBITEMS = "Quantity_Out_SubItems";
    public static final String CUSTOMER_NAME = "CustomerName";
    public static final String LANGUAGE_NAME = "Name";

    public static final String PERSON_ID_DRIVER = "PersonId_Driver";
    public static final String SALE_PICK_TASK = "Order";
    /**
     * SALE_PICK_TASKS ("SalePickTasks") is the leading part of this value and of
     * SALE_PICK_TASKS_FOR_ADMINISTRATION; SALE_COLLECT_TASK_FILTER follows the same "TasksFilter"
     * pattern.
     */
    public static final String SALE_PICK_TASK_FILTER = "SalePickTasksFilter";
    public static final String SALE_PICK_TASKS = "SalePickTasks";
    public static final String SALE_PICK_ID = "Id";
    public static final String SALE_PICK_WHP_SOURCE_ID = "WhpId_Source";
    public static final String SALE_PICK_WHP_DEST_ID = "WhpId_Dest";
    public static final String SALE_PICK_DATE = "Date";
    public static final String SALE_PICK_NOTE = "Note";
    public static final String SALE_PICK_CUSTOMER_ID = "CustomerId";
    public static final String SALE_PICK_NO = "No";
    public static final String SALE_PICK_ITEM_COUNT = "ItemCount";

    public static final String SALE_PICK_USRS = "Usrs";
    public static final String SALE_PICK_STATUS_ID = "StatusId";

    /**
     * Same text as WHPTTS.
     */
    public static final String SALE_PICK_WHPTTS = "WhpTTs";
    public static final String SALE_PICK_TASKS_FOR_ADMINISTRATION = "SalePickTasksForAdministration";

    public static final String SALE_COLLECT_TASKS = "SaleCollectTasks";
    public static final String SALE_COLLECT_ID = "Id";
    public static final String SALE_COLLECT_NOTE = "Note";
    public static final String SALE_COLLECT_NO = "No";
    public static final String SALE_COLLECT_ITEM_COUNT = "ItemCount";
    public static final String SALE_COLLECT_DATE = "Date";
    public static final String SALE_COLLECT_WHP_DEST_ID = "WhpId_Dest";
    public static final String SALE_COLLECT_CUSTOMER_ID = "CustomerId";
    public static final String SALE_COLLECT_COLLECTION_NOTE = "CollectionNote";
    public static final String SALE_COLLECT_COLLECTION_TERM = "CollectionTerm";
    public static final String SALE_COLLECT_EXECUTION_TERM = "ExecutionTerm";
    public static final String SALE_COLLECT_STATUS_ID = "StatusId";
    public static final String SALE_COLLECT_USRS = "Usrs";

    public static final String SALE_COLLECT_TASK_FILTER = "SaleCollectTasksFilter";

    public static final String SALE_COLLECT_TASK_INFO_ID = "Id";
    public static final String SALE_COLLECT_TASK_INFO_DATE = "Date";
    public static final String SALE_COLLECT_TASK_INFO_NOTE = "Note";
    public static final String SALE_COLLECT_TASK_INFO_NO = "No";
    public static final String SALE_COLLECT_TASK_INFO_ITEM_COUNT = "ItemCount";
    public static final String SALE_COLLECT_TASK_INFO_CUSTOMER = "Customer";
    public static final String SALE_COLLECT_TASK_INFO_COLLECTION_NOTE = "CollectionNote";
    public static final String SALE_COLLECT_TASK_INFO_COLLECTION_TERM = "CollectionTerm";
    public static final String SALE_COLLECT_TASK_INFO_EXECUTION_TERM = "ExecutionTerm";
    public static final String SALE_COLLECT_TASK_INFO_STATUS = "Status";
    public static final String SALE_COLLECT_TASK_INFO_ACTIVE_USERS = "ActiveUsers";

    public static final String SALE_COLLECT_TASK_ITEMS = "Items";
    public static final String SALE_COLLECT_TASK_ITEM_ID = "Id";
    public static final String SALE_COLLECT_TASK_ITEM_SORT_NO = "SortNo";
    public static final String SALE_COLLECT_TASK_ITEM_PRODUCT = "Product";
    public static final String SALE_COLLECT_TASK_ITEM_PRODUCT_CODE = "Code";
    public static final String SALE_COLLECT_TASK_ITEM_PRODUCT_ID = "Id";
    public static final String SALE_COLLECT_TASK_ITEM_PRODUCT_ALT_UOM = "AltUoM";
    public static final String SALE_COLLECT_TASK_ITEM_PRODUCT_NAME = "Name";
    public static final String SALE_COLLECT_TASK_ITEM_PRODUCT_BARCODE = "Barcode";
    public static final String SALE_COLLECT_TASK_ITEM_QUANTITY = "Quantity";
    public static final String SALE_COLLECT_TASK_ITEM_UOM = "UoM";
    /**
     * Same text as DEFAULT_WHP_ID, not DEF_WHP.
     */
    public static final String SALE_COLLECT_TASK_ITEM_DEF_WHP = "DefaultWhpId";
    public static final String SALE_COLLECT_TASK_ITEM_WHS_STOCK = "WhsStock";
    public static final String SALE_COLLECT_TASK_ITEM_WHL_LOT_LOCATIONS = "WhlLotLocations";
    /**
     * Same text as QUANTITY_TO_COLLECT; QUANTITY_TO_FULL_MAIN_COLLECT
     * ("Quantity_ToFullMainCollect") is a separate key.
     */
    public static final String SALE_COLLECT_TASK_ITEM_QUANTITY_TO_COLLECT = "Quantity_ToCollect";
    public static final String SALE_COLLECT_TASK_ITEM_QUANTITY_OUT_SUB_ITEMS_FULL = "Quantity_Out_SubItems_Full";
    public static final String SALE_COLLECT_TASK_ITEM_QUANTITY_OUT_SUB_ITEMS = "Quantity_Out_SubItems";
    public static final String SALE_COLLECT_TASK_ITEM_QUANTITY_OUT = "Quantity_Out";
    public static final String SALE_COLLECT_TASK_ITEM_QUANTITY_ON_USER = "Quantity_On_User";
    public static final String SALE_COLLECT_TASK_ITEM_QUANTITY_ON = "Quantity_On";
    public static final String SALE_COLLECT_TASK_ITEM_SUB_ITEMS = "SubItems";

    public static final String RESPONSIBLE = "Responsible";
    public static final String DEPARTURE_TIME = "DepartureTime";

    public static final String QUANTITY_OUT = "Quantity_Out";
    public static final String CUSTOMER = "Customer";
    public static final String CUSTOMERS = "Customers";
    public static final String CUSTOMERS_ID = "Id";
    public static final String CUSTOMERS_NAME = "Name";
    public static final String WAREHOUSE_DEST = "Warehouse_Dest";

    /**
     * The value uses the short "Qty" form, "QtyInv", although the field name starts with QUANTITY.
     */
    public static final String QUANTITY_INV = "QtyInv";

    public static final String PRODUCTION_SPECIFICATIONS = "ProductionSpecifications";
    public static final String PRODUCTION_SPECIFICATION_ID = "ProductionSpecificationId";
    public static final String USR = "Usr";

    /**
     * "DocumentId_Origin" begins with DOCUMENT_ID's text and differs from ORIGIN_ID ("OriginId").
     */
    public static final String DOCUMENT_ID_ORIGIN = "DocumentId_Origin";

    public static final String LANGUAGES = "Languages";
    public static final String LANGUAGE_ID_NEW = "New_LanguageId";

    public static final String QUANTITY_ACC = "QuantityAcc";
    public static final String LANGUAGE_CODE = "Code";

    //Login session
    public static final String LOGIN_SESSION = "Session";
    public static final String LOGIN_SESSION_ID = "Id";

    public static final String PERSONS = "Persons";
    public static final String PERSONS_ID = "Id";
    public static final String PERSONS_NAME = "Name";
    public static final String PRODUCT_GROUP_TYPES = "ProductGroupTypes";
    /**
     * The MAIN_PRODUCT_* fields below repeat generic values (Id, Code, Name, Barcode, Qty, UoM)
     * and add no new keys.
     */
    public static final String MAIN_PRODUCT = "MainProduct";
    public static final String MAIN_PRODUCT_ID = "Id";
    public static final String MAIN_PRODUCT_CODE = "Code";
    public static final String MAIN_PRODUCT_NAME = "Name";
    public static final String MAIN_PRODUCT_BARCODE = "Barcode";
    public static final String MAIN_PRODUCT_QUANTITY = "Qty";
    public static final String MAIN_PRODUCT_UOM = "UoM";
    public static final String PRODUCTION_DEPS = "ProductionDeps";
    public static final String ASSEMBLY_PLAN_NOTE = "AssemblyPlanNote";
    public static final String PRODUCT_GROUP_ID = "PGrId";
    /**
     * PRODUCT_STOCK1 ("ProductStock") and PRODUCT_STOCK2 ("StockProduct") differ only in word
     * order and are two distinct keys; the digit in each name does not appear in its value.
     */
    public static final String PRODUCT_STOCK1 = "ProductStock";
    public static final String LOT_STOCK_IN_WHPS = "LotStockInWhps";
    public static final String PRODUCT_STOCK2 = "StockProduct";
    public static final String WHPTTS_IDS = "WhpTTsIds";

    public static final String ALLOW_NEGATIVE_STOCK = "AllowNegativeStock";
    public static final String ALLOW_PARTIAL = "AllowPartial";
    public static final String BARCODE_FINISH = "Barcode_Finish";
    public static final String BARCODE_START = "Barcode_Start";
    public static final String BLOCK_INCOME = "BlockIncome";
    public static final String CONTENT_BASE64 = "ContentBase64";
    public static final String DATE = "Date";
    public static final String DEFAULT_WHP_ID = "DefaultWhpId";
    public static final String DEST_WHP_ID = "DestWhpId";
    public static final String DEST_WHP_ID_PARENT = "DestWhpId_Parent";
    public static final String DRIVER_NAME = "DriverName";
    /**
     * Pairs with DISABLED_PRODUCT_GROUP_TYPES, and PRODUCT_GROUP_TYPES is the tail of both, the
     * same pattern as the production-deps keys.
     */
    public static final String ENABLED_PRODUCT_GROUP_TYPES = "EnabledProductGroupTypes";

    //GS1 barcode info
    public static final String GS1INFO = "GS1Info";
    public static final String GS_BATCH_ID = "BatchId";
    public static final String GS_EXPIRY_DATE = "ExpiryDate";
    /**
     * Equals PRODUCT_CODE and is the leading part of GS_PRODUCT_CODE_SCHEME, so only equals
     * separates those two.
     */
    public static final String GS_PRODUCT_CODE = "ProductCode";
    public static final String GS_PRODUCT_CODE_SCHEME = "ProductCodeScheme";
    public static final String GS_SERIAL_NUMBER = "SerialNumber";

    public static final String ITEMS_LABEL_NAME = "LabelName";

    /**
     * "KNKs" adds a lower-case s after the capital prefix; KNK_KNK equals KNK and KNK_INFO equals
     * KNK_KNK_INFO, so each of those pairs is one key.
     */
    public static final String KNKS = "KNKs";
    public static final String KNK_CODE = "Code";
    public static final String KNK_ELEMENT = "Element";
    public static final String KNK_ID = "Id";
    public static final String KNK_INFO = "KNKInfo";
    public static final String KNK_KNK = "KNK";
    public static final String KNK_KNK_INFO = "KNKInfo";
    public static final String KNK_NAME = "Name";

    /**
     * ORDER, ORDERS and ORDER_STATUSES are distinct; ORDER equals the many task fields that hold
     * "Order".
     */
    public static final String ORDER = "Order";
    public static final String ORDERS = "Orders";
    public static final String ORDER_STATUSES = "OrdersStatuses";
    public static final String PARTS = "Parts";
    public static final String PARTS_NODES = "PartsNodes";
    public static final String PERSON = "Person";
    public static final String PERSON_ID_ASSEMBLER = "PersonId_Assembler";
    public static final String PLACE = "Place";
    public static final String PRODUCT_ID = "ProductId";
    public static final String PRODUCT_LOT = "ProductWhlLot";
    public static final String PRODUCT_LOT_LOCATIONS = "WhlLotLocations";
    public static final String PRODUCT_LOT_SORT_NO = "SortNo";
    public static final String PRODUCT_TRANSFERS = "ProductTransfers";
    public static final String PRODUCT_WHL_LOT = "ProductWhlLot";
    public static final String PROD_DEP = "ProdPed";
    public static final String PROD_DEPS = "ProdDeps";
    public static final String PROD_DEP_ID = "ProdDepId";
    public static final String PURCHASE_DOCUMENTS = "PurchaseDocuments";
    public static final String QUANTITY_LABELS_LABELED = "Quantity_Labels_Labeled";
    public static final String QUANTITY_LABELS_TODO = "Quantity_Labels_ToDo";
    public static final String QUANTITY_RETURNED_PREPARATIONS = "QuantityReturnedPreparations";
    public static final String QUANTITY_TO_COLLECT = "Quantity_ToCollect";
    public static final String QUANTITY_TO_TRANSFER = "QuantityToTransfer";
    public static final String RECEIVER = "Receiver";
    public static final String SALE_COLLECT_SORT_NO = "SortNo";
    public static final String SALE_PICK_SORT_NO = "SortNo";
    public static final String SCAN_ONLY = "ScanOnly";
    public static final String STOCK_INFO = "StockInfo";
    public static final String STOCK_PRODUCT_LOT = "ProductWhlLot";
    public static final String STOCK_QUANTITY = "Quantity";
    public static final String STOCK_TAKING_NEED = "NeedStocktaking";
    public static final String STOCK_TAKING_TASKS = "StocktakingTasksWhp";
    public static final String SUBITEMS = "SubItems";
    public static final String SURNAME = "Surname";
    public static final String TASK_INFO_START_AT = "StartAt";
    public static final String UOM = "UoM";
    public static final String UOMS = "UoMs";
    public static final String VALUE = "Value";
    public static final String VEHICLE = "Vehicle";
    public static final String WAREHOUSE = "Warehouse";
    /**
     * WAREHOUSES_FROM and WAREHOUSES_TO use From/To, while WAREHOUSE_SOURCE and WAREHOUSE_DEST use
     * the singular with Source/Dest; the four are separate keys.
     */
    public static final String WAREHOUSES_FROM = "Warehouses_From";
    public static final String WAREHOUSES_TO = "Warehouses_To";
    public static final String WAREHOUSE_PLACES = "Whps";
    public static final String WAREHOUSE_PLACES_WHS_STOCK = "WhsStock";
    public static final String WHOLE_PALLETS_ONLY = "WholePalletsOnly";
    public static final String WHP_DEST = "Whp_Dest";
    /**
     * Same text as WHP_ID_STOCK.
     */
    public static final String WHP_ID = "WhpId";
    /**
     * "WhpParent" has no underscore, unlike WHP_ID_DEST_PARENT and DEST_WHP_ID_PARENT, which end
     * in "_Parent".
     */
    public static final String WHP_PARENT = "WhpParent";
    /**
     * "Whp_Source" mirrors WHP_DEST ("Whp_Dest"), both without Id; the Id forms are WHP_ID_SOURCE
     * and WHP_ID_DEST.
     */
    public static final String WHP_SOURCE = "Whp_Source";

}
