/*
 * Makes the user hold a license before reaching login. On start, the issue status saved in secure
 * preferences decides which screen opens: login, a pending screen or a request form. A request
 * sends the username and the MD5 of the password to the web service. When the returned status is
 * "ok", the license details, service URLs and core module validity are saved and login opens; any
 * other status leads to the pending screen. From the pending screen the user can check again with
 * the saved account, or clear the saved data and return to the form.
 */
package lt.pelvenor.pickersim.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import lt.renbevan.dagoscorelib.utils.RenbevanUtils;
import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.models.system.RenbevanException;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.SecurePreferences;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LicenseActivity extends AppCompatActivity {

	public static final String LICENSE_VALID = "VALID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The locale is applied before any setContentView, so every layout loaded later uses it;
		// an empty saved value keeps the current locale.
		String prefLang = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.pref_language_key), "en");
		if (!prefLang.isEmpty()) {
			Utils.setLocale(prefLang, this);
		}
		
		SecurePreferences preferences = new SecurePreferences(getApplicationContext());
		
		// A stored "ok" opens login, any other stored status such as "pending" shows the pending
		// screen, and a missing key shows the request form.
		if (preferences.contains("license_issued_status") && preferences.getString("license_issued_status", "").equals("ok")) {
			startUserLogin();
		} else if (preferences.contains("license_issued_status")) {
			showLicensePending();
		} else {
			showLicenseRequest();
		}

	}

	@Override
	public void onBackPressed() {
        //Don't exit
	}

	private void startUserLogin() {
		Intent i = new Intent(this, LoginActivity.class);
		startActivity(i);
		// Finishing here takes this screen off the back stack once login opens.
		finish();
	}
	
	private void getLicense(final String username, final String password, final boolean isDemoLicense) {
		final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(this);
		progressDialog.show();
		
		WSRequest.WSRequestListener wsListener = new WSRequest.WSRequestListener() {
			
			@Override
			public void onSuccess(JSONObject responseBody) {
				// The account is saved for any successful response, even one whose status is not
				// "ok", so checkLicense can send it again from the pending screen.
				rememberLicenseAccount(username, password, isDemoLicense);
				
				try {
					JSONObject license = responseBody.getJSONObject("License");
					String licenseStatus = license.getJSONObject("Issued").getString("Status");
					
					if (licenseStatus.equals("ok")) {
						processAndStoreLicense(license, isDemoLicense);
						startUserLogin();
					} else {
						showLicensePending();
					}
				} catch (Exception e) {
					NotificationUtils.notificationApiError(LicenseActivity.this);
				}
				
				progressDialog.dismiss();
			}
			
			@Override
			public void onWrongResultStatus(JSONObject responseBody) {
				progressDialog.dismiss();
				NotificationUtils.notificationAuthError(LicenseActivity.this);
			}
			
			@Override
			public void onError(String error) {
				progressDialog.dismiss();
				NotificationUtils.notificationNetworkError(LicenseActivity.this);
			}
		};

		WSRequest.getLicense(this, username, Utils.md5(password), wsListener);
	}
	
	/**
	 * All values go into one editor, and commit is reached only when every lookup succeeds; the
	 * optional second URL, however, is written at once through a separate helper.
	 */
	private void processAndStoreLicense(JSONObject license, boolean isDemoLicense) throws Exception {

		try {
			SecurePreferences preferences = new SecurePreferences(getApplicationContext());
			SecurePreferences.Editor editor = preferences.edit();
			
			editor.putString("license_issued_status", license.getJSONObject("Issued").getString("Status"));
			editor.putString("license_issued_to", license.getJSONObject("Issued").getString("IssuedTo"));
			
			JSONObject app = license.getJSONObject("App");
			
			String wsUrl = null;
			JSONArray settings = app.getJSONArray("Settings");
			// The loop takes the first setting whose Id matches this license type (the demo Id for
			// demo licenses) and stops there; if none matches, wsUrl stays null and the request is
			// treated as an API error.
			for (int i = 0; i < settings.length(); i++) {
				JSONObject setting = settings.getJSONObject(i);
				
				if (!isDemoLicense && setting.getString("Id").equals("PickerSim-api_url")) {
					wsUrl = setting.getString("Value");
					break;
				}
				
				if (isDemoLicense && setting.getString("Id").equals("PickerSim-api_url_demo")) {
					wsUrl = setting.getString("Value");
					break;
				}
				
			}

			// The first split URL becomes the main service address. A second one, if present, is
			// saved under the key that the MVS URL builder reads as its base URL.
			String[] urls = wsUrl != null ? Utils.splitWsUrls(wsUrl) : null;

			if (urls == null || urls.length == 0) {
				throw new RenbevanException(getString(R.string.msg_api_error));
			}

			editor.putString("license_app_settings_ws_url", urls[0]);

			if (urls.length > 1) {
				RenbevanUtils.setSecurePref(this, "key_license_mvs_api_url", urls[1]);
			}

			editor.putBoolean("license_type", isDemoLicense);
			editor.putString("license_app_name", app.getString("Name"));

			JSONArray modules = license.getJSONArray("Modules");
			for (int i = 0; i < modules.length(); i++) {
				JSONObject module = modules.getJSONObject(i);
				
				// Only the core module sets the validity. A missing or null Validity field counts
				// as valid, since isNull is true in both cases.
				if (module.getJSONObject("Module").getString("Id").equals("PickerLDr-Core")) {
					if (module.isNull("Validity")) {
						editor.putString("license_modules_core_validity", LICENSE_VALID); //if valid, there is no field
					} else {
						editor.putString("license_modules_core_validity", module.getString("Validity"));
					}
				}
			}
			
			editor.commit();
		} catch (JSONException e) {
			throw e;
		}
	}
	
	/**
	 * The password is stored as typed; getLicense hashes it on every send, so checkLicense sends
	 * the same hash as the first request.
	 */
	private void rememberLicenseAccount(String username, String password, boolean isDemo) {
		SecurePreferences preferences = new SecurePreferences(getApplicationContext());
		SecurePreferences.Editor editor = preferences.edit();
		
		editor.putString("license_username", username);
		editor.putString("license_password", password);
		editor.putBoolean("license_type", isDemo);
		
		editor.commit();
	}
	
	private void showLicensePending() {
		setContentView(R.layout.activity_license_pending);
		
		final Button btnLicenseCheck = findViewById(R.id.btn_license_check);
		final Button btnLicenseChange = findViewById(R.id.btn_license_change);
		
		btnLicenseCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkLicense();
			}
		});
		
		btnLicenseChange.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Saved account and license data are cleared before the form is shown again.
				Utils.removeLicenseAccount(getApplicationContext());
				Utils.removeLicenseInformation(getApplicationContext());
				showLicenseRequest();
			}
		});
	}
	
	private void showLicenseRequest() {
		setContentView(R.layout.activity_license);
		
		final Button btnLicenseRequest = findViewById(R.id.btn_license_request);
		final Button btnDemoLicense = findViewById(R.id.btn_demo_license);
		final EditText txtUserName = findViewById(R.id.txt_license_username);
		final EditText txtPassword = findViewById(R.id.txt_license_password);
		
		btnLicenseRequest.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden for both fields before the progress dialog appears.
				imm.hideSoftInputFromWindow(txtUserName.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(txtPassword.getWindowToken(), 0);
				getLicense(txtUserName.getText().toString(), txtPassword.getText().toString(), false);
			}
		});
		
		btnDemoLicense.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtUserName.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(txtPassword.getWindowToken(), 0);
				getLicense(txtUserName.getText().toString(), txtPassword.getText().toString(), true);
			}
		});
	}

	/**
	 * Sends the request again with the saved account; with nothing saved it sends empty strings as
	 * a non-demo request.
	 */
	public void checkLicense() {
		SecurePreferences preferences = new SecurePreferences(getApplicationContext());
		getLicense(preferences.getString("license_username", ""), preferences.getString("license_password", ""), preferences.getBoolean("license_type", false));
	}
	
}
