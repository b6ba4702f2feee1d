/*
 * Works inventory task INV-1001 through the shared helpers and reads the results from the back
 * end. Counts are registered by scan and typed quantity, checked on screen as running totals, and
 * booked when the task finishes. stockInWarehouse adds up one product's stock over the places of
 * warehouse 1 to check the booked total.
 */
package lt.pelvenor.pickersim;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import lt.pelvenor.pickersim.activities.task.InventoryTaskActivity;
import lt.pelvenor.pickersim.activities.warehouse.StockActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Inventory from the inventory tabs: counting scanned products (added up, a product not on the
 * list included), finishing, which books the differences, and the places tab.
 */
public class InventoryTest extends AppTestBase {

    @Test
    public void countsAddUpAndFinishingMakesThemTheStock() {
        open();
        assertFalse(shows("Screw M6"));
        // The list starts without Screw M6, and refresh loads it.
        clickText(current.getString(R.string.btn_refresh));
        waitForText("Screw M6");

        register("4770000001025", "495");
        String counted = "\n" + current.getString(R.string.title_tq_inventory) + "\npcs\n";
        assertTrue(shows("Screw M6" + counted + "495"));
        // A second count of 3 adds to the 495 to give 498 instead of replacing it; 4770000001209
        // is not on the list and shows as a surplus of 1 on page 3.
        register("4770000001025", "3");
        register("4770000001209", "1");
        assertTrue(shows("Screw M6" + counted + "498"));
        showPage(3);
        assertTrue(shows("Cabinet K-1\n" + current.getString(R.string.title_tq_surplus) + "\npcs\n1"));

        showPage(0);
        changeState();
        click(R.id.btn_finish_task);
        waitUntil("the inventory closed", () -> current.isFinishing());
        // After finishing, warehouse 1 holds exactly the 498 counted screws, and place 10 holds
        // the 1 surplus cabinet.
        assertEquals(498, stockInWarehouse("102"), 0);
        assertEquals(1, backEnd.stock("120", null, "10"), 0);
        assertTrue(backEnd.find("InventoryTasks", "1001").get("Closed").getAsBoolean());
    }

    @Test
    public void unknownBarcodeIsReportedAndAnEmptyOrUnreadableCountSendsNothing() {
        open();
        scan("999");
        waitForText(current.getString(R.string.msg_item_with_barcode_not_found, "999"));
        closeTopDialog();

        scanAndWait("4770000001025");
        // Confirming an empty field and then a lone dot sends no register call to the back end,
        // and the quantity field stays open.
        click(R.id.btn_confirm);
        type(R.id.et_quantity, ".");
        click(R.id.btn_confirm);
        assertFalse(backEnd.calls().contains("/Modules/dgsInventory.svc/register_inventory_item_quantity"));
        assertTrue(view(R.id.et_quantity).isShown());
    }

    @Test
    public void warehousePlacesTabOpensThePlaceStock() {
        login("jonas", "jonas1");
        clickText(current.getString(R.string.cat_inventory_tasks));
        clickText(current.getString(R.string.title_warehouse_places));
        // A-02 opens StockActivity for place id 11.
        clickRowWith("A-02");
        follow(StockActivity.class);
        assertEquals("11", current.getIntent().getStringExtra("warehouse_place_id"));
        waitForText("Screw M6");
    }

    /** Opens and starts the inventory from the inventory tabs. */
    private void open() {
        startTask(R.string.cat_inventory_tasks, "INV-1001", InventoryTaskActivity.class);
    }

    private double stockInWarehouse(String productId) {
        // Sums Quantity over the product's Stock rows whose place has WhsId 1; a row whose place
        // is not in Whps is skipped, and with no matching rows the sum is 0.
        double sum = 0;
        for (JsonElement e : backEnd.list("Stock")) {
            JsonObject row = e.getAsJsonObject();
            JsonObject place = backEnd.find("Whps", row.get("WhpId").getAsString());
            if (row.get("ProductId").getAsString().equals(productId) && place != null && place.get("WhsId").getAsString().equals("1"))
                sum += row.get("Quantity").getAsDouble();
        }
        return sum;
    }
}
