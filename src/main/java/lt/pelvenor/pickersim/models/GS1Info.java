/*
 * Gson-mapped holder of a product code and scheme, batch id, expiry date and serial number; only
 * the batch, expiry date and product code have getters.
 */
package lt.pelvenor.pickersim.models;

import com.google.gson.annotations.SerializedName;

public class GS1Info {
    @SerializedName("ProductCode")
    String productCode;
    @SerializedName("ProductCodeScheme")
    String productCodeScheme;
    @SerializedName("BatchId")
    String batchId;
    @SerializedName("ExpiryDate")
    String expDate;
    @SerializedName("SerialNumber")
    String serialNumber;

    public String getBatchId() {
        return batchId;
    }

    public String getExpDate() {
        return expDate;
    }

    public String getProductCode() {
        return productCode;
    }
}
