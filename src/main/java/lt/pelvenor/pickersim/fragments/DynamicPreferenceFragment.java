/*
 * Builds a preference screen at runtime from the string keys passed to newInstance, with one
 * titled category per data holder, and keeps list summaries in step with the stored values.
 * onCreate reads the keys from the arguments and turns each one into a PrefDataHolder, kept in
 * insertion order: either a settings holder or a filter holder parsed with Gson from JSON in the
 * default shared preferences. onCreatePreferences then renders each holder's entries as checkbox,
 * single-select or multi-select preferences. A shared-preference listener is registered at the end
 * of onCreatePreferences and removed in onDestroy; it refreshes summaries when values change, and
 * onResume refreshes them all. saveFilters hands the keys to TaskFilterHelper and finishes the
 * activity once the expected number of callbacks has arrived.
 */
package lt.pelvenor.pickersim.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.models.filters.SaleCollectTaskFilters;
import lt.pelvenor.pickersim.models.filters.SalePickTaskFilters;
import lt.pelvenor.pickersim.models.system.preferences.BasePrefData;
import lt.pelvenor.pickersim.models.system.preferences.CheckBoxPrefData;
import lt.pelvenor.pickersim.models.system.preferences.ListPrefData;
import lt.pelvenor.pickersim.models.system.preferences.MultiSelectListPrefData;
import lt.pelvenor.pickersim.models.system.preferences.PrefDataHolder;
import lt.pelvenor.pickersim.models.system.preferences.SaleCollectTaskPreferenceHolder;
import lt.pelvenor.pickersim.models.system.preferences.SingleSelectListPrefData;
import lt.pelvenor.pickersim.utils.helpers.TaskFilterHelper;

public class DynamicPreferenceFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Maps a category title string resource to the holder whose entries fill that category.
     * LinkedHashMap keeps categories in the order the keys were given, and putting the same title
     * again replaces the holder but keeps its first position.
     */
    private LinkedHashMap<Integer, PrefDataHolder> mPreferenceMap = new LinkedHashMap<>();
    private String[] mSettingsTypeKeys;
    /**
     * Counts onSetTaskFilters callbacks received after saveFilters and is compared against the
     * number of filter keys.
     */
    private int mProgressCount;

    /**
     * The keys travel in the arguments bundle under "settings_type_keys", so onCreate can read
     * them back whenever the fragment is created.
     */
    public static DynamicPreferenceFragment newInstance(String... settingsTypeKeys) {
        DynamicPreferenceFragment fragment = new DynamicPreferenceFragment();
        Bundle data = new Bundle();
        data.putStringArray("settings_type_keys", settingsTypeKeys);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            mSettingsTypeKeys = getArguments().getStringArray("settings_type_keys");
        }
        // A key matched by no case is skipped, and a filter key with null or empty stored JSON
        // adds no category, so the screen can have fewer categories than keys.
        if (mSettingsTypeKeys != null) {
            Gson gson;
            String json;
            for (String settingsType : mSettingsTypeKeys) {
                gson = new Gson();
                // The JSON stored under the same key is read for every type, though only the two
                // filter cases use it.
                json = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(settingsType, null);
                switch (settingsType) {
                    case "pref_sale_collect_task_settings":
                        mPreferenceMap.put(R.string.menu_settings, new SaleCollectTaskPreferenceHolder(getContext()));
                        break;
                    case "pref_sale_collect_filter_data":
                        if (json == null || json.isEmpty()) {
                            break;
                        }
                        SaleCollectTaskFilters.SCTFilterDataHolder sctFilterDataHolder = gson.fromJson(json, SaleCollectTaskFilters.SCTFilterDataHolder.class);

                        mPreferenceMap.put(R.string.title_sale_collect_task_filters, sctFilterDataHolder);
                        break;
                    case "pref_sale_pick_filter_data":
                        if (json == null || json.isEmpty()) {
                            break;
                        }
                        SalePickTaskFilters.SPTFilterDataHolder sptFilterDataHolder = gson.fromJson(json, SalePickTaskFilters.SPTFilterDataHolder.class);

                        mPreferenceMap.put(R.string.title_sale_pick_task_filters, sptFilterDataHolder);
                        break;
                }
            }
        }
        // PreferenceFragmentCompat.onCreate calls onCreatePreferences, so the map must be filled
        // before this call or the screen would be built empty.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, String rootKey) {
        Activity activity = getActivity();
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(activity);
        setPreferenceScreen(preferenceScreen);

        // Resolves the theme's preferenceTheme attribute, so preferences created in code get the
        // preference styling rather than the bare activity theme.
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.preferenceTheme, typedValue, true);
        ContextThemeWrapper styleWrapper = new ContextThemeWrapper(activity, typedValue.resourceId);

        for (Map.Entry<Integer, PrefDataHolder> entry : mPreferenceMap.entrySet()) {
            PreferenceCategory category = new PreferenceCategory(styleWrapper);
            category.setTitle(entry.getKey());
            getPreferenceScreen().addPreference(category);

            createPreferences(styleWrapper, category, entry.getValue());
        }

        // Registered only after every preference exists; keys with no matching preference are
        // ignored by updatePreference.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Walks one level of nesting: children of a category are refreshed, but groups inside a
        // category are not descended into.
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            Preference preference = getPreferenceScreen().getPreference(i);
            if (preference instanceof PreferenceGroup) { // Check if it's a category or group
                PreferenceGroup group = (PreferenceGroup) preference;
                for (int j = 0; j < group.getPreferenceCount(); j++) {
                    Preference childPreference = group.getPreference(j);
                    updatePreference(childPreference.getKey()); // Update the child preference
                }
            } else {
                updatePreference(preference.getKey()); // Update top-level preference
            }
        }
    }

    // Called when a shared preference is changed in the SharedPreferences
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        updatePreference(key);
    }

    // Updates the summary of a preference
    private void updatePreference(String key) {
        // Only list and multi-select preferences get summaries; checkboxes and unknown keys are
        // left unchanged.
        Preference preference = findPreference(key);
        if (preference == null) {
            return;
        }

        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            // getEntry gives the label of the current value, or null when no entry value matches,
            // which leaves the summary empty.
            listPreference.setSummary(listPreference.getEntry());
        } else if (preference instanceof MultiSelectListPreference) {
            MultiSelectListPreference multiSelectListPreference = (MultiSelectListPreference) preference;
            StringBuilder stringBuilder = new StringBuilder();
            CharSequence[] entries = multiSelectListPreference.getEntries();
            CharSequence[] entryValues = multiSelectListPreference.getEntryValues();

            Set<String> selectedValues = multiSelectListPreference.getValues();
            int i = 0;
            // Builds a comma-separated label list in the set's iteration order. Example:
            // entryValues ["a","b","c"], entries ["A","B","C"], selected {"c","a"} gives "C, A". A
            // value with no matching entry adds no label but still gets a separator, so {"a","x"}
            // gives "A, ".
            for (String selectedValue : selectedValues) {
                for (int j = 0; entryValues != null && j < entryValues.length; j++) {
                    if (entryValues[j].equals(selectedValue)) {
                        stringBuilder.append(entries[j]);
                        break;
                    }
                }
                // The separator goes after every item except the last, tracked by i against the
                // set size.
                if (i < selectedValues.size() - 1) {
                    stringBuilder.append(", ");
                }
                i++;
            }

            multiSelectListPreference.setSummary(stringBuilder);
        }
    }

    /**
     * Turns each BasePrefData into one preference added to the category. Data of any other type
     * leaves preference null and is skipped.
     */
    private void createPreferences(ContextThemeWrapper styleWrapper, PreferenceCategory category, PrefDataHolder preferenceData) {

        for (BasePrefData prefData: preferenceData.getPrefDataList()) {
            Preference preference = null;
            if (prefData instanceof CheckBoxPrefData) {
                preference = new CheckBoxPreference(styleWrapper);
                ((CheckBoxPreference) preference).setChecked(((CheckBoxPrefData) prefData).isChecked());
            }
            else if (prefData instanceof ListPrefData) {
                BasePrefData.ListDataHolder listDataHolder = ((ListPrefData) prefData).getHolder();
                if (prefData instanceof SingleSelectListPrefData) {
                    preference = new ListPreference(styleWrapper);
                }
                else if (prefData instanceof MultiSelectListPrefData) {
                    preference = new MultiSelectListPreference(styleWrapper);
                }

                if (preference != null) {
                    // Entries and values are set only when the holder and both arrays are present;
                    // otherwise the list preference is still added, with no choices.
                    if (listDataHolder != null && listDataHolder.getEntries() != null && listDataHolder.getEntryValues() != null) {
                        if (prefData instanceof SingleSelectListPrefData) {
                            ((ListPreference) preference).setEntries(listDataHolder.getEntries());
                            ((ListPreference) preference).setEntryValues(listDataHolder.getEntryValues());
                        }
                        else if (prefData instanceof MultiSelectListPrefData) {
                            ((MultiSelectListPreference) preference).setEntries(listDataHolder.getEntries());
                            ((MultiSelectListPreference) preference).setEntryValues(listDataHolder.getEntryValues());
                        }
                    }
                }
            }

            if (preference != null) {
                // The key ties the preference to its stored shared-preference value and lets
                // findPreference in updatePreference locate it.
                preference.setTitle(prefData.getTitleResId());
                preference.setKey(prefData.getKey());

                category.addPreference(preference);
            }
        }

    }

    /**
     * Finishes the hosting activity, either at once or after TaskFilterHelper reports that every
     * filter set has been saved.
     */
    public void saveFilters() {
        if (mSettingsTypeKeys == null) {
            return;
        }

        // Only the two filter keys are counted, each expected to produce one onSetTaskFilters
        // callback. Example: keys {"pref_sale_collect_task_settings",
        // "pref_sale_pick_filter_data"} give 1, so the first callback finishes the activity.
        int totalRequests = 0;
        for (String settingsType : mSettingsTypeKeys) {
            if (settingsType.equals("pref_sale_pick_filter_data") ||
                    settingsType.equals("pref_sale_collect_filter_data")) {
                totalRequests++;
            }
        }
        // If the only type to get, is settings type, then finish activity immediately.
        if (totalRequests <= 0) {
            // With no filter keys, TaskFilterHelper is never called.
            getActivity().finish();
            return;
        }

        // Copied to a final local so the anonymous callback can read it.
        final int finalRequestCount = totalRequests;
        TaskFilterHelper.setFilters(getContext(), mSettingsTypeKeys, new TaskFilterHelper.TaskFilterSetter() {
            @Override
            public void onSetTaskFilters() {
                mProgressCount++;
                // The activity finishes once the callback count reaches the number of filter keys.
                if (mProgressCount >= finalRequestCount) {
                    getActivity().finish();
                }
            }
        });
    }
}
