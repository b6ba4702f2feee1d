/*
 * Task is a Gson-mapped record whose links (status, customer, task type, and for each Event its
 * status, type and allowed results) arrive as ids. Callers fill them by passing lookup lists to
 * the set methods. getViewData reads the filled values, so it should run after those calls or it
 * shows blanks. Both Task and its nested Event turn themselves into ViewData rows for list and
 * info screens. An Event's mandatory and photo rules come from the Mandatory level of its matched
 * EventType.
 */
package lt.pelvenor.pickersim.models.tasks;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.interfaces.IRenbevanFileDataGetter;
import lt.pelvenor.pickersim.interfaces.ViewDataGetter;
import lt.pelvenor.pickersim.models.RenbevanFile;
import lt.pelvenor.pickersim.models.Status;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.models.system.RenbevanFileData;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.DateTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.Utils;

public class Task extends BaseRenbevanObject implements ViewDataGetter {

    @SerializedName("Note")
    private String note;
    @SerializedName("ExecutorNote")
    private String executorNote;
    @SerializedName("Customer")
    private BaseRenbevanObject customer;
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("DocNo")
    private String docNo;
    @SerializedName("PlannedEvents")
    private int plannedEvents;
    @SerializedName("Term")
    private String term;
    @SerializedName("TypeId")
    private String typeId;
    @SerializedName("StatusId")
    private String statusId;
    @SerializedName("StartAt")
    private String startAt;
    @SerializedName("DocId")
    private String docId;

    @SerializedName("AvailableStatuses")
    private List<String> availableStatuses;
    @SerializedName("Events")
    private List<Event> events;
    /**
     * Gson may fill this from the "Status" key, but setStatus replaces it with whatever
     * Utils.getStatusById returns for statusId.
     */
    @SerializedName("Status")
    private Status status;

    /**
     * Has no JSON name of its own and stays null until setTaskTypes finds a type whose id equals
     * typeId.
     */
    private Status taskType;

    @Override
    public ViewData getViewData(Context context, ViewDataType dataType) {
        ViewData data = new ViewData();
        data.setHighlightedInfo(new ViewData.TextObject(id));
        // The start time is formatted in full, and its color comes from
        // Utils.getTaskStartTimeColor using the same raw startAt.
        data.setAdditionalInfo(new ViewData.TextObject(Integer.MAX_VALUE, Utils.convertDate(startAt, DateTypes.Full), null, Utils.getTaskStartTimeColor(context, startAt)));
        data.setName(new ViewData.TextObject(name));
        data.addStatusListItem(status);
        data.addInfoListItem(R.string.title_customer, getCustomerName());
        data.addInfoListItem(R.string.title_note, note);
        // The type row is added only after setTaskTypes has matched a type, and it takes that
        // type's back and fore colors.
        if (taskType != null) {
            data.addInfoListItem(new ViewData.TextObject(R.string.title_type,
                    taskType.getName(), taskType.getBackColor(), taskType.getForeColor()));
        }

        // Only the ForInfo view shows the term; ForList and the other types leave it out.
        if (dataType.equals(ViewDataType.ForInfo)) {
            data.addInfoListItem(R.string.title_term, Utils.convertDate(term, DateTypes.Full));
        }

        return data;
    }

    /**
     * The loop never breaks, so if two types share the id the last one wins. A null list or
     * typeId, or no match, leaves any earlier taskType in place.
     */
    public void setTaskTypes(List<Status> types) {
        if (types != null && typeId != null) {
            for (Status taskType : types) {
                if (taskType.getId().equals(typeId)) {
                    this.taskType = taskType;
                }
            }
        }
    }

    public String getCustomerName() {
        // Returns an empty string rather than null when setCustomer has not run or found no match,
        // so the info row is never built from a null name.
        return customer != null ? customer.getName() : "";
    }

    public String getNote() {
        return note;
    }

    public List<String> getAvailableStatuses() {
        return availableStatuses;
    }

    public String getExecutorNote() {
        return executorNote;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void setStatus(List<Status> statuses) {
        this.status = Utils.getStatusById(statusId, statuses);
    }

    public void setCustomer(List<BaseRenbevanObject> customers) {
        this.customer = Utils.getCustomerById(customerId, customers);
    }

    /**
     * An inner class of Task, so it can read the private isMandatory of EventType directly.
     */
    public class Event extends BaseRenbevanObject implements ViewDataGetter, IRenbevanFileDataGetter {
        @SerializedName("StartedAt")
        private String startedAt;
        @SerializedName("FinishedAt")
        private String finishedAt;
        @SerializedName("Note")
        private String note;
        @SerializedName("ResultId")
        private String resultId;
        @SerializedName("StatusId")
        private String statusId;
        @SerializedName("TypeId")
        private String typeId;
        @SerializedName("ExecutorId")
        private String executorId;
        @SerializedName("AvailableResults")
        private List<String> availableResultIds;
        /**
         * Has no JSON name and is built only by setAvailableResults from availableResultIds.
         */
        private List<EventResult> availableResults;
        @SerializedName("EventFiles")
        private List<RenbevanFile> eventFiles;
        @SerializedName("Barcode_Start")
        private String barcodeStart;
        @SerializedName("Barcode_Finish")
        private String barcodeFinish;

        private EventType type;
        private EventStatus status;

        @Override
        public ViewData getViewData(Context context, ViewDataType dataType) {
            ViewData data = new ViewData();
            String highlightedString;
            int mandatoryResId = 0;
            // Photo status comes before mandatory status. With level 2 and no files the row says
            // photo required, but once a file exists it says mandatory true. Level 1 gives
            // mandatory true, and level 0 or no matched type gives false.
            if (requiresPhoto() && !hasPhoto()) {
                mandatoryResId = R.string.title_photo_required;
            } else {
                mandatoryResId = isMandatoryEvent() ? R.string.title_mandatory_true : R.string.title_mandatory_false;
            }
            highlightedString = context.getString(mandatoryResId);
            data.setHighlightedInfo(new ViewData.TextObject(highlightedString));

            if (status != null) {
                data.setAdditionalInfo(new ViewData.TextObject(status.getName()));
            }
            data.setName(new ViewData.TextObject(name));

            data.addInfoListItem(R.string.title_duration, context.getString(R.string.format_duration,
                    Utils.convertDate(startedAt, DateTypes.Time), Utils.convertDate(finishedAt, DateTypes.Time)));
            data.addInfoListItem(R.string.title_note, note);

            return data;
        }

        public List<EventResult> getAvailableResults() {
            return availableResults;
        }

        public void setAvailableResults(List<EventResult> results) {
            // Always replaced with a new list, so after this call it is never null, only empty
            // when either input is null.
            availableResults = new ArrayList<>();
            if (results != null && availableResultIds != null) {
                // Walks the ids first, so results keep the server's id order. Each entry in
                // results whose id matches is added.
                for (String resultId : availableResultIds) {
                    for (EventResult result : results) {
                        if (result.getId().equals(resultId)) {
                            availableResults.add(result);
                        }
                    }
                }
            }
        }

        public EventStatus getStatus() {
            return status;
        }

        public void setStatus(List<EventStatus> eventStatuses) {
            // Unlike setTaskTypes, the first match wins and returns. No match leaves the previous
            // status unchanged.
            if (statusId != null && eventStatuses != null) {
                for (EventStatus status : eventStatuses) {
                    if (status.getId().equals(statusId)) {
                        this.status = status;
                        return;
                    }
                }
            }
        }

        public void setType(List<EventType> eventTypes) {
            if (typeId != null && eventTypes != null) {
                for (EventType type : eventTypes) {
                    if (type.getId().equals(typeId)) {
                        this.type = type;
                        return;
                    }
                }
            }
        }

        public String getNote() {
            return note;
        }

        public String getBarcodeFinish() {
            return barcodeFinish;
        }

        public String getBarcodeStart() {
            return barcodeStart;
        }

        public boolean isActiveEvent() {
            // An unmatched status counts as not active.
            return status != null && !status.isFinished;
        }

        public boolean isMandatoryEvent() {
            // Level 1 and level 2 both count as mandatory.
            return type != null && type.isMandatory >= 1;
        }

        // Mandatory level 2 means the event needs a photo
        public boolean requiresPhoto() {
            return type != null && type.isMandatory == 2;
        }

        public boolean hasPhoto() {
            // A null or empty file list means no photo.
            return eventFiles != null && eventFiles.size() > 0;
        }

        @Override
        public RenbevanFileData getFileData() {
            // Pairs the fixed tag "crm_event" with this event's id.
            return new RenbevanFileData("crm_event", id);
        }
    }

    public class EventResult extends BaseRenbevanObject {
        @SerializedName("SuccessLevel")
        int successLevel;
    }

    public class EventType extends BaseRenbevanObject {
        /**
         * A level, not a boolean: 0 means optional, 1 means mandatory, and 2 means mandatory with
         * a photo.
         */
        @SerializedName("Mandatory")
        private int isMandatory;
    }

    public class EventStatus extends BaseRenbevanObject {
        @SerializedName("Finished")
        boolean isFinished;
    }

}
