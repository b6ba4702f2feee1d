/*
 * An AlertDialog with a toolbar that shows a given title, a card that shows a given hint text, and
 * a toolbar menu whose barcode item opens a draggable barcode input dialog. It gives the
 * AlertDialog base the same barcode menu that BaseDialog offers.
 */
package lt.pelvenor.pickersim.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import lt.renbevan.dagoscorelib.dialogs.RenbevanBarcodeInputDraggableDialog;
import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

public class ActionListenerDialog extends AlertDialog implements Toolbar.OnMenuItemClickListener {
    private String mTitle;
    private String mActionHint;

    public ActionListenerDialog(@NonNull Context context, String title, String actionHint) {
        super(context);
        this.mTitle = title;
        this.mActionHint = actionHint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view is inflated without a parent and handed to setView before super.onCreate, where
        // AlertDialog builds its content from it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_action_listener, null);
        setView(view);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(mTitle);

        View actionHintContainer = view.findViewById(R.id.action_info_container);
        BasicViewHolder holder = new BasicViewHolder(actionHintContainer);
        holder.setSimpleValue(mActionHint);

        addBarcodeInputMenu(toolbar);

        super.onCreate(savedInstanceState);
    }

    /**
     * Protected so subclasses can reuse it; this dialog itself handles the menu clicks.
     */
    protected void addBarcodeInputMenu(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.barcode_input_menu);
        toolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Only the barcode input item is handled and returns true; any other item returns false.
        switch (menuItem.getItemId()) {
            case R.id.action_show_barcode_input:
                RenbevanBarcodeInputDraggableDialog barcodeInputDialog = new RenbevanBarcodeInputDraggableDialog(getContext());
                barcodeInputDialog.show();
                return true;
        }

        return false;
    }
}
