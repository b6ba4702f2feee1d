package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Back-end stand-in, the main menu's data: get_active_tasks computed from the seed data's
 * reference lists, open tasks (sale collect and sale pick tasks as the request's filters allow),
 * the user's menu flags and the user's active documents; the users' task filters.
 */
class MenuOps {
    static final String WL = "/Modules/dgsWarehouseLogistics.svc/";

    /** Reference lists sent as they are. */
    static final String[] LISTS = {"Customers", "Persons", "Whps", "Whs", "WhpTTs", "Branches", "TasksStatuses",
            "OrdersStatuses", "TasksTypes", "ProdDeps", "DocTypes", "StocktakingTasksWhp"};
    /** Task lists: each sends its tasks that are not closed. */
    static final String[] TASK_LISTS = {"Tasks", "PurchaseTasks", "SaleCollectTasks", "SalePickTasksForAdministration",
            "InventoryTasks", "PurchaseDocuments", "RearrangeTasks", "SalePickTasks", "ProductionTasks", "DeliveryTasks",
            "AssemblyCollectTasks"};

    MenuOps(BackEnd b) {
        b.on(WL + "get_active_tasks", c -> {
            JsonObject response = new JsonObject();
            for (String key : LISTS)
                response.add(key, b.list(key).deepCopy());
            // The task filters, sent while they are on.
            JsonArray deps = filterList(c.request, "SaleCollectTasksFilter", "ProductionDeps");
            JsonArray groups = filterList(c.request, "SalePickTasksFilter", "ProductGroupTypes");
            for (String key : TASK_LISTS) {
                JsonArray open = new JsonArray();
                for (JsonElement task : b.list(key))
                    if (!isClosed(task.getAsJsonObject()) && passes(b, key, task.getAsJsonObject(), deps, groups))
                        open.add(task.deepCopy());
                response.add(key, open);
            }
            // Menu flags of the user (absent: enabled) and the user's active documents (ActiveDocId_*).
            for (String objectKey : new String[]{"Menu", "ActiveDocs"})
                if (c.user.has(objectKey))
                    for (Map.Entry<String, JsonElement> e : c.user.getAsJsonObject(objectKey).entrySet())
                        response.add(e.getKey(), e.getValue().deepCopy());
            return response;
        });

        // Task filters of the user: sale collect by production department, sale pick by product group type.
        b.on(WL + "get_sale_collect_task_filters", c -> filters(b, c.user, "SaleCollectFilter", "ProdDeps", "ProductionDeps"));
        b.on(WL + "get_sale_pick_task_filters", c -> filters(b, c.user, "SalePickFilter", "ProductGroupTypes", "ProductGroupTypes"));
        b.on(WL + "set_sale_collect_task_filters", c -> {
            JsonObject filter = new JsonObject();
            filter.add("Enabled", c.array("EnabledProductionDeps"));
            filter.addProperty("IsFilterOn", filter.getAsJsonArray("Enabled").size() > 0);
            c.user.add("SaleCollectFilter", filter);
            return new JsonObject();
        });
        b.on(WL + "set_sale_pick_task_filters", c -> {
            JsonObject filter = new JsonObject();
            filter.add("Enabled", c.array("EnabledProductGroupTypes"));
            filter.addProperty("IsFilterOn", Boolean.parseBoolean(c.str("IsFilterOn")));
            filter.addProperty("WholePalletsOnly", (int) c.num("WholePalletsOnly"));
            c.user.add("SalePickFilter", filter);
            return new JsonObject();
        });
    }

    /** The stored filter of the user, its choices split into enabled and disabled ones. */
    private static JsonObject filters(BackEnd b, JsonObject user, String filterKey, String listKey, String suffix) {
        JsonObject filter = user.has(filterKey) ? user.getAsJsonObject(filterKey) : new JsonObject();
        JsonArray enabledIds = filter.has("Enabled") ? filter.getAsJsonArray("Enabled") : new JsonArray();
        JsonArray enabled = new JsonArray();
        JsonArray disabled = new JsonArray();
        for (JsonElement choice : b.list(listKey))
            (enabledIds.contains(choice.getAsJsonObject().get("Id")) ? enabled : disabled).add(choice.deepCopy());
        JsonObject response = new JsonObject();
        response.addProperty("IsFilterOn", filter.has("IsFilterOn") && filter.get("IsFilterOn").getAsBoolean());
        response.addProperty("UserId", user.get("Id").getAsString());
        response.add("Enabled" + suffix, enabled);
        response.add("Disabled" + suffix, disabled);
        if (filter.has("WholePalletsOnly"))
            response.add("WholePalletsOnly", filter.get("WholePalletsOnly"));
        return response;
    }

    /**
     * Whether a task passes the filters (no ids: no filter): a sale collect task by its production
     * department, a sale pick task by the product group types of its lines' products.
     */
    private static boolean passes(BackEnd b, String key, JsonObject task, JsonArray deps, JsonArray groups) {
        if (key.equals("SaleCollectTasks"))
            return deps.size() == 0 || deps.contains(task.get("ProdDepId"));
        if (!key.equals("SalePickTasks") || groups.size() == 0)
            return true;
        if (task.has("Lines"))
            for (JsonElement line : task.getAsJsonArray("Lines")) {
                JsonObject product = b.find("Products", LookupOps.text(line.getAsJsonObject(), "ProductId"));
                if (product != null && groups.contains(product.get("ProductGroupTypeId")))
                    return true;
            }
        return false;
    }

    /** The ids a filter object of the request holds under listKey; none when the filter is absent. */
    private static JsonArray filterList(JsonObject request, String filterKey, String listKey) {
        JsonElement filter = request.get(filterKey);
        if (filter == null || !filter.isJsonObject() || !filter.getAsJsonObject().has(listKey))
            return new JsonArray();
        JsonArray ids = new JsonArray();
        for (JsonElement id : filter.getAsJsonObject().getAsJsonArray(listKey))
            ids.add(id.getAsString());
        return ids;
    }

    static boolean isClosed(JsonObject task) {
        return task.has("Closed") && task.get("Closed").getAsBoolean();
    }

    /** Marks the user's active document of a category (key as ActiveDocId_*), or clears it with null. */
    static void setActive(JsonObject user, String activeKey, String id) {
        JsonObject activeDocs = TaskStates.object(user, "ActiveDocs");
        if (id == null)
            activeDocs.remove(activeKey);
        else
            activeDocs.addProperty(activeKey, id);
    }
}
