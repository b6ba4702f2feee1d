/*
 * The License object is null when the answer lacks that key, even if ResultStatus is OK.
 */
package lt.renbevan.dagoscorelib.webservices.responses;

import com.google.gson.annotations.SerializedName;

import lt.renbevan.dagoscorelib.models.system.License;

public class RenbevanResponseLicense extends RenbevanBaseResponse {
    @SerializedName("License")
    License license;

    public License getLicense() {
        return license;
    }
}
