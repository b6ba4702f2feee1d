/*
 * Resolves a scanned barcode or an id to a warehouse place through the web service and passes the
 * result to a WhpSelectionListener. A barcode ending with "#" first goes through a floor dialog,
 * which calls back onFloorSpecified to start the lookup. With portable lookup on, a portable place
 * that has no parent is held in mTempWhp while a scan dialog is open, and the next place resolved
 * during that dialog becomes its parent before the held place is delivered. Failures show a
 * notification and call the error listener if one is set.
 */
package lt.pelvenor.pickersim.utils.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.dialogs.ActionListenerDialog;
import lt.pelvenor.pickersim.dialogs.SelectionDialog;
import lt.pelvenor.pickersim.dialogs.alertdialogs.SpecifyFloorDialog;
import lt.pelvenor.pickersim.interfaces.IRenbevanErrorListener;
import lt.pelvenor.pickersim.interfaces.WhpSelectionListener;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EN: Provides specific warehouse place finding logic
 * LT: Talpina konkretaus sandelio vietos surandimo funkcijas
 */
public class WhpBarcodeHelper implements SpecifyFloorDialog.FloorSpecificationListener {
    private Context mContext;
    private WhpSelectionListener mWhpSelectionListener;
    /**
     * While this dialog is showing, the next resolved place is used as the parent of mTempWhp
     * instead of being delivered.
     */
    private ActionListenerDialog mParentWhpScanListenerDialog;
    /**
     * Portable place waiting for its parent; it is delivered once the parent lookup completes.
     */
    private WarehousePlace mTempWhp;
    private String mBarcode;
    private boolean mIsPortableWhpLookup;
    private IRenbevanErrorListener mErrorListener;

    /**
     * getWhpByBarcode checks this same suffix as a string literal.
     */
    public static final String HIGH_SHELF_POSTFIX = "#";

    public WhpBarcodeHelper(Context context, WhpSelectionListener whpSelectionListener) {
        mContext = context;
        mWhpSelectionListener = whpSelectionListener;
    }

    public void setErrorListener(IRenbevanErrorListener listener) {
        mErrorListener = listener;
    }

    public void setIsPortableWhpLookup(boolean isPortableWhpLookup) {
        mIsPortableWhpLookup = isPortableWhpLookup;
    }

    /**
     * A trailing "#" sends the barcode to SpecifyFloorDialog, which reports back through
     * onFloorSpecified; any other barcode is looked up directly. A null barcode throws
     * NullPointerException.
     */
    public void getWhpByBarcode(String barcode){
        if (barcode.endsWith("#")) {
            SpecifyFloorDialog specifyFloorDialog = new SpecifyFloorDialog(mContext, barcode, this);
            specifyFloorDialog.show();
        } else {
            onFloorSpecified(barcode);
        }
    }

    public void getWhpById(String id) {
        findWhp(id, null);
    }

    /**
     * A non-null id selects the lookup by id, and otherwise the barcode is sent. The barcode is
     * also captured for the not-found message.
     */
    private void findWhp(String id, final String barcode) {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(mContext);
        progressDialog.show();

        WSRequest.WSRequestListener listener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                WarehousePlace whp = null;
                try {
                    Gson gson = new Gson();

                    // A missing or null WHP field leaves whp null, which handleResponse reports as
                    // an error.
                    if (!response.isNull("WHP")) {
                        whp = gson.fromJson(response.getString("WHP"), WarehousePlace.class);
                    }
                } catch (JSONException ex) {
                    NotificationUtils.notificationException(mContext, ex.getMessage());

                    if (mErrorListener != null) {
                        mErrorListener.onError();
                    }
                } finally {
                    // The finally block also runs after a JSONException, so the dialog always
                    // closes and handleResponse then reports the null place.
                    progressDialog.dismiss();
                    handleResponse(whp);
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                progressDialog.dismiss();

                if (barcode != null) {
                    NotificationUtils.notificationError(mContext, mContext.getString(R.string.msg_whp_with_barcode_not_found, barcode));
                } else {
                    NotificationUtils.notificationError(mContext, mContext.getString(R.string.msg_could_not_find_whp));
                }

                if (mErrorListener != null) {
                    mErrorListener.onError();
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(mContext, error);

                if (mErrorListener != null) {
                    mErrorListener.onError();
                }
            }
        };

        if (id != null) {
            WSRequest.findWhpById(mContext, id, listener);
        } else {
            WSRequest.findWhp(mContext, barcode, listener);
        }
    }

    /**
     * With portable lookup off, any found place goes straight to the listener. With it on, a fixed
     * place or a portable place that has a parent is delivered, and a portable place without a
     * parent opens the parent scan dialog and waits.
     */
    private void handleResponse(WarehousePlace whp) {
        if (whp == null) {
            NotificationUtils.notificationError(mContext, mContext.getString(R.string.msg_could_not_parse_date));
        } else {
            if (mIsPortableWhpLookup) {
                // Example: a lookup of portable place P without a parent stores P and opens the
                // dialog. The next lookup returns place R here, R is set as P's parent, and the
                // recursive call then delivers P because P now has a parent.
                if (mParentWhpScanListenerDialog != null && mParentWhpScanListenerDialog.isShowing()) {
                    mTempWhp.setParentWhp(whp);
                    mParentWhpScanListenerDialog.dismiss();
                    handleResponse(mTempWhp);
                } else {
                    if (!whp.getIsPortable()) {
                        mWhpSelectionListener.onWhpSelected(whp);
                    } else if (whp.getIsPortable() && whp.getParentWhp() != null) {
                        mWhpSelectionListener.onWhpSelected(whp);
                    } else if (whp.getIsPortable() && whp.getParentWhp() == null) {
                        showWhpScanActionListenerDialog();
                        mTempWhp = whp;
                    } else {
                        NotificationUtils.showMessage(mContext, mContext.getString(R.string.msg_system_error, "UNKNOWN_PORTABLE_WHP_TYPE"), null, null);
                    }
                }
            } else {
                if (mWhpSelectionListener != null)
                    mWhpSelectionListener.onWhpSelected(whp);
            }
        }
    }

    private void showWhpScanActionListenerDialog() {
        mParentWhpScanListenerDialog = new ActionListenerDialog(mContext, mContext.getString(R.string.title_whp_scan), mContext.getString(R.string.hint_scan_parent_whp));
        mParentWhpScanListenerDialog.show();
    }

    /**
     * Called by SpecifyFloorDialog and directly for plain barcodes. It keeps the barcode and
     * starts a lookup by barcode.
     */
    @Override
    public void onFloorSpecified(String barcode) {
        mBarcode = barcode;

        findWhp(null, mBarcode);
    }

    /**
     * Builds, but does not show, a selection dialog that lists the given places. Tapping a row
     * passes that place to the listener.
     */
    @Deprecated
    public static SelectionDialog getWhpSelectionDialog(final Context context, List<WarehousePlace> warehousePlaces, final WhpSelectionListener whpSelectionListener) {
        GenericListAdapter<WarehousePlace> genericListAdapter = new GenericListAdapter<WarehousePlace>(context, warehousePlaces) {
            @Override
            public RecyclerView.ViewHolder setViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(context).inflate(R.layout.simple_header_item, parent, false);
                return new BasicViewHolder(view);
            }

            @Override
            public void onBindData(RecyclerView.ViewHolder holder, final WarehousePlace item) {
                BasicViewHolder basicViewHolder = (BasicViewHolder) holder;

                basicViewHolder.setWarehousePlaceData(item);

                basicViewHolder.cvItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        whpSelectionListener.onWhpSelected(item);
                    }
                });
            }
        };

        return new SelectionDialog(context, context.getString(R.string.hint_select_whp), genericListAdapter);
    }
}
