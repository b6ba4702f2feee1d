/*
 * Runs sale pick tasks and sale pick administration through the screens, checking the back end's
 * task JSON and its stock per place. Picking takes two steps. Goods taken from a place go onto the
 * user's hands, counted on place hands:7 and in the line's Quantity_On. Unloading at the DZ2 scan
 * then moves them to place 42 and into Quantity_Out. Tests reach a task through open, and most
 * call changeState before scanning. The setting helper changes app settings from the main menu
 * before a task row is opened.
 */
package lt.pelvenor.pickersim;

import com.google.gson.JsonObject;

import org.junit.Test;

import lt.pelvenor.pickersim.activities.MainActivity;
import lt.pelvenor.pickersim.activities.task.SalePickTaskActivity;
import lt.pelvenor.pickersim.activities.task.SalePickTaskAdministrationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sale pick (task SP-911 with five lines, SP-912 with package management and additional items, SP-913
 * picked, its 2 packages registered) and sale pick administration (SP-901), from the main menu
 * against the stand-in. Seed: Syringe 5 ml
 * (180) 30 on S-01 and 10 on S-02, Gauze pad (181) held by Ona, Cable tie (182) on two lines, lot
 * L-184-A of Insulin pen (184) on S-01; DZ-2 is the task's dispatch zone.
 */
public class SalePickTest extends AppTestBase {
    static final String SYRINGE = "4770000018001", GAUZE = "4770000018018", CABLE_TIE = "4770000018025";

    @Test
    public void scanAPlaceThenTakeAnItemAndALotOntoTheHands() {
        open("SP-911");
        changeState();
        // Scanning a place first selects it as the source, and the screen then lists what that
        // place offers the task, including the Insulin pen lot.
        scanAndWait("S01");
        assertTrue(shows(current.getString(R.string.label_selected_whp)) && shows("Insulin pen"));

        scanAndWait(SYRINGE);
        assertTrue(shows(current.getString(R.string.title_dialog_register)));
        confirmQuantity("5");
        // Taking 5 from S-01 (place 40) lowers it from 30 to 25 and puts 5 on the user's hands.
        // The line counts them as Quantity_On, not yet as Quantity_Out.
        assertEquals(5, num(element("SalePickTasks", "911", "Lines", "9111"), "Quantity_On"), 0);
        assertEquals(25, backEnd.stock("180", null, "40"), 0);
        assertEquals(5, backEnd.stock("180", null, "hands:7"), 0);

        // The lot's barcode opens the dialog for that lot. Taking 2 moves lot 380 on place 40 from
        // 20 to 18 and puts 2 on the hands.
        scanAndWait("WHLLOTB$380");
        assertTrue(shows("L-184-A"));
        confirmQuantity("2");
        assertEquals(18, backEnd.stock("184", "380", "40"), 0);
        assertEquals(2, backEnd.stock("184", "380", "hands:7"), 0);
    }

    @Test
    public void unloadTheHandsAtTheDispatchZoneThenReturnPartToAShelf() {
        open("SP-911");
        changeState();
        take("S01", SYRINGE, "5");
        closeTopDialog();
        // What the user holds must be put down before the task's state can change.
        click(R.id.btn_change_state);
        assertTrue(shows(current.getString(R.string.title_unload)));
        scanAndWait("DZ2");
        click(R.id.btn_confirm);
        waitForAnswer();
        // Unloading at DZ2 moves all 5 from the hands to place 42 and counts them as the line's
        // Quantity_Out.
        assertEquals(5, backEnd.stock("180", null, "42"), 0);
        assertEquals(0, backEnd.stock("180", null, "hands:7"), 0);
        assertEquals(5, num(element("SalePickTasks", "911", "Lines", "9111"), "Quantity_Out"), 0);

        // Page 3 offers returns. With S01 scanned as the target, 2 go back from place 42, which
        // keeps 3, to place 40, which rises from 25 to 27.
        showPage(3);
        scanAndWait("S01");
        clickText("Syringe 5 ml");
        assertTrue(shows(current.getString(R.string.title_dialog_return)));
        confirmQuantity("2");
        assertEquals(3, backEnd.stock("180", null, "42"), 0);
        assertEquals(27, backEnd.stock("180", null, "40"), 0);
        assertEquals(3, num(element("SalePickTasks", "911", "Lines", "9111"), "Quantity_Out"), 0);
    }

    @Test
    public void placesThatOfferNothingAndAWrongUnloadingPlace() {
        open("SP-911");
        changeState();
        // S03 is answered with the restricted-place message and CZ1 with the invalid-place
        // message, and each message is closed before the next scan.
        scanAndWait("S03");
        assertTrue(shows(current.getString(R.string.msg_restricted_scanned_whp)));
        closeTopDialog();
        scanAndWait("CZ1");
        assertTrue(shows(current.getString(R.string.msg_invalid_scanned_whp)));
        closeTopDialog();

        // A dispatch zone opens the unloading, which the stand-in refuses with empty hands.
        scanAndWait("DZ2");
        click(R.id.btn_confirm);
        waitForAnswer();
        assertTrue(shows("Nothing of this task is on your hands"));
        closeTopDialog();
        closeTopDialog();

        menu(R.id.action_full_transfer);
        scanAndWait("S02");
        // settle lets the refusal of S02 as a full-transfer target render before the disabled
        // confirm button is checked.
        settle();
        assertTrue(shows(current.getString(R.string.msg_invalid_whp)));
        assertFalse(view(R.id.btn_confirm).isEnabled());
    }

    @Test
    public void quantityRulesAPositionAnotherUserHoldsAndSeveralMatches() {
        open("SP-911");
        changeState();
        scanAndWait("S01");
        scanAndWait(GAUZE);
        // The gauze line is assigned to another user, and the message is formatted with that
        // user's full name.
        assertTrue(shows(current.getString(R.string.msg_another_user_is_assign_to_position, "Ona Kazlauskiene")));
        closeTopDialog();

        // 13 syringes fail the dialog's own validation, shown on the quantity field.
        register(SYRINGE, "13");
        assertEquals(current.getString(R.string.msg_quantity_validation), error(R.id.et_quantity));
        closeTopDialog();
        closeTopDialog();

        // S-02 holds 10: the stand-in refuses 11 and the dialog stays open.
        take("S02", SYRINGE, "11");
        assertTrue(shows("Not enough stock: 10.0 left"));
        assertEquals(10, backEnd.stock("180", null, "41"), 0);
        // The refused 11 leave place 41 at 10 and the line's Quantity_On at 0.
        assertEquals(0, num(element("SalePickTasks", "911", "Lines", "9111"), "Quantity_On"), 0);
        closeTopDialog();
        closeTopDialog();

        // Two lines of the scanned product: the user chooses one.
        scanAndWait(CABLE_TIE);
        assertTrue(shows(current.getString(R.string.title_choose_item)));
        clickText("Cable tie");
        assertTrue(shows(current.getString(R.string.title_dialog_register)));
    }

    @Test
    public void severalMatchesTakenInABatch() {
        MainActivity main = login("jonas", "jonas1");
        // Switches multi-position registration to batch input before the task opens, so one
        // quantity is entered for all matching lines.
        setting(main, R.string.title_multiple_pos_reg_type, current.getString(R.string.title_batch_quantity_input));
        openRow(R.string.cat_sale_pick_tasks, "SP-911", SalePickTaskActivity.class);
        changeState();
        scanAndWait("S02");
        scanAndWait(CABLE_TIE);
        assertTrue(shows(current.getString(R.string.title_batch_quantity)));
        confirmQuantity("10");
        // The 10 entered are spread over the two cable tie lines as 6 and 4, and cable tie stock
        // on place 41 drops from 100 to 90.
        assertEquals(6, num(element("SalePickTasks", "911", "Lines", "9113"), "Quantity_On"), 0);
        assertEquals(4, num(element("SalePickTasks", "911", "Lines", "9114"), "Quantity_On"), 0);
        assertEquals(90, backEnd.stock("182", null, "41"), 0);
    }

    @Test
    public void quickTransferFromTheTaskMenu() {
        open("SP-911");
        // Quick transfer works from the task menu without changeState: source S02, then the
        // product, then target S01.
        menu(R.id.action_quick_transfer);
        scanAndWait("S02");
        scanAndWait(SYRINGE);
        scanAndWait("S01");
        confirmQuantity("4");
        // Moving 4 takes place 41 from 10 to 6 and raises place 40 from 30 to 34.
        assertEquals(6, backEnd.stock("180", null, "41"), 0);
        assertEquals(34, backEnd.stock("180", null, "40"), 0);
    }

    @Test
    public void changeTheTaskStatus() {
        open("SP-911");
        changeState();
        menu(R.id.action_change_status);
        chooseStatus("Collected");
        // The status chosen as Collected is stored as StatusId 3.
        assertEquals("3", backEnd.find("SalePickTasks", "911").get("StatusId").getAsString());
    }

    @Test
    public void printTheDocumentAndTheInvoice() {
        open("SP-911");
        menu(R.id.action_print_document);
        waitForAnswer();
        click(R.id.btn_confirm);
        waitForAnswer();
        closeTopDialog();
        menu(R.id.action_print_invoice);
        waitForAnswer();
        click(R.id.btn_confirm);
        waitForAnswer();
        // Both jobs go to the same printer path, written with JSON's escaped backslashes inside
        // Java's own escapes. The document uses report 41 and the invoice report 43, one copy
        // each.
        assertEquals("[{\"Printer\":\"\\\\\\\\print01\\\\HP-Office\",\"Count\":1,\"DocId\":\"911\",\"ReportId\":\"41\"},"
                + "{\"Printer\":\"\\\\\\\\print01\\\\HP-Office\",\"Count\":1,\"DocId\":\"911\",\"ReportId\":\"43\"}]", backEnd.list("PrintJobs").toString());
    }

    @Test
    public void finishAfterAdditionalItemsAndThePackingList() {
        open("SP-912");
        changeState();
        take("S01", SYRINGE, "4");
        closeTopDialog();
        // The hands are unloaded at DZ2, so the next state change leads to the additional items
        // step.
        scanAndWait("DZ2");
        click(R.id.btn_confirm);
        waitForAnswer();

        click(R.id.btn_change_state);
        assertTrue(shows(current.getString(R.string.title_additional_items)));
        clickText(current.getString(R.string.title_select_item));
        clickText("Paper bag");
        type(R.id.et_quantity, "2");
        // btn_button saves the additional item, which appears as Qty 2 on the task, and
        // btn_confirm then ends that step.
        click(R.id.btn_button);
        waitForAnswer();
        assertEquals(2, num(backEnd.find("SalePickTasks", "912").getAsJsonArray("AdditionalItems").get(0).getAsJsonObject(), "Qty"), 0);
        click(R.id.btn_confirm);
        waitForAnswer();

        click(R.id.btn_finish_task);
        // Finishing without a package count fails with the required-field error. Once 3 is typed,
        // it is stored as DeliveryInfo.Pckgs and the task closes with the 4 syringes on place 42.
        assertEquals(current.getString(R.string.msg_required), error(R.id.et_quantity));
        type(R.id.et_quantity, "3");
        click(R.id.btn_finish_task);
        waitForAnswer();
        JsonObject task = backEnd.find("SalePickTasks", "912");
        assertEquals(3, task.getAsJsonObject("DeliveryInfo").get("Pckgs").getAsInt());
        assertTrue(task.get("Closed").getAsBoolean());
        assertEquals(4, backEnd.stock("180", null, "42"), 0);
        assertTrue(current.isFinishing());
    }

    @Test
    public void finishATaskWhosePackagesAreRegistered() {
        open("SP-913");
        changeState();
        changeState();
        // SP-913's registered packages fill the package count with 2, so finish works without
        // typing.
        assertEquals("2", text(R.id.et_quantity));
        click(R.id.btn_finish_task);
        waitForAnswer();
        assertTrue(backEnd.find("SalePickTasks", "913").get("Closed").getAsBoolean());
        assertTrue(current.isFinishing());
    }

    @Test
    public void pauseReleasesTheTask() {
        open("SP-911");
        changeState();
        // The first changeState records 911 as the user's active sale pick document, and pause
        // must remove it.
        assertEquals("911", backEnd.find("Users", "7").getAsJsonObject("ActiveDocs").get("ActiveDocId_SalePickTask").getAsString());
        changeState();
        click(R.id.btn_pause_task);
        waitForAnswer();
        assertTrue(current.isFinishing());
        assertFalse(backEnd.find("Users", "7").getAsJsonObject("ActiveDocs").has("ActiveDocId_SalePickTask"));
        // Pause takes the logged-in user out of Usrs and leaves only the other assigned user, Id
        // 8.
        assertEquals("[{\"Id\":\"8\",\"Name\":\"Ona Kazlauskiene\"}]", backEnd.find("SalePickTasks", "911").get("Usrs").toString());
    }

    @Test
    public void administrationShowsATaskAndChangesItsStatus() {
        login("jonas", "jonas1");
        openRow(R.string.cat_sale_pick_administration, "SP-901", SalePickTaskAdministrationActivity.class);
        // Administration needs no changeState and lists the task's lines at once.
        assertTrue(shows("Syringe 5 ml") && shows("Gauze pad"));

        menu(R.id.action_change_status);
        chooseStatus("Collecting");
        // Collecting is saved as StatusId 2 on the administration record, and the screen then
        // finishes.
        assertEquals("2", backEnd.find("SalePickTasksForAdministration", "901").get("StatusId").getAsString());
        assertTrue(current.isFinishing());
    }

    @Test
    public void administrationOpensTheStatusDialogByItselfWhenSetSo() {
        MainActivity main = login("jonas", "jonas1");
        // A null choice only toggles the check box that makes administration open its status
        // dialog by itself.
        setting(main, R.string.title_open_status_change_dialog, null);
        openRow(R.string.cat_sale_pick_administration, "SP-901", SalePickTaskAdministrationActivity.class);
        assertTrue(view(R.id.status_info_container).isShown());
        // The dialog shows the task's current status, Confirmed.
        assertTrue(shows("Confirmed"));
    }

    /**
     * Logs in as the user whose hands are hands:7 and opens the given sale pick row.
     */
    private void open(String row) {
        login("jonas", "jonas1");
        openRow(R.string.cat_sale_pick_tasks, row, SalePickTaskActivity.class);
    }

    /** Sets a general setting on the settings screen (a check box, or a list's choice) and returns to the menu. */
    private void setting(MainActivity main, int title, String choice) {
        openSettings(main);
        clickText(current.getString(title));
        if (choice != null)
            choose(choice);
        back(main);
    }
}
