/*
 * Shows one task and its events. The base class hands JSON to onDataReceived, which parses it with
 * Gson into a Task and lookup lists of statuses, event results and event types, attaches those
 * lists, then builds an info view and two event tabs. Status buttons, per-event buttons and
 * scanned barcodes each open a progress dialog and send a WSRequest call. All of these calls
 * report back through the shared mWsRequestListener, which calls onDataChanged on success, shows
 * an error otherwise and dismisses the dialog in all three cases. mTask must already be set by a
 * successful parse before any action method or view builder runs, because they read it.
 */
package lt.pelvenor.pickersim.activities.task;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.base.BaseTaskActivity;
import lt.pelvenor.pickersim.dialogs.RenbevanCameraDialog;
import lt.pelvenor.pickersim.models.Status;
import lt.pelvenor.pickersim.models.tasks.Task;
import lt.pelvenor.pickersim.types.CategoryTypes;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

public class TaskActivity extends BaseTaskActivity {
    private EditText mEtNote;

    private ProgressDialog mProgressDialog;
    /**
     * Null until onDataReceived parses the "Task" key; createAdditionalControls, addTaskActions
     * and every request method dereference it.
     */
    private Task mTask;
    /**
     * The full task status list, used twice: attached to mTask and passed to the action-button
     * builder alongside the task's available statuses.
     */
    private List<Status> mTaskStatuses;

    @Override
    protected void setTaskType() {
        mCategoryType = CategoryTypes.Tasks;
    }

    @Override
    public void onDataReceived(JSONObject jsonObject) {
        // Parsing and view building share one try, so a missing key (getString throws
        // JSONException), a Gson failure or an exception from checkInfoFragmentStatus all end in
        // handleError(true) plus a notification carrying the exception message.
        try {
            Gson gson = new Gson();
            mTask = gson.fromJson(jsonObject.getString("Task"), Task.class);
            mTaskStatuses = gson.fromJson(jsonObject.getString("TasksStatuses"), new TypeToken<List<Status>>() {
            }.getType());

            List<Task.EventStatus> eventStatuses = gson.fromJson(jsonObject.getString("EventsStatuses"),  new TypeToken<List<Task.EventStatus>>() {
            }.getType());
            List<Task.EventResult> eventResults = gson.fromJson(jsonObject.getString("EventsResults"), new TypeToken<List<Task.EventResult>>() {
            }.getType());
            List<Task.EventType> eventTypes = gson.fromJson(jsonObject.getString("EventsTypes"), new TypeToken<List<Task.EventType>>() {
            }.getType());

            // Lookup lists are attached before checkInfoFragmentStatus so that the info and list
            // views it builds from mTask already carry them.
            mTask.setStatus(mTaskStatuses);

            // The task may arrive with no events; each event present receives the same shared
            // result, status and type lists.
            if(mTask.getEvents() != null) {
                for (Task.Event event : mTask.getEvents()) {
                    event.setAvailableResults(eventResults);
                    event.setStatus(eventStatuses);
                    event.setType(eventTypes);
                }
            }

            checkInfoFragmentStatus(mTask);
        } catch (Exception e) {
            handleError(true);
            NotificationUtils.notificationError(this, e.getMessage());
        }
    }

    @Override
    public void checkInfoFragmentStatus(Object infoObject) throws Exception {
        // Base handling runs first, then the note and action controls are appended and the two
        // tabs are added.
        super.checkInfoFragmentStatus(infoObject);
        addAdditionalInfoFragmentView(createAdditionalControls());
        setListData();
    }

    private void setListData() {
        // Events are split only by isActiveEvent, and anything not active goes to the finished
        // tab: three events with one active give tabs of 1 and 2, and a null event list gives two
        // empty tabs.
        List<Task.Event> activeEvents = new ArrayList<>();
        List<Task.Event> completedEvents = new ArrayList<>();
        if(mTask.getEvents() != null) {
            for (Task.Event event : mTask.getEvents()) {
                if (event.isActiveEvent()) {
                    activeEvents.add(event);
                } else {
                    completedEvents.add(event);
                }
            }
        }

        addListFragment(getString(R.string.tab_event_list_active), null, activeEvents, R.layout.simple_header_item);
        addListFragment(getString(R.string.tab_event_list_finished), null, completedEvents, R.layout.simple_header_item);
    }

    @Override
    public void onReceiveBarcode(String data) {
        setTaskEventResultByBarcode(data);
    }

    @Override
    public <T> void bindAdapterData(String mAdapterTag, RecyclerView.ViewHolder vh, T item) {
        // Both casts require that the adapters here hold Task.Event items and BasicViewHolder
        // holders; any other type throws ClassCastException.
        BasicViewHolder viewHolder = (BasicViewHolder) vh;
        final Task.Event event = (Task.Event) item;

        viewHolder.setEventData(this, event, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button names its action through a String tag: two fixed tags open the
                // camera dialog or finish the event, and any other string is sent as a result id
                // for that event. Views whose tag is not a String do nothing.
                if (view.getTag() instanceof String) {
                    String tag = (String) view.getTag();
                    switch (tag) {
                        case "action_take_photo":
                            showDialog(new RenbevanCameraDialog(TaskActivity.this, event));
                            break;
                        case "action_finish":
                            finishTaskEvent(event.getId());
                            break;
                        default:
                            setTaskEventResult(event.getId(), tag);
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected View.OnClickListener getTaskStateChangeListener() {
        // No listener is given to the base class; task status changes go through the buttons built
        // in addTaskActions instead.
        return null;
    }

    private View createAdditionalControls() {
        LinearLayout mInfoFragmentLayout = new LinearLayout(this);
        mInfoFragmentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mInfoFragmentLayout.setOrientation(LinearLayout.VERTICAL);
        // Kept as a field so the status buttons read the note text at click time, not at build
        // time; it starts with the executor note.
        mEtNote = (EditText) LayoutInflater.from(this).inflate(R.layout.controls_note, mInfoFragmentLayout, false);
        mEtNote.setText(mTask.getExecutorNote());
        mInfoFragmentLayout.addView(mEtNote);
        mInfoFragmentLayout.addView(addTaskActions());
        return mInfoFragmentLayout;
    }

    private View addTaskActions() {
        View.OnClickListener onActionSetListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag must be a String status value; it is sent with the
                // current note as the comment.
                setTaskStatus((String) v.getTag(), mEtNote.getText().toString());
            }
        };
        return BasicViewHolder.createTaskActionsView(this, mTask.getAvailableStatuses(), mTaskStatuses, onActionSetListener);
    }

    private void handleProgress() {
        // Only one dialog is tracked, so an older one is dismissed before being replaced; a second
        // request started before the first finishes does not leave an unreachable dialog on
        // screen.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = ProgressUtils.getProgressDialog(this);
        mProgressDialog.show();
    }

    WSRequest.WSRequestListener mWsRequestListener = new WSRequest.WSRequestListener() {
        @Override
        public void onSuccess(JSONObject result) {
            onDataChanged();
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }

        @Override
        public void onWrongResultStatus(JSONObject jsonObject) {
            NotificationUtils.showWrongResultsMessage(TaskActivity.this, jsonObject);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }

        @Override
        public void onError(String error) {
            NotificationUtils.notificationError(TaskActivity.this, error);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    };

    public void setTaskStatus(String status, String comment) {
        handleProgress();
        WSRequest.setTaskOpStatus(TaskActivity.this, mTask.getId(), status, comment, mWsRequestListener);
    }

    public void setTaskEventResult(String eventId, String resultId) {
        handleProgress();
        WSRequest.setTaskEventResult(TaskActivity.this, eventId, resultId, mWsRequestListener);
    }

    /**
     * Only the task id and the barcode are sent; no event id is included.
     */
    public void setTaskEventResultByBarcode(String barcode) {
        handleProgress();
        WSRequest.setTaskEventStatusByBarcode(TaskActivity.this, mTask.getId(), barcode, mWsRequestListener);
    }

    public void finishTaskEvent(String eventId) {
        handleProgress();
        WSRequest.finishTaskEvent(TaskActivity.this, eventId, mWsRequestListener);
    }
}
