/*
 * Describes one settings entry by its preference key and title string resource id; subclasses add
 * a value or choices, and the nested holder pairs list labels with their values.
 */
package lt.pelvenor.pickersim.models.system.preferences;

public class BasePrefData {
    private String key;
    private int titleResId;

    /**
     * Package-private, so only code in this package, such as the subclasses, can call it.
     */
    BasePrefData(String key, int titleResId) {
        this.key = key;
        this.titleResId = titleResId;
    }

    public String getKey() { return key; }
    public int getTitleResId() { return titleResId; }


    public static class ListDataHolder {
        private String[] entries;
        private String[] entryValues;

        public ListDataHolder(String[] entries, String[] entryValues) {
            this.entries = entries;
            this.entryValues = entryValues;
        }

        public String[] getEntries() { return entries; }
        public String[] getEntryValues() { return entryValues; }
    }
}
