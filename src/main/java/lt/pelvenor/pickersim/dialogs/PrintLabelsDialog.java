/*
 * Shows a full-screen dialog for one purchase task item, where the user either prints labels on a
 * chosen printer or confirms how many labels were applied. onCreate builds the header card and
 * wires four buttons, then starts getPrinters. The async reply from getPrinters is the only place
 * the printer spinner is created, so until it arrives the spinner field stays null. The print and
 * confirm buttons both end in sendRequest, which picks the print call or the use-labels call by
 * its boolean flag. The two fill buttons copy the item's labels-to-do count into the matching
 * field.
 */
package lt.pelvenor.pickersim.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.models.tasks.PurchaseTask;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintLabelsDialog extends Dialog
{
    /**
     * The item whose id and labels-to-do count every request and fill button use; it is set once
     * in the constructor.
     */
    private PurchaseTask.PurchaseTaskItem mPurchaseTaskItem;
    private EditText mEtPrintQuantity;
    /**
     * Stays null until getPrinters gets a reply with a non-null Printers array. The print button
     * reads it only after isPrintDataValid has found a selected printer.
     */
    private Spinner mPrinterSelectionSpinner;

    public PrintLabelsDialog(Context context, PurchaseTask.PurchaseTaskItem taskItem) {
        super(context, R.style.full_screen_dialog);
        this.mPurchaseTaskItem = taskItem;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Android needs requestWindowFeature before setContentView, so the no-title flag is set
        // ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_print_labels);

        LinearLayout controlsContainer = findViewById(R.id.ll_info_container);
        // Inflated without attaching, so the holder can fill it first; addView then places it in
        // the info container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.simple_header_item, controlsContainer, false);
        new BasicViewHolder(view).setViewData(getContext(), mPurchaseTaskItem, ViewDataType.ForInfo);
        controlsContainer.addView(view);

        TextView tvLabelQuantityRequired = findViewById(R.id.txt_label_quantity_needed);
        mEtPrintQuantity = findViewById(R.id.et_print_quantity);
        EditText etLabeledQuantity = findViewById(R.id.et_labeled_quantity);

        tvLabelQuantityRequired.setText(String.valueOf(mPurchaseTaskItem.getQuantityLabelsTodo()));

        // The request is asynchronous, so a print tap before the reply finds no spinner and gets
        // the no-printer toast.
        getPrinters();

        View btnFillPrintQuantity = findViewById(R.id.btn_fill_print_quantity);
        btnFillPrintQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtPrintQuantity.setText(String.valueOf(mPurchaseTaskItem.getQuantityLabelsTodo()));
            }
        });

        View btnPrint = findViewById(R.id.btn_print);
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus moves to the quantity field so that an error set on it during validation
                // is shown there.
                mEtPrintQuantity.requestFocus();
                if (isPrintDataValid()) {
                    // Valid data means a positive quantity and a non-null printer name, so both
                    // are read straight from the views here.
                    sendRequest(Integer.valueOf(mEtPrintQuantity.getText().toString()),
                            (String) mPrinterSelectionSpinner.getSelectedItem(), true);
                }
            }
        });

        View btnFillLabeledQuantity = findViewById(R.id.btn_fill_labeled_quantity);
        btnFillLabeledQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etLabeledQuantity.setText(String.valueOf(mPurchaseTaskItem.getQuantityLabelsTodo()));
            }
        });

        View btnConfirm = findViewById(R.id.btn_confirm_labeling);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etLabeledQuantity.requestFocus();
                // A null result means the field gave no usable quantity, and then nothing is sent.
                // Confirming labeling needs no printer, so null is passed for it.
                Integer labeledQuantity = Utils.getQuantityOrShowError(etLabeledQuantity);
                if (labeledQuantity != null) {
                    sendRequest(labeledQuantity, null, false);
                }
            }
        });
    }

    /**
     * Checks the printer and the quantity in turn without returning early, so both problems are
     * reported on one tap.
     */
    private boolean isPrintDataValid() {
        EditText etPrintQuantity = findViewById(R.id.et_print_quantity);

        String printer = null;
        // The -1 stays when the field is empty, so the check below fails; a typed 0 or a number
        // too large for an int, read as 0, fails it too.
        int printQuantity = -1;

        // A spinner with an empty adapter returns a null selected item, so validation also fails
        // in that case, though only a missing spinner shows the toast.
        if (mPrinterSelectionSpinner != null)
            printer = (String) mPrinterSelectionSpinner.getSelectedItem();
        else
            Toast.makeText(getContext(), getContext().getString(R.string.msg_no_printer_selected), Toast.LENGTH_LONG).show();

        if (!etPrintQuantity.getText().toString().isEmpty()) {
            printQuantity = Utils.parseInteger(etPrintQuantity.getText().toString());
        }
        else
            etPrintQuantity.setError(etPrintQuantity.getContext().getString(R.string.msg_enter_quantity));

        // For example, a selected printer with text "5" gives true, while text "0" gives false.
        return (printer != null && printQuantity > 0);
    }

    private void getPrinters() {
        // Every listener path dismisses this progress dialog, including the JSON exception branch.
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();

        WSRequest.WSRequestListener requestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject content) {
                try {
                    JSONArray printersArray;
                    // A missing or null Printers key leaves the spinner unset, so printing stays
                    // blocked.
                    if (!content.isNull("Printers")) {
                        printersArray = content.getJSONArray("Printers");

                        List<String> printers = new ArrayList<>();

                        for (int i = 0; i < printersArray.length(); i++) {
                            JSONObject printer = printersArray.getJSONObject(i);
                            // Only each entry's Name is kept. An entry without it throws
                            // JSONException, and then the spinner is not set.
                            printers.add(printer.getString("Name"));
                        }

                        ArrayAdapter<String> printerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, printers);
                        printerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        mPrinterSelectionSpinner = findViewById(R.id.sp_select_printer);
                        mPrinterSelectionSpinner.setAdapter(printerAdapter);

                    }

                    progressDialog.dismiss();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    NotificationUtils.notificationException(getContext(), e.getMessage());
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

        WSRequest.getPrinters(getContext(), requestListener);
    }
    
    /**
     * Sends one request for the item. When print is true it prints the quantity on printerPath;
     * otherwise it reports the quantity as labels used and ignores printerPath. Success only shows
     * a toast, and the dialog stays open.
     */
    private void sendRequest(int quantity, String printerPath, boolean print) {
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

        if (print)
            WSRequest.print(getContext(), mPurchaseTaskItem.getId(), quantity,
                    Utils.convertPathToWsString(printerPath), requestListener);
        else
            WSRequest.useLabels(getContext(), mPurchaseTaskItem.getId(), quantity, requestListener);
    }

}
