/*
 * Builds and at once shows a titled list dialog whose entries are the texts of the given string
 * resource IDs, then passes the chosen resource ID to the listener. Creating the object is enough
 * to show the dialog, because the constructor calls showDialog.
 */
package lt.pelvenor.pickersim.dialogs.alertdialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import lt.pelvenor.pickersim.R;

public class RenbevanActionSelectionDialog {

    private Context mContext;
    private IRenbevanQuickSelectionListener mSelectionListener;

    private Integer[] mSelectionItems;
    private CharSequence[] mSelectionValues;

    public RenbevanActionSelectionDialog(Context context, IRenbevanQuickSelectionListener listener, Integer... resIds) {

        this.mContext = context;
        this.mSelectionListener = listener;

        // Only an explicit null array skips the dialog. Calling with no IDs gives an empty array,
        // so an empty list is still shown.
        if (resIds != null) {
            mSelectionItems = resIds;
            mSelectionValues = new CharSequence[resIds.length];
            for (int i = 0; i < resIds.length; i++) {
                // Labels are kept in the same order as the IDs, so a list position maps straight
                // back to its resource ID.
                mSelectionValues[i] = mContext.getString(resIds[i]);
            }
        }

        if (mSelectionItems != null)
            showDialog();

    }

    private void showDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setTitle(R.string.title_select_action);
        dialogBuilder.setItems(mSelectionValues, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                // which is the tapped row index into the ID array, and its Integer is unboxed to
                // the int the listener expects.
                mSelectionListener.onItemSelected(mSelectionItems[which]);
            }
        });
        dialogBuilder.create().show();
    }

    public interface IRenbevanQuickSelectionListener {
        void onItemSelected(int selectionResId);
    }
}
