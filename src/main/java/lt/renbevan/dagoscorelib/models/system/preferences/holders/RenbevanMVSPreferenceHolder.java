/*
 * Supplies one checkbox entry, keyed "pref_show_scanner_button", as a new one-item list on each
 * call; it reads no resource arrays, so it takes no Context.
 */
package lt.renbevan.dagoscorelib.models.system.preferences.holders;

import java.util.ArrayList;
import java.util.List;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.models.system.preferences.RenbevanBasePrefData;
import lt.renbevan.dagoscorelib.models.system.preferences.RenbevanCheckBoxPrefData;

public class RenbevanMVSPreferenceHolder extends RenbevanPrefDataHolder {

    public RenbevanMVSPreferenceHolder(){ super(); }

    @Override
    public List<RenbevanBasePrefData> getPrefDataList(){

        List<RenbevanBasePrefData> mvsPrefData = new ArrayList<>();

        mvsPrefData.add(new RenbevanCheckBoxPrefData("pref_show_scanner_button", R.string.title_show_scan_button, false));

        return mvsPrefData;
    }
}
