/*
 * An abstract full-screen dialog that sets up a shared layout with a toolbar, a hint container, an
 * info container, an actions container and a confirm button, and exposes them to subclasses.
 * Subclasses must call super.onCreate before touching any of these fields, because they are null
 * until it runs. It also offers an opt-in barcode input toolbar menu, a key-to-object store, and
 * handleError, which swaps the content for a message.
 */
package lt.pelvenor.pickersim.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;

import lt.renbevan.dagoscorelib.dialogs.RenbevanBarcodeInputDraggableDialog;
import lt.pelvenor.pickersim.R;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public abstract class BaseDialog extends Dialog implements Toolbar.OnMenuItemClickListener {
    /*Container for hint*/
    protected FrameLayout mHintContainer;
    /*Container for information*/
    protected LinearLayout mInfoContainer;
    /*Container for actions/controls*/
    protected LinearLayout mActionsContainer;
    /*Confirm action button*/
    protected Button mBtnConfirm;
    /*Toolbar with title and input action*/
    protected Toolbar mToolbar;
    /*Saves objects in memory*/
    private HashMap<String, Object> mTags;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.full_screen_dialog);
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Sizing the window and requesting no title must come before setContentView, which Android
        // requires for window features.
        getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base);

        // The only place these fields are assigned.
        mToolbar = findViewById(R.id.toolbar);
        mHintContainer = findViewById(R.id.ll_hint_container);
        mInfoContainer = findViewById(R.id.ll_info_container);
        mActionsContainer = findViewById(R.id.ll_actions_container);
        mBtnConfirm = findViewById(R.id.btn_confirm);
    }

    /**
     * Skips the call when onCreate has not yet run and the toolbar is still null.
     */
    protected void setTitle(String title) {
        if (mToolbar != null)
            mToolbar.setTitle(title);
    }

    /**
     * Needs onCreate to have run first, since mToolbar is used without a null check.
     */
    protected void addBarcodeInputMenu() {
        mToolbar.inflateMenu(R.menu.barcode_input_menu);
        mToolbar.setOnMenuItemClickListener(this);
    }


    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_show_barcode_input:
                RenbevanBarcodeInputDraggableDialog barcodeInputDialog = new RenbevanBarcodeInputDraggableDialog(getContext());
                barcodeInputDialog.show();
                return true;
        }

        return false;
    }


    /**
     * Add custom value to unique key. Value can be later received by getTag method
     */
    public void addTag(String key, Object tag) {
        // The map is created on the first add; adding an existing key replaces its value.
        if (mTags == null)
            mTags = new HashMap<>();

        mTags.put(key, tag);
    }

    /**
     * Get value added by addTag method.
     *
     * @return value added by AddTag method
     */
    public Object getTag(String key) {
        // Returns null both for an unknown key and when nothing has been added yet.
        Object obj = null;
        if (mTags != null)
            obj = mTags.get(key);

        return obj;
    }

    @CallSuper
    protected void handleError(String error) {
        // Clears the toolbar menu and hides every section, then shows only the notification text;
        // subclasses that override this must call super.
        mToolbar.getMenu().clear();
        mHintContainer.setVisibility(View.GONE);
        mInfoContainer.setVisibility(View.GONE);
        mActionsContainer.setVisibility(View.GONE);
        mBtnConfirm.setVisibility(View.GONE);
        TextView txtNotification = findViewById(R.id.txt_notification);
        txtNotification.setVisibility(View.VISIBLE);
        txtNotification.setText(error);
    }
}
