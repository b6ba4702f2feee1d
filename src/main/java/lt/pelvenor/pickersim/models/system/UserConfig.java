/*
 * A user setting read from JSON as a code and a string value that is exposed as a boolean.
 */
package lt.pelvenor.pickersim.models.system;

import com.google.gson.annotations.SerializedName;

public class UserConfig {
    @SerializedName("Code")
    String code;
    @SerializedName("Value")
    String value;

    public String getCode() {
        return code;
    }

    /**
     * True only for exactly "1"; a null value throws NullPointerException.
     */
    public boolean getValue() {
        return value.equals("1");
    }
}
