/*
 * Drives the assembly collect screens as a user would, through the AppTestBase helpers: log in,
 * open a task row, then scan, type quantities, pick menu items and switch pages. Each outcome is
 * checked both on screen and in the back end, whose stock is read by product, lot and place and
 * whose records are looked up by table and id. Most tests open the same task 7001 and read the
 * same places, so numbers in one test explain numbers in another, such as the stock left at place
 * 10.
 */
package lt.pelvenor.pickersim;

import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import lt.pelvenor.pickersim.activities.task.AssemblyCollectTaskActivity;
import lt.pelvenor.pickersim.activities.task.AssemblyCollectTaskForLotsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Assembly collect: parts collected from their places and returned, the assembly place confirmed
 * on finish, position QC, the operation edited and created, the parts filter, and the lot variant.
 */
public class AssemblyCollectTest extends AppTestBase {

    @Test
    public void collectedPartsGoToTheConfirmedAssemblyPlaceOnFinish() {
        open("jonas", "jonas1", "7001", AssemblyCollectTaskActivity.class);
        changeState();
        register("4770000001216", "4");
        register("4770000001223", "2");
        register("4770000001025", "16");
        // Collecting 4 of product 121 leaves 6 at place 10 and puts 4 on the collector's hands
        // place, hands:7; the return test below expects this 6 to go back up to 7.
        assertEquals(6, backEnd.stock("121", null, "10"), 0);
        assertEquals(4, backEnd.stock("121", null, "hands:7"), 0);

        showPage(0);
        click(R.id.btn_change_state);
        // Finishing first asks which assembly place gets the parts: AS-01 is offered, and scanning
        // AS02# replaces it with AS-02.
        assertTrue(shows(current.getString(R.string.title_whp_confirmation)) && shows("AS-01"));
        scanAndWait("AS02#");
        assertTrue(shows("AS-02"));
        click(R.id.btn_confirm);
        waitForAnswer();
        // The incomplete count reads 0 once all three parts are collected, so btn_finish_task can
        // be clicked; with 3 left it has no click listener.
        assertTrue(shows(current.getString(R.string.format_incomplete, 0)));
        click(R.id.btn_finish_task);
        waitUntil("the task closed", () -> current.isFinishing());

        // After finishing, the 4 of product 121 and 16 of product 102 are at place 241, and
        // hands:7 is empty.
        assertEquals(4, backEnd.stock("121", null, "241"), 0);
        assertEquals(16, backEnd.stock("102", null, "241"), 0);
        assertEquals(0, backEnd.stock("121", null, "hands:7"), 0);
        assertTrue(backEnd.find("AssemblyCollectTasks", "2001").get("Closed").getAsBoolean());
    }

    @Test
    public void returnFromCollectedPutsThePartBackOnItsPlace() {
        open("jonas", "jonas1", "7001", AssemblyCollectTaskActivity.class);
        changeState();
        register("4770000001216", "4");

        // Page 3 lists the collected parts, and tapping one asks for a return type before the
        // quantity.
        showPage(3);
        clickText("Side panel");
        assertTrue(shows(current.getString(R.string.msg_select_return_type)));
        click(R.id.txt_return_type);
        clickText(current.getString(R.string.selection_collected));
        confirmQuantity("1");

        // Returning 1 of the 4 collected raises place 10 from 6 to 7 and lowers the part's Qty_Out
        // from 4 to 3; since one is now left to collect, the part shows on page 1 again.
        assertEquals(7, backEnd.stock("121", null, "10"), 0);
        assertEquals(3, backEnd.find("AssemblyParts", "8001").get("Qty_Out").getAsDouble(), 0);
        showPage(1);
        assertTrue(shows("Side panel"));
    }

    @Test
    public void unknownPartsAndQuantitiesAboveWhatIsLeftAreRejected() {
        open("jonas", "jonas1", "7001", AssemblyCollectTaskActivity.class);
        changeState();
        showPage(0);
        // A second changeState on page 0 opens the finish check: 3 parts are still incomplete and
        // the finish button has no click listener, so finishing is blocked.
        changeState();
        assertTrue(shows(current.getString(R.string.format_incomplete, 3)));
        assertFalse(view(R.id.btn_finish_task).hasOnClickListeners());
        closeTopDialog();

        // A barcode that belongs to none of the task's parts is rejected as invalid.
        scan("4770000001001");
        waitForText(current.getString(R.string.msg_invalid_barcode));
        closeTopDialog();

        scanAndWait("4770000001223");
        // The first test collected 2 of this part; here 3 is more than is left, so the quantity
        // field shows the validation error.
        type(R.id.et_quantity, "3");
        click(R.id.btn_confirm);
        assertEquals(current.getString(R.string.msg_quantity_validation), error(R.id.et_quantity));
        closeTopDialog();

        // Screws may exceed: the surplus shows under Return.
        register("4770000001025", "20");
        // 20 screws are registered where the first test collected 16, and Qty_Out keeps the full
        // 20 rather than being capped.
        assertEquals(20, backEnd.find("AssemblyParts", "8003").get("Qty_Out").getAsDouble(), 0);
        showPage(2);
        assertTrue(shows("Screw M6"));
    }

    @Test
    public void positionQcShowsAMatchInGreenAndAMismatchInRedWithTheirSounds() {
        // Every MediaPlayer the screen creates is captured, so the last one's data source is the
        // sound just played; the info provider lets any source be prepared.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        open("jonas", "jonas1", "7001", AssemblyCollectTaskActivity.class);
        menu(7);
        assertTrue(shows(current.getString(R.string.title_position_qc)) && shows("SPEC-K1") && shows("P-120"));

        // 4770000001209 is the specification's barcode, so it matches and turns the barcode field
        // green; 4770000001216, a part's barcode (product 121), does not match and turns it red.
        scan("4770000001209");
        TextView barcode = view(R.id.txt_barcode);
        assertEquals("4770000001209", barcode.getText().toString());
        assertEquals(ContextCompat.getColor(current, R.color.color_pastel_green), ((ColorDrawable) barcode.getBackground()).getColor());
        DataSource success = players.get(players.size() - 1).getDataSource();

        scan("4770000001216");
        assertEquals("4770000001216", barcode.getText().toString());
        assertEquals(ContextCompat.getColor(current, R.color.color_pastel_red), ((ColorDrawable) barcode.getBackground()).getColor());
        DataSource error = players.get(players.size() - 1).getDataSource();
        assertNotNull(success);
        assertNotEquals(success, error);

        // Scanning the match again must reuse the success sound, which shows the sound follows the
        // result and not the order of scans.
        scan("4770000001209");
        assertEquals(success, players.get(players.size() - 1).getDataSource());
    }

    @Test
    public void editingTheOperationLooksUpTheCompleterAndChangesTheQuantity() {
        open("jonas", "jonas1", "7001", AssemblyCollectTaskActivity.class);
        // Menu item 8 opens the operation editor, which shows the current completer and the
        // specification.
        menu(8);
        assertTrue(shows(current.getString(R.string.title_edit_operation)) && shows("Petras Jonaitis") && shows("SPEC-K1"));
        // Finding P002 replaces the completer, and the quantity set to 3 is then stored on the
        // task together with CollectorId 2.
        type(R.id.et_filter, "P002");
        click(R.id.btn_find);
        waitForAnswer();
        assertTrue(shows("P002\nRasa Petraityte"));
        type(R.id.et_input, "3");
        click(R.id.btn_confirm);
        waitForAnswer();

        JsonObject task = backEnd.find("AssemblyCollectTasks", "2001");
        assertEquals("2", task.get("CollectorId").getAsString());
        assertEquals(3, task.get("Qty").getAsDouble(), 0);
        // Part 8001's quantity follows the operation quantity: at 3 operations it becomes 6, and
        // page 1 shows that next to Side panel.
        assertEquals(6, backEnd.find("AssemblyParts", "8001").get("Qty").getAsDouble(), 0);
        showPage(0);
        assertTrue(shows("Rasa Petraityte"));
        showPage(1);
        assertTrue(screen().contains("Side panel\n" + current.getString(R.string.title_tq_collect) + "\npcs\n6"));
    }

    @Test
    public void partsFilterTreeNarrowsTheCollectList() {
        open("jonas", "jonas1", "7001", AssemblyCollectTaskActivity.class);
        // Menu item 9 opens the parts tree: the root has 2 nodes and no positions, and the Frame
        // node has no nodes and 2 positions.
        menu(9);
        assertTrue(shows("Fixings") && shows(current.getString(R.string.format_nodes_and_positions, 2, 0)));
        clickRowWith("Frame");
        assertTrue(shows(current.getString(R.string.format_nodes_and_positions, 0, 2)));
        click(R.id.btn_confirm);

        // Confirming on Frame sets the path and keeps only Frame parts in the collect list, so
        // Screw M6 drops out.
        assertEquals("Frame / FR", text(R.id.txt_path));
        showPage(1);
        assertTrue(shows("Side panel") && shows("Cabinet door"));
        assertFalse(shows("Screw M6"));
    }

    @Test
    public void newOperationFromTheMainMenuIsCreatedFromTheSpecification() {
        login("jonas", "jonas1");
        // Item id 6 is missing on the bare main menu and appears once the assembly collect
        // category is open; optionsMenu rebuilds the menu on each call, so both checks see the
        // current screen.
        assertNull(optionsMenu().findItem(6));
        clickText(current.getString(R.string.cat_assembly_collect_tasks));
        assertNotNull(optionsMenu().findItem(6));
        menu(6);
        // Confirming with no completer is refused, and an unknown person number is reported by
        // name; P001 is then found, and scanning 4770000001209 picks specification SPEC-K1 (id
        // 520).
        click(R.id.btn_confirm);
        waitForText(current.getString(R.string.msg_completer_undefined));
        closeTopDialog();

        type(R.id.et_filter, "P999");
        click(R.id.btn_find);
        waitForText("Person P999 not found");
        closeTopDialog();
        type(R.id.et_filter, "P001");
        click(R.id.btn_find);
        waitForAnswer();
        scanAndWait("4770000001209");
        assertTrue(shows("P001\nPetras Jonaitis") && shows("SPEC-K1\nCabinet K-1 assembly"));
        type(R.id.et_input, "1");
        click(R.id.btn_confirm);
        waitForAnswer();

        // The new task is taken as the last one in the list, and its parts are counted by matching
        // TaskId to its Id: 1 operation must give 3 parts, with product 102 needing 8.
        List<com.google.gson.JsonElement> tasks = backEnd.list("AssemblyCollectTasks").asList();
        JsonObject created = tasks.get(tasks.size() - 1).getAsJsonObject();
        assertEquals("1", created.get("CollectorId").getAsString());
        assertEquals("520", created.getAsJsonObject("Specification").get("Id").getAsString());
        int parts = 0;
        for (com.google.gson.JsonElement part : backEnd.list("AssemblyParts"))
            if (part.getAsJsonObject().get("TaskId").getAsString().equals(created.get("Id").getAsString())) {
                parts++;
                if (part.getAsJsonObject().get("ProductId").getAsString().equals("102"))
                    assertEquals(8, part.getAsJsonObject().get("Qty").getAsDouble(), 0);
            }
        assertEquals(3, parts);
        // The screen finally shows the created task's ItemId.
        waitForText(created.get("ItemId").getAsString());
    }

    @Test
    public void lotModeUserCollectsTheChosenLot() {
        // Lot variant as user aiste on task 7002: after the product scan, the lot place A-02 is
        // chosen from txt_selection before the quantity is confirmed.
        open("aiste", "aiste3", "7002", AssemblyCollectTaskForLotsActivity.class);
        changeState();
        scanAndWait("4770000001001");
        click(R.id.txt_selection);
        clickText("A-02");
        confirmQuantity("6");

        // Collecting 6 from lot 300 leaves 24 at place 11 (A-02 in the other tests) and puts 6 on
        // hands:33; page 2 then lists the lot.
        assertEquals(24, backEnd.stock("100", "300", "11"), 0);
        assertEquals(6, backEnd.stock("100", "300", "hands:33"), 0);
        showPage(2);
        assertTrue(shows("L-2026-01"));
    }

    /**
     * Logs in as the given user, then opens the given task row in the assembly collect category
     * and expects the given screen class.
     */
    private void open(String user, String password, String row, Class<? extends android.app.Activity> screen) {
        login(user, password);
        openRow(R.string.cat_assembly_collect_tasks, row, screen);
    }

    /** The options menu as the screen builds it now. */
    private android.view.Menu optionsMenu() {
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(current);
        current.onCreateOptionsMenu(menu);
        return menu;
    }
}
