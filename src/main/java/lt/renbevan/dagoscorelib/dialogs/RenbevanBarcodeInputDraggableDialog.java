/*
 * Shows a movable barcode entry panel. The dialog's own window is transparent and holds only an
 * empty view, while the input layout lives in a focusable PopupWindow anchored to that view.
 * Dragging the layout or its toolbar moves the popup, and mCurrentX and mCurrentY keep its
 * position. Confirming non-empty text sends it through RenbevanUtils.sendBarcodeBroadcast, and the
 * scan button switches to RenbevanBarcodeScanDialog. Closing the popup by any route also dismisses
 * the dialog.
 */
package lt.renbevan.dagoscorelib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;
import lt.renbevan.dagoscorelib.views.RenbevanToolbar;

public class RenbevanBarcodeInputDraggableDialog extends Dialog {

    /**
     * The popup position in pixels, written by the drag listener and read when the popup is first
     * shown. Starting at 0,0 with no gravity puts the popup at the top left.
     */
    private int mCurrentX;
    private int mCurrentY;

    public RenbevanBarcodeInputDraggableDialog(@NonNull Context context) {
        super(context);
        mCurrentX = 0;
        mCurrentY = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before setContentView, or Android throws.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        final View container = new View(getContext());
        setContentView(container); // empty content view, used as the anchor for the popup window

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_barcode_input, null);
        // The dialog window itself is transparent, so the popup layout needs its own white
        // background.
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_white));

        RenbevanToolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final EditText etBarcode = view.findViewById(R.id.et_barcode);

        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String barcode = etBarcode.getText().toString();
                // Empty input is ignored, and the panel stays open.
                if (!barcode.isEmpty()) {
                    RenbevanUtils.sendBarcodeBroadcast(getContext(), barcode);
                    dismiss();
                }
            }
        });

        view.findViewById(R.id.btn_open_bc_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RenbevanBarcodeScanDialog(getContext()).show();
                dismiss();
            }
        });

        // The last argument makes the popup focusable, which the EditText needs in order to
        // receive typing.
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });
        View.OnTouchListener dragListener = new View.OnTouchListener() {

            private float dX, dY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN stores the offset from the finger to the popup, and ACTION_MOVE adds
                // it back, so the same point stays under the finger. A popup at 100,200 touched at
                // 150,260 gives dX -50 and dY -60, and moving the finger to 170,300 puts the popup
                // at 120,240. Passing -1 keeps the current size.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dX = mCurrentX - event.getRawX();
                        dY = mCurrentY - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        mCurrentX = (int) (event.getRawX() + dX);
                        mCurrentY = (int) (event.getRawY() + dY);
                        popupWindow.update(mCurrentX, mCurrentY, -1, -1);
                        break;

                    case MotionEvent.ACTION_UP:
                        break;
                }
                // Consuming every event, ACTION_DOWN included, keeps the MOVE events coming to
                // this listener.
                return true;
            }
        };
        view.setOnTouchListener(dragListener);
        view.findViewById(R.id.toolbar).setOnTouchListener(dragListener);

        // Posting delays showAtLocation until the anchor view is attached to a window, because a
        // popup cannot be shown on an anchor that has no window token yet.
        container.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(container, Gravity.NO_GRAVITY, mCurrentX, mCurrentY);
            }
        });
    }
}
