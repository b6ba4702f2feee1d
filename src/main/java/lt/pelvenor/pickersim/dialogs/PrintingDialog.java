/*
 * Lets the user print a task document by choosing a printer, a form and a copy count; the label
 * type PIRK_ETIKET needs no form. onCreate disables confirm, builds the controls, then fires the
 * printer request and, unless printing labels, the forms request. Each reply fills its list and
 * preselects the first default entry through updatePrinterData or updateFormData. Picks made in
 * SelectionDialog reach the same methods through bindAdapterData. Those methods set the selection
 * fields and call handleConfirmButton, so confirm is enabled only once the needed selections
 * exist. Confirm validates again and calls printDocument, which picks the endpoint by document
 * type.
 */
package lt.pelvenor.pickersim.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.interfaces.DataBindListener;
import lt.pelvenor.pickersim.models.RenbevanForm;
import lt.pelvenor.pickersim.models.RenbevanPrinter;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintingDialog extends BaseDialog implements DataBindListener {

    /**
     * Shown in the item card only when non-null, with quantities hidden.
     */
    private Object mInfoObject;
    private String mTaskId;
    /**
     * Sent only for PIRK_ETIKET label printing; other document types send mTaskId instead.
     */
    private String mItemId;
    /**
     * Sent with both list requests, and compared with PIRK_ETIKET to skip forms and to switch the
     * print call.
     */
    private String mDocumentType;

    /**
     * The count sent to print, starting at 1. Only the plus and minus buttons change it; the edit
     * field just displays it.
     */
    private int mCopyCount = 1;
    private EditText mEtCopyCount;
    private RenbevanPrinter mSelectedPrinter;
    /**
     * Holds a RenbevanForm, whose id is sent for documents other than labels.
     */
    private BaseRenbevanObject mSelectedForm;
    /**
     * Both lists stay null until their request succeeds, and showSelectionDialog treats null as
     * having no choices.
     */
    private List<RenbevanPrinter> mPrinters;
    private List<RenbevanForm> mForms;
    private BasicViewHolder mPrinterInfoHolder;
    private BasicViewHolder mFormPrinterHolder;
    /**
     * The picker that is currently open, kept so that a row tap in bindAdapterData can dismiss it.
     */
    private SelectionDialog mSelectionDialog;

    public PrintingDialog(Context context, Object infoObject, String taskId, String docItemId, String documentType) {
        super(context);
        this.mInfoObject = infoObject;
        this.mTaskId = taskId;
        this.mItemId = docItemId;
        this.mDocumentType = documentType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getContext().getString(R.string.title_document_printing));
        // Stays disabled until handleConfirmButton finds the needed selections. A default printer
        // in the reply can enable it without any tap.
        mBtnConfirm.setEnabled(false);
        initControls();
        // The printer and form requests run in parallel, each with its own progress dialog.
        getDocumentPrinters();

        // Label printing needs no form selection
        if (!mDocumentType.equals("PIRK_ETIKET")) {
            getDocumentForms();
        }

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs again on every tap, and it also covers the copy count.
                if (isPrintingDataValid())
                    printDocument();
            }
        });
    }

    /**
     * Shows a message for each missing selection, so both messages can appear on one tap.
     */
    private boolean isPrintingDataValid() {
        if(mSelectedPrinter == null)
            NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_no_printer_selected), null, null);

        if(mSelectedForm == null && !mDocumentType.equals("PIRK_ETIKET"))
            NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_no_form_selected), null, null);

        // The buttons keep mCopyCount > 0 true, because decrease stops at 1.
        return mSelectedPrinter != null && (mSelectedForm != null || mDocumentType.equals("PIRK_ETIKET")) && mCopyCount > 0;
    }

    private void initControls() {
        // Inflating with a root attaches the layout to mActionsContainer. That is why the dialog's
        // own findViewById can find ll_printer_info and ll_form_info below.
        View controlsView = LayoutInflater.from(getContext()).inflate(R.layout.controls_print_forms, mActionsContainer);
        if (mInfoObject != null) {
            View item = controlsView.findViewById(R.id.cv_item);
            item.setVisibility(View.VISIBLE);
            BasicViewHolder viewHolder = new BasicViewHolder(item);
            viewHolder.setHideQuantities(true);
            viewHolder.setViewData(getContext(), mInfoObject, ViewDataType.ForInfo);
        }

        mEtCopyCount = controlsView.findViewById(R.id.et_copy_count);
        onCopyCountChanged();

        controlsView.findViewById(R.id.btn_increase_copy_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCopyCount++;
                onCopyCountChanged();
            }
        });

        controlsView.findViewById(R.id.btn_decrease_copy_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Floors at 1: from 3 it goes to 2, and from 1 it stays at 1.
                mCopyCount = mCopyCount > 1 ? mCopyCount - 1 : 1;
                onCopyCountChanged();
            }
        });

        // This string is both the picker title and the key that bindAdapterData compares to know
        // the rows are printers. The form title plays the same role for forms.
        final String selectPrinterTitle = getContext().getString(R.string.title_select_printer);
        mPrinterInfoHolder = new BasicViewHolder(controlsView.findViewById(R.id.ll_printer_info));
        mPrinterInfoHolder.setSimpleValue(selectPrinterTitle);
        findViewById(R.id.ll_printer_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectionDialog(selectPrinterTitle, mPrinters);
            }
        });

        // Form controls are hidden for label printing, matching the forms request that onCreate
        // skips.
        findViewById(R.id.ll_form_selection_container).setVisibility(mDocumentType.equals("PIRK_ETIKET") ? View.GONE : View.VISIBLE);

        final String selectFormTitle = getContext().getString(R.string.title_select_form);
        mFormPrinterHolder = new BasicViewHolder(controlsView.findViewById(R.id.ll_form_info));
        mFormPrinterHolder.setSimpleValue(selectFormTitle);
        findViewById(R.id.ll_form_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectionDialog(selectFormTitle, mForms);
            }
        });
    }

    private void onCopyCountChanged(){
        mEtCopyCount.setText(String.valueOf(mCopyCount));
    }

    /**
     * Opens a picker whose adapter calls back into bindAdapterData with title as the selection
     * type. A null list (the reply has not arrived or failed) or an empty one only shows a
     * message.
     */
    private void showSelectionDialog(String title, List<?> items) {
        if(items != null && items.size() > 0) {
            mSelectionDialog = new SelectionDialog(getContext(), title, GenericListAdapter.getListAdapter(getContext(), items, title, R.layout.simple_header_item, this));
            mSelectionDialog.show();
        }
        else
            NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_no_selections), null, null);
    }

    private void getDocumentPrinters() {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();

        WSRequest.WSRequestListener requestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject content) {
                try {
                    if (!content.isNull("Items")) {
                        Gson gson = new Gson();
                        // Items is read as a string and parsed by Gson into printer objects,
                        // replacing any earlier list.
                        mPrinters = gson.fromJson(content.getString("Items"), new TypeToken<List<RenbevanPrinter>>(){}.getType());

                        if (mPrinters != null) {
                            // Only the first printer marked default is preselected, because the
                            // break stops there. If none is marked, the prompt stays and confirm
                            // stays disabled.
                            for (RenbevanPrinter printer: mPrinters) {
                                if (printer.isDefault()) {
                                    updatePrinterData(printer);
                                    break;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    NotificationUtils.notificationException(getContext(),e.getMessage());
                } finally {
                    // finally dismisses the progress dialog on both the parsed path and the
                    // JSONException path.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject content) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), content);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), error);
            }
        };

        WSRequest.getDocumentPrinters(getContext(), mTaskId, mDocumentType, requestListener);
    }

    private void getDocumentForms() {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();

        WSRequest.WSRequestListener requestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject content) {
                try {
                    if (!content.isNull("Items")) {
                        if (!content.isNull("Items")) {
                            Gson gson = new Gson();
                            // Same parsing as the printer reply, but into form objects, with the
                            // first default form preselected.
                            mForms = gson.fromJson(content.getString("Items"), new TypeToken<List<RenbevanForm>>(){}.getType());

                            if (mForms != null) {
                                for (RenbevanForm item : mForms) {
                                    if (item.isDefault()) {
                                        updateFormData(item);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    NotificationUtils.notificationException(getContext(), e.getMessage());
                } finally {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject content) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), content);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), error);
            }
        };

        WSRequest.getDocumentForms(getContext(), mTaskId, mDocumentType, requestListener);
    }

    /**
     * Sends the print request for the current selections. Success shows a toast and keeps the
     * dialog open for more prints.
     */
    private void printDocument() {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();

        WSRequest.WSRequestListener requestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject content) {
                Toast.makeText(getContext(), getContext().getString(R.string.msg_confirmed), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }

            @Override
            public void onWrongResultStatus(JSONObject content) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), content);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), error);
            }
        };

        // Label printing targets the document item. Other types send the task and form id. Both
        // send the printer name converted to path form.
        if (mDocumentType.equals("PIRK_ETIKET")) {
            String printerPath = Utils.formatPathStringToJSON(mSelectedPrinter.getName());
            WSRequest.printPurchaseDocumentItemLabels(getContext(), mItemId, mCopyCount, printerPath, requestListener);
        }
        else {
            WSRequest.printDocuments(getContext(), mTaskId, mSelectedForm.getId(), Utils.formatPathStringToJSON(mSelectedPrinter.getName()), mCopyCount, requestListener);
        }
    }

    /**
     * For example, a PIRK_ETIKET document with a printer set enables confirm with no form, while
     * any other type also needs a form.
     */
    private void handleConfirmButton() {
        mBtnConfirm.setEnabled((mSelectedForm != null || mDocumentType.equals("PIRK_ETIKET")) && mSelectedPrinter != null);
    }

    @Override
    public <T> void bindAdapterData(String selectionType, RecyclerView.ViewHolder viewHolder, T data) {
        BasicViewHolder basicHolder = (BasicViewHolder) viewHolder;

        if (selectionType.equals(getContext().getString(R.string.title_select_printer))) {
            final RenbevanPrinter printer = (RenbevanPrinter) data;
            basicHolder.setSimpleValues(printer.getDescription(), printer.getName());
            // Tapping a row records the printer, closes the picker and refreshes the confirm
            // button.
            basicHolder.cvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updatePrinterData(printer);
                    mSelectionDialog.dismiss();
                    handleConfirmButton();
                }
            });
        }
        else if (selectionType.equals(getContext().getString(R.string.title_select_form))) {
            final RenbevanForm form = (RenbevanForm) data;
            basicHolder.setSimpleValue(form.getName());
            // Tapping a row records the form, closes the picker and refreshes the confirm button.
            basicHolder.cvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateFormData(form);
                    mSelectionDialog.dismiss();
                    handleConfirmButton();
                }
            });
        }
    }

    /**
     * Used both by the default preselection and by row taps: it shows the description and name in
     * the card, stores the printer and re-checks confirm.
     */
    private void updatePrinterData(RenbevanPrinter printer) {
        mPrinterInfoHolder.setSimpleValues(printer.getDescription(), printer.getName());
        mSelectedPrinter = printer;
        handleConfirmButton();
    }

    /**
     * Used both by the default preselection and by row taps: it shows the form name, stores the
     * form and re-checks confirm.
     */
    private void updateFormData(RenbevanForm form) {
        mFormPrinterHolder.setSimpleValue(form.getName());
        mSelectedForm = form;
        handleConfirmButton();
    }
}
