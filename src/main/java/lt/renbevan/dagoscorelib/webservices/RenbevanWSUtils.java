/*
 * Reads connection and login settings from secure preferences and routes the user when they are
 * missing. checkLoginStatus tests, in order, for a stored web-service URL, then a session token,
 * then whether login should be remembered. The first missing item opens the license or login
 * screen and finishes the current activity. Other helpers read the base URL, session token, device
 * id and license key, and split a scanned string holding several URLs.
 */
package lt.renbevan.dagoscorelib.webservices;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import lt.renbevan.dagoscorelib.RenbevanApplicationBase;
import lt.renbevan.dagoscorelib.activities.LicenseActivity;
import lt.renbevan.dagoscorelib.activities.LoginActivity;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;
import lt.renbevan.dagoscorelib.utils.security.RenbevanSecurePreferences;

public class RenbevanWSUtils {
    public static void checkLoginStatus(AppCompatActivity activity){
        // The cast needs the app's Application class to extend RenbevanApplicationBase.
        RenbevanApplicationBase application = (RenbevanApplicationBase)activity.getApplication();
        if(!hasWSUrl(activity)){
            activity.startActivity(new Intent(activity, LicenseActivity.class));
            activity.finish();
            // Each redirect clears the initial-attempt flag, so the remember-login check below can
            // force a new login only once until something sets the flag again.
            application.setIsInitialLoginAttempt(false);
        } else if(!hasSessionToken(activity)){
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
            application.setIsInitialLoginAttempt(false);
        } else if(!hasRememberLogin(activity) && application.isIsInitialLoginAttempt()){
            // Stored login info is removed before the login screen opens, so a user who chose not
            // to be remembered has to sign in again.
            LoginActivity.removeLoginInfo(activity);
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
            application.setIsInitialLoginAttempt(false);
        }
    }

    public static String getBaseWSUrl(Context context){
        RenbevanSecurePreferences securePreferences = new RenbevanSecurePreferences(context);
        // The empty-string default lets hasWSUrl call isEmpty without a null check.
        return securePreferences.getString("pref_ws_url_key", "");
    }

    public static String getBaseWSUrl(Context context, String key){
        RenbevanSecurePreferences securePreferences = new RenbevanSecurePreferences(context);
        // Unlike the other overload, a missing key gives null here.
        return securePreferences.getString(key, null);
    }

    public static String getSessionToken(Context context){
        RenbevanSecurePreferences securePreferences = new RenbevanSecurePreferences(context);
        return securePreferences.getString("pref_session_token_key", "");
    }

    public static String getUniqueDeviceID(Context context){
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getLicenseKey(Context context){
        return RenbevanUtils.getMetaData(context, "license_name");
    }

    private static boolean hasRememberLogin(Context context){
        RenbevanSecurePreferences securePreferences = new RenbevanSecurePreferences(context);
        return securePreferences.getBoolean("pref_remember_login", false);
    }

    private static boolean hasWSUrl(Context context){
        return !getBaseWSUrl(context).isEmpty();
    }

    private static boolean hasSessionToken(Context context){
        return !getSessionToken(context).isEmpty();
    }

    public static String[] splitWsUrls(String scannedUrl) {
        // Dollar signs are escaped because split takes a regular expression; "a$$$b" gives ["a",
        // "b"], a string without the separator gives a one-element array, and trailing empty parts
        // are dropped.
        return scannedUrl.split("\\$\\$\\$");
    }
}
