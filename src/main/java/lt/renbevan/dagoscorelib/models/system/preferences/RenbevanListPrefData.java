/*
 * List preference description whose entries and entry values are attached later through setHolder;
 * getHolder returns null until then.
 */
package lt.renbevan.dagoscorelib.models.system.preferences;

public class RenbevanListPrefData extends RenbevanBasePrefData {
    private ListDataHolder holder;

    public RenbevanListPrefData(String key, int titleResId) {
        super(key, titleResId);
    }

    public ListDataHolder getHolder() {
        return holder;
    }

    public void setHolder(ListDataHolder holder) {
        this.holder = holder;
    }
}
