/*
 * Runs the receiving flow of purchase tasks through the UI and checks the task items, lots, users,
 * stock and print jobs that the simulated back end holds for task 601. Most tests call
 * resumeRasasTask, which logs in as rasa and lands straight in the task already active for her.
 * Two tests start PT-601 or PT-602 from the task list instead. item() reads one of task 601's
 * items by id, so the quantity and label counters can be checked after each step. WL is the
 * logistics service path used to assert which calls were made and which were not.
 */
package lt.pelvenor.pickersim;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lt.pelvenor.pickersim.activities.task.PurchaseTaskActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Purchase (receiving) tasks: start, scan, good and bad quantities, lot, labels, announce all, pause and finish. */
public class PurchaseTaskTest extends AppTestBase {
    /**
     * Calls are logged by path, so this prefix plus a method name is matched against
     * backEnd.calls().
     */
    private static final String WL = "/Modules/dgsWarehouseLogistics.svc/";

    @Test
    public void startedTaskRegistersScannedGoodAndBadQuantities() {
        startTask(R.string.cat_purchase_tasks, "PT-601", PurchaseTaskActivity.class);
        JsonObject task = backEnd.find("PurchaseTasks", "601");
        // Starting the task adds the user with Id 7 as the task's second user and records 601 as
        // that user's active purchase task.
        assertEquals("7", task.getAsJsonArray("Usrs").get(1).getAsJsonObject().get("Id").getAsString());
        assertEquals("601", backEnd.find("Users", "7").getAsJsonObject("ActiveDocs").get("ActiveDocId_PurchaseTask").getAsString());

        scan("4770000001018");
        waitForText("Gloves M");
        confirmQuantity("7");
        scan("4770000001018");
        // On the second scan, bad is pressed before the quantity is confirmed, so the 2 go to
        // Quantity_Err and not to Quantity_Ok.
        click(R.id.btn_bad);
        confirmQuantity("2");

        assertEquals(7, item("6011").get("Quantity_Ok").getAsDouble(), 0);
        assertEquals(2, item("6011").get("Quantity_Err").getAsDouble(), 0);
        // The good 7 and the bad 2 land on separate stock records for the same lot.
        assertEquals(7, backEnd.stock("101", "360", "10"), 0);
        assertEquals(2, backEnd.stock("101", "360", "16"), 0);
        assertEquals(1, backEnd.stock("101", "360", "61"), 0);
        showPage(1);
        assertTrue(screen().contains("Gloves M\nGLV-2611\n2028-11-30\nLithuanian\nTo check\nbox\n1"));
    }

    @Test
    public void scanFallsBackToTheServersProductThenToTheGs1Lookup() {
        resumeRasasTask();
        // The code is not a known barcode, so the product the server returns for it is used.
        scanAndWait("MED-VITC");
        assertQuantityDialogFor("Vitamin C 500 mg, 30 tablets");
        closeTopDialog();

        // A GS1 code with GTIN and batch is resolved through the get_knk lookup, which the call
        // log confirms.
        scanAndWait("0104770000001001" + "10B7");
        assertTrue(backEnd.calls().contains("/Modules/dgsCommon.svc/get_knk"));
        assertQuantityDialogFor("Bandage 10 cm, sterile pack");
        closeTopDialog();

        // A code that no step can resolve ends in the not-found message, which names the scanned
        // barcode.
        scan("4770000009999");
        waitForText("4770000009999");
        assertTrue(shows(current.getString(R.string.msg_whp_or_item_with_barcode_not_found, "4770000009999")));
    }

    @Test
    public void lotInfoIsChangedWithALabelLanguage() {
        resumeRasasTask();
        scan("4770000001018");
        toolbarMenu(R.id.action_lot_info);
        waitForAnswer();
        type(R.id.et_lot, "");
        click(R.id.btn_confirm);
        // An empty lot number is refused before anything is sent.
        waitForText("The lot number is empty");
        closeTopDialog();

        type(R.id.et_lot, "GLV-2611A");
        click(R.id.et_language);
        clickText("English");
        click(R.id.btn_confirm);
        waitForAnswer();

        JsonObject lot = backEnd.find("Lots", "360");
        // The lot record itself is changed, so both the new number and the label language show on
        // the task row.
        assertEquals("GLV-2611A", lot.get("LotNo").getAsString());
        assertEquals("English", lot.get("LabelName").getAsString());
        assertTrue(screen().contains("Gloves M\nGLV-2611A\n2028-11-30\nEnglish"));
    }

    @Test
    public void lotExpiryPickedInTheDatePickerIsSent() {
        resumeRasasTask();
        scan("4770000001018");
        toolbarMenu(R.id.action_lot_info);
        waitForAnswer();
        click(R.id.et_exp_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March: the field shows 2029-03-15 and
        // ValiditTill is sent starting with 20290315.
        picker.getDatePicker().updateDate(2029, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("2029-03-15", text(R.id.et_exp_date));
        click(R.id.btn_confirm);
        waitForAnswer();

        assertTrue(backEnd.find("Lots", "360").get("ValiditTill").getAsString().startsWith("20290315"));
    }

    @Test
    public void labelsAreSetPrintedAndCountedAsUsed() {
        resumeRasasTask();
        scan("4770000001018");
        toolbarMenu(R.id.action_label_quantity);
        assertTrue(topText().contains("Gloves M") && topText().contains(current.getString(R.string.label_labels_todo) + "\n10"));
        // The value is above Integer.MAX_VALUE and is refused with msg_enter_quantity; only the
        // later 12 is stored.
        type(R.id.et_label_quantity_needed, "10000000000");
        click(R.id.btn_confirm);
        assertEquals(current.getString(R.string.msg_enter_quantity), error(R.id.et_label_quantity_needed));
        type(R.id.et_label_quantity_needed, "12");
        click(R.id.btn_confirm);
        waitForAnswer();
        assertEquals(12, item("6011").get("Quantity_Labels_ToDo").getAsInt());

        toolbarMenu(R.id.action_print_labels);
        waitForAnswer();
        // The receiving printer is preselected in the spinner.
        assertEquals("\\\\print01\\Zebra-Receiving", ((Spinner) view(R.id.sp_select_printer)).getSelectedItem());
        // The fill button copies the 12 labels still to do into the print quantity, so the job's
        // Count is 12.
        click(R.id.btn_fill_print_quantity);
        click(R.id.btn_print);
        waitForAnswer();
        JsonObject job = backEnd.list("PrintJobs").get(0).getAsJsonObject();
        assertEquals("\\\\print01\\Zebra-Receiving", job.get("Printer").getAsString());
        assertEquals(12, job.get("Count").getAsInt());
        assertEquals("6011", job.get("ItemId").getAsString());

        type(R.id.et_labeled_quantity, "12");
        // Confirming the labeling moves all 12 from Quantity_Labels_ToDo to
        // Quantity_Labels_Labeled.
        click(R.id.btn_confirm_labeling);
        waitForAnswer();
        assertEquals(current.getString(R.string.msg_confirmed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, item("6011").get("Quantity_Labels_ToDo").getAsInt());
        assertEquals(12, item("6011").get("Quantity_Labels_Labeled").getAsInt());
    }

    @Test
    public void announceAllThenFinishClosesTheTask() {
        resumeRasasTask();
        menu(PurchaseTaskActivity.ACTION_BATCH_QUANTITY);
        assertTrue(topText().contains(current.getString(R.string.title_batch_quantity)));
        // Announce all sets Quantity_Ok equal to Quantity on each of the three items, so every
        // difference checked below is 0.
        click(R.id.btn_confirm);
        waitForAnswer();
        for (String id : new String[]{"6011", "6012", "6013"})
            assertEquals(0, item(id).get("Quantity").getAsDouble() - item(id).get("Quantity_Ok").getAsDouble(), 0);
        assertEquals(6, backEnd.stock("161", "361", "10"), 0);

        showPage(0);
        changeState();
        click(R.id.btn_finish_task);
        waitForAnswer();

        assertTrue(current.isFinishing());
        JsonObject task = backEnd.find("PurchaseTasks", "601");
        assertTrue(task.get("Closed").getAsBoolean());
        // Finishing closes the task, empties its user list, and clears user 9's active purchase
        // task.
        assertEquals(0, task.getAsJsonArray("Usrs").size());
        assertNull(backEnd.find("Users", "9").getAsJsonObject("ActiveDocs").get("ActiveDocId_PurchaseTask"));
    }

    @Test
    public void quantityAboveWhatIsLeftIsNotSentShortFinishNeedsANoteAndPauseReleasesTheTask() {
        resumeRasasTask();
        scan("4770000001605");
        type(R.id.et_quantity, "5");
        click(R.id.btn_confirm);
        // 5 is more than the 3 left, so the field shows an error and no progress call is sent.
        assertEquals(current.getString(R.string.msg_quantity_validation), error(R.id.et_quantity));
        assertFalse(backEnd.calls().contains(WL + "whl_register_purchase_task_product_progress"));
        confirmQuantity("3");
        showPage(0);
        changeState();
        // The finish dialog reports the shortage still left after 3 are confirmed.
        assertTrue(topText().contains(current.getString(R.string.format_shortage, 3)));
        click(R.id.btn_finish_with_err_task);
        // Finishing with a shortage needs a note and stops at the empty note field.
        assertEquals(current.getString(R.string.msg_required), error(R.id.et_note));

        // Pause releases the task's users but does not set Closed.
        click(R.id.btn_pause_task);
        waitForAnswer();
        assertTrue(current.isFinishing());
        assertEquals(0, backEnd.find("PurchaseTasks", "601").getAsJsonArray("Usrs").size());
        assertFalse(backEnd.find("PurchaseTasks", "601").has("Closed"));
    }

    @Test
    public void taskAnotherUserHoldsCanOnlyBePaused() {
        startTask(R.string.cat_purchase_tasks, "PT-602", PurchaseTaskActivity.class);
        changeState();
        // The dialog lists the users holding the task.
        assertTrue(topText().contains(current.getString(R.string.format_active_user_names, "Ona Kazlauskiene\nJonas Petraitis")));
        type(R.id.et_note, "Short delivery");
        click(R.id.btn_finish_with_err_task);
        // Even with a note, neither finish button closes the screen or sends commit_purchase_task;
        // only pause is left.
        click(R.id.btn_finish_task);
        assertFalse(current.isFinishing());
        assertFalse(backEnd.calls().contains(WL + "commit_purchase_task"));
    }

    /** Rasa's active task PT-601 is resumed as started from its category. */
    private void resumeRasasTask() {
        login("rasa", "rasa3");
        clickText(current.getString(R.string.cat_purchase_tasks));
        follow(PurchaseTaskActivity.class);
        // Rasa already has PT-601 active, so opening the category goes straight into the task
        // without a start step.
        waitForAnswer();
    }

    private JsonObject item(String id) {
        // Reads one item of task 601 from the back end by its id.
        return element("PurchaseTasks", "601", "Items", id);
    }

    /** The quantity dialog is on top and shows the item. */
    private void assertQuantityDialogFor(String name) {
        String top = topText();
        // The failure message prints the whole top dialog text so a wrong dialog can be seen.
        assertTrue(top, top.contains("[Quantity]") && top.contains(name));
    }
}
