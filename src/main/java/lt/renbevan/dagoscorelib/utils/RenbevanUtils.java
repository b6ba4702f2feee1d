/*
 * Static Android helpers covering theme lookups, hashing, locale setup, package and meta-data
 * queries, plain and secure preferences, error text, shared-element transition naming, drawable
 * tinting, number formatting and a barcode broadcast. The class keeps no state of its own; helpers
 * that need app data read it from the Context they are given. The preference helpers open the
 * default SharedPreferences, or a new RenbevanSecurePreferences, on every call. Some helpers build
 * on others: getButtonSelector uses getThemeColor, showErrorDialog uses getErrorMessage, and
 * getFormattedQuantityString uses roundDoubleToDisplayString. Failed package lookups, hashing and
 * number parsing are logged to the console, and a fallback value is returned instead of throwing.
 */
package lt.renbevan.dagoscorelib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

import com.android.volley.VolleyError;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.activities.RenbevanLogActivity;
import lt.renbevan.dagoscorelib.constants.RenbevanVariousConstants;
import lt.renbevan.dagoscorelib.models.base.RenbevanBaseObject;
import lt.renbevan.dagoscorelib.models.system.RenbevanException;
import lt.renbevan.dagoscorelib.utils.security.RenbevanSecurePreferences;
import lt.renbevan.dagoscorelib.utils.viewutils.RenbevanNotificationDialog;
import lt.renbevan.dagoscorelib.utils.viewutils.RenbevanStateDrawableBuilder;

/**
 * Every member is static and no fields are shared, so each method can be called on its own in any
 * order.
 */
public class RenbevanUtils {

    /**
     * Resolves a theme attribute with resolveRefs true, so a reference is followed to its final
     * value; for a color attribute, data then holds the ARGB int. If the theme lacks the
     * attribute, the fresh TypedValue's data of 0 is returned.
     */
    public static int getThemeColor(Context context, int resId) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();

        theme.resolveAttribute(resId, typedValue, true);

        return typedValue.data;
    }

    /**
     * Primary color is used for the normal state and accent for both pressed and disabled, so a
     * disabled button looks the same as a pressed one.
     */
    public static StateListDrawable getButtonSelector(Context context) {
        int accentColor = getThemeColor(context, R.attr.colorAccent);
        int primaryColor = getThemeColor(context, R.attr.colorPrimary);

        Drawable normalDrawable = new ColorDrawable(primaryColor);
        Drawable pressedDrawable = new ColorDrawable(accentColor);

        return new RenbevanStateDrawableBuilder().setNormalDrawable(normalDrawable).setPressedDrawable(pressedDrawable).setDisabledDrawable(pressedDrawable).build();
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns lowercase hex, two
     * characters per byte, so 32 characters for MD5's 16 bytes. A null input throws
     * NullPointerException, and an empty string is returned only if MD5 is unavailable.
     */
    public static String md5(String in) {
        MessageDigest digest;

        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            byte[] hash = digest.digest();

            StringBuilder sb = new StringBuilder();

            for (byte b : hash) {
                // Formatter adds 256 to negative byte arguments for %x, so a byte of -1 prints as
                // "ff" and not as a sign-extended int.
                sb.append(String.format("%02x", b));
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            RenbevanLogActivity.RenbevanLogger.logToConsole("NO_ALG", e.getMessage());
        }
        return "";
    }

    /**
     * Reads the language code from default preferences, falling back to "en", and applies it to
     * both the JVM default locale and this context's resources. Views already inflated keep their
     * old strings until they are recreated.
     */
    public static void setLocale(Context context) {
        String languageToLoad = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_language_key", "en");

        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        // The same code is used for language and country, e.g. "lt" gives lt_LT and "en" gives
        // en_EN.
        conf.locale = new Locale(languageToLoad.toLowerCase(), languageToLoad.toUpperCase());

        Locale.setDefault(conf.locale);
        res.updateConfiguration(conf, dm);
    }

    /**
     * A missing or empty secure value falls back to the localized undefined title.
     */
    public static String getLicenseName(Context context) {
        RenbevanSecurePreferences renbevanSecurePrefs = new RenbevanSecurePreferences(context);

        String name = renbevanSecurePrefs.getString("pref_lic_name", "");

        if (name.isEmpty()) {
            name = context.getString(R.string.title_undefined);
        }

        return name;
    }

    /**
     * Joins the holder and the license type with a comma, e.g. a stored holder "H" with the demo
     * flag set gives "H, " followed by the demo message; a missing holder becomes the undefined
     * title.
     */
    public static String getLicenseInfo(Context context) {
        RenbevanSecurePreferences renbevanSecurePrefs = new RenbevanSecurePreferences(context);

        String data;
        String issuedTo = renbevanSecurePrefs.getString("pref_lic_issued_to", "");
        boolean isDemo = renbevanSecurePrefs.getBoolean("pref_lic_is_demo", false);

        if (issuedTo.isEmpty()) {
            data = context.getString(R.string.title_undefined);
        }
        else {
            data = issuedTo;
        }

        data += ", " + context.getString(isDemo ? R.string.msg_lic_demo : R.string.msg_lic_end_user);

        return data;
    }

    /**
     * Returns "versionName(versionCode)", e.g. "1.2(12)", or an empty string when the package
     * lookup fails.
     */
    public static String getVersion(Context context) {
        String versionName = "";
        PackageInfo pInfo;

        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName + "(" + pInfo.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            RenbevanLogActivity.RenbevanLogger.logToConsole("PACKAGE_NAME_NOT_FOUND", e.getMessage());
        }
        return versionName;
    }

    /**
     * Integer.MIN_VALUE is returned when the lookup fails, so callers can tell failure apart from
     * any real version code.
     */
    public static int getVersionCode(Context context) {
        int versionCode = Integer.MIN_VALUE;
        PackageInfo pInfo;

        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            RenbevanLogActivity.RenbevanLogger.logToConsole("PACKAGE_NAME_NOT_FOUND", e.getMessage());
        }
        return versionCode;
    }

    /**
     * Returns the third dot-separated segment only when the package name has exactly three parts,
     * e.g. "a.b.c" gives "c", while "a.b" or "a.b.c.d" gives null.
     */
    public static String getPackagePostFix(Context context) {
        String packageName = context.getPackageName();
        String[] pkgSplit = packageName.split("\\.");

        if (pkgSplit.length == 3) {
            return pkgSplit[2];
        }

        return null;
    }

    /**
     * Uses the focused view's window token. When nothing has focus, a new unattached View is
     * created so there is still a view to ask for a token.
     */
    public static void hideKeyboardFromActivity(AppCompatActivity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        View view = activity.getCurrentFocus();

        if (view == null) {
            view = new View(activity);
        }

        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Scales by the display density, e.g. 16dp at density 2.0 gives 32px.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background.
     */
    public static void setPref(Context context, String key, String data) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        editor.putString(key, data);

        editor.apply();
    }

    /**
     * A missing key returns an empty string, not null.
     */
    public static String getPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static boolean getPrefBool(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * Copies the stored set into a new list, so callers can change the result without touching the
     * set the preferences hold. A missing key gives an empty list, and element order follows the
     * set's iteration order.
     */
    public static List<String> getPrefMultiSelect(Context context, String key) {
        Set<String> variables = PreferenceManager.getDefaultSharedPreferences(context).getStringSet(key, null);

        List<String> list = new ArrayList<>();

        if (variables != null) {
            list.addAll(variables);
        }

        return list;
    }

    /**
     * A missing key returns an empty string.
     */
    public static String getSecurePrefByKey(Context context, String key) {
        RenbevanSecurePreferences renbevanSecurePreferences = new RenbevanSecurePreferences(context);
        return renbevanSecurePreferences.getString(key, "");
    }

    /**
     * Only String and Boolean values are stored; any other type, or null, writes nothing, though
     * apply still runs.
     */
    public static void setSecurePref(Context context, String key, Object data) {
        RenbevanSecurePreferences.Editor editor = new RenbevanSecurePreferences(context).edit();

        if (data instanceof String) {
            editor.putString(key, (String) data);
        }
        else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        }

        editor.apply();
    }

    public static void removeSecurePref(Context context, String key) {
        RenbevanSecurePreferences.Editor editor = new RenbevanSecurePreferences(context).edit();

        editor.remove(key);
        editor.apply();
    }

    /**
     * The action is built from the package name, e.g. "a.b.c" gives "a.b.c.START_MAIN_ACTIVITY".
     * startActivity throws ActivityNotFoundException if no activity handles that action.
     */
    public static void startMainActivity(Context context) {
        Intent i = new Intent(context.getPackageName() + ".START_MAIN_ACTIVITY");
        context.startActivity(i);
    }

    /**
     * The message passed on may be null for inputs that getErrorMessage does not map.
     */
    public static void showErrorDialog(Context context, Object err) {
        RenbevanNotificationDialog.showErrMessage(context, getErrorMessage(context, err));
    }

    /**
     * Picks the text by runtime type. A VolleyError uses its localized message, then its plain
     * message, then a generic message, and is combined with the HTTP status code or an
     * unknown-code text, e.g. a failure with no response uses the unknown-code text. An empty
     * String becomes the generic message, an Integer is read as a string resource id, another
     * Exception gives its possibly null message, and anything else, including null, gives null.
     */
    public static String getErrorMessage(Context context, Object err) {
        String message;

        // VolleyError is an Exception, so it has to be tested before the generic Exception branch
        // to get its status-code formatting.
        if (err instanceof VolleyError) {
            VolleyError vErr = (VolleyError) err;

            if (vErr.getLocalizedMessage() != null) {
                message = vErr.getLocalizedMessage();
            }
            else if (vErr.getMessage() != null) {
                message = vErr.getMessage();
            }
            else {
                message = context.getString(R.string.msg_unknown_error);
            }

            String errCode = context.getString(R.string.msg_unknown_resp_code);

            if (vErr.networkResponse != null) {
                errCode = String.valueOf(vErr.networkResponse.statusCode);
            }

            message = context.getString(R.string.format_network_error, message, errCode);
        }
        else if (err instanceof String) {
            message = (String) err;

            if (message.isEmpty()) {
                message = context.getString(R.string.msg_unknown_error);
            }
        }
        else if (err instanceof Integer) {
            message = context.getString((Integer) err);
        }
        else if (err instanceof Exception) {
            Exception ex = (Exception) err;

            message = ex.getMessage();
        }
        else {
            message = null;
        }

        return message;
    }

    /**
     * Linear search returning the first element whose id equals the given one; a null id or a null
     * list returns null without searching.
     */
    public static <T extends RenbevanBaseObject> T getObjectById(String id, List<T> objectList) {
        if (id != null && objectList != null) {
            for (T object : objectList) {
                if (object.getId().equals(id)) {
                    return object;
                }
            }
        }

        return null;
    }

    /**
     * Gives each ImageView the name "trans_icon" and each TextView the name "trans_text", then
     * pairs them for a scene transition that setToolbarTransitionOptions can match on the next
     * screen. ImageView is tested first, and any TextView subclass such as Button counts as text.
     * The context is cast to Activity, so another Context type throws ClassCastException.
     */
    public static ActivityOptionsCompat getMainMenuTransitionOptions(Context context, View... views) {
        Pair<View, String>[] sharedViews = null;

        if (views != null) {
            // The array has one slot per view. Views that are neither ImageView nor TextView leave
            // their slot null, and those slots are dropped after the loop.
            sharedViews = new Pair[views.length];

            for (int i = 0; i < views.length; i++) {
                if (views[i] instanceof ImageView) {
                    sharedViews[i] = Pair.create(views[i], "trans_icon");
                    ViewCompat.setTransitionName(views[i], "trans_icon");
                }
                else if (views[i] instanceof TextView) {
                    sharedViews[i] = Pair.create(views[i], "trans_text");
                    ViewCompat.setTransitionName(views[i], "trans_text");
                }
            }

            // Compacts the non-null pairs to the front and trims the array, e.g. [icon, null,
            // text] moves text to slot 1 and is cut to length 2.
            int count = 0;
            for (Pair<View, String> pair : sharedViews) {
                if (pair != null) {
                    sharedViews[count++] = pair;
                }
            }
            sharedViews = Arrays.copyOf(sharedViews, count);
        }

        return ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, sharedViews);
    }

    /**
     * Only direct children of the toolbar are named, so image or text views nested inside child
     * layouts keep their names.
     */
    public static void setToolbarTransitionOptions(Toolbar toolbar) {
        View child;

        for (int i = 0; i < toolbar.getChildCount(); i++) {
            child = toolbar.getChildAt(i);

            if (child instanceof ImageView) {
                ViewCompat.setTransitionName(child, "trans_icon");
            }
            else if (child instanceof TextView) {
                ViewCompat.setTransitionName(child, "trans_text");
            }
        }
    }

    /**
     * mutate stops the tint from reaching other drawables that share the same constant state, and
     * wrap lets the tint work on older API levels. SRC_IN keeps the original alpha shape and
     * replaces its color. The returned drawable can be a different object from the argument, so
     * callers must use the return value.
     */
    public static Drawable changeDrawableColor(Context c, Drawable drawable, @ColorRes int newColor) {
        Drawable resDrawable = drawable.mutate();
        resDrawable = DrawableCompat.wrap(resDrawable);
        DrawableCompat.setTint(resDrawable, ContextCompat.getColor(c, newColor));
        DrawableCompat.setTintMode(resDrawable, PorterDuff.Mode.SRC_IN);

        return resDrawable;
    }

    /**
     * Rejects null, empty, a single space, "1" and the INVALID_ID constant.
     */
    public static boolean isValidId(String id) {
        return id != null && !id.isEmpty() && !id.equals(" ") && !id.equals("1") && !id.equals(RenbevanVariousConstants.INVALID_ID);
    }

    /**
     * Rounds to four decimals half up and drops trailing zeros, e.g. 2.50005 gives "2.5001" and
     * 3.10 gives "3.1". toPlainString keeps 1200.0 as "1200" rather than "1.2E+3". Zero returns
     * "0" directly, skipping the scale and strip steps. NaN or infinity makes BigDecimal.valueOf
     * throw NumberFormatException.
     */
    public static String roundDoubleToDisplayString(double param) {
        if (param == 0) {
            return BigDecimal.ZERO.toPlainString();
        }

        return BigDecimal.valueOf(param).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * Only an exact single space counts as blank; other whitespace strings are treated as
     * non-empty.
     */
    public static boolean isStrNullOrEmpty(String str) {
        return str == null || str.isEmpty() || str.equals(" ");
    }

    /**
     * The TypedArray is recycled in finally, after the drawable is read, so it is returned to the
     * pool even if reading throws. A missing attribute gives null.
     */
    public static Drawable getDrawableFromAttrRes(Context context, @AttrRes int resId) {
        TypedArray attributes = context.obtainStyledAttributes(new int[]{resId});

        try {
            return attributes.getDrawable(0);
        } finally {
            attributes.recycle();
        }
    }

    /**
     * Fills a format resource with the prefix text, the rounded quantity and the unit, e.g. a
     * quantity of 2.50005 appears as "2.5001".
     */
    public static String getFormattedQuantityString(Context context, @StringRes int prefix, double quantity, String uom) {
        String prefixStr = context.getString(prefix);
        String qtyStr = roundDoubleToDisplayString(quantity);
        String finalStr = context.getString(R.string.format_label_qty_uom);

        return String.format(finalStr, prefixStr, qtyStr, uom);
    }

    /**
     * Maps the same kinds of input as getErrorMessage, minus the Volley case. A RenbevanException
     * builds its message from the Context, and any other unmapped type or null returns null.
     */
    public static String getStringFromObject(Context context, Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        }
        else if (obj instanceof Integer) {
            return context.getString((Integer) obj);
        }
        else if (obj instanceof RenbevanException) {
            RenbevanException renbevanException = (RenbevanException) obj;

            return renbevanException.getMessage(context);
        }
        else if (obj instanceof Exception) {
            Exception ex = (Exception) obj;

            return ex.getMessage();
        }

        return null;
    }

    /**
     * Bad input returns Double.MIN_VALUE, the smallest positive double (about 4.9e-324), not a
     * negative number, so it compares as greater than zero. A null argument throws
     * NullPointerException, which is not caught here.
     */
    public static double parseDouble(String param) {
        try {
            return Double.parseDouble(param);
        } catch (NumberFormatException e) {
            RenbevanLogActivity.RenbevanLogger.logToConsole("DOUBLE_PARSE_EXCEPTION", e.getMessage());

            return Double.MIN_VALUE;
        }
    }

    /**
     * Reads the manifest meta-data entry for the key. A missing key gives null, while a non-string
     * value, such as a number stored as Integer, makes the cast throw ClassCastException.
     */
    public static String getMetaData(Context context, String key) {
        String metaData = null;

        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle b = app.metaData;

            metaData = b != null ? (String) b.get(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            RenbevanLogActivity.RenbevanLogger.logToConsole("NAME_NOT_FOUND", e.getMessage());
        }

        return metaData;
    }

    /**
     * Prepends a fixed marker to the id; a null id is concatenated as the text "null".
     */
    public static String getIdFilterPrefix(String id) {
        return "$__id__$" + id;
    }

    /**
     * Sends an implicit broadcast with the barcode in the "BARCODE" extra, so any receiver
     * registered for that action gets it.
     */
    public static void sendBarcodeBroadcast(Context context, String barcode) {
        Intent intent = new Intent();
        intent.setAction("lt.renbevan.BARCODE_BROADCAST");
        intent.putExtra("BARCODE", barcode);
        context.sendBroadcast(intent);
    }
}
