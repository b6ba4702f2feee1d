/*
 * Moves stock through the warehouse screens and checks each outcome on the back end's stock, keyed
 * by product, lot and place ids. hands:7 and hands:11 are the two logged-in users' hands. Quick
 * transfers go from a source place, through a product or lot, to a target place. Product transfer
 * first takes stock onto the hands and then puts it down or unloads all of it. Several tests first
 * type more than the source holds to trigger the validation error, then confirm a valid quantity.
 */
package lt.pelvenor.pickersim;

import com.google.gson.JsonObject;

import org.junit.Test;

import lt.pelvenor.pickersim.activities.ProductDispenseActivity;
import lt.pelvenor.pickersim.activities.WhlProductLotActivity;
import lt.pelvenor.pickersim.activities.warehouse.ProductTransferActivity;
import lt.pelvenor.pickersim.activities.warehouse.ProductTransferForLotsActivity;
import lt.pelvenor.pickersim.activities.warehouse.WarehouseActivity;
import lt.pelvenor.pickersim.dialogs.transferdialogs.QuickTransferDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Moving stock: quick transfers (a product, a lot, a batch, a portable place), product transfer
 * and its lot variant, product dispense, lot info and admission to warehouse, each checked on the
 * stand-in's stock (seed: stubs/seed/warehouse.json).
 */
public class WarehouseMovesTest extends AppTestBase {

    @Test
    public void quickTransferMovesAProductFromPlaceToPlace() {
        openQuickTransfer();
        scanAndWait("WC01");
        scanAndWait("4770000001735");
        scanAndWait("WC02");
        assertTrue(shows("Tape 50 mm") && shows("Shelf C-02"));

        // 7 is more than place 70 holds, which is 6, since 4 moved leave 2. The 4 raise place 71
        // from 25 to 29.
        type(R.id.et_quantity, "7");
        click(R.id.btn_confirm);
        assertEquals("more than the place holds", current.getString(R.string.msg_quantity_validation), error(R.id.et_quantity));
        confirmQuantity("4");
        assertEquals(2, backEnd.stock("173", null, "70"), 0);
        assertEquals(29, backEnd.stock("173", null, "71"), 0);
    }

    @Test
    public void quickTransferPutsALotOntoAPortablePlaceWithItsNewParent() {
        openQuickTransfer();
        scanAndWait("WC01");
        scanAndWait("WHLLOTB$370");
        // A portable place as target asks for its parent place, so the wait is for that hint
        // rather than for an answer.
        scan("WP03");
        waitForText(current.getString(R.string.hint_scan_parent_whp));
        scanAndWait("WC02");
        assertTrue(shows("Pallet P-03"));
        // Fill quantity enters all 8 of lot 370 on place 70, so the whole lot moves to pallet 74,
        // whose parent becomes 71.
        click(R.id.btn_fill_quantity);
        click(R.id.btn_confirm);
        waitForAnswer();
        assertEquals(0, backEnd.stock("172", "370", "70"), 0);
        assertEquals(8, backEnd.stock("172", "370", "74"), 0);
        assertEquals("71", backEnd.find("Whps", "74").get("WhpParentId").getAsString());
    }

    @Test
    public void quickTransferToTheSamePlaceIsRefused() {
        openQuickTransfer();
        scanAndWait("WC01");
        scanAndWait("4770000001735");
        scanAndWait("WC01");
        type(R.id.et_quantity, "1");
        click(R.id.btn_confirm);
        // The back end refuses the move, and place 70 keeps its 6.
        waitForText("Source and destination are the same place");
        assertEquals(6, backEnd.stock("173", null, "70"), 0);
    }

    @Test
    public void batchTransferUnloadsAWholePortablePlace() {
        openQuickTransfer();
        // Relocate all moves everything on WP02 to WC01. Its 10 of product 171 take place 70 from
        // 40 to 50, and its 2 of lot 370 take it from 8 to 10.
        toolbarMenu(QuickTransferDialog.ACTION_RELOCATE_ALL);
        scanAndWait("WP02");
        scanAndWait("WC01");
        click(R.id.btn_confirm);
        waitForAnswer();
        assertEquals(0, backEnd.stock("171", null, "72"), 0);
        assertEquals(0, backEnd.stock("172", "370", "72"), 0);
        assertEquals(50, backEnd.stock("171", null, "70"), 0);
        assertEquals(10, backEnd.stock("172", "370", "70"), 0);
    }

    @Test
    public void productTransferTakesPutsDownUnloadsTheRestAndFinishes() {
        login("jonas", "jonas1");
        clickText(current.getString(R.string.title_product_transfer));
        follow(ProductTransferActivity.class);
        scan("WC01");
        waitForText("Safety helmet");
        scanAndWait("4770000001711");
        // 41 exceeds the 40 on place 70. The 15 taken go onto the hands and leave 25 on the place.
        type(R.id.et_quantity, "41");
        click(R.id.btn_confirm);
        assertEquals("more than the place holds", current.getString(R.string.msg_quantity_validation), error(R.id.et_quantity));
        confirmQuantity("15");
        assertEquals(15, backEnd.stock("171", null, "hands:7"), 0);
        assertEquals(25, backEnd.stock("171", null, "70"), 0);

        clickText(current.getString(R.string.title_mine));
        scan("4770000001711");
        // In the Mine tab, scanning a held product shows its source place and the quantity left
        // there.
        waitForText("C-01→25.0");
        scanAndWait("WC02");
        confirmQuantity("10");
        assertEquals(10, backEnd.stock("171", null, "71"), 0);

        // Full progress out unloads the remaining 5 onto WC02, which then holds 15, and empties
        // the hands.
        menu(ProductTransferActivity.ACTION_FULL_PROGRESS_OUT);
        scanAndWait("WC02");
        click(R.id.btn_confirm);
        waitForAnswer();
        assertEquals(15, backEnd.stock("171", null, "71"), 0);
        assertEquals(0, backEnd.stock("171", null, "hands:7"), 0);

        menu(ProductTransferActivity.ACTION_FINISH);
        // The activity finishes asynchronously after the transfer closes, so the test polls until
        // it is finishing.
        waitUntil("the transfer to close", () -> current.isFinishing());
        assertTrue(backEnd.list("ProductTransfers").get(0).getAsJsonObject().get("Closed").getAsBoolean());
    }

    @Test
    public void productTransferTakesAllOfAPalletAndMovesThePalletToAnotherPlace() {
        login("jonas", "jonas1");
        clickText(current.getString(R.string.title_product_transfer));
        follow(ProductTransferActivity.class);
        scan("WP02");
        // Scanning a pallet offers to take all its items. Accepting puts its 10 of product 171 and
        // 2 of lot 370 on the hands and empties place 72.
        waitForText(current.getString(R.string.msg_take_all_items));
        clickText("OK");
        waitForAnswer();
        assertEquals(10, backEnd.stock("171", null, "hands:7"), 0);
        assertEquals(2, backEnd.stock("172", "370", "hands:7"), 0);
        assertEquals(0, backEnd.stock("171", null, "72"), 0);

        menu(ProductTransferActivity.ACTION_PORTABLE_TRANSFER);
        scan("WC01");
        // WC01 is refused where a portable place is expected. After WP02 is scanned, WC01 becomes
        // the pallet's new parent.
        waitForText(current.getString(R.string.msg_invalid_barcode));
        clickText("OK");
        scanAndWait("WP02");
        scanAndWait("WC01");
        click(R.id.btn_confirm);
        waitForAnswer();
        assertEquals("70", backEnd.find("Whps", "72").get("WhpParentId").getAsString());
    }

    @Test
    public void productTransferForLotsTakesALotAndPutsItDownWhenTheUsersSwitchIsOn() {
        // For this user, product transfer opens the lot variant, and the user's hands are
        // hands:11.
        login("lina", "lina4");
        clickText(current.getString(R.string.title_product_transfer));
        follow(ProductTransferForLotsActivity.class);
        scan("WC01");
        waitForText("L-2026-08");
        scanAndWait("WHLLOTB$370");
        clickText(current.getString(R.string.hint_select));
        clickText("C-01");
        confirmQuantity("5");
        // Taking 5 of lot 370 leaves 3 on place 70.
        assertEquals(3, backEnd.stock("172", "370", "70"), 0);
        assertEquals(5, backEnd.stock("172", "370", "hands:11"), 0);
        assertFalse("stock without lots stays out of the list", shows("Safety helmet"));

        clickText(current.getString(R.string.title_mine));
        scanAndWait("WHLLOTB$370");
        scanAndWait("WC02");
        // Split lots puts the 5 down under a newly created lot with the typed number, which is
        // then looked up by LotNo.
        click(R.id.cb_split_lots);
        type(R.id.et_lot, "L-2026-09");
        confirmQuantity("5");
        JsonObject newLot = backEnd.find("Lots", "LotNo", "L-2026-09");
        assertEquals("put down under a new lot", 5, backEnd.stock("172", newLot.get("Id").getAsString(), "71"), 0);
        assertEquals(0, backEnd.stock("172", "370", "hands:11"), 0);

        menu(ProductTransferForLotsActivity.ACTION_FINISH);
        // The lot variant asks for confirmation before it finishes.
        clickText("OK");
        waitUntil("the transfer to close", () -> current.isFinishing());
        assertTrue(backEnd.list("ProductTransfers").get(0).getAsJsonObject().get("Closed").getAsBoolean());
    }

    @Test
    public void productDispenseGivesAProductToThePersonsOperatingSupplies() {
        login("jonas", "jonas1");
        // Scanning a person's badge on the main menu opens product dispense for that person.
        scan("ona#dgbsep#x");
        follow(ProductDispenseActivity.class);
        waitForText("Ona Kazlauskiene");
        scanAndWait("4770000001711");
        assertTrue(shows("Shelf C-01"));
        confirmQuantity("3");
        // 3 move from place 70, which drops from 40 to 37, to place 30.
        assertEquals(37, backEnd.stock("171", null, "70"), 0);
        assertEquals(3, backEnd.stock("171", null, "30"), 0);
    }

    @Test
    public void lotInfoShowsTheLotAndItsStocksAndMovesItToAScannedPlace() {
        login("jonas", "jonas1");
        // A lot barcode scanned on the main menu opens the lot's screen, which lists the places
        // holding the lot.
        scan("WHLLOTB$370");
        follow(WhlProductLotActivity.class);
        waitForText("L-2026-07");
        assertTrue(shows("C-01") && shows("P-02"));
        scanAndWait("WC02");
        // The scanned WC02 is the target, and the source is chosen from the lot's places.
        clickText(current.getString(R.string.hint_select_whp));
        clickText("Shelf C-01");
        click(R.id.btn_confirm);
        waitForAnswer();
        assertEquals(0, backEnd.stock("172", "370", "70"), 0);
        assertEquals(8, backEnd.stock("172", "370", "71"), 0);
        // The lot screen reloads and lists C-02 once all 8 are there.
        waitForText("C-02");
    }

    @Test
    public void admissionToWarehouseFindsTheItemAndRegistersAQuantity() {
        login("jonas", "jonas1");
        clickText(current.getString(R.string.cat_admission_to_warehouse));
        type(R.id.et_task_number, "999");
        click(R.id.btn_confirm);
        // The typed number is looked up as GSU$ followed by the number, as the not-found message
        // shows.
        waitForText(current.getString(R.string.msg_production_task_with_barcode_not_found, "GSU$999"));
        clickText(current.getString(R.string.btn_cancel));

        type(R.id.et_task_number, "501");
        click(R.id.btn_confirm);
        waitForText("Cable 3x1.5");
        assertTrue(shows("Production") && shows("Finished goods") && shows("25"));
        type(R.id.et_quantity, "26");
        click(R.id.btn_confirm);
        // 26 exceeds the task's 25. The 10 accepted move from place 73, which drops from 100 to
        // 90, to place 75.
        assertEquals(current.getString(R.string.msg_quantity_validation), error(R.id.et_quantity));
        confirmQuantity("10");
        assertEquals(90, backEnd.stock("170", null, "73"), 0);
        assertEquals(10, backEnd.stock("170", null, "75"), 0);

        scan("GSU$501");
        // Scanning the task's barcode afterwards shows the 15 still to admit, which is 25 less 10.
        waitForText("15");
    }

    private void openQuickTransfer() {
        login("jonas", "jonas1");
        clickText(current.getString(R.string.cat_warehouse));
        follow(WarehouseActivity.class);
        // Lets the warehouse screen finish loading before its menu is used.
        waitForAnswer();
        menu(R.id.action_quick_transfer);
    }
}
