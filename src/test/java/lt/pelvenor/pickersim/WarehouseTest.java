/*
 * Drives the warehouse screens through the AppTestBase helpers and checks both what they show and
 * what the back end then holds, read through backEnd.find, backEnd.stock and backEnd.list. Every
 * test logs in as the same user. The stock and product info tests first write the screen mode into
 * the default shared preferences with setPref, and only then log in and scan a place or product
 * barcode on the main menu. This order matters because the mode has to be in place before the
 * screen opens. Negative checks call settle() rather than waiting, since there is no text to wait
 * for.
 */
package lt.pelvenor.pickersim;

import androidx.appcompat.widget.SearchView;
import androidx.preference.PreferenceManager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import lt.pelvenor.pickersim.activities.warehouse.ProductInfoActivity;
import lt.pelvenor.pickersim.activities.warehouse.StockActivity;
import lt.pelvenor.pickersim.activities.warehouse.WarehouseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The warehouse screen, the stock of a place in each mode of the settings, product info in each
 * mode and its label printing, against the stand-in's stock (seed: stubs/seed/warehouse.json).
 */
public class WarehouseTest extends AppTestBase {

    /**
     * The search is expected to match product names and place names regardless of case: "c-0"
     * finds both C shelves, and "glue" finds nothing because that product has no stock.
     */
    @Test
    public void warehouseListsProductsInStockAndPlacesSearchesAndOpensThem() {
        login("jonas", "jonas1");
        clickText(current.getString(R.string.cat_warehouse));
        WarehouseActivity warehouse = follow(WarehouseActivity.class);
        waitForText("Shelf C-01");
        waitForAnswer();
        // The search field is the action view of the options menu item, which is reached through
        // the Robolectric shadow of the current activity.
        SearchView search = (SearchView) shadowOf(current).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // With submit set to false, only the query text changes, so the list has to filter as the
        // text is typed and not on submit.
        search.setQuery("cable", false);
        waitForText("Cable 3x1.5");
        search.setQuery("glue", false);
        settle();
        assertFalse("a product without stock is left out", shows("Glue 100 ml"));
        search.setQuery("c-0", false);
        settle();
        assertTrue(shows("Shelf C-01") && shows("Shelf C-02"));
        assertFalse(shows("Shelf A-01") || shows("Cable 3x1.5"));
        search.setQuery("resin", false);
        settle();
        assertTrue(shows("Resin 5 kg"));
        assertFalse(shows("Cable 3x1.5") || shows("Shelf C-01"));

        clickText("Resin 5 kg");
        follow(ProductInfoActivity.class);
        waitForText("14 pcs");

        // The WarehouseActivity kept from the start of the test is the one returned to, so that a
        // place row can be opened next.
        back(warehouse);
        clickText("Shelf C-02");
        follow(StockActivity.class);
        waitForText("Tape 50 mm");
    }

    /**
     * Mode 0 writes no preference, so the stock screen has no mode and a product scan only gets
     * the "action not set" message.
     */
    @Test
    public void stockOfAPlaceShowsItsInfoChildPlacesAndStocks() {
        openStock("WC02", 0);
        String screen = screen();
        assertTrue(screen, screen.contains("Shelf C-02") && screen.contains(current.getString(R.string.msg_not_need_stocktaking)));
        assertTrue(screen, screen.contains("Pallet P-02") && screen.contains("Tape 50 mm"));
        // The shelf lists its own stock and its child places; the pallet's stock only shows once
        // the pallet row is opened.
        assertFalse("the pallet's stock is not the shelf's", screen.contains("Safety helmet"));

        clickText("Pallet P-02");
        waitForText("Safety helmet");
        assertTrue(shows("L-2026-07"));

        scan("4770000001711");
        waitForText(current.getString(R.string.msg_stock_module_action_not_set));
    }

    @Test
    public void assignAndRemoveTheDefaultPlaceOfAProduct() {
        openStock("WC01", R.string.title_assign_whp);
        waitForText("Safety helmet");
        scanAndWait("4770000001711");
        click(R.id.btn_confirm);
        waitForAnswer();
        // Opening WC01 and confirming stores that place's id, 70, as the product's default place.
        assertEquals("70", backEnd.find("Products", "171").get("DefaultWhpId").getAsString());

        // The second step removes the property entirely, which is why the test checks for null
        // rather than an empty value.
        assertTrue("the long press consumes the press, so no click follows", longClickRowWith("Safety helmet"));
        // The first item of the long-press dialog removes the default place.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitForAnswer();
        assertNull(backEnd.find("Products", "171").get("DefaultWhpId"));
    }

    @Test
    public void quickStockTakingCountsALotAndTheCommitMakesItTheStock() {
        openStock("WC01", R.string.title_stock_taking);
        assertTrue(shows(current.getString(R.string.msg_needs_stocktaking)));
        // The lot barcode is counted against a stock of 4 for product 172, lot 371, on place 70.
        scanAndWait("WHLLOTB$371");
        type(R.id.et_quantity, "5");
        click(R.id.btn_confirm);
        // A count of 5 is refused because the stock is 4; a count of 3 is then accepted.
        assertEquals("a count above the stock", current.getString(R.string.msg_quantity_validation), error(R.id.et_quantity));
        confirmQuantity("3");
        // Counting alone leaves the stock at 4; only the commit below turns the count of 3 into
        // the stock.
        assertEquals("counted, not yet committed", 4, backEnd.stock("172", "371", "70"), 0);

        menu(R.id.action_commit_stock_taking);
        waitForText(current.getString(R.string.msg_not_need_stocktaking));
        assertEquals(3, backEnd.stock("172", "371", "70"), 0);
        // Lot 370 of the same product was not counted, so the commit leaves its 8 unchanged.
        assertEquals(8, backEnd.stock("172", "370", "70"), 0);

        scan("4770000009999");
        waitForText(current.getString(R.string.msg_item_with_barcode_not_found, "4770000009999"));
    }

    @Test
    public void findAnotherPlaceOpensItsStock() {
        openStock("WC01", R.string.title_find_whp);
        // The scanned code is followed by a floor typed into the dialog before confirming; the
        // place found opens in a new StockActivity.
        scan("B01#");
        type(R.id.et_floor, "2");
        click(R.id.btn_confirm);
        follow(StockActivity.class);
        waitForText("High shelf B-01");
        assertTrue(shows("Paint white 1 l"));

        scan("X99");
        waitForText(current.getString(R.string.msg_whp_with_barcode_not_found, "X99"));
    }

    @Test
    public void productInfoAssignsAnAlternativeBarcodeOnlyOnce() {
        openProduct("4770000001711", R.string.title_assign_barcode);
        assertTrue(shows("50 pcs"));
        scan("4770000099990");
        click(R.id.rb_box);
        type(R.id.et_proportion, "12");
        click(R.id.btn_confirm);
        waitForAnswer();
        JsonObject alt = backEnd.find("Products", "171").getAsJsonArray("AltBarcodes").get(0).getAsJsonObject();
        // Joining the three fields into one string gives a single assertion with a readable
        // failure; Quantity is read as a double, so it prints "12.0".
        assertEquals("4770000099990 box 12.0", alt.get("Barcode").getAsString() + " " + alt.get("Type").getAsString() + " " + alt.get("Quantity").getAsDouble());

        scan("4770000001735");
        click(R.id.rb_pack);
        type(R.id.et_proportion, "5");
        click(R.id.btn_confirm);
        // The barcode is already the main barcode of product 173, so it is refused and the list of
        // alternative barcodes keeps its single entry.
        waitForText("Barcode 4770000001735 already belongs to Tape 50 mm");
        assertEquals(1, backEnd.find("Products", "171").getAsJsonArray("AltBarcodes").size());
    }

    @Test
    public void productInfoSetsTheDefaultPlaceOfTheProduct() {
        openProduct("4770000001735", R.string.title_assign_whp);
        scanAndWait("WC02");
        click(R.id.btn_confirm);
        waitForText("Default place");
        assertTrue(shows("C-02"));
        // WC02 is the place with id 71, shown as "C-02".
        assertEquals("71", backEnd.find("Products", "173").get("DefaultWhpId").getAsString());
    }

    @Test
    public void productInfoFindsAnotherProductAndSaysWhenNoModeIsSet() {
        openProduct("4770000001735", R.string.title_find_product);
        scan("4770000001728");
        waitForText("Resin 5 kg");
        assertTrue(shows("14 pcs"));
        scan("4770000009999");
        waitForText(current.getString(R.string.msg_item_with_barcode_not_found, "4770000009999"));

        // The key is removed directly because setPref writes nothing for 0; commit() writes
        // synchronously, so the activity started next already sees the key gone.
        PreferenceManager.getDefaultSharedPreferences(current).edit().remove(current.getString(R.string.pref_product_info_activity_action_key)).commit();
        start(ProductInfoActivity.class);
        scan("4770000001728");
        waitForText(current.getString(R.string.msg_product_module_action_not_set));
    }

    /**
     * Confirming with no printer or label gives the validation message, and Cancel closes it.
     */
    @Test
    public void productInfoPrintsLabelsOnAChosenPrinterInAChosenLanguage() {
        openProduct("4770000001711", 0);
        menu(R.id.action_print_labels);
        waitForAnswer();
        click(R.id.btn_confirm);
        waitForText(current.getString(R.string.msg_printer_label_validation));
        clickText(current.getString(R.string.btn_cancel));

        clickText(current.getString(R.string.title_select_printer));
        // The escaped Java literal is the text \\print01\Zebra-Dispatch.
        clickText("\\\\print01\\Zebra-Dispatch");
        clickText(current.getString(R.string.title_select_label));
        clickText("English");
        // 10000000000 is above the largest Java int, 2147483647, and the test expects it to be
        // refused with the quantity message.
        type(R.id.et_quantity, "10000000000");
        click(R.id.btn_confirm);
        assertEquals(current.getString(R.string.msg_enter_quantity), error(R.id.et_quantity));
        confirmQuantity("3");
        // The first print job records the chosen printer, the count of 3, product 171 and language
        // id 2 for English.
        JsonObject job = backEnd.list("PrintJobs").get(0).getAsJsonObject();
        assertEquals("\\\\print01\\Zebra-Dispatch 3 171 2", job.get("Printer").getAsString() + " " + job.get("Count").getAsInt()
                + " " + job.get("ProductId").getAsString() + " " + job.get("LanguageId").getAsString());
    }

    /** Logs in with a product info mode set as the settings screen sets it (0: none), scans the product on the main menu. */
    private void openProduct(String barcode, int mode) {
        // The mode is written before login, so the product info screen already reads it when it
        // opens; waiting for its answer lets the first load finish before the test asserts.
        setPref(R.string.pref_product_info_activity_action_key, mode);
        login("jonas", "jonas1");
        scan(barcode);
        follow(ProductInfoActivity.class);
        waitForAnswer();
    }

    /**
     * value is a string resource id, and its text is what gets stored, as the settings screen
     * stores it. The method is static, so it reaches the application through Robolectric rather
     * than through the current activity.
     */
    private static void setPref(int key, int value) {
        if (value != 0)
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(RuntimeEnvironment.getApplication().getString(key), RuntimeEnvironment.getApplication().getString(value)).commit();
    }

    /** Logs in with a stock screen mode set as the settings screen sets it (0: none), scans the place on the main menu. */
    private void openStock(String placeBarcode, int mode) {
        // As in openProduct, the mode is written before login, and the test waits for the place's
        // first answer before it asserts anything.
        setPref(R.string.pref_stock_activity_action_key, mode);
        login("jonas", "jonas1");
        scan(placeBarcode);
        follow(StockActivity.class);
        waitForAnswer();
    }
}
