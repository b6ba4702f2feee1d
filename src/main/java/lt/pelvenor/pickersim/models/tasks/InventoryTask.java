/*
 * Models an inventory count task for one warehouse, read with Gson, together with its counted
 * items. The data gives a warehouse id, and setWarehouse must be called with the warehouse list
 * before getViewData, or the title is null. Each InventoryItem compares its expected quantity from
 * BaseItem with the counted quantity it accumulates, and reports inventory, missing and surplus
 * amounts. The allowed state changes depend only on how many users the task has.
 */
package lt.pelvenor.pickersim.models.tasks;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.interfaces.TaskStatusChangeInfoGetter;
import lt.pelvenor.pickersim.interfaces.ViewDataGetter;
import lt.pelvenor.pickersim.models.Product;
import lt.pelvenor.pickersim.models.TaskStateChangeInfo;
import lt.pelvenor.pickersim.models.Uom;
import lt.pelvenor.pickersim.models.Warehouse;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.models.base.BaseItem;
import lt.pelvenor.pickersim.models.base.BaseTask;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.TaskStateTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.Utils;

public class InventoryTask extends BaseTask implements TaskStatusChangeInfoGetter {
    //region view data
    @Override
    public ViewData getViewData(Context context, ViewDataType type) {
        // Uses the base view data without the position count row, titled with the warehouse code.
        ViewData viewData = getBaseViewData();
        viewData.removeInfoListItem(R.string.title_position_count);
        viewData.setName(new ViewData.TextObject(getTaskWarehouseCode()));

        return viewData;
    }
    //endregion
    //region variables
    @SerializedName("WarehouseId")
    private String warehouseId;
    @SerializedName("Warehouse")
    Warehouse warehouse;
    @SerializedName("StartedAt")
    private String startedAt;
    @SerializedName("FinishedAt")
    private String finishedAt;
    //endregion
    //region get methods
    public void setWarehouse(List<Warehouse> warehouses){
        // Looks the warehouse up by the stored warehouseId through Utils.getWarehouseById,
        // replacing any object that came in under the "Warehouse" key.
        warehouse = Utils.getWarehouseById(this.warehouseId, warehouses);
    }

    private String getTaskWarehouseCode() {
        return this.warehouse != null ? this.warehouse.getCode() : null;
    }
    //endregion
    //region task states
    @Override
    public TaskStateChangeInfo getTaskStatusChangeInfo(Context context) {
        TaskStateChangeInfo info = new TaskStateChangeInfo();
        List<TaskStateTypes> allowed = new ArrayList<>();
        // FINISH is offered only when exactly one user is on the task, and PAUSE is always
        // offered; no messages are set.
        if (this.getUsers().size() == 1) allowed.add(TaskStateTypes.FINISH);
        allowed.add(TaskStateTypes.PAUSE);
        info.setAllowedTypes(allowed);

        return info;
    }
    //endregion
    //region classes
    public class InventoryItem extends BaseItem implements ViewDataGetter{
        /**
         * Expected minus counted quantity, which goes negative on a surplus: a quantity of 10 with
         * 12 counted gives -2.
         */
        public double getQuantityNeeded(){
            return this.quantity - this.quantityInv;
        }

        public double getQuantityInv() {
            return quantityInv;
        }

        public String getFormattedInvQuantity(){
            return Utils.formatDouble(this.quantityInv);
        }

        public String getNote(){
            // A null note becomes an empty string so it can be shown directly.
            return this.note == null ? "" : this.note;
        }

        // adds to the inventoried quantity
        public void setQuantityInv(double quantity) {
            // Calls accumulate: calls with 3 and then 2 raise quantityInv by 5, and a negative
            // argument lowers it.
            this.quantityInv += quantity;
        }

        //region variables
        @SerializedName("QtyInv")
        double quantityInv;
        @SerializedName("Note")
        String note;
        //endregion

        public void setUom(List<Uom> units) {
            // Both setters pass the lookup lists on to the product and do nothing when the item
            // has no product.
            if (this.product != null) this.product.setUom(units);
        }

        public void setProductGroup(List<BaseRenbevanObject> groups) {
            if (this.product != null) this.product.setGroup(groups);
        }

        //region ViewDataGetter
        //region ViewData
        @Override
        public ViewData getViewData(Context context, ViewDataType type) {
            ViewData viewData = getBaseViewData();

            // The group row is added only for a non-empty group name; getGroupName must not return
            // null here.
            if (this.product != null && !this.product.getGroupName().isEmpty()){
                viewData.addInfoListItem(new ViewData.TextObject(R.string.title_product_group, this.product.getGroupName(), false));
            }

            return viewData;
        }

        @Override
        public LinkedHashMap<String, Double> getQuantities(Context context) {
            // LinkedHashMap keeps the order inventory, missing, surplus for display. Both
            // differences are clamped at zero, so at most one is non-zero: expected 10 with 7
            // counted gives 7, 3, 0, and with 12 counted gives 12, 0, 2.
            LinkedHashMap<String, Double> quantities = new LinkedHashMap<>();
            quantities.put(context.getString(R.string.title_tq_inventory), this.quantityInv);
            double difference = this.quantity - this.quantityInv;
            quantities.put(context.getString(R.string.title_tq_missing),difference > 0 ? difference : 0);
            difference = this.quantityInv - this.quantity;
            quantities.put(context.getString(R.string.title_tq_surplus),difference > 0 ? difference : 0);

            return quantities;
        }
        //endregion

        @Override
        public double getAvailableQuantity(QuantityType type) {
            // Returns 0 for every quantity type.
            return 0;
        }
        //endregion

        public boolean isSameProduct(Product product) {
            // Items match by product id, and the result is false when either product is missing.
            return this.product != null && product != null && this.product.getId().equals(product.getId());
        }
    }
    //endregion
}
