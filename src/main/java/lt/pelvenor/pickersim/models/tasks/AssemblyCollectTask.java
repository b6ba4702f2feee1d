/*
 * Models an assembly collection task parsed from JSON: a specification, a quantity, collection and
 * execution terms, a destination place and a list of parts that are collected, returned or counted
 * as already in the assembly. Several referenced objects arrive only as ids, and the set methods
 * resolve them from lists the caller supplies; until then the view shows the destination as
 * undefined and leaves out rows whose object is null. Product parts choose from warehouse stock,
 * while lot parts choose from lot stock and keep a running sum. The status check counts incomplete
 * and surplus parts to decide whether the task may be finished or only paused.
 */
package lt.pelvenor.pickersim.models.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.interfaces.AvailableQuantityGetter;
import lt.pelvenor.pickersim.interfaces.QuantityValidator;
import lt.pelvenor.pickersim.interfaces.StockSelectionControls;
import lt.pelvenor.pickersim.interfaces.TaskStatusChangeInfoGetter;
import lt.pelvenor.pickersim.interfaces.TodoQuantityGetter;
import lt.pelvenor.pickersim.interfaces.ViewDataGetter;
import lt.pelvenor.pickersim.models.RenbevanPartsNode;
import lt.pelvenor.pickersim.models.OperationInfo;
import lt.pelvenor.pickersim.models.Product;
import lt.pelvenor.pickersim.models.StockLot;
import lt.pelvenor.pickersim.models.StockProduct;
import lt.pelvenor.pickersim.models.TaskStateChangeInfo;
import lt.pelvenor.pickersim.models.Uom;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.models.base.BaseItem;
import lt.pelvenor.pickersim.models.base.BaseTask;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.DateTypes;
import lt.pelvenor.pickersim.types.TaskStateTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.Utils;

/**
 * T fixes the part kind held in parts, so getParts hands out PartProduct or PartLot items
 * directly.
 */
public class AssemblyCollectTask<T extends AssemblyCollectTask.Part> extends BaseTask implements TaskStatusChangeInfoGetter {

    public abstract class Part extends BaseItem implements ViewDataGetter, StockSelectionControls, AvailableQuantityGetter, TodoQuantityGetter, QuantityValidator {
        @SerializedName("Parent_HId")
        private String parentId;

        @SerializedName("Qty_InAssembly")
        double quantityInAssembly;

        @SerializedName("CanExceed")
        boolean canExceed;

        public String getProductId() {
            // Empty string rather than null when the part has no product.
            return getProduct() == null ? "" : getProduct().getId();
        }

        public String getParentId() {
            return parentId;
        }

        /**
         * Negative when more was collected than needed; getReturnQuantity turns that into a
         * positive return amount.
         */
        public double getQuantityTodo() {
            return quantity - quantityOut;
        }

        @Override
        public double getQuantity() {
            return quantity;
        }

        @Override
        public double getQuantityOut() {
            return quantityOut;
        }

        double getQuantityInAssembly() { return quantityInAssembly; }

        public boolean isCanExceed() { return canExceed; }

        /**
         * The collected amount not yet in the assembly: 6 collected with 4 in assembly gives 2,
         * the full amount for FromCollectedFull.
         */
        private double getQuantityReturnFromCollected() {
            return getQuantityOut() - getQuantityInAssembly();
        }

        public double getReturnQuantity() {
            return getQuantityTodo() < 0 ? -1 * getQuantityTodo() : 0;
        }

        public void setProductUom(List<Uom> productUoms) {
            if (product != null)
                product.setUom(productUoms);
        }

        int getStockStatusColor(StockProduct selectedStock) {
            return selectedStock != null ?
                    Utils.getStockQuantityStatusColor(getQuantityTodo(), selectedStock.getWarehouseStockQuantity()) : R.color.color_pastel_red;
        }

        @Override
        public double getTodoQuantity() {
            return getQuantityTodo();
        }

        @Override
        public ViewData getViewData(Context context, ViewDataType viewDataType) {
            return getBaseViewData();
        }

        @Override
        public LinkedHashMap<String, Double> getQuantities(Context context) {
            // LinkedHashMap keeps insertion order, so callers iterate total, collect, return,
            // collected, then in assembly.
            LinkedHashMap<String, Double> quantities = new LinkedHashMap<>();
            quantities.put(context.getString(R.string.title_tq_total), getQuantity());
            quantities.put(context.getString(R.string.title_tq_collect), getQuantityTodo());
            quantities.put(context.getString(R.string.title_tq_return), getReturnQuantity());
            quantities.put(context.getString(R.string.title_tq_collected), getQuantityOut());
            quantities.put(context.getString(R.string.title_tq_in_assembly), getQuantityInAssembly());

            return quantities;
        }


        @Override
        public double getAvailableQuantity(QuantityType quantityType) {
            switch (quantityType) {
                case FromAssemblyFull:
                    return getQuantityInAssembly();

                case FromCollectedFull:
                    return getQuantityReturnFromCollected();

                case FromAssembly:
                    return returnFromAssembly;

                case FromCollected:
                    return returnFromCollected;
            }

            return 0;
        }

        @Override
        public boolean isValidQuantity(double quantity, QuantityType quantityType) {
            return quantity <= getAvailableQuantity(quantityType)
                    || (quantityType.equals(QuantityType.Todo) && canExceed);
        }
    }

    public class PartProduct extends Part {
        private List<StockProduct> productStocks;

        private StockProduct selectedProductStock;

        /**
         * Rebuilds productStocks from the stocks matching this part's product id, in input order;
         * nothing changes if the list, product or product id is null. Matching stocks without a
         * unit get the product's unit written into the passed-in stock object. The first match
         * becomes the selection only if none was chosen before, so a repeated call keeps an
         * earlier choice.
         */
        public void setPartStocks(List<StockProduct> allStocks) {
            if (allStocks != null && product != null && product.getId() != null) {
                productStocks = new ArrayList<>();
                for (StockProduct s : allStocks) {
                    if (s.getProductId() != null && s.getProductId().equals(product.getId())) {
                        if (s.getUom() == null)
                            s.setUom(product.getUom());

                        if (selectedProductStock == null)
                            setSelectedStock(s);

                        productStocks.add(s);
                    }
                }
            }
        }

        public void setSelectedStock(StockProduct selectedStock) {
            this.selectedProductStock = selectedStock;
        }

        public List<StockProduct> getPartStocks() {
            return productStocks;
        }

        public StockProduct getSelectedStock() {
            return selectedProductStock;
        }

        @Override
        public double getAvailableQuantity(QuantityType quantityType) {
            if (quantityType == QuantityType.Todo) {
                if (selectedProductStock != null) {
                    if (selectedProductStock.getWarehouseStockQuantity() > getQuantityTodo())
                        return getQuantityTodo();
                    else if (selectedProductStock.getWarehouseStockQuantity() <= getQuantityTodo()) {
                        return selectedProductStock.getWarehouseStockQuantity();
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }
            } else {
                return super.getAvailableQuantity(quantityType);
            }
        }

        @Override
        public ViewData.StockObject getSelectedStockViewData() {
            // Both stock view methods color by the same status rule and show warehouse and
            // warehouse place.
            return new ViewData.StockObject(selectedProductStock,
                    getStockStatusColor(selectedProductStock),
                    ViewData.StockObject.StockDisplayType.WarehouseAndWarehousePlace);
        }

        @Override
        public ViewData.StockObject getSelectionStockViewData(StockProduct stockItem) {
            return new ViewData.StockObject(stockItem, getStockStatusColor(stockItem), ViewData.StockObject.StockDisplayType.WarehouseAndWarehousePlace);
        }
    }

    /**
     * Part taken from lot stock; the caller keeps sumQuantity through setSumQuantity and
     * addSumQuantity, and it serves as the Return limit and the collected figure.
     */
    public class PartLot extends Part {
        private List<StockLot> lotStocks;
        private StockLot selectedLotStock;

        double sumQuantity = 0;

        public void setSumQuantity(double value) {
            sumQuantity = value;
        }

        public void addSumQuantity(double value) {
            sumQuantity += value;
        }

        /**
         * Same filtering as setPartStocks, except missing units come from the part's own getUom
         * and the first match is selected only when no lot is selected yet.
         */
        public void setWhlLotStocks(List<StockLot> allStocks) {
            if (allStocks != null && product != null && product.getId() != null) {
                lotStocks = new ArrayList<>();
                for (StockLot s : allStocks) {
                    if (s.getProductId() != null && s.getProductId().equals(product.getId())) {
                        if (s.getUom() == null)
                            s.setUom(getUom());

                        if (selectedLotStock == null)
                            setSelectedLotStock(s);

                        lotStocks.add(s);
                    }
                }

            }
        }

        public void setSelectedLotStock(StockLot selectedStock) {
            this.selectedLotStock = selectedStock;
        }

        public List<StockLot> getLotStocks() {
            return lotStocks;
        }

        /**
         * Writes this part to JSON with Gson and reads it back into a new PartLot, so every field
         * Gson serializes, including stock lists and sumQuantity, is duplicated rather than
         * shared.
         */
        public PartLot makeCopy() {
            Gson gson = new Gson();
            return gson.fromJson(gson.toJson(this), PartLot.class);
        }

        public double getAvailableQuantity(QuantityType quantityType) {
            if (quantityType == QuantityType.Todo) {
                if (selectedLotStock != null) {
                    if (selectedLotStock.getWhpStock() > getQuantityTodo())
                        return getQuantityTodo();
                    else if (selectedLotStock.getWhpStock() <= getQuantityTodo())
                        return selectedLotStock.getWhpStock();
                }
            }
            else if (quantityType == QuantityType.Return) {
                return sumQuantity;
            }

            return super.getAvailableQuantity(quantityType);
        }

        @Override
        public LinkedHashMap<String, Double> getQuantities(Context context) {
            LinkedHashMap<String, Double> quantities = super.getQuantities(context);

            // Replaces the collected row's value only when sumQuantity is positive; LinkedHashMap
            // keeps that row in its original position.
            if (sumQuantity > 0)
                quantities.put(context.getString(R.string.title_tq_collected), sumQuantity);

            return quantities;
        }

        @Override
        public ViewData.StockObject getSelectedStockViewData() {
            // Lot parts supply no stock view objects; both methods return null.
            return null;
        }

        @Override
        public ViewData.StockObject getSelectionStockViewData(StockProduct stockItem) {
            return null;
        }
    }

    @SerializedName("ItemId")
    private String itemId;

    @SerializedName("Specification")
    private BaseRenbevanObject specification;

    @SerializedName("Qty")
    private double quantity;

    /**
     * Task-wide return amounts that Part.getAvailableQuantity hands out for FromAssembly and
     * FromCollected.
     */
    @SerializedName("Rtn_FromAssembly")
    private double returnFromAssembly;

    @SerializedName("Rtn_FromCollect")
    private double returnFromCollected;

    @SerializedName("Product")
    private Product product;

    @SerializedName("ProdPed")
    private BaseRenbevanObject prodDep;

    @SerializedName("ProdDepId")
    private String prodDepId;

    @SerializedName("CollectionTerm")
    private String collectionTerm;

    @SerializedName("ExecutionTerm")
    private String executionTerm;

    @SerializedName("Parts")
    private List<T> parts;

    @SerializedName("PartsNodes")
    private List<RenbevanPartsNode> partsNodes;

    @SerializedName("WhpId_Dest_Parent")
    private String whpIdDestParent;

    /**
     * Resolved by setDestWhp from whpIdDestParent, and null until that runs.
     */
    private WarehousePlace destWhp;

    @SerializedName("DocType")
    private BaseRenbevanObject docType;

    @SerializedName("DocTypeId")
    private String docTypeId;

    @SerializedName("CollectorId")
    private String collectorId;

    @SerializedName("Collector")
    private BaseRenbevanObject collector;

    @SerializedName("AssemblyPlanNote")
    private String assemblyPlanNote;

    public AssemblyCollectTask() {

    }

    public List<T> getParts() {
        return parts;
    }

    public void setDestWhp(List<WarehousePlace> allWhps) {
        // Each set method looks its id up in the list the caller passes and replaces the current
        // object with the result.
        this.destWhp = Utils.getWarehousePlaceById(whpIdDestParent, allWhps);
    }

    public void setProDep(List<BaseRenbevanObject> allProdDeps) {
        this.prodDep = Utils.getGenericObjId(prodDepId, allProdDeps);
    }

    public void setDocType(List<BaseRenbevanObject> allDocTypes) {
        this.docType = Utils.getGenericObjId(docTypeId, allDocTypes);
    }

    public void setCollector(List<BaseRenbevanObject> allUsers) {
        this.collector = Utils.getBaseRenbevanObjectById(collectorId, allUsers);
    }

    public Product getProduct() {
        return product;
    }

    public WarehousePlace getDestWhp() {
        return destWhp;
    }

    /**
     * Returns false when parts is null or when the preference making the parent collection place
     * optional is on; otherwise returns true as soon as any part has a collected quantity above 0.
     */
    public boolean needsTransferWhp(Context context) {
        if (parts == null)
            return false;

        boolean isOptional = Utils.getBooleanPref(context, R.string.dpref_assembly_collect_task_optional_parent_collection_whp);

        if (isOptional)
            return false;

        for (T part : parts) {
            if (part.getQuantityOut() > 0)
                return true;
        }

        return false;
    }

    public String getItemId() {
        return itemId;
    }

    public List<RenbevanPartsNode> getPartsNodes() {
        return partsNodes;
    }

    public BaseRenbevanObject getSpecification() {
        return specification;
    }

    public OperationInfo getOperationInfo() {
        // Bundles the collector, specification, item id, quantity, both terms and the note into
        // one object.
        return new OperationInfo(collector, specification, itemId, quantity, collectionTerm, executionTerm, note);
    }

    @Override
    public ViewData getViewData(Context context, ViewDataType viewDataType) {
        ViewData viewData = getBaseViewData();

        viewData.setHighlightedInfo(new ViewData.TextObject(itemId));
        viewData.setName(new ViewData.TextObject(specification != null ? specification.getCode() : ""));

        // Drops the base note and id rows so that the operation id, task note and plan note added
        // below take their place.
        viewData.removeInfoListItem(R.string.title_note);

        viewData.removeInfoListItem(R.string.title_id);
        viewData.addInfoListItem(R.string.title_op_id, getId());


        if (specification != null)
            viewData.addInfoListItem(new ViewData.TextObject(R.string.title_specification, specification.getName(), true));

        // Shows a placeholder label while the destination place is unresolved.
        viewData.addInfoListItem(R.string.title_assemble_whp, destWhp != null ? destWhp.getCode() : context.getString(R.string.label_whp_undefined));

        viewData.addInfoListItem(R.string.title_collection_term, Utils.convertDate(collectionTerm, DateTypes.Full));
        viewData.addInfoListItem(R.string.title_execution_term, Utils.convertDate(executionTerm, DateTypes.Full));

        if (collector != null)
            viewData.addInfoListItem(R.string.title_collector, collector.getName());

        if (prodDep != null)
            viewData.addInfoListItem(R.string.title_prod_dep, prodDep.getName());

        if (docType != null)
            viewData.addInfoListItem(R.string.title_doc_type, docType.getName());

        viewData.addInfoListItem(R.string.title_task_note, note);
        viewData.addInfoListItem(R.string.title_plan_note, assemblyPlanNote);

        return viewData;
    }

    @Override
    public TaskStateChangeInfo getTaskStatusChangeInfo(Context context) {
        int incomplete = 0;
        int surplus = 0;

        // parts must be non-null here. For example, a part with 2 still to collect counts as
        // incomplete, and a part with 4 needed, 6 collected and canExceed false counts as surplus.
        for (T part : parts) {
            if (part.getQuantityTodo() > 0)
                incomplete += 1;

            if (part.getReturnQuantity() > 0 && !part.isCanExceed())
                surplus += 1;
        }

        TaskStateChangeInfo changeInfo = new TaskStateChangeInfo();

        List<String> messages = new ArrayList<>();
        // Both counts are always reported, even when zero.
        messages.add(context.getString(R.string.format_incomplete, incomplete));
        messages.add(context.getString(R.string.format_surplus, surplus));

        changeInfo.setMessages(messages);

        List<TaskStateTypes> allowedActions = new ArrayList<>();

        // FINISH requires no incomplete or surplus parts and exactly one entry in getUsers();
        // PAUSE is always offered, so one incomplete part leaves only PAUSE.
        if (incomplete == 0 && surplus == 0 && getUsers().size() == 1)
            allowedActions.add(TaskStateTypes.FINISH);

        allowedActions.add(TaskStateTypes.PAUSE);

        changeInfo.setAllowedTypes(allowedActions);

        return changeInfo;
    }
}
