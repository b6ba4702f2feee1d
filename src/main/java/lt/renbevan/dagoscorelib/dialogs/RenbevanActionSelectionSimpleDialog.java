/*
 * Shows a list of actions as soon as it is constructed. Each integer given is a string resource id
 * that serves both as the row label and as the value passed back to the listener when that row is
 * tapped. The object keeps no reference to the dialog it shows, so the dialog cannot be dismissed
 * or reused through this class.
 */
package lt.renbevan.dagoscorelib.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import lt.renbevan.dagoscorelib.R;

public class RenbevanActionSelectionSimpleDialog {

    private Integer[] mSelectionItems;
    private CharSequence[] mSelectionValues;
    private IRenbevanQuickSelectionListener mSelectionListener;
    private Context mContext;

    public interface IRenbevanQuickSelectionListener {
        void onItemSelected(int selection);
    }

    /**
     * A null array shows nothing, but an empty one still shows a titled dialog with no rows.
     */
    public RenbevanActionSelectionSimpleDialog(Context context, IRenbevanQuickSelectionListener selectionListener, Integer... values) {
        mContext = context;
        mSelectionListener = selectionListener;
        if (values != null) {
            mSelectionItems = values;
            mSelectionValues = new CharSequence[values.length];
            for (int i = 0; i < values.length; i++) {
                mSelectionValues[i] = context.getString(values[i]);
            }
        }
        if (mSelectionItems != null) {
            showDialog();
        }
    }

    private void showDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.title_select_action);
        builder.setItems(mSelectionValues, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Row i returns values[i], so the rows keep the order of the arguments.
                mSelectionListener.onItemSelected(mSelectionItems[item]);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
