/*
 * Server result status read from JSON, with an OK flag under "IsOK" and a message under "Msg".
 */
package lt.pelvenor.pickersim.models.system;

import com.google.gson.annotations.SerializedName;

public class ResultStatus {
    @SerializedName("IsOK")
    private boolean isOk;
    @SerializedName("Msg")
    private String message;

    public String getMessage() {
        return message;
    }
}
