package lt.pelvenor.pickersim.utils;

import android.app.ProgressDialog;
import android.content.Context;

import lt.renbevan.dagoscorelib.dialogs.system.RenbevanProgressDialog;

public class ProgressUtils {

    /**
     * A non-cancelable loading spinner; the caller shows and dismisses it.
     */
    public static ProgressDialog getProgressDialog(Context context) {
        return new RenbevanProgressDialog(context);
    }
}
