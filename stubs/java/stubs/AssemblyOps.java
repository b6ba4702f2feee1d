package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.LookupOps.text;
import static stubs.TaskStates.add;
import static stubs.TaskStates.num;

/**
 * Back-end stand-in, assembly collect (dgsWarehouseLogistics): the parts of an assembly are
 * collected from the places into the user's hands (with or without lots) or returned; a commit
 * puts the collected parts on the assembly place, which a part can be returned from. New
 * operations and changes come from a product's production specification (its Parts per unit);
 * get_person finds the completer. Task headers in AssemblyCollectTasks, parts in AssemblyParts,
 * the lots collected in AssemblyLotMoves.
 */
class AssemblyOps {
    static final String WL = MenuOps.WL;
    static final String TASKS = "AssemblyCollectTasks";
    static final String PARTS = "AssemblyParts";
    static final String LOT_MOVES = "AssemblyLotMoves";
    static final String ACTIVE = "ActiveDocId_AssemblyTask";

    AssemblyOps(BackEnd b) {
        // Filter: the task's barcode (GSU$...) or "$__id__$<id>".
        b.on(WL + "get_assembly_collect_task_info", c -> {
            String filter = c.str("Filter");
            JsonObject task = filter.startsWith(WarehouseOps.ID) ? b.find(TASKS, filter.substring(WarehouseOps.ID.length())) : b.find(TASKS, "Barcode", filter);
            if (task == null)
                throw new BackEnd.Refusal("Assembly collect task " + filter + " not found");
            return info(b, c, task);
        });

        TaskStates.onInit(b, WL + "init_assembly_collect_task", TASKS, ACTIVE);

        // A positive quantity is collected from SourceWhpId into the user's hands, a negative one goes back there.
        b.on(WL + "whl_register_assembly_collect_task_product_progress", c -> {
            JsonObject task = TaskStates.started(b, c, TASKS);
            JsonObject part = TaskStates.row(b, PARTS, c.str("DocumentId"), c.str("ItemId"));
            String lotId = c.str("WhlLotId").isEmpty() ? null : c.str("WhlLotId");
            double quantity = c.num("Quantity");
            if (quantity > 0) {
                double left = num(part, "Qty") - num(part, "Qty_Out");
                if (quantity > left + 1e-9 && !part.get("CanExceed").getAsBoolean())
                    throw new BackEnd.Refusal("Only " + TaskStates.fmt(left) + " left to collect");
                b.moveStock(text(part, "ProductId"), lotId, c.str("SourceWhpId"), TaskStates.hands(c.user), quantity);
            } else {
                double collected = lotId == null ? num(part, "Qty_Out") - num(part, "Qty_InAssembly") : lotCollected(b, part, lotId);
                if (-quantity > collected + 1e-9)
                    throw new BackEnd.Refusal("Only " + TaskStates.fmt(collected) + " collected to return");
                b.moveStock(text(part, "ProductId"), lotId, TaskStates.hands(c.user), c.str("SourceWhpId"), -quantity);
            }
            add(part, "Qty_Out", quantity);
            if (lotId != null) {
                JsonObject move = new JsonObject();
                move.addProperty("TaskId", text(task, "Id"));
                move.addProperty("ItemId", text(part, "Id"));
                move.addProperty("WhlLotId", lotId);
                move.addProperty("Qty", quantity);
                b.list(LOT_MOVES).add(move);
            }
            return new JsonObject();
        });

        // Parts already on the assembly place go back to DestWhpId.
        b.on(WL + "whl_register_assembly_collect_task_product_return_from_assembly", c -> {
            JsonObject task = TaskStates.started(b, c, TASKS);
            JsonObject part = TaskStates.row(b, PARTS, c.str("DocumentId"), c.str("ItemId"));
            double quantity = c.num("Quantity");
            if (quantity > num(part, "Qty_InAssembly") + 1e-9)
                throw new BackEnd.Refusal("Only " + TaskStates.fmt(num(part, "Qty_InAssembly")) + " in the assembly");
            b.moveStock(text(part, "ProductId"), null, text(task, "WhpId_Dest_Parent"), c.str("DestWhpId"), quantity);
            add(part, "Qty_InAssembly", -quantity);
            add(part, "Qty_Out", -quantity);
            return new JsonObject();
        });

        // Any commit puts the collected parts in the user's hands on the assembly place (ParentWhpId, or the task's one).
        b.on(WL + "commit_assembly_collect_task", c -> {
            JsonObject task = TaskStates.started(b, c, TASKS);
            JsonArray parts = TaskStates.rows(b, PARTS, text(task, "Id"));
            if (c.num("Type") == 1)
                for (JsonElement e : parts)
                    if (num(e.getAsJsonObject(), "Qty_Out") < num(e.getAsJsonObject(), "Qty") - 1e-9)
                        throw new BackEnd.Refusal("Not every part is collected");
            String place = WarehouseOps.isPlace(b, c.str("ParentWhpId")) ? c.str("ParentWhpId") : text(task, "WhpId_Dest_Parent");
            boolean known = WarehouseOps.isPlace(b, place);
            for (JsonElement e : parts) {
                JsonObject part = e.getAsJsonObject();
                double toAssembly = num(part, "Qty_Out") - num(part, "Qty_InAssembly");
                if (toAssembly <= 1e-9)
                    continue;
                if (!known)
                    throw new BackEnd.Refusal("Choose the place for the collected parts");
                for (JsonElement lot : lotsInHands(b, c, part))
                    toAssembly -= moveAll(b, c, part, lot.isJsonNull() ? null : lot.getAsString(), place, toAssembly);
                part.addProperty("Qty_InAssembly", num(part, "Qty_Out"));
            }
            if (known)
                task.addProperty("WhpId_Dest_Parent", place);
            TaskStates.commit(c, task, ACTIVE);
            return new JsonObject();
        });

        b.on(WL + "whl_register_assembly_collect_task", c -> {
            JsonObject task = new JsonObject();
            String id = b.newId();
            task.addProperty("Id", id);
            task.addProperty("No", "AC-" + id);
            task.addProperty("Date", c.str("Date"));
            task.addProperty("StatusId", "1");
            task.addProperty("ItemId", b.newId());
            task.addProperty("Barcode", "GSU$" + id);
            task.add("Usrs", new JsonArray());
            b.list(TASKS).add(task);
            change(b, c, task);
            return new JsonObject();
        });

        b.on(WL + "whl_modify_assembly_collect_task", c -> {
            JsonObject task = b.find(TASKS, "ItemId", c.str("ItemId"));
            if (task == null)
                throw new BackEnd.Refusal("Assembly operation " + c.str("ItemId") + " not found");
            change(b, c, task);
            return new JsonObject();
        });

        // A person by code or id.
        b.on("/Modules/dgsCommon.svc/get_person", c -> {
            JsonObject person = b.find("Persons", "Code", c.str("Filter"));
            if (person == null)
                person = b.find("Persons", c.str("Filter"));
            if (person == null)
                throw new BackEnd.Refusal("Person " + c.str("Filter") + " not found");
            return BackEnd.answer("Person", person.deepCopy());
        });
    }

    private static JsonObject info(BackEnd b, BackEnd.Call c, JsonObject task) {
        JsonObject out = TaskStates.header(b, c, task);
        out.add("Product", TaskStates.product(b, text(task, "ProductId")));
        JsonObject collector = b.find("Persons", text(task, "CollectorId"));
        if (collector != null)
            out.add("Collector", collector.deepCopy());
        JsonArray parts = new JsonArray();
        JsonArray stock = new JsonArray();
        JsonArray lotStock = new JsonArray();
        double inAssembly = 0, notInAssembly = 0;
        for (JsonElement e : TaskStates.rows(b, PARTS, text(task, "Id"))) {
            JsonObject part = e.getAsJsonObject().deepCopy();
            part.add("Product", TaskStates.product(b, text(part, "ProductId")));
            parts.add(part);
            inAssembly += num(part, "Qty_InAssembly");
            notInAssembly += num(part, "Qty_Out") - num(part, "Qty_InAssembly");
            for (JsonElement r : TaskStates.stockRows(b, text(part, "ProductId"))) {
                JsonObject row = r.getAsJsonObject();
                JsonObject line = TaskStates.stockLine(row, b.find("Whps", text(row, "WhpId")));
                if (text(row, "WhlLotId").isEmpty()) {
                    line.addProperty("WhsStock", row.get("Quantity").getAsDouble());
                    stock.add(line);
                } else {
                    line.addProperty("Quantity", row.get("Quantity").getAsDouble());
                    line.add("ProductWhlLot", b.get("Lots", text(row, "WhlLotId"), "Lot").deepCopy());
                    lotStock.add(line);
                }
            }
        }
        out.add("Parts", parts);
        out.addProperty("Rtn_FromAssembly", inAssembly);
        out.addProperty("Rtn_FromCollect", notInAssembly);
        JsonObject response = new JsonObject();
        response.add("Task", out);
        response.add("Whps", b.list("Whps").deepCopy());
        response.add("Whs", b.list("Whs").deepCopy());
        response.add("StockInWhps", stock);
        response.add("LotStockInWhps", lotStock);
        response.add("UoMs", TaskStates.uoms(b));
        response.add("LotMovement", TaskStates.rows(b, LOT_MOVES, text(task, "Id")).deepCopy());
        return response;
    }

    /** Sets the operation from the request: its specification (parts per unit times Quantity), completer, terms and note. */
    private static void change(BackEnd b, BackEnd.Call c, JsonObject task) {
        JsonObject person = b.get("Persons", c.str("PersonId_Completer"), "Person");
        double quantity = c.num("Quantity");
        if (quantity <= 0)
            throw new BackEnd.Refusal("Quantity must be greater than zero");
        JsonObject[] found = b.findElement("Products", "ProductionSpecifications", c.str("ProductionSpecificationId"));
        if (found == null)
            throw new BackEnd.Refusal("Specification " + c.str("ProductionSpecificationId") + " not found");
        JsonObject product = found[0], spec = found[1];
        JsonObject specification = new JsonObject();
        for (String key : new String[]{"Id", "Code", "Name"})
            specification.addProperty(key, text(spec, key));
        task.add("Specification", specification);
        task.addProperty("ProductId", text(product, "Id"));
        task.addProperty("Qty", quantity);
        task.addProperty("CollectorId", text(person, "Id"));
        task.addProperty("CollectionTerm", c.str("Term_Complete"));
        task.addProperty("ExecutionTerm", c.str("Term"));
        task.addProperty("Note", c.str("Note"));
        JsonArray parts = TaskStates.rows(b, PARTS, text(task, "Id"));
        for (JsonElement e : spec.getAsJsonArray("Parts")) {
            JsonObject specPart = e.getAsJsonObject();
            JsonObject part = null;
            for (JsonElement p : parts)
                if (text(p.getAsJsonObject(), "ProductId").equals(text(specPart, "ProductId")))
                    part = p.getAsJsonObject();
            if (part == null) {
                part = TaskStates.newRow(b, PARTS, task, text(specPart, "ProductId"));
                part.addProperty("Qty_Out", 0);
                part.addProperty("Qty_InAssembly", 0);
                part.addProperty("CanExceed", false);
            }
            part.addProperty("Qty", num(specPart, "Qty") * quantity);
        }
        task.addProperty("ItemCount", TaskStates.rows(b, PARTS, text(task, "Id")).size());
    }

    /** What the part's lot collected comes to (its lot moves). */
    private static double lotCollected(BackEnd b, JsonObject part, String lotId) {
        double sum = 0;
        for (JsonElement e : TaskStates.rows(b, LOT_MOVES, text(part, "TaskId")))
            if (text(e.getAsJsonObject(), "ItemId").equals(text(part, "Id")) && text(e.getAsJsonObject(), "WhlLotId").equals(lotId))
                sum += num(e.getAsJsonObject(), "Qty");
        return sum;
    }

    /** The lots (null: none) of the part's product in the user's hands. */
    private static JsonArray lotsInHands(BackEnd b, BackEnd.Call c, JsonObject part) {
        JsonArray lots = new JsonArray();
        for (JsonElement e : b.list("Stock")) {
            JsonObject row = e.getAsJsonObject();
            if (text(row, "WhpId").equals(TaskStates.hands(c.user)) && text(row, "ProductId").equals(text(part, "ProductId")))
                lots.add(row.has("WhlLotId") ? row.get("WhlLotId") : com.google.gson.JsonNull.INSTANCE);
        }
        return lots;
    }

    /** Moves up to the quantity of a lot of the part from the user's hands to the place; returns what moved. */
    private static double moveAll(BackEnd b, BackEnd.Call c, JsonObject part, String lotId, String place, double upTo) {
        double quantity = Math.min(upTo, b.stock(text(part, "ProductId"), lotId, TaskStates.hands(c.user)));
        if (quantity > 1e-9)
            b.moveStock(text(part, "ProductId"), lotId, TaskStates.hands(c.user), place, quantity);
        return Math.max(quantity, 0);
    }
}
