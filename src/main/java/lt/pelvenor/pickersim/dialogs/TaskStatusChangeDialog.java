/*
 * Shows a dialog that lets the user move a warehouse task to finished, paused or finished with
 * errors. On creation it lays out three gray state buttons with no click listener and a note
 * field, then fetches the task for the given category and parses it with Gson into the matching
 * model. The parsed task decides which buttons get colour and a click handler, and for sale pick
 * tasks with package management it reveals a package quantity field. A click checks the note and
 * quantity, registers the package count first when needed, and then commits the state; a
 * successful commit closes the dialog and finishes the owner activity.
 */
package lt.pelvenor.pickersim.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.interfaces.TaskStatusChangeInfoGetter;
import lt.pelvenor.pickersim.models.TaskStateChangeInfo;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.base.BaseTask;
import lt.pelvenor.pickersim.models.tasks.AssemblyCollectTask;
import lt.pelvenor.pickersim.models.tasks.DeliveryTask;
import lt.pelvenor.pickersim.models.tasks.InventoryTask;
import lt.pelvenor.pickersim.models.tasks.ProductionTask;
import lt.pelvenor.pickersim.models.tasks.PurchaseDocument;
import lt.pelvenor.pickersim.models.tasks.PurchaseTask;
import lt.pelvenor.pickersim.models.tasks.RearrangeTask;
import lt.pelvenor.pickersim.models.tasks.SaleCollectTask;
import lt.pelvenor.pickersim.models.tasks.SalePickTask;
import lt.pelvenor.pickersim.types.CategoryTypes;
import lt.pelvenor.pickersim.types.TaskStateTypes;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

public class TaskStatusChangeDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Used only for the first fetch; every commit sends the id of the parsed task instead.
     */
    private String mTaskId;
    /**
     * Null until the fetch succeeds; its runtime class drives the package-management checks, and
     * its id is what registration and commits send.
     */
    private BaseTask mTaskInfo;
    /**
     * Picks the hint, the fetch call, the JSON key, the model class and the commit call, so every
     * switch on it has to stay in step.
     */
    private CategoryTypes mCategoryType;
    /**
     * Optional; read only for assembly collect tasks, as the hint's place code and as the
     * destination id on commit.
     */
    private WarehousePlace mDestWhp;

    /**
     * Inflated controls layout holding the state buttons, the note field and the package quantity
     * row.
     */
    private View mControlsView;
    private Button mBtnFinish;
    private Button mBtnFinishWithErrors;
    private Button mBtnPause;
    private EditText mEtNote;
    /**
     * Assigned only when the parsed task is a sale pick task with package management, which is the
     * same condition under which onClick reads it.
     */
    private EditText mEtQuantity;


    /**
     * Without a destination, assembly collect tasks get no hint and their commit sends "1" as the
     * destination id.
     */
    public TaskStatusChangeDialog(Context context, String taskId, CategoryTypes categoryType) {
        super(context);

        mTaskId = taskId;
        mCategoryType = categoryType;
    }

    public TaskStatusChangeDialog(Context context, String taskId, CategoryTypes categoryType, WarehousePlace destWhp) {
        super(context);

        mTaskId = taskId;
        mCategoryType = categoryType;
        mDestWhp = destWhp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getContext().getString(R.string.title_change_task_state));
        // Views have to exist before the fetch, because its success callback fills the containers
        // and looks up the buttons and quantity field.
        initViews();
        getTaskInfo();
    }

    @Override
    public void onClick(View v) {
        // Every state button gets its tag in initViews and again in setButtonAction, so the tag is
        // always a TaskStateTypes here.
        TaskStateTypes type = (TaskStateTypes) v.getTag();
        String note = mEtNote.getText().toString();

        // Package handling applies only to the two finish states; a pause on such a task skips to
        // the plain commit below.
        if (mTaskInfo instanceof SalePickTask
                && (type.equals(TaskStateTypes.FINISH) || type.equals(TaskStateTypes.FINISH_WITH_ERR))) {
            SalePickTask.DeliveryInfo deliveryInfo = ((SalePickTask) mTaskInfo).getDeliveryInfo();
            if (deliveryInfo != null && deliveryInfo.isPackageManagement()) {

                // Anything parsed to zero or less is rejected: "0" fails and "3" passes.
                int packageQuantity = Utils.parseInteger(mEtQuantity.getText().toString());

                if (packageQuantity <= 0) {
                    mEtQuantity.setError(getContext().getString(R.string.msg_required));
                    return;
                }

                // Same note rule as the general path below: "ab" is rejected and "abc" is
                // accepted.
                if (type.equals(TaskStateTypes.FINISH_WITH_ERR) && note.length() < 3) {
                    mEtNote.setError(getContext().getString(R.string.msg_required));
                    mEtNote.requestFocus();
                    return;
                }

                // The commit runs only inside the registration's success callback; returning here
                // keeps the plain path below from committing a second time.
                registerPackageQuantity(packageQuantity, type.getTypeCode(), note);
                return;
            }
        }

        // FINISH and PAUSE go straight to commit. FINISH_WITH_ERR with the note "ok" (2
        // characters) shows the error, and the break skips the commit.
        switch (type) {
            case FINISH_WITH_ERR:
                if (note.length() < 3) {
                    mEtNote.setError(getContext().getString(R.string.msg_required));
                    mEtNote.requestFocus();
                    break;
                }
                // a long enough note falls through to commit

            default:
                commitTask(type.getTypeCode(), note);
        }
    }


    private void initViews() {
        // The state buttons take over from the base dialog's own confirm button.
        mBtnConfirm.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the actions container to the bottom of the dialog layout.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mActionsContainer.setLayoutParams(params);

        mControlsView = LayoutInflater.from(getContext()).inflate(R.layout.controls_change_task_state,
                mActionsContainer, false);
        mBtnFinish = mControlsView.findViewById(R.id.btn_finish_task);
        // Each button starts gray with its state tag but no click listener. Only setButtonAction,
        // driven by the task's allowed types, colours it and makes it respond.
        mBtnFinish.setTag(TaskStateTypes.FINISH);
        mBtnFinish.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_lt_gray));

        mBtnPause = mControlsView.findViewById(R.id.btn_pause_task);
        mBtnPause.setTag(TaskStateTypes.PAUSE);
        mBtnPause.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_lt_gray));

        mBtnFinishWithErrors = mControlsView.findViewById(R.id.btn_finish_with_err_task);
        mBtnFinishWithErrors.setTag(TaskStateTypes.FINISH_WITH_ERR);
        mBtnFinishWithErrors.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_lt_gray));

        // Only the inventory and assembly collect categories get a hint, and the assembly collect
        // hint needs a destination to fill in its place code.
        switch (mCategoryType) {
            case InventoryTasks:
                BasicViewHolder.addHintItem(mHintContainer, getContext(),
                        getContext().getString(R.string.hint_inventory));
                break;

            case AssemblyCollectTasks:
                if (mDestWhp != null) {
                    BasicViewHolder.addHintItem(mHintContainer, getContext(),
                            getContext().getString(R.string.hint_assemble_collect, mDestWhp.getCode()));
                }
        }

        mEtNote = mControlsView.findViewById(R.id.et_note);
        // Purchase documents are committed without a note, so the field is hidden for them.
        if (mCategoryType.equals(CategoryTypes.PurchaseDocument)) {
            mEtNote.setVisibility(View.GONE);
        }

        mEtNote.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mEtNote.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEtNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getWindow can return null, hence the guard. Resize mode makes the window shrink
                // to fit above the soft keyboard while the note is edited.
                if (getWindow() != null) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }
        });

        mActionsContainer.addView(mControlsView);
    }

    /**
     * Fills the info container and enables the state buttons; must run only after mTaskInfo is
     * parsed.
     */
    private void generateMessages() {
        String nameStr = mTaskInfo.getActiveUserString();
        // The active-user line is added only when the task reports at least one name.
        if (!nameStr.isEmpty()) {
            nameStr = getContext().getString(R.string.format_active_user_names, nameStr);
            generateMessage(nameStr, mInfoContainer);
        }

        // A task that does not implement the getter adds no messages and enables no buttons, so
        // none of the three responds.
        if (mTaskInfo instanceof TaskStatusChangeInfoGetter) {
            TaskStateChangeInfo infoObject = ((TaskStatusChangeInfoGetter) mTaskInfo)
                    .getTaskStatusChangeInfo(getContext());

            if (infoObject.getMessages() != null) {
                for (String message : infoObject.getMessages()) {
                    generateMessage(message, mInfoContainer);
                }
            }

            // Each allowed type enables one button. Types left out of the list keep their gray,
            // listener-less state.
            if (infoObject.getAllowedTypes() != null) {
                for (TaskStateTypes type : infoObject.getAllowedTypes()) {
                    setButtonAction(type);
                }
            }
        }
    }

    /**
     * Shows the package quantity row only for sale pick tasks whose delivery info turns on package
     * management.
     */
    private void addAdditionalControls() {
        if (mTaskInfo instanceof SalePickTask) {
            SalePickTask.DeliveryInfo deliveryInfo = ((SalePickTask) mTaskInfo).getDeliveryInfo();
            if (deliveryInfo != null && deliveryInfo.isPackageManagement()) {
                mControlsView.findViewById(R.id.ll_package_quantity).setVisibility(View.VISIBLE);
                // Looked up through the dialog, which works because the controls view was already
                // added to the actions container in initViews.
                mEtQuantity = findViewById(R.id.et_quantity);
                // The count can be typed only while the task has no registered packages. Otherwise
                // the field is locked and shows the registered count.
                mEtQuantity.setEnabled(deliveryInfo.getPackages() == 0);
                if (deliveryInfo.getPackages() > 0) {
                    mEtQuantity.setText(String.valueOf(deliveryInfo.getPackages()));
                }
            }
        }
    }

    /**
     * Adds one list row with the given text to the given container.
     */
    private void generateMessage(String text, LinearLayout holderView) {
        BasicViewHolder.getBasicListItemViewHolder(getContext(), holderView)
                .setSimpleValue(text);
    }

    /**
     * Maps FINISH to green, PAUSE to yellow with primary text colour, and FINISH_WITH_ERR to red.
     * It then sets the tag again and makes this dialog the click listener.
     */
    private void setButtonAction(TaskStateTypes type) {
        Button btn = null;
        int colorResId = 0;

        switch (type) {
            case FINISH:
                btn = findViewById(R.id.btn_finish_task);
                colorResId = R.color.color_green;
                break;

            case PAUSE:
                btn = findViewById(R.id.btn_pause_task);
                btn.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_primary));
                colorResId = R.color.color_yellow;
                break;

            case FINISH_WITH_ERR:
                btn = findViewById(R.id.btn_finish_with_err_task);
                colorResId = R.color.color_red;
                break;
        }

        btn.setTag(type);
        setButtonColor(btn, colorResId);
        btn.setOnClickListener(this);
    }

    private void setButtonColor(Button btn, int colorResId) {
        btn.setBackgroundColor(ContextCompat.getColor(getContext(), colorResId));
    }

    /**
     * Sends the package count for the task and commits the chosen state only when that request
     * succeeds. On a wrong status or error, the dialog stays open with its inputs so the user can
     * try again.
     */
    private void registerPackageQuantity(int packageQuantity, int typeCode, String note) {
        // The progress dialog here is built from the owner activity, while the other requests use
        // the dialog's context.
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getOwnerActivity());
        progressDialog.show();

        WSRequest.WSRequestListener listener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                progressDialog.dismiss();
                commitTask(typeCode, note);
            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getOwnerActivity(), response);
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getOwnerActivity(), errorMessage);
            }
        };

        WSRequest.registerPackageList(getContext(), mTaskInfo.getId(), packageQuantity, listener);
    }

    /**
     * Requests the task for the current category, turns the reply into mTaskInfo, and then builds
     * the messages, buttons and extra controls. Any failure hands the no-data message to
     * handleError.
     */
    private void getTaskInfo() {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();

        WSRequest.WSRequestListener listener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    // The JSON key depends on the category: "Document" for inventory, "Task" for
                    // assembly collect, "Delivery" for delivery, and "Order" for all the others.
                    switch (mCategoryType) {
                        case InventoryTasks:
                            mTaskInfo = gson.fromJson(response.getString("Document"),
                                    InventoryTask.class);
                            break;

                        case AssemblyCollectTasks:
                            // A boolean preference picks the item type: lots in material collect
                            // mode, products otherwise. The TypeToken keeps the generic argument
                            // that a plain class literal would lose.
                            Type itemType;
                            if (Utils.getBooleanPref(getContext(),
                                    R.string.dpref_assembly_collect_task_material_collect_mode)) {
                                itemType = new TypeToken<AssemblyCollectTask<AssemblyCollectTask.PartLot>>() {
                                }.getType();
                            } else {
                                itemType = new TypeToken<AssemblyCollectTask<AssemblyCollectTask.PartProduct>>() {
                                }.getType();
                            }
                            mTaskInfo = gson.fromJson(response.getString("Task"), itemType);
                            break;

                        case PurchaseTasks:
                            mTaskInfo = gson.fromJson(response.getString("Order"),
                                    PurchaseTask.class);
                            break;

                        case RearrangeTasks:
                            mTaskInfo = gson.fromJson(response.getString("Order"),
                                    RearrangeTask.class);
                            break;

                        case SalePickTasks:
                            mTaskInfo = gson.fromJson(response.getString("Order"),
                                    SalePickTask.class);
                            break;

                        case ProductionTasks:
                            mTaskInfo = gson.fromJson(response.getString("Order"),
                                    ProductionTask.class);
                            break;

                        case SaleCollectTasks:
                            Type itemLotType;
                            if (Utils.getBooleanPref(getContext(),
                                    R.string.dpref_sale_collect_task_material_collect_mode)) {
                                itemLotType = new TypeToken<SaleCollectTask<SaleCollectTask.SaleCollectItemLot>>() {
                                }.getType();
                            } else {
                                itemLotType = new TypeToken<SaleCollectTask<SaleCollectTask.SaleCollectItemProduct>>() {
                                }.getType();
                            }
                            mTaskInfo = gson.fromJson(response.getString("Order"), itemLotType);
                            break;

                        case DeliveryTasks:
                            mTaskInfo = gson.fromJson(response.getString("Delivery"),
                                    DeliveryTask.class);
                            break;

                        case PurchaseDocument:
                            mTaskInfo = gson.fromJson(response.getString("Order"),
                                    PurchaseDocument.class);
                            break;
                    }

                    // Both need the parsed task. They sit inside the try so that a failure in them
                    // also ends in the no-data handling.
                    generateMessages();
                    addAdditionalControls();

                } catch (Exception e) {
                    // Any exception, including a missing JSON key, shows its message and then the
                    // no-data message.
                    NotificationUtils.notificationError(getContext(), e.getMessage());
                    handleError(getContext().getString(R.string.msg_no_data));
                } finally {
                    // The progress dialog closes whether parsing succeeds or fails.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), response);
                handleError(getContext().getString(R.string.msg_no_data));
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), errorMessage);
                handleError(getContext().getString(R.string.msg_no_data));
            }
        };

        switch (mCategoryType) {
            case InventoryTasks:
                WSRequest.getInventoryTaskInfo(getContext(), mTaskId, listener);
                break;

            case AssemblyCollectTasks:
                // Only the assembly collect id is reformatted before sending; every other category
                // sends the id as given.
                WSRequest.getAssemblyCollectTaskInfo(getContext(), Utils.formatAssemblyCollectId(mTaskId), listener);
                break;

            case PurchaseTasks:
                WSRequest.getPurchaseTaskInfo(getContext(), mTaskId, listener);
                break;

            case RearrangeTasks:
                WSRequest.getRearrangeTaskInfo(getContext(), mTaskId, listener);
                break;

            case SalePickTasks:
                WSRequest.getSalePickTaskInfo(getContext(), mTaskId, "", listener);
                break;

            case ProductionTasks:
                WSRequest.getProductionTaskInfo(getContext(), mTaskId, listener);
                break;

            case SaleCollectTasks:
                WSRequest.getSaleCollectTaskInfo(getContext(), mTaskId, "", listener);
                break;

            case DeliveryTasks:
                WSRequest.getDeliveryTaskInfo(getContext(), mTaskId, listener);
                break;

            case PurchaseDocument:
                WSRequest.getPurchaseDocumentInfo(getContext(), mTaskId, listener);
        }
    }

    /**
     * Sends the chosen state code and note to the commit call for the current category, using the
     * parsed task's id.
     */
    private void commitTask(int typeCode, String note) {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();

        WSRequest.WSRequestListener listener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                progressDialog.dismiss();
                dismiss();
                // Success closes both this dialog and the owner activity. Failures only show a
                // notice and leave both open.
                getOwnerActivity().finish();
            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), response);
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), errorMessage);
            }
        };

        switch (mCategoryType) {
            case InventoryTasks:
                WSRequest.commitInventoryTask(getContext(), mTaskInfo.getId(), typeCode, note, listener);
                break;

            case AssemblyCollectTasks:
                WSRequest.commitAssemblyCollectTask(getContext(), mTaskInfo.getId(), typeCode,
                        mDestWhp != null ? mDestWhp.getId() : "1", note, listener);
                break;

            case PurchaseTasks:
                WSRequest.commitPurchaseTask(getContext(), mTaskInfo.getId(), typeCode, note, listener);
                break;

            case RearrangeTasks:
                WSRequest.commitRearrangeTask(getContext(), mTaskInfo.getId(), typeCode, note, listener);
                break;

            case SalePickTasks:
                WSRequest.commitSalePickTask(getContext(), mTaskInfo.getId(), typeCode, note, listener);
                break;

            case ProductionTasks:
                WSRequest.commitProductionTask(getContext(), mTaskInfo.getId(), typeCode, note, listener);
                break;

            case SaleCollectTasks:
                WSRequest.commitSaleCollectTask(getContext(), mTaskInfo.getId(), typeCode, note, listener);
                break;

            case DeliveryTasks:
                WSRequest.commitDeliveryTask(getContext(), mTaskInfo.getId(), typeCode, note, listener);
                break;

            case PurchaseDocument:
                // Purchase documents are committed with the state code only and no note, matching
                // the hidden note field.
                WSRequest.commitPurchaseDocument(getContext(), mTaskInfo.getId(), typeCode, listener);
                break;
        }
    }
}
