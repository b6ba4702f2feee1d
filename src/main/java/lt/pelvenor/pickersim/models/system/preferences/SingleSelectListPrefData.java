package lt.pelvenor.pickersim.models.system.preferences;

/**
 * A list preference with one chosen value; setValue does not check it against the holder's entry
 * values.
 */
public class SingleSelectListPrefData extends ListPrefData {
    private String value; // TODO: what happens if value does not exist in entries

    public SingleSelectListPrefData(String key, int titleResId) {
        super(key, titleResId);
    }

    public void setValue(String value) {
        this.value = value;
    }
    public String getValue() {
        return this.value;
    }
}
