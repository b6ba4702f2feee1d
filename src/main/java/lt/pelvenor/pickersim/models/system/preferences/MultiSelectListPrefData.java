package lt.pelvenor.pickersim.models.system.preferences;

import java.util.Set;

/**
 * A list preference with any number of chosen values.
 */
public class MultiSelectListPrefData extends ListPrefData {
    private Set<String> values;

    public MultiSelectListPrefData(String key, int titleResId) {
        super(key, titleResId);
    }

    public void setValues(Set<String> values) {
        this.values = values;
    }

    public Set<String> getValues() {
        return values;
    }
}
