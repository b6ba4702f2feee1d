/*
 * Extends the line model with sale-specific flags read from JSON: completed, auto quantity,
 * inserted and allowed to exceed. It also adds a status object that is resolved later from the
 * delivered status id.
 */
package lt.pelvenor.pickersim.models.base;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lt.pelvenor.pickersim.models.Status;
import lt.pelvenor.pickersim.utils.Utils;

public abstract class BaseSaleItem extends BaseItem {
    @SerializedName("Completed")
    protected boolean isCompleted;

    @SerializedName("InfoStatusId")
    private String infoStatusId;

    @SerializedName("AutoQty")
    boolean isAutoQty;
    @SerializedName("Inserted")
    boolean isInserted;
    @SerializedName("CanExceed")
    boolean canExceed;

    /**
     * Holds no JSON key of its own. setItemStatus fills it from infoStatusId.
     */
    protected Status infoStatus;

    public boolean isCompleted() {
        return isCompleted;
    }

    /**
     * A null list leaves the previous status untouched. Otherwise the field is replaced by
     * whatever Utils.getStatusById finds for infoStatusId.
     */
    public void setItemStatus(List<Status> statuses) {
        if (statuses == null) return;
        infoStatus = Utils.getStatusById(infoStatusId, statuses);
    }

    public boolean isAutoQty() {
        return isAutoQty;
    }

    public boolean isCanExceed() {
        return canExceed;
    }

    public boolean isInserted() {
        return isInserted;
    }
}
