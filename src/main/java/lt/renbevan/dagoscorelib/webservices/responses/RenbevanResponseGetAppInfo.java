/*
 * Gson leaves the int at 0 when the answer has no VersionCode key.
 */
package lt.renbevan.dagoscorelib.webservices.responses;

import com.google.gson.annotations.SerializedName;

public class RenbevanResponseGetAppInfo extends RenbevanBaseResponse {
    @SerializedName("VersionCode")
    int versionCode;

    public int getVersionCode() {
        return versionCode;
    }
}
