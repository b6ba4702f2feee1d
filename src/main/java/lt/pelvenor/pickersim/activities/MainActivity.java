/*
 * Opens the main screen after login: it shows the profile name and avatar passed in the intent in
 * the toolbar and drawer header, then repeatedly rebuilds a single main menu fragment. Each
 * rebuild runs through onResume, which is also called by the initial data loader callback and by
 * onDataChanged, so a data refresh means clearing every fragment and adding a fresh main menu
 * fragment under the tag "cat_list". The options menu depends on the current fragment tag.
 * setCurrentFragmentTag stores the tag and forces a menu rebuild, and onCreateOptionsMenu then
 * appends at most one extra item for that tag.
 */
package lt.pelvenor.pickersim.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

import java.util.List;

import lt.renbevan.dagoscorelib.dialogs.RenbevanBarcodeInputDraggableDialog;
import lt.renbevan.dagoscorelib.utils.RenbevanBarcodeBroadcastReceiver;
import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.dialogs.taskcreationdialogs.AssemblyCollectCreationDialog;
import lt.pelvenor.pickersim.dialogs.taskcreationdialogs.PurchaseDocumentCreationDialog;
import lt.pelvenor.pickersim.fragments.MainMenuFragment;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.utils.ImageUtils;
import lt.pelvenor.pickersim.utils.helpers.InitialDataHelper;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

public class MainActivity extends AppCompatActivity
    implements NavigationView.OnNavigationItemSelectedListener, DataChangedListener {
  /**
   * Item ids for the options added in code in onCreateOptionsMenu. onOptionsItemSelected matches
   * them in the same switch as ids from the inflated menu resource.
   */
  private static final int ACTION_NEW_PURCHASE_DOCUMENT = 9;
  private static final int OPERATION_ACTION_ID = 6;
  private static final int SALE_PICK_TASK_FILTERS = 7;
  private static final int SALE_COLLECT_TASK_FILTERS = 8;
  /**
   * Checked together by hasPermissions in onCreate. If any of them is not granted, the whole array
   * is requested again, not only the missing ones.
   */
  private static String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
  private static final int PERMISSION_REQUEST_CODE = 69;
  /**
   * Starts empty, so until setCurrentFragmentTag is called none of the tag checks in
   * onCreateOptionsMenu match and only the inflated items appear.
   */
  private String mCurrentFragmentTag = "";
  private String mUsername, mSurname, mAvatarFileName;
  public String mPrevFragTag = null;
  public AssemblyCollectCreationDialog mOperationActionDialog;
  private MainMenuFragment mMainMenuFragment;

  /**
   * Calling invalidateOptionsMenu makes the system call onCreateOptionsMenu again, so the item
   * added for the new tag replaces the previous one.
   */
  public void setCurrentFragmentTag(String currentFragmentTag) {
    mCurrentFragmentTag = currentFragmentTag;
    invalidateOptionsMenu();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.nav_drawer_layout);

    // The "" fallbacks for name and surname only apply when extras exist. The avatar file name has
    // no fallback and can reach ImageUtils as null.
    if (getIntent().getExtras() != null) {
      Bundle bundle = getIntent().getExtras();
      mUsername = bundle.getString("profile_username", "");
      mSurname = bundle.getString("profile_surname", "");
      mAvatarFileName = bundle.getString("profile_avatar_file_name");
    }

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(mUsername + " " + mSurname);
    }

    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
        this, drawer, toolbar, R.string.msg_navigation_drawer_open, R.string.msg_navigation_drawer_close);
    drawer.addDrawerListener(toggle);
    toggle.syncState();

    NavigationView navigationView = findViewById(R.id.nav_view);
    navigationView.setNavigationItemSelectedListener(this);

    // Show user info in the drawer header
    View nav_header_view = navigationView.getHeaderView(0);
    TextView txt_name = nav_header_view.findViewById(R.id.txt_username);
    TextView txt_surname = nav_header_view.findViewById(R.id.txt_surname);
    txt_name.setText(mUsername);
    txt_surname.setText(mSurname);

    Bitmap bmp = ImageUtils.getAvatarBitmap(this, mAvatarFileName);
    if (bmp != null) {
      ImageView img_avatar = nav_header_view.findViewById(R.id.img_avatar);
      img_avatar.setImageBitmap(bmp);
    }

    checkForUpdates();
    // The listener calls onResume directly, so the arrival of initial data triggers the same
    // fragment rebuild and receiver registration as returning to the screen.
    new InitialDataHelper(this, new InitialDataHelper.InitialDataListener() {
      @Override
      public void onInitialDataReceived() {
        onResume();
      }
    });

    if (!hasPermissions(PERMISSIONS)) {
      ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST_CODE);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Removing every fragment before adding a new one keeps repeated calls from stacking main menu
    // fragments in the container.
    removeAllFragments();

    mMainMenuFragment = MainMenuFragment.newInstance();
    showFragment(mMainMenuFragment, "cat_list");

    checkForCrashes();

    // The barcode receiver is given the freshly created fragment on each rebuild, so scans go to
    // the current instance and not to a removed one.
    RenbevanBarcodeBroadcastReceiver.addBarcodeListener(this, mMainMenuFragment);
  }

  @Override
  public void onPause() {
    super.onPause();
    unregisterManagers();

    // Passes null in place of the fragment registered in onResume, pairing each pause with the
    // next resume's registration.
    RenbevanBarcodeBroadcastReceiver.addBarcodeListener(this, null);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterManagers();
  }

  @Override
  public void onBackPressed() {
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START);
    } else {
      // With only the main menu on the back stack the count is 1, so back does nothing and the
      // activity stays open. With, for example, three entries, popping to "cat_list" with flag 0
      // removes the two above it and keeps the main menu entry itself.
      if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
        getSupportFragmentManager().popBackStackImmediate("cat_list", 0);
        mPrevFragTag = null;
      }
    }
  }

  @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.nav_settings) {
      Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
      startActivity(intent);
    } else if (id == R.id.nav_logout) {
      // The account is removed before the login screen starts, and finish removes this activity so
      // back cannot return to the logged-in screen.
      LoginActivity.removeAccount(getApplicationContext());
      Intent intent = new Intent(MainActivity.this, LoginActivity.class);
      startActivity(intent);
      finish();
    }
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    drawer.closeDrawer(GravityCompat.START);
    return true;
  }

  private void checkForCrashes() {
    CrashManager.register(this);
  }

  private void checkForUpdates() {
    UpdateManager.register(this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main_menu_menu, menu);

    // The three tags are exclusive. "cat_list" adds the filter entry, "assembly_collect_task_list"
    // adds a new-operation entry, "purchase_documents" adds a purchase document entry, and any
    // other tag adds nothing.
    if (mCurrentFragmentTag.equals("cat_list")) {
      menu.add(Menu.NONE, SALE_COLLECT_TASK_FILTERS, Menu.NONE,  getString(R.string.title_sale_collect_task_filters));
    } else if (mCurrentFragmentTag.equals("assembly_collect_task_list")) {
      menu.add(Menu.NONE, OPERATION_ACTION_ID, Menu.NONE,  getString(R.string.title_new_operation));
    } else if (mCurrentFragmentTag.equals("purchase_documents")) {
      menu.add(Menu.NONE, ACTION_NEW_PURCHASE_DOCUMENT, Menu.NONE,  getString(R.string.title_purchase_document_create));
    }

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    Intent settingsIntent;
    Dialog dialog;
    switch (id) {
      case R.id.action_show_barcode_input:
        RenbevanBarcodeInputDraggableDialog barcodeInputDialog = new RenbevanBarcodeInputDraggableDialog(this);
        barcodeInputDialog.show();

        return true;
      case SALE_COLLECT_TASK_FILTERS: {
        settingsIntent = new Intent(MainActivity.this, SettingsActivity.class);
        settingsIntent.putExtra("settings_type_keys", "pref_sale_collect_filter_data");
        startActivity(settingsIntent);

        return true;
      }
      case OPERATION_ACTION_ID:
        // The dialog is kept in a public field and is given the main menu fragment built by the
        // latest onResume.
        mOperationActionDialog = new AssemblyCollectCreationDialog(
            this, getString(R.string.title_new_operation), null, mMainMenuFragment);
        mOperationActionDialog.setOwnerActivity(this);
        mOperationActionDialog.show();

        return true;
      case ACTION_NEW_PURCHASE_DOCUMENT:
        dialog = new PurchaseDocumentCreationDialog(this, null);
        dialog.setOwnerActivity(this);
        dialog.show();

        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  private void removeAllFragments() {
    FragmentManager fm = getSupportFragmentManager();
    List<Fragment> allFragments = fm.getFragments();
    // Each fragment is removed in its own transaction with state loss allowed, so this works even
    // when onResume runs again from a callback.
    if (allFragments != null) {
      for (Fragment f : allFragments) {
        fm.beginTransaction().remove(f).commitAllowingStateLoss();
      }
    }
  }

  private void showFragment(Fragment fragment, String tag) {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.add(R.id.container, fragment, tag);
    // The tag is also used as the back stack entry name, which lets onBackPressed pop back to
    // "cat_list" by name.
    ft.addToBackStack(tag);
    ft.commitAllowingStateLoss();
  }

  private void unregisterManagers() {
    UpdateManager.unregister();
  }

  @Override
  public void onDataChanged() {
    // A data change reuses onResume as a full refresh: all fragments are cleared and a new main
    // menu is shown.
    this.onResume();
  }

  public boolean hasPermissions(String... permissions) {
    // Returns false at the first permission not granted. An empty argument list returns true.
    for (String permission : permissions)
      if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    return true;
  }
}
