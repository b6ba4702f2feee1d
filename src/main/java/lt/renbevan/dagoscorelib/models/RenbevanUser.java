/*
 * Gson model of a user that adds only a Current flag, which is false when the key is absent.
 */
package lt.renbevan.dagoscorelib.models;

import com.google.gson.annotations.SerializedName;

import lt.renbevan.dagoscorelib.models.base.RenbevanBaseObject;

public class RenbevanUser extends RenbevanBaseObject {
    @SerializedName("Current")
    private boolean isCurrent;

    public boolean isCurrent() {
        return isCurrent;
    }
}
