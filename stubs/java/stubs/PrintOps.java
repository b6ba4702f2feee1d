package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Back-end stand-in, printing and files: the printing service's printers, document printers and
 * templates (dgsOperations), label printing of an order item or a product, label languages, and
 * files attached to a record (/Core/dgsFiles.svc/add_file_content; a photo of Robolectric's
 * camera has no bytes, so empty content is taken as it comes). Every print is kept in the
 * list "PrintJobs"; every file in "Files".
 */
class PrintOps {
    static final String OP = "/Modules/dgsOperations.svc/";
    /** Lists whose items can get labels: purchase tasks, purchase documents, supplier orders. */
    static final String[] ITEM_LISTS = {"PurchaseTasks", "PurchaseDocuments", "PurchaseOrders"};

    PrintOps(BackEnd b) {
        b.on("/Core/dgsFiles.svc/get_printing_service_printers", c -> BackEnd.answer("Printers", printers(b, "label")));

        b.on("/Modules/dgsCommon.svc/get_languages", c -> BackEnd.answer("Languages", b.list("Languages").deepCopy()));

        // Label documents (PIRK_ETIKET) print on label printers, other documents on document printers.
        b.on(OP + "get_document_printers", c -> BackEnd.answer("Items", printers(b, c.str("Def").equals("PIRK_ETIKET") ? "label" : "document")));

        b.on(OP + "get_document_tpls", c -> BackEnd.answer("Items", TaskStates.rows(b, "DocumentTemplates", "Def", c.str("Def")).deepCopy()));

        b.on(OP + "print_document", c -> {
            JsonObject template = b.get("DocumentTemplates", c.str("ReportId"), "Template");
            JsonObject job = job(b, c.str("Printer"), "document", c.num("Count"));
            job.addProperty("DocId", c.str("DocID"));
            job.addProperty("ReportId", template.get("Id").getAsString());
            return new JsonObject();
        });

        // An order item's labels (ItemId, with LanguageId for a purchase document), or a product's (ProductId).
        b.on(MenuOps.WL + "print_task_order_item_labels", c -> {
            if (!c.str("ProductId").isEmpty())
                b.get("Products", c.str("ProductId"), "Product");
            else if (item(b, c.str("ItemId")) == null)
                throw new BackEnd.Refusal("Item " + c.str("ItemId") + " not found");
            if (!c.str("LanguageId").isEmpty())
                b.get("Languages", c.str("LanguageId"), "Language");
            JsonObject job = job(b, c.str("PrinterName"), "label", c.num("LabelQuantity"));
            for (String key : new String[]{"ItemId", "ProductId", "LanguageId"})
                if (!c.str(key).isEmpty())
                    job.addProperty(key, c.str(key));
            return new JsonObject();
        });

        b.on("/Core/dgsFiles.svc/add_file_content", c -> {
            String id = b.newId();
            if (c.str("DefId").equals("crm_event")) {
                JsonObject event = TaskOps.event(b, c.str("RefId"));
                JsonArray files = TaskStates.array(event, "EventFiles");
                JsonObject file = new JsonObject();
                file.addProperty("Id", id);
                file.addProperty("IsMain", files.size() == 0);
                file.addProperty("No", files.size() + 1);
                file.addProperty("Note", c.str("FileName"));
                file.addProperty("Ext", c.str("Ext"));
                file.addProperty("Version", 1);
                files.add(file);
            }
            JsonObject stored = new JsonObject();
            stored.addProperty("Id", id);
            for (String key : new String[]{"DefId", "RefId", "FileName", "Ext", "ContentBase64"})
                stored.addProperty(key, c.str(key));
            b.list("Files").add(stored);
            return new JsonObject();
        });
    }

    /** Printers of a kind ("label" or "document"). */
    private static JsonArray printers(BackEnd b, String kind) {
        return TaskStates.rows(b, "Printers", "Kind", kind).deepCopy();
    }

    private static JsonObject job(BackEnd b, String printerName, String kind, double count) {
        JsonObject printer = b.find("Printers", "Name", printerName);
        if (printer == null || !LookupOps.text(printer, "Kind").equals(kind))
            throw new BackEnd.Refusal("Printer " + printerName + " not found");
        if (count < 1)
            throw new BackEnd.Refusal("Nothing to print: count " + count);
        JsonObject job = new JsonObject();
        job.addProperty("Printer", printerName);
        job.addProperty("Count", (int) count);
        b.list("PrintJobs").add(job);
        return job;
    }

    /** An order item (purchase task or purchase document item) by its id, or null. */
    static JsonObject item(BackEnd b, String itemId) {
        for (String listKey : ITEM_LISTS) {
            JsonObject[] found = b.findElement(listKey, "Items", itemId);
            if (found != null)
                return found[1];
        }
        return null;
    }
}
