/*
 * Settings entry for an on/off option, carrying a checked state fixed at construction next to the
 * key and title.
 */
package lt.pelvenor.pickersim.models.system.preferences;

public class CheckBoxPrefData extends BasePrefData {
    private boolean isChecked;
    public CheckBoxPrefData(String key, int titleResId, boolean isChecked) {
        super(key, titleResId);

        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }
}
