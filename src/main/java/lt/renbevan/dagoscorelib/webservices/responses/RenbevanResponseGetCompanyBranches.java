/*
 * Branches arrive as base objects; getBranches returns the list itself, which is null when the
 * answer has no Branches key.
 */
package lt.renbevan.dagoscorelib.webservices.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lt.renbevan.dagoscorelib.models.base.RenbevanBaseObject;

public class RenbevanResponseGetCompanyBranches extends RenbevanBaseResponse {
    @SerializedName("Branches")
    List<RenbevanBaseObject> branches;

    public List<RenbevanBaseObject> getBranches() {
        return branches;
    }
}
