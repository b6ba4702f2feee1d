/*
 * Gson warehouse model that can be turned into a WarehousePlace with the same code, id and name;
 * in its list display the code is highlighted.
 */
package lt.pelvenor.pickersim.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.ViewDataType;

public class Warehouse extends BaseRenbevanObject {

    @SerializedName("WhpId_Def")
    private String defaultWhpId;

    public String getDefaultWhpId() {
        return defaultWhpId;
    }

    public WarehousePlace convertToWhp() {
        return new WarehousePlace(code, id, name);
    }

    @Override
    public ViewData getViewData(Context context, ViewDataType type) {
        ViewData viewData = super.getViewData(context, type);
        // The highlight is set only when a code exists; otherwise the base view data is returned
        // unchanged.
        if (code != null) {
            viewData.setHighlightedInfo(new ViewData.TextObject(code));
        }
        return viewData;
    }
}
