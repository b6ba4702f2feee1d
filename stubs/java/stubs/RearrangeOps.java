package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.LookupOps.text;
import static stubs.TaskStates.add;
import static stubs.TaskStates.num;

/**
 * Back-end stand-in, rearrange tasks (dgsWarehouseLogistics): items are picked up from the task's
 * source place into the user's hands (one by one, all at once, or a position inserted for another
 * product) and put away to a place (one by one or all at once). Task headers in RearrangeTasks,
 * items in RearrangeItems, each item's quantity in someone's hands under OnUsers (user id:
 * quantity).
 */
class RearrangeOps {
    static final String WL = MenuOps.WL;
    static final String TASKS = "RearrangeTasks";
    static final String ITEMS = "RearrangeItems";
    static final String ACTIVE = "ActiveDocId_RearangeOrder";

    RearrangeOps(BackEnd b) {
        b.on(WL + "get_rearrange_task_info", c -> {
            JsonObject task = TaskStates.task(b, TASKS, c.str("Id"));
            JsonObject order = TaskStates.header(b, c, task);
            for (String key : new String[]{"Source", "Dest"}) {
                JsonObject place = b.find("Whps", text(task, "WhpId_" + key));
                if (place != null)
                    order.add("Whp_" + key, place.deepCopy());
            }
            JsonArray items = new JsonArray();
            for (JsonElement e : TaskStates.rows(b, ITEMS, text(task, "Id"))) {
                JsonObject item = e.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.addProperty("Id", text(item, "Id"));
                out.add("Product", TaskStates.product(b, text(item, "ProductId")));
                out.addProperty("Quantity", num(item, "Quantity"));
                out.addProperty("Quantity_On", onHands(item, null));
                out.addProperty("Quantity_On_User", onHands(item, text(c.user, "Id")));
                out.addProperty("Quantity_Out", num(item, "Quantity_Out"));
                out.addProperty("Inserted", item.has("Inserted") && item.get("Inserted").getAsBoolean());
                out.addProperty("SortNo", num(item, "SortNo"));
                items.add(out);
            }
            order.add("Items", items);
            return BackEnd.answer("Order", order);
        });

        TaskStates.onInit(b, WL + "init_rearrange_task", TASKS, ACTIVE);

        // Pick up an item from SourceWhpId, or with InsertItem 2 add a position for ProductId.
        b.on(WL + "whl_register_rearrange_task_product_progress_in", c -> {
            JsonObject task = TaskStates.started(b, c, TASKS);
            if (c.num("InsertItem") == 2) {
                int sortNo = TaskStates.rows(b, ITEMS, text(task, "Id")).size() + 1;
                JsonObject item = TaskStates.newRow(b, ITEMS, task, text(b.get("Products", c.str("ProductId"), "Product"), "Id"));
                item.addProperty("Quantity", 0);
                item.addProperty("Quantity_Out", 0);
                item.addProperty("Inserted", true);
                item.addProperty("SortNo", sortNo);
                return new JsonObject();
            }
            pickUp(b, c, TaskStates.row(b, ITEMS, text(task, "Id"), c.str("ItemId")), c.num("Quantity"), c.str("SourceWhpId"));
            return new JsonObject();
        });

        // Items: [{ItemId, Qty}], all taken from SourceWhpId, or none when one cannot be.
        b.on(WL + "whl_register_product_rearrange_full_progress_in_batch", c -> {
            JsonObject task = TaskStates.started(b, c, TASKS);
            JsonArray batch = c.array("Items");
            for (JsonElement e : batch) {
                JsonObject line = e.getAsJsonObject();
                JsonObject item = TaskStates.row(b, ITEMS, text(task, "Id"), text(line, "ItemId"));
                if (b.stock(text(item, "ProductId"), null, c.str("SourceWhpId")) < num(line, "Qty") - 1e-9)
                    throw new BackEnd.Refusal("Not enough " + text(b.find("Products", text(item, "ProductId")), "Name") + " at the source place");
            }
            for (JsonElement e : batch) {
                JsonObject line = e.getAsJsonObject();
                pickUp(b, c, TaskStates.row(b, ITEMS, text(task, "Id"), text(line, "ItemId")), num(line, "Qty"), c.str("SourceWhpId"));
            }
            return new JsonObject();
        });

        b.on(WL + "whl_register_rearrange_task_product_progress_out", c -> {
            JsonObject task = TaskStates.started(b, c, TASKS);
            putAway(b, c, TaskStates.row(b, ITEMS, text(task, "Id"), c.str("ItemId")), c.num("Quantity"));
            return new JsonObject();
        });

        // Everything in the user's hands goes to DestWhpId.
        b.on(WL + "whl_register_rearrange_task_product_full_progress_out", c -> {
            JsonObject task = TaskStates.started(b, c, TASKS);
            int moved = 0;
            for (JsonElement e : TaskStates.rows(b, ITEMS, text(task, "Id"))) {
                double quantity = onHands(e.getAsJsonObject(), text(c.user, "Id"));
                if (quantity > 0) {
                    putAway(b, c, e.getAsJsonObject(), quantity);
                    moved++;
                }
            }
            if (moved == 0)
                throw new BackEnd.Refusal("Nothing picked up to unload");
            return new JsonObject();
        });

        b.on(WL + "commit_rearrange_task", c -> {
            JsonObject task = TaskStates.task(b, TASKS, c.str("DocumentId"));
            for (JsonElement e : TaskStates.rows(b, ITEMS, text(task, "Id")))
                if (onHands(e.getAsJsonObject(), text(c.user, "Id")) > 0)
                    throw new BackEnd.Refusal("Put away what you have picked up first");
            TaskStates.commit(c, task, ACTIVE);
            return new JsonObject();
        });
    }

    private static void pickUp(BackEnd b, BackEnd.Call c, JsonObject item, double quantity, String sourceWhpId) {
        double todo = num(item, "Quantity") - onHands(item, null) - num(item, "Quantity_Out");
        boolean free = item.has("Inserted") && item.get("Inserted").getAsBoolean() && num(item, "Quantity") == 0;
        if (!free && quantity > todo + 0.001)
            throw new BackEnd.Refusal("Only " + TaskStates.fmt(todo) + " left to pick up");
        b.moveStock(text(item, "ProductId"), null, sourceWhpId, TaskStates.hands(c.user), quantity);
        add(TaskStates.object(item, "OnUsers"), text(c.user, "Id"), quantity);
    }

    /** Puts the quantity from the user's hands on DestWhpId; a portable place is set on DestWhpId_Parent. */
    private static void putAway(BackEnd b, BackEnd.Call c, JsonObject item, double quantity) {
        if (quantity > onHands(item, text(c.user, "Id")) + 0.001)
            throw new BackEnd.Refusal("Only " + TaskStates.fmt(onHands(item, text(c.user, "Id"))) + " picked up");
        JsonObject place = b.get("Whps", c.str("DestWhpId"), "Place");
        WarehouseOps.setParent(b, place, c.str("DestWhpId_Parent"));
        b.moveStock(text(item, "ProductId"), null, TaskStates.hands(c.user), text(place, "Id"), quantity);
        add(item.getAsJsonObject("OnUsers"), text(c.user, "Id"), -quantity);
        add(item, "Quantity_Out", quantity);
    }

    /** What the user (null: everyone) holds of the item. */
    private static double onHands(JsonObject item, String userId) {
        if (!item.has("OnUsers"))
            return 0;
        double sum = 0;
        for (java.util.Map.Entry<String, JsonElement> e : item.getAsJsonObject("OnUsers").entrySet())
            if (userId == null || e.getKey().equals(userId))
                sum += e.getValue().getAsDouble();
        return sum;
    }
}
