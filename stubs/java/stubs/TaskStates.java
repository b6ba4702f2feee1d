package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

import static stubs.LookupOps.text;

/**
 * Back-end stand-in, what the order-type tasks of assembly collect, rearrange, inventory, delivery
 * and production share: the users working on a task (init adds the user and makes the task the
 * user's active one, a pause releases the user, a finish closes the task), and the products,
 * units and places the task screens read.
 */
class TaskStates {

    /** init_*: the user joins the task, which becomes the user's active document of its category. */
    static void join(BackEnd.Call c, JsonObject task, String activeKey) {
        if (MenuOps.isClosed(task))
            throw new BackEnd.Refusal("Task " + text(task, "No") + " is already finished");
        if (!joined(c, task)) {
            JsonObject user = new JsonObject();
            user.addProperty("Id", text(c.user, "Id"));
            user.addProperty("Name", text(c.user, "Name") + " " + text(c.user, "Surname"));
            usrs(task).add(user);
        }
        task.addProperty("StatusId", "2");
        MenuOps.setActive(c.user, activeKey, text(task, "Id"));
    }

    /** Progress is registered only by a user who has started the task. */
    static void requireJoined(BackEnd.Call c, JsonObject task) {
        if (MenuOps.isClosed(task))
            throw new BackEnd.Refusal("Task " + text(task, "No") + " is already finished");
        if (!joined(c, task))
            throw new BackEnd.Refusal("Start the task " + text(task, "No") + " first");
    }

    /** commit_*: Type 0 releases the user, 1 (finish) and 2 (finish with errors) close the task. Returns true when closed. */
    static boolean commit(BackEnd.Call c, JsonObject task, String activeKey) {
        requireJoined(c, task);
        int type = (int) c.num("Type");
        if (type == 2 && c.str("Note").trim().length() < 3)
            throw new BackEnd.Refusal("A note is needed to finish with errors");
        JsonArray users = usrs(task);
        for (int i = users.size() - 1; i >= 0; i--)
            if (text(users.get(i).getAsJsonObject(), "Id").equals(text(c.user, "Id")))
                users.remove(i);
        MenuOps.setActive(c.user, activeKey, null);
        if (!c.str("Note").isEmpty())
            task.addProperty("ExecutorNote", c.str("Note"));
        if (type == 0)
            return false;
        task.addProperty("Closed", true);
        task.addProperty("StatusId", "3");
        return true;
    }

    /** The task header as the app reads it, with its users (Usrs: Id, Name, Current) and its Status. */
    static JsonObject header(BackEnd b, BackEnd.Call c, JsonObject task) {
        JsonObject out = task.deepCopy();
        JsonArray users = new JsonArray();
        for (JsonElement e : usrs(task)) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            user.addProperty("Current", text(user, "Id").equals(text(c.user, "Id")));
            users.add(user);
        }
        out.add("Usrs", users);
        JsonObject status = b.find("OrdersStatuses", text(task, "StatusId"));
        if (status != null)
            out.add("Status", status.deepCopy());
        return out;
    }

    /** A task of the list by id, refused when absent. */
    static JsonObject task(BackEnd b, String listKey, String id) {
        return b.get(listKey, id, "Task");
    }

    /** The rows of a list that belong to the task (their TaskId). */
    static JsonArray rows(BackEnd b, String listKey, String taskId) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : b.list(listKey))
            if (text(e.getAsJsonObject(), "TaskId").equals(taskId))
                rows.add(e);
        return rows;
    }

    /** A row of the task by its id, refused when the task has none. */
    static JsonObject row(BackEnd b, String listKey, String taskId, String id) {
        for (JsonElement e : rows(b, listKey, taskId))
            if (text(e.getAsJsonObject(), "Id").equals(id))
                return e.getAsJsonObject();
        throw new BackEnd.Refusal("Position " + id + " is not in the task");
    }

    /** A product as the task screens read it; its unit is named by UoMId (see uoms). */
    static JsonObject product(BackEnd b, String productId) {
        JsonObject product = b.get("Products", productId, "Product");
        JsonObject out = new JsonObject();
        for (String key : new String[]{"Id", "Code", "Name", "Barcode", "UoM"})
            out.addProperty(key, text(product, key));
        out.addProperty("UoMId", text(product, "UoM"));
        return out;
    }

    /** The units of the products, each named by itself (UoMs: Id, Name). */
    static JsonArray uoms(BackEnd b) {
        Set<String> names = new LinkedHashSet<>();
        for (JsonElement e : b.list("Products"))
            names.add(text(e.getAsJsonObject(), "UoM"));
        JsonArray uoms = new JsonArray();
        for (String name : names) {
            JsonObject uom = new JsonObject();
            uom.addProperty("Id", name);
            uom.addProperty("Name", name);
            uoms.add(uom);
        }
        return uoms;
    }

    /** The stock rows of a product at the places (not in anyone's hands) with a quantity above zero. */
    static JsonArray stockRows(BackEnd b, String productId) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : b.list("Stock")) {
            JsonObject row = e.getAsJsonObject();
            if (text(row, "ProductId").equals(productId) && b.find("Whps", text(row, "WhpId")) != null
                    && row.get("Quantity").getAsDouble() > 0)
                rows.add(row);
        }
        return rows;
    }

    /** A stock row as a place's stock line (WhlProductLotStock: Whp, Quantity, ProductWhlLot). */
    static JsonObject placeStock(BackEnd b, JsonObject row, int sortNo) {
        JsonObject line = new JsonObject();
        line.add("Whp", b.find("Whps", text(row, "WhpId")).deepCopy());
        line.addProperty("Quantity", row.get("Quantity").getAsDouble());
        line.addProperty("SortNo", sortNo);
        JsonObject lot = b.find("Lots", text(row, "WhlLotId"));
        if (lot != null)
            line.add("ProductWhlLot", lot.deepCopy());
        return line;
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static void add(JsonObject o, String key, double value) {
        o.addProperty(key, num(o, key) + value);
    }

    static String hands(BackEnd.Call c) {
        return "hands:" + text(c.user, "Id");
    }

    private static boolean joined(BackEnd.Call c, JsonObject task) {
        for (JsonElement e : usrs(task))
            if (text(e.getAsJsonObject(), "Id").equals(text(c.user, "Id")))
                return true;
        return false;
    }

    private static JsonArray usrs(JsonObject task) {
        if (!task.has("Usrs") || !task.get("Usrs").isJsonArray())
            task.add("Usrs", new JsonArray());
        return task.getAsJsonArray("Usrs");
    }
}
