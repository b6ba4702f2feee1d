package lt.renbevan.dagoscorelib.activities;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;

/**
 * Base screen: subclasses supply the toolbar title and icon and place their content into
 * mActivityViewContainer; errors are shown in the shared message view.
 */
public abstract class RenbevanBaseActivity extends AppCompatActivity {

    protected FrameLayout mActivityViewContainer;
    private TextView mTxtErrorMessage;
    protected Toolbar mToolbar;

    private List<Dialog> mDialogs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and setContentView, so the layout inflated below is created
        // after the locale has been applied.
        RenbevanUtils.setLocale(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cl_base);

        mToolbar = findViewById(R.id.toolbar);

        // Must precede setToolbarTitle and setToolbarIcon: both read getSupportActionBar and
        // silently do nothing while it is null.
        setSupportActionBar(mToolbar);

        setToolbarTitle();

        setToolbarIcon();

        setTransitionOptions(mToolbar);

        mActivityViewContainer = findViewById(R.id.frame_container);
        mTxtErrorMessage = findViewById(R.id.txt_error_message);
    }

    /**
     * Return an Integer string resource id or a String; null or any other type leaves the title
     * unchanged.
     */
    protected abstract Object getToolbarName();
    /**
     * Return an Integer drawable resource id or a Drawable; null or any other type leaves the icon
     * unchanged.
     */
    protected abstract Object getToolbarIcon();


    private void setToolbarTitle() {
        Object title = getToolbarName();
        ActionBar actionBar = getSupportActionBar();
        if (title != null && actionBar != null) {
            if (title instanceof Integer) {
                actionBar.setTitle((int) title);
            } else if (title instanceof String) {
                actionBar.setTitle((String) title);
            }
        }
    }

    private void setToolbarIcon() {
        Object icon = getToolbarIcon();
        ActionBar actionBar = getSupportActionBar();

        if (icon != null && actionBar != null) {
            if (icon instanceof Integer) {
                actionBar.setIcon((int) icon);
            }
            if (icon instanceof Drawable) {
                actionBar.setIcon((Drawable) icon);
            }
        }
    }

    private void setTransitionOptions(Toolbar toolbar) {
        RenbevanUtils.setToolbarTransitionOptions(toolbar);
    }

    /***
     * Show a dialog fragment
     *
     * @param dialogFragment the dialog fragment to be shown
     * @param dialogTag      associated tag
     */
    protected void showDialogFragment(DialogFragment dialogFragment, String dialogTag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // The fragment is added into android.R.id.content with dialogTag as its back-stack name,
        // so Back pops it like any other back-stack entry.
        ft.add(android.R.id.content, dialogFragment, dialogTag).addToBackStack(dialogTag).commit();
    }

    /***
     * Prepare and show dialog
     *
     * @param dialog dialog to be shown
     */
    protected void showDialog(Dialog dialog) {
        // Tracked so dismissAllDialogs can reach it; the reference stays in mDialogs until
        // dismissDialog removes it.
        mDialogs.add(dialog);
        dialog.setOwnerActivity(this);
        dialog.show();
    }

    /***
     * Checks if dialog is visible
     *
     * @param dialog dialog to be checked
     * @return true if is visible, otherwise false
     */
    protected boolean isVisibleDialog(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    /***
     * Dismisses a dialog
     *
     * @param dialog dialog to be dismissed
     */
    protected void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            mDialogs.remove(dialog);
            dialog.dismiss();
        }
    }

    /***
     * For each dialog of this activity - dismiss it
     */
    protected void dismissAllDialogs() {
        // mDialogs is not cleared here, so every dialog stays referenced and is dismissed again by
        // any later call.
        for (Dialog dialog : mDialogs) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /***
     * Dismiss a dialog fragment
     *
     * @param dialogTag dialogs tag
     */
    protected void dismissDialogFragment(String dialogTag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment f : fragments) {
            // Matches by fragment tag; dismissAllowingStateLoss lets this run after the state has
            // been saved, at the cost of that dismissal not being recorded.
            if (f instanceof DialogFragment && f.getTag() != null && f.getTag().equals(dialogTag)) {
                DialogFragment df = (DialogFragment) f;
                df.dismissAllowingStateLoss();
            }
        }
    }

    /***
     * Toggles error message visibility, sets its text and clears the toolbar menu when shown
     *
     * @param displayToolbarMessage visibility boolean
     * @param message               a string resource id or string message to display
     */
    public void handleError(boolean displayToolbarMessage, Object message) {
        // The text is set even when the view is hidden.
        mTxtErrorMessage.setVisibility(displayToolbarMessage ? View.VISIBLE : View.GONE);
        mTxtErrorMessage.setText(RenbevanUtils.getStringFromObject(this, message));

        if (displayToolbarMessage) {
            // The menu is cleared only when the error is shown; hiding the error later does not
            // bring the items back.
            mToolbar.getMenu().clear();
        }
    }

    /***
     * Adds floating action button to the base container so it
     * displays correctly
     *
     * @param fab FAB to be appended into base container
     */
    protected void addFloatingActionButton(FloatingActionButton fab) {
        ((ViewGroup) findViewById(R.id.base_container)).addView(fab);
    }

    /***
     * Remove FAB
     *
     * @param fab FAB to be removed
     */
    protected void removeFloatingActionButton(FloatingActionButton fab) {
        ((ViewGroup) findViewById(R.id.base_container)).removeView(fab);
    }

}
