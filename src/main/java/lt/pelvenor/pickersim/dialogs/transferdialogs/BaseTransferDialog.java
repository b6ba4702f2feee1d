/*
 * Runs a two-step stock transfer between warehouse places, for subclasses to finish. The first
 * place chosen (via WhpBarcodeHelper or the WhpSelectionListener callback) becomes the source and
 * triggers a web request that loads its stock into mStocksInWhp. The second becomes the
 * destination. updateTransferData then redraws the three info cards from mSourceWhp and mDestWhp.
 * Stock rows appear in a SelectionDialog, and picks are passed out through StockSelectionListener.
 * onBackPressed notifies the DataChangedListener or, when none is set, hands null to the barcode
 * receiver in place of this dialog.
 */
package lt.pelvenor.pickersim.dialogs.transferdialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import lt.renbevan.dagoscorelib.utils.RenbevanBarcodeBroadcastReceiver;
import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.dialogs.BaseDialog;
import lt.pelvenor.pickersim.dialogs.SelectionDialog;
import lt.pelvenor.pickersim.interfaces.DataBindListener;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.interfaces.WhpSelectionListener;
import lt.pelvenor.pickersim.models.StockInWhp;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.helpers.WhpBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTransferDialog extends BaseDialog
        implements RenbevanBarcodeBroadcastReceiver.IRenbevanBarcodeListener, WhpSelectionListener, DataBindListener{

    /**
     * Optional. It also decides barcode wiring: onCreate and onBackPressed touch the barcode
     * receiver only while this is null, so it must be set before the dialog is created.
     */
    protected DataChangedListener mDataChangedListener;
    /**
     * Only set through setStockSelectionListener. When null, stock rows in the selection dialog
     * get no click handler.
     */
    private StockSelectionListener mStockSelectionListener;

    protected LinearLayout mSourceWhpContainer;
    protected BasicViewHolder mSourceWhpInfoHolder;

    protected LinearLayout mWhlStockInWhlContainer;
    protected BasicViewHolder mWhlStockInWhpInfoHolder;
    protected SelectionDialog mWhlStockInWhpSelectionDialog;
    /**
     * Filled by getWhlLotStocks and shared with subclasses. Lot stock and product stock from one
     * response end up in this single list.
     */
    protected List<StockInWhp> mStocksInWhp = new ArrayList<>();

    protected LinearLayout mDestWhpContainer;
    protected BasicViewHolder mDestWhpInfoHolder;

    /**
     * Created in onCreate with this dialog as its callback target, so any place it resolves comes
     * back through onWhpSelected.
     */
    protected WhpBarcodeHelper mWhpBarcodeHelper;

    protected WarehousePlace mSourceWhp;
    protected WarehousePlace mDestWhp;

    protected BaseTransferDialog(Context context) {
        super(context);
    }

    public void setDataChangedListener(DataChangedListener dataChangedListener){
        mDataChangedListener = dataChangedListener;
    }

    public void setStockSelectionListener(StockSelectionListener stockSelectionListener){
        mStockSelectionListener = stockSelectionListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getContext().getString(R.string.title_transfer));
        addBarcodeInputMenu();

        // Portable place lookup is switched on, so scanned portable places can also be picked as
        // source or destination.
        mWhpBarcodeHelper = new WhpBarcodeHelper(getContext(), this);
        mWhpBarcodeHelper.setIsPortableWhpLookup(true);

        mInfoContainer.addView(LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_quick_transfer, mInfoContainer, false));

        mSourceWhpContainer = findViewById(R.id.ll_source_whp_info);
        mWhlStockInWhlContainer = findViewById(R.id.ll_whl_stock_info);
        mDestWhpContainer = findViewById(R.id.ll_dest_whp_info);

        mSourceWhpInfoHolder = BasicViewHolder.getBasicListItemViewHolder(getContext(), mSourceWhpContainer);
        mWhlStockInWhpInfoHolder = BasicViewHolder.getBasicListItemViewHolder(getContext(), mWhlStockInWhlContainer);
        mDestWhpInfoHolder = BasicViewHolder.getBasicListItemViewHolder(getContext(), mDestWhpContainer);

        // All three cards start as yellow hint cards. updateTransferData turns the source and
        // destination cards white once their places are known. Subclasses repaint the stock card
        // themselves.
        mSourceWhpInfoHolder.setSimpleValue(getContext().getString(R.string.hint_scan_whp_barcode));
        mSourceWhpInfoHolder.cvItem.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_pastel_yellow));

        mWhlStockInWhpInfoHolder.setSimpleValue(getContext().getString(R.string.hint_scan_item));
        mWhlStockInWhpInfoHolder.cvItem.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_pastel_yellow));

        mDestWhpInfoHolder.setSimpleValue(getContext().getString(R.string.hint_scan_whp_barcode));
        mDestWhpInfoHolder.cvItem.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_pastel_yellow));

        // Registration only happens without a DataChangedListener. onBackPressed clears it under
        // the same condition.
        if(mDataChangedListener == null)
            RenbevanBarcodeBroadcastReceiver.addBarcodeListener(getContext(), this);
    }

    /**
     * Redraws state for whichever places are set, so it can be called after each selection. The
     * stock card is shown only once a source exists. Its click listener is set again on every
     * call, and it opens the selection dialog over the current mStocksInWhp.
     */
    protected void updateTransferData(){

        if(mSourceWhp != null){
            mSourceWhpInfoHolder.showHeader(true);
            mSourceWhpInfoHolder.cvItem.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_white));

            mSourceWhpInfoHolder.setWarehousePlaceData(mSourceWhp);

            mWhlStockInWhlContainer.setVisibility(View.VISIBLE);
            mWhlStockInWhlContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWhlStockInWhpSelectionDialog(mStocksInWhp);
                }
            });
        }

        if(mDestWhp != null){
            mDestWhpInfoHolder.showHeader(true);
            mDestWhpInfoHolder.cvItem.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_white));

            mDestWhpInfoHolder.setWarehousePlaceData(mDestWhp);
        }
    }

    /**
     * Subclasses call this after showing new rows.
     */
    protected void scrollInfoContainer(){
        final ScrollView scrollView = findViewById(R.id.sv_scroll_container);

        // Posting delays the scroll until queued layout work has run, so the scroll reaches the
        // bottom of the rows just made visible.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Needs mSourceWhp to be set, since its id is sent with the request. Results are appended to
     * mStocksInWhp, which is never cleared here. A second call for another source would add to the
     * earlier rows.
     */
    protected void getWhlLotStocks(){
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();

        WSRequest.WSRequestListener requestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    Gson gson = new Gson();

                    // Each key is optional. Either one, both or neither may add rows. For example,
                    // 2 lot rows and 3 product rows give a list of 5.
                    if(!result.isNull("WhlLotStock")) {
                        List<StockInWhp> stockInWhps = gson.fromJson(result.getString("WhlLotStock"),
                                new TypeToken<List<StockInWhp>>() {
                                }.getType());

                        if (stockInWhps != null)
                            mStocksInWhp.addAll(stockInWhps);
                    }

                    if(!result.isNull("ProductStock")) {
                        List<StockInWhp> stockInWhps = gson.fromJson(result.getString("ProductStock"),
                                new TypeToken<List<StockInWhp>>() {
                                }.getType());

                        if (stockInWhps != null) {
                            for(StockInWhp stockInWhp : stockInWhps)
                                stockInWhp.setProductStock(true); // Mark as product stock, without Lot ID

                            mStocksInWhp.addAll(stockInWhps);
                        }
                    }
                }
                catch (JSONException ex){
                    NotificationUtils.notificationException(getContext(), ex.getMessage());
                }
                finally {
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

        WSRequest.getWhlStockInWhp(getContext(), mSourceWhp.getId(), 0, requestListener);
    }

    /**
     * A null or empty list shows a "no stocks" message instead. Each call builds a new
     * SelectionDialog, and this dialog binds its rows through bindAdapterData.
     */
    protected void showWhlStockInWhpSelectionDialog(List<StockInWhp> stocksInWhp){
        boolean showDialog = stocksInWhp != null && !stocksInWhp.isEmpty();

        if(showDialog){
            mWhlStockInWhpSelectionDialog = new SelectionDialog(getContext(),
                    getContext().getString(R.string.title_choose_item),
                    GenericListAdapter.getListAdapter(getContext(),
                            stocksInWhp, "selection_dialog", R.layout.simple_header_item, this));
            mWhlStockInWhpSelectionDialog.show();
        }
        else
            NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_no_stocks), null, null);
    }

    /**
     * With a listener, the caller is told the data changed. Without one, the barcode receiver gets
     * null in place of this dialog.
     */
    @Override
    public void onBackPressed() {
        if(mDataChangedListener != null)
            mDataChangedListener.onDataChanged();

        if(mDataChangedListener == null)
            RenbevanBarcodeBroadcastReceiver.addBarcodeListener(getContext(), null);

        dismiss();

        super.onBackPressed();
    }

    /**
     * Selections fill source first, then destination. Once both are set, further selections change
     * nothing, but the cards are still redrawn. Only the source selection starts a stock request.
     */
    @Override
    public void onWhpSelected(WarehousePlace warehousePlace) {
        if(mSourceWhp == null) {
            mSourceWhp = warehousePlace;
            getWhlLotStocks();
        }
        else if(mDestWhp == null)
            mDestWhp = warehousePlace;

        updateTransferData();
    }

    /**
     * Rows are cast straight to BasicViewHolder and StockInWhp, so this binder only fits the stock
     * list built in showWhlStockInWhpSelectionDialog.
     */
    @Override
    public <T> void bindAdapterData(String adapterId, RecyclerView.ViewHolder itemHolder, final T item) {
        final BasicViewHolder basicViewHolder = (BasicViewHolder)itemHolder;
        final StockInWhp stockInWhp = (StockInWhp)item;

        // The last argument highlights lot rows and leaves product rows plain.
        basicViewHolder.setViewDataWithHighlight(getContext(), stockInWhp, ViewDataType.ForList, !stockInWhp.isProductStock());

        // Only rows from the "selection_dialog" adapter get a click handler, and only when a stock
        // selection listener is set.
        if(adapterId.equals("selection_dialog") && mStockSelectionListener != null){
            basicViewHolder.cvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStockSelectionListener.onStockSelected(stockInWhp);
                }
            });
        }
    }

    protected interface StockSelectionListener {
        void onStockSelected(StockInWhp selectedStockInWhp);
    }
}
