/*
 * A full-screen dialog that lists the application name, version, license holder and license type
 * as label and value rows. The static createAboutInfoList builds the rows into any given
 * LinearLayout, reading the license values from SecurePreferences, and createAboutItems adds each
 * row in the order it is called.
 */
package lt.pelvenor.pickersim.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.utils.SecurePreferences;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class AboutDialog extends Dialog {
    private String TAG = "AboutDialog";

    public AboutDialog(@NonNull Context context) {
        super(context, R.style.full_screen_dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The window is sized and the title feature requested before setContentView, because
        // Android requires window features to be requested before content is added.
        getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_about);

        LinearLayout llAboutInfoContainer = findViewById(R.id.ll_about_list);
        createAboutInfoList(getContext(), llAboutInfoContainer);
    }


    /**
     * Create About dialog info
     *
     * @param llAboutInfoContainer - List container
     */
    public static void createAboutInfoList(Context context, LinearLayout llAboutInfoContainer) {

        // Both license values are read from SecurePreferences, each with a default for a missing
        // key.
        SecurePreferences securePreferences = new SecurePreferences(context);

        createAboutItems(context, llAboutInfoContainer, context.getString(R.string.label_application_name), context.getString(R.string.app_name));

        // Stays empty if the package lookup throws, so the version row then shows a blank value;
        // otherwise it holds the version name followed by the version code in parentheses.
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName + " (" + pInfo.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {

        }
        createAboutItems(context, llAboutInfoContainer, context.getString(R.string.label_application_version), version);

        // A missing key gives an empty value in the row.
        createAboutItems(context, llAboutInfoContainer, context.getString(R.string.label_license_issued_to), securePreferences.getString("license_issued_to", ""));

        // A stored true shows the demo license text; false or a missing key shows the end-user
        // license text.
        if (securePreferences.getBoolean("license_type", false))
            createAboutItems(context, llAboutInfoContainer, context.getString(R.string.label_license_type), context.getString(R.string.msg_demo_license));
        else
            createAboutItems(context, llAboutInfoContainer, context.getString(R.string.label_license_type), context.getString(R.string.msg_end_user_license));
    }

    /**
     * Create items for About dialog
     *
     * @param label                - value label
     * @param value                - value
     */
    private static void createAboutItems(Context context, LinearLayout llAboutInfoContainer, String label, String value) {
        // Each row is appended, so rows appear in the order the calls are made.
        View infoView = BasicViewHolder.createHorizontalInfoView(context, llAboutInfoContainer, label, value);
        llAboutInfoContainer.addView(infoView);
    }

}
