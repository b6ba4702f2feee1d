/*
 * Carries a task id, item id, destination and source place ids, a barcode and an untyped item to a
 * quantity dialog. Each value is set once in the constructor, and the shown code only reads it
 * afterwards.
 */
package lt.pelvenor.pickersim.models.system;

public class QuantityDialogData {
    private String taskId;
    private String itemId;
    private String destWhpId;
    private String sourceWhpId;
    private String barcode;
    /**
     * Kept as Object, so readers must cast it to the type the caller stored.
     */
    private Object item;

    public QuantityDialogData(String taskId, String itemId, String destWhpId, String sourceWhpId, String barcode, Object item) {
        this.taskId = taskId;
        this.itemId = itemId;
        this.destWhpId = destWhpId;
        this.sourceWhpId = sourceWhpId;
        this.barcode = barcode;
        this.item = item;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getDestWhpId() {
        return destWhpId;
    }

    public String getSourceWhpId() {
        return sourceWhpId;
    }
    public String getBarcode() {
        return barcode;
    }

    public Object getItem() {
        return item;
    }

}
