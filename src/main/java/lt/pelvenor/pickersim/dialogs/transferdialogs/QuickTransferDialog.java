/*
 * Runs a single stock move between warehouse places, driven by barcode scans that fill the source
 * place, then the stock item, then the destination place. A stock barcode is resolved to Knk
 * records, which are matched against the stocks already loaded for the source place; one match is
 * taken directly, several open a selection dialog. Picking a stock starts a product lookup, and
 * its result builds the UomDataHelper that converts between the shown unit and the stock's
 * original unit. Once all three are set, the quantity input and confirm button appear, and confirm
 * sends a product or lot rearrange request. The toolbar can switch to a batch transfer or, for lot
 * stock, collect extra lot parameters for the request.
 */
package lt.pelvenor.pickersim.dialogs.transferdialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.constants.UomTypeConstants;
import lt.pelvenor.pickersim.dialogs.LotInfoChangeDialog;
import lt.pelvenor.pickersim.interfaces.KnkListListener;
import lt.pelvenor.pickersim.interfaces.ProductSelectionListener;
import lt.pelvenor.pickersim.models.Knk;
import lt.pelvenor.pickersim.models.Product;
import lt.pelvenor.pickersim.models.StockInWhp;
import lt.pelvenor.pickersim.models.Uom;
import lt.pelvenor.pickersim.types.KnkTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.UomDataHelper;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.helpers.KnkBarcodeHelper;
import lt.pelvenor.pickersim.utils.helpers.ProductBarcodeHelper;

import org.json.JSONObject;

public class QuickTransferDialog extends BaseTransferDialog
        implements ProductSelectionListener, BaseTransferDialog.StockSelectionListener, Toolbar.OnMenuItemClickListener,
                KnkListListener, UomDataHelper.IRenbevanUomChangeListener, LotInfoChangeDialog.LotInfoSetListener {
    /**
     * Menu id for switching to the batch transfer dialog.
     */
    public static final int ACTION_RELOCATE_ALL = 16;
    /**
     * Menu id for editing lot info; the item exists only while a lot stock is selected.
     */
    private static final int ACTION_LOT_INFO_CHANGE = 17;

    private ProductBarcodeHelper mProductBarcodeHelper;
    private KnkBarcodeHelper mKnkBarcodeHelper;

    private LinearLayout mQuantityInputContainer;
    private TextView mTxtAvailableQuantity;
    private EditText mEtQuantity;
    private Button mBtnChangeUom;

    /**
     * Selected stock; stays null until a scan or selection resolves it, and its null state decides
     * what the next scan fills.
     */
    private StockInWhp mStockInWhp;
    private UomDataHelper mUomDataHelper;
    /**
     * Barcode that found the current stock, handed to the UomDataHelper; cleared when no stock
     * matched it.
     */
    private String mBarcode;
    /**
     * Lot parameters returned by LotInfoChangeDialog and sent with lot rearrange requests.
     */
    private String mAdditionalLotParams;

    public QuickTransferDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog itself is passed as the listener, so lookup results come back to
        // onKnkListReceived.
        mKnkBarcodeHelper = new KnkBarcodeHelper(getContext(), null, this);

        setStockSelectionListener(this);

        addMenuItems();

        mQuantityInputContainer = findViewById(R.id.ll_qty_input_container);
        mTxtAvailableQuantity = mQuantityInputContainer.findViewById(R.id.txt_quantity_available);
        mEtQuantity = mQuantityInputContainer.findViewById(R.id.et_quantity);

        ((TextView)findViewById(R.id.txt_quantity_available_label)).setText(getContext().getString(R.string.title_available));

        mBtnChangeUom = mQuantityInputContainer.findViewById(R.id.btn_change_uom);
        mBtnChangeUom.setVisibility(View.VISIBLE);
        mBtnChangeUom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mUomDataHelper exists only after onProductSelected has run; the new unit is
                // reported back through onUomChanged.
                mUomDataHelper.changeUom();
            }
        });

        ImageButton btnFillQuantity = mQuantityInputContainer.findViewById(R.id.btn_fill_quantity);
        btnFillQuantity.setVisibility(View.VISIBLE);
        btnFillQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the shown available quantity, which is already in the selected unit.
                mEtQuantity.setText(mTxtAvailableQuantity.getText().toString());
            }
        });

        mBtnConfirm = findViewById(R.id.btn_confirm);
        // Stays hidden until updateTransferData has a source, a stock and a destination.
        mBtnConfirm.setVisibility(View.INVISIBLE);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double quantity = Utils.parseDouble(mEtQuantity.getText().toString());

                // A lot stock needs its lot object before a lot request can be built.
                if(!mStockInWhp.isProductStock() && mStockInWhp.getWhlProductLot() == null){
                    NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_invalid_lot) , null, null);
                }
                else if(!isValidQuantity(quantity))
                    mEtQuantity.setError(getContext().getString(R.string.msg_quantity_validation));
                else
                    registerQuickRearrange(quantity);
            }
        });
    }

    private boolean isValidQuantity(double quantity){
        // Double.MIN_VALUE is the smallest positive double and would pass the > 0 test, so it is
        // rejected explicitly; the upper bound is the stock's full quantity, compared in its original unit.
        return (quantity != Double.MIN_VALUE && quantity > 0 && mUomDataHelper.calculateOriginalQuantity(quantity) <= mStockInWhp.getQuantity());
    }

    @Override
    protected void updateTransferData() {
        super.updateTransferData();

        // A chosen stock shows its info card and reveals the destination section.
        if(mStockInWhp != null){
            mWhlStockInWhpInfoHolder.showHeader(true);
            mWhlStockInWhpInfoHolder.cvItem.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_white));
            mWhlStockInWhpInfoHolder.setViewData(getContext(), mStockInWhp, ViewDataType.ForInfo);

            mDestWhpContainer.setVisibility(View.VISIBLE);

            scrollInfoContainer();
        }

        // Only with all three parts chosen can a quantity be entered and confirmed.
        if(mSourceWhp != null && mStockInWhp != null && mDestWhp != null){
            mBtnConfirm.setVisibility(View.VISIBLE);
            mQuantityInputContainer.setVisibility(View.VISIBLE);

            scrollInfoContainer();
        }
    }

    private void setQuantityControlsData(){
        // Available quantity for taking, converted from the original unit into the selected unit
        // and shown rounded.
        double quantity = mUomDataHelper.calculateQuantity(mStockInWhp.getAvailableQuantity(QuantityType.Take));
        mTxtAvailableQuantity.setText(Utils.roundDoubleToDisplayString(quantity));
    }

    private void registerQuickRearrange(double quantity){
        // The entered quantity is in the selected unit; the request takes the original unit.
        double originalQuantity = mUomDataHelper.calculateOriginalQuantity(quantity);

        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();

        WSRequest.WSRequestListener requestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Success closes the dialog through onBackPressed, then drops the progress dialog.
                onBackPressed();
                progressDialog.dismiss();
            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), response);
            }

            @Override
            public void onError(String errorMsg) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), errorMsg);
            }
        };

        // A portable destination sends its parent place id; any other destination sends the
        // literal "1".
        String parentWhpId = mDestWhp.getIsPortable() ? mDestWhp.getParentWhpId() : "1";
        // For example "a=b" becomes "a=b,\n" so it can precede the request's own fields; null or
        // empty gives "".
        String strLotParams = mAdditionalLotParams != null && !mAdditionalLotParams.isEmpty() ? mAdditionalLotParams + ",\n" : "";

        // Product stock is sent by the stock id, lot stock by its lot id together with the extra
        // lot parameters.
        if(mStockInWhp.isProductStock())
            WSRequest.registerQuickRearrangeProduct(getContext(), mStockInWhp.getId(), originalQuantity, mSourceWhp.getId(), mDestWhp.getId(), parentWhpId, requestListener);
        else
            WSRequest.registerQuickRearrangeLot(getContext(), strLotParams, mStockInWhp.getWhlLotId(), originalQuantity, mSourceWhp.getId(), mDestWhp.getId(), parentWhpId, requestListener);
    }

    // Scans fill in the source place first, then the stock, then the destination place
    @Override
    public void onReceiveBarcode(String barcode) {
        // Once source, stock and destination are all set, further scans are ignored.
        if(mSourceWhp == null)
            mWhpBarcodeHelper.getWhpByBarcode(barcode);
        else if(mStockInWhp == null) {
            // Kept for the UomDataHelper built after the product lookup.
            mBarcode = barcode;
            mKnkBarcodeHelper.getKnksByBarcode(barcode);
        }
        else if(mDestWhp == null)
            mWhpBarcodeHelper.getWhpByBarcode(barcode);
    }

    @Override
    public void onKnkListReceived(List<Knk> knkList) {
        // Matching needs both the Knk results and the stocks loaded for the source place.
        if(knkList == null || knkList.size() == 0 || mStocksInWhp == null || mStocksInWhp.size() == 0){
            NotificationUtils.notificationError(getContext(), getContext().getString(R.string.msg_item_not_found));
            return;
        }

        List<StockInWhp> stocksInWhp = new ArrayList<>();
        // A Product Knk matches a stock with the same id whatever its kind, and a WhlLot Knk
        // matches a lot stock by its lot id; since every Knk is checked, one stock can be added
        // more than once.
        for(StockInWhp stockInWhp : mStocksInWhp)
            for(Knk knk : knkList){
                if(stockInWhp.isProductStock() && knk.getKnk().equals(KnkTypes.Product.toString()) && knk.getId().equals(stockInWhp.getId()))
                    stocksInWhp.add(stockInWhp);
                else if(!stockInWhp.isProductStock() && knk.getKnk().equals(KnkTypes.Product.toString()) && knk.getId().equals(stockInWhp.getId()))
                    stocksInWhp.add(stockInWhp);
                else if(!stockInWhp.isProductStock() && knk.getKnk().equals(KnkTypes.WhlLot.toString())
                        && stockInWhp.getWhlLotId() != null && stockInWhp.getWhlLotId().equals(knk.getId()))
                        stocksInWhp.add(stockInWhp);
            }

        // No match reports an error; one match is selected at once; several go to a selection
        // dialog that answers through onStockSelected.
        if(stocksInWhp.size() == 0){
            NotificationUtils.notificationError(getContext(), getContext().getString(R.string.msg_item_not_found));
            mBarcode = null;
        }
        else if(stocksInWhp.size() == 1){
            mStockInWhp = stocksInWhp.get(0);
            addLotInfoChangeMenuItem();
            onProductChange();
            updateTransferData();
        }
        else
            showWhlStockInWhpSelectionDialog(stocksInWhp);
    }

    private void onProductChange(){
        // Created once and reused, with its own error handling turned off.
        if(mProductBarcodeHelper == null) {
            mProductBarcodeHelper = new ProductBarcodeHelper(getContext(), this);
            mProductBarcodeHelper.setHandleError(false);
        }

        // Looks up the product by the stock id; the result arrives in onProductSelected.
        mProductBarcodeHelper.getProductById(mStockInWhp.getId());
    }

    @Override
    public void onProductSelected(Product result) {
        mStockInWhp.setProduct(result);

        // A fresh helper is built for each product with the rounding preference; the selected unit
        // is reset before the current values are set up.
        mUomDataHelper = new UomDataHelper(mStockInWhp, mBarcode, this, Utils.getBooleanPref(getContext(), R.string.pref_use_rounding_logic));
        mUomDataHelper.setSelectedUom(null);
        mUomDataHelper.initCurrentValues();

        updateTransferData();
    }

    @Override
    public void onStockSelected(StockInWhp stockInWhp) {
        // Closes the selection dialog if one was opened for several matches.
        if(mWhlStockInWhpSelectionDialog != null)
            mWhlStockInWhpSelectionDialog.dismiss();

        mStockInWhp = stockInWhp;
        // Same steps as the single-match path in onKnkListReceived.
        addLotInfoChangeMenuItem();
        onProductChange();
        updateTransferData();
    }

    private void addMenuItems(){
        mToolbar.getMenu().add(Menu.NONE, ACTION_RELOCATE_ALL, 0, R.string.title_unload_all);
        mToolbar.setOnMenuItemClickListener(this);
    }

    private void addLotInfoChangeMenuItem(){
        Menu menu = mToolbar.getMenu();
        // Removing first keeps repeated selections from adding the item twice, and drops it when a
        // product stock is chosen.
        menu.removeItem(ACTION_LOT_INFO_CHANGE);

        if(!mStockInWhp.isProductStock()) {
            menu.add(Menu.NONE, ACTION_LOT_INFO_CHANGE, 0, R.string.title_lot_info_change);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case ACTION_RELOCATE_ALL:
                // Hands over to a batch dialog that uses the same data-changed listener, then
                // closes this one.
                BatchTransferDialog batchTransferUnloadDialog = new BatchTransferDialog(getContext());
                batchTransferUnloadDialog.setDataChangedListener(mDataChangedListener);
                batchTransferUnloadDialog.show();

                dismiss();

                return true;
            case ACTION_LOT_INFO_CHANGE:
                // The lot parameters come back through onLotInfoSet; after break, the click is
                // also passed to the superclass.
                LotInfoChangeDialog dialog = new LotInfoChangeDialog(getContext(), mStockInWhp.getWhlProductLot(), LotInfoChangeDialog.LotInfoChangeDialogType.FOR_QUICK_TRANSFER, this, mStockInWhp.getId());
                dialog.setOwnerActivity(getOwnerActivity());
                dialog.show();
                break;
        }

        return super.onMenuItemClick(item);
    }

    @Override
    public void onUomChanged(Uom uom, UomTypeConstants.UomMapValue uomMapValue) {
        mBtnChangeUom.setText(uom.getName());
        mBtnChangeUom.setBackgroundColor(ContextCompat.getColor(getContext(), uomMapValue.color));

        // A typed quantity would be in the old unit, so it is cleared and the available amount is
        // recalculated.
        mEtQuantity.getText().clear();
        setQuantityControlsData();
    }

    @Override
    public void onLotInfoSet(String lotParams) {
        // Takes effect at the next confirm, through registerQuickRearrange.
        mAdditionalLotParams = lotParams;
    }
}
