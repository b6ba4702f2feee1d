/*
 * Shows a dynamic preference screen. It applies the saved locale and the settings theme before
 * super.onCreate and sets up the toolbar with a back button. It then places a
 * RenbevanDynamicPreferenceFragment in the container, built from the optional
 * "preference_type_keys" string array in the intent extras, which is null when there are no
 * extras.
 */
package lt.renbevan.dagoscorelib.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.fragments.RenbevanDynamicPreferenceFragment;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;

public class RenbevanSettingsActivity extends AppCompatActivity {

    private Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Locale and theme must be applied before super.onCreate and setContentView so the
        // inflated views use them.
        RenbevanUtils.setLocale(this);
        setTheme(R.style.SettingTheme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        mToolbar = findViewById(R.id.toolbar);
        addNavigationButton();

        String[] prefTypeKey = null;
        if (getIntent().getExtras() != null){
            prefTypeKey = getIntent().getExtras().getStringArray("preference_type_keys");
        }

        // replace runs on every onCreate, so after recreation a fresh fragment replaces the
        // restored one.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_settings_container, RenbevanDynamicPreferenceFragment.newInstance(prefTypeKey))
                .commit();
    }

    /**
     * The toolbar's navigation icon calls onBackPressed, so it behaves like the system back
     * button.
     */
    protected void addNavigationButton(){
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
