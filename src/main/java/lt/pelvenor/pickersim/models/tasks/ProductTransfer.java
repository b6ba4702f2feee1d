/*
 * Holds a product transfer task's items read from the "Items" key, each reporting how much of its
 * product is held by the current user in quantityOnUser, a field inherited from BaseItem.
 * getMyItems keeps only items with a positive quantity on the user. Each item's validator accepts
 * entered quantities up to that amount plus BigDecConst.TOLERANCE_RANGE.
 */
package lt.pelvenor.pickersim.models.tasks;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.constants.BigDecConst;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.interfaces.QuantityValidator;
import lt.pelvenor.pickersim.interfaces.ViewDataGetter;
import lt.pelvenor.pickersim.models.base.BaseItem;
import lt.pelvenor.pickersim.models.base.BaseTask;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.ViewDataType;

/**
 * Container data object for product transfer items
 */
public class ProductTransfer extends BaseTask {
   //region View Data
    @Override
    public ViewData getViewData(Context context, ViewDataType type) {
        return getBaseViewData();
    }
    //endregion
    //region variables
    @SerializedName("Items")
    private List<ProductTransferItem> items;
    //endregion
    //region get methods
    public List<ProductTransferItem> getItems() {
        return items;
    }

    public List<ProductTransferItem> getMyItems() {
        // Returns null, not an empty list, when there are no items, but an empty list when items
        // exist and none is on the user, so callers must handle both.
        if (this.items == null || this.items.size() == 0) return null;

        List<ProductTransferItem> filteredItems = new ArrayList<>();
        for (ProductTransferItem item : this.items) {
            if (item.getQuantityOnUser() > 0) {
                filteredItems.add(item);
            }
        }

        return filteredItems;
    }
   //endregion
    //region classes
    // Data object for an individual product transfer item
    public class ProductTransferItem extends BaseItem implements ViewDataGetter, QuantityValidator {
        //region ViewDataGetter
        //region ViewData
        @Override
        public ViewData getViewData(Context context, ViewDataType type) {
            return getBaseViewData();
        }

        @Override
        public LinkedHashMap<String, Double> getQuantities(Context context) {
            LinkedHashMap<String, Double> quantities = new LinkedHashMap<>();
            // There is a single entry, the user's own quantity, under the title_mine label.
            quantities.put(context.getString(R.string.title_mine), this.quantityOnUser);

            return quantities;
        }
        //endregion

        @Override
        public double getAvailableQuantity(QuantityType type) {
            // The same quantityOnUser is returned for every QuantityType, and isValidQuantity uses
            // this value as its upper bound.
            return this.quantityOnUser;
        }
        //endregion
        //region QuantityValidator

        @Override
        public boolean isValidQuantity(double quantity, QuantityType type) {
            // small tolerance for decimal rounding
            return quantity <= this.quantityOnUser + BigDecConst.TOLERANCE_RANGE;
        }
        //endregion
    }
    //endregion
}
