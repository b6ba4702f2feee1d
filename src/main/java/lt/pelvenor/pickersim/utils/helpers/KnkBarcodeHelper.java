/*
 * Looks up a barcode and routes the result to whichever listener the helper was built with.
 * getKnksByBarcode shows a progress dialog and picks the request by mLookupContext. On success it
 * parses the KNKS and GS1INFO parts of the response and passes them to handleResponse.
 * handleResponse gives GS1 callers only the GS1 data. Otherwise it filters the matches by
 * mSelectionTypes, then hands them to the list listener or resolves a single Knk for the selection
 * listener. A wrong result status or a request error dismisses the dialog and shows a message
 * without calling any listener.
 */
package lt.pelvenor.pickersim.utils.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.constants.WSJSONConstants;
import lt.pelvenor.pickersim.dialogs.SelectionDialog;
import lt.pelvenor.pickersim.interfaces.KnkListListener;
import lt.pelvenor.pickersim.interfaces.KnkSelectionListener;
import lt.pelvenor.pickersim.models.GS1Info;
import lt.pelvenor.pickersim.models.Knk;
import lt.pelvenor.pickersim.types.KnkTypes;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

/**
 * Classifies a barcode through get_knk. The GS1 listener gets the GS1 data of the response, the
 * list listener gets every match, and the selection listener gets one match, chosen by the user
 * when there are several.
 */
public class KnkBarcodeHelper {

    private Context mContext;
    private KnkSelectionListener mKnkSelectionListener;
    private KnkListListener mKnkListListener;
    private GS1InfoListener mGS1InfoListener;
    /**
     * Null means every type is kept.
     */
    private EnumSet<KnkTypes> mSelectionTypes;
    /**
     * The last barcode looked up. It is kept after the response, so callers can read it later.
     */
    private String mBarcode;
    /**
     * Set only by the static getKnks; when non-null, getKnksByBarcode sends the request through
     * getKnkWithContext instead of getKnk.
     */
    private String mLookupContext;

    /**
     * The list listener takes precedence when both are set.
     */
    public KnkBarcodeHelper(Context context, KnkSelectionListener knkSelectionListener, KnkListListener knkListListener) {
        mContext = context;
        mKnkSelectionListener = knkSelectionListener;
        mKnkListListener = knkListListener;
    }

    /**
     * Both Knk listeners stay null here, which is fine because handleResponse returns right after
     * the GS1 callback.
     */
    public KnkBarcodeHelper(Context context, GS1InfoListener gs1InfoListener) {
        mContext = context;
        mGS1InfoListener = gs1InfoListener;
    }

    /**
     * A null lookup context sends the barcode alone.
     */
    public static void getKnks(Context context, String barcode, String lookupContext, KnkListListener knkListListener) {
        // No selection listener and no selection types are set, so the list listener receives
        // every match from the response.
        KnkBarcodeHelper helper = new KnkBarcodeHelper(context, null, knkListListener);
        // Assigned before the lookup starts, because getKnksByBarcode reads it to choose which
        // request to send.
        helper.mLookupContext = lookupContext;
        helper.getKnksByBarcode(barcode);
    }

    public void setSelectionTypes(EnumSet<KnkTypes> selectionTypes) {
        mSelectionTypes = selectionTypes;
    }

    public String getBarcode() {
        return mBarcode;
    }

    public void setBarcode(String barcode) {
        mBarcode = barcode;
    }

    public void getKnksByBarcode(String barcode) {
        // handleResponse reads this field, not the parameter, when the response arrives, both for
        // the selection callback and the not-found message.
        mBarcode = barcode;

        // Each call creates its own dialog, and every outcome below dismisses it: in the finally
        // block on success, first thing on a wrong status or an error.
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(mContext);
        progressDialog.show();

        WSRequest.WSRequestListener listener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    Gson gson = new Gson();
                    // A missing KNKs list is handled as no match, so listeners never get null.
                    List<Knk> knks = new ArrayList<>();
                    GS1Info gs1Info = null;

                    // isNull is true for a missing key as well as for a JSON null, so either case
                    // keeps the empty list.
                    if (!result.isNull(WSJSONConstants.KNKS)) {
                        knks = gson.fromJson(result.getString(WSJSONConstants.KNKS), new TypeToken<List<Knk>>() {}.getType());
                    }
                    if (!result.isNull(WSJSONConstants.GS1INFO)) {
                        gs1Info = gson.fromJson(result.getString(WSJSONConstants.GS1INFO), GS1Info.class);
                    }

                    // Listeners run inside the try, so an exception thrown by a listener is also
                    // shown as an error dialog, and the progress dialog is still dismissed.
                    handleResponse(knks, gs1Info);
                } catch (Exception ex) {
                    NotificationUtils.notificationException(mContext, ex.getMessage());
                } finally {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject result) {
                // Shows the server's ResultStatus message; no listener is called on this path or
                // on onError.
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(mContext, result);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(mContext, error);
            }
        };

        if (mLookupContext != null) {
            WSRequest.getKnkWithContext(mContext, barcode, mLookupContext, listener);
        } else {
            WSRequest.getKnk(mContext, barcode, listener);
        }
    }

    /**
     * The GS1 listener gets null when the response has no GS1 data.
     */
    private void handleResponse(List<Knk> knks, GS1Info gs1Info) {
        // A GS1 listener ends the handling here, so selection types and the Knk listeners play no
        // part for that constructor.
        if (mGS1InfoListener != null) {
            mGS1InfoListener.onGS1InfoReceived(gs1Info);
            return;
        }

        // Keeps each Knk whose getKnk value equals the enum name of one of the chosen types, in
        // response order. Because an EnumSet holds each type once and names differ, a Knk is added
        // at most once. For example, with responses typed X, Y and X and only X chosen, the two X
        // items remain.
        if (mSelectionTypes != null) {
            List<Knk> selectedKnks = new ArrayList<>();
            for (Knk knk : knks) {
                for (KnkTypes type : mSelectionTypes) {
                    if (type.name().equals(knk.getKnk())) {
                        selectedKnks.add(knk);
                    }
                }
            }
            knks = selectedKnks;
        }

        // The list listener gets the filtered list even when it is empty; only selection callers
        // get the not-found message, which includes mBarcode.
        if (mKnkListListener != null) {
            mKnkListListener.onKnkListReceived(knks);
        } else if (knks.size() == 0) {
            NotificationUtils.notificationError(mContext, mContext.getString(R.string.msg_item_with_barcode_not_found, mBarcode));
        } else if (knks.size() == 1) {
            mKnkSelectionListener.onKnkSelected(knks.get(0), mBarcode);
        } else {
            showKnkSelectionDialog(mContext, knks, mKnkSelectionListener, mBarcode);
        }
    }

    /**
     * The chosen Knk goes to the listener together with the given barcode.
     */
    public static void showKnkSelectionDialog(final Context context, List<Knk> knks, final KnkSelectionListener knkSelectionListener, final String barcode) {
        // Rows come from the given list as is, with no filtering by selection types.
        final SelectionDialog selectionDialog = new SelectionDialog(context, context.getString(R.string.title_choose_item), null);

        selectionDialog.setSelectionAdapter(new GenericListAdapter<Knk>(context, knks) {
            @Override
            public RecyclerView.ViewHolder setViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(context).inflate(R.layout.simple_header_item, parent, false);
                return new BasicViewHolder(view);
            }

            @Override
            public void onBindData(RecyclerView.ViewHolder holder, final Knk item) {
                BasicViewHolder basicViewHolder = (BasicViewHolder) holder;
                // Each row shows the Knk's code and name.
                basicViewHolder.setSimpleValues(item.getCode(), item.getName());

                basicViewHolder.cvItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed first; then the tapped item goes to the listener
                        // with the barcode captured when the dialog was built.
                        selectionDialog.dismiss();
                        knkSelectionListener.onKnkSelected(item, barcode);
                    }
                });
            }
        });

        selectionDialog.show();
    }

    public interface GS1InfoListener {
        /**
         * info is null when the barcode has no GS1 data.
         */
        void onGS1InfoReceived(GS1Info info);
    }
}
