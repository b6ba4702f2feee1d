/*
 * Gson-mapped transfer line naming a product, a quantity, an optional lot, and source and
 * destination places; the nested request class groups such lines under a BatchItems list.
 */
package lt.pelvenor.pickersim.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BatchTransferItem {
    @SerializedName("WhlLotId")
    private String whlLotId;
    @SerializedName("DestWhpId_Parent")
    private String destWhpIdParent;
    @SerializedName("DestWhpId")
    private String destWhpId;
    @SerializedName("SourceWhpId")
    private String sourceWhpId;
    @SerializedName("ProductId")
    private String productId;
    @SerializedName("Quantity")
    private double quantity;

    /**
     * Sets only product and quantity, so the place and lot ids stay null; afterwards only the
     * destination and the lot can be filled in, through the setters.
     */
    public BatchTransferItem(String productId, double quantity) {
        this.productId = productId;
        this.quantity = quantity;
    }

    public BatchTransferItem(String productId, double quantity, String sourceWhpId, String destWhpId, String destWhpIdParent) {
        this.productId = productId;
        this.quantity = quantity;
        this.sourceWhpId = sourceWhpId;
        this.destWhpId = destWhpId;
        this.destWhpIdParent = destWhpIdParent;
    }

    public void setDestWhpId(String destWhpId) {
        this.destWhpId = destWhpId;
    }

    public void setWhlLotId(String whlLotId) {
        this.whlLotId = whlLotId;
    }

    /**
     * Wraps the items so they serialize under the BatchItems key; the list is stored as given, so
     * later changes to it show up in the request.
     */
    public static class BatchTransferRequest {
        @SerializedName("BatchItems")
        List<BatchTransferItem> batchTransferItems;

        public BatchTransferRequest(List<BatchTransferItem> items) {
            batchTransferItems = items;
        }
    }
}
