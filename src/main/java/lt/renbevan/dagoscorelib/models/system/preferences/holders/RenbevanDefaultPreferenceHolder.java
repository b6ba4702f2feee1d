/*
 * Builds the general preference entries: a language picker whose labels and stored values come
 * from two string arrays in the app resources, then checkboxes keyed "pref_show_hints" and
 * "pref_is_logging_on". The Context given to the constructor is kept and read only when
 * getPrefDataList runs, so each call reads the arrays again and returns a new list in the order
 * the entries are added.
 */
package lt.renbevan.dagoscorelib.models.system.preferences.holders;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.models.system.preferences.RenbevanBasePrefData;
import lt.renbevan.dagoscorelib.models.system.preferences.RenbevanCheckBoxPrefData;
import lt.renbevan.dagoscorelib.models.system.preferences.RenbevanSingleSelectListPrefData;

public class RenbevanDefaultPreferenceHolder extends RenbevanPrefDataHolder {

    /**
     * Used only to reach resources when the list is built, so it must still be usable at that
     * time.
     */
    private Context context;

    public RenbevanDefaultPreferenceHolder(Context context){

        super();

        this.context = context;
    }

    @Override
    public List<RenbevanBasePrefData> getPrefDataList(){

        List<RenbevanBasePrefData> defaultPrefData = new ArrayList<>();

        RenbevanSingleSelectListPrefData languageOptions = new RenbevanSingleSelectListPrefData("pref_language_key", R.string.title_language);
        // Language labels and their stored values come from two separate arrays, read from
        // resources on each call.
        languageOptions.setHolder(new RenbevanBasePrefData.ListDataHolder(
                context.getResources().getStringArray(R.array.pref_language_entries),
                context.getResources().getStringArray(R.array.pref_language_entry_values)
        ));

        defaultPrefData.add(languageOptions);

        defaultPrefData.add(new RenbevanCheckBoxPrefData("pref_show_hints", R.string.title_show_hints, false));

        defaultPrefData.add(new RenbevanCheckBoxPrefData("pref_is_logging_on", R.string.title_enable_logging, false));

        return defaultPrefData;
    }
}
