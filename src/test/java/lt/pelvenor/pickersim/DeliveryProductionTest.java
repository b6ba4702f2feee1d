/*
 * Runs delivery and production tasks through the shared helpers: startTask opens a task row and
 * checks its screen, then taps, scans and dialogs act on it, and the results are read back from
 * the back end. On the delivery side, package PKG2222 is linked to a document and given a type,
 * and the route finishes only with nothing unassigned. On the production side, materials are
 * registered from scanned places and the test checks when the product appears. Two private helpers
 * wrap the place-then-material scan and the back key on the package dialog.
 */
package lt.pelvenor.pickersim;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import lt.pelvenor.pickersim.activities.task.DeliveryTaskActivity;
import lt.pelvenor.pickersim.activities.task.ProductionTaskActivity;
import lt.pelvenor.pickersim.dialogs.PackageAssignDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Delivery: a route's documents, packages and products, a package linked to a document and given
 * a type, then finished. Production: materials used from a scanned place make the product.
 */
public class DeliveryProductionTest extends AppTestBase {

    @Test
    public void aTappedPackageGetsADocumentAndATypeAndTheRouteFinishes() {
        // PKG2221 already has a type (Carton box), while another package shows the type-not-found
        // message until one is chosen.
        startTask(R.string.cat_delivery_tasks, "DL-2201", DeliveryTaskActivity.class);
        assertTrue(shows("PKG2221") && shows("Carton box") && shows(current.getString(R.string.msg_type_not_found)));
        // Tapping PKG2222 opens its assign dialog, and a long click on SF-2212 in the
        // add-documents list links that document.
        clickText("PKG2222");
        waitForAnswer();
        click(R.id.btn_add_document);
        assertTrue(shows(current.getString(R.string.btn_add_operations)) && shows("UAB Medika"));
        longClickRowWith("SF-2212");
        waitForAnswer();
        closeTopDialog();
        click(R.id.txt_package_type);
        clickText("Returnable crate");
        waitForAnswer();
        // Closing the dialog with back reloads the route, which then shows the chosen type and the
        // linked document's address.
        backOnTheDialog();
        waitForAnswer();
        assertTrue(shows("Returnable crate") && shows("UAB Statyba, Savanoriu pr. 5, Kaunas"));

        showPage(0);
        changeState();
        // Finishing needs 0 unassigned operations and 0 unspecified packages; afterwards the back
        // end holds document 2212 and type 22 on package 2222.
        assertTrue(shows(current.getString(R.string.format_unassigned_operations, 0)) && shows(current.getString(R.string.format_unspecified_packages, 0)));
        click(R.id.btn_finish_task);
        waitUntil("the route closed", () -> current.isFinishing());
        JsonObject pack = backEnd.find("DeliveryPackages", "2222");
        assertEquals("[\"2212\"]", pack.get("DocumentsIds").toString());
        assertEquals("22", pack.get("PackageTypeId").getAsString());
        assertTrue(backEnd.find("DeliveryTasks", "2201").get("Closed").getAsBoolean());
    }

    @Test
    public void aChosenDocumentNarrowsThePackagesAndProductsAndOnlyTheRoutesPackagesScan() {
        startTask(R.string.cat_delivery_tasks, "DL-2201", DeliveryTaskActivity.class);
        showPage(2);
        // Choosing SF-2211 on the documents page sets the header name and filters both the
        // products page and the packages page to that document.
        clickText("SF-2211");
        assertEquals("UAB Medika", text(R.id.txt_name));
        showPage(3);
        assertTrue(shows("Bandage 10 cm"));
        assertFalse(shows("Screw M6"));
        showPage(1);
        assertTrue(shows("PKG2221"));
        assertFalse(shows("PKG2222"));

        ((View) view(R.id.txt_name).getParent()).performClick();
        settle();
        assertTrue(shows("PKG2222"));
        // A package that is not on the route is refused by name, while a route package opens with
        // its current type.
        scan("PKG9999");
        waitForText("Package PKG9999 is not on this route");
        closeTopDialog();
        scanAndWait("PKG2221");
        assertEquals("Carton box", text(R.id.txt_package_type));
    }

    @Test
    public void materialsUsedFromTheScannedPlacesMakeTheProduct() {
        startTask(R.string.cat_production_tasks, "PR-2301", ProductionTaskActivity.class);
        // Using 8 of material 131 from B01# takes place 12 from 20 down to 12 but makes no product
        // at place 13 yet. Only after 24 screws from A02# (place 11 left at 476) are 2 of product
        // 130 made, and page 1 shows 2 in total and 2 produced.
        use("B01#", "4770000001315", "8");
        assertEquals(12, backEnd.stock("131", null, "12"), 0);
        assertEquals(0, backEnd.stock("130", null, "13"), 0);
        use("A02#", "4770000001025", "24");
        assertEquals(476, backEnd.stock("102", null, "11"), 0);
        assertEquals(2, backEnd.stock("130", null, "13"), 0);
        showPage(1);
        assertTrue(shows("Workbench\n" + current.getString(R.string.title_tq_total) + "\n2\n" + current.getString(R.string.label_produced) + "\n2"));

        showPage(0);
        changeState();
        click(R.id.btn_finish_task);
        waitUntil("the task closed", () -> current.isFinishing());
        assertTrue(backEnd.find("ProductionTasks", "2301").get("Closed").getAsBoolean());
    }

    @Test
    public void materialsAreOfferedOnlyAtAScannedPlaceThatHoldsThem() {
        startTask(R.string.cat_production_tasks, "PR-2301", ProductionTaskActivity.class);
        showPage(2);
        // With no place scanned, tapping a material opens no material dialog.
        clickText("Beech plank");
        assertFalse(shows(current.getString(R.string.title_material_whp)));

        // A01# on floor 1 holds none of material 131, so scanning that material reports it as not
        // found and place 12 keeps its 20.
        scan("A01#");
        type(R.id.et_floor, "1");
        click(R.id.btn_confirm);
        waitForAnswer();
        scan("4770000001315");
        waitForText(current.getString(R.string.msg_item_with_barcode_not_found, "4770000001315"));
        assertEquals(20, backEnd.stock("131", null, "12"), 0);
    }

    /** Scans the source place (its floor typed), then the material, and registers what is used. */
    private void use(String place, String material, String quantity) {
        scan(place);
        type(R.id.et_floor, "1");
        click(R.id.btn_confirm);
        waitForAnswer();
        scan(material);
        // The material dialog opens only at a place that holds the scanned material, so the
        // quantity step depends on the place scanned first.
        assertTrue(shows(current.getString(R.string.title_material_whp)));
        confirmQuantity(quantity);
    }

    /** The back key on the package dialog, which closes it and reloads the route. */
    private void backOnTheDialog() {
        // Sends the back key only to a PackageAssignDialog that is still showing, walking a copy
        // of Robolectric's shown-dialog list; settle then lets the route reload finish.
        for (Dialog dialog : new java.util.ArrayList<>(ShadowDialog.getShownDialogs()))
            if (dialog instanceof PackageAssignDialog && dialog.isShowing())
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }
}
