/*
 * Shows license and version details, offers web, email and phone contact actions, lets the user
 * reset the license, and checks a web service for another app build. The check starts as soon as
 * the dialog is created, with the dialog set not cancelable until handleUpdate reports a result,
 * whether that result is success or failure. When the server's version code differs from the
 * installed one, a Download button fetches that build as Base64 text, writes it to the cache
 * directory and opens the system installer through a FileProvider URI. mFoundVersionCode carries
 * the server's version from the info request to the download request.
 */
package lt.renbevan.dagoscorelib.dialogs.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.activities.LicenseActivity;
import lt.renbevan.dagoscorelib.activities.LoginActivity;
import lt.renbevan.dagoscorelib.dialogs.base.RenbevanBaseDialog;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanErrorListener;
import lt.renbevan.dagoscorelib.utils.RenbevanDateUtils;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;
import lt.renbevan.dagoscorelib.views.RenbevanButton;
import lt.renbevan.dagoscorelib.views.RenbevanLabelValueView;
import lt.renbevan.dagoscorelib.webservices.RenbevanWSRequest;
import lt.renbevan.dagoscorelib.webservices.requests.RenbevanRequestAppGet;
import lt.renbevan.dagoscorelib.webservices.requests.RenbevanRequestGetAppInfo;
import lt.renbevan.dagoscorelib.webservices.responses.RenbevanResponseAppGet;
import lt.renbevan.dagoscorelib.webservices.responses.RenbevanResponseGetAppInfo;

public class RenbevanAboutDialog extends RenbevanBaseDialog implements IRenbevanErrorListener {

    /**
     * Integer.MIN_VALUE means no version has been received yet, and getApp will not download while
     * the field still holds it.
     */
    private int mFoundVersionCode = Integer.MIN_VALUE;
    private ProgressBar mProgressBarUpdate;
    private TextView mTxtUpdateStatus;

    public RenbevanAboutDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets up the toolbar and the container that addInfoView inflates into, so
        // it must come first.
        super.onCreate(savedInstanceState);

        // Add dialog content
        addInfoView(R.layout.dialog_about);

        // Add navigation button
        addNavigationButton();

        // Init data
        setInfoData();

        // Init update
        initUpdate();

        // Set click listeners
        setClickListeners();
    }

    @Override
    protected String getTitle() {
        // Returns a resolved String; the base dialog turns the title object into toolbar text.
        return getContext().getString(R.string.title_about);
    }

    /**
     * Set info data
     */
    private void setInfoData() {
        // Each id names a RenbevanLabelValueView in the about layout; a missing view there would
        // fail the cast lookup with a null.
        setViewValue(R.id.lvv_license_name, RenbevanUtils.getLicenseName(getContext()));
        setViewValue(R.id.lvv_license_info, RenbevanUtils.getLicenseInfo(getContext()));
        setViewValue(R.id.lvv_version, RenbevanUtils.getVersion(getContext()));
    }

    /**
     * Set text value on RenbevanLabelValueView
     *
     * @param id Label and value view Id
     * @param value Value to set
     */
    private void setViewValue(int id, String value) {
        ((RenbevanLabelValueView) findViewById(id)).setTextValue(value);
    }

    /**
     * Set click listeners on views
     */
    private void setClickListeners() {
        RenbevanButton btnChangeLicense = findViewById(R.id.btn_license_change);
        btnChangeLicense.setClickListener(new RenbevanButton.IRenbevanClickListener() {
            @Override
            public void onClick() {
                // The flow ends by finishing the owner activity, so it does nothing when the
                // dialog has no owner.
                if (getOwnerActivity() == null) {
                    return;
                }

                // Stored login and license data are cleared before the license screen opens, so
                // the user must enter a license again.
                LoginActivity.removeLoginInfo(getContext());
                LicenseActivity.removeLicenseInfo(getContext());
                Intent intent = new Intent(getContext(), LicenseActivity.class);
                getContext().startActivity(intent);
                dismiss();
                getOwnerActivity().finish();
            }
        });

        // Each contact row builds an intent and passes it to checkIntentHandlers with its own
        // chooser title.
        findViewById(R.id.lvv_web_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://" + getContext().getString(R.string.help_web_page);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                checkIntentHandlers(intent, getContext().getString(R.string.hint_view_page));
            }
        });

        findViewById(R.id.lvv_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address from resources goes in EXTRA_EMAIL as a one-element array, because
                // that extra takes an array of recipients.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String[] emailArray = {getContext().getString(R.string.help_email)};
                intent.putExtra(Intent.EXTRA_EMAIL, emailArray);
                checkIntentHandlers(intent, getContext().getString(R.string.hint_send_email));
            }
        });

        findViewById(R.id.lvv_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + getContext().getString(R.string.help_phone)));
                checkIntentHandlers(callIntent, getContext().getString(R.string.hint_dial));
            }
        });
    }

    /**
     * Check if intent can be handled
     *
     * @param intent Intent
     * @param chooserTitle Chooser title
     */
    private void checkIntentHandlers(Intent intent, String chooserTitle) {
        // Lists the activities that match the intent. When there are none, a long toast is shown
        // and nothing is started.
        List resolveInfos = getContext().getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfos.size() > 0) {
            getContext().startActivity(Intent.createChooser(intent, chooserTitle));
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.msg_no_app_to_handle_action),
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Init update
     */
    private void initUpdate() {
        // Update views
        mProgressBarUpdate = findViewById(R.id.pb_update);
        // The status text and progress bar start in their layout state; handleUpdate hides the bar
        // and shows the text.
        mTxtUpdateStatus = findViewById(R.id.txt_update_status);

        // Make not cancelable
        setCancelable(false);

        // Check if there is newer version available
        getAppInfo();
    }

    /**
     * Get app info
     */
    private void getAppInfo() {
        // Get current installed app version
        final int versionCode = RenbevanUtils.getVersionCode(getContext());

        // Get package post-fix
        String packagePostFix = RenbevanUtils.getPackagePostFix(getContext());

        // Check if version and package post-fix are available
        if (versionCode != Integer.MIN_VALUE && packagePostFix != null) {
            // Init and start web service request
            RenbevanWSRequest request = new RenbevanWSRequest<>(getContext(), RenbevanResponseGetAppInfo.class,
                    new RenbevanRequestGetAppInfo(packagePostFix, versionCode),
                    new RenbevanWSRequest.RenbevanResponseListener<RenbevanResponseGetAppInfo>() {
                        @Override
                        public void onResponse(RenbevanResponseGetAppInfo response) {
                            // An invalid result status is handled like a request failure, so the
                            // failed message is shown.
                            if (!response.isValidResultStatus()) {
                                RenbevanAboutDialog.this.onError(null);
                            } else {
                                // Save found version code
                                mFoundVersionCode = response.getVersionCode();

                                // Check version and handle update
                                int messageResId = versionCode == response.getVersionCode()
                                        ? R.string.msg_update_no_version : R.string.msg_update_new_version;
                                // Any difference counts as a new version. For example, installed
                                // 12 and server 12 gives the no-update message, while installed 12
                                // and server 13 shows the Download button.
                                handleUpdate(messageResId);
                            }
                        }
                    });

            // Show no progress, set error listener and send request
            request.setShowProgress(false);
            // The inline progress bar replaces the request's own progress display. Request errors
            // go to onError, which shows the failed message and makes the dialog cancelable again.
            request.setErrorListener(this);
            request.sendWSRequest();
        } else {
            // With no version code or package post-fix, nothing is requested and the failed status
            // is shown at once.
            onError(null);
        }
    }

    /**
     * Show update status
     *
     * @param messageResId Message resource id
     */
    private void handleUpdate(int messageResId) {
        // Handle progress bar view
        mProgressBarUpdate.setVisibility(View.GONE);

        // Handle update status view
        mTxtUpdateStatus.setText(messageResId);
        mTxtUpdateStatus.setVisibility(View.VISIBLE);

        // Make cancelable
        setCancelable(true);

        // If new version is available - show Download button
        if (messageResId == R.string.msg_update_new_version) {
            // The Download button is only made visible for the new-version message.
            Button btnDownload = findViewById(R.id.btn_download);
            btnDownload.setVisibility(View.VISIBLE);
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getApp();
                }
            });
        }
    }

    /**
     * Get app to install
     */
    private void getApp() {
        // Get package post-fix
        String packagePostFix = RenbevanUtils.getPackagePostFix(getContext());

        // Check if found version and package post-fix are available
        if (mFoundVersionCode != Integer.MIN_VALUE && packagePostFix != null) {
            // Init and start web service request
            new RenbevanWSRequest<>(getContext(), RenbevanResponseAppGet.class,
                    new RenbevanRequestAppGet(packagePostFix, mFoundVersionCode),
                    new RenbevanWSRequest.RenbevanResponseListener<RenbevanResponseAppGet>() {
                        @Override
                        public void onResponse(RenbevanResponseAppGet response) {
                            // A response with no content does nothing, and the dialog stays as it
                            // was.
                            if (response.getContentBase64() != null) {
                                // The file name includes the current date string, so downloads on
                                // different dates get different names in the cache directory.
                                String appFileName = "apk_" + RenbevanDateUtils.getCurrentDateString() + ".apk";
                                File appFile = null;
                                // A save failure shows the failed status; appFile then stays null,
                                // so no install is attempted.
                                try {
                                    appFile = saveFile(getContext(), response.getContentBase64(), appFileName);
                                } catch (Exception ignore) {
                                    // App file could not be saved
                                    RenbevanAboutDialog.this.onError(null);
                                }
                                if (appFile != null) {
                                    Intent promptInstall = new Intent(Intent.ACTION_VIEW);
                                    // The authority is the package name plus ".fileprovider", and
                                    // it must match the provider declared in the manifest, or
                                    // getUriForFile throws.
                                    promptInstall.setDataAndType(FileProvider.getUriForFile(getContext(),
                                            getContext().getApplicationContext().getPackageName() + ".fileprovider", appFile),
                                            "application/vnd.android.package-archive");
                                    // NEW_TASK lets the installer start from a non-activity
                                    // context. The read grant lets it open the content URI.
                                    promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    getContext().startActivity(promptInstall);
                                }
                            }
                        }
                    }).sendWSRequest();
        } else {
            // The failed status is shown when no server version has been stored.
            onError(null);
        }
    }

    /**
     * Save file from base64 string
     *
     * @param context Context
     * @param base64 Base64 string (content)
     * @param fileName File name to save to
     *
     * @return file
     *
     * @throws Exception If the file could not be written
     */
    private static File saveFile(Context context, String base64, String fileName) throws Exception {
        // The whole build is decoded in memory before writing. A file with the same name in the
        // cache directory is overwritten.
        byte[] content = Base64.decode(base64, Base64.DEFAULT);
        File file = new File(context.getCacheDir(), fileName);
        // try-with-resources closes the stream even when the write fails, and the exception passes
        // to the caller.
        try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file))) {
            bufferedOutputStream.write(content);
        }
        return file;
    }

    @Override
    public void onBackPressed() {
        // The dialog is dismissed before the default handling runs, so the back key and the
        // toolbar back button close it whatever its cancelable state.
        dismiss();
        super.onBackPressed();
    }

    @Override
    public void onError(Object data) {
        // Every failure path ends here: it shows the failed message, makes the dialog cancelable
        // and ignores data.
        handleUpdate(R.string.msg_update_failed);
    }
}
