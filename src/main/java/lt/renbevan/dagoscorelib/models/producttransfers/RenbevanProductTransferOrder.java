/*
 * Gson-mapped product transfer document tying together source and destination warehouses, a
 * status, the editing user and its item lines. Related objects arrive as ids and are filled in
 * afterwards by setStatus, setWarehouses and setUser. Each of these looks its id up in a
 * caller-supplied list through RenbevanUtils.getObjectById. isEditable reads the resolved user and
 * status, so the resolving setters should run before it is called.
 */
package lt.renbevan.dagoscorelib.models.producttransfers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lt.renbevan.dagoscorelib.models.RenbevanStatus;
import lt.renbevan.dagoscorelib.models.RenbevanUser;
import lt.renbevan.dagoscorelib.models.base.RenbevanBaseObject;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;

public class RenbevanProductTransferOrder extends RenbevanBaseObject implements Serializable {
    @SerializedName("DocNo")
    private String docNo;
    @SerializedName("Date")
    private String date;
    @SerializedName("Note")
    private String note;
    @SerializedName("Status")
    private RenbevanStatus status;
    @SerializedName("StatusId")
    private String statusId;
    @SerializedName("Whs_Src")
    private RenbevanBaseObject whsSource;
    @SerializedName("WhsId_Src")
    private String whsSourceId;
    @SerializedName("Whs_Dest")
    private RenbevanBaseObject whsDest;
    @SerializedName("WhsId_Dest")
    private String whsDestId;
    @SerializedName("Items")
    private List<RenbevanProductTransferItem> productTransferItems;
    @SerializedName("ItemCount")
    private int itemCount;
    @SerializedName("ItemCountCanceled")
    private int itemCountCanceled;
    @SerializedName("UId_Edt")
    private String userId;
    @SerializedName("UsrEdt")
    private RenbevanUser user;

    /**
     * Overwrites any "Status" object Gson already read with the entry matched by statusId in the
     * given list.
     */
    public void setStatus(List<RenbevanStatus> statuses) {
        status = RenbevanUtils.getObjectById(statusId, statuses);
    }

    /**
     * Both warehouses come from the same list, matched by their separate source and destination
     * ids.
     */
    public void setWarehouses(List<RenbevanBaseObject> warehouses) {
        whsSource = RenbevanUtils.getObjectById(whsSourceId, warehouses);
        whsDest = RenbevanUtils.getObjectById(whsDestId, warehouses);
    }

    public void setUser(List<RenbevanUser> users) {
        user = RenbevanUtils.getObjectById(userId, users);
    }

    public String getDocNo() {
        return docNo;
    }

    public String getDate() {
        return date;
    }

    public String getNote() {
        return note;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getItemCountCanceled() {
        return itemCountCanceled;
    }

    public RenbevanUser getUser() {
        return user;
    }

    public RenbevanBaseObject getWhsDest() {
        return whsDest;
    }

    public RenbevanBaseObject getWhsSource() {
        return whsSource;
    }

    public List<RenbevanProductTransferItem> getProductTransferItems() {
        return productTransferItems;
    }

    public RenbevanStatus getStatus() {
        return status;
    }

    /**
     * Editable only when no user is set or the user is the current one, and no status is set or it
     * is not blocking; e.g. the current user with a blocking status gives false, and both null
     * gives true.
     */
    public boolean isEditable() {
        return (user == null || user.isCurrent()) && (status == null || !status.isBlocking());
    }
}
