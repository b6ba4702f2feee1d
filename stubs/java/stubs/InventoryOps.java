package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.LookupOps.text;
import static stubs.TaskStates.add;
import static stubs.TaskStates.num;

/**
 * Back-end stand-in, stocktaking (/Modules/dgsInventory.svc): an inventory of a warehouse lists
 * every product in stock there with its book quantity (taken when the inventory is first opened);
 * counts add up per product; finishing books the differences: a surplus comes in on the
 * warehouse's default place, a shortage goes out from the places that hold the product. Task
 * headers in InventoryTasks, items in InventoryItems.
 */
class InventoryOps {
    static final String INV = "/Modules/dgsInventory.svc/";
    static final String TASKS = "InventoryTasks";
    static final String ITEMS = "InventoryItems";
    static final String ACTIVE = "ActiveDocId_InventoryTask";

    InventoryOps(BackEnd b) {
        b.on(INV + "get_inventory_info", c -> {
            JsonObject task = TaskStates.task(b, TASKS, c.str("Id"));
            JsonObject document = TaskStates.header(b, c, task);
            JsonObject warehouse = b.find("Whs", text(task, "WarehouseId"));
            if (warehouse != null)
                document.add("Warehouse", warehouse.deepCopy());
            return BackEnd.answer("Document", document);
        });

        b.on(INV + "init_inventory", c -> {
            JsonObject task = TaskStates.task(b, TASKS, c.str("Id"));
            TaskStates.join(c, task, ACTIVE);
            if (!task.has("StartedAt"))
                task.addProperty("StartedAt", TaskOps.now());
            items(b, task);
            return new JsonObject();
        });

        b.on(INV + "get_inventory_items", c -> {
            JsonObject task = TaskStates.task(b, TASKS, c.str("Id"));
            JsonArray items = new JsonArray();
            for (JsonElement e : items(b, task)) {
                JsonObject item = e.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.addProperty("Id", text(item, "Id"));
                out.add("Product", TaskStates.product(b, text(item, "ProductId")));
                out.addProperty("Quantity", num(item, "Quantity"));
                out.addProperty("QtyInv", num(item, "QtyInv"));
                out.addProperty("Note", text(item, "Note"));
                items.add(out);
            }
            JsonObject response = new JsonObject();
            response.add("Items", items);
            response.add("UoMs", TaskStates.uoms(b));
            return response;
        });

        // Id: the item, or "0" with ProductId: a product found during the count (a new item, book quantity 0).
        b.on(INV + "register_inventory_item_quantity", c -> {
            JsonObject task = TaskStates.started(b, c, TASKS);
            JsonObject item = null;
            if (!c.str("Id").equals("0")) {
                item = TaskStates.row(b, ITEMS, text(task, "Id"), c.str("Id"));
            } else {
                for (JsonElement e : items(b, task))
                    if (text(e.getAsJsonObject(), "ProductId").equals(c.str("ProductId")))
                        item = e.getAsJsonObject();
                if (item == null)
                    item = newItem(b, task, b.get("Products", c.str("ProductId"), "Product").get("Id").getAsString(), 0);
            }
            if (num(item, "QtyInv") + c.num("Quantity") < 0)
                throw new BackEnd.Refusal("The count cannot go below zero");
            add(item, "QtyInv", c.num("Quantity"));
            item.addProperty("Note", c.str("Note"));
            return new JsonObject();
        });

        b.on(INV + "commit_inventory", c -> {
            JsonObject task = TaskStates.task(b, TASKS, c.str("DocumentId"));
            if (!TaskStates.commit(c, task, ACTIVE))
                return new JsonObject();
            JsonObject warehouse = b.get("Whs", text(task, "WarehouseId"), "Warehouse");
            for (JsonElement e : items(b, task)) {
                JsonObject item = e.getAsJsonObject();
                double difference = num(item, "QtyInv") - num(item, "Quantity");
                if (difference > 0)
                    b.moveStock(text(item, "ProductId"), null, null, text(warehouse, "WhpId_Def"), difference);
                for (JsonElement r : rowsIn(b, text(item, "ProductId"), text(warehouse, "Id"))) {
                    JsonObject row = r.getAsJsonObject();
                    double out = Math.min(-difference, row.get("Quantity").getAsDouble());
                    if (out > 0) {
                        b.moveStock(text(row, "ProductId"), row.has("WhlLotId") ? text(row, "WhlLotId") : null, text(row, "WhpId"), null, out);
                        difference += out;
                    }
                }
            }
            task.addProperty("FinishedAt", TaskOps.now());
            return new JsonObject();
        });
    }

    /** The inventory's items; the first time, one for every product in stock in its warehouse, at its book quantity. */
    private static JsonArray items(BackEnd b, JsonObject task) {
        JsonArray items = TaskStates.rows(b, ITEMS, text(task, "Id"));
        if (items.size() > 0 || task.has("ItemsTaken"))
            return items;
        task.addProperty("ItemsTaken", true);
        java.util.Map<String, Double> book = new java.util.LinkedHashMap<>();
        for (JsonElement e : b.list("Stock")) {
            JsonObject row = e.getAsJsonObject();
            JsonObject place = b.find("Whps", text(row, "WhpId"));
            if (place != null && text(place, "WhsId").equals(text(task, "WarehouseId")) && row.get("Quantity").getAsDouble() > 0)
                book.merge(text(row, "ProductId"), row.get("Quantity").getAsDouble(), Double::sum);
        }
        for (java.util.Map.Entry<String, Double> e : book.entrySet())
            items.add(newItem(b, task, e.getKey(), e.getValue()));
        return items;
    }

    private static JsonObject newItem(BackEnd b, JsonObject task, String productId, double bookQuantity) {
        JsonObject item = TaskStates.newRow(b, ITEMS, task, productId);
        item.addProperty("Quantity", bookQuantity);
        item.addProperty("QtyInv", 0);
        item.addProperty("Note", "");
        return item;
    }

    /** The stock rows of a product at the places of a warehouse. */
    private static JsonArray rowsIn(BackEnd b, String productId, String warehouseId) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : TaskStates.stockRows(b, productId))
            if (text(b.find("Whps", text(e.getAsJsonObject(), "WhpId")), "WhsId").equals(warehouseId))
                rows.add(e);
        return rows;
    }
}
