/*
 * Drives rearrange task RT-2101 through the UI and checks stock in the simulated back end. Picking
 * up moves quantity from the source place into the hands:7 record, and putting away moves it from
 * hands:7 onto a scanned place. Every test starts the task with open(). After that, items are
 * picked up and put away one by one or all at once, a position for another product is inserted, or
 * input is refused. The assertions compare stock per item and place before and after each move,
 * and the task pages list what has been picked up and placed.
 */
package lt.pelvenor.pickersim;

import org.junit.Test;

import lt.pelvenor.pickersim.activities.task.RearrangeTaskActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Rearrange: goods picked up from the source place (one by one or all) and put away on a scanned
 * place (one by one or all), a position inserted for another product, and finishing.
 */
public class RearrangeTest extends AppTestBase {

    @Test
    public void pickedUpGoodsArePutAwayOnAScannedPlace() {
        open();
        scan("4770000001018");
        waitForText(current.getString(R.string.title_taking));
        confirmQuantity("6");
        // Taking 6 empties place 13 and puts all 6 into hands:7.
        assertEquals(0, backEnd.stock("101", null, "13"), 0);
        assertEquals(6, backEnd.stock("101", null, "hands:7"), 0);

        showPage(2);
        assertTrue(shows("Gloves M"));
        // Scanning the picked product on the put-away page selects it and suggests A-01.
        scanAndWait("4770000001018");
        assertTrue(shows(current.getString(R.string.msg_selected_product)) && shows("A-01"));
        // A different place, A02# on floor 1, is chosen instead of the suggested one, and the 6
        // end up on place 11.
        scan("A02#");
        type(R.id.et_floor, "1");
        click(R.id.btn_confirm);
        waitForText(current.getString(R.string.title_placement));
        confirmQuantity("6");

        assertEquals(6, backEnd.stock("101", null, "11"), 0);
        assertEquals(0, backEnd.stock("101", null, "hands:7"), 0);
        showPage(3);
        assertTrue(shows("Gloves M"));
    }

    @Test
    public void everythingPickedUpAtOnceIsUnloadedOnOnePlaceAndTheTaskFinishes() {
        open();
        menu(RearrangeTaskActivity.ACTION_FULL_PROGRESS_IN);
        // Picking up everything moves all 4 of item 103 into hands:7.
        waitForAnswer();
        assertEquals(4, backEnd.stock("103", null, "hands:7"), 0);
        // A second pick-up-all finds nothing left to pick up.
        menu(RearrangeTaskActivity.ACTION_FULL_PROGRESS_IN);
        waitForText(current.getString(R.string.msg_no_items_to_pick_up));
        closeTopDialog();

        menu(RearrangeTaskActivity.ACTION_FULL_PROGRESS_OUT);
        assertTrue(shows(current.getString(R.string.title_unload)));
        scan("A01#");
        type(R.id.et_floor, "1");
        click(R.id.btn_confirm);
        waitForAnswer();
        assertTrue(shows(current.getString(R.string.title_chosen_whp)) && shows("A-01"));
        click(R.id.btn_confirm);
        waitForAnswer();
        // Unloading everything onto A-01 puts each item on place 10: item 101 there reaches 26,
        // and item 103 reaches 4.
        assertEquals(26, backEnd.stock("101", null, "10"), 0);
        assertEquals(4, backEnd.stock("103", null, "10"), 0);

        showPage(0);
        changeState();
        // Finishing is offered with nothing incomplete and nothing left on the user.
        assertTrue(shows(current.getString(R.string.format_incomplete, 0)) && shows(current.getString(R.string.format_on_user, 0)));
        click(R.id.btn_finish_task);
        // The finish click is followed by waitUntil, which polls until the screen finishes.
        waitUntil("the task closed", () -> current.isFinishing());
        assertTrue(backEnd.find("RearrangeTasks", "2101").get("Closed").getAsBoolean());
    }

    @Test
    public void anInsertedPositionTakesAnyQuantityOfItsProduct() {
        open();
        menu(RearrangeTaskActivity.ACTION_INSERT_POSITION);
        assertTrue(shows(current.getString(R.string.hint_scan_item)));
        scan("4770000001025");
        waitForText("Screw M6");
        // The scanned product is added as a new position, which then appears in the task list.
        click(R.id.btn_confirm);
        waitForAnswer();
        closeTopDialog();

        clickText("Screw M6");
        confirmQuantity("30");
        // The inserted position accepts 30 from place 13, leaving 70 of its 100.
        assertEquals(70, backEnd.stock("102", null, "13"), 0);
        assertEquals(30, backEnd.stock("102", null, "hands:7"), 0);
    }

    @Test
    public void unknownItemsAndQuantitiesAboveWhatIsLeftAreRejected() {
        open();
        scan("4770000001001");
        // A product that is not in the task is refused as invalid.
        waitForText(current.getString(R.string.msg_invalid_item));
        closeTopDialog();

        scan("4770000001032");
        type(R.id.et_quantity, "5");
        click(R.id.btn_confirm);
        // 5 is more than is left to pick up, so the field shows an error.
        assertEquals(current.getString(R.string.msg_quantity_validation), error(R.id.et_quantity));
        closeTopDialog();

        showPage(2);
        scan("4770000001032");
        // On the put-away page, a product that has not been picked up is invalid, and its stock on
        // place 13 is still 4.
        waitForText(current.getString(R.string.msg_invalid_item));
        assertEquals(4, backEnd.stock("103", null, "13"), 0);
    }

    /** Opens and starts the rearrange task from the main menu; the screen shows what to transfer. */
    private void open() {
        startTask(R.string.cat_rearrange_tasks, "RT-2101", RearrangeTaskActivity.class);
    }
}
