/*
 * Gson-mapped result of a license validation call: the issued block gives status and holder, and
 * the app block gives a name and a list of id/value settings. Callers check
 * isLicenseStatusPositive, then use getAPIUrl to pick web service URLs from the app settings. The
 * id of the setting to pick is read from the application's metadata.
 */
package lt.renbevan.dagoscorelib.models.system;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lt.renbevan.dagoscorelib.utils.RenbevanUtils;
import lt.renbevan.dagoscorelib.webservices.RenbevanWSUtils;

/*
* Class for processing result of validate license response
*/
public class License {
    @SerializedName("App")
    private App app;
    @SerializedName("Issued")
    private Issued issued;
    @SerializedName("Modules")
    private List<Module> modules;

    /*
    * Method for checking if license status is ok
     */
    public boolean isLicenseStatusPositive() {
        // Compares exactly against "ok", so "OK" or "Ok" does not count as positive.
        return issued != null && issued.status.equals("ok");
    }

    /*
    * Method for receiving application name where license is valid
     */
    public String getLicenseName() {
        // Gives an empty string rather than null when the block is missing; getIssuedTo does the
        // same.
        return app != null ? app.name : "";
    }

    /*
    * Method for receiving whom the license is issued to
     */
    public String getIssuedTo() {
        return issued != null ? issued.issuedTo : "";
    }

    /*
    * Method for receiving API URL's for setting up app
     */
    public String[] getAPIUrl(Context context, boolean isQuickMode) {
        if (app != null && app.settings != null) {
            // Quick mode reads the metadata key "url_id_demo", otherwise "url_id"; that value is
            // the setting id to search for.
            String urlId = RenbevanUtils.getMetaData(context, isQuickMode ? "url_id_demo" : "url_id");
            if (urlId == null) {
                return null;
            }
            // The first setting whose id equals urlId wins, and its value is split into an array
            // by RenbevanWSUtils.splitWsUrls; null is returned when the app, its settings, the
            // metadata id or a matching setting is missing.
            for (App.Setting setting : app.settings) {
                if (setting.id.equals(urlId) && isQuickMode) {
                    return RenbevanWSUtils.splitWsUrls(setting.value);
                } else if (setting.id.equals(urlId) && !isQuickMode) {
                    return RenbevanWSUtils.splitWsUrls(setting.value);
                }
            }
        }
        return null;
    }

    private class Issued {
        @SerializedName("IssuedTo")
        String issuedTo;
        @SerializedName("Status")
        String status;
        @SerializedName("StatusDescription")
        String statusDescription;
    }

    private class Module {
        @SerializedName("Module")
        ModuleInfo moduleInfo;
        @SerializedName("Validity")
        String validity;

        private class ModuleInfo {
            @SerializedName("Id")
            String id;
            @SerializedName("Name")
            String name;
        }
    }

    private class App {
        @SerializedName("Id")
        String id;
        @SerializedName("Name")
        String name;
        @SerializedName("Settings")
        List<Setting> settings;

        private class Setting {
            @SerializedName("Id")
            String id;
            @SerializedName("Value")
            String value;
        }
    }
}
