/*
 * Filter modes, each pairing a numeric code with a one-letter tag. It can also build an ordered
 * map of display labels for them.
 */
package lt.pelvenor.pickersim.types;

import android.content.Context;

import java.util.LinkedHashMap;

import lt.pelvenor.pickersim.R;

public enum FilterType {
    ALL(0, "A"), BARCODE(1, "B"), NAME(2, "N"), CODE(3, "C");

    String typeLetter;
    int typeCode;

    FilterType(int typeCode, String typeLetter) {
        this.typeCode = typeCode;
        this.typeLetter = typeLetter;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public String getTypeLetter() {
        return typeLetter;
    }

    /**
     * Does not depend on which constant it is called on. The LinkedHashMap keeps insertion order,
     * so labels come out as ALL, BARCODE, NAME, CODE.
     */
    public LinkedHashMap<FilterType, String> getFilterTypeMap(Context context) {
        String name = context.getString(R.string.title_name);
        String code = context.getString(R.string.title_code);
        String barcode = context.getString(R.string.title_barcode);
        LinkedHashMap<FilterType, String> types = new LinkedHashMap<>();
        // Joins the two labels with no separator: if title_name is "Name" and title_code is
        // "Code", ALL shows "NameCode".
        types.put(ALL, name + code);
        types.put(BARCODE, barcode);
        types.put(NAME, name);
        types.put(CODE, code);

        return types;
    }
}
