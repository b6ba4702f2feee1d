/*
 * Exercises the generic task screen on the seeded cold room check, task 501, and the print dialog
 * of a sale pick administration task. Event actions are triggered by buttons found next to an
 * event's title or by scanned event barcodes. Each result is read back from the task's Events in
 * the back end through event. Refusals arrive as the server's message text, are awaited with
 * waitForText and are closed with dismissMessage before the next step.
 */
package lt.pelvenor.pickersim;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import lt.pelvenor.pickersim.activities.task.SalePickTaskAdministrationActivity;
import lt.pelvenor.pickersim.activities.task.TaskActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Generic tasks: opened from the "Tasks" list; events' results, finish, barcodes and photos; the
 * task's status. Document printing from a task screen (a sale pick task's, of the sale seed).
 */
public class TaskJobsTest extends AppTestBase {

    @Test
    public void eventButtonsSetAResultOrFinishAnEvent() {
        openColdRoomCheck();
        // A result button both stores the result and finishes the event. Partly done gives
        // ResultId 2 and StatusId 3, and the row shows Mandatory, Finished and the title on three
        // lines.
        clickButtonBy("Read the thermometer", "Partly done");
        waitForAnswer();

        JsonObject event = event("5011");
        assertEquals("2", event.get("ResultId").getAsString());
        assertEquals("3", event.get("StatusId").getAsString());
        assertTrue(shows("Mandatory\nFinished\nRead the thermometer"));

        clickButtonBy("Inspect the door seal", current.getString(R.string.btn_finish_event));
        waitForAnswer();
        assertEquals("3", event("5012").get("StatusId").getAsString());
        // Finishing also stamps FinishedAt with a non-empty value.
        assertFalse(event("5012").get("FinishedAt").getAsString().isEmpty());
    }

    @Test
    public void scannedEventBarcodesStartThenFinishTheEvent() {
        openColdRoomCheck();
        // CR-START moves event 5014 to StatusId 2 and CR-END moves it to 3.
        scanAndWait("CR-START");
        assertEquals("2", event("5014").get("StatusId").getAsString());
        assertTrue(shows("Started"));

        scanAndWait("CR-END");
        assertEquals("3", event("5014").get("StatusId").getAsString());
    }

    @Test
    public void scanOutOfOrderOrUnknownIsRefusedWithTheServersMessage() {
        openColdRoomCheck();
        // scan is used instead of scanAndWait because the refusal text itself is waited for.
        scan("CR-END");
        waitForText("\"Walk round the cold room\" is not started yet");
        scan("NO-SUCH-TAG");
        waitForText("No event of this task has the barcode NO-SUCH-TAG");
        // Neither refused scan changed event 5014, which is still at StatusId 1.
        assertEquals("1", event("5014").get("StatusId").getAsString());
    }

    @Test
    public void photoFromTheCameraIsAttachedAndThenThePhotoEventFinishes() {
        openColdRoomCheck();
        clickButtonBy("Photograph the display", current.getString(R.string.btn_finish_event));
        waitForText("\"Photograph the display\" needs a photo before it is finished");
        dismissMessage();

        clickButtonBy("Photograph the display", current.getString(R.string.btn_take_photo));
        // The camera button captures a picture, after which confirm becomes visible.
        click(R.id.btn_take_picture);
        assertEquals(android.view.View.VISIBLE, view(R.id.btn_confirm).getVisibility());
        click(R.id.btn_confirm);
        waitForAnswer();
        assertEquals(current.getString(R.string.msg_file_save_success), ShadowToast.getTextOfLatestToast());

        // The upload is stored as a file linked to event 5013 under DefId crm_event with extension
        // .jpeg, and the event lists one file.
        JsonObject file = backEnd.list("Files").get(0).getAsJsonObject();
        assertEquals("crm_event", file.get("DefId").getAsString());
        assertEquals("5013", file.get("RefId").getAsString());
        assertEquals(".jpeg", file.get("Ext").getAsString());
        assertEquals(1, event("5013").getAsJsonArray("EventFiles").size());
        assertFalse(shows(current.getString(R.string.title_photo_required)));

        clickButtonBy("Photograph the display", current.getString(R.string.btn_finish_event));
        waitForAnswer();
        assertEquals("3", event("5013").get("StatusId").getAsString());
    }

    @Test
    public void statusIsSetWithTheTypedNote() {
        openColdRoomCheck();
        // The note field is found by its hint and filled directly, so the note goes out with the
        // status click.
        hinted("Note").setText("Door seal replaced");
        clickText("In progress");
        waitForAnswer();

        JsonObject task = backEnd.find("Tasks", "501");
        assertEquals("2", task.get("StatusId").getAsString());
        assertEquals("Door seal replaced", task.get("ExecutorNote").getAsString());
        // The typed note is still in the field after the status change.
        assertEquals("Door seal replaced", hinted("Note").getText().toString());
    }

    @Test
    public void taskIsDoneOnlyWhenItsMandatoryEventsAreFinished() {
        openColdRoomCheck();
        clickText("Done");
        waitForText("Mandatory event \"Read the thermometer\" is not finished");
        // The refusal leaves the task at StatusId 1.
        assertEquals("1", backEnd.find("Tasks", "501").get("StatusId").getAsString());
        dismissMessage();

        // Events 5011, 5014 and 5013 are finished here while 5012 is left untouched, and Done then
        // succeeds.
        clickButtonBy("Read the thermometer", "Done");
        waitForAnswer();
        scanAndWait("CR-START");
        scanAndWait("CR-END");
        clickButtonBy("Photograph the display", current.getString(R.string.btn_take_photo));
        click(R.id.btn_take_picture);
        click(R.id.btn_confirm);
        waitForAnswer();
        clickButtonBy("Photograph the display", current.getString(R.string.btn_finish_event));
        waitForAnswer();

        clickText("Done");
        waitForAnswer();
        JsonObject task = backEnd.find("Tasks", "501");
        assertEquals("3", task.get("StatusId").getAsString());
        assertTrue(task.get("Closed").getAsBoolean());
    }

    @Test
    public void documentPrintsOnTheChosenPrinterWithTheChosenTemplate() {
        login("jonas", "jonas1");
        openRow(R.string.cat_sale_pick_administration, "SP-901", SalePickTaskAdministrationActivity.class);
        menu(R.id.action_print_document);
        waitForAnswer();
        // The dialog opens with a default printer and template, and both are replaced below.
        assertTrue(topText().contains("Office printer A4") && topText().contains("VAT invoice"));

        click(R.id.ll_printer_info);
        clickRowWith("Warehouse printer A4");
        click(R.id.ll_form_info);
        clickRowWith("VAT invoice with copies");
        click(R.id.btn_increase_copy_count);
        click(R.id.btn_increase_copy_count);
        // Two increases and one decrease give the stored Count of 2, so the count starts at 1.
        click(R.id.btn_decrease_copy_count);
        click(R.id.btn_confirm);
        waitForAnswer();

        // The job records the chosen printer path, 2 copies, task 901 and report 42 of the chosen
        // template.
        assertEquals("[{\"Printer\":\"\\\\\\\\print02\\\\Canon-Warehouse\",\"Count\":2,\"DocId\":\"901\",\"ReportId\":\"42\"}]",
                backEnd.list("PrintJobs").toString());
    }

    private void openColdRoomCheck() {
        login("jonas", "jonas1");
        openRow(R.string.cat_tasks, "Cold room check", TaskActivity.class);
    }

    /**
     * Reads one event of task 501 from the back end by its id.
     */
    private JsonObject event(String id) {
        return element("Tasks", "501", "Events", id);
    }

    private void dismissMessage() {
        clickText(current.getString(R.string.btn_cancel));
    }
}
