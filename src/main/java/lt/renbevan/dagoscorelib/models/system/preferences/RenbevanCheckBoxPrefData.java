/*
 * Checkbox preference description carrying its checked state, fixed at construction since there is
 * no setter.
 */
package lt.renbevan.dagoscorelib.models.system.preferences;

public class RenbevanCheckBoxPrefData extends RenbevanBasePrefData {
    private boolean isChecked;

    public RenbevanCheckBoxPrefData(String key, int titleResId, boolean isChecked) {
        super(key, titleResId);
        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }
}
