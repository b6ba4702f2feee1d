package lt.renbevan.dagoscorelib.webservices.requests;

import com.google.gson.annotations.SerializedName;

public class RenbevanRequestGetAppInfo extends RenbevanRequestBase {
    @SerializedName("PackagePostFix")
    String packagePostFix;
    @SerializedName("VersionCode")
    int versionCode;

    public RenbevanRequestGetAppInfo(String packagePostFix, int versionCode) {
        this.packagePostFix = packagePostFix;
        this.versionCode = versionCode;
    }

    @Override
    public String getWSUrl() {
        // No path in the code: the licence service, operation named after this class.
        return "http://apps.vendor.example/WS/AppsApiServiceRF/appsApiServiceRF.svc/get_app_info";
    }
}
