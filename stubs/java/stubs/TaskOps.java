package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Back-end stand-in, generic tasks (the "Tasks" list) and their events: the task with its lookup
 * lists, its status with the executor's note, an event's result, start and finish (by button or by
 * the event's start/finish barcodes). An event whose type needs a photo (Mandatory 2) finishes only
 * with a file attached; a task goes to a completed status only when its mandatory events are
 * finished, and then leaves the task list.
 */
class TaskOps {
    static final String STARTED = "2";
    static final String FINISHED = "3";

    TaskOps(BackEnd b) {
        b.on(MenuOps.WL + "get_task_info", c -> {
            JsonObject task = TaskStates.task(b, "Tasks", c.str("Id")).deepCopy();
            task.add("AvailableStatuses", availableStatuses(b, task));
            JsonObject customer = b.find("Customers", LookupOps.text(task, "CustomerId"));
            if (customer != null)
                task.add("Customer", customer.deepCopy());
            JsonObject response = new JsonObject();
            response.add("Task", task);
            for (String key : new String[]{"TasksStatuses", "EventsStatuses", "EventsResults", "EventsTypes"})
                response.add(key, b.list(key).deepCopy());
            return response;
        });

        b.on(MenuOps.WL + "set_task_status", c -> {
            JsonObject task = TaskStates.task(b, "Tasks", c.str("TaskId"));
            if (!availableStatuses(b, task).contains(new JsonPrimitive(c.str("StatusId"))))
                throw new BackEnd.Refusal("Status " + c.str("StatusId") + " is not available for task " + LookupOps.text(task, "No"));
            JsonObject status = b.get("TasksStatuses", c.str("StatusId"), "Status");
            boolean completes = status.has("Completed") && status.get("Completed").getAsBoolean();
            if (completes)
                for (JsonElement e : task.getAsJsonArray("Events")) {
                    JsonObject event = e.getAsJsonObject();
                    if (!isFinished(event) && mandatory(b, event) > 0)
                        throw new BackEnd.Refusal("Mandatory event \"" + LookupOps.text(event, "Name") + "\" is not finished");
                }
            task.addProperty("StatusId", c.str("StatusId"));
            task.addProperty("ExecutorNote", c.str("ExecutorNote"));
            if (completes)
                task.addProperty("Closed", true);
            return new JsonObject();
        });

        b.on(MenuOps.WL + "set_task_event_result", c -> {
            JsonObject event = event(b, c.str("EventId"));
            if (!event.getAsJsonArray("AvailableResults").contains(new JsonPrimitive(c.str("ResultId"))))
                throw new BackEnd.Refusal("Result " + c.str("ResultId") + " is not available for \"" + LookupOps.text(event, "Name") + "\"");
            finish(b, event);
            event.addProperty("ResultId", c.str("ResultId"));
            return new JsonObject();
        });

        b.on(MenuOps.WL + "finish_task_event", c -> {
            finish(b, event(b, c.str("EventId")));
            return new JsonObject();
        });

        // The start barcode starts a planned event, the finish barcode finishes a started one.
        b.on(MenuOps.WL + "set_task_event_status_by_barcode", c -> {
            String barcode = c.str("Barcode");
            for (JsonElement e : TaskStates.task(b, "Tasks", c.str("TaskId")).getAsJsonArray("Events")) {
                JsonObject event = e.getAsJsonObject();
                if (barcode.equals(LookupOps.text(event, "Barcode_Start")) && !barcode.isEmpty()) {
                    if (!LookupOps.text(event, "StartedAt").isEmpty())
                        throw new BackEnd.Refusal("\"" + LookupOps.text(event, "Name") + "\" is already started");
                    event.addProperty("StatusId", STARTED);
                    event.addProperty("StartedAt", now());
                    return new JsonObject();
                }
                if (barcode.equals(LookupOps.text(event, "Barcode_Finish")) && !barcode.isEmpty()) {
                    if (LookupOps.text(event, "StartedAt").isEmpty())
                        throw new BackEnd.Refusal("\"" + LookupOps.text(event, "Name") + "\" is not started yet");
                    finish(b, event);
                    return new JsonObject();
                }
            }
            throw new BackEnd.Refusal("No event of this task has the barcode " + barcode);
        });
    }

    /** An event of any task by its id; refuses when there is none. */
    static JsonObject event(BackEnd b, String eventId) {
        JsonObject[] found = b.findElement("Tasks", "Events", eventId);
        if (found == null)
            throw new BackEnd.Refusal("Event " + eventId + " not found");
        return found[1];
    }

    /** Every task status but the current one, while the task is open. */
    private static JsonArray availableStatuses(BackEnd b, JsonObject task) {
        JsonArray ids = new JsonArray();
        if (!MenuOps.isClosed(task))
            for (JsonElement status : b.list("TasksStatuses"))
                if (!LookupOps.text(status.getAsJsonObject(), "Id").equals(LookupOps.text(task, "StatusId")))
                    ids.add(LookupOps.text(status.getAsJsonObject(), "Id"));
        return ids;
    }

    private static void finish(BackEnd b, JsonObject event) {
        if (isFinished(event))
            throw new BackEnd.Refusal("\"" + LookupOps.text(event, "Name") + "\" is already finished");
        JsonArray files = event.has("EventFiles") && event.get("EventFiles").isJsonArray() ? event.getAsJsonArray("EventFiles") : new JsonArray();
        if (mandatory(b, event) == 2 && files.size() == 0)
            throw new BackEnd.Refusal("\"" + LookupOps.text(event, "Name") + "\" needs a photo before it is finished");
        if (LookupOps.text(event, "StartedAt").isEmpty())
            event.addProperty("StartedAt", now());
        event.addProperty("FinishedAt", now());
        event.addProperty("StatusId", FINISHED);
    }

    private static boolean isFinished(JsonObject event) {
        return FINISHED.equals(LookupOps.text(event, "StatusId"));
    }

    /** The event type's level: 0 optional, 1 mandatory, 2 mandatory with a photo. */
    private static int mandatory(BackEnd b, JsonObject event) {
        JsonObject type = b.find("EventsTypes", LookupOps.text(event, "TypeId"));
        return type == null ? 0 : type.get("Mandatory").getAsInt();
    }

    static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    }
}
