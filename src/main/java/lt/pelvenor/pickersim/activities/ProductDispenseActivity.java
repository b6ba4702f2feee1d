/*
 * Shows the logged-in user's profile in a tabbed screen and lets the user dispense scanned
 * products into an operating-supplies warehouse. Every resume reloads the profile from the web
 * service. The success callback parses the profile and the destination warehouses, then always
 * builds or refreshes the info tab. A scanned barcode goes through ProductBarcodeHelper, and a
 * selected dispense item opens a quantity dialog that targets the first destination place.
 */
package lt.pelvenor.pickersim.activities;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.base.BaseTabbedActivity;
import lt.pelvenor.pickersim.dialogs.quantity.other.DispenseQuantityDialog;
import lt.pelvenor.pickersim.fragments.SimpleInfoFragment;
import lt.pelvenor.pickersim.interfaces.BarcodeListener;
import lt.pelvenor.pickersim.interfaces.ProductDispenseSelectionListener;
import lt.pelvenor.pickersim.models.ProductDispenseItem;
import lt.pelvenor.pickersim.models.UserProfile;
import lt.pelvenor.pickersim.models.Warehouse;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.helpers.ProductBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.UserProfileViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDispenseActivity extends BaseTabbedActivity implements ProductDispenseSelectionListener, BarcodeListener {
  private UserProfile mUserProfile;
  private String mUsername;
  private DispenseQuantityDialog mDispenseQuantityDialog;
  /**
   * Destination places converted from the profile's warehouses. They are cleared and refilled on
   * each successful profile load.
   */
  private List<WarehousePlace> mDestWhps = new ArrayList<>();
  private ProductBarcodeHelper mProductBarcodeHelper;

  @Override
  protected void setTitle() {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(getString(R.string.cat_product_dispense));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getIntent().getExtras() != null) {
      Bundle bundle = getIntent().getExtras();
      mUsername = bundle.getString("username");
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    getUserProfile();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  public void getUserProfile() {
    final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(this);
    progressDialog.show();

    WSRequest.WSRequestListener listener = new WSRequest.WSRequestListener() {
      @Override
      public void onSuccess(JSONObject response) {
        try {
          Gson gson = new Gson();
          mUserProfile = gson.fromJson(response.toString(), UserProfile.class);
          // Clearing before parsing keeps places from an earlier resume from piling up alongside
          // the new ones.
          mDestWhps.clear();

          // The profile itself is parsed before this read. If "OperatingSuppliesWhs" is missing,
          // the JSONException leaves mUserProfile set but mDestWhps empty, so the info tab still
          // shows and dispensing is refused later.
          List<Warehouse> destinationWhses = gson.fromJson(response.getString("OperatingSuppliesWhs"),
              new TypeToken<List<Warehouse>>(){}.getType());
          if (destinationWhses != null) {
            for (Warehouse whs : destinationWhses) {
              mDestWhps.add(whs.convertToWhp());
            }
          }

        } catch (JSONException e) {
          NotificationUtils.notificationError(ProductDispenseActivity.this, e.getMessage());
        } finally {
          progressDialog.dismiss();

          // Runs in finally, so the info tab is refreshed after parse errors too. addInfoFragment
          // then decides from mUserProfile alone whether to show data or call handleError.
          addInfoFragment();
        }
      }

      @Override
      public void onWrongResultStatus(JSONObject resultJson) {
        progressDialog.dismiss();

        NotificationUtils.showWrongResultsMessage(ProductDispenseActivity.this, resultJson);
        handleError(true);
      }

      @Override
      public void onError(String msg) {
        progressDialog.dismiss();

        NotificationUtils.notificationError(ProductDispenseActivity.this, msg);
        handleError(true);
      }
    };

    WSRequest.getUserProfile(this, mUsername, listener);
  }

  private void addInfoFragment() {
    if (mUserProfile == null) {
      handleError(true);
      return;
    }

    // The fragment is looked up by its localized title, so on repeated resumes the existing tab is
    // reused and only its view is replaced.
    SimpleInfoFragment fragment = (SimpleInfoFragment) mFragments.get(getString(R.string.title_info));
    if (fragment == null) {
      String title = getString(R.string.title_info);
      fragment = new SimpleInfoFragment();
      addFragment(title, fragment);
    }

    UserProfileViewHolder viewHolder = UserProfileViewHolder.getUserProfileViewHolder(this, null);
    viewHolder.setUserData(this, mUserProfile);

    fragment.setInfoView(viewHolder.container);
    fragment.onDataChanged();
  }

  @Override
  public void onReceiveBarcode(String barcode) {
    // The helper is created on the first scan and reused afterwards, with this activity passed for
    // both constructor arguments.
    if (mProductBarcodeHelper == null) {
      mProductBarcodeHelper = new ProductBarcodeHelper(this, this);
    }
    mProductBarcodeHelper.getProductByBarcode(barcode);
  }

  @Override
  public void onProductDispenseSelected(ProductDispenseItem dispenseItem) {
    // Only the first destination place is ever passed to the dialog. With no places, a message is
    // shown instead of a dialog.
    if (mDestWhps.isEmpty()) {
      NotificationUtils.showMessage(this, getString(R.string.msg_exploitation_whs_undefined), null, null);
      return;
    }

    mDispenseQuantityDialog = new DispenseQuantityDialog(this, dispenseItem, mDestWhps.get(0));
    showDialog(mDispenseQuantityDialog);
  }
}
