/*
 * Asks the user for a floor value and hands back a new barcode made by replacing the last
 * character of the given barcode with the typed text. The result goes to
 * FloorSpecificationListener, and then the dialog closes.
 */
package lt.pelvenor.pickersim.dialogs.alertdialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import lt.pelvenor.pickersim.R;

public class SpecifyFloorDialog extends AlertDialog {

    FloorSpecificationListener mFloorSpecificationListener;
    String mBarcode;

    public SpecifyFloorDialog(Context context, String barcode, FloorSpecificationListener listener) {
        super(context);
        mBarcode = barcode;
        mFloorSpecificationListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_specify_floor, null);
        setView(rootView);

        final EditText etFloor = rootView.findViewById(R.id.et_floor);
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String newFloorValue = etFloor.getText().toString();
                // Empty input does nothing: no error is shown and the dialog stays open.
                if (!newFloorValue.isEmpty()) {
                    // With barcode "A1230" and input "4" the result is "A1234"; input "12" gives
                    // "A12312". The barcode must have at least one character for the substring to
                    // work.
                    String newBarcode = mBarcode.substring(0, mBarcode.length() - 1) + newFloorValue;
                    mFloorSpecificationListener.onFloorSpecified(newBarcode);
                    dismiss();
                }

            }
        });

        super.onCreate(savedInstanceState);
    }

    public interface FloorSpecificationListener {
        void onFloorSpecified(String newBarcode);
    }
}
