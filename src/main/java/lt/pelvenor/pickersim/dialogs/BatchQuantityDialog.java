package lt.pelvenor.pickersim.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.constants.UomTypeConstants;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.interfaces.QuantityControls;
import lt.pelvenor.pickersim.models.Product;
import lt.pelvenor.pickersim.models.Uom;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.base.BaseItem;
import lt.pelvenor.pickersim.models.system.RenbevanException;
import lt.pelvenor.pickersim.models.tasks.SaleCollectTask;
import lt.pelvenor.pickersim.types.CategoryTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.UomDataHelper;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;
import lt.pelvenor.pickersim.utils.views.QuantityView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchQuantityDialog extends BaseDialog implements UomDataHelper.IRenbevanUomChangeListener {

    String mTaskId;
    List<BaseItem> mItems;
    WarehousePlace mSourceWhp;
    EditText mEtQuantity;
    TextView mTxtQuantityAvailable;
    Button mBtnChangeUom;
    private String mBarcode;
    private DataChangedListener mDataChangedListener;
    /**
     * Label text for the quantity columns and for the available-quantity caption, set in onCreate.
     */
    private String mDisplayableQuantity;
    private double mBatchQuantity;
    private Product mProduct;
    private int mFilterMode; // to determine pallets
    private UomDataHelper mUomDataHelper;

    /**
     * The items list is cast unchecked to List<BaseItem> and must not be empty, because get(0)
     * seeds the UomDataHelper and would otherwise throw IndexOutOfBoundsException.
     */
    public BatchQuantityDialog(Context context, String taskId, List<?> items, WarehousePlace sourceWhp, String barcode, DataChangedListener dataChangedListener, int filterMode) {
        super(context);
        mTaskId = taskId;
        mItems = (List<BaseItem>) items;
        mSourceWhp = sourceWhp;
        mBarcode = barcode;
        mDataChangedListener = dataChangedListener;
        mFilterMode = filterMode;
        String selectedUomName = null;
        // For any other filter mode selectedUomName stays null and is passed to the helper as
        // null.
        if (mFilterMode == UomTypeConstants.PALLETS_ONLY) {
            selectedUomName = UomTypeConstants.PAL;
        }
        mUomDataHelper = new UomDataHelper(mItems.get(0), mBarcode, this, Utils.getBooleanPref(context, R.string.pref_use_rounding_logic));
        mUomDataHelper.setSelectedUom(selectedUomName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getContext().getString(R.string.title_batch_quantity));

        mDisplayableQuantity = getContext().getString(R.string.title_tq_collect);

        // Order matters: mBatchQuantity must be summed before setQuantityAvailable uses it, and
        // the controls must exist before mTxtQuantityAvailable is set. A RenbevanException skips the
        // remaining steps.
        try {
            initBatchQuantityData();
            inflateControlsViews();
            setQuantityAvailable();
        } catch (RenbevanException ex) {
            handleError(ex.getMessage());
        }
    }

    /**
     * Clears and rebuilds the info area: one product header, then one quantity grid per item with
     * quantities computed for the selected unit's name.
     */
    private void inflateInfoViews(Uom selectedUom) {
        mInfoContainer.removeAllViews();

        BasicViewHolder.getBasicListItemViewHolder(getContext(), mInfoContainer, mProduct, ViewDataType.ForInfo);

        for (BaseItem item : mItems) {
            LinearLayout quantityView = QuantityView.createQuantityGrid(getContext(), item.getCalculatedQuantities(getContext(), selectedUom.getName()), new String[]{mDisplayableQuantity});
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(4, 2, 4, 2);
            quantityView.setLayoutParams(lp);
            mInfoContainer.addView(quantityView);
        }
    }

    /**
     * initCurrentValues is called only after mEtQuantity, mTxtQuantityAvailable and mBtnChangeUom
     * are assigned, which onUomChanged dereferences.
     */
    private void inflateControlsViews() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.controls_quantity_input, mActionsContainer, false);
        mActionsContainer.addView(view);

        mEtQuantity = view.findViewById(R.id.et_quantity);
        ((TextView) view.findViewById(R.id.txt_quantity_available_label)).setText(mDisplayableQuantity);
        mTxtQuantityAvailable = view.findViewById(R.id.txt_quantity_available);
        final ImageButton btnFillQty = view.findViewById(R.id.btn_fill_quantity);
        btnFillQty.setVisibility(View.VISIBLE);
        btnFillQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAutoQuantity();
            }
        });
        mBtnChangeUom = view.findViewById(R.id.btn_change_uom);
        mBtnChangeUom.setVisibility(View.VISIBLE);
        mUomDataHelper.initCurrentValues();
        mBtnChangeUom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUomDataHelper.changeUom();
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerBatchQuantity();
            }
        });
    }

    /**
     * Copies the shown available quantity, already in the selected unit and rounded for display,
     * into the input; confirm converts it back to the original unit.
     */
    private void setAutoQuantity() {
        String strQuantity = mTxtQuantityAvailable.getText().toString();
        mEtQuantity.setText(strQuantity);
    }

    /**
     * For NOT_PALLETS the sum is first reduced to the helper's pallet remaining quantity, and only
     * then converted into the selected unit.
     */
    private void setQuantityAvailable() {
        double quantity = mBatchQuantity;

        if (mFilterMode == UomTypeConstants.NOT_PALLETS) {
            quantity = mUomDataHelper.calculatePalletRemainingQuantity(quantity);
        }

        if (mUomDataHelper != null) {
            quantity = mUomDataHelper.calculateQuantity(quantity);
        }

        mTxtQuantityAvailable.setText(Utils.roundDoubleToDisplayString(quantity));
    }

    /**
     * Every item needs a product and the same non-null product id, and must implement
     * QuantityControls.QuantityValueGetter or the cast throws. Example: ids A, A, B sum the first
     * two and then throw the mismatch message; an item with a null product id also falls into the
     * mismatch branch.
     */
    private void initBatchQuantityData() throws RenbevanException {
        String productId = null;
        for (BaseItem item : mItems) {
            if (item.getProduct() == null) {
                throw new RenbevanException(getContext().getString(R.string.msg_could_not_get_product_data));
            }

            if (productId == null && item.getProductId() != null) {
                productId = item.getProductId();
                // mProduct comes from the first item that has a product id and is used for the
                // header row in inflateInfoViews.
                mProduct = item.getProduct();
                mBatchQuantity += ((QuantityControls.QuantityValueGetter) item).getTodoQuantity();
            } else if (productId != null && item.getProductId() != null && productId.equals(item.getProductId())) {
                mBatchQuantity += ((QuantityControls.QuantityValueGetter) item).getTodoQuantity();
            } else {
                throw new RenbevanException(getContext().getString(R.string.msg_product_mismatch));
            }
        }
    }

    private void registerBatchQuantity() {
        double quantity = Utils.parseDouble(mEtQuantity.getText().toString());
        // Double.MIN_VALUE is the value this code treats as a parse failure from
        // Utils.parseDouble.
        if (quantity == Double.MIN_VALUE) {
            mEtQuantity.setError(getContext().getString(R.string.msg_quantity_validation));
            return;
        }

        quantity = mUomDataHelper.calculateOriginalQuantity(quantity);
        double extraQtyRemainder = quantity - mBatchQuantity;
        // Any amount above the sum is split evenly across all items; when the entered value is
        // below the sum, minExtraQty is negative and no extra is added.
        double minExtraQty = extraQtyRemainder / mItems.size();

        if (!isValidQuantity(quantity)) {
            mEtQuantity.setError(getContext().getString(R.string.msg_quantity_validation));
            return;
        }

        // new BigDecimal(double) keeps the full binary expansion, so scaling to 4 places with
        // HALF_UP fixes the working precision.
        BigDecimal qtyAvailable = new BigDecimal(quantity).setScale(4, RoundingMode.HALF_UP);
        try {
            JSONArray arrItems = new JSONArray();
            JSONObject objItem;
            for (BaseItem item : mItems) {
                objItem = new JSONObject();
                objItem.put("ItemId", item.getId());
                BigDecimal qtyTodo = new BigDecimal(((QuantityControls.QuantityValueGetter) item).getTodoQuantity()).setScale(4, RoundingMode.HALF_UP);
                BigDecimal qtyToSpecify;
                if (qtyAvailable.compareTo(qtyTodo) >= 0) {
                    qtyToSpecify = qtyTodo;
                } else {
                    qtyToSpecify = qtyAvailable;
                }

                // Part below is re-calculation when we see that we have some extra quantity remaining in available quantity
                // even when we first set some quantity into already filled task item.
                qtyAvailable = qtyAvailable.subtract(qtyTodo);
                if (minExtraQty > 0) { // Extra quantity is being re-distributed
                    qtyToSpecify = qtyToSpecify.add(new BigDecimal(minExtraQty));
                }
                // Scaled again because adding the raw minExtraQty lengthens the scale.
                objItem.put("Qty", qtyToSpecify.setScale(4, RoundingMode.HALF_UP).doubleValue());
                if (item instanceof SaleCollectTask.SaleCollectItem) {
                    // CanExceed is added only for sale-collect items.
                    objItem.put("CanExceed", ((SaleCollectTask.SaleCollectItem) item).isCanExceed());
                }
                arrItems.put(objItem);

                if (qtyAvailable.compareTo(BigDecimal.ZERO) <= 0) {
                    break;
                }
            }

            // The category is always SaleCollectTasks here.
            sendWsRequest(arrItems, CategoryTypes.SaleCollectTasks);
        } catch (JSONException ex) {
            NotificationUtils.showMessage(getContext(), ex.getMessage(), null, null);
        }
    }

    private boolean isValidQuantity(double quantity) {
        // Allows up to 0.001 per item above the sum to absorb rounding; for example, a sum of 10
        // over 3 items accepts values up to 10.003, and zero or negative values are rejected.
        if (quantity <= 0 || quantity > mBatchQuantity + mItems.size() * .001) {
            return false;
        }
        return true;
    }

    private void sendWsRequest(JSONArray arrItems, CategoryTypes category) {
        final ProgressDialog pd = ProgressUtils.getProgressDialog(getContext());
        pd.show();
        WSRequest.WSRequestListener listener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject resultObj) {
                pd.dismiss();
                if (mDataChangedListener != null) mDataChangedListener.onDataChanged();
                dismiss();
            }

            @Override
            public void onWrongResultStatus(JSONObject resultObj) {
                // On a wrong status or an error the dialog stays open with the entered value, so
                // the user can correct it and confirm again.
                pd.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), resultObj);
            }

            @Override
            public void onError(String errorMessage) {
                pd.dismiss();
                NotificationUtils.notificationError(getContext(), errorMessage);
            }
        };
        // Only the SaleCollectTasks case sends a request.
        switch (category) {
            case SaleCollectTasks:
                WSRequest.registerSaleCollectTaskProgressInBatch(getContext(), mTaskId, mSourceWhp.getId(), arrItems, listener);
                break;
            default:
                break;
        }
    }

    /**
     * Runs when the helper reports a unit change. The input is cleared because a typed value would
     * be in the old unit, then the rows and the available quantity are rebuilt in the new unit.
     */
    @Override
    public void onUomChanged(Uom uom, UomTypeConstants.UomMapValue uomColor) {
        mBtnChangeUom.setText(uom.getName());
        mBtnChangeUom.setBackgroundColor(ContextCompat.getColor(getContext(), uomColor.color));
        mEtQuantity.getText().clear();
        inflateInfoViews(uom);
        setQuantityAvailable();
    }
}
