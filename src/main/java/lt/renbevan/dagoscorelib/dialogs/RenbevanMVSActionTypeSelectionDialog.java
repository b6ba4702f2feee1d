/*
 * A generic pick-one action list that shows a dialog as soon as it is constructed. Each row is
 * labelled with the string from the item's getNameResId, and the tapped item object itself is
 * handed to the listener. Any type that implements IRenbevanNameResIdGetter can be listed.
 */
package lt.renbevan.dagoscorelib.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import lt.renbevan.dagoscorelib.R;

public class RenbevanMVSActionTypeSelectionDialog<T extends RenbevanMVSActionTypeSelectionDialog.IRenbevanNameResIdGetter> {

    private T[] mSelectionItems;
    private CharSequence[] mSelectionValues;
    private RenbevanMVSActionTypeSelectionDialog.IRenbevanSelectionListener<T> mSelectionListener;
    private Context mContext;

    public interface IRenbevanSelectionListener<T> {
        void onItemSelected(T selection);
    }

    /**
     * Supplies the string resource id used as an item's row label.
     */
    public interface IRenbevanNameResIdGetter {
        int getNameResId();
    }

    @SafeVarargs
    public RenbevanMVSActionTypeSelectionDialog(Context context, RenbevanMVSActionTypeSelectionDialog.IRenbevanSelectionListener<T> selectionListener, T... values) {
        mContext = context;
        mSelectionListener = selectionListener;
        if (values != null) {
            mSelectionItems = values;
            mSelectionValues = new CharSequence[values.length];
            for (int i = 0; i < values.length; i++) {
                mSelectionValues[i] = context.getString(values[i].getNameResId());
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
                mSelectionListener.onItemSelected(mSelectionItems[item]);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
