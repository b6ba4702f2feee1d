/*
 * Runs a decommission check for one sale pick item, one scanned pack at a time. Each scan is
 * encoded and resolved to GS1 data by KnkBarcodeHelper, then compared with the item's lot, expiry
 * and product barcode. Only a match is sent, as a GET request to a URL built once in onCreate from
 * the doc action. The response fills the pack views, plays a sound and replaces the item's
 * buffered quantity. mBase64Barcode carries the encoded barcode from onReceiveBarcode to
 * onGS1InfoReceived, so those calls must come in that order.
 */
package lt.pelvenor.pickersim.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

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
import lt.pelvenor.pickersim.interfaces.BarcodeListener;
import lt.pelvenor.pickersim.models.GS1Info;
import lt.pelvenor.pickersim.models.WhlProductLot;
import lt.pelvenor.pickersim.models.tasks.SalePickTask;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.helpers.KnkBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

/**
 * Acts as its own barcode, GS1 lookup and request-error listener, so scanner input, lookup results
 * and failed requests all come back to this instance.
 */
public class SalePickTaskDocActionDialog extends BaseDialog implements KnkBarcodeHelper.GS1InfoListener,
                                                                       BarcodeListener,
                                                                       IRenbevanErrorListener
{
    private BasicViewHolder mItemInfoHolder;
    private RenbevanMVSViewHolder.PackInfoViewHolder mPackInfoHolder;
    private RenbevanMVSViewHolder.PackStatusViewHolder mPackStatusViewHolder;

    private KnkBarcodeHelper mKnkBarcodeHelper;
    private SalePickTask.SalePickItem mItem;

    /**
     * Last error dialog shown by onError; while it is visible onReceiveBarcode ignores scans, so
     * the user must close it before the next pack is checked.
     */
    private AlertDialog mErrorDialog;
    private RenbevanSoundPlayer mSoundPlayer;

    private String mDocAction;
    private String mItemId;
    /**
     * Decommission URL template built in onCreate; the encoded barcode is filled into it for each
     * scan by RenbevanMVSUtils.formatUrlString.
     */
    private String mWsUrl;
    private String mBase64Barcode;
    /**
     * Buffered count, starting from the item's getQuantityBuff truncated to int; each response
     * replaces it with the server's getBuffOk rather than the dialog counting up locally.
     */
    private int mQtyBuff;

    public SalePickTaskDocActionDialog(Context context, String docAction, SalePickTask.SalePickItem selectedItem)
    {
        super(context);
        mDocAction = docAction;
        mQtyBuff = (int)selectedItem.getQuantityBuff();
        mItem = selectedItem;
        mItemId = selectedItem.getId();
        // The helper reports its lookups back through onGS1InfoReceived on this dialog.
        mKnkBarcodeHelper = new KnkBarcodeHelper(context, this);
        mSoundPlayer = new RenbevanSoundPlayer(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addBarcodeInputMenu();

        mItemInfoHolder = BasicViewHolder.getBasicListItemViewHolder(this.getContext(), mInfoContainer);
        mItemInfoHolder.setQuantityType(getContext().getString(R.string.title_tq_done), getContext().getString(R.string.title_tq_verified));
        updateItemInfo();

        View verificationControls = LayoutInflater.from(getContext()).inflate(R.layout.mvs_action_controls, mInfoContainer, false);
        // The selector card from the shared layout is hidden because the verification state here
        // comes from the doc action.
        verificationControls.findViewById(R.id.cv_selector).setVisibility(View.GONE);

        mPackInfoHolder = new RenbevanMVSViewHolder.PackInfoViewHolder(verificationControls.findViewById(R.id.cv_pack_info));
        mPackStatusViewHolder = new RenbevanMVSViewHolder.PackStatusViewHolder(verificationControls.findViewById(R.id.cv_pack_status));

        mInfoContainer.addView(verificationControls);

        // There is no confirm step: each matching scan is sent at once, so the base confirm button
        // is hidden.
        mBtnConfirm.setVisibility(View.GONE);

        // An action other than the three listed leaves the state null and titleId 0; any exception
        // from building the URL or resolving the title is shown as a message, and if URL building
        // throws, mWsUrl stays unset.
        try {
            RenbevanMVSConstants.VerificationState verificationState = null;
            int titleId = 0;
            switch (mDocAction){
                case "emvs_decommission_supplied": {
                    verificationState = RenbevanMVSConstants.VerificationState.SUPPLIED;
                    titleId = R.string.ship_eu;
                    break;
                }
                case "emvs_decommission_exported": {
                    verificationState = RenbevanMVSConstants.VerificationState.EXPORTED;
                    titleId = R.string.ship_outside_eu;
                    break;
                }
                case "emvs_decommission_destroyed": {
                    verificationState = RenbevanMVSConstants.VerificationState.DESTROYED;
                    titleId = R.string.destroy;
                    break;
                }
            }
            mWsUrl = RenbevanMVSUrlBuilder.buildWsUrl(getContext(), RenbevanMVSConstants.VerificationAction.DECOMMISSION, verificationState,null, mItemId);
            setTitle(getContext().getString(titleId));
        } catch (Exception e) {
            NotificationUtils.showMessage(getContext(), e.getMessage(), null, null);
        }
    }

    private void sendValidationRequest(final String wsUrl)
    {
        RenbevanRequestBase request = new RenbevanRequestBase()
        {
            @Override
            public String getWSUrl()
            {
                return wsUrl;
            }
        };

        RenbevanWSRequest<RenbevanRequestBase, RenbevanResponseMVS> effectiveOrderPackRq = new RenbevanWSRequest<RenbevanRequestBase, RenbevanResponseMVS>(getContext(),
            RenbevanResponseMVS.class,
            request,
            new RenbevanWSRequest.RenbevanResponseListener<RenbevanResponseMVS>()
            {
                @Override
                public void onResponse(RenbevanResponseMVS response)
                {
                    // isValidResponse reads only the response, so the sound, the status view and
                    // the error branch all agree on the outcome.
                    mSoundPlayer.playSound(isValidResponse(response) ? RenbevanSoundPlayer.SUCCESS : RenbevanSoundPlayer.ERROR);
                    mPackInfoHolder.setViewData(response.getPack());
                    mPackStatusViewHolder.setViewData(response.getPackStatus(), isValidResponse(response));
                    if(!isValidResponse(response)){
                        onError(response.getErrorMessage());
                    }
                    // The server's buffered count replaces the local one even for an invalid
                    // response, so the shown quantity follows the latest response.
                    mQtyBuff = response.getBuffOk();
                    updateItemInfo();
                }
            }
        );
        // Request failures go to onError here, which opens an error dialog and so blocks further
        // scans until it is closed.
        effectiveOrderPackRq.setErrorListener(this);
        effectiveOrderPackRq.setGetMethod();
        effectiveOrderPackRq.sendWSRequest();
    }

    /**
     * A response counts as valid only when the library flag is set, a pack status is present and
     * its operation code equals the fixed string exactly; a missing pack status gives false before
     * its operation code is read.
     */
    private boolean isValidResponse(RenbevanResponseMVS response)
    {
        return response.isValidResponse() && response.getPackStatus() != null && response.getPackStatus().operationCode.equals("11110100");
    }

    @Override
    public void onReceiveBarcode(String barcode)
    {
        if(mErrorDialog != null && mErrorDialog.isShowing()){
            return;
        }

        // Example: with getQuantityOut() 5 and mQtyBuff 5, the scan is refused with the overflow
        // message and nothing is looked up or sent.
        if (mQtyBuff >= mItem.getQuantityOut()){
            NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_verification_quantity_overflow), null, null);
            return;
        }

        try {
            // The encoded barcode is kept in a field because the lookup result arrives in
            // onGS1InfoReceived, which needs it to fill the request URL.
            mBase64Barcode = RenbevanMVSUtils.barcodeToBase64String(barcode);
            mKnkBarcodeHelper.getKnksByBarcode(mBase64Barcode);
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public void onError(Object error)
    {
        // Each error replaces mErrorDialog, so the scan guard checks only the most recent error
        // dialog.
        mErrorDialog = RenbevanNotificationDialog.showErrMessage(getContext(), error);
    }

    @Override
    public void onGS1InfoReceived(GS1Info info)
    {
        // A null lookup result means the barcode was not resolved, and no request is sent.
        if(info == null){
            NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_barcode_not_found), null, null);
            return;
        }

        // Only a barcode whose expiry, batch and product code all match the item is sent for
        // decommission; any mismatch shows the invalid-barcode message instead.
        if(isLotInfoMatch(info)){
            try {
                sendValidationRequest(
                    RenbevanMVSUtils.formatUrlString(mWsUrl,
                                                  mBase64Barcode));
            } catch (Exception e) {
                onError(e);
            }
        }
        else {
            NotificationUtils.showMessage(getContext(), getContext().getString(R.string.msg_invalid_barcode), null, null);
        }
    }

    /**
     * A missing lot, product or GS1 info gives false before any field is compared.
     */
    private boolean isLotInfoMatch(GS1Info info)
    {
        WhlProductLot whlProductLot = mItem.getWhlProductLot();
        if(whlProductLot == null){
            return false;
        }
        if (mItem.getProduct() == null){
            return false;
        }
        if(info == null){
            return false;
        }

        try {
            // yyMMdd of validTill (yyyyMMdd...), as GS1 writes the expiry. A value shorter than 8
            // characters throws, and so counts as no match.
            String expDateStr = mItem.getWhlProductLot().getValidTill().substring(2, 8);

            // All three comparisons ignore case; a null value from getExpDate, getBatchId,
            // getProductCode or the item's lot and product fields throws and ends in false.
            return info.getExpDate().equalsIgnoreCase(expDateStr) &&
                   info.getBatchId().equalsIgnoreCase(mItem.getWhlProductLot().getLotNo()) &&
                   info.getProductCode().equalsIgnoreCase(mItem.getProduct().getBarcode());
        } catch (Exception e) {
        }
        return false;
    }

    private void updateItemInfo()
    {
        // Writes the count back into the item object passed to the constructor, so the caller's
        // item holds the latest count, then redraws the info card.
        mItem.setQuantityBuff(mQtyBuff);
        mItemInfoHolder.setViewData(getContext(), mItem, ViewDataType.ForInfo);
    }
}
