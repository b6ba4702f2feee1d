/*
 * Base holder for preference descriptions, pairing a preference key with a string resource id for
 * its title; subclasses add checkbox or list data.
 */
package lt.renbevan.dagoscorelib.models.system.preferences;

public class RenbevanBasePrefData {
    private String key;
    private int titleResId;

    /**
     * Package-private, so only classes in this package can construct or extend it.
     */
    RenbevanBasePrefData(String key, int titleResId) {
        this.key = key;
        this.titleResId = titleResId;
    }

    public String getKey() {
        return key;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public static class ListDataHolder {
        private String[] entries;
        private String[] entryValues;

        public ListDataHolder(String[] entries, String[] entryValues) {
            this.entries = entries;
            this.entryValues = entryValues;
        }

        public String[] getEntries() {
            return entries;
        }

        public String[] getEntryValues() {
            return entryValues;
        }
    }
}
