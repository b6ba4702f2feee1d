package lt.pelvenor.pickersim.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.fragments.DynamicPreferenceFragment;

/**
 * Shows the settings for the key in the "settings_type_keys" extra, or the general settings when
 * there is no extra.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Null while the general settings are shown.
     */
    private DynamicPreferenceFragment mDynamicPreferenceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.SettingTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Callers pass a single key as a String.
        String settingsTypeKey = getIntent().getStringExtra("settings_type_keys");
        Fragment fragment;
        if (settingsTypeKey != null) {
            mDynamicPreferenceFragment = DynamicPreferenceFragment.newInstance(settingsTypeKey);
            fragment = mDynamicPreferenceFragment;
        } else {
            fragment = new GeneralPreferenceFragment();
        }

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_settings_container, fragment)
                .commit();
    }

    /**
     * Filters are sent to the server before leaving; saveFilters finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (mDynamicPreferenceFragment != null) {
            mDynamicPreferenceFragment.saveFilters();
        } else {
            super.onBackPressed();
        }
    }

    public static class GeneralPreferenceFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.pref_general, rootKey);
        }
    }
}
