/*
 * Base screen for the app's activities: onCreate inflates a shared layout, makes its toolbar the
 * action bar, keeps the header and content containers for subclasses, then asks the subclass for a
 * title. Barcode listening follows the activity's visibility: onResume hands this activity to the
 * barcode receiver and onPause hands it null.
 */
package lt.pelvenor.pickersim.activities.base;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import lt.renbevan.dagoscorelib.utils.RenbevanBarcodeBroadcastReceiver;
import lt.pelvenor.pickersim.R;

public abstract class BaseActivity extends AppCompatActivity implements RenbevanBarcodeBroadcastReceiver.IRenbevanBarcodeListener {

    protected Toolbar mToolbar;
    protected FrameLayout mContainer;
    protected FrameLayout mHeaderContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mHeaderContainer = findViewById(R.id.header_container);
        mContainer = findViewById(R.id.container);

        // Runs after setSupportActionBar, so subclasses can set the title through
        // getSupportActionBar.
        setTitle();
    }

    protected void showDialog(Dialog dialog) {
        dialog.setOwnerActivity(this);
        dialog.show();
    }

    /**
     * False for null, so callers can test a dialog that was never created.
     */
    protected boolean isVisibleDialog(Dialog dialog) {
        return (dialog != null && dialog.isShowing());
    }

    protected void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    protected abstract void setTitle();

    @Override
    protected void onResume() {
        super.onResume();
        RenbevanBarcodeBroadcastReceiver.addBarcodeListener(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes null in place of this activity, pairing with the call in onResume.
        RenbevanBarcodeBroadcastReceiver.addBarcodeListener(this, null);
    }
}
