/*
 * Drives the app's medicine-pack verification screens under Robolectric and checks both what the
 * screen shows and the pack state the simulated back end (mvs) keeps for each serial number. Every
 * pack code comes from pack(), which varies only the serial, so the serial is what ties a scan to
 * a back-end record, and state() reads that record back. The private helpers log in as jonas and
 * reach one of three entry points: the med control menu, a purchase task item's verification, or a
 * sale pick task's doc action. Each test then scans codes and waits for the expected message
 * before asserting, so an assertion never runs ahead of the screen's reply.
 */
package lt.pelvenor.pickersim;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import lt.pelvenor.pickersim.activities.task.PurchaseTaskActivity;
import lt.pelvenor.pickersim.activities.task.SalePickTaskActivity;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;
import lt.renbevan.dagosmvslib.RenbevanMVSActionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Medicine-pack verification (MVS): the med control menu, the in-task checks and the camera scan. */
public class MvsTest extends AppTestBase {
    /** RenbevanMVSActionActivity's barcode input menu item. */
    static final int ACTION_BARCODE_INPUT = 78;

    /** A pack's DataMatrix code: GTIN, expiry, batch, then the serial number. */
    static String pack(String serialNo) {
        // GTIN, expiry and batch are fixed, so two packs differ only by serial. The group
        // separator ends the variable-length batch field, so the 21 after it starts the serial
        // instead of being read as more batch. The verify test expects 05901234123457, B2301 and
        // 2027-12-31 on screen from this layout.
        return "0105901234123457" + "17271231" + "10B2301" + '\u001d' + "21" + serialNo;
    }

    private String state(String serialNo) {
        // Reads the State stored in the simulated MVS back end for this serial, so assertions see
        // what was recorded there, not only what the screen says.
        return mvs.pack(serialNo).get("State").getAsString();
    }

    /**
     * Callers still have to wait for RenbevanMVSActionActivity with follow() before they scan.
     */
    private void openMedControl(String item) {
        login("jonas", "jonas1");
        clickText(current.getString(R.string.cat_med_control));
        clickText(item);
    }

    /** Purchase task PT-651, started, its verify-marked item's dialog open (a pack scan finds the item). */
    private void openPurchaseItemVerification() {
        startTask(R.string.cat_purchase_tasks, "PT-651", PurchaseTaskActivity.class);
        // This scan only opens the item's dialog. The tests that follow still have no good pack
        // until SN2001 is scanned again inside the dialog: pressing bad straight away gives
        // msg_modify_buffer_error.
        scan(pack("SN2001"));
        waitForText(current.getString(R.string.title_verification));
    }

    /**
     * Sale pick task SP-951 (doc action: supply in the EU): 2 of its 3 packs taken from the shelf
     * and put out in the dispatch zone, then, on the Done page, the line's return dialog and its
     * verification (the doc action dialog).
     */
    private void openSalePickDocAction() {
        startTask(R.string.cat_sale_pick_tasks, "SP-951", SalePickTaskActivity.class);
        // The 2 packs put out here are the cap the doc action later enforces: SN3001 and SN3002
        // are accepted, and a third scan gets the quantity overflow message.
        take("PH1", "WHLLOTB$350", "2");
        closeTopDialog();
        click(R.id.btn_change_state);
        scanAndWait("PHD");
        click(R.id.btn_confirm);
        waitForAnswer();
        showPage(3);
        scanAndWait("PH1");
        clickText("Paracetamol 500 mg, 20 tablets");
        toolbarMenu(0x11);
        // Waiting for the ship_eu text makes sure the doc action dialog is open before any test
        // scans into it.
        waitForText(current.getString(R.string.ship_eu));
    }

    private int packsDone() {
        // Quantity_Buff on the task's first line counts the packs the doc action accepted: it is 2
        // after two accepted scans and stays 0 when the only scan is refused.
        return backEnd.find("SalePickTasks", "951").getAsJsonArray("Lines").get(0).getAsJsonObject().get("Quantity_Buff").getAsInt();
    }

    @Test
    public void verifyShowsThePacksDataAndState() {
        openMedControl("Verify");
        follow(RenbevanMVSActionActivity.class);
        scan(pack("SN1001"));
        waitForText("SN1001");
        String screen = screen();
        assertTrue(screen, screen.contains("05901234123457") && screen.contains("B2301") && screen.contains("2027-12-31")
                && screen.contains("Active") && screen.contains("Pack verified"));

        // The second pack comes in through the barcode input menu rather than a scan, so both
        // entry routes are checked against the same verification.
        typeBarcode(ACTION_BARCODE_INPUT, pack("SN1004"));
        waitForText("SN1004");
        assertTrue(screen(), shows("Supplied") && shows("The pack is not active"));
        // The counter includes the refused SN1004, so two checks give 2 even though only one pack
        // was verified.
        assertEquals("2", text(R.id.txt_counter));
        // Verify leaves both back-end states unchanged.
        assertEquals("Active", state("SN1001"));
        assertEquals("Supplied", state("SN1004"));
    }

    @Test
    public void allActionsChangeThePacksStateAndRefuseWhatTheStateForbids() {
        openMedControl("All actions");
        answer(android.R.id.button1);
        follow(RenbevanMVSActionActivity.class);
        click(R.id.cv_selector);
        choose("Decommission");
        // The first choice sets the action and the second sets its target state, which the screen
        // then shows before any pack is scanned.
        choose("Destroyed");
        assertTrue(screen(), shows("Destroyed"));
        scan(pack("SN1002"));
        waitForText("State changed from Active to Destroyed");
        assertEquals("Destroyed", state("SN1002"));

        // A scan while the action is being changed, or after the change is cancelled, is not sent.
        click(R.id.cv_selector);
        choose("Decommission");
        scanAndWait(pack("SN1001"));
        closeTopDialog();
        scanAndWait(pack("SN1001"));
        // The check covers both the stored state and the screen, so it catches a request that was
        // sent as well as one that was shown.
        assertEquals("Active", state("SN1001"));
        assertTrue(screen(), !shows("SN1001"));

        click(R.id.cv_selector);
        choose("Reactivate");
        // Whether Reactivate is allowed depends on the current state: Destroyed, set earlier in
        // this test, is refused and kept, while SN1004's Supplied is turned back to Active.
        scan(pack("SN1002"));
        waitForText("A pack in state Destroyed can't be reactivated");
        assertEquals("Destroyed", state("SN1002"));
        scan(pack("SN1004"));
        waitForText("State changed from Supplied to Active");
        assertEquals("Active", state("SN1004"));
    }

    @Test
    public void withoutTheMvsAddressVerifySaysItIsNotSet() {
        login("jonas", "jonas1");
        // The stored MVS address is removed after login and before the menu is opened, so the
        // verify screen starts without it.
        RenbevanUtils.removeSecurePref(RuntimeEnvironment.getApplication(), "key_license_mvs_api_url");
        clickText(current.getString(R.string.cat_med_control));
        clickText("Verify");
        follow(RenbevanMVSActionActivity.class);
        waitForText(current.getString(R.string.msg_mvs_ws_url_error));
        // The scan is not handled, so its serial never shows up.
        scanAndWait(pack("SN1001"));
        assertTrue(screen(), !shows("SN1001"));
    }

    @Test
    public void cameraScanSaysPlayServicesAreMissing() {
        openMedControl("Verify");
        follow(RenbevanMVSActionActivity.class);
        menu(ACTION_BARCODE_INPUT);
        // The popup's camera button is clicked directly; settle() then lets the scanner dialog
        // open before it is inspected.
        popup().findViewById(R.id.btn_open_bc_scan).performClick();
        settle();
        TextView error = ShadowDialog.getLatestDialog().findViewById(R.id.txt_error);
        // Robolectric provides no Play Services, so the scanner dialog shows this error and keeps
        // its camera container hidden.
        assertEquals("Failed to get google services.", error.getText().toString());
        assertEquals(android.view.View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_camera_container).getVisibility());
    }

    @Test
    public void purchaseItemPacksAreVerifiedCountedAndCommitted() {
        openPurchaseItemVerification();
        scan(pack("SN2001"));
        waitForText("SN2001");
        scan(pack("SN2002"));
        waitForText("SN2002");
        assertEquals("2", text(R.id.et_quantity_good));
        scan(pack("SN2003"));
        // SN2003 is Destroyed in the back end. Answering with the negative button records it as
        // bad, which et_quantity_bad confirms.
        waitForText("The pack is not active (Destroyed)");
        answer(android.R.id.button2);
        assertEquals("1", text(R.id.et_quantity_bad));

        click(R.id.btn_confirm);
        waitForAnswer();
        // Confirming books the 2 good packs onto the stock record already holding 4, giving 6, and
        // books the bad pack onto a second record. A third record is left at 0.
        assertEquals("4 on the shelf and 2 good", 6, backEnd.stock("150", "350", "56"), 0);
        assertEquals(1, backEnd.stock("150", "350", "57"), 0);
        assertEquals(0, backEnd.stock("150", "350", "55"), 0);
        waitForText("Good\npack\n2");
        // After the commit the item row shows the bad count, and the verification dialog is gone.
        assertTrue(screen(), shows("Bad\npack\n1") && !shows(current.getString(R.string.title_verification)));
    }

    @Test
    public void badMovesAGoodPackToBadAndAPackOfAnotherLotCountsBad() {
        openPurchaseItemVerification();
        click(R.id.btn_bad);
        // With no good pack yet there is nothing to move, so bad is refused with
        // msg_modify_buffer_error.
        assertTrue(screen(), shows(current.getString(R.string.msg_modify_buffer_error)));
        answer(android.R.id.button1);
        scan(pack("SN2001"));
        waitForText("SN2001");
        // Once a good pack exists, bad moves it across: good goes from 1 to 0 and bad from 0 to 1.
        click(R.id.btn_bad);
        answer(android.R.id.button1);
        waitForAnswer();
        assertEquals("0", text(R.id.et_quantity_good));
        assertEquals("1", text(R.id.et_quantity_bad));

        // This code has a different expiry and batch from pack(), so it belongs to another lot.
        // The dialog warns with msg_modify_buffer_bad, and confirming counts it as bad: the screen
        // shows 2 bad and Quantity_Buff_Err is stored as 2.
        scan("0105901234123457" + "17281231" + "10B2399" + '\u001d' + "21SN9999");
        waitForText(current.getString(R.string.msg_modify_buffer_bad));
        answer(android.R.id.button1);
        waitForAnswer();
        assertEquals("2", text(R.id.et_quantity_bad));
        assertEquals(2, backEnd.find("PurchaseTasks", "651").getAsJsonArray("Items").get(0).getAsJsonObject().get("Quantity_Buff_Err").getAsInt());
    }

    @Test
    public void salePickDocActionDecommissionsThePutOutPacks() {
        openSalePickDocAction();
        // The doc action changes an Active pack to Supplied and counts it against the 2 packs put
        // out.
        scan(pack("SN3001"));
        waitForText("State changed from Active to Supplied");
        scan(pack("SN3002"));
        waitForText("SN3002");
        assertTrue(screen(), shows("Verified\npack\n2"));
        assertEquals("Supplied", state("SN3001"));
        assertEquals("Supplied", state("SN3002"));
        assertEquals(2, packsDone());

        scan(pack("SN3003"));
        // The cap is checked first: SN3003 gets the quantity message here, not the not-active
        // message it gets when scanned on its own in the next test.
        waitForText(current.getString(R.string.msg_verification_quantity_overflow));
        assertEquals("Supplied", state("SN3003"));
    }

    @Test
    public void salePickDocActionRefusesAPackNotActive() {
        openSalePickDocAction();
        // SN3003 is already Supplied, so it can't be set to Supplied again; a refused pack adds
        // nothing to either count.
        scan(pack("SN3003"));
        waitForText("The pack is not active (Supplied): it can't be set to Supplied");
        assertEquals(0, packsDone());
        assertTrue(screen(), shows("Verified\npack\n0"));
    }
}
