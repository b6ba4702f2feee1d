/*
 * Models a task in which each line has an ordered quantity that is checked off as good and bad
 * counts. The amount still to check is the quantity minus both counts. Customer, source and
 * destination places and branch arrive as ids, and the set methods resolve them into objects from
 * lookup lists. Lookup methods find lines by product id, by GS1 product code and batch, or by
 * barcode among lines still to check. getTaskStatusChangeInfo tallies unchecked, surplus and
 * shortage lines to build summary messages and to decide which state changes are offered.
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
import lt.pelvenor.pickersim.interfaces.QuantityValidator;
import lt.pelvenor.pickersim.interfaces.TaskStatusChangeInfoGetter;
import lt.pelvenor.pickersim.interfaces.TodoQuantityGetter;
import lt.pelvenor.pickersim.interfaces.ViewDataGetter;
import lt.pelvenor.pickersim.models.GS1Info;
import lt.pelvenor.pickersim.models.TaskStateChangeInfo;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.models.base.BaseItem;
import lt.pelvenor.pickersim.models.base.BaseTask;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.TaskStateTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.Utils;

public class PurchaseTask extends BaseTask implements TaskStatusChangeInfoGetter {
    @SerializedName("Customer")
    private BaseRenbevanObject customer;
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("Whp_Source")
    private WarehousePlace whpSource;
    @SerializedName("WhpId_Source")
    private String sourceWhpId;
    @SerializedName("Whp_Dest")
    private WarehousePlace whpDest;
    @SerializedName("WhpId_Dest")
    private String destWhpId;
    /**
     * Filled only from the Whp_Dest_Err key, because setWarehousePlaces does not touch it.
     */
    @SerializedName("Whp_Dest_Err")
    private WarehousePlace whpDestErr;
    @SerializedName("Branch")
    private BaseRenbevanObject branch;
    @SerializedName("BranchId")
    private String branchId;
    @SerializedName("Items")
    private List<PurchaseTaskItem> items;

    @Override
    public ViewData getViewData(Context context, ViewDataType viewDataType) {
        ViewData viewData = getBaseViewData();
        // getCustomerName and getSourceWhpCode give null when their objects are unresolved, while
        // getBranchName gives an empty string.
        viewData.setName(new ViewData.TextObject(getCustomerName()));
        viewData.addInfoListItem(R.string.title_whp, getSourceWhpCode());
        viewData.addInfoListItem(R.string.title_branch, getBranchName());
        return viewData;
    }

    public void setCustomer(List<BaseRenbevanObject> customers) {
        this.customer = Utils.getCustomerById(this.customerId, customers);
    }

    public void setWarehousePlaces(List<WarehousePlace> warehousePlaces) {
        // Source and destination are both resolved from the same list, and each lookup result
        // overwrites the value read from JSON.
        this.whpSource = Utils.getWarehousePlaceById(sourceWhpId, warehousePlaces);
        this.whpDest = Utils.getWarehousePlaceById(destWhpId, warehousePlaces);
    }

    public void setBranch(List<BaseRenbevanObject> localBranches) {
        this.branch = Utils.getBaseRenbevanObjectById(this.branchId, localBranches);
    }

    private String getBranchName() {
        return branch != null ? branch.getName() : "";
    }

    private String getSourceWhpCode() {
        return whpSource != null ? whpSource.getCode() : null;
    }

    private String getCustomerName() {
        return customer != null ? customer.getName() : null;
    }

    public String getWhpDestErrId() {
        return whpDestErr != null ? whpDestErr.getId() : null;
    }

    public String getWhpDestId() {
        return whpDest != null ? whpDest.getId() : null;
    }

    public String getWhpSourceId() {
        return whpSource != null ? whpSource.getId() : null;
    }

    public List<PurchaseTaskItem> getItems() {
        return items;
    }

    public List<PurchaseTaskItem> getItemsByProductId(String productId) {
        // Returns null rather than an empty list when the task has no items, so callers must test
        // for both.
        if (items == null)
            return null;

        List<PurchaseTaskItem> spList = new ArrayList<>();
        for (PurchaseTaskItem sp : items) {
            // Exact, case-sensitive match on product id.
            if (sp.getProductId().equals(productId)) {
                spList.add(sp);
            }
        }
        return spList;
    }

    public List<PurchaseTaskItem> getItemsByGS1Info(GS1Info gs1Info) {
        // Null items or null GS1 info both give null.
        if (items == null || gs1Info == null)
            return null;

        List<PurchaseTaskItem> spList = new ArrayList<>();
        for (PurchaseTaskItem sp : items) {
            // The product barcode is compared with the GS1 product code ignoring case, but the lot
            // number must equal the batch id exactly. Lines lacking a product or a lot are
            // skipped. For example, barcode abc matches code ABC, while lot L1 does not match
            // batch l1.
            if (sp.getProduct() != null && sp.getProduct().getBarcode().equalsIgnoreCase(gs1Info.getProductCode())) {
                if (sp.getWhlProductLot() != null && sp.getWhlProductLot().getLotNo().equals(gs1Info.getBatchId())) {
                    spList.add(sp);
                }
            }
        }
        return spList;
    }

    public List<PurchaseTaskItem> getUncheckedItemsByBarcode(String barcode) {
        if (items == null)
            return null;

        List<PurchaseTaskItem> spList = new ArrayList<>();
        for (PurchaseTaskItem sp : items) {
            if (sp.containsBarcodeOrAltBarcode(barcode) && sp.getTodoQuantity() > 0) {
                spList.add(sp);
            }
        }
        return spList;
    }

    @Override
    public TaskStateChangeInfo getTaskStatusChangeInfo(Context context) {
        int unchecked = 0;
        int surplus = 0;
        int shortage = 0;

        // With no items every counter stays zero, so a single-user task can still be finished.
        if (items != null)
        for (PurchaseTaskItem item : items) {
            // The checked total is good plus bad: 0 counts as unchecked, above the ordered
            // quantity as surplus, and below it as shortage. One line can count twice, so quantity
            // 5 with nothing checked is both unchecked and shortage. Quantity 5 with 3 good and 1
            // bad is only a shortage.
            if (item.getQuantityOk() + item.getQuantityErr() == 0)
                unchecked++;
            if (item.getQuantityOk() + item.getQuantityErr() > item.getQuantity())
                surplus++;
            if (item.getQuantityOk() + item.getQuantityErr() < item.getQuantity())
                shortage++;
        }
        TaskStateChangeInfo taskStateChangeInfo = new TaskStateChangeInfo();
        List<String> messages = new ArrayList<>();
        // There are always three messages, in unchecked, surplus, shortage order, each formatted
        // with its count.
        messages.add(context.getString(R.string.format_unchecked, unchecked));
        messages.add(context.getString(R.string.format_surplus, surplus));
        messages.add(context.getString(R.string.format_shortage, shortage));
        taskStateChangeInfo.setMessages(messages);
        List<TaskStateTypes> allowedTypes = new ArrayList<>();
        // Plain finish needs every line to match its ordered quantity exactly and exactly one user
        // on the task.
        if (unchecked == 0 && surplus == 0 && shortage == 0 && getUsers().size() == 1) {
            allowedTypes.add(TaskStateTypes.FINISH);
        }
        // Any surplus or shortage line, again with exactly one user, allows finishing with error.
        // Unchecked lines with a positive quantity also count as shortage, so they enable it too.
        if ((shortage > 0 || surplus > 0) && getUsers().size() == 1) {
            allowedTypes.add(TaskStateTypes.FINISH_WITH_ERR);
        }
        // Pause is offered in every case.
        allowedTypes.add(TaskStateTypes.PAUSE);

        taskStateChangeInfo.setAllowedTypes(allowedTypes);

        return taskStateChangeInfo;
    }

    /**
     * Inner class for one line; good and bad counts are doubles read from JSON, and
     * getTodoQuantity derives the remainder from them.
     */
    public class PurchaseTaskItem extends BaseItem implements ViewDataGetter, AvailableQuantityGetter, TodoQuantityGetter, QuantityValidator {
        @SerializedName("Quantity_Err")
        double quantityErr;
        @SerializedName("Quantity_Ok")
        double quantityOk;
        @SerializedName("Quantity_Buff_Ok")
        int qtyBuffOk;
        @SerializedName("Quantity_Buff_Err")
        int qtyBuffErr;
        @SerializedName("Quantity_Labels_ToDo")
        int quantityLabelsTodo;
        @SerializedName("Quantity_Labels_Labeled")
        int quantityLabelsLabeled;

        /**
         * Integer flag; only the value 1 counts as true in isDoVerify.
         */
        @SerializedName("DoVerify")
        int doVerify;

        public double getQuantityErr() {
            return quantityErr;
        }

        public int getQuantityLabelsTodo() {
            return quantityLabelsTodo;
        }

        public void setQuantityLabelsTodo(int quantityLabelsTodo) {
            this.quantityLabelsTodo = quantityLabelsTodo;
        }

        public int getQtyBuffErr() {
            return qtyBuffErr;
        }

        public int getQtyBuffOk() {
            return qtyBuffOk;
        }

        public double getQuantityOk() {
            return quantityOk;
        }

        public boolean isDoVerify() {
            return doVerify == 1;
        }

        /**
         * The same good plus bad sum that getTaskStatusChangeInfo compares with the quantity.
         */
        public double getVerifiedTotal() {
            return quantityErr + quantityOk;
        }

        @Override
        public ViewData getViewData(Context context, ViewDataType viewDataType) {
            return getBaseViewData();
        }

        @Override
        public LinkedHashMap<String, Double> getQuantities(Context context) {
            LinkedHashMap<String, Double> quantities = new LinkedHashMap<>();
            quantities.put(context.getString(R.string.title_tq_total), getQuantity());
            quantities.put(context.getString(R.string.title_tq_good), getQuantityOk());
            quantities.put(context.getString(R.string.title_tq_bad), getQuantityErr());
            quantities.put(context.getString(R.string.title_tq_check), getTodoQuantity());
            if (isDoVerify())
                quantities.put(context.getString(R.string.title_tq_verified), getVerifiedTotal());
            return quantities;
        }

        @Override
        public double getAvailableQuantity(QuantityType quantityType) {
            return getTodoQuantity();
        }

        @Override
        public double getTodoQuantity() {
            // Example: quantity 10 with 2 bad and 5 good leaves 3. Checking beyond the order makes
            // it negative, so 12 good with 2 bad gives -4.
            return quantity - quantityErr - quantityOk;
        }

        @Override
        public boolean isValidQuantity(double quantity, QuantityType quantityType) {
            return quantity <= getTodoQuantity();
        }
    }
}
