/*
 * Gson model of a status that carries a foreground colour string, a background colour string, and
 * completed and blocking flags, each with its own getter.
 */
package lt.renbevan.dagoscorelib.models;

import com.google.gson.annotations.SerializedName;

import lt.renbevan.dagoscorelib.models.base.RenbevanBaseObject;

public class RenbevanStatus extends RenbevanBaseObject {
    @SerializedName("ForeColor")
    String foreColor;

    @SerializedName("BackColor")
    String backColor;

    /**
     * Any boolean missing from the JSON stays false.
     */
    @SerializedName("Completed")
    boolean isCompleted;

    @SerializedName("Blocking")
    boolean isBlocking;

    public String getForeColor() {
        return foreColor;
    }

    public String getBackColor() {
        return backColor;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public boolean isBlocking() {
        return isBlocking;
    }
}
