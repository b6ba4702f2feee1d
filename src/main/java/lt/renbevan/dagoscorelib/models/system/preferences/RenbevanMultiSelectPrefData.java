package lt.renbevan.dagoscorelib.models.system.preferences;

import java.util.Set;

/**
 * List preference with several selected values, which stay null until setValues is called.
 */
public class RenbevanMultiSelectPrefData extends RenbevanListPrefData {
    private Set<String> values;

    public RenbevanMultiSelectPrefData(String key, int titleResId) {
        super(key, titleResId);
    }

    public void setValues(Set<String> values) {
        this.values = values;
    }

    public Set<String> getValues() {
        return values;
    }
}
