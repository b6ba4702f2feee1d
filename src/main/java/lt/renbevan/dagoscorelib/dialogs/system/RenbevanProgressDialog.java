/*
 * A spinner dialog that shows the loading message and cannot be cancelled by the user.
 */
package lt.renbevan.dagoscorelib.dialogs.system;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import lt.renbevan.dagoscorelib.R;

public class RenbevanProgressDialog extends ProgressDialog {

    public RenbevanProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so the style and message replace any defaults;
        // setCancelable(false) stops back presses from closing it.
        setCancelable(false);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setMessage(getContext().getString(R.string.msg_loading));
    }
}
