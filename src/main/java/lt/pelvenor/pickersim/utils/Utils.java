/*
 * Shared static helpers used across the app for login state, license checks, dates, colors,
 * settings and lookups. Session token, user info and license fields are read and written through
 * SecurePreferences under fixed keys, while user settings come from the default SharedPreferences,
 * often matched against localized resource strings. Dates move between compact digit strings
 * ("yyyyMMddHHmmss", "yyyyMMddHHmmssSSS", or eight-digit days) and display patterns, with a
 * placeholder, null or false when parsing fails. The lookup helpers scan a list in order and
 * return the first element whose id equals the given one, or null. getActivityClass maps a
 * fragment tag to the activity to open, reading a boolean setting for three of the tags to choose
 * the lot variant.
 */
package lt.pelvenor.pickersim.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.task.AssemblyCollectTaskActivity;
import lt.pelvenor.pickersim.activities.task.AssemblyCollectTaskForLotsActivity;
import lt.pelvenor.pickersim.activities.task.DeliveryTaskActivity;
import lt.pelvenor.pickersim.activities.task.InventoryTaskActivity;
import lt.pelvenor.pickersim.activities.task.ProductionTaskActivity;
import lt.pelvenor.pickersim.activities.task.PurchaseDocumentActivity;
import lt.pelvenor.pickersim.activities.task.PurchaseTaskActivity;
import lt.pelvenor.pickersim.activities.task.RearrangeTaskActivity;
import lt.pelvenor.pickersim.activities.task.SaleCollectTaskActivity;
import lt.pelvenor.pickersim.activities.task.SaleCollectTaskForLotsActivity;
import lt.pelvenor.pickersim.activities.task.SalePickTaskActivity;
import lt.pelvenor.pickersim.activities.task.SalePickTaskAdministrationActivity;
import lt.pelvenor.pickersim.activities.task.TaskActivity;
import lt.pelvenor.pickersim.activities.warehouse.ProductTransferActivity;
import lt.pelvenor.pickersim.activities.warehouse.ProductTransferForLotsActivity;
import lt.pelvenor.pickersim.activities.warehouse.StockActivity;
import lt.pelvenor.pickersim.models.Knk;
import lt.pelvenor.pickersim.models.PackageTypeColors;
import lt.pelvenor.pickersim.models.Status;
import lt.pelvenor.pickersim.models.StockInWhp;
import lt.pelvenor.pickersim.models.StockLot;
import lt.pelvenor.pickersim.models.Uom;
import lt.pelvenor.pickersim.models.Warehouse;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.WarehousePlaceTypeType;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.types.DateTypes;
import lt.pelvenor.pickersim.types.KnkTypes;

public class Utils {

    /**
     * Algorithm name passed to MessageDigest.getInstance by md5.
     */
    private static final String DIGEST_MD5 = "MD5";

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters, two per digest byte. If the algorithm is unavailable the trace is printed and
     * the empty string is returned. A null argument throws before the try block can help.
     */
    public static String md5(String pass) {
        String md5 = "";

        try {
            MessageDigest digest = MessageDigest.getInstance(DIGEST_MD5);
            digest.update(pass.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();

            // "%02x" on a Byte adds 256 to negative values, so byte -1 prints as "ff" and byte 10
            // as "0a", keeping every byte at two digits.
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(String.format("%02x", messageDigest[i]));

            md5 = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5;
    }

    /**
     * Checks license validity comparing valid to date and current date
     *
     * @param licenseType type of installed license (affects validity check)
     */
    public static boolean checkLicenseValidity(int licenseType, Context context) {
        // The preferences object is built before the type check but is read only when licenseType
        // is -1.
        SecurePreferences preferences = new SecurePreferences(context);

        // only license type -1 has a validity date to check
        if (licenseType != -1) {
            return true;
        }
        // The stored value is either empty, the literal "VALID", or a day written as "yyyy.MM.dd".
        String validToDate = preferences.getString("license_modules_core_validity", "");

        if (validToDate.isEmpty()) {
            return false;
        }

        if (validToDate.equals("VALID")) {
            return true;
        }

        // Any text that is neither empty nor "VALID" and does not parse falls through the empty
        // catch to false.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            Date vDate = sdf.parse(validToDate);
            Date currentDate = new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(vDate);
            // The parsed day starts at midnight; adding one day moves the limit to the midnight
            // that ends it, so every moment of the last valid day still passes the "<= 0" check.
            c.add(Calendar.DATE, 1);

            if (currentDate.compareTo(c.getTime()) <= 0) {
                return true;
            }
        } catch (ParseException ex){
        }

        return false;
    }

    /**
     * Stores the raw info string; getUserName later expects two parts joined by "#dgbsep#".
     */
    public static void setUserInfo(Context context, String info) {
        SecurePreferences preferences = new SecurePreferences(context);
        SecurePreferences.Editor edit = preferences.edit();
        edit.putString("full_user_name", info);
        edit.apply();
    }

    public static String getUserInfo(Context context) {
        SecurePreferences preferences = new SecurePreferences(context);
        return preferences.getString("full_user_name", "");
    }

    public static void removeUserInfo(Context context) {
        SecurePreferences preferences = new SecurePreferences(context);
        SecurePreferences.Editor edit = preferences.edit();
        edit.remove("full_user_name");
        edit.apply();
    }

    /**
     * Clears the license fields but keeps the license username and password, which
     * removeLicenseAccount removes separately. commit writes synchronously, so the removal is on
     * disk when this returns.
     */
    public static void removeLicenseInformation(Context context) {
        SecurePreferences preferences = new SecurePreferences(context);
        SecurePreferences.Editor pref = preferences.edit();

        pref.remove("license_issued_status");
        pref.remove("license_issued_to");
        pref.remove("license_app_name");
        pref.remove("license_app_settings_ws_url");
        pref.remove("license_modules_core_validity");

        pref.commit();
    }

    public static void removeLicenseAccount(Context context){
        SecurePreferences preferences = new SecurePreferences(context);
        SecurePreferences.Editor pref = preferences.edit();
        pref.remove("license_username");
        pref.remove("license_password");
        pref.commit();
    }

    /**
     * An empty sessionid clears the current token, the remembered token and the "login_set" flag
     * together. A non-empty one always replaces the current token; with remember it also stores
     * the same value as the remembered token and sets "login_set" to true. With remember false, an
     * earlier remembered token is left as it was.
     */
    public static void SetAuthToken(Context c, String sessionid, boolean remember) {
        // Access the device's preference
        SecurePreferences preferences = new SecurePreferences(c);
        SecurePreferences.Editor editor = preferences.edit();

        if (sessionid.isEmpty()) {
            //delete key
            editor.remove("pref_session_token_key");
            editor.remove("saved_auth_token");
            editor.remove("login_set");
        } else {
            // Set authentication token
            editor.putString("pref_session_token_key", sessionid);
            if (remember) {
                editor.putString("saved_auth_token", sessionid);
                editor.putBoolean("login_set", remember);
            }
        }

        editor.commit();
    }

    /**
     * Returns "" when no token has been stored or after SetAuthToken was called with an empty id.
     */
    public static String GetAuthToken(Context c) {
        // Get authentication token
        SecurePreferences preferences = new SecurePreferences(c);

        return preferences.getString("pref_session_token_key", "");
    }

    /**
     * The remembered token is only overwritten by a SetAuthToken call with remember set, and only
     * cleared by one with an empty id.
     */
    public static String GetRememberedAuthToken(Context c) {
        // Get remembered authentication token
        SecurePreferences preferences = new SecurePreferences(c);
        return preferences.getString("saved_auth_token", "");
    }

    /**
     * Reads a boolean under "license_type" and gives false when it is absent.
     */
    public static boolean isLicenseDemo(Context context){
        SecurePreferences preferences = new SecurePreferences(context);
        return preferences.getBoolean("license_type", false);
    }

    /**
     * The language code is lowercased before building the Locale, and the JVM default locale is
     * changed too. The SimpleDateFormat objects in this class that take no explicit locale are
     * created with that default afterwards.
     */
    public static void setLocale(String language, Activity a) {
        Locale myLocale = new Locale(language.toLowerCase());
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        a.getBaseContext().getResources().updateConfiguration(config,
                a.getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Converts yyyyMMddHHmmssSSS (or yyyyMMdd) to type specified date format
     *
     * @param date date for converting
     * @param type output format type
     * @return converted date
     */
    public static String convertDate(String date, DateTypes type) {
        // Null input and unparseable input both give the same "--:--" placeholder.
        if (date == null) {
            return "--:--";
        }

        // If type matches none of the three branches, the formatter keeps the default pattern of
        // the current locale.
        SimpleDateFormat toFormat = new SimpleDateFormat();

        if (type == DateTypes.Time) {
            toFormat.applyPattern("HH:mm");

        } else if (type == DateTypes.Date) {
            toFormat.applyPattern("yyyy-MM-dd");

        } else if (type == DateTypes.Full) {
            toFormat.applyPattern("yyyy-MM-dd HH:mm");
        }

        SimpleDateFormat fromFormat;

        // Exactly eight characters are read as a day only, so the result is that day's midnight
        // and the Time type shows "00:00". Any other length goes to the seventeen-digit pattern.
        // parse reads from the start and does not need the whole string consumed.
        if (date.length() == 8) {
            fromFormat = new SimpleDateFormat("yyyyMMdd");

        } else {
            fromFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        }

        Date result;

        try {
            result = fromFormat.parse(date);
        } catch (ParseException ex) {
            return "--:--";
        }

        return toFormat.format(result);
    }

    /**
     * Returns red when the start time, given as "yyyyMMddHHmmss", is already in the past and the
     * primary text color when it is now or later. An unparseable value is logged and also gets the
     * primary color.
     */
    public static String getTaskStartTimeColor(Context context, String startTime){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

        try {
            Date time = sdf.parse(startTime);
            Date currentTime = new Date();

            if(currentTime.after(time)){
                return Utils.convertColorToARGB(context, R.color.color_red);

            }
            else{
                return Utils.convertColorToARGB(context, R.color.text_color_primary);
            }

        } catch (ParseException ex){
            Log.e("timeParse_exception", ex.getMessage());
        }

        return Utils.convertColorToARGB(context, R.color.text_color_primary);
    }

    /**
     * Formats specified color resource to an ARGB hex string
     *
     * @param color Resource color
     */
    public static String convertColorToARGB(Context context, int color) {
        // Gives the resolved color int in hex without leading zeros, so opaque red 0xFFFF0000
        // becomes "#ffff0000", a string getColorFromARGB can read back.
        return "#" + Integer.toHexString(ContextCompat.getColor(context, color));
    }

    /**
     * Linear scan returning the first status whose id equals the given id. A null id or list, or
     * no match, gives null.
     */
    public static Status getStatusById(String id, List<Status> statusList) {
        if (id == null || statusList == null) {
            return null;
        }

        for (Status s : statusList) {
            if (s.getId().equals(id)) {
                return s;
            }
        }

        return null;
    }

    /**
     * True only when both strings are present and parse, and the first is strictly later. Equal
     * times, empty values or parse errors all give false.
     */
    public static boolean isDateGreaterThanDate(String date1, String date2){
        if(date1 != null && !date1.isEmpty() && date2 != null && !date2.isEmpty()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

            try {
                Date dateFrom = sdf.parse(date1);
                Date dateTo = sdf.parse(date2);
                return dateFrom.after(dateTo);
            } catch (ParseException ex) {
                Log.e("timeParse_exception", ex.getMessage());
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Moves the date back by daysToAdd days, since the value is negated, so a negative count moves
     * it forward. Calendar carries month and year borders, so the first day of a month minus one
     * gives the last day of the previous month. Output keeps the "yyyyMMddHHmmss" form, and a
     * parse error gives null.
     */
    public static String subtractDate(String date, int daysToAdd){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat fromFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        try {
            Date d = fromFormat.parse(date);
            c.setTime(d);
            c.add(Calendar.DATE, -daysToAdd);

            return fromFormat.format(c.getTime());

        } catch (ParseException ex){
            Log.e("timeParse_exception", ex.getMessage());
        }

        return null;
    }

    /**
     * Search for stocks with the given barcode in stockList
     *
     * @param id        barcode to be found
     * @param stockList list of stocks
     * @return matching stocks, or null if stockList is null
     */
    public static List<StockInWhp> getStockByBarcode(String id, List<StockInWhp> stockList) {
        // A null list gives null, while a list with no matching barcode gives an empty list, so
        // callers must handle both.
        if (stockList == null) {
            return null;
        }

        List<StockInWhp> result = new ArrayList<>();

        for (StockInWhp stock : stockList) {
            if (stock.getBarcode().equals(id)) {
                result.add(stock);
            }
        }

        return result;
    }

    /**
     * Remove last char of String
     */
    public static String removeLastChar(String text) {
        // Text must be non-empty: an empty string asks for substring(0, -1) and throws.
        return text.substring(0, text.length() - 1);
    }

    /**
     * Removes everything up to and including the first '$'
     */
    public static String removePrefix(String text) {
        // Without any '$', indexOf gives -1 and the start becomes 0, so the whole text comes back.
        // "GSU$5" gives "5".
        return text.substring(text.indexOf("$") + 1, text.length());
    }

    /**
     * Formats all RGB and ARGB values to ARGB for parsing.
     *
     * @param color String color in RGB or ARGB
     * @return parsed color value or Integer.MIN_VALUE if parsing fails or color is null
     */
    public static int getColorFromARGB(String color) {
        if (color == null) {
            return Integer.MIN_VALUE;
        }

        try {
            // Bare hex such as "ff0000" becomes "#ff0000". Color.parseColor then accepts six or
            // eight hex digits, and any other form throws and is caught below.
            if (!color.startsWith("#")) {
                color = "#".concat(color);
            }

            return Color.parseColor(color);

        } catch (Exception ex) {
            Log.e("ColorParseError", ex.getMessage());

        }

        return Integer.MIN_VALUE;
    }

    /**
     * Any failure, null input included, returns Double.MIN_VALUE, the smallest positive double
     * near 4.9e-324, not a negative number. Callers must compare against that value to detect the
     * failure.
     */
    public static double parseDouble(String n) {
        try {
            return Double.parseDouble(n);
        } catch (Exception ex) {
            return Double.MIN_VALUE;
        }
    }

    /**
     * A failed parse returns 0, which cannot be told apart from the input "0".
     */
    public static int parseInteger(String n) {
        try {
            return Integer.parseInt(n);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Returns the field's whole number. An empty field or text that is no int, such as a number
     * too large for one, gets the inline quantity error and null.
     */
    public static Integer getQuantityOrShowError(EditText field) {
        // A leading minus is accepted, so "-3" returns -3, but surrounding spaces are not, so " 5"
        // gets the error.
        try {
            return Integer.parseInt(field.getText().toString());
        } catch (NumberFormatException e) {
            field.setError(field.getContext().getString(R.string.msg_enter_quantity));
            return null;
        }
    }

    /**
     * Only the exact values "0", "1" and a single space are rejected besides null and empty. Two
     * spaces or "01" pass.
     */
    public static boolean isValidId(String id) {
        return id != null && !id.isEmpty()
                && !id.equals("0")
                && !id.equals("1")
                && !id.equals(" ");
    }

    /**
     * Ids already starting with "GSU$" are returned unchanged. Any other id gets the "$__id__$"
     * prefix, so "42" becomes "$__id__$42". A null id throws.
     */
    public static String formatAssemblyCollectId(String id) {
        if (!id.startsWith("GSU$")) {
            id = getIdPrefix(id);
        }

        return id;
    }

    public static String getIdPrefix(String id) {
        return "$__id__$".concat(id);
    }

    /**
     * English symbols fix '.' as the decimal separator whatever the device locale. The "0" pattern
     * has no grouping or exponent, so 2.0 gives "2", 1.5 gives "1.5" and 1e20 gives all twenty-one
     * digits.
     */
    public static String formatDouble(double d) {
        DecimalFormatSymbols sbs = DecimalFormatSymbols.getInstance(Locale.ENGLISH);
        DecimalFormat format = new DecimalFormat("0", sbs);
        format.setMaximumFractionDigits(340);

        return format.format(d);
    }

    /**
     * This and the next two flags read default SharedPreferences under resource-named keys, and
     * each defaults to false.
     */
    public static boolean isHintsOn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_show_hints_key), false);
    }

    public static boolean isLoggingOn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_enable_logging_key), false);
    }

    public static boolean isShowOnlyActiveOperations(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_show_active_operations_key), false);
    }

    /**
     * The stored setting is compared with the localized title text, so the match depends on the
     * same resource string being saved by the settings screen. The same key is read by
     * getStockActivityScanType.
     */
    public static boolean isWhpAssignmentOn(Context context) {
        String pref = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.pref_stock_activity_action_key), "");

        return pref.equals(context.getString(R.string.title_assign_barcode));
    }

    public static String getProductInfoScanType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.pref_product_info_activity_action_key), "");
    }

    public static String getStockActivityScanType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.pref_stock_activity_action_key), "");
    }

    /**
     * The stored value must equal the batch-input resource string exactly. An absent value reads
     * as "" and gives false.
     */
    public static boolean isBatchQuantityRegisterOn(Context context) {
        String pref = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.pref_multiple_pos_reg_type_key), "");
        return pref.equals(context.getString(R.string.pref_multiple_pos_batch_quantity_input));
    }

    /**
     * commit writes synchronously, so the key is gone when this returns.
     */
    public static void removePref(Context context, String key) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .remove(key)
                .commit();
    }

    /**
     * Draws a filled, anti-aliased circle of radius 15 (25 minus 10) centered in a 50 by 50
     * bitmap, leaving a 10-pixel transparent margin. The copy made with the mutable flag is the
     * bitmap the canvas draws on and the one returned.
     */
    public static Bitmap createCircleBitMap(int color) {
        int circleSize = 50;
        int radius = circleSize / 2;
        Bitmap immutableBitmap = Bitmap.createBitmap(circleSize, circleSize, Bitmap.Config.ARGB_8888);
        Bitmap b = immutableBitmap.copy(immutableBitmap.getConfig(), true);
        Canvas c = new Canvas(b);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(4.5f);
        c.drawCircle(radius, radius, radius - 10, p);

        return b;
    }

    /**
     * Parses "yyyyMMddHHmmss". Null input and parse errors both return null, and parse errors also
     * print the trace.
     */
    public static Date getDatePickerDate(String date) {
        if (date == null) {
            return null;
        }

        SimpleDateFormat fromFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        try {
            return fromFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Rounds half up to four decimals, then strips trailing zeros and prints without an exponent.
     * 1.23456 gives "1.2346" and 100.0 gives "100". Zero, including -0.0 since it compares equal
     * to 0, returns "0" directly.
     */
    public static String roundDoubleToDisplayString(double number) {
        if (number == 0) {
            return BigDecimal.ZERO.toPlainString();
        }

        return BigDecimal.valueOf(number)
                .setScale(4, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros()
                .toPlainString();
    }

    /**
     * month is zero-based, as Calendar expects. Calendar.getInstance starts at now, and set only
     * replaces the date, so the current time of day is kept in the seventeen-digit output.
     */
    public static String getDatePickerDateString(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return format.format(calendar.getTime());
    }

    /**
     * The info must split into exactly two parts. String.split drops trailing empty parts, so
     * "name#dgbsep#" gives one part and null. A null argument throws.
     */
    public static String getUserName(String userInfo) {
        String[] separated = userInfo.split("#dgbsep#");
        if (separated.length == 2 && separated[0] != null && separated[1] != null) {
            return separated[0];
        } else {
            return null;
        }
    }

    /**
     * Returns null for null or empty input. Base64.decode throws on malformed text, and
     * decodeByteArray returns null when the bytes are not a decodable image.
     */
    public static Bitmap getBitmapFromString(String bitmap) {
        if (bitmap == null || bitmap.isEmpty()) {
            return null;
        }
        byte[] bitmapBytes = Base64.decode(bitmap, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
    }

    /**
     * A single space counts as missing like null or empty, but longer blank text is returned
     * unchanged.
     */
    public static String checkTextField(Context context, String text) {
        if (text == null || text.isEmpty() || text.equals(" ")) {
            return context.getString(R.string.label_undefined);
        } else {
            return text;
        }
    }

    /**
     * The strip color depends on type: 0 is green, -1 yellow, 1 red and any other value keeps
     * white. Text color and background drawable are the same for every type.
     */
    public static PackageTypeColors getPackageTypeColor(Context context, int type) {
        int stripColor = ContextCompat.getColor(context, R.color.color_white);
        int textColor = ContextCompat.getColor(context, R.color.text_color_primary);
        Drawable mSelectableItemBackground = ContextCompat.getDrawable(context, R.drawable.list_selector_card_view);

        switch (type) {
            case 0:
                stripColor = ContextCompat.getColor(context, R.color.color_pastel_green);
                break;
            case -1:
                stripColor = ContextCompat.getColor(context, R.color.color_pastel_yellow);
                break;
            case 1:
                stripColor = ContextCompat.getColor(context, R.color.color_pastel_red);
                break;
        }

        return new PackageTypeColors(stripColor, textColor, mSelectableItemBackground);
    }

    /**
     * This and the following lookups share one pattern: a null id or list gives null; otherwise
     * the first element whose getId equals the id is returned, or null when none does.
     */
    public static WarehousePlace getWarehousePlaceById(String id, List<WarehousePlace> list) {
        if (id != null && list != null) {
            for (WarehousePlace wd : list) {
                if (wd.getId().equals(id)) {
                    return wd;
                }
            }
        }
        return null;
    }

    public static Warehouse getWarehouseById(String id, List<Warehouse> list) {
        if (id != null && list != null) {
            for (Warehouse wd : list) {
                if (wd.getId().equals(id)) {
                    return wd;
                }
            }
        }
        return null;
    }

    /**
     * Returns only the matching unit's name, so a missing id and a unit named null both give null.
     */
    public static String getUomNameByUomId(String id, List<Uom> list) {
        if (id != null && list != null) {
            for (Uom uom : list) {
                if (uom.getId().equals(id)) {
                    return uom.getName();
                }
            }
        }
        return null;
    }

    public static BaseRenbevanObject getCustomerById(String id, List<BaseRenbevanObject> list) {
        if (id != null && list != null) {
            for (BaseRenbevanObject customer : list) {
                if (customer.getId().equals(id)) {
                    return customer;
                }
            }
        }
        return null;
    }

    public static BaseRenbevanObject getBaseRenbevanObjectById(String id, List<BaseRenbevanObject> list) {
        if (id != null && list != null) {
            for (BaseRenbevanObject object : list) {
                if (object.getId().equals(id)) {
                    return object;
                }
            }
        }
        return null;
    }

    /**
     * Generic form of the id lookups, returning the element already typed as the list's element
     * type.
     */
    public static <TYPE extends BaseRenbevanObject> TYPE getGenericObjId(String id, List<TYPE> data) {
        if (id != null && data != null) {
            for (TYPE object : data) {
                if (object.getId().equals(id)) {
                    return object;
                }
            }
        }
        return null;
    }

    /**
     * Loops through stock lot list and lot id, if result is positive returns stock lot object.
     *
     * @param id       a lot id to search for in stock lot
     * @param stockLot stock lot list
     * @return null if lot not found or lot id is null
     */
    public static StockLot getLotStockById(String id, List<StockLot> stockLot) {
        // Lots whose getWhlProductLot is null are skipped, and the id is compared with that nested
        // object's id, not the lot's own.
        if (id == null || stockLot == null) {
            return null;
        }

        for (StockLot lot : stockLot) {
            if (lot.getWhlProductLot() != null) {
                if (lot.getWhlProductLot().getId().equals(id)) {
                    return lot;
                }
            }
        }

        return null;
    }

    public static WarehousePlaceTypeType getWhpTTById(String id, List<WarehousePlaceTypeType> whpTtType) {
        if (id == null || whpTtType == null) {
            return null;
        }

        for (WarehousePlaceTypeType whpTT : whpTtType) {
            if (whpTT.getId().equals(id)) {
                return whpTT;
            }
        }

        return null;
    }

    /**
     * Regex form of doubling backslashes: the pattern matches one backslash and the replacement
     * writes two, so C:\dir becomes C:\\dir, the same result formatPathStringToJSON gives.
     */
    public static String convertPathToWsString(String s) {
        return s.replaceAll("\\\\", "\\\\\\\\");
    }

    /**
     * Appends a colon only when missing: "Name" becomes "Name:" and "Name:" stays as is.
     */
    public static String getLabel(Context context, int resouceId) {
        String label = context.getString(resouceId);

        if (!label.endsWith(":")) {
            label = label.concat(":");
        }

        return label;
    }

    public static String getTitle(Context context, int resouceId) {
        return context.getString(resouceId);
    }

    /**
     * Tags for assembly collect, sale collect and product transfer choose the lot-based activity
     * when their boolean setting is true. Any unlisted tag reaches the throw below, and a null tag
     * makes the String switch throw NullPointerException.
     */
    public static Class getActivityClass(Context context, String fragmentTag) throws Exception {
        switch (fragmentTag) {
            case "task_list":
                return TaskActivity.class;
            case "delivery_task_list":
                return DeliveryTaskActivity.class;
            case "purchase_task_list":
                return PurchaseTaskActivity.class;
            case "purchase_documents":
                return PurchaseDocumentActivity.class;
            case "inventory_whps":
                return StockActivity.class;
            case "assembly_collect_task_list":
                boolean mcMode = Utils.getBooleanPref(context, R.string.dpref_assembly_collect_task_material_collect_mode);
                if (mcMode) {
                    return AssemblyCollectTaskForLotsActivity.class;
                } else {
                    return AssemblyCollectTaskActivity.class;
                }
            case "sale_collect_task_list":
                boolean scMode = Utils.getBooleanPref(context, R.string.dpref_sale_collect_task_material_collect_mode);
                if (scMode) {
                    return SaleCollectTaskForLotsActivity.class;
                } else {
                    return SaleCollectTaskActivity.class;
                }
            case "production_task_list":
                return ProductionTaskActivity.class;
            case "inventory_tasks":
                return InventoryTaskActivity.class;
            case "sale_pick_task_list":
                return SalePickTaskActivity.class;
            case "rearrange_task_list":
                return RearrangeTaskActivity.class;
            case "sale_pick_administration":
                return SalePickTaskAdministrationActivity.class;
            case "product_transfer":
                boolean lotMode = Utils.getBooleanPref(context, R.string.dpref_product_transfer_material_collect_mode);
                if (lotMode) {
                    return ProductTransferForLotsActivity.class;
                } else {
                    return ProductTransferActivity.class;
                }
        }

        throw new Exception("Activity with tag: " + fragmentTag + " not found.");
    }

    /**
     * Returns the tag of the first visible fragment in the manager's list order. A null manager or
     * no visible fragment gives null.
     */
    public static String getVisibleFragmentTag(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return null;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment.isVisible()) {
                    return fragment.getTag();
                }
            }
        }
        return null;
    }

    /**
     * Never returns null: a null input gives an empty list. Only entries whose getKnk equals the
     * string form of KnkTypes.Product are kept, in their original order.
     */
    public static List<Knk> getProductKnks(List<Knk> knks) {
        List<Knk> productKnks = new ArrayList<>();

        if (knks == null) {
            return productKnks;
        }

        for (Knk knk : knks) {
            if (knk.getKnk().equals(KnkTypes.Product.toString())) {
                productKnks.add(knk);
            }
        }

        return productKnks;
    }

    /**
     * Asks the input method service to hide the keyboard for the window the view is attached to,
     * with no extra flags.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * month is zero-based, hence the +1, and month and day are padded to two digits. Month 0 with
     * day 5 gives the year followed by "0105", and nine zeros make the length match the
     * seventeen-digit timestamps.
     */
    public static String getWsDate(int year, int month, int day) {
        return String.format(Locale.ENGLISH, "%d%02d%02d", year, month + 1, day) + "000000000";
    }

    /**
     * Formats with the default locale, which setLocale may have changed.
     */
    public static String getCurrentTimeString() {
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(currentTime);
    }

    /**
     * Current moment as seventeen digits, the same form convertDate reads back.
     */
    public static String getCurrentDateString() {
        Date currentDate = Calendar.getInstance().getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return format.format(currentDate);
    }

    /**
     * Adds daysToAdd to now, so a negative count goes back in time. The time of day is kept.
     */
    public static String getCurrentDateString(int daysToAdd) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysToAdd);
        Date currentDate = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return format.format(currentDate);
    }

    /**
     * Resolves the resource id to the key text first. A missing value gives false, as in the
     * String overload below.
     */
    public static boolean getBooleanPref(Context context, int key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean(context.getString(key), false);
    }

    /**
     * Unlike the boolean helpers, a missing value gives null, not a default.
     */
    public static String getStringPref(Context context, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString(key, null);
    }

    public static boolean getBooleanPref(Context context, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean(key, false);
    }

    /**
     * Connects array of strings with ", " separator
     */
    public static String getCommaSeparatedString(String... strings) {
        // Null and empty entries are skipped, and the separator is only written between kept
        // entries. ("a", null, "", "b") gives "a, b", and a null array gives "".
        if (strings == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < strings.length; i++) {
            if (strings[i] == null || strings[i].isEmpty()) {
                continue;
            }

            if (sb.length() > 0) {
                sb.append(", ");
            }

            sb.append(strings[i]);
        }

        return sb.toString();
    }

    /**
     * Drops the first and last characters, so a quoted "abc" becomes abc. Strings shorter than two
     * characters throw.
     */
    public static String formatJSONRequestString(String jsonString) {
        return jsonString.substring(1, jsonString.length() - 1);
    }

    /**
     * Sends an implicit broadcast with a fixed action and the barcode under the "BARCODE" extra,
     * so any receiver registered for that action gets it.
     */
    public static void sendBarcodeBroadcast(Context context, String data) {
        Intent intent = new Intent();
        intent.setAction("lt.renbevan.BARCODE_BROADCAST");
        intent.putExtra("BARCODE", data);
        context.sendBroadcast(intent);
    }

    /**
     * The extension is appended as given, so it must include its dot. Id "7" with ".jpg" gives
     * "ID_7T_" followed by a millisecond timestamp and ".jpg".
     */
    public static String getFileName(String id, String extension) {
        return "ID_" + id + "T_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(Calendar.getInstance().getTime()) + extension;
    }

    /**
     * Null-safe equality: two nulls compare as not equal.
     */
    public static boolean isEqual(String s1, String s2) {
        return s1 != null && s2 != null && s1.equals(s2);
    }

    /**
     * color is a color resource id, resolved here. Below Lollipop the drawable is wrapped and
     * tinted through DrawableCompat; later versions apply a SRC_IN color filter to the progress
     * drawable directly.
     */
    public static void setProgressbarColor(Context context, ProgressBar progressBar, final int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = DrawableCompat.wrap(progressBar.getProgressDrawable());
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, color));
            progressBar.setProgressDrawable(DrawableCompat.unwrap(drawable));
        } else {
            progressBar.getProgressDrawable().setColorFilter(
                    ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN);
        }
    }

    public static String formatPathStringToJSON(String path){
        return path.replace("\\", "\\\\");
    }

    /**
     * Splits on the literal "$$$", with each '$' escaped for the regex. Text without the separator
     * gives a one-element array, and trailing empty parts are dropped.
     */
    public static String[] splitWsUrls(String urls){
        return urls.split("\\$\\$\\$");
    }

    /**
     * Returns color resource ids, not color ints. Zero stock is red even when minValue is 0. With
     * minValue 5, current 0 gives red, 3 yellow and 5 green.
     */
    public static int getStockQuantityStatusColor(double minValue, double currentValue){
        if(currentValue == 0){
            return R.color.color_pastel_red;
        } else if(currentValue < minValue){
            return R.color.color_pastel_yellow;
        } else{
            return R.color.color_pastel_green;
        }
    }
}
