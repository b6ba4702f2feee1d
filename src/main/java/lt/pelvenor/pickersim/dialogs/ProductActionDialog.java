/*
 * Shows one product and lets the user either set its default warehouse place or attach an extra
 * barcode with an alternative unit of measure and its ratio. The constructor picks title, label,
 * hint and payload for the chosen ProductAction. onCreate builds the views from those fields and
 * adds the unit controls only for the barcode case. The confirm button runs validateFields, which
 * calls sendAction only when the input passes. sendAction posts one web service request, closes
 * the dialog and notifies the listener on success, and on failure leaves the dialog open.
 */
package lt.pelvenor.pickersim.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.constants.UomTypeConstants;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.models.Product;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

public class ProductActionDialog extends BaseDialog {
    /**
     * Chooses which payload field the constructor fills, what onCreate shows and which web service
     * call sendAction makes.
     */
    public enum ProductAction {
        SetDefaultWhp,
        AssignAltBarcode
    }

    private Product mProduct;

    private ProductAction mAction;
    private DataChangedListener mDataChangedListener;
    private String mTitle = "";

    private String mLabel = "";
    private String mHint = "";
    /**
     * Only one of these two is set, depending on mAction; the other stays null.
     */
    private WarehousePlace mDefaultWhp;
    private String mBarcode;

    /**
     * Assigned only in initAltUomControls, so both stay null for SetDefaultWhp; validateFields
     * reads them only in the AssignAltBarcode branch.
     */
    private RadioGroup mRgSelectedUomType;
    private EditText mEtPropotion;

    /**
     * Constructor. Initializes class properties.
     *
     * @param context              Context
     * @param product              Product the action is performed for
     * @param action               Represents the selected action
     * @param newData              Data assigned for the action
     * @param dataChangedListener  Listener to be notified when data is changed on server
     */
    public ProductActionDialog(
            Context context,
            Product product,
            ProductAction action,
            Object newData,
            DataChangedListener dataChangedListener
    ) {
        super(context);
        mProduct = product;
        mAction = action;
        mDataChangedListener = dataChangedListener;
        // newData must match the action, a WarehousePlace for SetDefaultWhp and a String for
        // AssignAltBarcode, or the cast throws ClassCastException.
        switch (action) {
            case SetDefaultWhp:
                mDefaultWhp = (WarehousePlace) newData;
                mTitle = context.getString(R.string.title_assign_whp);
                mLabel = context.getString(R.string.title_warehouse_place);
                // The hint is built from the product name and the code of the target place, so it
                // names both sides of the change.
                mHint = context.getString(
                        R.string.hint_change_whp,
                        product.getName(),
                        mDefaultWhp.getCode()
                );
                break;
            case AssignAltBarcode:
                mBarcode = (String) newData;
                mTitle = context.getString(R.string.title_assign_barcode);
                mLabel = context.getString(R.string.title_barcode);
                mHint = context.getString(
                        R.string.hint_assign_barcode,
                        product.getName(),
                        mBarcode
                );
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(mTitle);

        // Product details go into the info area at the top, separate from the action area filled
        // below.
        BasicViewHolder.getBasicListItemViewHolder(
                getContext(),
                mInfoContainer
        ).setProductData(getContext(), mProduct);

        mActionsContainer.addView(
                LayoutInflater.from(getContext()).inflate(
                        R.layout.dialog_product_actions,
                        mActionsContainer,
                        false
                )
        );

        ((TextView) mActionsContainer.findViewById(R.id.txt_label)).setText(mLabel);
        BasicViewHolder basicListItemViewHolder = BasicViewHolder.getBasicListItemViewHolder(
                getContext(),
                mActionsContainer
        );
        // Only the barcode action needs extra input; the warehouse place action shows the chosen
        // place and is confirmed as is.
        switch (mAction) {
            case SetDefaultWhp:
                basicListItemViewHolder.setWarehousePlaceData(mDefaultWhp);
                break;
            case AssignAltBarcode:
                basicListItemViewHolder.setSimpleValue(mBarcode);
                // The unit controls are added after the actions layout, so they appear below the
                // barcode value.
                initAltUomControls();
                break;
        }
        if (Utils.isHintsOn(getContext())) {
            BasicViewHolder.addHintItem(mHintContainer, getContext(), mHint);
        }

        // The click only validates; nothing is sent unless validateFields reaches sendAction.
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateFields();
            }
        });
    }

    /**
     * Initializes controls related to barcode
     */
    private void initAltUomControls() {
        View altUomControls = LayoutInflater
                .from(getContext())
                .inflate(
                        R.layout.controls_assign_alt_barcode,
                        mActionsContainer,
                        false
                );
        mRgSelectedUomType = altUomControls.findViewById(R.id.rg_uom_type);
        mEtPropotion = altUomControls.findViewById(R.id.et_proportion);
        mActionsContainer.addView(altUomControls);
    }

    /**
     * Checks if controls contain valid values
     */
    private void validateFields() {
        switch (mAction) {
            case SetDefaultWhp:
                // Nothing is entered for this action, so the ratio and unit name are placeholders
                // that sendAction does not use.
                sendAction(0, null);
                break;
            case AssignAltBarcode:
                // Utils.parseDouble is compared against Double.MIN_VALUE as its "could not parse"
                // result. That value is the smallest positive double, so quantity > 0 alone would
                // let it through; the explicit check is what rejects an empty field.
                double quantity = Utils.parseDouble(
                        mEtPropotion.getText().toString()
                );
                String altUomName = getUomAssignName(mRgSelectedUomType.getCheckedRadioButtonId());
                if (quantity != Double.MIN_VALUE && quantity > 0 && altUomName != null) {
                    sendAction(quantity, altUomName);
                } else {
                    // One problem is reported per click, the missing unit type first; with no unit
                    // chosen and an empty ratio, only the unit message appears.
                    if (altUomName == null) {
                        NotificationUtils.showMessage(
                                getContext(),
                                getContext().getString(R.string.msg_uom_type_undefined),
                                null,
                                null
                        );
                    } else if (quantity == Double.MIN_VALUE || quantity <= 0) {
                        mEtPropotion.setError(getContext().getString(R.string.msg_required));
                    }
                }
                break;
        }
    }

    /**
     * Returns assign name of the UOM, associated with the radio button, selected by the user
     *
     * @param radioBtnId  ID of the radio button, selected by the user
     * @return            Assign name of the UOM
     */
    private String getUomAssignName(int radioBtnId) {
        // RadioGroup.getCheckedRadioButtonId returns -1 when no button is checked.
        if (radioBtnId == -1) {
            return null;
        } else {
            // A checked button with no entry in UomTypeConstants also gives null, which
            // validateFields treats like no choice.
            UomTypeConstants.UomMapValue mappedValue = UomTypeConstants.getMappedValue(radioBtnId);
            return mappedValue != null ? mappedValue.assignName : null;
        }
    }

    /**
     * Sends the selected action to the WS before closing
     *
     * @param conversionRatio  Proportion entered for the alternative UOM
     * @param altUomName       Alternative UOM assign name
     */
    private void sendAction(double conversionRatio, String altUomName) {
        // The progress dialog is shown before the request, and every callback closes it first.
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();
        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject results) {
                progressDialog.dismiss();
                // The listener is optional here and is notified before the dialog closes.
                if (mDataChangedListener != null) {
                    mDataChangedListener.onDataChanged();
                }
                // Only success closes the dialog; the two failure callbacks leave it open so the
                // user can confirm again.
                dismiss();
            }

            @Override
            public void onWrongResultStatus(JSONObject results) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), results);
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), errorMessage);
            }
        };

        switch (mAction) {
            case SetDefaultWhp:
                WSRequest.setDefaultWhp(
                        getContext(),
                        mProduct.getId(),
                        mDefaultWhp.getId(),
                        wsRequestListener
                );
                break;
            case AssignAltBarcode:
                // The ratio and unit name from validateFields are sent only with the barcode
                // request.
                WSRequest.setProductBarcode(
                        getContext(),
                        mProduct.getId(),
                        mBarcode,
                        conversionRatio,
                        altUomName,
                        wsRequestListener
                );
                break;
        }
    }
}
