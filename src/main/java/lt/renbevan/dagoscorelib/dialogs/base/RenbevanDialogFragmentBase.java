package lt.renbevan.dagoscorelib.dialogs.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.views.RenbevanButton;

/**
 * Base class for all Dialog fragments
 * Created to ensure same UI as regular Dialogs
 */
public abstract class RenbevanDialogFragmentBase extends DialogFragment {

    protected FrameLayout mDialogViewContainer;
    private TextView mTxtError;
    protected RenbevanButton mConfirmButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create dialog view and get views
        View dialogView = inflater.inflate(R.layout.dialog_fragment_base, container, false);
        ((Toolbar) dialogView.findViewById(R.id.toolbar)).setTitle(getDialogTitleResId());
        mDialogViewContainer = dialogView.findViewById(R.id.fl_container);
        mConfirmButton = dialogView.findViewById(R.id.btn_confirm);
        mTxtError = dialogView.findViewById(R.id.txt_error_message);

        // Return dialog view
        return dialogView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Show (or hide) error message
     *
     * @param isError Is error visible/hidden
     * @param errorMessage Error message
     */
    public void handleErrorMessage(boolean isError, CharSequence errorMessage) {
        mTxtError.setVisibility(isError ? View.VISIBLE : View.GONE);
        mTxtError.setText(errorMessage);
    }

    /**
     * Dismiss dialog if it exists
     */
    protected void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Is dialog visible
     *
     * @return True - yes, false - no
     */
    protected boolean isVisibleDialog(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Get title resource int
     *
     * @return Resource Id
     */
    protected abstract int getDialogTitleResId();
}
