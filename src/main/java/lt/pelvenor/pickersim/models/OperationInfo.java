/*
 * Form state for creating or editing an operation record: completer, specification, item id,
 * quantity, two terms and a note. getMappedValues turns it into values keyed by title string
 * resources, with unset ones as null, and getWSParamString renders it as JSON members. The JSON
 * adds the current date for new records and the item id for edits.
 */
package lt.pelvenor.pickersim.models;

import java.util.HashMap;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.types.DateTypes;
import lt.pelvenor.pickersim.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationInfo {

    private BaseRenbevanObject completer;
    private BaseRenbevanObject specification;
    private String itemId;
    private double quantity;
    private String collectionTerm;
    private String executionTerm;
    private String note;
    /**
     * True only when the full constructor was used; it decides which of Date or ItemId
     * getWSParamString sends.
     */
    private boolean isEdit; //create new or edit old info

    /**
     * Leaves isEdit false, which marks a new record; the fields are filled in later through the
     * setters.
     */
    public OperationInfo() {

    }

    public OperationInfo(BaseRenbevanObject completer, BaseRenbevanObject specification, String itemId, double quantity, String collectionTerm,
                         String executionTerm, String note) {
        this.completer = completer;
        this.specification = specification;
        this.itemId = itemId;
        this.quantity = quantity;
        this.collectionTerm = collectionTerm;
        this.executionTerm = executionTerm;
        this.note = note;
        this.isEdit = true;
    }

    public BaseRenbevanObject getCompleter() {
        return completer;
    }

    public BaseRenbevanObject getSpecification() {
        return specification;
    }

    public double getQuantity() {
        return quantity;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public String getCollectionTerm() {
        return collectionTerm;
    }

    public String getExecutionTerm() {
        return executionTerm;
    }

    public void setCompleter(BaseRenbevanObject completer) {
        this.completer = completer;
    }

    public void setSpecification(BaseRenbevanObject specification) {
        this.specification = specification;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setCollectionTerm(String collectionTerm) {
        this.collectionTerm = collectionTerm;
    }

    public void setExecutionTerm(String executionTerm) {
        this.executionTerm = executionTerm;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public HashMap<Integer, Object> getMappedValues() {

        HashMap<Integer, Object> values = new HashMap<>();
        String completeDate = Utils.convertDate(collectionTerm, DateTypes.Date);
        String executeDate = Utils.convertDate(executionTerm, DateTypes.Date);

        values.put(R.string.title_completer, completer);
        values.put(R.string.title_specification, specification);
        // A zero quantity maps to null, in the same way as the other unset values.
        values.put(R.string.title_quantity, (quantity != 0) ? Utils.roundDoubleToDisplayString(quantity) : null);
        // A converted term equal to "--:--" is treated as having no date and maps to null.
        values.put(R.string.title_collection_term, completeDate.equals("--:--") ? null : completeDate);
        values.put(R.string.title_execution_term, executeDate.equals("--:--") ? null : executeDate);
        values.put(R.string.title_note, note);

        return values;
    }

    /**
     * Returns the JSON members without the enclosing braces, so {"Note":"x"} becomes "Note":"x".
     * Specification and completer must be set first, because their ids are read without a null
     * check and a null object throws here.
     */
    public String getWSParamString() throws JSONException {
        JSONObject param = new JSONObject();

        // New records carry the current date, and edited ones carry their item id, so exactly one
        // of the two keys is sent.
        if (!isEdit) {
            param.put("Date", Utils.getCurrentDateString());
        }

        if (isEdit) {
            param.put("ItemId", itemId);
        }

        param.put("ProductionSpecificationId", specification.getId());
        // The same completer id is sent under both the completer key and the assembler key.
        param.put("PersonId_Completer", completer.getId());
        param.put("PersonId_Assembler", completer.getId());
        param.put("Quantity", quantity);

        // Null terms and a null note are sent as empty strings, so these keys are always present.
        param.put("Term_Complete", (collectionTerm == null) ? "" : collectionTerm);
        param.put("Term", (executionTerm == null) ? "" : executionTerm);
        param.put("Note", (note == null) ? "" : note);

        String jsonString = param.toString();
        jsonString = jsonString.substring(1, jsonString.length() - 1);

        return jsonString;
    }
}
