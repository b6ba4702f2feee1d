package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Back-end stand-in, receiving: purchase tasks (init, info, good and bad quantities moved from the
 * task's source place to its destination or defects place, labels, lot info, commit) and purchase
 * documents made from supplier orders (create, edit, delete, items, commit books the stock into
 * the warehouse's default place).
 */
class PurchaseOps {
    static final String ACTIVE = "ActiveDocId_PurchaseTask";

    PurchaseOps(BackEnd b) {
        taskOps(b);
        documentOps(b);
    }

    // region Purchase tasks

    private static void taskOps(BackEnd b) {
        TaskStates.onInit(b, MenuOps.WL + "init_purchase_task", "PurchaseTasks", ACTIVE);

        b.on(MenuOps.WL + "get_purchase_task_info", c -> {
            JsonObject task = b.get("PurchaseTasks", c.str("Id"), "Purchase task");
            JsonObject order = header(b, task, c);
            for (String key : new String[]{"WhpId_Source", "WhpId_Dest", "WhpId_Dest_Err"}) {
                JsonObject place = b.find("Whps", LookupOps.text(task, key));
                if (place != null)
                    order.add(key.replace("WhpId", "Whp"), place.deepCopy());
            }
            JsonObject branch = b.find("Branches", LookupOps.text(task, "BranchId"));
            if (branch != null)
                order.add("Branch", branch.deepCopy());
            order.add("Items", items(b, task));
            return BackEnd.answer("Order", order);
        });

        b.on(MenuOps.WL + "whl_register_purchase_task_product_progress", c -> {
            JsonObject task = TaskStates.started(b, c, "PurchaseTasks");
            JsonObject item = item(task, c.str("ItemId"));
            register(b, task, item, c.num("Quantity"), c.str("SourceWhpId"), c.str("DestWhpId"), Boolean.parseBoolean(c.str("Err")));
            return new JsonObject();
        });

        // All or nothing: every line is checked before any is registered.
        b.on(MenuOps.WL + "whl_register_purchase_task_product_progress_batch", c -> {
            JsonObject task = TaskStates.started(b, c, "PurchaseTasks");
            boolean err = Boolean.parseBoolean(c.str("Err"));
            List<JsonObject> items = new ArrayList<>();
            JsonArray lines = c.array("Items");
            for (JsonElement line : lines) {
                JsonObject item = item(task, LookupOps.text(line.getAsJsonObject(), "ItemId"));
                checkQuantity(task, item, line.getAsJsonObject().get("Qty").getAsDouble(), c.str("SourceWhpId"), c.str("DestWhpId"), err);
                items.add(item);
            }
            if (items.isEmpty())
                throw new BackEnd.Refusal("No items to register");
            for (int i = 0; i < items.size(); i++)
                register(b, task, items.get(i), lines.get(i).getAsJsonObject().get("Qty").getAsDouble(), c.str("SourceWhpId"), c.str("DestWhpId"), err);
            return new JsonObject();
        });

        b.on(MenuOps.WL + "set_task_order_item_labels", c -> {
            JsonObject item = taskItem(b, c.str("ItemId"))[1];
            int labels = (int) c.num("LabelQuantity");
            if (labels < 0)
                throw new BackEnd.Refusal("The label count cannot be negative");
            item.addProperty("Quantity_Labels_ToDo", labels);
            return new JsonObject();
        });

        b.on(MenuOps.WL + "use_task_order_item_labels", c -> {
            JsonObject item = taskItem(b, c.str("ItemId"))[1];
            int used = (int) c.num("LabelQuantity");
            int todo = item.get("Quantity_Labels_ToDo").getAsInt();
            if (used < 0 || used > todo)
                throw new BackEnd.Refusal("Labels used " + used + ", but " + todo + " are to do");
            item.addProperty("Quantity_Labels_ToDo", todo - used);
            item.addProperty("Quantity_Labels_Labeled", item.get("Quantity_Labels_Labeled").getAsInt() + used);
            return new JsonObject();
        });

        b.on(MenuOps.WL + "set_whl_lot_info", c -> {
            JsonObject lot = b.get("Lots", c.str("Id"), "Lot");
            if (c.str("LotNo").trim().isEmpty())
                throw new BackEnd.Refusal("The lot number is empty");
            lot.addProperty("LotNo", c.str("LotNo").trim());
            if (!c.str("ValiditTill").isEmpty())
                lot.addProperty("ValiditTill", c.str("ValiditTill"));
            if (!c.str("LanguageId").isEmpty()) {
                JsonObject language = b.find("Languages", c.str("LanguageId"));
                lot.addProperty("LabelName", language == null ? "" : LookupOps.text(language, "Name"));
            }
            return new JsonObject();
        });

        // The client's product for a scan: a supplier code of the task's items, else the catalogue
        // (barcode, code, alternative barcode, or a GS1 code's GTIN), first match.
        b.on("/Modules/dgsProducts.svc/find_product_adv", c -> {
            String filter = c.str("Filter");
            JsonObject task = b.find("PurchaseTasks", c.str("DocumentId"));
            String productId = null;
            if (task != null)
                for (JsonElement e : task.getAsJsonArray("Items"))
                    if (filter.equals(LookupOps.text(e.getAsJsonObject(), "SupplierCode")))
                        productId = LookupOps.text(e.getAsJsonObject(), "ProductId");
            JsonObject gs1 = LookupOps.gs1(filter);
            for (JsonElement e : b.list("Products")) {
                JsonObject product = e.getAsJsonObject();
                if (productId == null && ((!filter.isEmpty() && LookupOps.matches(product, filter)) || LookupOps.byGtin(gs1, product)))
                    productId = LookupOps.text(product, "Id");
            }
            if (productId == null)
                throw new BackEnd.Refusal("No product with the barcode " + filter);
            JsonObject response = new JsonObject();
            response.addProperty("ProductId", productId);
            return response;
        });

        // Pause releases the user; finish (1, or 2 with errors and a note) closes the task for its only user.
        b.on(MenuOps.WL + "commit_purchase_task", c -> {
            JsonObject task = TaskStates.started(b, c, "PurchaseTasks");
            int type = (int) c.num("Type");
            if (type == 1 || type == 2) {
                if (task.getAsJsonArray("Usrs").size() > 1)
                    throw new BackEnd.Refusal("Other users are still working on this task");
                boolean exact = true;
                for (JsonElement e : task.getAsJsonArray("Items"))
                    exact &= Math.abs(todo(e.getAsJsonObject())) < 1e-9;
                if (type == 1 && !exact)
                    throw new BackEnd.Refusal("Not every item is checked in full");
                if (type == 2 && c.str("Note").trim().length() < 3)
                    throw new BackEnd.Refusal("Say in the note what is wrong");
                task.addProperty("Note", c.str("Note"));
            } else if (type != 0) {
                throw new BackEnd.Refusal("Unknown commit type " + type);
            }
            TaskStates.commit(c, task, ACTIVE);
            return new JsonObject();
        });
    }

    static JsonObject item(JsonObject task, String itemId) {
        for (JsonElement e : task.getAsJsonArray("Items"))
            if (LookupOps.text(e.getAsJsonObject(), "Id").equals(itemId))
                return e.getAsJsonObject();
        throw new BackEnd.Refusal("Item " + itemId + " is not in task " + LookupOps.text(task, "No"));
    }

    /** A purchase task item by its id, whatever its task: the task and the item. */
    static JsonObject[] taskItem(BackEnd b, String itemId) {
        JsonObject[] found = b.findElement("PurchaseTasks", "Items", itemId);
        if (found == null)
            throw new BackEnd.Refusal("Item " + itemId + " not found");
        return found;
    }

    /** What is left to check of an item. */
    static double todo(JsonObject item) {
        return item.get("Quantity").getAsDouble() - item.get("Quantity_Ok").getAsDouble() - item.get("Quantity_Err").getAsDouble();
    }

    private static void checkQuantity(JsonObject task, JsonObject item, double quantity, String sourceWhpId, String destWhpId, boolean err) {
        if (!sourceWhpId.equals(LookupOps.text(task, "WhpId_Source")))
            throw new BackEnd.Refusal("The goods of this task come from place " + LookupOps.text(task, "WhpId_Source"));
        String dest = LookupOps.text(task, err ? "WhpId_Dest_Err" : "WhpId_Dest");
        if (!destWhpId.equals(dest))
            throw new BackEnd.Refusal((err ? "Bad" : "Good") + " goods of this task go to place " + dest);
        if (quantity <= 0)
            throw new BackEnd.Refusal("Quantity must be greater than zero");
        if (quantity > todo(item) + 1e-9)
            throw new BackEnd.Refusal("Quantity " + quantity + " is more than the " + todo(item) + " left to check");
    }

    private static void register(BackEnd b, JsonObject task, JsonObject item, double quantity, String sourceWhpId, String destWhpId, boolean err) {
        checkQuantity(task, item, quantity, sourceWhpId, destWhpId, err);
        String lotId = item.has("WhlLotId") ? LookupOps.text(item, "WhlLotId") : null;
        b.moveStock(LookupOps.text(item, "ProductId"), lotId, sourceWhpId, destWhpId, quantity);
        TaskStates.add(item, err ? "Quantity_Err" : "Quantity_Ok", quantity);
    }

    // endregion

    // region Purchase documents

    private static void documentOps(BackEnd b) {
        b.on(MenuOps.WL + "get_purchase_document_orders", c -> {
            JsonArray orders = new JsonArray();
            for (JsonElement e : b.list("PurchaseOrders")) {
                JsonObject order = e.getAsJsonObject().deepCopy();
                order.remove("Items");
                orders.add(order);
            }
            JsonObject response = new JsonObject();
            response.add("Orders", orders);
            response.add("Customers", b.list("Customers").deepCopy());
            response.add("OrdersStatuses", b.list("OrdersStatuses").deepCopy());
            return response;
        });

        b.on(MenuOps.WL + "get_purchase_document_whs", c -> BackEnd.answer("Whs", b.list("Whs").deepCopy()));

        b.on(MenuOps.WL + "register_purchase_document", c -> {
            checkOrigin(c);
            JsonObject order = b.get("PurchaseOrders", c.str("DocumentId_Origin"), "Supplier order");
            String id = b.newId();
            JsonObject document = new JsonObject();
            document.addProperty("Id", id);
            document.addProperty("StatusId", "1");
            document.addProperty("CustomerId", LookupOps.text(order, "CustomerId"));
            document.addProperty("OrderId", LookupOps.text(order, "Id"));
            JsonObject usr = new JsonObject();
            usr.addProperty("Id", LookupOps.text(c.user, "Id"));
            usr.addProperty("Name", TaskStates.name(c.user));
            document.add("Usr", usr);
            document.add("Items", new JsonArray());
            setHeader(b, document, c);
            if (LookupOps.text(document, "No").isEmpty())
                document.addProperty("No", "PD-" + id);
            if (LookupOps.text(document, "Date").isEmpty())
                document.addProperty("Date", new SimpleDateFormat("yyyyMMdd").format(new Date()) + "000000000");
            b.list("PurchaseDocuments").add(document);
            JsonObject response = new JsonObject();
            response.addProperty("CreatedDocId", id);
            return response;
        });

        b.on(MenuOps.WL + "modify_purchase_document", c -> {
            checkOrigin(c);
            setHeader(b, openDocument(b, c.str("DocumentId")), c);
            return new JsonObject();
        });

        b.on(MenuOps.WL + "remove_purchase_document", c -> {
            checkOrigin(c);
            JsonObject document = openDocument(b, c.str("DocumentId"));
            if (document.getAsJsonArray("Items").size() > 0 && !c.str("RemoveItems").equals("1"))
                throw new BackEnd.Refusal("Document " + LookupOps.text(document, "No") + " has items: delete them too, or remove them first");
            b.list("PurchaseDocuments").remove(document);
            return new JsonObject();
        });

        b.on(MenuOps.WL + "get_purchase_document_info", c -> {
            JsonObject document = b.get("PurchaseDocuments", c.str("Id"), "Purchase document");
            JsonObject order = header(b, document, c);
            if (document.has("Usr")) {
                JsonObject usr = document.getAsJsonObject("Usr").deepCopy();
                usr.addProperty("Current", LookupOps.text(usr, "Id").equals(LookupOps.text(c.user, "Id")));
                order.add("Usr", usr);
            }
            order.add("Items", items(b, document));
            order.addProperty("ItemCount", document.getAsJsonArray("Items").size());
            JsonObject response = new JsonObject();
            response.add("Order", order);
            response.add("Whs", b.list("Whs").deepCopy());
            return response;
        });

        // The lines of the document's supplier order, with what is left to receive over all documents.
        b.on(MenuOps.WL + "get_purchase_document_order_items", c -> {
            JsonObject document = b.get("PurchaseDocuments", c.str("Id"), "Purchase document");
            JsonObject order = b.get("PurchaseOrders", LookupOps.text(document, "OrderId"), "Supplier order");
            JsonArray items = new JsonArray();
            for (JsonElement e : items(b, order)) {
                JsonObject item = e.getAsJsonObject();
                double left = item.get("Quantity").getAsDouble() - received(b, LookupOps.text(item, "Id"));
                item.addProperty("QtyLeft", left);
                if (left > 1e-9 || c.str("ShowAll").equals("1"))
                    items.add(item);
            }
            return BackEnd.answer("Items", items);
        });

        b.on(MenuOps.WL + "register_purchase_document_item", c -> {
            checkOrigin(c);
            JsonObject document = openDocument(b, c.str("DocumentId"));
            JsonObject orderItem = null;
            for (JsonElement e : b.get("PurchaseOrders", LookupOps.text(document, "OrderId"), "Supplier order").getAsJsonArray("Items"))
                if (LookupOps.text(e.getAsJsonObject(), "Id").equals(c.str("ItemId_Origin")))
                    orderItem = e.getAsJsonObject();
            if (orderItem == null)
                throw new BackEnd.Refusal("Item " + c.str("ItemId_Origin") + " is not in the supplier order of this document");
            JsonObject item = new JsonObject();
            item.addProperty("Id", b.newId());
            item.addProperty("ItemId_Origin", c.str("ItemId_Origin"));
            item.addProperty("ProductId", LookupOps.text(orderItem, "ProductId"));
            item.addProperty("SortNo", document.getAsJsonArray("Items").size() + 1);
            setItem(item, c);
            document.getAsJsonArray("Items").add(item);
            return new JsonObject();
        });

        b.on(MenuOps.WL + "modify_purchase_document_item", c -> {
            checkOrigin(c);
            setItem(documentItem(b, c.str("ItemId"))[1], c);
            return new JsonObject();
        });

        b.on(MenuOps.WL + "remove_purchase_document_item", c -> {
            checkOrigin(c);
            JsonObject[] found = documentItem(b, c.str("ItemId"));
            found[0].getAsJsonArray("Items").remove(found[1]);
            return new JsonObject();
        });

        // Pause lets the document go; finish books its items (lots made from their lot numbers)
        // into the default place of the document's warehouse and closes it.
        b.on(MenuOps.WL + "commit_purchase_document", c -> {
            JsonObject document = openDocument(b, c.str("DocumentId"));
            int type = (int) c.num("Type");
            if (type == 0) {
                document.remove("Usr");
                return new JsonObject();
            }
            if (type != 1)
                throw new BackEnd.Refusal("Unknown commit type " + type);
            if (document.getAsJsonArray("Items").size() == 0)
                throw new BackEnd.Refusal("Document " + LookupOps.text(document, "No") + " has no items");
            JsonObject whs = b.find("Whs", LookupOps.text(document, "WhsId"));
            if (whs == null)
                throw new BackEnd.Refusal("Choose the warehouse of document " + LookupOps.text(document, "No"));
            for (JsonElement e : document.getAsJsonArray("Items")) {
                JsonObject item = e.getAsJsonObject();
                b.moveStock(LookupOps.text(item, "ProductId"), lot(b, item), null, LookupOps.text(whs, "WhpId_Def"), item.get("Quantity").getAsDouble());
            }
            document.addProperty("StatusId", "3");
            document.addProperty("Closed", true);
            document.remove("Usr");
            return new JsonObject();
        });
    }

    private static void checkOrigin(BackEnd.Call c) {
        if (!c.str("OriginId").equals("20"))
            throw new BackEnd.Refusal("Unknown document origin " + c.str("OriginId"));
    }

    private static JsonObject openDocument(BackEnd b, String id) {
        JsonObject document = b.get("PurchaseDocuments", id, "Purchase document");
        if (MenuOps.isClosed(document))
            throw new BackEnd.Refusal("Purchase document " + LookupOps.text(document, "No") + " is committed");
        return document;
    }

    /** The document and its item, by the item's id. */
    private static JsonObject[] documentItem(BackEnd b, String itemId) {
        JsonObject[] found = b.findElement("PurchaseDocuments", "Items", itemId);
        if (found == null)
            throw new BackEnd.Refusal("Item " + itemId + " not found");
        if (MenuOps.isClosed(found[0]))
            throw new BackEnd.Refusal("Purchase document " + LookupOps.text(found[0], "No") + " is committed");
        return found;
    }

    private static void setHeader(BackEnd b, JsonObject document, BackEnd.Call c) {
        if (c.str("WhsId").isEmpty())
            throw new BackEnd.Refusal("Choose the warehouse the goods come into");
        b.get("Whs", c.str("WhsId"), "Warehouse");
        document.addProperty("WhsId", c.str("WhsId"));
        for (String key : new String[]{"Note", "Vehicle", "DeliveryNote", "Driver"})
            document.addProperty(key, c.str(key));
        if (!c.str("DocNo").isEmpty())
            document.addProperty("No", c.str("DocNo"));
        if (!text(c, "Date").isEmpty())
            document.addProperty("Date", text(c, "Date"));
    }

    private static void setItem(JsonObject item, BackEnd.Call c) {
        double quantity = c.num("Quantity");
        if (quantity <= 0)
            throw new BackEnd.Refusal("Quantity must be greater than zero");
        item.addProperty("Quantity", quantity);
        item.addProperty("LotNo", text(c, "LotNo"));
        item.addProperty("ValiditTill", text(c, "ValiditTill"));
        item.addProperty("Note", text(c, "Note"));
    }

    /** A request text, where the client's concatenated "null" means none. */
    private static String text(BackEnd.Call c, String key) {
        String value = c.str(key);
        return value.equals("null") ? "" : value;
    }

    /** How much of a supplier order line the documents have received. */
    private static double received(BackEnd b, String orderItemId) {
        double sum = 0;
        for (JsonElement d : b.list("PurchaseDocuments"))
            for (JsonElement e : d.getAsJsonObject().getAsJsonArray("Items"))
                if (LookupOps.text(e.getAsJsonObject(), "ItemId_Origin").equals(orderItemId))
                    sum += e.getAsJsonObject().get("Quantity").getAsDouble();
        return sum;
    }

    /** The lot of a document item's lot number (made when new), or null without a number. */
    private static String lot(BackEnd b, JsonObject item) {
        String lotNo = LookupOps.text(item, "LotNo");
        if (lotNo.isEmpty())
            return null;
        return LookupOps.text(WarehouseOps.lot(b, LookupOps.text(item, "ProductId"), lotNo, LookupOps.text(item, "ValiditTill")), "Id");
    }

    // endregion

    /** A task or document header as the client reads it: customer, status, users marked current. */
    private static JsonObject header(BackEnd b, JsonObject task, BackEnd.Call c) {
        JsonObject header = task.deepCopy();
        header.remove("Items");
        JsonObject customer = b.find("Customers", LookupOps.text(task, "CustomerId"));
        if (customer != null)
            header.add("Customer", customer.deepCopy());
        JsonObject status = b.find("OrdersStatuses", LookupOps.text(task, "StatusId"));
        if (status != null)
            header.add("Status", status.deepCopy());
        if (task.has("Usrs"))
            header.add("Usrs", TaskStates.users(c, task));
        return header;
    }

    /** The items with their product and lot objects. */
    private static JsonArray items(BackEnd b, JsonObject task) {
        JsonArray items = new JsonArray();
        for (JsonElement e : task.getAsJsonArray("Items")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.add("Product", b.get("Products", LookupOps.text(item, "ProductId"), "Product").deepCopy());
            if (item.has("WhlLotId"))
                item.add("ProductWhlLot", b.get("Lots", LookupOps.text(item, "WhlLotId"), "Lot").deepCopy());
            items.add(item);
        }
        return items;
    }
}
