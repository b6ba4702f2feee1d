/*
 * Builds a preference screen at runtime from the group keys passed in as arguments. onCreate turns
 * each recognised key into a data holder and stores it in an insertion-ordered map keyed by a
 * title string resource. It does this before the superclass builds the screen. onCreatePreferences
 * then adds one themed category per map entry, fills it with check-box, single-select or
 * multi-select list preferences from that holder's data, and registers the fragment for
 * shared-preference changes. onResume and each change event rewrite list summaries to show the
 * chosen labels, and onDestroy unregisters the listener.
 */
package lt.renbevan.dagoscorelib.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;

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

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.models.system.preferences.RenbevanBasePrefData;
import lt.renbevan.dagoscorelib.models.system.preferences.RenbevanCheckBoxPrefData;
import lt.renbevan.dagoscorelib.models.system.preferences.RenbevanListPrefData;
import lt.renbevan.dagoscorelib.models.system.preferences.RenbevanMultiSelectPrefData;
import lt.renbevan.dagoscorelib.models.system.preferences.RenbevanSingleSelectListPrefData;
import lt.renbevan.dagoscorelib.models.system.preferences.holders.RenbevanDefaultPreferenceHolder;
import lt.renbevan.dagoscorelib.models.system.preferences.holders.RenbevanMVSPreferenceHolder;
import lt.renbevan.dagoscorelib.models.system.preferences.holders.RenbevanPickerManagerPreferenceHolder;
import lt.renbevan.dagoscorelib.models.system.preferences.holders.RenbevanPrefDataHolder;
import lt.renbevan.dagoscorelib.models.system.preferences.holders.RenbevanProductTransferProductsFilterPreferenceHolder;

public class RenbevanDynamicPreferenceFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Map order is category order on screen. Keys are title string resource ids, so a group key
     * given twice replaces the earlier holder but keeps its first position.
     */
    private LinkedHashMap<Integer, RenbevanPrefDataHolder> mPreferenceMap = new LinkedHashMap<>();

    /**
     * Categories appear in the order the keys are given here. Keys that onCreate does not
     * recognise are silently skipped.
     */
    public static RenbevanDynamicPreferenceFragment newInstance(String... keyStrings) {
        RenbevanDynamicPreferenceFragment fragment = new RenbevanDynamicPreferenceFragment();
        Bundle args = new Bundle();
        args.putStringArray("preference_type_keys", keyStrings);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With no arguments or no stored array the map stays empty, and the screen is built with
        // no categories.
        String[] keyStrings = null;
        if (getArguments() != null) {
            keyStrings = getArguments().getStringArray("preference_type_keys");
        }
        if (keyStrings != null) {
            for (String prefTypeKey : keyStrings) {
                // A parser and the default preferences are obtained for every key, and the stored
                // string is read for every key, but only the filter case uses them.
                Gson gson = new Gson();
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                String jsonPrefs = preferences.getString(prefTypeKey, null);

                // Switching on a String throws NullPointerException if an element of the array is
                // null.
                switch (prefTypeKey) {
                    case "pref_default_preferences": {
                        mPreferenceMap.put(R.string.title_default_settings, new RenbevanDefaultPreferenceHolder(getContext()));
                        break;
                    }
                    case "pref_picker_manager_preferences": {
                        mPreferenceMap.put(R.string.title_picker_manager_settings, new RenbevanPickerManagerPreferenceHolder(getContext()));
                        break;
                    }
                    case "pref_mvs_preferences": {
                        mPreferenceMap.put(R.string.title_mvs_settings, new RenbevanMVSPreferenceHolder());
                        break;
                    }
                    case "pref_product_filter_preferences": {
                        // Filter settings are stored as JSON under their own key
                        if (jsonPrefs != null && !jsonPrefs.isEmpty()) {
                            RenbevanProductTransferProductsFilterPreferenceHolder filterPreferenceHolder =
                                    gson.fromJson(jsonPrefs, RenbevanProductTransferProductsFilterPreferenceHolder.class);
                            mPreferenceMap.put(R.string.title_filters, filterPreferenceHolder);
                        }
                        break;
                    }
                }
            }
        }
        // super.onCreate runs last because the superclass calls onCreatePreferences from it, and
        // that reads mPreferenceMap; calling it first would build an empty screen.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        final Activity activity = getActivity();
        final PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(activity);

        setPreferenceScreen(preferenceScreen);

        // Resolves the preferenceTheme attribute from the activity theme, so that preferences
        // created in code pick up the preference styling through the wrapped context.
        final TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.preferenceTheme, typedValue, true);

        final Context contextThemeWrapper =
                new ContextThemeWrapper(activity, typedValue.resourceId);

        // The category is attached to the screen before it is filled, so each child added to it
        // gets the screen's preference manager.
        for (Map.Entry<Integer, RenbevanPrefDataHolder> mapEntry : mPreferenceMap.entrySet()) {
            PreferenceCategory preferenceCategory = new PreferenceCategory(contextThemeWrapper);
            preferenceCategory.setTitle(mapEntry.getKey());
            getPreferenceScreen().addPreference(preferenceCategory);
            createPreferences(contextThemeWrapper, preferenceCategory, mapEntry.getValue());
        }
        // Registration happens each time the screen is built, after all preferences exist;
        // onDestroy undoes it.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Walks only top-level items and the direct children of groups, so each category's
        // preferences get their summary set when the fragment resumes.
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            Preference preference = getPreferenceScreen().getPreference(i);
            if (preference instanceof PreferenceGroup) {
                PreferenceGroup preferenceCategory = (PreferenceGroup) preference;
                for (int j = 0; j < preferenceCategory.getPreferenceCount(); j++) {
                    updatePreference(preferenceCategory.getPreference(j).getKey());
                }
            } else {
                updatePreference(preference.getKey());
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key may belong to a preference that is not on this screen; updatePreference then
        // returns without doing anything.
        updatePreference(key);
    }

    @Override
    public void onDestroy() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * Only list preferences get a summary; check boxes and other types are left untouched.
     */
    private void updatePreference(String key) {
        Preference preference = findPreference(key);
        if (preference == null) {
            return;
        }
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            // getEntry gives the label for the current value, or null when the value matches no
            // entry value, which leaves the summary empty.
            listPreference.setSummary(listPreference.getEntry());
        } else if (preference instanceof MultiSelectListPreference) {
            MultiSelectListPreference multiSelectListPreference = (MultiSelectListPreference) preference;

            // Joins the labels of the selected values in the set's iteration order. For example,
            // entry values {"a","b","c"}, labels {"Alpha","Beta","Gamma"} and values {"a","c"}
            // give "Alpha, Gamma". A value with no matching entry adds no label, but its separator
            // is still written.
            StringBuilder stringBuilder = new StringBuilder();
            CharSequence[] entries = multiSelectListPreference.getEntries();
            CharSequence[] entryValues = multiSelectListPreference.getEntryValues();
            Set<String> values = multiSelectListPreference.getValues();
            int index = 0;
            for (String value : values) {
                for (int i = 0; i < entryValues.length; i++) {
                    if (entryValues[i].equals(value)) {
                        stringBuilder.append(entries[i]);
                        break;
                    }
                }
                // A comma goes after every value except the last, so one selection has no comma
                // and an empty set gives an empty summary.
                if (index < values.size() - 1) {
                    stringBuilder.append(", ");
                }
                index++;
            }
            multiSelectListPreference.setSummary(stringBuilder);
        }
    }

    /**
     * Turns each data item of a holder into a preference. A type other than check box,
     * single-select or multi-select leaves preference null and is skipped, as is a list item that
     * is neither list subtype.
     */
    private void createPreferences(final Context contextThemeWrapper, PreferenceCategory preferenceCategory, RenbevanPrefDataHolder prefDataHolder) {
        for (RenbevanBasePrefData prefData : prefDataHolder.getPrefDataList()) {
            Preference preference = null;
            if (prefData instanceof RenbevanCheckBoxPrefData) {
                // The initial checked state comes from the data item.
                preference = new CheckBoxPreference(contextThemeWrapper);
                ((CheckBoxPreference)preference).setChecked(((RenbevanCheckBoxPrefData)prefData).isChecked());
            } else if (prefData instanceof RenbevanListPrefData) {
                RenbevanBasePrefData.ListDataHolder listDataHolder = ((RenbevanListPrefData) prefData).getHolder();
                boolean setList = false;
                if (prefData instanceof RenbevanSingleSelectListPrefData) {
                    preference = new ListPreference(contextThemeWrapper);
                    setList = true;
                } else if (prefData instanceof RenbevanMultiSelectPrefData) {
                    preference = new MultiSelectListPreference(contextThemeWrapper);
                    setList = true;
                }
                // Choices are set only when the holder and both of its arrays are non-null.
                // Otherwise the list preference is still added, but with no choices.
                if (preference != null && listDataHolder != null && listDataHolder.getEntries() != null && listDataHolder.getEntryValues() != null) {
                    if (setList && prefData instanceof RenbevanSingleSelectListPrefData) {
                        ListPreference listPreference = (ListPreference) preference;
                        listPreference.setEntries(listDataHolder.getEntries());
                        listPreference.setEntryValues(listDataHolder.getEntryValues());
                    } else if (setList && prefData instanceof RenbevanMultiSelectPrefData) {
                        MultiSelectListPreference listPreference = (MultiSelectListPreference) preference;
                        listPreference.setEntries(listDataHolder.getEntries());
                        listPreference.setEntryValues(listDataHolder.getEntryValues());
                    }
                }
            }

            // The key is set before adding, because attaching to the hierarchy reads the stored
            // value under that key. updatePreference also finds preferences by this key.
            if (preference != null) {
                preference.setTitle(prefData.getTitleResId());
                preference.setKey(prefData.getKey());
                preferenceCategory.addPreference(preference);
            }
        }
    }
}
