/*
 * Runs sale collect tasks through the app's screens and checks what each action wrote into the
 * back end's task JSON and stock counts. Each test logs in and opens a task row through open. Most
 * tests then call changeState before any scan or long press; the print test does not. Lines are
 * read by task and line id through element. Stock is read through backEnd.stock by product, lot
 * (null for none) and place id. The lot tests use another login and
 * SaleCollectTaskForLotsActivity, where a lot is picked from a drop-down before the quantity is
 * confirmed.
 */
package lt.pelvenor.pickersim;

import com.google.gson.JsonObject;

import org.junit.Test;

import lt.pelvenor.pickersim.activities.SettingsActivity;
import lt.pelvenor.pickersim.activities.task.SaleCollectTaskActivity;
import lt.pelvenor.pickersim.activities.task.SaleCollectTaskForLotsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sale collect (SC-801: Syringe 5 ml 6, Gauze pad 3, Cable tie 10 and 5; SC-803: Gauze pad 2) and
 * its lot variant (SC-802 for vytas, whose configuration switches it on: Insulin pen 5, lots
 * L-184-A on S-01 and L-184-B on S-02; a second line of 1 of which 3 of L-184-B were collected),
 * from the main menu against the stand-in. Collected goods go to the task's place CZ-1.
 */
public class SaleCollectTest extends AppTestBase {
    /**
     * Product barcodes sent as a scanner would send them; PEN is also built into a GS1 string in
     * the lot test.
     */
    static final String SYRINGE = "4770000018001", CABLE_TIE = "4770000018025", MASK = "4770000018032", PEN = "4770000018049";

    @Test
    public void scanAnItemAndCollectItFromAChosenPlace() {
        open("jonas", "jonas1", "SC-801", SaleCollectTaskActivity.class);
        changeState();
        scanAndWait(SYRINGE);
        assertTrue(shows(current.getString(R.string.title_dialog_register)));
        // 7 is above the syringe line's ordered 6, so the dialog stays open with the validation
        // error on the quantity field.
        type(R.id.et_quantity, "7");
        click(R.id.btn_confirm);
        assertEquals(current.getString(R.string.msg_quantity_validation), error(R.id.et_quantity));

        // The header opens the list of places holding the product, and choosing S-02 makes it the
        // source.
        click(R.id.ll_header_info_list);
        clickText("S-02");
        confirmQuantity("4");
        // Collecting 4 from S-02 leaves 6 on place 41, puts 4 on place 44 and records 4 as the
        // line's Quantity_Out.
        assertEquals(4, num(element("SaleCollectTasks", "801", "Lines", "8011"), "Quantity_Out"), 0);
        assertEquals(6, backEnd.stock("180", null, "41"), 0);
        assertEquals(4, backEnd.stock("180", null, "44"), 0);
    }

    @Test
    public void anItemsNoteIsSaved() {
        open("jonas", "jonas1", "SC-801", SaleCollectTaskActivity.class);
        changeState();
        scanAndWait(SYRINGE);
        // The toolbar item, chosen by its id, opens the note dialog for the scanned line.
        toolbarMenu(0x2D);
        type(R.id.et_note, "Take the blue ones");
        click(R.id.btn_confirm);
        // The note must reach the back end before the line's Note field and the redrawn row are
        // checked.
        waitForAnswer();
        assertEquals("Take the blue ones", element("SaleCollectTasks", "801", "Lines", "8011").get("Note").getAsString());
        assertTrue(shows("Take the blue ones"));
    }

    @Test
    public void longPressChangesAnItemsStatusOrSplitsIt() {
        open("jonas", "jonas1", "SC-801", SaleCollectTaskActivity.class);
        changeState();
        longClickRowWith("Gauze pad");
        choose(current.getString(R.string.title_change_status));
        // The status dialog shows Not found, which is saved as status id 1 together with the typed
        // note.
        assertTrue(shows("Not found"));
        type(R.id.et_note, "Shelf empty");
        click(R.id.btn_confirm);
        waitForAnswer();
        JsonObject gauze = element("SaleCollectTasks", "801", "Lines", "8012");
        assertEquals("1", gauze.get("InfoStatusId").getAsString());
        assertEquals("Shelf empty", gauze.get("InfoStatusNote").getAsString());
        // Not found marks the line Completed, while Damaged in the lot test leaves its line open.
        assertTrue(gauze.get("Completed").getAsBoolean());

        longClickRowWith("Syringe 5 ml");
        choose(current.getString(R.string.title_split_item));
        type(R.id.et_quantity, "6");
        click(R.id.btn_confirm);
        // Splitting off all 6 of the syringe line is refused with the quantity error. 2 is
        // accepted and becomes the line's first SubItem, which keeps product id 180.
        assertEquals(current.getString(R.string.msg_quantity_error), error(R.id.et_quantity));
        confirmQuantity("2");
        JsonObject part = element("SaleCollectTasks", "801", "Lines", "8011").getAsJsonArray("SubItems").get(0).getAsJsonObject();
        assertEquals(2, num(part, "Quantity"), 0);
        assertEquals("180", part.get("ProductId").getAsString());
    }

    @Test
    public void insertAPositionThenCollectIt() {
        open("jonas", "jonas1", "SC-801", SaleCollectTaskActivity.class);
        changeState();
        // menu(7) opens the insert-position dialog, as the title check confirms.
        menu(7);
        assertTrue(shows(current.getString(R.string.title_insert_position)));
        scanAndWait(MASK);
        assertTrue(shows("Face mask"));
        click(R.id.btn_confirm);
        waitForAnswer();
        // The task had four lines (Syringe, Gauze pad and two Cable tie lines), so index 4 is the
        // inserted Face mask line, flagged Inserted with product 183.
        JsonObject inserted = backEnd.find("SaleCollectTasks", "801").getAsJsonArray("Lines").get(4).getAsJsonObject();
        assertEquals("183", inserted.get("ProductId").getAsString());
        assertTrue(inserted.get("Inserted").getAsBoolean());

        // The scan is replayed on the reloaded task: the new position's quantity dialog opens.
        assertTrue(shows(current.getString(R.string.title_dialog_register)));
        confirmQuantity("3");
        // Collecting 3 moves Face mask stock from place 41, which ends at 37, to place 44.
        assertEquals(37, backEnd.stock("183", null, "41"), 0);
        assertEquals(3, backEnd.stock("183", null, "44"), 0);
    }

    @Test
    public void severalItemsOfAProductAreOfferedUnderTheChooseItemTitle() {
        open("jonas", "jonas1", "SC-801", SaleCollectTaskActivity.class);
        changeState();
        scanAndWait(CABLE_TIE);
        assertTrue(shows(current.getString(R.string.title_choose_item)));
        // The literal text selection_dialog must not appear where the localised title belongs.
        assertFalse(shows("selection_dialog"));
        clickText("Cable tie");
        assertTrue(shows(current.getString(R.string.title_dialog_register)));
    }

    @Test
    public void printTheDocument() {
        open("jonas", "jonas1", "SC-801", SaleCollectTaskActivity.class);
        // Printing needs no changeState. The first wait lets the print dialog load, confirm sends
        // the job, and the second wait lets the job be stored.
        menu(9);
        waitForAnswer();
        click(R.id.btn_confirm);
        waitForAnswer();
        JsonObject job = backEnd.list("PrintJobs").get(0).getAsJsonObject();
        assertEquals("801", job.get("DocId").getAsString());
        // The job is recorded against task id 801 with report 41.
        assertEquals("41", job.get("ReportId").getAsString());
    }

    @Test
    public void theDefaultUnitSettingSuggestsBoxes() {
        SaleCollectTaskActivity task = open("jonas", "jonas1", "SC-801", SaleCollectTaskActivity.class);
        changeState();
        menu(8);
        follow(SettingsActivity.class);
        clickText(current.getString(R.string.title_default_uom));
        // Box is chosen here as the default unit, and it must apply to the next registration
        // dialog once the user is back in the task.
        choose(current.getString(R.string.title_uom_box));
        // Returns to the task screen opened above, so the new setting is in force when the syringe
        // is scanned.
        back(task);
        scanAndWait(SYRINGE);
        assertEquals("Box", text(R.id.btn_change_uom));
    }

    @Test
    public void pauseReleasesTheTask() {
        open("jonas", "jonas1", "SC-801", SaleCollectTaskActivity.class);
        changeState();
        // After the second changeState the finish button has no click listener for this task, and
        // pause is used instead.
        changeState();
        assertFalse(view(R.id.btn_finish_task).hasOnClickListeners());
        click(R.id.btn_pause_task);
        waitForAnswer();
        assertTrue(current.isFinishing());
        // Pausing empties the task's Usrs list and removes the active sale collect entry from user
        // 7, the logged-in user's record.
        assertEquals(0, backEnd.find("SaleCollectTasks", "801").getAsJsonArray("Usrs").size());
        assertFalse(backEnd.find("Users", "7").getAsJsonObject("ActiveDocs").has("ActiveDocId_SaleCollectTask"));
    }

    @Test
    public void finishClosesACollectedTask() {
        open("jonas", "jonas1", "SC-803", SaleCollectTaskActivity.class);
        changeState();
        // Registering 2 gauze pads collects the whole of SC-803, so the next state change leads to
        // finish.
        register("4770000018018", "2");
        changeState();
        click(R.id.btn_finish_task);
        waitForAnswer();
        assertTrue(current.isFinishing());
        assertTrue(backEnd.find("SaleCollectTasks", "803").get("Closed").getAsBoolean());
        // Finishing closes the task and leaves the 2 collected gauze pads on place 44.
        assertEquals(2, backEnd.stock("181", null, "44"), 0);
    }

    @Test
    public void lotVariantCollectsALotAndReturnsFromTheCollected() {
        open("vytas", "vytas5", "SC-802", SaleCollectTaskForLotsActivity.class);
        changeState();
        scanAndWait(PEN);
        // The lot drop-down is opened through its hint text, and then the lot is picked by its
        // number.
        clickText(current.getString(R.string.hint_select));
        clickText("L-184-A");
        confirmQuantity("4");
        // The movement at index 1 of LotMovement carries the line, quantity 4.0 and lot id 380, in
        // this exact JSON field order. Lot stock on place 40 falls from 20 to 16.
        assertEquals("{\"ItemId\":\"8021\",\"Qty\":4.0,\"WhlLotId\":\"380\"}", backEnd.find("SaleCollectTasks", "802").getAsJsonArray("LotMovement").get(1).toString());
        assertEquals(16, backEnd.stock("184", "380", "40"), 0);
        assertEquals(4, backEnd.stock("184", "380", "44"), 0);

        // Page 3 lists what was collected, and a scan there leads to a return.
        showPage(3);
        // The GS1 string holds the product code padded to 14 digits after application identifier
        // 01 and the lot number after identifier 10, so one scan names both product and lot.
        scanAndWait("01" + "0" + PEN + "10" + "L-184-B");
        assertTrue("a GS1 code of a lot picks its row: " + topText(), top().findViewById(R.id.et_quantity) != null && topText().contains("L-184-B"));
        // The L-184-B dialog is only checked and closed. The return is made from the L-184-A row,
        // with S02 scanned as the place to return to.
        closeTopDialog();
        clickText("L-184-A");
        scanAndWait("S02");
        confirmQuantity("1");
        assertEquals(3, backEnd.stock("184", "380", "44"), 0);
        assertEquals(1, backEnd.stock("184", "380", "41"), 0);
        assertEquals(3, num(element("SaleCollectTasks", "802", "Lines", "8021"), "Quantity_Out"), 0);
    }

    @Test
    public void lotVariantReturnsWhatWasCollectedBeyondTheOrder() {
        open("vytas", "vytas5", "SC-802", SaleCollectTaskForLotsActivity.class);
        changeState();
        // On page 2, scanning the pen opens a return dialog instead of a registration dialog.
        showPage(2);
        scanAndWait(PEN);
        assertTrue(shows(current.getString(R.string.title_dialog_return)));
        clickText(current.getString(R.string.hint_select));
        clickText("L-184-B");
        scanAndWait("S02");
        type(R.id.et_quantity, "3");
        click(R.id.btn_confirm);
        assertEquals(current.getString(R.string.msg_quantity_validation), error(R.id.et_quantity));
        confirmQuantity("2");
        assertEquals(1, backEnd.stock("184", "381", "44"), 0);
        assertEquals(10, backEnd.stock("184", "381", "41"), 0);
        assertEquals(1, num(element("SaleCollectTasks", "802", "Lines", "8022"), "Quantity_Out"), 0);
    }

    @Test
    public void lotVariantChangesAnItemsStatus() {
        open("vytas", "vytas5", "SC-802", SaleCollectTaskForLotsActivity.class);
        changeState();
        longClickRowWith("Insulin pen");
        choose(current.getString(R.string.title_change_status));
        // Damaged is saved as status id 2 and, unlike Not found, does not complete the line.
        chooseStatus("Damaged");
        assertEquals("2", element("SaleCollectTasks", "802", "Lines", "8021").get("InfoStatusId").getAsString());
        assertFalse(element("SaleCollectTasks", "802", "Lines", "8021").get("Completed").getAsBoolean());
    }

    /**
     * Returns the opened activity, typed by screen, so that a caller can keep it and return to it
     * with back().
     */
    private <T extends android.app.Activity> T open(String user, String password, String row, Class<T> screen) {
        login(user, password);
        return openRow(R.string.cat_sale_collect_tasks, row, screen);
    }
}
