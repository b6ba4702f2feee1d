/*
 * Tests the main menu's features beyond opening tasks, logging in as users whose data leads to
 * different menus. jonas sees every category, rasa holds an active task, and tomas carries a
 * stored configuration and filters. Settings are changed through SettingsActivity and then checked
 * on the menu after going back. Scans and typed barcodes are followed to the screen they open, and
 * that screen's intent extras are checked.
 */
package lt.pelvenor.pickersim;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import lt.pelvenor.pickersim.activities.LoggerActivity;
import lt.pelvenor.pickersim.activities.MainActivity;
import lt.pelvenor.pickersim.activities.SettingsActivity;
import lt.pelvenor.pickersim.activities.task.PurchaseTaskActivity;
import lt.pelvenor.pickersim.activities.task.SaleCollectTaskForLotsActivity;
import lt.pelvenor.pickersim.activities.warehouse.ProductInfoActivity;
import lt.pelvenor.pickersim.activities.warehouse.StockActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The main menu's side jobs: an active task, settings and the sale collect filter, the user
 * configuration, the log viewer, typed barcodes and scans on the menu.
 */
public class MainMenuTest extends AppTestBase {

    @Test
    public void activeTaskBlocksOtherCategoriesAndResumes() {
        login("rasa", "rasa3");
        // With an active task, opening another category is refused with a message; the purchase
        // category holds the active task and opens task 601 already started.
        clickText(current.getString(R.string.cat_sale_collect_tasks));
        waitForText(current.getString(R.string.msg_active_task_available));
        closeTopDialog();

        clickText(current.getString(R.string.cat_purchase_tasks));
        follow(PurchaseTaskActivity.class);
        assertEquals("601", current.getIntent().getStringExtra("task_id"));
        assertTrue(current.getIntent().getBooleanExtra("task_is_started", false));
    }

    @Test
    public void settingsShowOnlyActiveOperationsHidesEmptyCategories() {
        MainActivity main = login("jonas", "jonas1");
        assertTrue(shows(main.getString(R.string.cat_med_control)));

        // Every listed settings title must appear, and the whole screen text is used as the
        // failure message.
        openSettings(main);
        String settings = screen();
        for (int title : new int[]{R.string.title_language, R.string.title_show_hints, R.string.title_enable_logging,
                R.string.title_stock_activity_action, R.string.title_product_info_activity_action,
                R.string.title_multiple_pos_reg_type, R.string.title_use_rounding_logic, R.string.title_edit_auto_quantity,
                R.string.title_open_status_change_dialog})
            assertTrue(settings, settings.contains(current.getString(title)));
        // Turning on show-active-operations hides med control, while purchase tasks stay listed.
        clickText(current.getString(R.string.title_show_active_operations));

        back(main);
        assertTrue(shows(main.getString(R.string.cat_purchase_tasks)));
        assertFalse(shows(main.getString(R.string.cat_med_control)));
    }

    @Test
    public void saleCollectFilterIsSavedAndNarrowsTheSaleCollectList() {
        MainActivity main = login("jonas", "jonas1");
        // Menu item 8 opens settings at the sale collect filters. Enabling filters, choosing the
        // Paint shop production department and pressing OK saves Enabled ["2"] in the user's
        // record.
        menu(8);
        follow(SettingsActivity.class);
        assertTrue(shows(current.getString(R.string.title_sale_collect_task_filters)));
        clickText(current.getString(R.string.pref_toggle_filters));
        clickText(current.getString(R.string.pref_production_deps));
        choose("Paint shop");
        answer(android.R.id.button1);
        assertTrue(shows("Paint shop"));

        back(main);
        JsonObject filter = backEnd.find("Users", "UserName", "jonas").getAsJsonObject("SaleCollectFilter");
        assertEquals("[\"2\"]", filter.get("Enabled").toString());
        // With the filter on, SC-802 is listed and SC-801 is not.
        clickText(main.getString(R.string.cat_sale_collect_tasks));
        assertTrue(shows("SC-802"));
        assertFalse(shows("SC-801"));
    }

    @Test
    public void userConfigurationAndStoredFiltersApplyAfterLogin() {
        MainActivity main = login("tomas", "tomas4");
        // After login, tomas's configuration has turned on material collect mode in the default
        // preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(current)
                .getBoolean(current.getString(R.string.dpref_sale_collect_task_material_collect_mode), false));
        // The stored sale pick filter (hardware only) is on: the list holds the tasks with hardware.
        clickText(current.getString(R.string.cat_sale_pick_tasks));
        assertTrue(shows("SP-911"));
        assertFalse(shows("SP-912"));

        // Back from the sale pick list returns to the menu, and SC-801 opens the lot variant of
        // sale collect.
        main.onBackPressed();
        waitForText(current.getString(R.string.cat_sale_collect_tasks));
        clickText(current.getString(R.string.cat_sale_collect_tasks));
        clickText("SC-801");
        follow(SaleCollectTaskForLotsActivity.class);
        assertEquals("801", current.getIntent().getStringExtra("task_id"));
    }

    @Test
    public void withLoggingOnSixToolbarTapsShowTheLoggedRequests() {
        MainActivity main = login("jonas", "jonas1");
        openSettings(main);
        clickText(current.getString(R.string.title_enable_logging));
        back(main);

        // Once logging is on, six toolbar taps open the log viewer; the log includes
        // get_active_tasks with the back end's url but not the auth call.
        for (int i = 0; i < 6; i++)
            click(R.id.toolbar);
        follow(LoggerActivity.class);
        String logs = screen();
        assertTrue(logs, logs.contains("ws_url: " + backEnd.url() + "/Modules/dgsWarehouseLogistics.svc/get_active_tasks"));
        assertFalse(logs, logs.contains("dgsAuth.svc/auth"));

        RecyclerView list = view(R.id.rv_logs);
        // Tapping the first log entry opens a details dialog that includes the request duration.
        list.getChildAt(0).findViewById(R.id.cv_item).performClick();
        settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(text(R.id.txt_details).contains("duration: "));
    }

    @Test
    public void typedBarcodeActsAsAScanAndAProductOpensItsInfo() {
        login("jonas", "jonas1");
        // A barcode typed through the show-barcode-input action is handled like a scan, and
        // product 100's barcode opens its info.
        typeBarcode(R.id.action_show_barcode_input, "4770000001001");
        follow(ProductInfoActivity.class);
        assertEquals("100", current.getIntent().getStringExtra("product_id"));
        waitForText("Bandage 10 cm");
    }

    @Test
    public void scannedPlacesOpenTheirStock() {
        MainActivity main = login("jonas", "jonas1");
        // A place barcode ending in # asks for the floor before opening the place's stock (B01#
        // opens place 12); A-01 opens place 10 with no floor prompt.
        scan("B01#");
        type(R.id.et_floor, "3");
        click(R.id.btn_confirm);
        follow(StockActivity.class);
        assertEquals("12", current.getIntent().getStringExtra("warehouse_place_id"));
        waitForText("High shelf B-01");

        back(main);
        scan("A-01");
        follow(StockActivity.class);
        assertEquals("10", current.getIntent().getStringExtra("warehouse_place_id"));
        waitForText("Shelf A-01");
    }

    @Test
    public void unknownBarcodeIsReportedAndSeveralMatchesOfferAChoice() {
        login("jonas", "jonas1");
        scan("999");
        waitForText(current.getString(R.string.msg_item_with_barcode_not_found, "999"));
        closeTopDialog();

        // A barcode shared by several items offers a choice, and picking P-191 opens product 191,
        // whose own barcode is then shown.
        scan("4770000001902");
        waitForText(current.getString(R.string.title_choose_item));
        assertTrue(shows("Gauze 5 cm"));
        clickText("P-191\nGauze 5 cm, box of 10");
        follow(ProductInfoActivity.class);
        assertEquals("191", current.getIntent().getStringExtra("product_id"));
        waitForText("4770000001919");
    }

    @Test
    public void barcodeOnATaskListOpensThatTask() {
        login("jonas", "jonas1");
        clickText(current.getString(R.string.cat_purchase_tasks));
        waitForText("PT-602");
        // On a task list, scanning a task number opens that task, here 602.
        scan("602");
        follow(PurchaseTaskActivity.class);
        assertEquals("602", current.getIntent().getStringExtra("task_id"));
    }
}
