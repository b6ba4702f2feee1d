/*
 * Checks a purchase item pack by pack against a verification service and keeps the item's buffered
 * good and error counts in step with the server. A scanned barcode is base64-encoded and looked up
 * through KnkBarcodeHelper. When the returned GS1 expiry and batch match the item's lot, a GET
 * request is sent to the URL built in onCreate. The response drives the pack views, a success or
 * error sound and the buffered counts. The bad button and a lot mismatch change the buffers on the
 * server through modifyBufferQuantities. Confirm validates the place ids, commits the buffers,
 * notifies the owner activity and closes the dialog. mBuffOk and mBuffErr mirror the server
 * values, and the two edit texts display them.
 */
package lt.pelvenor.pickersim.dialogs.quantity.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.util.EnumSet;

import lt.renbevan.dagoscorelib.interfaces.IRenbevanErrorListener;
import lt.renbevan.dagoscorelib.utils.RenbevanSoundPlayer;
import lt.renbevan.dagoscorelib.utils.viewutils.RenbevanNotificationDialog;
import lt.renbevan.dagoscorelib.webservices.RenbevanWSRequest;
import lt.renbevan.dagoscorelib.webservices.requests.RenbevanRequestBase;
import lt.renbevan.dagoscorelib.webservices.responses.RenbevanResponseMVS;
import lt.renbevan.dagosmvslib.RenbevanMVSConstants;
import lt.renbevan.dagosmvslib.RenbevanMVSUrlBuilder;
import lt.renbevan.dagosmvslib.RenbevanMVSUtils;
import lt.renbevan.dagosmvslib.RenbevanMVSViewHolder;
import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.dialogs.BaseDialog;
import lt.pelvenor.pickersim.dialogs.LotInfoChangeDialog;
import lt.pelvenor.pickersim.interfaces.BarcodeListener;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.models.GS1Info;
import lt.pelvenor.pickersim.models.tasks.PurchaseTask;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.RenbevanRequestDataValidator;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.helpers.KnkBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;
import lt.pelvenor.pickersim.utils.views.QuantityView;

import org.json.JSONObject;

public class PurchaseTaskItemVerifyQuantityDialog extends BaseDialog implements KnkBarcodeHelper.GS1InfoListener, BarcodeListener, IRenbevanErrorListener {

    /**
     * A menu item with this id is added in onCreate and matched in the toolbar listener.
     */
    private static final int ACTION_CHANGE_LOT_INFO = 8;

    private String mWsUrl;
    private String mItemId;
    private PurchaseTask.PurchaseTaskItem mItem;
    private String mDestOkWhpId;
    private String mDestErrWhpId;
    private String mSourceWhpId;
    private KnkBarcodeHelper mKnkBarcodeHelper;

    private EditText mEtQtyOk;
    private EditText mEtQtyErr;

    private RenbevanMVSViewHolder.PackStatusViewHolder mPackStatusViewHolder;

    private RenbevanMVSViewHolder.PackInfoViewHolder mPackInfoHolder;

    /**
     * Local copies of the buffered counts, set from the item at construction. They are replaced
     * only after a successful modify call or a validation response, never from user typing.
     */
    private int mBuffOk;
    private int mBuffErr;
    private RenbevanSoundPlayer mSoundPlayer;
    private AlertDialog mErrorDialog;
    /**
     * Kept from onReceiveBarcode so that onGS1InfoReceived can put the same encoded barcode into
     * the validation URL.
     */
    private String mBase64Barcode;

    public PurchaseTaskItemVerifyQuantityDialog(Context context, PurchaseTask.PurchaseTaskItem item,
                                                String sourceWhpId, String destWhpId, String destErrWhpId) {
        super(context);

        mItem = item;
        mItemId = mItem.getId();
        mDestOkWhpId = destWhpId;
        mDestErrWhpId = destErrWhpId;
        mSourceWhpId = sourceWhpId;
        mBuffOk = mItem.getQtyBuffOk();
        mBuffErr = mItem.getQtyBuffErr();
        mKnkBarcodeHelper = new KnkBarcodeHelper(context, this);
        mSoundPlayer = new RenbevanSoundPlayer(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addBarcodeInputMenu();

        setTitle(getContext().getString(R.string.title_verification));

        // The added item is handled here, and then every click, including this one, also goes to
        // the base dialog handler, whose result is returned.
        mToolbar.getMenu().add(0, ACTION_CHANGE_LOT_INFO, 0, R.string.title_lot_info);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case ACTION_CHANGE_LOT_INFO:
                        if (mItem.hasValidLot()) {
                            LotInfoChangeDialog dialog = new LotInfoChangeDialog(getContext(), mItem.getWhlProductLot(),
                                    LotInfoChangeDialog.LotInfoChangeDialogType.FOR_PURCHASE_TASK, null, mItem.getProductId());
                            dialog.setOwnerActivity(getOwnerActivity());
                            dialog.show();
                            dismiss();
                        } else {
                            NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_invalid_lot), null, null);
                        }
                        break;
                }

                return PurchaseTaskItemVerifyQuantityDialog.super.onMenuItemClick(item);
            }
        });

        BasicViewHolder basicViewHolder = BasicViewHolder.getBasicListItemViewHolder(getContext(),mInfoContainer);
        // Quantities are hidden in the info view because the quantity view added below shows them.
        basicViewHolder.setHideQuantities(true);
        basicViewHolder.setViewData(getContext(),mItem, ViewDataType.ForInfo);

        View mvsViewContainer = LayoutInflater.from(getContext()).inflate(R.layout.mvs_action_controls, mInfoContainer, false);

        View selector = mvsViewContainer.findViewById(R.id.cv_selector);
        selector.setVisibility(View.GONE);

        mPackInfoHolder = new RenbevanMVSViewHolder.PackInfoViewHolder(mvsViewContainer.findViewById(R.id.cv_pack_info));
        mPackStatusViewHolder = new RenbevanMVSViewHolder.PackStatusViewHolder(mvsViewContainer.findViewById(R.id.cv_pack_status));

        mInfoContainer.addView(mvsViewContainer);

        mActionsContainer.addView(QuantityView.createPurchaseTaskItemQuantityView(getContext(), mActionsContainer, mItem.getTodoQuantity(),
                mItem.getQuantityOk(), mItem.getQuantityErr()));

        // initControls must run before updateQuantities because it assigns mEtQtyOk and mEtQtyErr,
        // which updateQuantities writes to.
        initControls();

        updateQuantities();

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The first call checks the item id, the source place and the OK destination.
                    // The second checks the error destination. A failure in either throws before
                    // commitBufferQuantities, and the message is shown instead.
                    RenbevanRequestDataValidator.validateFields(getContext(), EnumSet.of(
                            RenbevanRequestDataValidator.ValidationType.ITEM_ID.withValidationObject(mItemId),
                            RenbevanRequestDataValidator.ValidationType.SOURCE_WHP_ID.withValidationObject(mSourceWhpId),
                            RenbevanRequestDataValidator.ValidationType.DEST_WHP_ID.withValidationObject(mDestOkWhpId)));
                    RenbevanRequestDataValidator.validateFields(getContext(), EnumSet.of(
                            RenbevanRequestDataValidator.ValidationType.DEST_WHP_ID.withValidationObject(mDestErrWhpId)));

                    commitBufferQuantities();

                } catch (Exception e) {
                    NotificationUtils.showMessage(getContext(),e.getMessage(), null, null);
                }
            }
        });

        try {
            // The verification URL is built once per dialog. If building fails, a message is shown
            // and mWsUrl stays unset for later scans.
            mWsUrl = RenbevanMVSUrlBuilder.buildWsUrl(getContext(), RenbevanMVSConstants.VerificationAction.VERIFY, null, null, mItemId);
        } catch (Exception e) {
            NotificationUtils.showMessage(getContext(),e.getMessage(), null, null);
        }
    }

    private void initControls() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View buttons = inflater.inflate(R.layout.controls_purchase_task_verify, mActionsContainer, false);

        buttons.findViewById(R.id.btn_bad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving a unit needs at least one good unit. After the user confirms, for example
                // 3 good and 1 error become 2 and 2 on the server.
                if (mBuffOk > 0) {

                    NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_modify_buffer_bad), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            modifyBufferQuantities(mBuffOk - 1, mBuffErr + 1);
                        }
                    }, null);

                } else {
                    NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_modify_buffer_error), null, null);
                }
            }
        });

        buttons.findViewById(R.id.btn_good);

        // These edit texts only display the buffers and are filled by updateQuantities.
        mEtQtyErr = buttons.findViewById(R.id.et_quantity_bad);
        mEtQtyOk = buttons.findViewById(R.id.et_quantity_good);

        mActionsContainer.addView(buttons);
    }

    /**
     * Sends the new absolute counts, not deltas. The local fields and display change only in
     * onSuccess, so a rejected or failed request leaves the shown values as they were.
     */
    private void modifyBufferQuantities(final int qtyOk, final int qtyErr) {
        final ProgressDialog progressDialog =ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();

        final WSRequest.WSRequestListener listener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                progressDialog.dismiss();

                mBuffOk = qtyOk;
                mBuffErr = qtyErr;

                updateQuantities();
            }

            @Override
            public void onWrongResultStatus(JSONObject json) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), json);
            }

            @Override
            public void onError(String errorMsg) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), errorMsg);
            }
        };
        WSRequest.modifyItemBufferQuantities(getContext(), mItemId, qtyOk, qtyErr, listener);
    }

    private void commitBufferQuantities() {
        final ProgressDialog progressDialog =ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();

        final WSRequest.WSRequestListener listener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                progressDialog.dismiss();

                // Only an owner activity that implements DataChangedListener is told to refresh.
                // The dialog closes only after a successful commit.
                if (getOwnerActivity() instanceof DataChangedListener) {
                    ((DataChangedListener)getOwnerActivity()).onDataChanged();
                }

                dismiss();
            }

            @Override
            public void onWrongResultStatus(JSONObject json) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), json);
            }

            @Override
            public void onError(String errorMsg) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), errorMsg);
            }
        };
        // Commits the buffered quantities for this item with the source place and both destination
        // places.
        WSRequest.commitPurchaseItemBufferQuantities(getContext(), mItem.getId(),
                mSourceWhpId, mSourceWhpId, mDestOkWhpId, mDestErrWhpId, listener);
    }

    /**
     * Sends a GET to the given URL. Transport errors reach this class's onError through
     * setErrorListener.
     */
    private void sendValidationRequest(final String wsUrl) {

        RenbevanWSRequest<RenbevanRequestBase, RenbevanResponseMVS> dwsRequest = new RenbevanWSRequest<>(getContext(), RenbevanResponseMVS.class,
                new RenbevanRequestBase() {
                    @Override
                    public String getWSUrl() {
                        return wsUrl;
                    }
                },
                new RenbevanWSRequest.RenbevanResponseListener<RenbevanResponseMVS>() {
                    @Override
                    public void onResponse(RenbevanResponseMVS renbevanResponse) {

                        // The sound, the pack status view and the error dialog all use the same
                        // isValidResponse result.
                        mSoundPlayer.playSound(isValidResponse(renbevanResponse)?
                                RenbevanSoundPlayer.SUCCESS : RenbevanSoundPlayer.ERROR);

                        mPackInfoHolder.setViewData(renbevanResponse.getPack());
                        mPackStatusViewHolder.setViewData(renbevanResponse.getPackStatus(), isValidResponse(renbevanResponse));

                        // An invalid response still copies the server's buffer counts into the
                        // display after the error dialog is shown.
                        if (!isValidResponse(renbevanResponse)) {
                            onError(renbevanResponse.getErrorMessage());
                        }
                        mBuffOk = renbevanResponse.getBuffOk();
                        mBuffErr = renbevanResponse.getBuffErr();
                        updateQuantities();
                    }
                });

        dwsRequest.setErrorListener(this);
        dwsRequest.setGetMethod();
        dwsRequest.sendWSRequest();
    }

    private boolean isValidResponse(RenbevanResponseMVS renbevanResponse) {
        // A response counts as valid only if its own valid flag is set, the pack status is
        // present, and the status operation code equals this fixed string exactly.
        return renbevanResponse.isValidResponse()&&
                renbevanResponse.getPackStatus()!=null&&
                renbevanResponse.getPackStatus().operationCode.equals("11110100");
    }

    private void updateQuantities() {
        mEtQtyOk.setText(String.valueOf(mBuffOk));
        mEtQtyErr.setText(String.valueOf(mBuffErr));
    }

    @Override
    public void onReceiveBarcode(String barcode) {
        // Scans are ignored while an error dialog is showing, so the user must close it before
        // scanning again.
        if (mErrorDialog != null && mErrorDialog.isShowing()) return;

        try {
            mBase64Barcode = RenbevanMVSUtils.barcodeToBase64String(barcode);
            mKnkBarcodeHelper.getKnksByBarcode(mBase64Barcode);

        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public void onError(Object errStringObject) {
        // The dialog is kept so that onReceiveBarcode can tell whether it is still showing.
        mErrorDialog = RenbevanNotificationDialog.showErrMessage(getContext(), errStringObject);
    }

    @Override
    public void onGS1InfoReceived(GS1Info gs1Info) {
        // A null result means the lookup found nothing for the barcode, and no request is sent.
        if (gs1Info == null) {
            NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_barcode_not_found), null, null);
            return;
        }

        if (isLotInfoMatch(gs1Info)) {
            try {
                String url = RenbevanMVSUtils.formatUrlString(mWsUrl, mBase64Barcode);
                sendValidationRequest(url);
            } catch (Exception e) {
                onError(e);
            }
        } else {
            // On a lot mismatch, confirming adds one error unit and leaves the good count as it
            // is. For example, 3 and 1 become 3 and 2.
            NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_modify_buffer_bad), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    modifyBufferQuantities(mBuffOk, mBuffErr + 1);
                }
            }, null);
        }
    }

    private boolean isLotInfoMatch(GS1Info gs1Info) {
        if (mItem.getWhlProductLot() == null) return false;
        if (gs1Info == null) return false;
        try {
            // Takes the six characters at index 2 through 7 of the lot's valid-till string and
            // compares them, ignoring case, with the GS1 expiry. The batch id must also match the
            // lot number.
            String lotValidTill = mItem.getWhlProductLot().getValidTill().substring(2, 8);
            return gs1Info.getExpDate().equalsIgnoreCase(lotValidTill) &&
                    gs1Info.getBatchId().equalsIgnoreCase(mItem.getWhlProductLot().getLotNo());
        } catch (Exception ignored) {}

        // A missing lot, a null field or a valid-till string shorter than 8 characters throws or
        // fails above, and counts as no match.
        return false;
    }
}
