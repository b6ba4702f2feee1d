/*
 * Same body fields as the login request, but sent to a full address that names its own host rather
 * than to a bare path.
 */
package lt.renbevan.dagoscorelib.webservices.requests;

import com.google.gson.annotations.SerializedName;

public class RenbevanRequestLicense extends RenbevanRequestBase {
    @SerializedName("UserName")
    String userName;
    @SerializedName("Pass")
    String pass;

    public RenbevanRequestLicense(String userName, String pass) {
        this.userName = userName;
        this.pass = pass;
    }

    @Override
    public String getWSUrl() {
        return "http://apps.vendor.example/WS/AppsApiServiceRF/appsApiServiceRF.svc/get_license";
    }
}
