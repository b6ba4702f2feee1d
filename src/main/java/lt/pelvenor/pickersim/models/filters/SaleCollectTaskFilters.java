/*
 * Turns the sale-collect filter settings, which Gson fills from JSON into two lists of production
 * departments plus the inherited toggle, into default shared preferences. convertToPreferences
 * writes the toggle and the selected department ids under their own keys. It also serializes an
 * inner holder of both preference descriptors to JSON under a third key, so the descriptors can be
 * rebuilt from that string. setProductionDepsData builds the department option list and marks only
 * the enabled departments as selected.
 */
package lt.pelvenor.pickersim.models.filters;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.models.base.BaseTaskFilters;
import lt.pelvenor.pickersim.models.system.preferences.BasePrefData;
import lt.pelvenor.pickersim.models.system.preferences.CheckBoxPrefData;
import lt.pelvenor.pickersim.models.system.preferences.MultiSelectListPrefData;
import lt.pelvenor.pickersim.models.system.preferences.PrefDataHolder;

public class SaleCollectTaskFilters extends BaseTaskFilters {
    /**
     * Departments offered as options but left unselected; may be null when absent from the JSON.
     */
    @SerializedName("DisabledProductionDeps")
    private List<BaseRenbevanObject> disabledProductionDeps;
    /**
     * Departments that are offered and preselected; their ids become the stored string set.
     */
    @SerializedName("EnabledProductionDeps")
    private List<BaseRenbevanObject> enabledProductionDeps;

    @Override
    public void convertToPreferences(Context ctx) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = pref.edit();
        SCTFilterDataHolder prefDataHolder = new SCTFilterDataHolder();
        CheckBoxPrefData checkBoxPrefData = new CheckBoxPrefData("pref_sale_collect_is_filter_on", R.string.pref_toggle_filters, isFiltersOn());
        prefDataHolder.filterToggleData = checkBoxPrefData;
        // The toggle value is stored both under its own boolean key and inside the holder JSON
        // written below.
        editor.putBoolean("pref_sale_collect_is_filter_on", isFiltersOn());
        MultiSelectListPrefData valuePrefData = new MultiSelectListPrefData("pref_sale_collect_production_deps", R.string.pref_production_deps);
        // Must run before getValues is read on the next line, because the selected set is only
        // filled here.
        setProductionDepsData(valuePrefData);
        editor.putStringSet("pref_sale_collect_production_deps", valuePrefData.getValues());
        prefDataHolder.productionDepsData = valuePrefData;
        editor.putString("pref_sale_collect_filter_data", new Gson().toJson(prefDataHolder));
        // apply queues all three writes together and persists them in the background instead of
        // blocking like commit.
        editor.apply();
    }

    /**
     * Names and ids stay index-aligned because each department adds to both lists at once; a null
     * list is skipped. Example: disabled [A] and enabled [B, C] give names [A, B, C], values [idA,
     * idB, idC] and selection {idB, idC}.
     */
    private void setProductionDepsData(MultiSelectListPrefData prefData) {
        List<String> listNames = new ArrayList<>();
        List<String> listValues = new ArrayList<>();
        Set<String> selectedValues = new HashSet<>();
        if (disabledProductionDeps != null)
            for (BaseRenbevanObject prodDep : disabledProductionDeps) {
                listNames.add(prodDep.getName());
                listValues.add(prodDep.getId());
            }
        if (enabledProductionDeps != null)
            for (BaseRenbevanObject prodDep : enabledProductionDeps) {
                listNames.add(prodDep.getName());
                listValues.add(prodDep.getId());
                selectedValues.add(prodDep.getId());
            }
        BasePrefData.ListDataHolder listDataHolder = new BasePrefData.ListDataHolder(listNames.toArray(new String[0]), listValues.toArray(new String[0]));
        prefData.setHolder(listDataHolder);
        prefData.setValues(selectedValues);
    }

    /**
     * The JSON-serialized descriptor bundle. getPrefDataList returns the toggle first and the
     * departments second, and an entry is null if convertToPreferences did not set it.
     */
    public class SCTFilterDataHolder extends PrefDataHolder {
        CheckBoxPrefData filterToggleData;
        MultiSelectListPrefData productionDepsData;

        @Override
        public List<BasePrefData> getPrefDataList() {
            List<BasePrefData> result = new ArrayList<>();
            result.add(filterToggleData);
            result.add(productionDepsData);
            return result;
        }
    }
}
