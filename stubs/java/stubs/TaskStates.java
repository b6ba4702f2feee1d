package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

import static stubs.LookupOps.text;

/**
 * Back-end stand-in, what the tasks that users start share (purchase, sale pick and collect,
 * assembly collect, rearrange, inventory, delivery and production): the users working on a task
 * (init adds the user and makes the task the user's active one, a pause releases the user, a
 * finish closes the task), and the products, units, places and numbers the task screens read.
 */
class TaskStates {

    /** init_*: the user joins the task, which becomes the user's active document of its category; a new task is started. */
    static void join(BackEnd.Call c, JsonObject task, String activeKey) {
        if (MenuOps.isClosed(task))
            throw new BackEnd.Refusal("Task " + text(task, "No") + " is already finished");
        if (!joined(c, task)) {
            JsonObject user = new JsonObject();
            user.addProperty("Id", text(c.user, "Id"));
            user.addProperty("Name", name(c.user));
            usrs(task).add(user);
        }
        if (text(task, "StatusId").equals("1"))
            task.addProperty("StatusId", "2");
        MenuOps.setActive(c.user, activeKey, text(task, "Id"));
    }

    /** Registers the init_* operation of a task list: the request's Id is the task the user joins. */
    static void onInit(BackEnd b, String path, String listKey, String activeKey) {
        b.on(path, c -> {
            join(c, task(b, listKey, c.str("Id")), activeKey);
            return new JsonObject();
        });
    }

    /** Progress is registered only by a user who has started the task; returns the task. */
    static JsonObject requireJoined(BackEnd.Call c, JsonObject task) {
        if (MenuOps.isClosed(task))
            throw new BackEnd.Refusal("Task " + text(task, "No") + " is already finished");
        if (!joined(c, task))
            throw new BackEnd.Refusal("Start the task " + text(task, "No") + " first");
        return task;
    }

    /** The task of the request's DocumentId, which the user must have started. */
    static JsonObject started(BackEnd b, BackEnd.Call c, String listKey) {
        return requireJoined(c, task(b, listKey, c.str("DocumentId")));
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
        out.add("Usrs", users(c, task));
        JsonObject status = b.find("OrdersStatuses", text(task, "StatusId"));
        if (status != null)
            out.add("Status", status.deepCopy());
        return out;
    }

    /** The users working on the task (Usrs: Id, Name), each marked Current when the caller. */
    static JsonArray users(BackEnd.Call c, JsonObject task) {
        JsonArray users = new JsonArray();
        for (JsonElement e : usrs(task)) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            user.addProperty("Current", text(user, "Id").equals(text(c.user, "Id")));
            users.add(user);
        }
        return users;
    }

    /** A task of the list by id, refused when absent. */
    static JsonObject task(BackEnd b, String listKey, String id) {
        return b.get(listKey, id, "Task");
    }

    /** The rows of a list that belong to the task (their TaskId). */
    static JsonArray rows(BackEnd b, String listKey, String taskId) {
        return rows(b, listKey, "TaskId", taskId);
    }

    /** The rows of a list whose field holds the id. */
    static JsonArray rows(BackEnd b, String listKey, String field, String id) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : b.list(listKey))
            if (text(e.getAsJsonObject(), field).equals(id))
                rows.add(e);
        return rows;
    }

    /** A new row of the task for a product, added to the list (Id, TaskId, ProductId; the caller adds the rest). */
    static JsonObject newRow(BackEnd b, String listKey, JsonObject task, String productId) {
        JsonObject row = new JsonObject();
        row.addProperty("Id", b.newId());
        row.addProperty("TaskId", text(task, "Id"));
        row.addProperty("ProductId", productId);
        b.list(listKey).add(row);
        return row;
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
            if (text(row, "ProductId").equals(productId) && WarehouseOps.isPlace(b, text(row, "WhpId"))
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

    /** A stock row's product and place as the stock lines of the task screens begin (PId, WhpId, WhsId). */
    static JsonObject stockLine(JsonObject row, JsonObject place) {
        JsonObject line = new JsonObject();
        line.addProperty("PId", text(row, "ProductId"));
        line.addProperty("WhpId", text(place, "Id"));
        line.addProperty("WhsId", text(place, "WhsId"));
        return line;
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static void add(JsonObject o, String key, double value) {
        o.addProperty(key, num(o, key) + value);
    }

    /** A quantity as the messages show it: whole numbers without a fraction. */
    static String fmt(double quantity) {
        return quantity == Math.rint(quantity) ? String.valueOf((long) quantity) : String.valueOf(quantity);
    }

    /** The place that stands for a user's hands. */
    static String hands(JsonObject user) {
        return "hands:" + text(user, "Id");
    }

    static String name(JsonObject user) {
        return (text(user, "Name") + " " + text(user, "Surname")).trim();
    }

    /** A list member of an object, made when absent. */
    static JsonArray array(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray())
            o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    /** An object member of an object, made when absent. */
    static JsonObject object(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject())
            o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    private static boolean joined(BackEnd.Call c, JsonObject task) {
        for (JsonElement e : usrs(task))
            if (text(e.getAsJsonObject(), "Id").equals(text(c.user, "Id")))
                return true;
        return false;
    }

    private static JsonArray usrs(JsonObject task) {
        return array(task, "Usrs");
    }
}
