/*
 * Drives the purchase document screens through the UI and checks what the simulated back end
 * stores in PurchaseDocuments, Lots, PrintJobs and stock. Most tests log in as jonas and open the
 * existing document PD-701 through openDocument. The two creation tests use openCreation instead:
 * they pick a supplier order and a warehouse from lists loaded from the back end, then type a
 * document number and driver. Steps that load or send data are followed by waitForAnswer or
 * waitForText, so the next click or assertion sees the reply.
 */
package lt.pelvenor.pickersim;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import lt.pelvenor.pickersim.activities.task.PurchaseDocumentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Purchase documents: made from a supplier order on the main menu; items from the order or by scan; edit, delete, commit; item labels. */
public class PurchaseDocumentTest extends AppTestBase {

    @Test
    public void documentCreatedFromTheMainMenuOptionOpens() {
        openCreation();
        clickText(current.getString(R.string.title_supplier_orders));
        waitForAnswer();
        clickText("PO-802");
        clickText(current.getString(R.string.title_whs));
        waitForAnswer();
        clickText("Central warehouse");
        // hinted() finds an input by its hint text, which is how the creation form's number and
        // driver fields are filled.
        hinted(current.getString(R.string.title_doc_no)).setText("PD-2026-77");
        hinted(current.getString(R.string.title_driver)).setText("Jurgis");
        clickText(current.getString(R.string.btn_confirm));
        waitForAnswer();

        follow(PurchaseDocumentActivity.class);
        waitForAnswer();
        assertTrue(screen().contains("PD-2026-77\n") && shows("UAB Statyba") && shows("Jurgis"));
        JsonObject document = backEnd.find("PurchaseDocuments", "No", "PD-2026-77");
        // The stored ids follow the picks: PO-802 gives OrderId 802 and Central warehouse gives
        // WhsId 1.
        assertEquals("802", document.get("OrderId").getAsString());
        assertEquals("1", document.get("WhsId").getAsString());
    }

    @Test
    public void creationNeedsAnOrderAndAWarehouse() {
        openCreation();
        clickText(current.getString(R.string.btn_confirm));
        // Confirming with nothing picked is refused first for the missing order.
        waitForText(current.getString(R.string.msg_select_supplier_order));
        closeTopDialog();

        clickText(current.getString(R.string.title_supplier_orders));
        waitForAnswer();
        clickText("PO-801");
        clickText(current.getString(R.string.btn_confirm));
        // With an order but no warehouse, the second refusal is given.
        waitForText("Choose the warehouse the goods come into");
        // Neither refused confirm creates a document: the list still holds only the one document
        // the back end starts with.
        assertEquals(1, backEnd.list("PurchaseDocuments").size());
    }

    @Test
    public void itemsAreAddedFromTheOrderAndByScan() {
        openDocument();
        clickText(current.getString(R.string.btn_add));
        waitForAnswer();
        clickText("Vitamin C 500 mg, 30 tablets");
        type(R.id.et_quantity, "12");
        type(R.id.et_lot, "VC-26");
        click(R.id.btn_confirm);
        waitForAnswer();
        // The top dialog's add list no longer offers Vitamin C once it has been added, while
        // Gloves M is still there.
        assertTrue(topText().contains("Gloves M") && !topText().contains("Vitamin C"));

        // A product barcode finds the order line directly, without the add list.
        scanAndWait("4770000001001");
        assertTrue(topText().contains("Bandage 10 cm"));
        confirmQuantity("40");
        // After 40 are confirmed, the row shows 10 left.
        assertTrue(topText().contains("Bandage 10 cm\nLeft\npcs\n10"));

        JsonArray items = backEnd.find("PurchaseDocuments", "701").getAsJsonArray("Items");
        // New items are appended after the existing Gloves M row: Vitamin C is at index 1 and
        // Bandage at index 2.
        assertEquals(3, items.size());
        assertEquals("VC-26", items.get(1).getAsJsonObject().get("LotNo").getAsString());
        assertEquals(40, items.get(2).getAsJsonObject().get("Quantity").getAsDouble(), 0);
        closeTopDialog();
        assertTrue(screen().contains("Vitamin C 500 mg, 30 tablets\nVC-26"));
    }

    @Test
    public void positionIsModifiedThenRemoved() {
        openDocument();
        clickText("Gloves M");
        // The edit dialog opens with the stored quantity, 5.
        assertEquals("5", text(R.id.et_quantity));
        type(R.id.et_quantity, "6");
        type(R.id.et_note, "Two boxes wet");
        click(R.id.btn_confirm);
        waitForAnswer();
        JsonObject item = backEnd.find("PurchaseDocuments", "701").getAsJsonArray("Items").get(0).getAsJsonObject();
        assertEquals(6, item.get("Quantity").getAsDouble(), 0);
        assertEquals("Two boxes wet", item.get("Note").getAsString());
        // Editing the quantity and note keeps the lot number that was already stored.
        assertEquals("GLV-2612", item.get("LotNo").getAsString());

        // A long press on the row asks before deleting, and only OK removes the item from the back
        // end and from the screen.
        longClickRowWith("Gloves M");
        assertTrue(shows(current.getString(R.string.msg_delete_item)));
        clickText(current.getString(android.R.string.ok));
        waitForAnswer();
        assertEquals(0, backEnd.find("PurchaseDocuments", "701").getAsJsonArray("Items").size());
        assertTrue(!shows("Gloves M"));
    }

    @Test
    public void itemLabelsArePrintedOnTheDefaultLabelPrinter() {
        openDocument();
        clickText("Gloves M");
        toolbarMenu(12);
        waitForAnswer();
        // The default receiving label printer is already chosen when the dialog opens.
        assertTrue(topText().contains("Label printer, receiving\n\\\\print01\\Zebra-Receiving"));
        // One press on the copy button raises the count from 1 to 2, which is the Count sent with
        // the print job.
        click(R.id.btn_increase_copy_count);
        click(R.id.btn_confirm);
        waitForAnswer();

        JsonObject job = backEnd.list("PrintJobs").get(0).getAsJsonObject();
        assertEquals("\\\\print01\\Zebra-Receiving", job.get("Printer").getAsString());
        assertEquals("7011", job.get("ItemId").getAsString());
        assertEquals(2, job.get("Count").getAsInt());
        assertEquals("1", job.get("LanguageId").getAsString());
    }

    @Test
    public void documentIsEditedFromItsMenu() {
        openDocument();
        menu(PurchaseDocumentActivity.ACTION_EDIT_DOCUMENT);
        // The edit form opens filled with the current number and driver.
        assertTrue(topText().contains("PD-701") && topText().contains("Petras"));
        hinted(current.getString(R.string.title_driver)).setText("Antanas");
        clickText(current.getString(R.string.btn_confirm));
        waitForAnswer();

        JsonObject document = backEnd.find("PurchaseDocuments", "701");
        assertEquals("Antanas", document.get("Driver").getAsString());
        // The stored Date is unchanged, so editing the driver leaves the other fields as they
        // were.
        assertEquals("20261216000000000", document.get("Date").getAsString());
        assertTrue(shows("Antanas ABC 123"));
    }

    @Test
    public void deletingADocumentWithItemsNeedsTheDeleteItemsChoice() {
        openDocument();
        menu(PurchaseDocumentActivity.ACTION_DELETE_DOCUMENT);
        clickText(current.getString(R.string.btn_confirm));
        // Without the delete items choice, a document that has items is not deleted.
        waitForText("Document PD-701 has items: delete them too, or remove them first");
        closeTopDialog();

        menu(PurchaseDocumentActivity.ACTION_DELETE_DOCUMENT);
        // With msg_delete_items ticked, the document and its items are deleted, and the screen
        // finishes.
        clickText(current.getString(R.string.msg_delete_items));
        clickText(current.getString(R.string.btn_confirm));
        waitForAnswer();
        assertTrue(current.isFinishing());
        assertNull(backEnd.find("PurchaseDocuments", "701"));
    }

    @Test
    public void commitBooksTheItemsIntoTheWarehouse() {
        openDocument();
        // The state dialog has to be opened before the finish button can be clicked.
        changeState();
        click(R.id.btn_finish_task);
        waitForAnswer();

        assertTrue(current.isFinishing());
        assertTrue(backEnd.find("PurchaseDocuments", "701").get("Closed").getAsBoolean());
        // Stock is kept per lot id, so the id is looked up from the lot number GLV-2612 before the
        // 5 committed units are checked.
        JsonObject lot = backEnd.find("Lots", "LotNo", "GLV-2612");
        assertEquals(5, backEnd.stock("101", lot.get("Id").getAsString(), "10"), 0);
    }

    /** The main menu's option for a new document, on the purchase documents list. */
    private void openCreation() {
        login("jonas", "jonas1");
        clickText(current.getString(R.string.cat_purchase_documents));
        menu(9);
    }

    private void openDocument() {
        login("jonas", "jonas1");
        // Logs in as jonas and opens the PD-701 row, waiting until PurchaseDocumentActivity is the
        // current screen.
        openRow(R.string.cat_purchase_documents, "PD-701", PurchaseDocumentActivity.class);
    }
}
