/*
 * Gson-mapped item holding a barcode and an added quantity, which it shows by extending the base
 * object's view data.
 */
package lt.pelvenor.pickersim.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.Utils;

public class AdditionalItem extends BaseRenbevanObject {

    @SerializedName("Barcode")
    private String barcode;

    //Added quantity
    @SerializedName("Qty")
    private double quantity;

    @Override
    public ViewData getViewData(Context context, ViewDataType viewDataType) {
        // Starts from the base view data, then shows the barcode as the highlighted line, the
        // inherited code as extra info, and the quantity as a rounded display string under the
        // added-quantity title.
        ViewData viewData = super.getViewData(context, viewDataType);
        viewData.setHighlightedInfo(new ViewData.TextObject(barcode));
        viewData.setAdditionalInfo(new ViewData.TextObject(code));
        viewData.addInfoListItem(R.string.title_added_quantity, Utils.roundDoubleToDisplayString(quantity));
        return viewData;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }
}
