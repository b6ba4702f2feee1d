/*
 * Login answer: the session token sits inside a nested Session object under Id, next to the
 * ResultStatus.
 */
package lt.renbevan.dagoscorelib.webservices.responses;

import com.google.gson.annotations.SerializedName;

public class RenbevanResponseAuth extends RenbevanBaseResponse {
    @SerializedName("Session")
    Session session;

    /**
     * Null when the answer has no session.
     */
    public String getSessionToken() {
        return session != null ? session.id : null;
    }

    static class Session {
        @SerializedName("Id")
        String id;
    }
}
