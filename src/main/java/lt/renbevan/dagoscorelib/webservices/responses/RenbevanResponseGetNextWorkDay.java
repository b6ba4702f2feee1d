package lt.renbevan.dagoscorelib.webservices.responses;

import com.google.gson.annotations.SerializedName;

/**
 * The date comes in the WS format yyyyMMddHHmmssSSS.
 */
public class RenbevanResponseGetNextWorkDay extends RenbevanBaseResponse {
    @SerializedName("NextWorkday")
    String nextWorkday;

    public String getNextWorkday() {
        return nextWorkday;
    }
}
