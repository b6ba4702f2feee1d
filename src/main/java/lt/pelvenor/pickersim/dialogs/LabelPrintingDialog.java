/*
 * Lets the user send a label-print request for one product: pick a printer and a label from lists
 * loaded from the web service when the dialog is created, type a quantity, and confirm. onCreate
 * wires the two picker rows, the confirm button and the quantity field's Enter key, then starts
 * both loads, which append their results to mPrinters and mLanguages. Tapping a picker row opens a
 * SelectionDialog over the current list. bindAdapterData, called back through the adapter, fills
 * each row and stores the chosen printer name or label id. Confirm calls printLabels only when
 * both are chosen and the quantity parses.
 */
package lt.pelvenor.pickersim.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.interfaces.DataBindListener;
import lt.pelvenor.pickersim.models.Product;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.helpers.RenbevanLanguageHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelPrintingDialog extends BaseDialog implements DataBindListener {

    /**
     * Filled by getPrinters. It starts empty, so the picker shows no rows until the response has
     * arrived.
     */
    private List<BaseRenbevanObject> mPrinters = new ArrayList<>();

    /**
     * Entries delivered by RenbevanLanguageHelper; the label picker lists these, and picking one
     * supplies mSelectedLabelId.
     */
    private List<BaseRenbevanObject> mLanguages = new ArrayList<>();

    private BasicViewHolder mPrinterInfoHolder;

    private BasicViewHolder mLabelInfoHolder;

    /**
     * Kept so the row click handler in bindAdapterData can dismiss the picker; each tap on the
     * label row replaces it with a new instance.
     */
    private SelectionDialog mLanguageSelectionDialog;

    private SelectionDialog mPrinterSelectionDialog;

    /**
     * Stays null until a printer row is tapped, and confirm refuses to print while this or
     * mSelectedLabelId is null. It holds the printer's name, not its id.
     */
    private String mSelectedPrinterName;

    /**
     * Id of the chosen language entry, which printLabels sends to the service as the label.
     */
    private String mSelectedLabelId;

    private Product mProduct;


    /**
     * The product fills the header and supplies its id to printLabels.
     */
    public LabelPrintingDialog(Context context, Product product) {
        super(context);
        mProduct = product;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //setting the title of the dialog
        setTitle(getContext().getString(R.string.title_label_printing));
        //setting the info of the product to the header
        BasicViewHolder.getBasicListItemViewHolder(getContext(), mInfoContainer)
                .setProductData(getContext(), mProduct);

        //setting the layout of the dialog
        mActionsContainer.addView(LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_label_printing, mActionsContainer, false));

        // Row that opens the printer picker; its text changes from the prompt to the chosen
        // printer's name.
        mPrinterInfoHolder = BasicViewHolder.getBasicListItemViewHolder(getContext(),
                findViewById(R.id.ll_printer_info));
        mPrinterInfoHolder.setSimpleValue(getContext().getString(R.string.title_select_printer));
        mPrinterInfoHolder.cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title string passed here is the same string bindAdapterData compares its
                // type against to tell printer rows from language rows.
                GenericListAdapter adapter = GenericListAdapter.getListAdapter(getContext(),
                        mPrinters,
                        getContext().getString(R.string.title_choose_printer),
                        R.layout.simple_header_item,
                        LabelPrintingDialog.this);
                // A new dialog and adapter are built on every tap, over whatever mPrinters holds
                // at that moment.
                mPrinterSelectionDialog = new SelectionDialog(getContext(),
                        getContext().getString(R.string.title_choose_printer), adapter);
                mPrinterSelectionDialog.show();
            }
        });

        mLabelInfoHolder = BasicViewHolder.getBasicListItemViewHolder(getContext(),
                findViewById(R.id.ll_label_info));
        mLabelInfoHolder.setSimpleValue(getContext().getString(R.string.title_select_label));
        mLabelInfoHolder.cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLanguageSelectionDialog = new SelectionDialog(getContext(),
                        getContext().getString(R.string.title_choose_language),
                        GenericListAdapter.getListAdapter(getContext(),
                                mLanguages,
                                getContext().getString(R.string.title_choose_language),
                                R.layout.simple_header_item,
                                LabelPrintingDialog.this));
                mLanguageSelectionDialog.show();
            }
        });

        final EditText etQuantity = findViewById(R.id.et_quantity);

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both selections are checked before the quantity, so a missing printer or label
                // shows the validation message without touching the field.
                if (mSelectedLabelId != null && mSelectedPrinterName != null) {

                    // An empty or unreadable field gets an inline error and nothing is sent.
                    Integer quantity = Utils.getQuantityOrShowError(etQuantity);
                    if (quantity != null) {
                        printLabels(quantity);
                    }
                } else {
                    NotificationUtils.notificationError(getOwnerActivity(),
                            getContext().getString(R.string.msg_printer_label_validation));
                }
            }
        });

        etQuantity.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN triggers, so one Enter press confirms once rather than again on
                // key up. Returning false lets the field still handle the key as usual.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mBtnConfirm.callOnClick();
                }
                return false;
            }
        });

        //getting printers and languages from web service and adding them to the lists
        getPrinters();
        // The two loads run independently; only getPrinters shows a progress dialog, and
        // getLanguages has none.
        getLanguages();
    }

    private void getPrinters() {
        // Dismissed on every outcome below, including parse failures, so it cannot stay on screen
        // after a response.
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getOwnerActivity());
        progressDialog.show();

        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A missing or null "Printers" key is treated as no printers rather than as an
                    // error.
                    if (!response.isNull("Printers")) {
                        // Gson parses the JSON array text into BaseRenbevanObject entries.
                        List<BaseRenbevanObject> list = new Gson().fromJson(response.getString("Printers"),
                                new TypeToken<List<BaseRenbevanObject>>() {
                                }.getType());
                        if (list != null) {
                            // Appends rather than replaces; getPrinters is called once from
                            // onCreate, so the list holds a single response.
                            mPrinters.addAll(list);
                        }
                    }
                    progressDialog.dismiss();
                } catch (JSONException | JsonSyntaxException e) {
                    progressDialog.dismiss();
                    NotificationUtils.notificationException(getOwnerActivity(), e.getMessage());
                }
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

        WSRequest.getPrinters(getContext(), wsRequestListener);
    }

    private void getLanguages() {
        new RenbevanLanguageHelper(getOwnerActivity(), new RenbevanLanguageHelper.LanguageGetter() {
            @Override
            public void onLanguagesReceived(List<BaseRenbevanObject> languages) {
                // A null list leaves mLanguages unchanged.
                if (languages != null) {
                    mLanguages.addAll(languages);
                }
            }
        }).getLanguages();
    }


    /**
     * The dialog stays open after success and keeps both selections, so the same labels can be
     * printed again with another quantity. The printer name passes through
     * Utils.convertPathToWsString before sending, while the label id is sent as stored.
     */
    private void printLabels(int quantity) {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getOwnerActivity());
        progressDialog.show();

        WSRequest.WSRequestListener requestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Toast.makeText(getContext(), getContext().getString(R.string.msg_confirmed), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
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

        //requesting printing of labels
        WSRequest.printLabels(getContext(),
                mProduct.getId(),
                quantity,
                Utils.convertPathToWsString(mSelectedPrinterName),
                mSelectedLabelId,
                requestListener);
    }

    /**
     * Called for each row of both pickers; the type string picks the branch, and a type matching
     * neither title leaves the row untouched. For example, a language row shows the entry's name,
     * and tapping it sets the label row text and mSelectedLabelId, then closes
     * mLanguageSelectionDialog.
     */
    @Override
    public <T> void bindAdapterData(String type, RecyclerView.ViewHolder holder, T item) {
        if (type.equals(getContext().getString(R.string.title_choose_language))) {
            final BaseRenbevanObject language = (BaseRenbevanObject) item;
            BasicViewHolder basicViewHolder = (BasicViewHolder) holder;
            basicViewHolder.setSimpleValue(language.getName());
            basicViewHolder.cvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLabelInfoHolder.setSimpleValue(language.getName());
                    // This id becomes the label argument of the print request.
                    mSelectedLabelId = language.getId();
                    mLanguageSelectionDialog.dismiss();
                }
            });
        } else if (type.equals(getContext().getString(R.string.title_choose_printer))) {
            final BaseRenbevanObject printer = (BaseRenbevanObject) item;
            BasicViewHolder basicViewHolder = (BasicViewHolder) holder;
            basicViewHolder.setSimpleValue(printer.getName());
            basicViewHolder.cvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPrinterInfoHolder.setSimpleValue(printer.getName());
                    // The name, not an id, is what printLabels sends as the printer.
                    mSelectedPrinterName = printer.getName();
                    mPrinterSelectionDialog.dismiss();
                }
            });
        }
    }
}
