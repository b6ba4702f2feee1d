/*
 * Tracks which unit of measure is shown for one item. The list holds the item's default unit
 * first, then any alternative units, both read from an object implementing IRenbevanAltUomGetter.
 * The constructor picks the starting unit from the saved default-unit preference and reports it to
 * the listener at once. Each changeUom call then steps to the next unit, wrapping around, and
 * reports the unit together with a color resource.
 */
package lt.renbevan.dagoscorelib.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanAltUomGetter;
import lt.renbevan.dagoscorelib.models.RenbevanUom;

public class RenbevanAltUomDataHelper {

    public static final String DEFAULT = "Default";
    private static final String UNITS = "Unt";
    public static final String BOX = "Box";
    private static final String PACK = "Pack";
    private static final String PAL = "Pal";

    /**
     * Looked up by the exact, case-sensitive unit name. Names not in the map fall back to the
     * DEFAULT entry. The map is static and public, so a change here affects every helper.
     */
    public static HashMap<String, Integer> mMappedUomColors = new HashMap<String, Integer>(){
        {
            put(UNITS, R.color.color_pastel_blue);
            put(PACK, R.color.color_pastel_blue);
            put(PAL, R.color.color_pastel_blue);

            put(BOX, R.color.color_pastel_orange);

            put(DEFAULT, R.color.color_pastel_blue);
        }
    };

    private List<RenbevanUom> mUoms;
    private int mSelectedUomIndex;
    private IRenbevanUomChangedListener mUomChangedListener;

    public RenbevanAltUomDataHelper(Context context, Object instance, IRenbevanUomChangedListener uomChangedListener){

        mUoms = new ArrayList<>();

        // instance must implement IRenbevanAltUomGetter, or this cast throws ClassCastException.
        // The default unit always takes index 0.
        mUoms.add(new RenbevanUom(((IRenbevanAltUomGetter)instance).getDefaultUom()));

        List<RenbevanUom> altUoms = ((IRenbevanAltUomGetter)instance).getAltUoms();

        if(altUoms != null){
            mUoms.addAll(altUoms);
        }

        // Must be assigned before setSelectedUomIndex, because that method reports the first unit
        // right away through onUomChanged.
        mUomChangedListener = uomChangedListener;

        setSelectedUomIndex(context);
    }

    private void setSelectedUomIndex(Context context){

        String defaultUomString = RenbevanUtils.getPref(context, "pref_default_uom_key");

        for(RenbevanUom uom : mUoms){
            // Matching ignores case. For example, a preference of "box" against the units "Unt"
            // and "Box" selects index 1. With no match the index keeps its initial 0, the default
            // unit.
            if(uom.getName().toLowerCase().equals(defaultUomString.toLowerCase())){
                mSelectedUomIndex = mUoms.indexOf(uom);
                break;
            }
        }

        onUomChanged();
    }

    public void changeUom(){

        // Wraps at the end. With 3 units, index 2 goes to 0 and index 0 goes to 1. With a single
        // unit the index stays at 0.
        mSelectedUomIndex = (mSelectedUomIndex >= mUoms.size() - 1) ? 0 : mSelectedUomIndex + 1;

        onUomChanged();
    }

    private void onUomChanged(){

        Integer colorRes = mMappedUomColors.get(mUoms.get(mSelectedUomIndex).getName());

        mUomChangedListener.onUomChanged(mUoms.get(mSelectedUomIndex), (colorRes == null) ? mMappedUomColors.get(DEFAULT) : colorRes);
    }

    public interface IRenbevanUomChangedListener {

        void onUomChanged(RenbevanUom uom, Integer colorRes);
    }
}
