package lt.pelvenor.pickersim;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import lt.pelvenor.pickersim.activities.SettingsActivity;
import lt.pelvenor.pickersim.activities.task.SaleCollectTaskActivity;
import lt.pelvenor.pickersim.activities.task.SaleCollectTaskForLotsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Sale collect (SC-801: Syringe 5 ml 6, Gauze pad 3, Cable tie 10 and 5; SC-803: Gauze pad 2) and
 * its lot variant (SC-802 for vytas, whose configuration switches it on: Insulin pen 5, lots
 * L-184-A on S-01 and L-184-B on S-02; a second line of 1 of which 3 of L-184-B were collected),
 * from the main menu against the stand-in. Collected goods go to the task's place CZ-1.
 */
public class SaleCollectTest extends AppTestBase {
    static final String SYRINGE = "4770000018001", CABLE_TIE = "4770000018025", MASK = "4770000018032", PEN = "4770000018049";

    @Test
    public void scanAnItemAndCollectItFromAChosenPlace() {
        open("jonas", "jonas1", "SC-801", SaleCollectTaskActivity.class);
        start();
        scanAndWait(SYRINGE);
        assertTrue(shows(current.getString(R.string.title_dialog_register)));
        type(R.id.et_quantity, "7");
        click(R.id.btn_confirm);
        assertEquals(current.getString(R.string.msg_quantity_validation), ((EditText) view(R.id.et_quantity)).getError().toString());

        click(R.id.ll_header_info_list);
        clickText("S-02");
        type(R.id.et_quantity, "4");
        click(R.id.btn_confirm);
        waitForAnswer();
        assertEquals(4, num(line("801", "8011"), "Quantity_Out"), 0);
        assertEquals(6, backEnd.stock("180", null, "41"), 0);
        assertEquals(4, backEnd.stock("180", null, "44"), 0);
    }

    @Test
    public void anItemsNoteIsSaved() {
        open("jonas", "jonas1", "SC-801", SaleCollectTaskActivity.class);
        start();
        scanAndWait(SYRINGE);
        toolbarItem(0x2D);
        type(R.id.et_note, "Take the blue ones");
        click(R.id.btn_confirm);
        waitForAnswer();
        assertEquals("Take the blue ones", line("801", "8011").get("Note").getAsString());
        assertTrue(shows("Take the blue ones"));
    }

    @Test
    public void longPressChangesAnItemsStatusOrSplitsIt() {
        open("jonas", "jonas1", "SC-801", SaleCollectTaskActivity.class);
        start();
        longClickText("Gauze pad");
        choose(current.getString(R.string.title_change_status));
        assertTrue(shows("Not found"));
        type(R.id.et_note, "Shelf empty");
        click(R.id.btn_confirm);
        waitForAnswer();
        JsonObject gauze = line("801", "8012");
        assertEquals("1", gauze.get("InfoStatusId").getAsString());
        assertEquals("Shelf empty", gauze.get("InfoStatusNote").getAsString());
        assertTrue(gauze.get("Completed").getAsBoolean());

        longClickText("Syringe 5 ml");
        choose(current.getString(R.string.title_split_item));
        type(R.id.et_quantity, "6");
        click(R.id.btn_confirm);
        assertEquals(current.getString(R.string.msg_quantity_error), ((EditText) view(R.id.et_quantity)).getError().toString());
        type(R.id.et_quantity, "2");
        click(R.id.btn_confirm);
        waitForAnswer();
        JsonObject part = line("801", "8011").getAsJsonArray("SubItems").get(0).getAsJsonObject();
        assertEquals(2, num(part, "Quantity"), 0);
        assertEquals("180", part.get("ProductId").getAsString());
    }

    @Test
    public void insertAPositionThenCollectIt() {
        open("jonas", "jonas1", "SC-801", SaleCollectTaskActivity.class);
        start();
        menu(7);
        assertTrue(shows(current.getString(R.string.title_insert_position)));
        scanAndWait(MASK);
        assertTrue(shows("Face mask"));
        click(R.id.btn_confirm);
        waitForAnswer();
        JsonObject inserted = backEnd.find("SaleCollectTasks", "801").getAsJsonArray("Lines").get(4).getAsJsonObject();
        assertEquals("183", inserted.get("ProductId").getAsString());
        assertTrue(inserted.get("Inserted").getAsBoolean());

        // The scan is replayed on the reloaded task: the new position's quantity dialog opens.
        assertTrue(shows(current.getString(R.string.title_dialog_register)));
        type(R.id.et_quantity, "3");
        click(R.id.btn_confirm);
        waitForAnswer();
        assertEquals(37, backEnd.stock("183", null, "41"), 0);
        assertEquals(3, backEnd.stock("183", null, "44"), 0);
    }

    @Test
    public void severalItemsOfAProductAreOfferedUnderTheChooseItemTitle() {
        open("jonas", "jonas1", "SC-801", SaleCollectTaskActivity.class);
        start();
        scanAndWait(CABLE_TIE);
        assertTrue(shows(current.getString(R.string.title_choose_item)));
        assertFalse(shows("selection_dialog"));
        clickText("Cable tie");
        assertTrue(shows(current.getString(R.string.title_dialog_register)));
    }

    @Test
    public void printTheDocument() {
        open("jonas", "jonas1", "SC-801", SaleCollectTaskActivity.class);
        menu(9);
        waitForAnswer();
        click(R.id.btn_confirm);
        waitForAnswer();
        JsonObject job = backEnd.list("PrintJobs").get(0).getAsJsonObject();
        assertEquals("801", job.get("DocId").getAsString());
        assertEquals("41", job.get("ReportId").getAsString());
    }

    @Test
    public void theDefaultUnitSettingSuggestsBoxes() {
        SaleCollectTaskActivity task = open("jonas", "jonas1", "SC-801", SaleCollectTaskActivity.class);
        start();
        menu(8);
        follow(SettingsActivity.class);
        clickText(current.getString(R.string.title_default_uom));
        choose(current.getString(R.string.title_uom_box));
        current.onBackPressed();
        assertTrue(current.isFinishing());

        current = task;
        scanAndWait(SYRINGE);
        assertEquals("Box", ((Button) view(R.id.btn_change_uom)).getText().toString());
    }

    @Test
    public void pauseReleasesTheTask() {
        open("jonas", "jonas1", "SC-801", SaleCollectTaskActivity.class);
        start();
        click(R.id.btn_change_state);
        waitForAnswer();
        assertFalse(view(R.id.btn_finish_task).hasOnClickListeners());
        click(R.id.btn_pause_task);
        waitForAnswer();
        assertTrue(current.isFinishing());
        assertEquals(0, backEnd.find("SaleCollectTasks", "801").getAsJsonArray("Usrs").size());
        assertFalse(backEnd.find("Users", "7").getAsJsonObject("ActiveDocs").has("ActiveDocId_SaleCollectTask"));
    }

    @Test
    public void finishClosesACollectedTask() {
        open("jonas", "jonas1", "SC-803", SaleCollectTaskActivity.class);
        start();
        scanAndWait("4770000018018");
        type(R.id.et_quantity, "2");
        click(R.id.btn_confirm);
        waitForAnswer();
        click(R.id.btn_change_state);
        waitForAnswer();
        click(R.id.btn_finish_task);
        waitForAnswer();
        assertTrue(current.isFinishing());
        assertTrue(backEnd.find("SaleCollectTasks", "803").get("Closed").getAsBoolean());
        assertEquals(2, backEnd.stock("181", null, "44"), 0);
    }

    @Test
    public void lotVariantCollectsALotAndReturnsFromTheCollected() {
        open("vytas", "vytas5", "SC-802", SaleCollectTaskForLotsActivity.class);
        start();
        scanAndWait(PEN);
        clickText(current.getString(R.string.hint_select));
        clickText("L-184-A");
        type(R.id.et_quantity, "4");
        click(R.id.btn_confirm);
        waitForAnswer();
        assertEquals("{\"ItemId\":\"8021\",\"Qty\":4.0,\"WhlLotId\":\"380\"}", backEnd.find("SaleCollectTasks", "802").getAsJsonArray("LotMovement").get(1).toString());
        assertEquals(16, backEnd.stock("184", "380", "40"), 0);
        assertEquals(4, backEnd.stock("184", "380", "44"), 0);

        page(3);
        clickText("L-184-A");
        scanAndWait("S02");
        type(R.id.et_quantity, "1");
        click(R.id.btn_confirm);
        waitForAnswer();
        assertEquals(3, backEnd.stock("184", "380", "44"), 0);
        assertEquals(1, backEnd.stock("184", "380", "41"), 0);
        assertEquals(3, num(line("802", "8021"), "Quantity_Out"), 0);
    }

    @Test
    public void lotVariantReturnsWhatWasCollectedBeyondTheOrder() {
        open("vytas", "vytas5", "SC-802", SaleCollectTaskForLotsActivity.class);
        start();
        page(2);
        scanAndWait(PEN);
        assertTrue(shows(current.getString(R.string.title_dialog_return)));
        clickText(current.getString(R.string.hint_select));
        clickText("L-184-B");
        scanAndWait("S02");
        type(R.id.et_quantity, "3");
        click(R.id.btn_confirm);
        assertEquals(current.getString(R.string.msg_quantity_validation), ((EditText) view(R.id.et_quantity)).getError().toString());
        type(R.id.et_quantity, "2");
        click(R.id.btn_confirm);
        waitForAnswer();
        assertEquals(1, backEnd.stock("184", "381", "44"), 0);
        assertEquals(10, backEnd.stock("184", "381", "41"), 0);
        assertEquals(1, num(line("802", "8022"), "Quantity_Out"), 0);
    }

    @Test
    public void lotVariantChangesAnItemsStatus() {
        open("vytas", "vytas5", "SC-802", SaleCollectTaskForLotsActivity.class);
        start();
        longClickText("Insulin pen");
        choose(current.getString(R.string.title_change_status));
        click(R.id.status_info_container);
        clickText("Damaged");
        click(R.id.btn_confirm);
        waitForAnswer();
        assertEquals("2", line("802", "8021").get("InfoStatusId").getAsString());
        assertFalse(line("802", "8021").get("Completed").getAsBoolean());
    }

    private <T extends android.app.Activity> T open(String user, String password, String row, Class<T> screen) {
        login(user, password);
        clickText(current.getString(R.string.cat_sale_collect_tasks));
        clickText(row);
        T activity = follow(screen);
        waitForAnswer();
        return activity;
    }

    private void start() {
        click(R.id.btn_change_state);
        waitForAnswer();
    }

    private void scanAndWait(String barcode) {
        scan(barcode);
        waitForAnswer();
    }

    private void page(int index) {
        ((ViewPager) current.findViewById(R.id.viewpager)).setCurrentItem(index, false);
        settle();
    }

    /** An item of the toolbar menu of the dialog on top. */
    private void toolbarItem(int itemId) {
        Toolbar toolbar = view(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    /** Picks an entry of the list dialog on top. */
    private void choose(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int d = shown.size() - 1; d >= 0; d--) {
            ListView list = shown.get(d) instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) shown.get(d)).getListView() : null;
            if (list != null && shown.get(d).isShowing())
                for (int i = 0; i < list.getCount(); i++)
                    if (list.getItemAtPosition(i).toString().equals(text)) {
                        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                        settle();
                        return;
                    }
        }
        fail("No choice \"" + text + "\" on screen: " + screen());
    }

    private void longClickText(String text) {
        for (View root : windows()) {
            View found = find(root, text);
            if (found != null) {
                while (!found.isLongClickable())
                    found = (View) found.getParent();
                found.performLongClick();
                settle();
                return;
            }
        }
        fail("No \"" + text + "\" on screen: " + screen());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown())
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** A line of a sale collect task, or a split part of one. */
    private JsonObject line(String taskId, String lineId) {
        for (JsonElement e : backEnd.find("SaleCollectTasks", taskId).getAsJsonArray("Lines"))
            if (e.getAsJsonObject().get("Id").getAsString().equals(lineId))
                return e.getAsJsonObject();
        fail("No line " + lineId);
        return null;
    }

    private static double num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsDouble() : 0;
    }
}
