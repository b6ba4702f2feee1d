/*
 * Maps unit-of-measure type names and radio button ids to a color, display name and assign name by
 * searching one fixed five-entry list in order. Both lookups return the first match or null.
 */
package lt.pelvenor.pickersim.constants;

import java.util.LinkedList;

import lt.pelvenor.pickersim.R;

public class UomTypeConstants{
    /**
     * Built with double-brace initialization. The type name fields used here are compile-time
     * constants, so their values are available even though they are declared further down.
     */
    private static LinkedList<UomMapValue> mMappedValues = new LinkedList<UomMapValue>() {{
        // Default and Unt use Integer.MIN_VALUE as radio button id and have empty assign names, so
        // getMappedValue(Integer.MIN_VALUE) returns Default, the first match.
        add(new UomMapValue(R.color.color_pastel_green, R.string.title_uom_stand, "", DEFAULT, Integer.MIN_VALUE));
        add(new UomMapValue(R.color.color_primary_dark, R.string.title_uom_unt, "", UNITS, Integer.MIN_VALUE));
        add(new UomMapValue(R.color.color_pastel_dark_blue, R.string.title_uom_box, "box", BOX, R.id.rb_box));
        add(new UomMapValue(R.color.color_pastel_lt_blue, R.string.title_uom_pack, "package", PACK, R.id.rb_pack));
        add(new UomMapValue(R.color.color_pastel_red, R.string.title_uom_pal, "pallet", PAL, R.id.rb_pal));
    }};

    /**
     * Returns the list itself, so any change a caller makes alters what both lookups find.
     */
    public static LinkedList<UomMapValue> getMappedValues() {
        return mMappedValues;
    }

    /**
     * Matches ignoring case: "pal" or "PAL" returns the Pal entry, and an unknown or null name
     * returns null.
     */
    public static UomMapValue getMappedValue(String typeName) {
        for (UomMapValue val : mMappedValues) {
            if (val.typeName.equalsIgnoreCase(typeName)) {
                return val;
            }
        }
        return null;
    }

    public static UomMapValue getMappedValue(int radioButton) {
        for (UomMapValue val : mMappedValues) {
            if (val.radioButtonId == radioButton) {
                return val;
            }
        }
        return null;
    }

    public static final int ALL_PRODUCTS = 0;
    public static final int PALLETS_ONLY = 1;
    public static final int NOT_PALLETS = 2;

    public static final String DEFAULT = "Default";
    private static final String UNITS = "Unt";
    private static final String BOX = "Box";
    private static final String PACK = "Pack";
    public static final String PAL = "Pal";

    public static class UomMapValue {
        public UomMapValue(int color, int displayName, String assignName, String typeName, int radioButtonId) {
            this.color = color;
            this.displayName = displayName;
            this.assignName = assignName;
            this.typeName = typeName;
            this.radioButtonId = radioButtonId;
        }

        public int color;
        public int displayName;
        public String assignName;
        public String typeName;
        public int radioButtonId;
    }
}
