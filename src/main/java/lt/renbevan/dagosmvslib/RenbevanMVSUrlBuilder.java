/*
 * Builds the URL template for a pack verification call from values in secure preferences, namely
 * the base URL and the session token, along with the action path, an optional state, the device
 * descriptor, optional document fields and an optional product code. The template leaves "%s"
 * after "barcode=" so the scanned code can be filled in later with String.format. That is why
 * free-text document fields also get their '%' signs doubled.
 */
package lt.renbevan.dagosmvslib;

import android.content.Context;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import lt.renbevan.dagoscorelib.models.system.RenbevanException;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;
import lt.renbevan.dagoscorelib.utils.security.RenbevanSecurePreferences;

public class RenbevanMVSUrlBuilder {

    private static final String KEY_AUTH_SESSION_TOKEN = "pref_session_token_key";
    private static final String KEY_LICENSE_MVS_API_URL = "key_license_mvs_api_url";

    private static String getMVSBaseUrl(Context context) {
        return new RenbevanSecurePreferences(context).getString(KEY_LICENSE_MVS_API_URL, null);
    }

    private static String getSessionToken(Context context) {
        return new RenbevanSecurePreferences(context).getString(KEY_AUTH_SESSION_TOKEN, null);
    }

    // URL-encodes a query value and escapes '%' so the result stays literal in the barcode format string
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        // Example: "a b%" encodes to "a+b%25", which becomes "a+b%%25" and formats back to
        // "a+b%25".
        return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("%", "%%");
    }

    /**
     * With base B, action path P, state S, token T and device string D, the result is
     * "BP?barcode=%s&state=S&sesid=T&devi=D", and the document fields and "&itemid=" follow only
     * when they are given.
     */
    public static String buildWsUrl(Context context, RenbevanMVSConstants.VerificationAction verificationAction, RenbevanMVSConstants.VerificationState verificationState, RenbevanMVSAdditionalUrlParams additionalParams, String productCode) throws Exception {
        String MVSBaseUrl = getMVSBaseUrl(context);
        if (RenbevanUtils.isStrNullOrEmpty(MVSBaseUrl)) {
            throw new RenbevanException(R.string.msg_mvs_ws_url_error);
        }

        String action = verificationAction.urlPath;
        // A decommission call needs a state; the other actions may leave it null and then omit the
        // state parameter.
        if (verificationAction.equals(RenbevanMVSConstants.VerificationAction.DECOMMISSION) && verificationState == null) {
            throw new RenbevanException(R.string.msg_failed_to_generate_ws_address);
        }

        String state = verificationState != null ? "&state=" + verificationState.stateParam : "";

        String sessionToken = "&sesid=" + getSessionToken(context);

        String deviceInfo = "&devi=" + RenbevanMVSUtils.getPhoneInfoUrlString(context);

        String additionalUrlParamsString = "";
        if (additionalParams != null) {
            String docNoParam = "&doc_no=" + encodeParam(additionalParams.docNo);
            String dateParam = "&doc_date=" + additionalParams.date;
            String branchIdParam = "&branchid=" + additionalParams.branchId;
            String noteParam = "&note=" + encodeParam(additionalParams.note);
            additionalUrlParamsString = docNoParam + dateParam + branchIdParam + noteParam;
        }

        String productCodeString = productCode != null ? "&itemid=" + productCode : "";

        return MVSBaseUrl + action + "?barcode=%s" + state + sessionToken + deviceInfo + additionalUrlParamsString + productCodeString;
    }

    /**
     * Serializable so it can be passed between components; its package-private constructor means
     * only code in this package creates it.
     */
    public static class RenbevanMVSAdditionalUrlParams implements Serializable {

        String docNo;
        String date;
        String branchId;
        String note;

        RenbevanMVSAdditionalUrlParams(String docNo, String date, String branchId, String note) {
            this.docNo = docNo;
            this.date = date;
            this.branchId = branchId;
            this.note = note;
        }
    }

}
