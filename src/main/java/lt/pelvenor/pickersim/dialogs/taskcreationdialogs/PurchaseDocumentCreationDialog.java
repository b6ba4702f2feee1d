/*
 * Dialog that either creates a purchase document from a chosen supplier order or edits an existing
 * document passed to the constructor; a null document selects create mode. getControls builds the
 * form, and onClick routes each tap by the view's tag. The confirm tap validates the form,
 * serialises it into a JSON request and calls the register or modify service. The supplier-order
 * and warehouse fields fetch their lists once, cache them and open a list dialog, where
 * bindAdapterData makes a row tap store the pick in a field that getRequestParams later reads.
 * Every network call shows a progress dialog that is dismissed on success, on a wrong result
 * status and on error.
 */
package lt.pelvenor.pickersim.dialogs.taskcreationdialogs;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.task.PurchaseDocumentActivity;
import lt.pelvenor.pickersim.dialogs.ScanSelectionDialog;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.models.PurchaseDocumentOrder;
import lt.pelvenor.pickersim.models.Status;
import lt.pelvenor.pickersim.models.Warehouse;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.models.system.RenbevanException;
import lt.pelvenor.pickersim.models.tasks.PurchaseDocument;
import lt.pelvenor.pickersim.types.DateTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.SpannableStringUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

public class PurchaseDocumentCreationDialog extends BaseTaskCreationDialog implements View.OnClickListener {
    /**
     * Set once in the constructor. It decides the title, which controls exist, what validation
     * requires, which id key is sent and which service is called.
     */
    private boolean mIsEdit;
    private PurchaseDocument mPurchaseDocument;
    /**
     * Null means not fetched yet; after the first successful fetch the cached list is reused and
     * no new request is made.
     */
    private List<PurchaseDocumentOrder> mPurchaseDocumentOrders = null;
    /**
     * Set only by a row tap in the scan selection list, and required by validateFields in create
     * mode.
     */
    private PurchaseDocumentOrder mSelectedPurchaseDocumentOrder;
    /**
     * Null until the first successful warehouse fetch, then reused on later taps.
     */
    private List<Warehouse> mPurchaseDocumentWhs = null;
    /**
     * Preset from the document in edit mode, otherwise null until a warehouse row is tapped.
     */
    private Warehouse mSelectedWhs;
    /**
     * Kept so the row tap handler in bindAdapterData can dismiss the list after a pick.
     */
    private ScanSelectionDialog<Object, PurchaseDocumentOrder> mScanSelectionDialog;
    /**
     * Raw date string from the picker or from the existing document, sent as "Date" unchanged
     * while the control shows the output of Utils.convertDate.
     */
    private String mSelectedDateString;

    @Override
    public LinkedHashMap<Integer, RenbevanControl> getControls() {
        // LinkedHashMap keeps the insertion order below. Each key is the string resource id that
        // the onClick cases and getControlsValue/setControlsValue use to find a control.
        LinkedHashMap<Integer, RenbevanControl> controls = new LinkedHashMap<>();
        // Edit requests send DocumentId rather than an origin id, so the supplier order field is
        // added only when creating.
        if (!mIsEdit)
            controls.put(R.string.title_supplier_orders, new RenbevanControl(R.layout.controls_selection, R.string.title_supplier_orders, R.string.hint_select, 0));
        controls.put(R.string.title_whs, new RenbevanControl(R.layout.controls_selection, R.string.title_whs, R.string.hint_select, 0));
        controls.put(R.string.title_doc_no, new RenbevanControl(R.layout.controls_input_field, R.string.title_doc_no, R.string.title_doc_no, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS));
        controls.put(R.string.title_krgv, new RenbevanControl(R.layout.controls_input_field, R.string.title_krgv, R.string.title_krgv, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS));
        // Input type 0 here; the value is filled by the date picker branch of onClick rather than
        // typed.
        controls.put(R.string.title_date, new RenbevanControl(R.layout.controls_input_field, R.string.title_date, R.string.title_select_date, 0));
        controls.put(R.string.title_driver, new RenbevanControl(R.layout.controls_input_field, R.string.title_driver, R.string.title_driver, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS));
        controls.put(R.string.title_vehicle, new RenbevanControl(R.layout.controls_input_field, R.string.title_vehicle, R.string.title_vehicle, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS));
        controls.put(R.string.title_note, new RenbevanControl(R.layout.controls_note, R.string.title_note, R.string.title_note, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS));
        return controls;
    }

    /**
     * A non-null document opens edit mode; null opens create mode.
     */
    public PurchaseDocumentCreationDialog(Context context, PurchaseDocument purchaseDocument) {
        super(context);
        this.mPurchaseDocument = purchaseDocument;
        mIsEdit = mPurchaseDocument != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getContext().getString(mIsEdit ? R.string.title_purchase_document_modify : R.string.title_purchase_document_create));
        // Prefilling happens only when editing; in create mode every field starts empty and every
        // selection field is null.
        if (mIsEdit)
            initDefaultValues();
    }

    @Override
    public void onClick(View v) {
        // The tag is unboxed to an int resource id and must match one of the case labels; any
        // other tag falls through and does nothing.
        switch ((int) v.getTag()) {
            case R.string.btn_confirm:
                // Validation or JSON errors are shown as a message and no request is sent.
                try {
                    validateFields();
                    final String requestParams = getRequestParams();
                    if (mIsEdit)
                        modifyPurchaseDocument(requestParams);
                    else
                        registerPurchaseDocument(requestParams);
                } catch (Exception ex) {
                    NotificationUtils.showMessage(getContext(), ex.getMessage(), null, null);
                }
                break;
            case R.string.title_date:
                this.showDatePickerDialog(null, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The raw picker string is kept for the request, and only the converted
                        // form is shown in the control.
                        final String selectedDate = Utils.getDatePickerDateString(year, monthOfYear, dayOfMonth);
                        mSelectedDateString = selectedDate;
                        setControlsValue(R.string.title_date, Utils.convertDate(selectedDate, DateTypes.Date));
                        mDatePickerDialog.dismiss();
                    }
                });
                break;
            case R.string.title_supplier_orders:
                // On the first tap the fetch's success handler opens the list; later taps open the
                // cached list straight away.
                if (mPurchaseDocumentOrders == null)
                    getPurchaseDocumentOrders();
                else
                    showPurchaseDocumentOrdersSelectionDialog(mPurchaseDocumentOrders);
                break;
            case R.string.title_whs:
                // Same lazy fetch-then-cache pattern as the supplier orders, using the warehouse
                // selection tag that bindAdapterData handles.
                if (mPurchaseDocumentWhs == null)
                    getPurchaseDocumentWhs();
                else
                    showSelectionDialog(mPurchaseDocumentWhs, "purchase_document_whs_selection");
                break;
        }
    }

    /**
     * Checks one rule only: in create mode a supplier order must be picked. The warehouse, text
     * fields and date are not checked, and edit mode always passes.
     */
    private void validateFields() throws Exception {
        int validationErrorResourceId = 0;
        if (mSelectedPurchaseDocumentOrder == null && !mIsEdit)
            validationErrorResourceId = R.string.msg_select_supplier_order;

        if (validationErrorResourceId != 0)
            throw new RenbevanException(getContext().getString(validationErrorResourceId));
    }

    /**
     * Builds the body shared by both services. For example, create mode with order id 7 and
     * warehouse id 3 gives OriginId 20, DocumentId_Origin 7, WhsId 3 and the text fields, and the
     * string then goes through Utils.formatJSONRequestString.
     */
    private String getRequestParams() throws Exception {
        JSONObject jsonObject = new JSONObject();
        // Fixed value sent on every create and modify request.
        jsonObject.put("OriginId", 20);
        if (!mIsEdit)
            jsonObject.put("DocumentId_Origin", mSelectedPurchaseDocumentOrder != null ? mSelectedPurchaseDocumentOrder.getId() : null);
        else
            jsonObject.put("DocumentId", mPurchaseDocument != null ? mPurchaseDocument.getId() : null);
        // The title_krgv control fills the DeliveryNote key, matching how initDefaultValues reads
        // getDeliveryNote back into it.
        jsonObject.put("DocNo", getControlsValue(R.string.title_doc_no));
        // Sends the raw string, not the converted text shown in the date control.
        jsonObject.put("Date", mSelectedDateString);
        jsonObject.put("Note", getControlsValue(R.string.title_note));
        jsonObject.put("Vehicle", getControlsValue(R.string.title_vehicle));
        jsonObject.put("DeliveryNote", getControlsValue(R.string.title_krgv));
        jsonObject.put("Driver", getControlsValue(R.string.title_driver));
        // With no warehouse picked, WhsId is omitted, for the same JSONObject null rule as above.
        jsonObject.put("WhsId", mSelectedWhs != null ? mSelectedWhs.getId() : null);
        return Utils.formatJSONRequestString(jsonObject.toString());
    }

    private void initDefaultValues() {
        if (mPurchaseDocument == null)
            return;

        setControlsValue(R.string.title_doc_no, mPurchaseDocument.getNo());
        // Keeps the document's own date string, so an untouched date is sent back exactly as it
        // was received.
        mSelectedDateString = mPurchaseDocument.getDate();
        setControlsValue(R.string.title_date, Utils.convertDate(mPurchaseDocument.getDate(), DateTypes.Date));
        setControlsValue(R.string.title_note, mPurchaseDocument.getNote());
        setControlsValue(R.string.title_vehicle, mPurchaseDocument.getVehicle());
        setControlsValue(R.string.title_krgv, mPurchaseDocument.getDeliveryNote());
        setControlsValue(R.string.title_driver, mPurchaseDocument.getDriver());
        // The assignment also sets mSelectedWhs, so WhsId is resent even if the user never reopens
        // the list. Here only the name is shown, while a fresh pick shows name and code.
        if (mPurchaseDocument.getWhs() != null)
            setControlsValue(R.string.title_whs, (mSelectedWhs = mPurchaseDocument.getWhs()).getName());
    }

    /**
     * Every row gets its view data. The adapter tag then decides what a tap does, and the casts of
     * data rely on that tag matching the list type. Rows under any other tag get no tap listener.
     */
    @Override
    public <T> void bindAdapterData(final String adapterTag, final RecyclerView.ViewHolder holder, final T data) {
        BasicViewHolder basicViewHolder = (BasicViewHolder) holder;
        basicViewHolder.setViewData(getContext(), data, ViewDataType.ForList);
        if (adapterTag.equals("scan_selection_dialog"))
            basicViewHolder.cvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PurchaseDocumentOrder purchaseDocumentOrder = (PurchaseDocumentOrder) data;
                    // Shows the order's customer name in the field, then stores the order for
                    // validation and the DocumentId_Origin key.
                    mControls.get(R.string.title_supplier_orders).txtValueView.setText(purchaseDocumentOrder.getCustomerName());
                    mSelectedPurchaseDocumentOrder = purchaseDocumentOrder;
                    if (mScanSelectionDialog != null)
                        mScanSelectionDialog.dismiss();
                }
            });
        else if (adapterTag.equals("purchase_document_whs_selection"))
            basicViewHolder.cvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Warehouse warehouse = (Warehouse) data;
                    // Shows name and code via a span, then stores the warehouse for the WhsId key.
                    mControls.get(R.string.title_whs).txtValueView.setText(SpannableStringUtils.getVarSpan(getContext(), warehouse.getName(), warehouse.getCode()));
                    mSelectedWhs = warehouse;
                    if (mSelectionDialog != null)
                        mSelectionDialog.dismiss();
                }
            });
    }

    private void showPurchaseDocumentOrdersSelectionDialog(List<PurchaseDocumentOrder> data) {
        // The filter keeps orders whose lowercased customer name starts with the filter string.
        // For example, "Abc Ltd" becomes "abc ltd" and matches "ab".
        mScanSelectionDialog = showScanSelectionDialog(data, new ScanSelectionDialog.IRenbevanListFilter<PurchaseDocumentOrder>() {
            @Override
            public List<PurchaseDocumentOrder> filterList(List<PurchaseDocumentOrder> items, String filterStartString) {
                List<PurchaseDocumentOrder> purchaseDocumentOrders = new ArrayList<>();
                for (PurchaseDocumentOrder purchaseDocumentOrder : items)
                    if (purchaseDocumentOrder.getCustomerName().toLowerCase().startsWith(filterStartString))
                        purchaseDocumentOrders.add(purchaseDocumentOrder);
                return purchaseDocumentOrders;
            }
        });
    }

    /**
     * Loads orders together with customer and status lists in one response, then links each order
     * to those lists before showing them.
     */
    private void getPurchaseDocumentOrders() {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();
        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    Gson gson = new Gson();
                    // A missing or JSON-null array becomes a null list; Gson's TypeToken supplies
                    // the generic element type.
                    List<BaseRenbevanObject> customers = result.isNull("Customers") ? null : (List<BaseRenbevanObject>) gson.fromJson(result.getString("Customers"), new TypeToken<List<BaseRenbevanObject>>() {
                    }.getType());
                    List<Status> statuses = result.isNull("OrdersStatuses") ? null : (List<Status>) gson.fromJson(result.getString("OrdersStatuses"), new TypeToken<List<Status>>() {
                    }.getType());
                    List<PurchaseDocumentOrder> purchaseDocumentOrders = result.isNull("Orders") ? null : (List<PurchaseDocumentOrder>) gson.fromJson(result.getString("Orders"), new TypeToken<List<PurchaseDocumentOrder>>() {
                    }.getType());
                    // Only a null order list raises the message; an empty list is still cached and
                    // opened.
                    if (purchaseDocumentOrders == null)
                        throw new RenbevanException(getContext().getString(R.string.msg_no_purchase_document_orders));
                    else
                        for (PurchaseDocumentOrder order : purchaseDocumentOrders) {
                            // Each order is handed the complete customer and status lists, which
                            // may be null if those arrays were absent.
                            order.setCustomer(customers);
                            order.setStatus(statuses);
                        }
                    // Caches before showing, so the next tap skips the request.
                    showPurchaseDocumentOrdersSelectionDialog(mPurchaseDocumentOrders = purchaseDocumentOrders);
                } catch (Exception e) {
                    NotificationUtils.showMessage(getContext(), e.getMessage(), null, null);
                } finally {
                    // Runs on every path through the try, including a thrown message, so the
                    // progress dialog never stays open after a success callback.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject result) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), result);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), error);
            }
        };
        WSRequest.getPurchaseDocumentOrders(getContext(), wsRequestListener);
    }

    /**
     * Same flow as the order fetch, but a single Whs array is parsed and no cross-linking is
     * needed.
     */
    private void getPurchaseDocumentWhs() {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();
        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    Gson gson = new Gson();
                    List<Warehouse> whs = result.isNull("Whs") ? null : (List<Warehouse>) gson.fromJson(result.getString("Whs"), new TypeToken<List<Warehouse>>() {
                    }.getType());
                    if (whs == null)
                        throw new RenbevanException(getContext().getString(R.string.msg_no_purchase_order_whs));
                    else
                        showSelectionDialog(mPurchaseDocumentWhs = whs, "purchase_document_whs_selection");
                } catch (Exception e) {
                    NotificationUtils.showMessage(getContext(), e.getMessage(), null, null);
                } finally {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject result) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), result);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), error);
            }
        };
        WSRequest.getPurchaseDocumentWhs(getContext(), wsRequestListener);
    }

    /**
     * On success, opens the newly created document's screen and closes this dialog.
     */
    private void registerPurchaseDocument(String requestParams) {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();
        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // With no CreatedDocId or no owner activity, it returns early. The finally
                    // block still dismisses the progress dialog, but this dialog stays open and
                    // nothing is shown.
                    if (result.isNull("CreatedDocId"))
                        return;
                    else
                        if (getOwnerActivity() == null)
                            return;

                    final String createdTaskId = result.getString("CreatedDocId");
                    // The new id goes in as the "task_id" extra of PurchaseDocumentActivity, then
                    // this dialog is dismissed.
                    Intent intent = new Intent(getOwnerActivity(), PurchaseDocumentActivity.class);
                    intent.putExtra("task_id", createdTaskId);
                    getOwnerActivity().startActivity(intent);
                    dismiss();
                } catch (Exception e) {
                    NotificationUtils.showMessage(getContext(), e.getMessage(), null, null);
                } finally {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject result) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), result);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), error);
            }
        };
        WSRequest.registerPurchaseDocument(getContext(), requestParams, wsRequestListener);
    }

    /**
     * Success ignores the response body: the owner is told to refresh only if it implements
     * DataChangedListener, and the dialog then closes.
     */
    private void modifyPurchaseDocument(String requestParams) {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();
        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                progressDialog.dismiss();
                if (getOwnerActivity() instanceof DataChangedListener)
                    ((DataChangedListener) getOwnerActivity()).onDataChanged();
                dismiss();
            }

            @Override
            public void onWrongResultStatus(JSONObject result) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), result);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), error);
            }
        };
        WSRequest.modifyPurchaseDocument(getContext(), requestParams, wsRequestListener);
    }
}
