/*
 * Builds the picker-manager preference entries, in this order: a single-select default unit of
 * measure, two multi-select lists for which fields product rows and personal-stock rows show, and
 * a compact product view checkbox. Each list entry pairs a labels array and a values array read
 * from the Context's resources. The arrays are read again on every getPrefDataList call, and each
 * call returns a new list. RenbevanAltUomDataHelper consumes the unit setting by comparing its
 * stored value against unit names.
 */
package lt.renbevan.dagoscorelib.models.system.preferences.holders;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.models.system.preferences.RenbevanBasePrefData;
import lt.renbevan.dagoscorelib.models.system.preferences.RenbevanCheckBoxPrefData;
import lt.renbevan.dagoscorelib.models.system.preferences.RenbevanMultiSelectPrefData;
import lt.renbevan.dagoscorelib.models.system.preferences.RenbevanSingleSelectListPrefData;

public class RenbevanPickerManagerPreferenceHolder extends RenbevanPrefDataHolder {

    /**
     * Kept from construction and used only for resource lookups inside getPrefDataList.
     */
    private Context context;

    public RenbevanPickerManagerPreferenceHolder(Context context){

        super();

        this.context = context;
    }

    @Override
    public List<RenbevanBasePrefData> getPrefDataList(){

        List<RenbevanBasePrefData> pickerManagerPrefData = new ArrayList<>();

        // RenbevanAltUomDataHelper reads this same key to choose the starting unit, so both places
        // must use the same key string.
        RenbevanSingleSelectListPrefData defaultUomOptions = new RenbevanSingleSelectListPrefData("pref_default_uom_key", R.string.title_default_uom);
        // The values in pref_uom_entry_values are what RenbevanAltUomDataHelper compares, ignoring
        // case, to each unit's getName(). A stored value that matches no unit leaves the helper on
        // the default unit, at index 0.
        defaultUomOptions.setHolder(new RenbevanBasePrefData.ListDataHolder(
                context.getResources().getStringArray(R.array.pref_uom_entries),
                context.getResources().getStringArray(R.array.pref_uom_entry_values)
        ));

        pickerManagerPrefData.add(defaultUomOptions);

        RenbevanMultiSelectPrefData productTransferOrderProductViewFields = new RenbevanMultiSelectPrefData("pref_product_transfer_order_product_view_fields",
                R.string.pref_product_selection_prefs);
        // Same pattern as the unit list: a labels array and a values array for the product row
        // fields.
        productTransferOrderProductViewFields.setHolder(new RenbevanBasePrefData.ListDataHolder(
                context.getResources().getStringArray(R.array.pref_product_transfer_product_display_fields_entries),
                context.getResources().getStringArray(R.array.pref_product_transfer_product_display_fields_entry_values)
        ));

        pickerManagerPrefData.add(productTransferOrderProductViewFields);

        RenbevanMultiSelectPrefData productTransferOrderPersonalStockViewFields = new RenbevanMultiSelectPrefData("pref_product_transfer_order_personal_stock_view_fields",
                R.string.pref_personal_stock_prefs);
        // Same pattern again, for the fields shown on personal stock rows.
        productTransferOrderPersonalStockViewFields.setHolder(new RenbevanBasePrefData.ListDataHolder(
                context.getResources().getStringArray(R.array.pref_personal_stock_display_fields_entries),
                context.getResources().getStringArray(R.array.pref_personal_stock_display_fields_entry_values)
        ));

        pickerManagerPrefData.add(productTransferOrderPersonalStockViewFields);

        // Added last; the order of the add calls is the order of the returned list.
        pickerManagerPrefData.add(new RenbevanCheckBoxPrefData("pref_product_transfer_order_product_compact_view", R.string.title_compact_product_view, false));

        return pickerManagerPrefData;
    }
}
