package lt.renbevan.dagoscorelib.dialogs.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;

/**
 * Base class for all Renbevan dialogs
 * All dialogs will have same structure and base view elements
 * All dialogs can be extended from this class
 */
public abstract class RenbevanBaseDialog extends Dialog implements Toolbar.OnMenuItemClickListener {

    protected Toolbar mToolbar;
    private TextView mTxtErrorMessage;
    protected FrameLayout mDialogViewContainer;

    public RenbevanBaseDialog(Context context) {
        super(context, R.style.RenbevanFullScreenDialogStyle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set dialog style
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cl_base);

        // Init toolbar
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(RenbevanUtils.getStringFromObject(getContext(), getTitle()));
        mToolbar.setOnMenuItemClickListener(this);

        // Get dialog views
        mDialogViewContainer = findViewById(R.id.fl_container);
        mTxtErrorMessage = findViewById(R.id.txt_error_message);
    }

    /**
     * Add info view
     *
     * @param layoutId Layout Resource Id
     */
    protected void addInfoView(int layoutId) {
        mDialogViewContainer.addView(LayoutInflater.from(getContext())
                .inflate(layoutId, mDialogViewContainer, false));
    }

    /**
     * Show (or hide) error message
     *
     * @param isError Is error visible/hidden
     * @param errStringId Error message
     */
    protected void handleErrorMessage(boolean isError, int errStringId) {
        mTxtErrorMessage.setVisibility(isError ? View.VISIBLE : View.GONE);
        mTxtErrorMessage.setText(errStringId);
    }

    /**
     * Add back button to toolbar
     */
    protected void addNavigationButton() {
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Toolbar menu item click callback
     *
     * @param item Clicked item
     * @return True if the click was handled
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * Get dialog title (resource int, or CharSequence)
     *
     * @return Title
     */
    protected abstract Object getTitle();
}
