/*
 * Settings entry offering a list of choices; its label and value arrays stay null until setHolder
 * is called.
 */
package lt.pelvenor.pickersim.models.system.preferences;

public class ListPrefData extends BasePrefData {
    private ListDataHolder holder;

    public ListPrefData(String key, int titleResId) { super(key, titleResId); }

    public ListDataHolder getHolder() { return holder; }

    public void setHolder(ListDataHolder holder) { this.holder = holder; }
}
