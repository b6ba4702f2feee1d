/*
 * String helpers for pack verification requests. One prefixes a cleaned, Base64-encoded scanned
 * pack code with "base_". Another fills a URL template with a URL-encoded value. A third builds a
 * URL-encoded descriptor of the device's model, serial number and IMEI.
 */
package lt.renbevan.dagosmvslib;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import lt.renbevan.dagoscorelib.activities.RenbevanLogActivity;

public class RenbevanMVSUtils {

    /**
     * Leading control and non-ASCII characters are stripped before encoding, so a code with a
     * prefix such as the group separator (29) encodes the same as the code without it.
     */
    public static String barcodeToBase64String(String packCode) {
        byte[] messageBytes = removeInvalidFirstChars(packCode).getBytes(StandardCharsets.UTF_8);
        byte[] encodedBytes = Base64.encode(messageBytes, Base64.DEFAULT);

        StringBuilder sb = new StringBuilder("base_");
        sb.append(new String(encodedBytes));

        return sb.toString();
    }

    /**
     * The value is URL-encoded first and then placed at the template's %s, such as the one that
     * buildWsUrl builds.
     */
    public static String formatUrlString(String urlFormat, String value) throws Exception {
        String encodedUrlString = URLEncoder.encode(value, "UTF-8");

        return String.format(urlFormat, encodedUrlString);
    }

    /**
     * Each field is "undef" when unavailable. A SecurityException is logged, and any field not yet
     * read stays null, so a failing getSerial gives "MOD_<model>_SNO_undef_IMEI_undef", which is
     * then URL-encoded.
     */
    static String getPhoneInfoUrlString(Context context) {
        String MODEL = null;
        String SERIAL_NO = null;
        String IMEI = null;

        try {
            MODEL = Build.MODEL;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                SERIAL_NO = Build.getSerial();
            } else {
                SERIAL_NO = Build.SERIAL;
            }

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                IMEI = tm.getDeviceId();
            }

        } catch (SecurityException ex) {
            RenbevanLogActivity.RenbevanLogger.logToConsole("SECURITY_EX", ex.getMessage());
        }

        //format
        StringBuilder sb = new StringBuilder("MOD_");
        sb.append(MODEL != null ? MODEL : "undef");
        sb.append("_SNO_");
        sb.append(SERIAL_NO != null ? SERIAL_NO : "undef");
        sb.append("_IMEI_");
        sb.append(IMEI != null ? IMEI : "undef");

        //encode
        String output = null;
        try {
            output = URLEncoder.encode(sb.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return output != null ? output : "undef"; //return undefined if fails to encode
    }

    /**
     * Removes characters from the front only while they are invalid; codes 31 and 127 themselves
     * are kept. An empty or fully invalid input returns "".
     */
    public static String removeInvalidFirstChars(String string) {
        String finalString = string;

        while (!finalString.isEmpty() && isInvalidChar(finalString.charAt(0))) {
            finalString = finalString.substring(1);
        }

        return finalString;
    }

    private static boolean isInvalidChar(char ch) {
        return ch < 31 || ch > 127;
    }

}
