/*
 * Holds the lists and flags read from a login JSON response and turns them into main menu entries.
 * parseLists reads the reference lists first (customers, persons, places, warehouses, place type
 * types, branches, statuses, task types, departments, document types). It then reads each task
 * list and passes those reference lists to every task through setters, so the reference keys must
 * be parsed before the task keys that use them. It also records active document IDs and enable
 * flags under menu tag strings. getMainMenuCategories pairs the same tags with the task lists, and
 * hasActiveTask and isActiveTask query the active ID map.
 */
package lt.pelvenor.pickersim.models.system;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.models.Status;
import lt.pelvenor.pickersim.models.Warehouse;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.WarehousePlaceTypeType;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.models.tasks.AssemblyCollectTask;
import lt.pelvenor.pickersim.models.tasks.DeliveryTask;
import lt.pelvenor.pickersim.models.tasks.InventoryTask;
import lt.pelvenor.pickersim.models.tasks.ProductionTask;
import lt.pelvenor.pickersim.models.tasks.PurchaseDocument;
import lt.pelvenor.pickersim.models.tasks.PurchaseTask;
import lt.pelvenor.pickersim.models.tasks.RearrangeTask;
import lt.pelvenor.pickersim.models.tasks.SaleCollectTask;
import lt.pelvenor.pickersim.models.tasks.SalePickTask;
import lt.pelvenor.pickersim.models.tasks.Task;
import lt.pelvenor.pickersim.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every list field starts empty, not null, so getters and menu building work before any parse. A
 * field is replaced as a whole only when its key is present and non-null in the response.
 * Otherwise it keeps the value from an earlier call, or the empty initial list.
 */
public class WSDataHolder {
    private List<Task> tasks = new ArrayList<>();
    private List<PurchaseTask> purchaseTasks = new ArrayList<>();
    private List<BaseRenbevanObject> customers = new ArrayList<>();
    private List<BaseRenbevanObject> persons = new ArrayList<>();
    private List<BaseRenbevanObject> branches = new ArrayList<>();
    private List<Status> orderStatuses = new ArrayList<>();
    private List<Status> taskStatuses = new ArrayList<>();
    private List<WarehousePlace> warehousePlaces = new ArrayList<>();
    private List<WarehousePlaceTypeType> warehousesPlacesTypesTypes = new ArrayList<>();
    /**
     * Filled by appending resolved places, never by reassignment, so a second parseLists call adds
     * to the entries left by the first.
     */
    private List<WarehousePlace> stockTakingTaskWhps = new ArrayList<>();
    private List<SaleCollectTask> saleCollectTasks = new ArrayList<>();
    private List<InventoryTask> inventoryTasks = new ArrayList<>();
    private List<Warehouse> warehouses = new ArrayList<>();
    private List<SalePickTask> salePickTasksForAdministration = new ArrayList<>();
    private List<PurchaseDocument> purchaseDocuments = new ArrayList<>();
    private List<RearrangeTask> rearrangeTasks = new ArrayList<>();
    private List<SalePickTask> salePickTasks = new ArrayList<>();
    private List<ProductionTask> productionTasks = new ArrayList<>();
    private List<DeliveryTask> deliveryTasks = new ArrayList<>();
    private List<AssemblyCollectTask> assemblyCollectTasks = new ArrayList<>();
    /**
     * Maps a menu tag such as "rearrange_task_list" to the active document ID string sent for it.
     * Entries are only ever put, never removed, so a tag stays active for the life of this object.
     */
    private HashMap<String, String> activeTaskMap = new HashMap<>();
    private List<Status> taskTypes = new ArrayList<>();
    private List<BaseRenbevanObject> docTypes = new ArrayList<>();
    private List<BaseRenbevanObject> prodDeps = new ArrayList<>();

    /**
     * Maps a menu tag to the enable flag sent for it. A tag with no entry means the response
     * carried no flag for it.
     */
    private HashMap<String, Boolean> enabledMenuItems = new HashMap<>();

    /**
     * Expects a non-null login object. Throws JSONException when a present value cannot be read as
     * a string or boolean. Gson parse errors on a malformed list string are not caught here
     * either, so one bad key aborts the rest of the parse.
     */
    public void parseLists(JSONObject jLogin) throws JSONException {
        // A single Gson instance serves every list below; the anonymous TypeToken subclasses carry
        // the generic element type that a plain Class argument would lose.
        Gson gson = new Gson();

        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // leaves the current list untouched. getString hands Gson the array's JSON text to parse.
        if (!jLogin.isNull("Customers"))
            customers = gson.fromJson(jLogin.getString("Customers"), new TypeToken<List<BaseRenbevanObject>>() {}.getType());

        if (!jLogin.isNull("Persons"))
            persons = gson.fromJson(jLogin.getString("Persons"), new TypeToken<List<BaseRenbevanObject>>() {}.getType());

        // Warehouse places must be in place before the purchase, sale collect, sale pick,
        // rearrange and assembly collect tasks and the stocktaking IDs further down, which all
        // receive this list.
        if (!jLogin.isNull("Whps"))
            warehousePlaces = gson.fromJson(jLogin.getString("Whps"), new TypeToken<List<WarehousePlace>>() {}.getType());

        if (!jLogin.isNull("Whs"))
            warehouses = gson.fromJson(jLogin.getString("Whs"), new TypeToken<List<Warehouse>>() {}.getType());

        // Needed later by setWhpTTsByIds on both sale pick lists.
        if (!jLogin.isNull("WhpTTs"))
            warehousesPlacesTypesTypes = gson.fromJson(jLogin.getString("WhpTTs"), new TypeToken<List<WarehousePlaceTypeType>>() {}.getType());

        if (!jLogin.isNull("Branches"))
            branches = gson.fromJson(jLogin.getString("Branches"), new TypeToken<List<BaseRenbevanObject>>() {}.getType());

        if (!jLogin.isNull("TasksStatuses"))
            taskStatuses = gson.fromJson(jLogin.getString("TasksStatuses"), new TypeToken<List<Status>>() {}.getType());

        if (!jLogin.isNull("OrdersStatuses"))
            orderStatuses = gson.fromJson(jLogin.getString("OrdersStatuses"), new TypeToken<List<Status>>() {}.getType());

        // Task types come back as Status objects and are used only by the generic task list below.
        if (!jLogin.isNull("TasksTypes"))
            taskTypes = gson.fromJson(jLogin.getString("TasksTypes"), new TypeToken<List<Status>>() {}.getType());

        if (!jLogin.isNull("ProdDeps"))
            prodDeps = gson.fromJson(jLogin.getString("ProdDeps"), new TypeToken<List<BaseRenbevanObject>>() {}.getType());

        if (!jLogin.isNull("DocTypes"))
            docTypes = gson.fromJson(jLogin.getString("DocTypes"), new TypeToken<List<BaseRenbevanObject>>() {}.getType());

        // The generic tasks are the only tasks given taskStatuses. Every other task kind below
        // receives orderStatuses instead.
        if (!jLogin.isNull("Tasks")) {
            tasks = gson.fromJson(jLogin.getString("Tasks"), new TypeToken<List<Task>>() {}.getType());

            for (Task task : tasks) {
                task.setCustomer(customers);
                task.setStatus(taskStatuses);
                task.setTaskTypes(taskTypes);
            }
        }

        // Purchase and rearrange tasks get the same four reference lists: order statuses,
        // customers, warehouse places and branches.
        if (!jLogin.isNull("PurchaseTasks")) {
            purchaseTasks = gson.fromJson(jLogin.getString("PurchaseTasks"), new TypeToken<List<PurchaseTask>>() {}.getType());

            for (PurchaseTask task : purchaseTasks) {
                task.setStatus(orderStatuses);
                task.setCustomer(customers);
                task.setWarehousePlaces(warehousePlaces);
                task.setBranch(branches);
            }
        }

        if (!jLogin.isNull("SaleCollectTasks")) {
            saleCollectTasks = gson.fromJson(jLogin.getString("SaleCollectTasks"), new TypeToken<List<SaleCollectTask>>() {}.getType());

            for (SaleCollectTask task : saleCollectTasks) {
                task.setStatus(orderStatuses);
                task.setCustomer(customers);
                task.setDestWhp(warehousePlaces);
            }
        }

        // The administration list has the same SalePickTask type and the same four setter calls as
        // the SalePickTasks block. It is kept in its own field so that it backs its own menu
        // entry.
        if (!jLogin.isNull("SalePickTasksForAdministration"))
            if (!jLogin.isNull("SalePickTasksForAdministration")) {
                salePickTasksForAdministration = gson.fromJson(jLogin.getString("SalePickTasksForAdministration"), new TypeToken<List<SalePickTask>>() {}.getType());

                for (SalePickTask task : salePickTasksForAdministration) {
                    task.setStatus(orderStatuses);
                    task.setCustomer(customers);
                    task.setWarehousePlaces(warehousePlaces);
                    task.setWhpTTsByIds(warehousesPlacesTypesTypes);
                }
            }

        if (!jLogin.isNull("InventoryTasks")) {
            inventoryTasks = gson.fromJson(jLogin.getString("InventoryTasks"), new TypeToken<List<InventoryTask>>() {}.getType());

            for (InventoryTask task : inventoryTasks) {
                task.setStatus(orderStatuses);
                task.setWarehouse(warehouses);
            }
        }

        // The response sends plain place ID strings here. The local list shadows the field of the
        // same name, which is why the add below goes through this. to reach the field.
        if (!jLogin.isNull("StocktakingTasksWhp")) {
            List<String> stockTakingTaskWhps = gson.fromJson(jLogin.getString("StocktakingTasksWhp"), new TypeToken<List<String>>() {}.getType());

            if (stockTakingTaskWhps != null) {
                for (String s : stockTakingTaskWhps) {
                    // IDs that match no parsed warehouse place are dropped. For example, IDs
                    // ["A","B"] where only "A" exists in warehousePlaces add one entry.
                    WarehousePlace warehousePlaceById = Utils.getWarehousePlaceById(s, warehousePlaces);

                    if (warehousePlaceById != null)
                        this.stockTakingTaskWhps.add(warehousePlaceById);
                }
            }
        }

        // Unlike most task blocks, this one checks the parsed list for null before looping over
        // it.
        if (!jLogin.isNull("PurchaseDocuments")) {
            purchaseDocuments = gson.fromJson(jLogin.getString("PurchaseDocuments"), new TypeToken<List<PurchaseDocument>>() {}.getType());

            if (purchaseDocuments != null) {
                for (PurchaseDocument document : purchaseDocuments) {
                    document.setStatus(orderStatuses);
                    document.setCustomer(customers);
                }
            }
        }

        if (!jLogin.isNull("RearrangeTasks")) {
            rearrangeTasks = gson.fromJson(jLogin.getString("RearrangeTasks"), new TypeToken<List<RearrangeTask>>() {}.getType());

            for (RearrangeTask task : rearrangeTasks) {
                task.setStatus(orderStatuses);
                task.setCustomer(customers);
                task.setWarehousePlaces(warehousePlaces);
                task.setBranch(branches);
            }
        }

        if (!jLogin.isNull("SalePickTasks")) {
            salePickTasks = gson.fromJson(jLogin.getString("SalePickTasks"), new TypeToken<List<SalePickTask>>() {}.getType());

            for (SalePickTask task : salePickTasks) {
                task.setStatus(orderStatuses);
                task.setCustomer(customers);
                task.setWarehousePlaces(warehousePlaces);
                task.setWhpTTsByIds(warehousesPlacesTypesTypes);
            }
        }

        // Production and delivery tasks receive only the order statuses, with no customer or place
        // lists.
        if (!jLogin.isNull("ProductionTasks")) {
            productionTasks = gson.fromJson(jLogin.getString("ProductionTasks"), new TypeToken<List<ProductionTask>>() {}.getType());

            for (ProductionTask task : productionTasks)
                task.setStatus(orderStatuses);
        }

        if (!jLogin.isNull("DeliveryTasks")) {
            deliveryTasks = gson.fromJson(jLogin.getString("DeliveryTasks"), new TypeToken<List<DeliveryTask>>() {}.getType());

            for (DeliveryTask task : deliveryTasks)
                task.setStatus(orderStatuses);
        }

        // Assembly collect tasks draw on five reference lists, including persons, production
        // departments and document types. All of them are parsed above, so this block must stay
        // after those keys.
        if (!jLogin.isNull("AssemblyCollectTasks")) {
            assemblyCollectTasks = gson.fromJson(jLogin.getString("AssemblyCollectTasks"), new TypeToken<List<AssemblyCollectTask>>() {}.getType());

            for (AssemblyCollectTask task : assemblyCollectTasks) {
                task.setStatus(orderStatuses);
                task.setDestWhp(warehousePlaces);
                task.setProDep(prodDeps);
                task.setDocType(docTypes);
                task.setCollector(persons);
            }
        }

        // Each server key is stored under the menu tag that getMainMenuCategories uses, so its
        // lookups match. For example, "ActiveDocId_RearangeOrder" is stored under
        // "rearrange_task_list". The value is read as a string whatever its JSON type.
        if (!jLogin.isNull("ActiveDocId_PurchaseTask"))
            activeTaskMap.put("purchase_task_list", jLogin.getString("ActiveDocId_PurchaseTask"));

        if (!jLogin.isNull("ActiveDocId_RearangeOrder"))
            activeTaskMap.put("rearrange_task_list", jLogin.getString("ActiveDocId_RearangeOrder"));

        if (!jLogin.isNull("ActiveDocId_SalePickTask"))
            activeTaskMap.put("sale_pick_task_list", jLogin.getString("ActiveDocId_SalePickTask"));

        // Inventory uses the tag "inventory_tabs" rather than a "_list" tag; both this map and the
        // menu use that exact string.
        if (!jLogin.isNull("ActiveDocId_InventoryTask"))
            activeTaskMap.put("inventory_tabs", jLogin.getString("ActiveDocId_InventoryTask"));

        if (!jLogin.isNull("ActiveDocId_ProductionTask"))
            activeTaskMap.put("production_task_list", jLogin.getString("ActiveDocId_ProductionTask"));

        if (!jLogin.isNull("ActiveDocId_SaleCollectTask"))
            activeTaskMap.put("sale_collect_task_list", jLogin.getString("ActiveDocId_SaleCollectTask"));

        if (!jLogin.isNull("ActiveDocId_DeliveryTask"))
            activeTaskMap.put("delivery_task_list", jLogin.getString("ActiveDocId_DeliveryTask"));

        if (!jLogin.isNull("ActiveDocId_AssemblyTask"))
            activeTaskMap.put("assembly_collect_task_list", jLogin.getString("ActiveDocId_AssemblyTask"));

        if (!jLogin.isNull("ActiveDocId_ProductTransfer"))
            activeTaskMap.put("product_transfer", jLogin.getString("ActiveDocId_ProductTransfer"));

        // The enable flags use the same tag strings. getBoolean accepts a JSON boolean or the
        // strings "true" and "false", and throws on anything else. No flag is ever stored for the
        // "warehouse" tag.
        if (!jLogin.isNull("EnblTasks"))
            enabledMenuItems.put("task_list", jLogin.getBoolean("EnblTasks"));

        if (!jLogin.isNull("EnblPurchaseTasks"))
            enabledMenuItems.put("purchase_task_list", jLogin.getBoolean("EnblPurchaseTasks"));

        if (!jLogin.isNull("EnblRearrangeTasks"))
            enabledMenuItems.put("rearrange_task_list", jLogin.getBoolean("EnblRearrangeTasks"));

        if (!jLogin.isNull("EnblSalePickTasks"))
            enabledMenuItems.put("sale_pick_task_list", jLogin.getBoolean("EnblSalePickTasks"));

        if (!jLogin.isNull("EnblSalePickTasksForAdministration"))
            enabledMenuItems.put("sale_pick_administration", jLogin.getBoolean("EnblSalePickTasksForAdministration"));

        if (!jLogin.isNull("EnblInventoryTasks"))
            enabledMenuItems.put("inventory_tabs", jLogin.getBoolean("EnblInventoryTasks"));

        if (!jLogin.isNull("EnblProductionTasks"))
            enabledMenuItems.put("production_task_list", jLogin.getBoolean("EnblProductionTasks"));

        if (!jLogin.isNull("EnblSaleCollectTasks"))
            enabledMenuItems.put("sale_collect_task_list", jLogin.getBoolean("EnblSaleCollectTasks"));

        if (!jLogin.isNull("EnblDeliveryTasks"))
            enabledMenuItems.put("delivery_task_list", jLogin.getBoolean("EnblDeliveryTasks"));

        if (!jLogin.isNull("EnblAssemblyCollectTasks"))
            enabledMenuItems.put("assembly_collect_task_list", jLogin.getBoolean("EnblAssemblyCollectTasks"));

        if (!jLogin.isNull("EnblProductTransfers"))
            enabledMenuItems.put("product_transfer", jLogin.getBoolean("EnblProductTransfers"));

        if (!jLogin.isNull("EnblAdmissionToWarehouse"))
            enabledMenuItems.put("admission_to_warehouse", jLogin.getBoolean("EnblAdmissionToWarehouse"));

        if (!jLogin.isNull("EnblPurchaseDocuments"))
            enabledMenuItems.put("purchase_documents", jLogin.getBoolean("EnblPurchaseDocuments"));

        if (!jLogin.isNull("EnblEMVS"))
            enabledMenuItems.put("med_control", jLogin.getBoolean("EnblEMVS"));
    }

    /**
     * Builds a new list on each call. Insertion order is the order the categories appear in. Each
     * item gets the shared flag map and looks up its own tag there. Items passed null as the
     * active ID have no active document, and activeTaskMap.get also returns null for tags the
     * response did not send. The warehouse, product transfer, admission and med control items have
     * no task list.
     */
    public LinkedList<MainMenuItem> getMainMenuCategories() {
        // A LinkedList is returned, so callers may add or remove items at either end without
        // touching this holder.
        LinkedList<MainMenuItem> mainMenuItems = new LinkedList<>();

        // Each item receives the current list objects, not copies of the references. A later
        // parseLists that reassigns a field leaves items already built holding the old list. The
        // generic task entry always passes null as its active ID, and parseLists never stores a
        // "task_list" active ID either.
        mainMenuItems.add(new MainMenuItem(R.string.cat_tasks, R.drawable.category_task_icon, "task_list", null, tasks, enabledMenuItems));
        mainMenuItems.add(new MainMenuItem(R.string.cat_purchase_tasks, R.drawable.category_purchase_task_icon, "purchase_task_list", activeTaskMap.get("purchase_task_list"), purchaseTasks, enabledMenuItems));
        // The sale pick administration entry has an enable flag but never an active ID, even when
        // tasks exist.
        mainMenuItems.add(new MainMenuItem(R.string.cat_sale_pick_administration, R.drawable.category_sale_pick_administration, "sale_pick_administration", null, salePickTasksForAdministration, enabledMenuItems));
        mainMenuItems.add(new MainMenuItem(R.string.cat_inventory_tasks, R.drawable.category_inventory_icon, "inventory_tabs", activeTaskMap.get("inventory_tabs"), inventoryTasks, enabledMenuItems));
        mainMenuItems.add(new MainMenuItem(R.string.cat_sale_collect_tasks, R.drawable.category_sale_collect_icon, "sale_collect_task_list", activeTaskMap.get("sale_collect_task_list"), saleCollectTasks, enabledMenuItems));
        mainMenuItems.add(new MainMenuItem(R.string.cat_sale_pick_tasks, R.drawable.category_sale_pick_icon, "sale_pick_task_list", activeTaskMap.get("sale_pick_task_list"), salePickTasks, enabledMenuItems));
        mainMenuItems.add(new MainMenuItem(R.string.cat_rearrange_tasks, R.drawable.category_rearrange_icon, "rearrange_task_list", activeTaskMap.get("rearrange_task_list"), rearrangeTasks, enabledMenuItems));
        mainMenuItems.add(new MainMenuItem(R.string.cat_production_tasks, R.drawable.category_production_icon, "production_task_list", activeTaskMap.get("production_task_list"), productionTasks, enabledMenuItems));
        mainMenuItems.add(new MainMenuItem(R.string.cat_delivery_tasks, R.drawable.category_delivery_icon, "delivery_task_list", activeTaskMap.get("delivery_task_list"), deliveryTasks, enabledMenuItems));
        mainMenuItems.add(new MainMenuItem(R.string.cat_assembly_collect_tasks, R.drawable.category_assembly_collect_icon, "assembly_collect_task_list", activeTaskMap.get("assembly_collect_task_list"), assemblyCollectTasks, enabledMenuItems));
        // Product transfer is the only entry that can carry an active ID while having no task
        // list.
        mainMenuItems.add(new MainMenuItem(R.string.title_product_transfer, R.drawable.category_product_transfer_icon, "product_transfer", activeTaskMap.get("product_transfer"), null, enabledMenuItems));
        mainMenuItems.add(new MainMenuItem(R.string.cat_admission_to_warehouse, R.drawable.category_admission_icon, "admission_to_warehouse", null, null, enabledMenuItems));
        mainMenuItems.add(new MainMenuItem(R.string.cat_med_control, R.drawable.category_med_control_icon, "med_control", null, null, enabledMenuItems));
        // Purchase documents get an enable flag from "EnblPurchaseDocuments" but no active
        // document ID key exists for them.
        mainMenuItems.add(new MainMenuItem(R.string.cat_purchase_documents, R.drawable.category_purchase_document_icon, "purchase_documents", null, purchaseDocuments, enabledMenuItems));
        // parseLists stores no enable flag under "warehouse", so this entry's tag is never found
        // in the shared flag map.
        mainMenuItems.add(new MainMenuItem(R.string.cat_warehouse, R.drawable.category_warehouse_icon, "warehouse", null, null, enabledMenuItems));

        return mainMenuItems;
    }

    /**
     * True once parseLists has stored at least one of the nine ActiveDocId keys. Since keys are
     * never removed, it stays true afterwards.
     */
    public boolean hasActiveTask() {
        return activeTaskMap != null && activeTaskMap.size() > 0;
    }

    /**
     * Expects a menu tag, not a server key. For example, "inventory_tabs" is true after a non-null
     * "ActiveDocId_InventoryTask", while "task_list" is always false.
     */
    public boolean isActiveTask(String taskTag) {
        return activeTaskMap.containsKey(taskTag);
    }

    /**
     * Returns the field itself, so callers share and can modify the list that later parseLists
     * calls append to.
     */
    public List<WarehousePlace> getStockTakingTaskWhps() {
        return stockTakingTaskWhps;
    }
}
