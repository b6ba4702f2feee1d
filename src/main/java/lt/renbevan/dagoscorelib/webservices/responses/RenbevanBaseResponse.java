package lt.renbevan.dagoscorelib.webservices.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Every back-end answer carries ResultStatus; a missing status counts as not OK.
 */
public class RenbevanBaseResponse {
    @SerializedName("ResultStatus")
    ResultStatus resultStatus;

    public boolean isValidResultStatus() {
        return resultStatus != null && resultStatus.isOk;
    }

    public String getErrorMessage() {
        return resultStatus != null ? resultStatus.msg : null;
    }

    static class ResultStatus {
        @SerializedName("IsOk")
        boolean isOk;
        @SerializedName("Msg")
        String msg;
    }
}
