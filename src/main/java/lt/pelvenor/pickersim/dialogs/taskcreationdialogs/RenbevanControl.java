/*
 * Describes one dialog row: its layout, title and hint resources, input type, and the text view
 * bound to it once the row is inflated.
 */
package lt.pelvenor.pickersim.dialogs.taskcreationdialogs;

import android.widget.EditText;
import android.widget.TextView;

class RenbevanControl {
    int layoutResId;
    int titleResId;
    int hintResId;
    int inputType;
    TextView txtValueView;
    EditText etInputView;

    /**
     * Title, hint and input type stay 0.
     */
    RenbevanControl(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    RenbevanControl(int layoutResId, int titleResId, int hintResId, int inputType) {
        this.layoutResId = layoutResId;
        this.titleResId = titleResId;
        this.hintResId = hintResId;
        this.inputType = inputType;
    }
}
