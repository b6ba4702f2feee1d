/*
 * Login request: the credentials go out as UserName and Pass beside the Consumer block that
 * generateConsumer fills, and the address is a path with no host.
 */
package lt.renbevan.dagoscorelib.webservices.requests;

import com.google.gson.annotations.SerializedName;

public class RenbevanRequestAuth extends RenbevanRequestBase {
    @SerializedName("UserName")
    String userName;
    @SerializedName("Pass")
    String pass;

    public RenbevanRequestAuth(String userName, String pass) {
        this.userName = userName;
        this.pass = pass;
    }

    @Override
    public String getWSUrl() {
        return "/Core/dgsAuth.svc/auth";
    }
}
