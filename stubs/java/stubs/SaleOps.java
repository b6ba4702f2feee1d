package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static stubs.LookupOps.text;
import static stubs.TaskStates.add;
import static stubs.TaskStates.array;
import static stubs.TaskStates.hands;
import static stubs.TaskStates.num;
import static stubs.TaskStates.object;

/**
 * Back-end stand-in, sale tasks (dgsWarehouseLogistics). Sale pick: the task info, start, taking
 * from a place onto the user's hands (one line or a batch), putting back to a place, the full
 * transfer of the user's hands to a place, the order status, additional items, the packing list
 * and the commit. Sale collect: the task info (product and lot form at once), start, collecting
 * from a source place to the destination and returning, inserted and split positions, a line's
 * note and info status, and the commit. Each stock move is done on the seed data's Stock rows.
 * A task keeps its lines under "Lines" (the menu's task lists stay light); a line keeps who holds
 * what in OnByUser and where its put quantity lies in OutAt; users working on a task in Usrs.
 */
class SaleOps {
    static final String WL = MenuOps.WL;
    static final double TOLERANCE = 0.001;
    static final String PICK_ACTIVE = "ActiveDocId_SalePickTask";
    static final String COLLECT_ACTIVE = "ActiveDocId_SaleCollectTask";

    private final BackEnd b;

    SaleOps(BackEnd b) {
        this.b = b;

        // Sale pick.
        b.on(WL + "get_sale_pick_task_info", c -> {
            JsonObject task = pickTask(c.str("Id"));
            JsonObject order = header(task, c);
            order.add("Whp_Source", whp(text(task, "WhpId_Source")));
            order.add("Branch", copy(b.find("Branches", text(task, "BranchId"))));
            JsonArray types = new JsonArray();
            for (JsonElement id : array(task, "WhpTTsIds"))
                types.add(copy(b.find("WhpTTs", id.getAsString())));
            order.add("WhpTTs", types);
            // With the pick filter on, only lines of the chosen product group types.
            Set<String> groups = new HashSet<>();
            if ("true".equals(c.str("IsFilterOn")))
                for (JsonElement id : c.array("ProductGroupTypes"))
                    groups.add(id.getAsString());
            JsonArray items = new JsonArray();
            int incomplete = 0;
            int incompleteFiltered = 0;
            for (JsonElement e : array(task, "Lines")) {
                JsonObject line = e.getAsJsonObject();
                boolean open = pickTodo(line) > TOLERANCE;
                if (open)
                    incomplete++;
                if (!groups.isEmpty() && !groups.contains(text(product(line), "ProductGroupTypeId")))
                    continue;
                if (open)
                    incompleteFiltered++;
                items.add(pickItem(line, c.user));
            }
            order.add("Items", items);
            order.addProperty("ItemCountIncmplF", incompleteFiltered);
            // The counts the menu's task list shows.
            task.addProperty("ItemCountIncmpl", incomplete);
            task.addProperty("ItemCountIncmplF", incomplete);
            order.addProperty("ItemCountIncmpl", incomplete);
            JsonArray persons = new JsonArray();
            for (JsonElement e : b.list("Users")) {
                JsonObject person = new JsonObject();
                person.addProperty("Id", Integer.parseInt(text(e.getAsJsonObject(), "Id")));
                person.addProperty("Name", TaskStates.name(e.getAsJsonObject()));
                persons.add(person);
            }
            JsonObject response = new JsonObject();
            response.add("Order", order);
            response.add("Persons", persons);
            response.add("InfoStatuses", b.list("ItemInfoStatuses").deepCopy());
            response.add("AvailableStatuses", b.list("OrdersStatuses").deepCopy());
            return response;
        });

        b.on(WL + "init_sale_pick_task", c -> {
            TaskStates.join(c, pickTask(c.str("Id")), PICK_ACTIVE);
            return new JsonObject();
        });

        b.on(WL + "whl_register_sale_pick_task_product_progress_in", c -> {
            JsonObject task = TaskStates.requireJoined(c, pickTask(c.str("DocumentId")));
            JsonObject line = line(task, c.str("ItemId"));
            JsonObject place = source(c.str("SourceWhpId"));
            double quantity = c.num("Quantity");
            checkTake(line, quantity);
            take(line, place, quantity, c.user);
            return new JsonObject();
        });

        // One quantity spread over several lines of a product (the client names it for sale collect).
        b.on(WL + "whl_register_sale_pick_task_product_progress_in_batch", c -> {
            JsonObject task = TaskStates.requireJoined(c, pickTask(c.str("DocumentId")));
            JsonObject place = source(c.str("SourceWhpId"));
            Map<String, Double> needed = new HashMap<>();
            for (JsonElement e : c.array("Items")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject line = line(task, text(item, "ItemId"));
                double quantity = item.get("Qty").getAsDouble();
                checkTake(line, quantity);
                needed.merge(text(line, "ProductId") + "/" + text(line, "LotId"), quantity, Double::sum);
            }
            for (Map.Entry<String, Double> e : needed.entrySet()) {
                String[] key = e.getKey().split("/", -1);
                double stock = b.stock(key[0], key[1].isEmpty() ? null : key[1], text(place, "Id"));
                if (stock < e.getValue() - TOLERANCE)
                    throw new BackEnd.Refusal("Not enough stock: " + stock + " left");
            }
            for (JsonElement e : c.array("Items"))
                take(line(task, text(e.getAsJsonObject(), "ItemId")), place, e.getAsJsonObject().get("Qty").getAsDouble(), c.user);
            return new JsonObject();
        });

        // Puts back to a place what was put down for the task (up to the line's Quantity_Out).
        b.on(WL + "whl_register_sale_pick_task_product_progress_out", c -> {
            JsonObject task = TaskStates.requireJoined(c, pickTask(c.str("DocumentId")));
            JsonObject line = line(task, c.str("ItemId"));
            JsonObject place = b.get("Whps", c.str("DestWhpId"), "Place");
            double quantity = c.num("Quantity");
            double out = num(line, "Quantity_Out");
            if (quantity <= 0)
                throw new BackEnd.Refusal("Quantity must be greater than zero");
            if (quantity > out + TOLERANCE)
                throw new BackEnd.Refusal("Only " + out + " put down to return");
            // From where it was put down; what has no record there, from the task's destination.
            JsonObject outAt = object(line, "OutAt");
            double left = quantity;
            for (String from : new ArrayList<>(outAt.keySet())) {
                double part = Math.min(left, num(outAt, from));
                if (part <= 0)
                    continue;
                b.moveStock(text(line, "ProductId"), lotId(line), from, text(place, "Id"), part);
                add(outAt, from, -part);
                left -= part;
            }
            if (left > TOLERANCE)
                b.moveStock(text(line, "ProductId"), lotId(line), text(task, "WhpId_Dest"), text(place, "Id"), left);
            add(line, "Quantity_Out", -quantity);
            return new JsonObject();
        });

        // Everything the user holds on the task goes to the place.
        b.on(WL + "whl_register_sale_pick_task_product_full_progress_out", c -> {
            JsonObject task = TaskStates.requireJoined(c, pickTask(c.str("DocumentId")));
            JsonObject place = b.get("Whps", c.str("DestWhpId"), "Place");
            String userId = text(c.user, "Id");
            boolean any = false;
            for (JsonElement e : array(task, "Lines")) {
                JsonObject line = e.getAsJsonObject();
                double held = num(object(line, "OnByUser"), userId);
                if (held <= 0)
                    continue;
                b.moveStock(text(line, "ProductId"), lotId(line), hands(c.user), text(place, "Id"), held);
                object(line, "OnByUser").remove(userId);
                add(line, "Quantity_On", -held);
                add(line, "Quantity_Out", held);
                add(object(line, "OutAt"), text(place, "Id"), held);
                any = true;
            }
            if (!any)
                throw new BackEnd.Refusal("Nothing of this task is on your hands");
            return new JsonObject();
        });

        b.on(WL + "set_sale_pick_task_status", c -> {
            JsonObject task = pickTask(c.str("Id"));
            b.get("OrdersStatuses", c.str("StatusId"), "Status");
            task.addProperty("StatusId", c.str("StatusId"));
            return new JsonObject();
        });

        b.on(WL + "register_document_additional_item", c -> {
            JsonObject task = pickTask(c.str("Id"));
            JsonObject item = null;
            for (JsonElement e : array(task, "AdditionalItems"))
                if (text(e.getAsJsonObject(), "Id").equals(c.str("ProductId")))
                    item = e.getAsJsonObject();
            if (item == null)
                throw new BackEnd.Refusal("Additional item " + c.str("ProductId") + " not found");
            if (c.num("Qty") < 0)
                throw new BackEnd.Refusal("Quantity must not be negative");
            item.addProperty("Qty", c.num("Qty"));
            return new JsonObject();
        });

        b.on(WL + "whl_register_whl_task_packing_list", c -> {
            JsonObject task = pickTask(c.str("DocumentId"));
            JsonObject delivery = object(task, "DeliveryInfo");
            if (!delivery.has("PckgsManagment") || !delivery.get("PckgsManagment").getAsBoolean())
                throw new BackEnd.Refusal("The task has no package management");
            if (c.num("PackageCount") < 1)
                throw new BackEnd.Refusal("Package count must be at least 1");
            delivery.addProperty("Pckgs", (int) c.num("PackageCount"));
            return new JsonObject();
        });

        b.on(WL + "commit_sale_pick_task", c -> {
            JsonObject task = TaskStates.requireJoined(c, pickTask(c.str("DocumentId")));
            int incomplete = 0;
            for (JsonElement e : array(task, "Lines")) {
                if (num(object(e.getAsJsonObject(), "OnByUser"), text(c.user, "Id")) > 0)
                    throw new BackEnd.Refusal("Put down what you hold first");
                if (pickTodo(e.getAsJsonObject()) > TOLERANCE)
                    incomplete++;
            }
            if ((int) c.num("Type") != 0) {
                JsonObject delivery = object(task, "DeliveryInfo");
                if (delivery.has("PckgsManagment") && delivery.get("PckgsManagment").getAsBoolean() && num(delivery, "Pckgs") < 1)
                    throw new BackEnd.Refusal("Register the package count first");
                finishChecks(task, c, incomplete, task.has("AllowPartial") && task.get("AllowPartial").getAsBoolean());
            }
            TaskStates.commit(c, task, PICK_ACTIVE);
            return new JsonObject();
        });

        // Sale collect.
        b.on(WL + "get_sale_collect_task_info", c -> {
            JsonObject task = collectTask(c.str("Id"));
            String destId = text(task, "WhpId_Dest");
            JsonObject order = header(task, c);
            JsonArray items = new JsonArray();
            for (JsonElement e : array(task, "Lines"))
                items.add(collectItem(e.getAsJsonObject(), false));
            order.add("Items", items);
            // Stock of the lines' products by place (without lot, and by lot), the destination left out.
            JsonArray products = new JsonArray();
            for (JsonElement e : array(task, "Lines")) {
                products.add(e.getAsJsonObject().get("ProductId"));
                for (JsonElement sub : array(e.getAsJsonObject(), "SubItems"))
                    products.add(sub.getAsJsonObject().get("ProductId"));
            }
            JsonArray stock = new JsonArray();
            JsonArray lotStock = new JsonArray();
            for (JsonElement e : b.list("Stock")) {
                JsonObject row = e.getAsJsonObject();
                JsonObject place = b.find("Whps", text(row, "WhpId"));
                if (place == null || !products.contains(row.get("ProductId")) || num(row, "Quantity") <= 0 || text(place, "Id").equals(destId))
                    continue;
                if (text(row, "WhlLotId").isEmpty()) {
                    JsonObject line = TaskStates.stockLine(row, place);
                    line.addProperty("WhsStock", num(row, "Quantity"));
                    // StockProduct's unit has no key of its own: Gson reads the field name.
                    line.addProperty("uom", text(b.get("Products", text(row, "ProductId"), "Product"), "UoM"));
                    stock.add(line);
                } else {
                    lotStock.add(lotStockLine(row, place));
                }
            }
            // A collected lot is named by its row at the destination.
            JsonArray movements = array(task, "LotMovement");
            for (JsonElement e : movements) {
                String lotId = text(e.getAsJsonObject(), "WhlLotId");
                boolean listed = false;
                for (JsonElement row : lotStock)
                    listed |= text(row.getAsJsonObject().getAsJsonObject("ProductWhlLot"), "Id").equals(lotId);
                JsonObject lot = b.find("Lots", lotId);
                if (!listed && lot != null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("ProductId", text(lot, "ProductId"));
                    row.addProperty("WhlLotId", lotId);
                    row.addProperty("Quantity", b.stock(text(lot, "ProductId"), lotId, destId));
                    lotStock.add(lotStockLine(row, b.find("Whps", destId)));
                }
            }
            JsonObject response = new JsonObject();
            response.add("Order", order);
            response.add("Whs", b.list("Whs").deepCopy());
            response.add("Whps", b.list("Whps").deepCopy());
            response.add("WhpTTs", b.list("WhpTTs").deepCopy());
            response.add("StockInWhps", stock);
            response.add("LotStockInWhps", lotStock);
            response.add("LotMovement", movements.deepCopy());
            response.add("InfoStatuses", b.list("ItemInfoStatuses").deepCopy());
            return response;
        });

        b.on(WL + "init_sale_collect_task", c -> {
            TaskStates.join(c, collectTask(c.str("Id")), COLLECT_ACTIVE);
            return new JsonObject();
        });

        // Collect (positive) or return (negative) a line, with or without a lot; or insert (2) or split (4) a position.
        b.on(WL + "whl_register_sale_collect_task_product_progress", c -> {
            JsonObject task = TaskStates.requireJoined(c, collectTask(c.str("DocumentId")));
            int insert = (int) c.num("InsertItem");
            if (insert == 2) {
                JsonObject line = newLine(b.get("Products", c.str("ProductId"), "Product"), 0);
                line.addProperty("Inserted", true);
                line.addProperty("CanExceed", true);
                array(task, "Lines").add(line);
                task.addProperty("ItemCount", (int) num(task, "ItemCount") + 1);
                return new JsonObject();
            }
            if (insert == 4) {
                JsonObject line = line(task, c.str("ItemId"));
                double free = num(line, "Quantity");
                for (JsonElement sub : array(line, "SubItems"))
                    free -= num(sub.getAsJsonObject(), "Quantity");
                double quantity = c.num("Quantity");
                if (!array(task, "Lines").contains(line) || !text(line, "ProductId").equals(c.str("ProductId")))
                    throw new BackEnd.Refusal("Only an order line of that product can be split");
                if (quantity <= 0 || quantity >= free)
                    throw new BackEnd.Refusal("Split quantity must be between 0 and " + free);
                array(line, "SubItems").add(newLine(product(line), quantity));
                task.addProperty("ItemCount", (int) num(task, "ItemCount") + 1);
                return new JsonObject();
            }
            JsonObject line = line(task, c.str("ItemId"));
            String lotId = c.str("WhlLotId").isEmpty() ? lotId(line) : c.str("WhlLotId");
            if (lotId(line) != null && !lotId(line).equals(lotId))
                throw new BackEnd.Refusal("The line is for lot " + lotId(line));
            JsonObject source = source(c.str("SourceWhpId"));
            String destId = b.get("Whps", c.str("DestWhpId"), "Place").get("Id").getAsString();
            double quantity = c.num("Quantity");
            if (quantity > 0) {
                double todo = collectTodo(task, line);
                if (quantity > todo + TOLERANCE && !(line.has("CanExceed") && line.get("CanExceed").getAsBoolean()))
                    throw new BackEnd.Refusal("Only " + todo + " left to collect");
                b.moveStock(text(line, "ProductId"), lotId, text(source, "Id"), destId, quantity);
            } else if (quantity < 0) {
                double collected = lotId == null ? num(line, "Quantity_Out") : lotMovement(task, line, lotId).get("Qty").getAsDouble();
                if (-quantity > collected + TOLERANCE)
                    throw new BackEnd.Refusal("Only " + collected + " collected to return");
                b.moveStock(text(line, "ProductId"), lotId, destId, text(source, "Id"), -quantity);
            } else {
                throw new BackEnd.Refusal("Quantity must not be zero");
            }
            add(line, "Quantity_Out", quantity);
            if (lotId != null) {
                JsonObject movement = lotMovement(task, line, lotId);
                add(movement, "Qty", quantity);
                if (num(movement, "Qty") <= TOLERANCE)
                    array(task, "LotMovement").remove(movement);
            }
            return new JsonObject();
        });

        b.on(WL + "whl_modify_sale_collect_task_item_info", c -> {
            JsonObject line = null;
            for (JsonElement task : b.list("SaleCollectTasks"))
                if (!MenuOps.isClosed(task.getAsJsonObject()) && line == null)
                    line = findLine(task.getAsJsonObject(), c.str("ItemId"));
            if (line == null)
                throw new BackEnd.Refusal("Item " + c.str("ItemId") + " not found");
            line.addProperty("Note", c.str("Note"));
            return new JsonObject();
        });

        // A line's info status (sale collect or sale pick); a status that completes marks the line completed.
        b.on(WL + "set_whl_task_item_status_info", c -> {
            JsonObject task = b.find("SaleCollectTasks", c.str("DocumentId")) != null ? collectTask(c.str("DocumentId")) : pickTask(c.str("DocumentId"));
            JsonObject line = line(task, c.str("ItemId"));
            JsonObject status = b.get("ItemInfoStatuses", c.str("InfoStatusId"), "Info status");
            line.addProperty("InfoStatusId", c.str("InfoStatusId"));
            line.addProperty("InfoStatusNote", c.str("InfoStatusNote"));
            line.addProperty("Completed", status.get("Completed").getAsBoolean());
            return new JsonObject();
        });

        b.on(WL + "commit_sale_collect_task", c -> {
            JsonObject task = TaskStates.requireJoined(c, collectTask(c.str("DocumentId")));
            int incomplete = 0;
            for (JsonElement e : array(task, "Lines")) {
                JsonObject line = e.getAsJsonObject();
                if (!completed(line) && collectTodo(task, line) > TOLERANCE)
                    incomplete++;
                for (JsonElement sub : array(line, "SubItems"))
                    if (collectTodo(task, sub.getAsJsonObject()) > TOLERANCE)
                        incomplete++;
            }
            if ((int) c.num("Type") != 0)
                finishChecks(task, c, incomplete, false);
            TaskStates.commit(c, task, COLLECT_ACTIVE);
            return new JsonObject();
        });
    }

    // Tasks, users and lines.

    private JsonObject pickTask(String id) {
        JsonObject task = b.find("SalePickTasks", id);
        if (task == null)
            task = b.find("SalePickTasksForAdministration", id);
        return open(task, "Sale pick task", id);
    }

    private JsonObject collectTask(String id) {
        return open(b.find("SaleCollectTasks", id), "Sale collect task", id);
    }

    private static JsonObject open(JsonObject task, String what, String id) {
        if (task == null)
            throw new BackEnd.Refusal(what + " " + id + " not found");
        if (MenuOps.isClosed(task))
            throw new BackEnd.Refusal(what + " " + id + " is closed");
        return task;
    }

    /** The task as the app reads it, without lines: customer, destination and its users (Current: the caller). */
    private JsonObject header(JsonObject task, BackEnd.Call c) {
        JsonObject order = task.deepCopy();
        for (String key : new String[]{"Lines", "LotMovement"})
            order.remove(key);
        order.add("Customer", copy(b.find("Customers", text(task, "CustomerId"))));
        order.add("Whp_Dest", whp(text(task, "WhpId_Dest")));
        order.add("Usrs", TaskStates.users(c, task));
        return order;
    }

    /** A finish (1) needs nothing left; a finish with errors (2) a task that allows it and a note of 3 characters. */
    private static void finishChecks(JsonObject task, BackEnd.Call c, int incomplete, boolean allowPartial) {
        int type = (int) c.num("Type");
        if (type != 1 && type != 2)
            throw new BackEnd.Refusal("Unknown commit type " + type);
        if (array(task, "Usrs").size() > 1)
            throw new BackEnd.Refusal("Other users are working on the task");
        if (type == 1 && incomplete > 0)
            throw new BackEnd.Refusal(incomplete + " positions are not done");
        if (type == 2 && !allowPartial)
            throw new BackEnd.Refusal("The task cannot be finished with errors");
        if (type == 2 && c.str("Note").length() < 3)
            throw new BackEnd.Refusal("A note is required");
    }

    private JsonObject line(JsonObject task, String itemId) {
        JsonObject line = findLine(task, itemId);
        if (line == null)
            throw new BackEnd.Refusal("Item " + itemId + " not found in task " + text(task, "Id"));
        return line;
    }

    /** A line or a split part of one. */
    private static JsonObject findLine(JsonObject task, String itemId) {
        for (JsonElement e : array(task, "Lines")) {
            if (text(e.getAsJsonObject(), "Id").equals(itemId))
                return e.getAsJsonObject();
            for (JsonElement sub : array(e.getAsJsonObject(), "SubItems"))
                if (text(sub.getAsJsonObject(), "Id").equals(itemId))
                    return sub.getAsJsonObject();
        }
        return null;
    }

    private JsonObject newLine(JsonObject product, double quantity) {
        JsonObject line = new JsonObject();
        line.addProperty("Id", b.newId());
        line.addProperty("ProductId", text(product, "Id"));
        line.addProperty("Quantity", quantity);
        line.addProperty("Quantity_Out", 0);
        return line;
    }

    // Sale pick lines.

    private static double pickTodo(JsonObject line) {
        return completed(line) ? 0 : num(line, "Quantity") - num(line, "Quantity_On") - num(line, "Quantity_Out");
    }

    private static void checkTake(JsonObject line, double quantity) {
        if (quantity <= 0)
            throw new BackEnd.Refusal("Quantity must be greater than zero");
        double todo = pickTodo(line);
        if (quantity > todo + TOLERANCE && !(line.has("CanExceed") && line.get("CanExceed").getAsBoolean()))
            throw new BackEnd.Refusal("Only " + todo + " left to pick");
    }

    private void take(JsonObject line, JsonObject place, double quantity, JsonObject user) {
        b.moveStock(text(line, "ProductId"), lotId(line), text(place, "Id"), hands(user), quantity);
        add(line, "Quantity_On", quantity);
        add(object(line, "OnByUser"), text(user, "Id"), quantity);
    }

    /** A line as SalePickItem: the caller's part of what is on hands, another holder as APers (negative), stock by place. */
    private JsonObject pickItem(JsonObject line, JsonObject user) {
        JsonObject item = baseItem(line);
        for (String key : new String[]{"Quantity_On", "SortNo", "CanExceed", "InfoStatusId", "ItemNote", "DoVerify", "Quantity_Buff"})
            if (line.has(key))
                item.add(key, line.get(key).deepCopy());
        JsonObject holders = object(line, "OnByUser");
        item.addProperty("Quantity_On_User", num(holders, text(user, "Id")));
        int assigned = 0;
        for (Map.Entry<String, JsonElement> e : holders.entrySet())
            if (!e.getKey().equals(text(user, "Id")) && e.getValue().getAsDouble() > 0)
                assigned = -Integer.parseInt(e.getKey());
        item.addProperty("APers", assigned);
        JsonArray locations = new JsonArray();
        for (JsonElement e : b.list("Whps")) {
            JsonObject place = e.getAsJsonObject();
            double quantity = b.stock(text(line, "ProductId"), lotId(line), text(place, "Id"));
            if (quantity <= 0 || text(place, "Type").equals("dz"))
                continue;
            JsonObject location = new JsonObject();
            location.add("Whp", WarehouseOps.whp(b, place));
            location.addProperty("Quantity", quantity);
            location.addProperty("SortNo", locations.size());
            if (item.has("ProductWhlLot"))
                location.add("ProductWhlLot", item.get("ProductWhlLot").deepCopy());
            locations.add(location);
        }
        item.add("WhlLotLocations", locations);
        return item;
    }

    // Sale collect lines.

    /** Left to collect: a split part its own quantity, a line its quantity less what it and its parts collected. */
    private static double collectTodo(JsonObject task, JsonObject line) {
        if (!array(task, "Lines").contains(line))
            return num(line, "Quantity") - num(line, "Quantity_Out");
        double todo = num(line, "Quantity") - num(line, "Quantity_Out");
        for (JsonElement sub : array(line, "SubItems"))
            todo -= num(sub.getAsJsonObject(), "Quantity_Out");
        return todo;
    }

    private JsonObject collectItem(JsonObject line, boolean sub) {
        JsonObject item = baseItem(line);
        for (String key : new String[]{"SortNo", "CanExceed", "Inserted", "AutoQty", "ScanOnly", "InfoStatusId", "Note", "Quantity_ToFullMainCollect"})
            if (line.has(key))
                item.add(key, line.get(key).deepCopy());
        double subQuantity = 0;
        double subOut = 0;
        JsonArray subItems = new JsonArray();
        for (JsonElement e : array(line, "SubItems")) {
            subQuantity += num(e.getAsJsonObject(), "Quantity");
            subOut += num(e.getAsJsonObject(), "Quantity_Out");
            subItems.add(collectItem(e.getAsJsonObject(), true));
        }
        item.addProperty("Quantity_ToCollect", num(line, "Quantity") - subQuantity);
        item.addProperty("Quantity_Out_SubItems", subOut);
        item.addProperty("Quantity_Out_SubItems_Full", num(line, "Quantity_Out") + subOut);
        if (!sub)
            item.add("SubItems", subItems);
        return item;
    }

    private JsonObject lotMovement(JsonObject task, JsonObject line, String lotId) {
        JsonArray movements = array(task, "LotMovement");
        for (JsonElement e : movements)
            if (text(e.getAsJsonObject(), "ItemId").equals(text(line, "Id")) && text(e.getAsJsonObject(), "WhlLotId").equals(lotId))
                return e.getAsJsonObject();
        JsonObject movement = new JsonObject();
        movement.addProperty("ItemId", text(line, "Id"));
        movement.addProperty("Qty", 0.0);
        movement.addProperty("WhlLotId", lotId);
        movements.add(movement);
        return movement;
    }

    // Common parts.

    /** Id, product, quantities, completion and lot of a line as BaseItem reads them. */
    private JsonObject baseItem(JsonObject line) {
        JsonObject item = new JsonObject();
        item.addProperty("Id", text(line, "Id"));
        item.add("Product", WarehouseOps.product(b, product(line)));
        item.addProperty("Quantity", num(line, "Quantity"));
        item.addProperty("Quantity_Out", num(line, "Quantity_Out"));
        item.addProperty("Completed", completed(line));
        if (lotId(line) != null)
            item.add("ProductWhlLot", lot(b.get("Lots", lotId(line), "Lot")));
        return item;
    }

    private JsonObject lotStockLine(JsonObject row, JsonObject place) {
        JsonObject line = TaskStates.stockLine(row, place);
        line.addProperty("Quantity", num(row, "Quantity"));
        line.add("ProductWhlLot", lot(b.get("Lots", text(row, "WhlLotId"), "Lot")));
        return line;
    }

    /** A lot as the item's ProductWhlLot: its barcode without the "WHLLOTB$" prefix, as the client compares it. */
    private static JsonObject lot(JsonObject lot) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"Id", "LotNo", "ValiditTill"})
            out.addProperty(key, text(lot, key));
        out.addProperty("Barcode", text(lot, "Barcode").replace("WHLLOTB$", ""));
        return out;
    }

    private JsonObject source(String placeId) {
        JsonObject place = b.get("Whps", placeId, "Place");
        if (num(place, "URstr") == 1)
            throw new BackEnd.Refusal("Place " + text(place, "Code") + " is restricted");
        return place;
    }

    private JsonElement whp(String id) {
        JsonObject place = b.find("Whps", id);
        return place == null ? com.google.gson.JsonNull.INSTANCE : WarehouseOps.whp(b, place);
    }

    private JsonObject product(JsonObject line) {
        return b.get("Products", text(line, "ProductId"), "Product");
    }

    private static String lotId(JsonObject line) {
        return text(line, "LotId").isEmpty() ? null : text(line, "LotId");
    }

    private static boolean completed(JsonObject line) {
        return line.has("Completed") && line.get("Completed").getAsBoolean();
    }

    private static JsonElement copy(JsonObject o) {
        return o == null ? com.google.gson.JsonNull.INSTANCE : o.deepCopy();
    }
}
