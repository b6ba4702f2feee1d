/*
 * Adds the file text to ResultStatus; the getter returns null when the answer has no ContentBase64
 * key.
 */
package lt.renbevan.dagoscorelib.webservices.responses;

import com.google.gson.annotations.SerializedName;

/**
 * The installation file as Base64 text.
 */
public class RenbevanResponseAppGet extends RenbevanBaseResponse {
    @SerializedName("ContentBase64")
    String contentBase64;

    public String getContentBase64() {
        return contentBase64;
    }
}
