package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.LookupOps.text;
import static stubs.TaskStates.add;
import static stubs.TaskStates.num;

/**
 * Back-end stand-in, production tasks (dgsWarehouseLogistics): materials used from a place go out
 * of stock, and the products they make come in on the task's WhpId_Dest (as many whole units as
 * every material's share used allows). Task headers in ProductionTasks, materials and products
 * in ProductionItems (Kind "Material" or "Product").
 */
class ProductionOps {
    static final String WL = MenuOps.WL;
    static final String TASKS = "ProductionTasks";
    static final String ITEMS = "ProductionItems";
    static final String ACTIVE = "ActiveDocId_ProductionTask";

    ProductionOps(BackEnd b) {
        b.on(WL + "get_production_task_info", c -> {
            JsonObject task = TaskStates.task(b, TASKS, c.str("Id"));
            JsonObject order = TaskStates.header(b, c, task);
            JsonArray materials = new JsonArray();
            JsonArray products = new JsonArray();
            for (JsonElement e : TaskStates.rows(b, ITEMS, text(task, "Id"))) {
                JsonObject item = e.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.addProperty("Id", text(item, "Id"));
                out.add("Product", TaskStates.product(b, text(item, "ProductId")));
                out.addProperty("Quantity", num(item, "Quantity"));
                out.addProperty("Quantity_Out", num(item, "Quantity_Out"));
                if (isMaterial(item)) {
                    JsonArray places = new JsonArray();
                    for (JsonElement r : TaskStates.stockRows(b, text(item, "ProductId")))
                        places.add(TaskStates.placeStock(b, r.getAsJsonObject(), places.size() + 1));
                    out.add("WhlLotLocations", places);
                    materials.add(out);
                } else {
                    products.add(out);
                }
            }
            order.addProperty("ItemCountMat", materials.size());
            order.add("ItemsMaterials", materials);
            order.add("ItemsProducts", products);
            return BackEnd.answer("Order", order);
        });

        TaskStates.onInit(b, WL + "init_production_task", TASKS, ACTIVE);

        b.on(WL + "whl_register_production_task_material_with_product_progress", c -> {
            JsonObject task = TaskStates.started(b, c, TASKS);
            JsonObject material = TaskStates.row(b, ITEMS, text(task, "Id"), c.str("MaterialItemId"));
            if (!isMaterial(material))
                throw new BackEnd.Refusal("Position " + text(material, "Id") + " is not a material");
            double quantity = c.num("Quantity");
            double left = num(material, "Quantity") - num(material, "Quantity_Out");
            if (quantity > left + 1e-9)
                throw new BackEnd.Refusal("Only " + TaskStates.fmt(left) + " left to use");
            b.moveStock(text(material, "ProductId"), null, c.str("SourceWhpId"), null, quantity);
            add(material, "Quantity_Out", quantity);

            JsonArray items = TaskStates.rows(b, ITEMS, text(task, "Id"));
            double share = 1;
            for (JsonElement e : items)
                if (isMaterial(e.getAsJsonObject()))
                    share = Math.min(share, num(e.getAsJsonObject(), "Quantity_Out") / num(e.getAsJsonObject(), "Quantity"));
            for (JsonElement e : items) {
                JsonObject product = e.getAsJsonObject();
                double made = Math.floor(share * num(product, "Quantity") + 1e-9) - num(product, "Quantity_Out");
                if (!isMaterial(product) && made > 0) {
                    b.moveStock(text(product, "ProductId"), null, null, text(task, "WhpId_Dest"), made);
                    add(product, "Quantity_Out", made);
                }
            }
            return new JsonObject();
        });

        b.on(WL + "commit_production_task", c -> {
            JsonObject task = TaskStates.task(b, TASKS, c.str("DocumentId"));
            if (c.num("Type") == 1)
                for (JsonElement e : TaskStates.rows(b, ITEMS, text(task, "Id")))
                    if (!isMaterial(e.getAsJsonObject()) && num(e.getAsJsonObject(), "Quantity_Out") < num(e.getAsJsonObject(), "Quantity"))
                        throw new BackEnd.Refusal("Not every product is made");
            TaskStates.commit(c, task, ACTIVE);
            return new JsonObject();
        });
    }

    private static boolean isMaterial(JsonObject item) {
        return text(item, "Kind").equals("Material");
    }
}
