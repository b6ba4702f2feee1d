/*
 * Holds a purchase order header read from JSON (number, date, note, raw customer and status ids)
 * and shows it as a list row. The caller must run setCustomer and setStatus with lookup lists
 * before getViewData. Otherwise the row shows an empty customer name and passes a null status.
 */
package lt.pelvenor.pickersim.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.interfaces.ViewDataGetter;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.DateTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.Utils;

public class PurchaseDocumentOrder implements ViewDataGetter {

    @SerializedName("Id")
    private String id;
    @SerializedName("StatusId")
    private String statusId;
    @SerializedName("No")
    private String no;
    @SerializedName("Date")
    private String date;
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("Note")
    private String note;

    /**
     * Filled only by setCustomer, by looking up customerId.
     */
    private BaseRenbevanObject customer;

    private Status status;

    public void setCustomer(List<BaseRenbevanObject> customerList) {
        this.customer = Utils.getCustomerById(customerId, customerList);
    }

    public void setStatus(List<Status> statusList) {
        this.status = Utils.getStatusById(statusId, statusList);
    }

    public String getCustomerName() {
        return this.customer != null ? customer.getName() : "";
    }

    public String getId() {
        return id;
    }

    /**
     * The order number is highlighted, the date is reformatted through Utils.convertDate as a
     * plain date, and the customer name becomes the title. The note and id are added as labelled
     * info lines.
     */
    @Override
    public ViewData getViewData(Context context, ViewDataType type) {

        ViewData viewData = new ViewData();

        viewData.setHighlightedInfo(new ViewData.TextObject(no));
        viewData.setAdditionalInfo(new ViewData.TextObject(Utils.convertDate(date, DateTypes.Date)));
        viewData.setName(new ViewData.TextObject(getCustomerName()));
        viewData.addStatusListItem(status);
        viewData.addInfoListItem(R.string.title_note, note);
        viewData.addInfoListItem(R.string.title_id, id);

        return viewData;
    }
}
