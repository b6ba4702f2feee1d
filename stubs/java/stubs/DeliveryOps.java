package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.LookupOps.text;

/**
 * Back-end stand-in, delivery tasks (dgsWarehouseLogistics): a route's documents, packages and
 * products; a package is found by its barcode, linked to or unlinked from the route's documents
 * and given a package type. Task headers in DeliveryTasks; DeliveryDocuments, DeliveryPackages and
 * DeliveryProducts by DeliveryId; the types in DeliveryPackageTypes.
 */
class DeliveryOps {
    static final String WL = MenuOps.WL;
    static final String TASKS = "DeliveryTasks";
    static final String ACTIVE = "ActiveDocId_DeliveryTask";

    DeliveryOps(BackEnd b) {
        b.on(WL + "get_delivery_task_info", c -> {
            JsonObject task = TaskStates.task(b, TASKS, c.str("Id"));
            JsonObject delivery = TaskStates.header(b, c, task);
            delivery.add("Documents", of(b, "DeliveryDocuments", task));
            delivery.add("Packages", of(b, "DeliveryPackages", task));
            delivery.add("PackageTypes", b.list("DeliveryPackageTypes").deepCopy());
            JsonArray products = new JsonArray();
            for (JsonElement e : of(b, "DeliveryProducts", task)) {
                JsonObject line = e.getAsJsonObject();
                JsonObject product = TaskStates.product(b, text(line, "ProductId"));
                product.add("Quantity", line.get("Quantity"));
                product.addProperty("DocumentId", text(line, "DocumentId"));
                products.add(product);
            }
            delivery.add("Products", products);
            return BackEnd.answer("Delivery", delivery);
        });

        TaskStates.onInit(b, WL + "init_delivery_task", TASKS, ACTIVE);

        b.on(WL + "get_delivery_package_info", c -> {
            JsonObject task = TaskStates.task(b, TASKS, c.str("DocumentId"));
            for (JsonElement e : of(b, "DeliveryPackages", task))
                if (text(e.getAsJsonObject(), "Barcode").equals(c.str("BarCode"))) {
                    JsonArray packages = new JsonArray();
                    packages.add(e);
                    return BackEnd.answer("Packages", packages);
                }
            throw new BackEnd.Refusal("Package " + c.str("BarCode") + " is not on this route");
        });

        // Delete 0 links the package to the document (OperationId), 1 unlinks it.
        b.on(WL + "whl_register_delivery_document_package", c -> {
            JsonObject pack = b.get("DeliveryPackages", c.str("PackageId"), "Package");
            JsonObject document = b.get("DeliveryDocuments", c.str("OperationId"), "Document");
            JsonObject task = TaskStates.task(b, TASKS, text(pack, "DeliveryId"));
            TaskStates.requireJoined(c, task);
            if (!text(document, "DeliveryId").equals(text(pack, "DeliveryId")))
                throw new BackEnd.Refusal("Document " + text(document, "DocNo") + " is not on this route");
            JsonArray ids = pack.getAsJsonArray("DocumentsIds");
            JsonElement id = document.get("Id");
            if (c.num("Delete") == 1)
                ids.remove(id);
            else if (!ids.contains(id))
                ids.add(id);
            return new JsonObject();
        });

        b.on(WL + "set_delivery_package_product_type", c -> {
            JsonObject pack = b.get("DeliveryPackages", c.str("PackageId"), "Package");
            TaskStates.requireJoined(c, TaskStates.task(b, TASKS, text(pack, "DeliveryId")));
            pack.addProperty("PackageTypeId", text(b.get("DeliveryPackageTypes", c.str("PackageTypeId"), "Package type"), "Id"));
            return new JsonObject();
        });

        b.on(WL + "commit_delivery_task", c -> {
            JsonObject task = TaskStates.task(b, TASKS, c.str("DocumentId"));
            JsonArray packages = of(b, "DeliveryPackages", task);
            if (c.num("Type") != 0)
                for (JsonElement d : of(b, "DeliveryDocuments", task)) {
                    boolean packed = false;
                    for (JsonElement p : packages)
                        packed |= p.getAsJsonObject().getAsJsonArray("DocumentsIds").contains(d.getAsJsonObject().get("Id"));
                    if (!packed)
                        throw new BackEnd.Refusal("Document " + text(d.getAsJsonObject(), "DocNo") + " has no package");
                }
            TaskStates.commit(c, task, ACTIVE);
            return new JsonObject();
        });
    }

    /** The rows of a list that belong to the delivery (their DeliveryId), as copies. */
    private static JsonArray of(BackEnd b, String listKey, JsonObject task) {
        return TaskStates.rows(b, listKey, "DeliveryId", text(task, "Id")).deepCopy();
    }
}
