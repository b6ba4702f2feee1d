/*
 * Turns the sale-pick filter settings, which Gson fills from JSON into product-group lists and a
 * unit-of-measure code, into default shared preferences. convertToPreferences stores three values
 * under their own keys: the toggle, the selected group ids and the unit code as a string. It then
 * serializes an inner holder of the three preference descriptors to JSON under a fourth key. The
 * two private builders fill each descriptor's option list and current selection before its value
 * is read back. getUomTypeMap is the shared table that links each unit code to its display text.
 */
package lt.pelvenor.pickersim.models.filters;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.models.base.BaseTaskFilters;
import lt.pelvenor.pickersim.models.system.preferences.BasePrefData;
import lt.pelvenor.pickersim.models.system.preferences.CheckBoxPrefData;
import lt.pelvenor.pickersim.models.system.preferences.MultiSelectListPrefData;
import lt.pelvenor.pickersim.models.system.preferences.PrefDataHolder;
import lt.pelvenor.pickersim.models.system.preferences.SingleSelectListPrefData;

public class SalePickTaskFilters extends BaseTaskFilters {
    /**
     * Groups offered as options but left unselected; may be null.
     */
    @SerializedName("DisabledProductGroupTypes")
    private List<BaseRenbevanObject> disabledProductGroupTypes;
    /**
     * Groups offered and preselected; their ids form the stored string set.
     */
    @SerializedName("EnabledProductGroupTypes")
    private List<BaseRenbevanObject> enabledProductGroupTypes;
    /**
     * Read from the "WholePalletsOnly" JSON name, but holds one of the integer codes that are keys
     * of getUomTypeMap.
     */
    @SerializedName("WholePalletsOnly")
    private int uomType;

    public int getUomType() {
        return uomType;
    }

    public List<BaseRenbevanObject> getEnabledProductGroupTypes() {
        return enabledProductGroupTypes;
    }
    @Override
    public void convertToPreferences(Context ctx) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = pref.edit();
        SPTFilterDataHolder prefDataHolder = new SPTFilterDataHolder();
        CheckBoxPrefData checkBoxPrefData = new CheckBoxPrefData("pref_sale_pick_is_filter_on", R.string.pref_toggle_filters, isFiltersOn());
        prefDataHolder.filterToggleData = checkBoxPrefData;
        editor.putBoolean("pref_sale_pick_is_filter_on", isFiltersOn());
        MultiSelectListPrefData valuePrefData = new MultiSelectListPrefData("pref_sale_pick_product_groups", R.string.pref_product_group_filter);
        // Fills the holder and the selection that getValues returns on the next line, so it must
        // come first.
        setProductGroupData(valuePrefData);
        editor.putStringSet("pref_sale_pick_product_groups", valuePrefData.getValues());
        prefDataHolder.productGroupsData = valuePrefData;
        SingleSelectListPrefData singleValuePrefData = new SingleSelectListPrefData("pref_sale_pick_uom_type", R.string.pref_uom_type);
        // The Context is needed to resolve the option names from string resources.
        setUomTypeData(ctx, singleValuePrefData);
        editor.putString("pref_sale_pick_uom_type", singleValuePrefData.getValue());
        prefDataHolder.uomTypeData = singleValuePrefData;
        editor.putString("pref_sale_pick_filter_data", new Gson().toJson(prefDataHolder));
        // apply persists all four writes together, asynchronously.
        editor.apply();
    }

    /**
     * Disabled groups add only a name and an id; enabled groups also add their id to the
     * selection. Null lists are skipped, and both arrays stay the same length.
     */
    private void setProductGroupData(MultiSelectListPrefData prefData) {
        List<String> listNames = new ArrayList<>();
        List<String> listValues = new ArrayList<>();
        Set<String> selectedValues = new HashSet<>();
        if (disabledProductGroupTypes != null)
            for (BaseRenbevanObject type : disabledProductGroupTypes) {
                listNames.add(type.getName());
                listValues.add(type.getId());
            }
        if (enabledProductGroupTypes != null)
            for (BaseRenbevanObject type : enabledProductGroupTypes) {
                listNames.add(type.getName());
                listValues.add(type.getId());
                selectedValues.add(type.getId());
            }
        BasePrefData.ListDataHolder listDataHolder = new BasePrefData.ListDataHolder(listNames.toArray(new String[0]), listValues.toArray(new String[0]));
        prefData.setHolder(listDataHolder);
        prefData.setValues(selectedValues);
    }

    /**
     * Option order follows HashMap iteration, which the map does not promise. Names and values
     * still line up, because each entry adds to both lists.
     */
    private void setUomTypeData(Context context, SingleSelectListPrefData prefData) {
        List<String> listNames = new ArrayList<>();
        List<String> listValues = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : getUomTypeMap().entrySet()) {
            listNames.add(context.getString(entry.getValue()));
            listValues.add(String.valueOf(entry.getKey()));
        }
        BasePrefData.ListDataHolder listDataHolder = new BasePrefData.ListDataHolder(listNames.toArray(new String[0]), listValues.toArray(new String[0]));
        prefData.setHolder(listDataHolder);
        // The stored value is the code as text, e.g. uomType 1 gives "1", matching the option
        // value made from key 1.
        prefData.setValue(String.valueOf(uomType));
    }

    /**
     * Builds a new map on every call. Keys are the unit codes 0, 1 and 2, and values are the
     * string resource ids shown for them.
     */
    public static HashMap<Integer, Integer> getUomTypeMap() {
        HashMap<Integer, Integer> uomTypeMap = new HashMap<>();
        uomTypeMap.put(0, R.string.title_all_products);
        uomTypeMap.put(1, R.string.title_pallets_only);
        uomTypeMap.put(2, R.string.title_not_pallets);
        return uomTypeMap;
    }

    /**
     * Descriptor bundle serialized to JSON; getPrefDataList returns the toggle, groups and unit
     * type in that order.
     */
    public class SPTFilterDataHolder extends PrefDataHolder {
        CheckBoxPrefData filterToggleData;
        MultiSelectListPrefData productGroupsData;
        SingleSelectListPrefData uomTypeData;

        @Override
        public List<BasePrefData> getPrefDataList() {
            List<BasePrefData> result = new ArrayList<>();
            result.add(filterToggleData);
            result.add(productGroupsData);
            result.add(uomTypeData);
            return result;
        }
    }
}
