package lt.pelvenor.pickersim;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import lt.pelvenor.pickersim.activities.LoginActivity;
import lt.pelvenor.pickersim.activities.MainActivity;
import lt.pelvenor.pickersim.activities.SettingsActivity;
import lt.pelvenor.pickersim.utils.SecurePreferences;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;
import stubs.BackEnd;
import stubs.LicenceServer;
import stubs.MvsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The one place that starts the stand-ins, seeds what a granted licence stores, and drives the
 * screens as a user does: typed text, clicks, scans, reading what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public abstract class AppTestBase {
    protected BackEnd backEnd;
    protected LicenceServer licence;
    protected MvsServer mvs;
    /** The activity on top, as the user sees it. */
    protected Activity current;

    @Before
    public void startStandIns() {
        backEnd = new BackEnd().start();
        licence = new LicenceServer().start();
        mvs = new MvsServer(backEnd).start();
        licence.routeLicenceHost();
        // The user has granted what MainActivity asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopStandIns() {
        licence.stop();
        mvs.stop();
        backEnd.stop();
    }

    /** Behind the licence: what a granted licence would have stored, the back end at the stand-in. */
    protected void seedLicence() {
        new SecurePreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("license_issued_status", "ok")
                .putString("license_issued_to", "UAB Sandelis")
                .putString("license_app_name", "PickerSim")
                .putString("license_app_settings_ws_url", backEnd.url())
                .putString("license_modules_core_validity", "VALID")
                .putBoolean("license_type", false)
                .commit();
        // The licence's second address: the MVS server, stored as the licence flow stores it.
        RenbevanUtils.setSecurePref(RuntimeEnvironment.getApplication(), "key_license_mvs_api_url", mvs.url());
    }

    protected <T extends Activity> T start(Class<T> activityClass) {
        T activity = track(Robolectric.buildActivity(activityClass).setup());
        current = activity;
        settle();
        return activity;
    }

    /** Opens the activity the current one started, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) {
        waitUntil("start of " + expected.getSimpleName(), () -> peekStarted() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = track(Robolectric.buildActivity(expected, intent).setup());
        current = activity;
        settle();
        return activity;
    }

    private final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> mControllers = new java.util.HashMap<>();

    private <T extends Activity> T track(org.robolectric.android.controller.ActivityController<T> controller) {
        mControllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The current screen has closed: Android resumes the one under it, as the user sees it. */
    protected void returnTo(Activity previous) {
        Activity leaving = current;
        waitUntil("the screen to close", leaving::isFinishing);
        mControllers.get(previous).pause().stop().restart().start().resume();
        current = previous;
        settle();
    }

    protected Intent peekStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Behind the licence, fills the login form (remember: its check box ticked) and sends it. */
    protected void submitLogin(String user, String password, boolean remember) {
        seedLicence();
        start(LoginActivity.class);
        type(R.id.txt_login_username, user);
        type(R.id.txt_login_password, password);
        if (remember)
            click(R.id.cb_remember_login);
        click(R.id.btn_login);
    }

    /** Logs in on the login form, behind the licence, and waits for the main menu. */
    protected MainActivity login(String user, String password) {
        submitLogin(user, password, false);
        MainActivity main = follow(MainActivity.class);
        waitForAnswer();
        waitForText(current.getString(R.string.cat_purchase_tasks));
        return main;
    }

    /** Runs what is due on the main looper and lets frames pass, so views are laid out. */
    protected void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Idles the main looper until the condition holds, for 20 s at most; the stand-ins answer on their
     * own threads, so between checks it waits for their answer to be posted to the main looper.
     */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            settle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("Timed out waiting for " + what + ". The screen shows: " + screen());
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(100);
        }
    }

    /** Waits until no progress dialog shows: the stand-in has answered and the screen has taken it. */
    protected void waitForAnswer() {
        waitUntil("an answer", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d.isShowing() && d instanceof android.app.ProgressDialog));
    }

    protected void waitForText(String text) {
        waitUntil("\"" + text + "\"", () -> shows(text));
    }

    /** Sends a barcode as the scanner broadcasts it. */
    protected void scan(String barcode) {
        Intent intent = new Intent("lt.renbevan.BARCODE_BROADCAST").putExtra("BARCODE", barcode);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        settle();
    }

    protected void scanAndWait(String barcode) {
        scan(barcode);
        waitForAnswer();
    }

    /** Types the quantity into the quantity dialog on screen and confirms it. */
    protected void confirmQuantity(String quantity) {
        type(R.id.et_quantity, quantity);
        click(R.id.btn_confirm);
        waitForAnswer();
    }

    /** Scans an item and confirms the quantity in the dialog the scan opens. */
    protected void register(String barcode, String quantity) {
        scanAndWait(barcode);
        confirmQuantity(quantity);
    }

    /** Types a barcode into the barcode input that the screen's menu item opens, and confirms it. */
    protected void typeBarcode(int menuItemId, String barcode) {
        menu(menuItemId);
        ((EditText) popup().findViewById(R.id.et_barcode)).setText(barcode);
        popup().findViewById(R.id.btn_confirm).performClick();
        settle();
    }

    /** The windows on screen: the current activity, then the dialogs showing over it. */
    protected List<View> windows() {
        List<View> roots = new ArrayList<>();
        if (current != null)
            roots.add(current.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && dialog.getWindow() != null)
                roots.add(dialog.getWindow().getDecorView());
        return roots;
    }

    /** The window on top: the top dialog, else the screen. */
    protected View top() {
        List<View> roots = windows();
        return roots.get(roots.size() - 1);
    }

    /** Every text shown, hints of empty fields in brackets. */
    protected String screen() {
        StringBuilder text = new StringBuilder();
        for (View root : windows())
            collect(root, text);
        return text.toString();
    }

    protected boolean shows(String text) {
        return screen().contains(text);
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            out.append(tv.getText().length() > 0 ? tv.getText() : "[" + (tv.getHint() == null ? "" : tv.getHint()) + "]").append('\n');
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** The text of the top-most shown view with this id. */
    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The error a field of the top-most window shows. */
    protected String error(int id) {
        return ((EditText) view(id)).getError().toString();
    }

    /** The top-most shown view with this id (dialogs first). */
    @SuppressWarnings("unchecked")
    protected <V extends View> V view(int id) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null)
                return (V) v;
        }
        throw new AssertionError("No view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) + " on screen: " + screen());
    }

    protected void type(int id, String text) {
        EditText field = view(id);
        field.setText(text);
        settle();
    }

    protected void click(int id) {
        view(id).performClick();
        settle();
    }

    /** Clicks the shown text, or the nearest clickable view holding it (a list row, a button). */
    protected void clickText(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = findText(roots.get(i), text);
            if (found != null) {
                View target = found;
                while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof RecyclerView))
                    target = (View) target.getParent();
                target.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("No \"" + text + "\" on screen: " + screen());
    }

    /** The first shown view in the tree that matches. */
    private static View find(View view, Predicate<View> match) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (match.test(view))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static View findText(View view, String text) {
        return find(view, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }

    private static View findContaining(View view, String part) {
        return find(view, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(part));
    }

    /** Picks an item of the current activity's options menu (the item's own click listener first, as a tap does). */
    protected void menu(int itemId) {
        android.view.Menu options = shadowOf(current).getOptionsMenu();
        if (options != null && options.findItem(itemId) != null)
            options.performIdentifierAction(itemId, 0);
        else
            shadowOf(current).clickMenuItem(itemId);
        settle();
    }

    /** The content of the popup window on screen (the barcode input a screen's menu opens). */
    protected View popup() {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing())
            throw new AssertionError("No popup on screen: " + screen());
        return popup.getContentView();
    }

    /** Picks an item of the toolbar menu on top (a dialog's toolbar, else the screen's). */
    protected void toolbarMenu(int itemId) {
        ((Toolbar) view(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    /** Swipes the current screen's pager (its tabs) to the page. */
    protected void showPage(int index) {
        ((androidx.viewpager.widget.ViewPager) current.findViewById(R.id.viewpager)).setCurrentItem(index, false);
        settle();
    }

    /** Closes the dialog on top, as the back key does. */
    protected void closeTopDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing()) {
                shown.get(i).dismiss();
                break;
            }
        settle();
    }

    /** Clicks the row of the top window whose text holds the part (a row of several lines in one text). */
    protected void clickRowWith(String part) {
        rowWith(part, View::isClickable).performClick();
        settle();
    }

    /** Long-presses the row of the top window whose text holds the part; whether the press was consumed. */
    protected boolean longClickRowWith(String part) {
        boolean consumed = rowWith(part, View::isLongClickable).performLongClick();
        settle();
        return consumed;
    }

    /** The nearest view that can take the touch (able) around the text of the top window that holds the part. */
    private View rowWith(String part, Predicate<View> able) {
        View found = findContaining(top(), part);
        if (found == null)
            throw new AssertionError("No \"" + part + "\" on top: " + screen());
        while (!able.test(found))
            found = (View) found.getParent();
        return found;
    }

    /** Picks the entry of the list dialog on top (a list, a single or a multiple choice). */
    protected void choose(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int d = shown.size() - 1; d >= 0; d--) {
            ListView list = shown.get(d) instanceof AlertDialog && shown.get(d).isShowing() ? ((AlertDialog) shown.get(d)).getListView() : null;
            if (list != null)
                for (int i = 0; i < list.getCount(); i++)
                    if (list.getItemAtPosition(i).toString().equals(text)) {
                        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                        settle();
                        return;
                    }
        }
        fail("No choice \"" + text + "\" on screen: " + screen());
    }

    /** Every text of the top window (the top dialog, else the screen), hints of empty fields in brackets. */
    protected String topText() {
        StringBuilder text = new StringBuilder();
        collect(top(), text);
        return text.toString();
    }

    /** Clicks the button of that text in the row (the nearest enclosing layout) that shows rowText. */
    protected void clickButtonBy(String rowText, String button) {
        View row = findText(top(), rowText);
        if (row == null)
            throw new AssertionError("No \"" + rowText + "\" on top: " + screen());
        for (View parent = row; parent.getParent() instanceof ViewGroup; parent = (View) parent.getParent()) {
            View found = findText(parent, button);
            if (found instanceof android.widget.Button) {
                found.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("No button \"" + button + "\" by \"" + rowText + "\": " + screen());
    }

    /** The field of the top window with this hint, whether empty or filled. */
    protected EditText hinted(String hint) {
        View field = find(top(), v -> v instanceof EditText && ((EditText) v).getHint() != null && hint.contentEquals(((EditText) v).getHint()));
        if (field == null)
            throw new AssertionError("No field [" + hint + "] on top: " + screen());
        return (EditText) field;
    }

    // Moving between screens as the user does.

    /**
     * From the main menu on screen, opens the category and the row of its list, and waits for the
     * screen the row opens to have its data.
     */
    protected <T extends Activity> T openRow(int category, String row, Class<T> screen) {
        clickText(current.getString(category));
        clickText(row);
        T activity = follow(screen);
        waitForAnswer();
        return activity;
    }

    /** Logs in as jonas, opens the row of the category's list and starts the task. */
    protected void startTask(int category, String row, Class<? extends Activity> screen) {
        login("jonas", "jonas1");
        openRow(category, row, screen);
        changeState();
    }

    /** Scans a place and an item there, and registers the quantity. */
    protected void take(String place, String item, String quantity) {
        scanAndWait(place);
        register(item, quantity);
    }

    /** The button of the latest dialog: android.R.id.button1 confirms, button2 cancels. */
    protected void answer(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        settle();
    }

    /** In the status dialog on screen, picks the status and confirms it. */
    protected void chooseStatus(String status) {
        click(R.id.status_info_container);
        clickText(status);
        click(R.id.btn_confirm);
        waitForAnswer();
    }

    /** Clicks the screen's state button (a start, or the state dialog of a started task) and waits for the answer. */
    protected void changeState() {
        click(R.id.btn_change_state);
        waitForAnswer();
    }

    /** Opens the settings screen from the main menu's drawer. */
    protected void openSettings(MainActivity main) {
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_settings));
        follow(SettingsActivity.class);
    }

    /** Leaves the current screen with back and returns to the one under it, as Android resumes it. */
    protected void back(Activity previous) {
        current.onBackPressed();
        returnTo(previous);
        waitForAnswer();
    }

    // The stand-in's state.

    /** The element with this Id in the list under arrayKey of a stand-in record (a task's lines, items or events). */
    protected JsonObject element(String listKey, String id, String arrayKey, String elementId) {
        for (JsonElement e : backEnd.find(listKey, id).getAsJsonArray(arrayKey))
            if (e.getAsJsonObject().get("Id").getAsString().equals(elementId))
                return e.getAsJsonObject();
        throw new AssertionError("No " + elementId + " in " + arrayKey + " of " + listKey + " " + id);
    }

    /** A number of a stand-in record, 0 when absent. */
    protected static double num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsDouble() : 0;
    }
}
