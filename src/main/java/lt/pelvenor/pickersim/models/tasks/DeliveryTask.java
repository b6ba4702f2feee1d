/*
 * Models a delivery route task read with Gson, holding documents, packages, package types and
 * products that point to each other by string ids. A package refers to documents through its list
 * of document ids and to a package type through typeId, while a product refers to one document
 * through its DocumentId. The filter and lookup methods resolve these links by linear scans with
 * equals. getViewData turns the route into display rows, and getTaskStatusChangeInfo counts
 * documents that no package covers and packages without a valid type to decide which state changes
 * are offered.
 */
package lt.pelvenor.pickersim.models.tasks;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.interfaces.TaskStatusChangeInfoGetter;
import lt.pelvenor.pickersim.models.Product;
import lt.pelvenor.pickersim.models.TaskStateChangeInfo;
import lt.pelvenor.pickersim.models.base.BaseTask;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.DateTypes;
import lt.pelvenor.pickersim.types.TaskStateTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.Utils;

public class DeliveryTask extends BaseTask implements TaskStatusChangeInfoGetter {
    //region view data
    @Override
    public ViewData getViewData(Context context, ViewDataType type) {
        // Starts from the base view data, then shows the route name as the title, drops the
        // position count row and adds departure date and driver rows.
        ViewData viewData = getBaseViewData();
        viewData.setName(new ViewData.TextObject(this.routeName));
        viewData.removeInfoListItem(R.string.title_position_count);
        // departureTime is kept as the raw string from the data and only formatted here, through
        // Utils.convertDate with DateTypes.Date.
        viewData.addInfoListItem(R.string.title_departure, Utils.convertDate(departureTime, DateTypes.Date));
        viewData.addInfoListItem(R.string.title_driver, driverName);

        return viewData;
    }
    //endregion
    //region variables
    @SerializedName("RouteName")
    private String routeName;
    @SerializedName("DriverName")
    private String driverName;
    @SerializedName("Place")
    private String place;
    @SerializedName("Documents")
    private List<Document> documents;
    @SerializedName("Packages")
    private List<Package> packages;
    @SerializedName("PackageTypes")
    private List<PackageType> packageTypes;
    @SerializedName("Products")
    private List<DeliveryProduct> products;
    @SerializedName("DepartureTime")
    private String departureTime;
    @SerializedName("PersonId_Driver")
    private String personIdDriver;
    //endregion
    //region get methods
    public List<Document> getDocuments() {
        return documents;
    }

    public List<PackageType> getPackageTypes() {
        return packageTypes;
    }

    public List<Package> getPackages() {
        return packages;
    }

    public List<DeliveryProduct> getProducts() {
        return products;
    }

    public List<Package> getFilteredDeliveryPackages(String docId) {
        // An empty new list, not null, comes back when there are no packages, so callers can
        // iterate directly; the result is always a new list, even when nothing matches.
        if (packages == null || packages.size() == 0) return new ArrayList<>();
        List<Package> filteredLst = new ArrayList<>();
        for (Package pack : packages) {
            // A package linked to several documents lands in the filtered list of each of them,
            // because containsDocumentId checks the package's whole id list.
            if (pack.containsDocumentId(docId)) {
                filteredLst.add(pack);
            }
        }

        return filteredLst;
    }

    public List<DeliveryProduct> getFilteredDeliveryProducts(String docId) {
        if (products == null || products.size() == 0) return new ArrayList<>();
        List<DeliveryProduct> filteredLst = new ArrayList<>();
        for (DeliveryProduct product : products) {
            // Each product is expected to carry a DocumentId, since operationId is the receiver of
            // equals; a null docId simply matches nothing.
            if (product.getOperationId().equals(docId)) {
                filteredLst.add(product);
            }
        }

        return filteredLst;
    }

    //endregion
    //region classes
    public class Document {
        @SerializedName("Id")
        private String id;
        @SerializedName("DocNo")
        private String docNo;
        @SerializedName("Name")
        private String name;
        @SerializedName("CustomerId")
        private String customerId;
        @SerializedName("CustomerCode")
        private String customerCode;
        @SerializedName("CustomerName")
        private String customerName;
        @SerializedName("CityCode")
        private String cityCode;
        @SerializedName("CityName")
        private String cityName;
        @SerializedName("Address")
        private String address;
        @SerializedName("No")
        private String no;

        public String getId() {
            return id;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getDocNo() {
            return docNo;
        }

        public String getName(){
            return name;
        }

        /**
         * Joins the customer name and the full address with ", ", and leaves out the separator
         * when the address is empty. For example, customerName "C", address "A" and cityName "T"
         * give "C, A, T". A null customerName is appended as the text "null" by StringBuilder.
         */
        public String getFullCustomerInfo() {
            StringBuilder builder = new StringBuilder();
            builder.append(this.customerName);
            String address = getFullAddress();
            if (address != null && !address.isEmpty()) {
                builder.append(", ");
                builder.append(address);
            }

            return builder.toString();
        }

        /**
         * The street address is optional, but cityName is always appended. With address null and
         * cityName "T" the result is "T". A null cityName gives the text "null", so
         * getFullCustomerInfo only skips its separator when the city is an empty string and there
         * is no street address.
         */
        public String getFullAddress() {
            StringBuilder builder = new StringBuilder();
            if (this.address != null && !this.address.isEmpty()) {
                builder.append(this.address);
                builder.append(", ");
            }
            builder.append(this.cityName);

            return builder.toString();
        }
    }

    /**
     * Packages compare so that those without an assigned type sort first. For this unassigned and
     * pack assigned, Boolean.compare(false, true) is -1. Packages in the same state compare equal,
     * so a stable sort keeps their order.
     */
    public class Package implements Comparable<Package> {
        public String getBarcode() {
            return barcode;
        }

        public String getId() {
            return id;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        @SerializedName("Barcode")
        private String barcode;
        @SerializedName("Id")
        private String id;
        @SerializedName("PackageTypeId")
        private String typeId;

        public List<String> getDocumentIds() {
            return documentIds;
        }

        @SerializedName("DocumentsIds")
        private List<String> documentIds;

        /**
         * Returns null when the package has no document ids or docs is null. Otherwise it returns
         * one line of customer info per linked document, in the order of docs, or an empty string
         * when none match.
         */
        public String getDocumentsString(List<Document> docs) {
            if (this.documentIds == null || this.documentIds.size() == 0 || docs == null)
                return null;

            StringBuilder builder = new StringBuilder();
            int count = 0;
            for (Document doc : docs) {
                if (containsDocumentId(doc.getId())) {
                    // count only places the line separator between entries, never before the first
                    // one.
                    if (count > 0) {
                        builder.append(System.getProperty("line.separator"));
                    }
                    builder.append(doc.getFullCustomerInfo());
                    count++;
                }
            }

            return builder.toString();
        }

        /**
         * Returns the first type whose id equals typeId, or null for an empty list or no match;
         * each type's id must be non-null because it is the receiver of equals.
         */
        public PackageType getDeliveryType(List<PackageType> deliveryTypes) {
            if (deliveryTypes == null || deliveryTypes.size() == 0) return null;

            for (PackageType pt : deliveryTypes) {
                if (pt.getId().equals(this.typeId)) return pt;
            }

            return null;
        }

        /**
         * False when the package has no document ids; each stored id must be non-null because it
         * is the receiver of equals.
         */
        public boolean containsDocumentId(String id) {
            if (this.documentIds == null || this.documentIds.size() == 0) return false;

            for (String docId : documentIds) {
                if (docId.equals(id)) return true;
            }

            return false;
        }

        public boolean isTypeNotAssigned() {
            // A type counts as unassigned when it is null or Utils.isValidId rejects it. This same
            // test drives both the sort order in compareTo and the count of unspecified packages
            // in getTaskStatusChangeInfo.
            return this.getTypeId() == null || !Utils.isValidId(this.getTypeId());
        }

        @Override
        public int compareTo(Package pack) {
            return Boolean.compare(pack.isTypeNotAssigned(), this.isTypeNotAssigned());
        }
    }

    /**
     * Package types sort in ascending order of their integer returnType.
     */
    public class PackageType implements Comparable<PackageType> {
        @SerializedName("Id")
        private String id;
        @SerializedName("Name")
        private String name;
        @SerializedName("ReturnType")
        private int returnType;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getReturnType() {
            return returnType;
        }

        @Override
        public int compareTo(PackageType another) {
            return Integer.compare(this.returnType, another.getReturnType());
        }
    }

    /**
     * operationId holds the id of the Document the product belongs to, and is matched against
     * Document.getId in getDeliveryOperation and getFilteredDeliveryProducts.
     */
    public class DeliveryProduct extends Product {
        public double getQuantity() { return quantity; }

        @SerializedName("Quantity")
        double quantity;
        @SerializedName("DocumentId")
        String operationId;

        public String getOperationId() {
            return operationId;
        }

        /**
         * As a non-static inner class, this constructor needs an enclosing DeliveryTask instance.
         */
        public DeliveryProduct(String id, String barcode, String productCode, String name, double quantity, String operationId) {
            super(id, barcode, productCode, name);
            this.quantity = quantity;
            this.operationId = operationId;
        }

        /**
         * Linear scan that returns the first document with a matching id, or null for an empty
         * list or no match.
         */
        public Document getDeliveryOperation(List<Document> operations){
            if(operations == null || operations.size() == 0) return null;

            for (Document operation : operations) {
                if(operation.getId().equals(this.operationId)) return operation;
            }

            return null;
        }
    }
    //endregion
    //region task states
    @Override
    public TaskStateChangeInfo getTaskStatusChangeInfo(Context context) {
        // Null document or package lists are replaced by empty ones, so the counts become 0
        // instead of failing. A document is unassigned when no package lists its id.
        int unassignedDocumentsCount = 0;
        List<Document> docs = getDocuments() == null ? new ArrayList<Document>() : getDocuments();
        List<Package> packs = getPackages() == null ? new ArrayList<Package>() : getPackages();
        for (Document document : docs) {
            boolean hasPackages = false;
            // The inner loop keeps scanning after a match, so the work grows with documents times
            // packages times ids per package.
            for(Package pack : packs){
                if(pack.containsDocumentId(document.getId())) hasPackages = true;
            }

            if(!hasPackages) unassignedDocumentsCount++;
        }

        int unassignedPackagesCount = 0;
        for (Package pack : packs) {
            if (pack.isTypeNotAssigned()) unassignedPackagesCount++;
        }

        TaskStateChangeInfo info = new TaskStateChangeInfo();
        List<String> messages = new ArrayList<>();
        // There are two messages in a fixed order, unassigned documents first and then unspecified
        // packages, each filled with its count.
        messages.add(context.getString(R.string.format_unassigned_operations, unassignedDocumentsCount));
        messages.add(context.getString(R.string.format_unspecified_packages, unassignedPackagesCount));
        info.setMessages(messages);

        // FINISH needs both counts at zero and exactly one user. FINISH_WITH_ERR only needs every
        // document covered and one user, so untyped packages still allow it. PAUSE is always
        // offered. For example, with three covered documents, two untyped packages and one user,
        // the result is [FINISH_WITH_ERR, PAUSE]; with two users it is only [PAUSE].
        List<TaskStateTypes> allowed = new ArrayList<>();
        if (unassignedDocumentsCount == 0 && unassignedPackagesCount == 0 && this.getUsers().size() == 1) {
            allowed.add(TaskStateTypes.FINISH);
        }
        if (unassignedDocumentsCount == 0 && this.getUsers().size() == 1) {
            allowed.add(TaskStateTypes.FINISH_WITH_ERR);
        }
        allowed.add(TaskStateTypes.PAUSE);
        info.setAllowedTypes(allowed);

        return info;
    }
    //endregion
}
