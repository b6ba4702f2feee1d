/*
 * Base for the main menu screen: onCreate applies the locale and runs the login status check, then
 * builds a toolbar with a drawer toggle. It fills the drawer header from the stored name, surname
 * and avatar, adds the about, settings and logout items, and requests the listed permissions if
 * any is missing. Drawer taps reach onNavigationItemSelected, which opens settings with the
 * subclass's preference keys, logs out to LoginActivity, or shows the about dialog. Subclasses
 * place their content in mContainer through addMainMenuFragment.
 */
package lt.renbevan.dagoscorelib.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.constants.RenbevanVariousConstants;
import lt.renbevan.dagoscorelib.dialogs.system.RenbevanAboutDialog;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanPreferenceTypesGetter;
import lt.renbevan.dagoscorelib.utils.RenbevanImageUtils;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;
import lt.renbevan.dagoscorelib.webservices.RenbevanWSUtils;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

public abstract class RenbevanBaseMainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, IRenbevanPreferenceTypesGetter {

    /**
     * Request code passed to requestPermissions so the result callback can recognise this batch.
     */
    private final static int REQUEST_PERM_ALL = 69;
    /**
     * hasPermissions checks these as a group; if even one is missing, the whole array is
     * requested.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    protected FrameLayout mContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Applied before setContentView so the layouts inflated below resolve their strings with
        // the chosen locale.
        RenbevanUtils.setLocale(this);
        RenbevanWSUtils.checkLoginStatus(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_drawer_layout);

        // Setup custom toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Set toolbar title
        setToolbarTitle(toolbar);

        // Create drawer toggle
        DrawerLayout drawer = findViewById(R.id.container);
        // The toggle makes the toolbar's navigation button open and close the drawer; the two
        // strings are its accessibility descriptions.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.msg_navigation_drawer_open, R.string.msg_navigation_drawer_close);
        drawer.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // Set navigation item click listener
        NavigationView nvDrawer = findViewById(R.id.nv_view);
        nvDrawer.setNavigationItemSelectedListener(this);

        // Set navigation view header data
        View drawerHeaderView = nvDrawer.getHeaderView(0);
        // Index 0 is the navigation view's first header; true applies the theme colours.
        setUserInfoHeaderData(drawerHeaderView, true);

        // Add additional menu items
        addMenuItems(nvDrawer.getMenu());

        // Setup main menu fragment container
        mContainer = findViewById(R.id.frame_container);

        // The system dialog asks only about permissions not yet granted; install-time ones such as
        // INTERNET need no prompt.
        if (!hasPermissions(PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERM_ALL);
        }
    }

    @Override
    public void onResume() {
        // UpdateManager is registered here and unregistered in onPause, so each resume pairs with
        // one pause.
        super.onResume();
        // hockey app manager register
        UpdateManager.register(this);
        // check if crash occured
        CrashManager.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UpdateManager.unregister();
    }

    /***
     * Add main menu fragment
     *
     * @param fragment main menu fragment
     */
    public void addMainMenuFragment(Fragment fragment) {
        // Uses add rather than replace and no back stack, so calling this twice stacks both
        // fragments in the same container.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_container, fragment).commit();
    }

    /***
     *  Setup toolbar title to a customized one
     * @param toolbar Custom toolbar
     */
    private void setToolbarTitle(Toolbar toolbar) {
        // Joins the two stored preferences with one space, so a name A and a surname B give "A B".
        String toolbarTitle = RenbevanUtils.getSecurePrefByKey(this, "pref_user_name") + " " + RenbevanUtils.getSecurePrefByKey(this, "pref_user_surname");
        toolbar.setTitle(toolbarTitle);
    }

    /***
     * Updates user info header
     *
     * @param drawerHeaderView  view to be updated
     * @param includeAppColors  set coloring options from theme
     */
    protected void setUserInfoHeaderData(View drawerHeaderView, boolean includeAppColors) {
        // Ensure header details are visible
        drawerHeaderView.setVisibility(View.VISIBLE);

        TextView txtName = drawerHeaderView.findViewById(R.id.txt_name);
        TextView txtSurname = drawerHeaderView.findViewById(R.id.txt_surname);

        Bitmap avatar = RenbevanImageUtils.getAvatarBitmap(this);
        ImageView ivAvatar = drawerHeaderView.findViewById(R.id.iv_user_avatar);
        // A stored avatar bitmap wins; without one, the layout's default icon is tinted white only
        // when includeAppColors is true, and is otherwise left as it is.
        if (avatar != null) {
            ivAvatar.setImageBitmap(avatar);
        } else if (includeAppColors) {
            // set headers default icon
            Drawable avatarIcon = ivAvatar.getDrawable();
            ivAvatar.setImageDrawable(RenbevanUtils.changeDrawableColor(this, avatarIcon, R.color.color_white));
        }

        // set colors from app theme
        if (includeAppColors) {
            // The header background follows the theme's colorPrimary, and both name lines turn
            // white for contrast.
            drawerHeaderView.setBackgroundColor(RenbevanUtils.getThemeColor(this, R.attr.colorPrimary));
            txtName.setTextColor(ContextCompat.getColor(this, R.color.color_white));
            txtSurname.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        }

        // The text is set whatever includeAppColors is, so a later call with false still refreshes
        // the name and surname.
        txtName.setText(RenbevanUtils.getSecurePrefByKey(this, "pref_user_name"));
        txtSurname.setText(RenbevanUtils.getSecurePrefByKey(this, "pref_user_surname"));
    }

    /***
     * Additional items to be added to navigation view
     * when nav drawer is opened
     */
    private void addMenuItems(Menu menu) {
        // These ids are matched in onNavigationItemSelected; items from the drawer menu
        // resource must not use them or they would trigger these actions.
        menu.add(Menu.NONE, RenbevanVariousConstants.ACTION_ABOUT, Menu.NONE, R.string.title_about);
        menu.add(Menu.NONE, RenbevanVariousConstants.ACTION_SETTINGS, Menu.NONE, R.string.title_settings);
        menu.add(Menu.NONE, RenbevanVariousConstants.ACTION_LOGOUT, Menu.NONE, R.string.title_logout);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.container);
        // Closes the drawer on every tap, including items this method does not handle.
        drawer.closeDrawers();
        switch (item.getItemId()) {
            case RenbevanVariousConstants.ACTION_SETTINGS:
                // settings intent
                Intent settingsIntent = new Intent(this, RenbevanSettingsActivity.class);
                // The settings activity receives the ordered key array from getPrefTypes under
                // this extras key.
                settingsIntent.putExtra("preference_type_keys", getPrefTypes());
                startActivity(settingsIntent);
                return true;
            case RenbevanVariousConstants.ACTION_LOGOUT:
                // logout
                LoginActivity.removeLoginInfo(this);
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivity(loginIntent);
                finish();
                return true;
            case RenbevanVariousConstants.ACTION_ABOUT:
                // about
                RenbevanAboutDialog renbevanAboutDialog = new RenbevanAboutDialog(this);
                renbevanAboutDialog.show();
                return true;
        }
        // Other ids return false, so NavigationView does not show the item as selected.
        return false;
    }

    @SuppressWarnings("unchecked")
    private String[] getPrefTypes() {
        // The list from getPreferenceTypes is changed in place, so a subclass must return a
        // mutable list or null.
        List<String> prefTypes = getPreferenceTypes();
        if (prefTypes == null) {
            prefTypes = new ArrayList<>();
        }
        prefTypes.add("pref_default_preferences");
        // Reversing puts the added default key first: [a, b] becomes [a, b, default] and then
        // [default, b, a].
        Collections.reverse(prefTypes);
        return prefTypes.toArray(new String[0]);
    }

    public boolean hasPermissions(String... permissions) {
        // Stops at the first permission that is not granted; an empty argument list gives true.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
