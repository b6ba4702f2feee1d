/*
 * Confirms the destination warehouse place for an assembly collect task before its status is
 * changed. The dialog starts with the given place selected and shows either that place or an
 * undefined message. The user can replace it by barcode: findWhp resolves the code through
 * KnkBarcodeHelper, which calls back onKnkListReceived, and checkKnkList takes a Whp entry as the
 * new selection. Confirm refuses to go on without a selection; otherwise it passes the place to a
 * TaskStatusChangeDialog and closes itself. A toolbar menu item opens a draggable barcode input
 * dialog.
 */
package lt.pelvenor.pickersim.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.List;

import lt.renbevan.dagoscorelib.dialogs.RenbevanBarcodeInputDraggableDialog;
import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.interfaces.KnkListListener;
import lt.pelvenor.pickersim.models.Knk;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.types.CategoryTypes;
import lt.pelvenor.pickersim.types.KnkTypes;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.helpers.KnkBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

public class WhpConfirmationDialog extends Dialog implements KnkListListener {

    /**
     * The place passed in stays as given; only mSelectedWarehousePlace, which starts equal to it
     * and is replaced by scans, is sent on confirm.
     */
    private WarehousePlace mDestinationWarehousePlace;
    private WarehousePlace mSelectedWarehousePlace;

    private BasicViewHolder mWhpDataViewHolder;

    private View mWhpItemView;

    private String mTaskId;

    public WhpConfirmationDialog(Context context, WarehousePlace destinationWarehousePlace, String taskId) {
        super(context, R.style.full_screen_dialog);
        mDestinationWarehousePlace = destinationWarehousePlace;
        mSelectedWarehousePlace = mDestinationWarehousePlace;
        mTaskId = taskId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_whp_confirmation);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.barcode_input_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_show_barcode_input) {

                    RenbevanBarcodeInputDraggableDialog dlgRenbevanBarcodeInput = new
                            RenbevanBarcodeInputDraggableDialog(getContext());
                    dlgRenbevanBarcodeInput.show();
                    return true;
                }
                return false;
            }
        });
        toolbar.setTitle(getContext().getString(R.string.title_whp_confirmation));

        LinearLayout llWhpContainer = findViewById(R.id.ll_whp_info_container);

        // A single item view is inflated once and reused, so each scan updates it in place instead
        // of adding rows.
        mWhpItemView = LayoutInflater.from(getContext()).inflate(R.layout.simple_header_item, llWhpContainer, false);
        mWhpDataViewHolder = new BasicViewHolder(mWhpItemView);

        llWhpContainer.addView(mWhpItemView);

        // The header item and the undefined message are toggled opposite to each other, so exactly
        // one of them is visible.
        handleUndefinedWhp((mDestinationWarehousePlace == null));

        if (mDestinationWarehousePlace != null) {
            mWhpDataViewHolder.setWarehousePlaceData(mDestinationWarehousePlace);
        }

        if (Utils.isHintsOn(getContext())) {
            addHint(getContext().getString(R.string.hint_scan_warehouse_place_unload));
        }

        Button btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectedWarehousePlace == null) {
                    NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_undef_dest_whp), null, null);

                } else {
                    TaskStatusChangeDialog sccDialog = new TaskStatusChangeDialog(getContext(), mTaskId,
                            CategoryTypes.AssemblyCollectTasks, mSelectedWarehousePlace);
                    // The owner activity is copied before dismiss, so the status dialog has the
                    // same owner as this one.
                    sccDialog.setOwnerActivity(getOwnerActivity());

                    dismiss();
                    sccDialog.show();
                }
            }
        });
    }

    /**
     * removeAllViews keeps at most one hint on screen; a second call replaces the text.
     */
    public void addHint(String hintText) {
        LinearLayout ll_hint_container = findViewById(R.id.ll_hint_container);
        ll_hint_container.removeAllViews();

        View parent = LayoutInflater.from(getContext()).inflate(R.layout.hint_item, ll_hint_container, false);
        TextView textView = parent.findViewById(R.id.txt_hint);
        textView.setText(hintText);

        ll_hint_container.addView(parent);
    }

    private void handleUndefinedWhp(boolean isUndefined) {
        mWhpItemView.setVisibility((isUndefined) ? View.GONE : View.VISIBLE);
        findViewById(R.id.msg_undefined).setVisibility((isUndefined) ? View.VISIBLE : View.GONE);
    }

    private void checkKnkList(List<Knk> knkList) {

        WarehousePlace wp = null;

        // Entries of other kinds are ignored, and when several Whp entries match, the last one
        // wins. An empty list leaves wp null, which shows the invalid-barcode message and keeps
        // the previous selection.
        for (Knk knk : knkList) {

            if (knk.getKnk().equals(KnkTypes.Whp.toString())) {
                // The place is built only from the entry's code, id and name.
                wp = new WarehousePlace(knk.getCode(), knk.getId(), knk.getName());
            }
        }

        if (wp != null) {
            mSelectedWarehousePlace = wp;

            mWhpDataViewHolder.setWarehousePlaceData(mSelectedWarehousePlace);
            // wp was non-null, so this always shows the item and hides the undefined message.
            handleUndefinedWhp((mSelectedWarehousePlace == null));

        } else {
            NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_invalid_barcode), null, null);
        }
    }

    public void findWhp(String barcode){
        // The helper reports back to this dialog through onKnkListReceived rather than returning a
        // value.
        new KnkBarcodeHelper(getContext(), null, this).getKnksByBarcode(barcode);
    }

    @Override
    public void onKnkListReceived(List<Knk> knkList) {
        checkKnkList(knkList);
    }
}
