/*
 * A printer from the server with the inherited id, code and name, plus a description and a flag
 * from JSON key Default that marks the default printer.
 */
package lt.pelvenor.pickersim.models;

import com.google.gson.annotations.SerializedName;

import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;

public class RenbevanPrinter extends BaseRenbevanObject {

    @SerializedName("Description")
    private String description;

    @SerializedName("Default")
    private boolean isDefault;

    public String getDescription() {
        return description;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
