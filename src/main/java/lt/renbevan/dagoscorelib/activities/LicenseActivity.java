/*
 * Gates the app behind a license. On launch, a stored web service URL in secure preferences sends
 * the user straight to LoginActivity; otherwise the request form is shown. Buttons in both
 * containers feed one onClick dispatcher, which validates the fields and sends a license request
 * with the username and an MD5 of the password. A positive license status stores the first API URL
 * and the license details, then opens login. A negative status switches to the check layout, where
 * the request can be re-sent or the credentials cleared. mIsDemoRequest carries the chosen request
 * button into saveLicenseInfo.
 */
package lt.renbevan.dagoscorelib.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.models.system.License;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;
import lt.renbevan.dagoscorelib.views.RenbevanButton;
import lt.renbevan.dagoscorelib.webservices.RenbevanWSRequest;
import lt.renbevan.dagoscorelib.webservices.requests.RenbevanRequestLicense;
import lt.renbevan.dagoscorelib.webservices.responses.RenbevanResponseLicense;

public class LicenseActivity extends AppCompatActivity {

    /**
     * Shown by changeLicenseLayout(false) while mCheckLicenseContainer is hidden, so exactly one
     * of the two containers is visible after each switch.
     */
    private LinearLayout mRequestLicenseContainer;
    private LinearLayout mCheckLicenseContainer;

    private EditText mEtUsername;
    private EditText mEtPassword;

    /**
     * Set by the two request buttons before validation and read by saveLicenseInfo to pick the API
     * URLs and to store the demo flag. The check button leaves it unchanged, so a retry reuses the
     * last choice (false before any choice).
     */
    private boolean mIsDemoRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        mRequestLicenseContainer = findViewById(R.id.ll_request_license);
        mCheckLicenseContainer = findViewById(R.id.ll_check_license);

        mEtUsername = findViewById(R.id.et_username);
        mEtPassword = findViewById(R.id.et_password);

        // When this launches LoginActivity, finish() does not return early, so the listener and
        // keyboard setup below still run.
        checkLicenseStatus();

        addClickListeners(mRequestLicenseContainer);
        addClickListeners(mCheckLicenseContainer);

        addKeyboardListener();
    }

    private void checkLicenseStatus() {

        // A non-empty stored URL is the marker that a license was saved earlier; an empty value
        // means the request form must be shown.
        String wsUrl = RenbevanUtils.getSecurePrefByKey(this, "pref_ws_url_key");
        if (!wsUrl.isEmpty()) {
            startLoginActivity();
        } else {
            changeLicenseLayout(false);
        }
    }

    /**
     * Only direct children are scanned, so a button nested deeper in the container gets no
     * listener. Each listener passes its own view to onClick, which dispatches by view id.
     */
    private void addClickListeners(ViewGroup inLayout){

        for(int i = 0; i < inLayout.getChildCount(); i++) {
            View view = inLayout.getChildAt(i);
            if (view instanceof RenbevanButton) {
                ((RenbevanButton)view).setClickListener(new RenbevanButton.IRenbevanClickListener() {
                    @Override
                    public void onClick() {
                        LicenseActivity.this.onClick(view);
                    }
                });
            }
        }
    }

    /**
     * true shows the check container and hides the request one; false does the opposite.
     */
    private void changeLicenseLayout(boolean isLicenseCheckLayout){
        mRequestLicenseContainer.setVisibility(isLicenseCheckLayout ? View.GONE : View.VISIBLE);
        mCheckLicenseContainer.setVisibility(isLicenseCheckLayout ? View.VISIBLE : View.GONE);
    }

    public void onClick(View view) {

        if (view.getId() == R.id.btn_license_request){
            mIsDemoRequest = false;
            if (validateInputFields()){
                getLicense();
            }
        } else if (view.getId() == R.id.btn_license_request_demo){
            mIsDemoRequest = true;
            if (validateInputFields()){
                getLicense();
            }
        } else if (view.getId() == R.id.btn_license_check){
            // No validation here: the request reuses whatever is still in the fields from the
            // earlier attempt.
            getLicense();
        } else if (view.getId() == R.id.btn_license_change){
            mEtUsername.getText().clear();
            mEtPassword.getText().clear();
            changeLicenseLayout(false);
        }
    }

    /**
     * Username is checked before password, and only the first empty field gets the error and
     * focus; e.g. with both empty, only the username is marked. The keyboard is hidden only when
     * both are filled.
     */
    private boolean validateInputFields() {

        boolean result = false;

        if (mEtUsername.getText().toString().isEmpty()) {
            mEtUsername.setError(getString(R.string.msg_required));
            mEtUsername.requestFocus();
        } else if (mEtPassword.getText().toString().isEmpty()) {
            mEtPassword.setError(getString(R.string.msg_required));
            mEtPassword.requestFocus();
        } else {
            result = true;
        }

        if (result) {
            RenbevanUtils.hideKeyboardFromActivity(this);
        }
        return result;
    }

    private void getLicense() {
        // The request carries the MD5 of the typed password, not the text itself; only the
        // response callback is supplied here.
        new RenbevanWSRequest<>(this, RenbevanResponseLicense.class, new RenbevanRequestLicense(mEtUsername.getText().toString(), RenbevanUtils.md5(mEtPassword.getText().toString())), new RenbevanWSRequest.RenbevanResponseListener<RenbevanResponseLicense>() {
            @Override
            public void onResponse(RenbevanResponseLicense response) {
                // A negative status keeps the user on this screen and shows the check layout
                // instead of saving anything.
                if (response.getLicense().isLicenseStatusPositive()){
                    saveLicenseInfo(response.getLicense());
                } else {
                    changeLicenseLayout(true);
                }
            }
        }).sendWSRequest();
    }

    /**
     * The API URLs depend on the demo flag. If none come back, an error dialog is shown, nothing
     * is stored and the current layout stays. Only the first URL is kept.
     */
    private void saveLicenseInfo(License inLicense) {

        String[] apis = inLicense.getAPIUrl(this, mIsDemoRequest);
        if (apis == null || apis.length == 0){
            RenbevanUtils.showErrorDialog(this, getString(R.string.msg_api_error));
            return;
        }

        // This is the key checkLicenseStatus reads, so storing it makes later launches skip this
        // screen.
        RenbevanUtils.setSecurePref(this, "pref_ws_url_key", apis[0]);

        RenbevanUtils.setSecurePref(this, "pref_lic_name", inLicense.getLicenseName());
        RenbevanUtils.setSecurePref(this, "pref_lic_issued_to", inLicense.getIssuedTo());
        RenbevanUtils.setSecurePref(this, "pref_lic_is_demo", mIsDemoRequest);

        startLoginActivity();
    }

    /**
     * Removes the same four keys saveLicenseInfo writes, so the next start of this activity shows
     * the request form again; static so it needs no instance.
     */
    public static void removeLicenseInfo(Context inContext) {

        RenbevanUtils.removeSecurePref(inContext, "pref_ws_url_key");

        RenbevanUtils.removeSecurePref(inContext, "pref_lic_name");
        RenbevanUtils.removeSecurePref(inContext, "pref_lic_issued_to");
        RenbevanUtils.removeSecurePref(inContext, "pref_lic_is_demo");
    }

    /**
     * finish() drops this screen from the back stack, so pressing back in login does not return
     * here.
     */
    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Do nothing..
    }

    /**
     * Infers the soft keyboard from height: if the root view is more than 200dp taller than the
     * container, the logo is hidden. E.g. a 300dp difference hides it and a 50dp difference shows
     * it. The check runs on every global layout pass.
     */
    private void addKeyboardListener() {
        final View activityRootView = findViewById(R.id.container);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > RenbevanUtils.dpToPx(LicenseActivity.this, 200)) {
                    findViewById(R.id.iv_license_logo).setVisibility(View.GONE);
                }
                else {
                    findViewById(R.id.iv_license_logo).setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
