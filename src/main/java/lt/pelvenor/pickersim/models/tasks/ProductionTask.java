/*
 * Models a production task with a main product, a list of input materials and a list of output
 * products, each a ProductionItem read with Gson. The list getters replace null with empty lists,
 * and getAvailableMaterials picks materials by barcode and by the warehouse place of their stock.
 * Items report total, used or produced, and remaining amounts. Finishing requires every output
 * product to be fully produced and a single user.
 */
package lt.pelvenor.pickersim.models.tasks;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.interfaces.AvailableQuantityGetter;
import lt.pelvenor.pickersim.interfaces.TaskStatusChangeInfoGetter;
import lt.pelvenor.pickersim.interfaces.ViewDataGetter;
import lt.pelvenor.pickersim.models.TaskStateChangeInfo;
import lt.pelvenor.pickersim.models.WhlProductLotStock;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.models.base.BaseItem;
import lt.pelvenor.pickersim.models.base.BaseTask;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.TaskStateTypes;
import lt.pelvenor.pickersim.types.ViewDataType;

public class ProductionTask extends BaseTask implements TaskStatusChangeInfoGetter {
    //region view data
    @Override
    public ViewData getViewData(Context context, ViewDataType type) {
        ViewData viewData = getBaseViewData();
        // Uses the base view data without the position count row, titled with the main product's
        // name, or null when there is none.
        viewData.removeInfoListItem(R.string.title_position_count);
        viewData.setName(new ViewData.TextObject(getMainItemName()));

        return viewData;
    }
    //endregion
    //region variables
    @SerializedName("MainProduct")
    private BaseRenbevanObject mainItem;
    @SerializedName("ItemCountMat")
    private int materialCount;

    @SerializedName("ItemsMaterials")
    List<ProductionItem> materials;
    @SerializedName("ItemsProducts")
    List<ProductionItem> products;
    //endregion
    //region get methods
    private String getMainItemName() {
        return this.mainItem != null ? this.mainItem.getName() : null;
    }

    public List<ProductionItem> getMaterials() {
        // A missing list yields a new empty list on each call, so anything added to it is not kept
        // on the task.
        return materials == null ? new ArrayList<>() : materials;
    }

    public List<ProductionItem> getProducts() {
        return products == null ? new ArrayList<>() : products;
    }

    public static List<ProductionItem> getAvailableMaterials(String barcode, String placeId, List<ProductionItem> materials) {
        // Returns null for a null list, but an empty list when nothing matches.
        if (materials == null) return null;

        List<ProductionItem> availableMats = new ArrayList<>();
        for (ProductionItem itemM : materials) {
            // A material qualifies only if its product barcode equals the scanned one and it has
            // stock rows.
            if (itemM.getProduct() != null && itemM.getProduct().getBarcode() != null
                    && itemM.getProduct().getBarcode().equals(barcode) && itemM.getStocks() != null) {
                // The item is added once per matching stock row, so a material with two rows on
                // the same place appears twice. Each place id must be non-null because it is the
                // receiver of equals.
                for (WhlProductLotStock stock : itemM.getStocks()) {
                    if (stock.getWarehousePlace() != null && stock.getWarehousePlace().getId().equals(placeId)) {
                        availableMats.add(itemM);
                    }
                }
            }
        }

        return availableMats;
    }
    //endregion
    //region classes
    public class ProductionItem extends BaseItem implements ViewDataGetter, AvailableQuantityGetter{
        /**
         * Planned minus taken-out quantity: 10 planned with 4 out leaves 6.
         */
        public double getQuantityRemaining() {
            return this.getQuantity() - this.getQuantityOut();
        }

        //region variables
        private boolean isMaterial;
        //endregion

        public void setMaterial(boolean material) {
            // The flag chooses the "used" or "produced" label. It defaults to false, so an item is
            // shown as produced unless setMaterial(true) is called.
            this.isMaterial = material;
        }

        //region ViewDataGetter
        //region ViewData
        @Override
        public ViewData getViewData(Context context, ViewDataType type) {
            return getBaseViewData();
        }

        @Override
        public LinkedHashMap<String, Double> getQuantities(Context context) {
            // The map keeps insertion order for display: total, then used or produced, then
            // remaining.
            LinkedHashMap<String, Double> quantities = new LinkedHashMap<>();
            quantities.put(context.getString(R.string.title_tq_total), this.getQuantity());
            quantities.put(context.getString(this.isMaterial ? R.string.label_used : R.string.label_produced), this.getQuantityOut());
            quantities.put(context.getString(R.string.title_remaining), this.getQuantityRemaining());

            return quantities;
        }
        //endregion

        @Override
        public double getAvailableQuantity(QuantityType type) {
            // Returns 0 for every quantity type.
            return 0;
        }
        //endregion
    }
    //endregion
    //region task states
    @Override
    public TaskStateChangeInfo getTaskStatusChangeInfo(Context context) {
        // Only output products are counted, and materials are ignored. An item is incomplete while
        // quantity exceeds quantityOut, so overproduction counts as complete.
        int incompleteItemsCount = 0;
        for(BaseItem item : getProducts()){
            if(item.getQuantity()>item.getQuantityOut()) incompleteItemsCount++;
        }

        TaskStateChangeInfo info = new TaskStateChangeInfo();
        List<String> messages = new ArrayList<>();
        messages.add(context.getString(R.string.format_incomplete, incompleteItemsCount));
        info.setMessages(messages);

        List<TaskStateTypes> allowed = new ArrayList<>();
        // FINISH needs no incomplete products and exactly one user, and PAUSE is always offered.
        // For example, with products at 5/5 and 3/5 the count is 1, the message shows 1, and only
        // PAUSE is allowed.
        if (incompleteItemsCount == 0 && this.getUsers().size() == 1) allowed.add(TaskStateTypes.FINISH);
        allowed.add(TaskStateTypes.PAUSE);
        info.setAllowedTypes(allowed);

        return info;
    }
    //endregion
}
