/*
 * Gson model of a user that adds, to the inherited base fields, a flag read from the "Current"
 * key.
 */
package lt.pelvenor.pickersim.models;

import com.google.gson.annotations.SerializedName;

import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;

public class User extends BaseRenbevanObject {

    @SerializedName("Current")
    private boolean isCurrent;

    public boolean isCurrent() {
        return isCurrent;
    }
}
