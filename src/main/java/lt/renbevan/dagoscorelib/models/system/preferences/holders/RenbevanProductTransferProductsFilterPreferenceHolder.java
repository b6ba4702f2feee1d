/*
 * Unlike the other holders, this one builds no entries itself. Callers assign the two public
 * fields, and getPrefDataList returns them in order: the in-stock checkbox first, then the
 * hierarchies multi-select. A field left unassigned goes into the list as a null element, because
 * nothing is checked before adding.
 */
package lt.renbevan.dagoscorelib.models.system.preferences.holders;

import java.util.ArrayList;
import java.util.List;

import lt.renbevan.dagoscorelib.models.system.preferences.RenbevanBasePrefData;
import lt.renbevan.dagoscorelib.models.system.preferences.RenbevanCheckBoxPrefData;
import lt.renbevan.dagoscorelib.models.system.preferences.RenbevanMultiSelectPrefData;

public class RenbevanProductTransferProductsFilterPreferenceHolder extends RenbevanPrefDataHolder {

    public RenbevanCheckBoxPrefData inStockCheckBoxData;
    public RenbevanMultiSelectPrefData hierarchiesMultiSelectData;

    public RenbevanProductTransferProductsFilterPreferenceHolder(){ super(); }

    @Override
    public List<RenbevanBasePrefData> getPrefDataList(){

        List<RenbevanBasePrefData> productFilterPrefData = new ArrayList<>();

        productFilterPrefData.add(inStockCheckBoxData);

        productFilterPrefData.add(hierarchiesMultiSelectData);

        return productFilterPrefData;
    }
}
