/*
 * Creates the view holder for a list layout type: it inflates the layout resource carried by the
 * type and wraps it in the matching holder class, falling back to the base holder for types
 * without one.
 */
package lt.renbevan.dagoscorelib.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lt.renbevan.dagoscorelib.constants.RenbevanLayoutType;

public class RenbevanViewHolderGetter {


    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> RenbevanBaseViewHolder<T> getViewHolder(Context context, RenbevanLayoutType layoutType, ViewGroup parent) {
        // The parent supplies layout params while attachToRoot false leaves the row unattached, so
        // the caller's list can add it itself.
        View v = LayoutInflater.from(context).inflate(layoutType.layoutResId, parent, false);
        switch (layoutType) {
            case SINGLE_VALUE_ITEM:
                // Raw-type constructors are returned as RenbevanBaseViewHolder<T> unchecked, so
                // the caller must bind items of the model type that layout expects.
                return new RenbevanSingleValueViewHolder<T>(v);
            case PRODUCT_TRANSFER_ORDER_ITEM:
                return new RenbevanProductTransferOrderViewHolder(v);
            case PRODUCT_TRANSFER_ORDER_PRODUCT_ITEM:
                return new RenbevanProductTransferOrderProductViewHolder(v);
            case PRODUCT_TRANSFER_ORDER_PRODUCT_SELECTION_ITEM:
                return new RenbevanProductTransferOrderProductSelectionItemViewHolder(v);
            case PRODUCT_TRANSFER_ORDER_ITEM_ITEM:
                return new RenbevanProductTransferOrderItemViewHolder(v);
            case STOCK:
                return new RenbevanStockViewHolder(v);
            case MAIN_MENU_ITEM:
                return new RenbevanMainMenuItemViewHolder(v);
            case LOG_ITEM:
                return new RenbevanLogItemViewHolder(v);
            default:
                return new RenbevanBaseViewHolder<>(v);
        }
    }
}
