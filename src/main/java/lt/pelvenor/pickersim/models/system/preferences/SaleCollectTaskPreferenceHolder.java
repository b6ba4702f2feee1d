/*
 * Builds the settings for sale collection tasks: a single single-choice entry for the default unit
 * of measure, whose choices come from the unit type mapping.
 */
package lt.pelvenor.pickersim.models.system.preferences;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.constants.UomTypeConstants;

public class SaleCollectTaskPreferenceHolder extends PrefDataHolder {
    /**
     * Used only to resolve the display-name string resources when the list is built.
     */
    private Context context;

    public SaleCollectTaskPreferenceHolder(Context context) {
        this.context = context;
    }

    @Override
    public List<BasePrefData> getPrefDataList() {
        List<BasePrefData> data = new ArrayList<>();

        SingleSelectListPrefData defaultUom = new SingleSelectListPrefData("pref_sale_collect_task_default_uom", R.string.title_default_uom);
        int entries = UomTypeConstants.getMappedValues().size();
        String[] entryNames = new String[entries];
        String[] entryValues = new String[entries];
        // i keeps entryNames and entryValues aligned, so label i and stored type name i describe
        // the same mapped unit.
        int i = 0;
        for (UomTypeConstants.UomMapValue e : UomTypeConstants.getMappedValues()) {
            entryNames[i] = context.getString(e.displayName);
            entryValues[i] = e.typeName;
            i++;
        }
        defaultUom.setHolder(new BasePrefData.ListDataHolder(entryNames, entryValues));
        data.add(defaultUom);

        return data;
    }
}
