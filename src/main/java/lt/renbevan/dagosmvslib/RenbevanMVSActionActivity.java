/*
 * Runs the screen where each scanned or typed barcode is sent to the web service chosen by the
 * menu item in the launching intent. onCreate reads the menu item and optional extra URL
 * parameters, copies the item's action and state, and adds the pack info and status cards. It then
 * either builds mWsUrl at once or lets the user pick an action, and a state for decommission,
 * through dialogs that rebuild it. While resumed, each barcode is encoded, put into mWsUrl and
 * sent as a GET request, and the response fills the cards, plays a sound and updates the counter;
 * a null mWsUrl means barcodes are ignored.
 */
package lt.renbevan.dagosmvslib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import lt.renbevan.dagoscorelib.activities.RenbevanBaseActivity;
import lt.renbevan.dagoscorelib.dialogs.RenbevanBarcodeInputDraggableDialog;
import lt.renbevan.dagoscorelib.dialogs.RenbevanBarcodeScanDialog;
import lt.renbevan.dagoscorelib.dialogs.RenbevanMVSActionTypeSelectionDialog;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanErrorListener;
import lt.renbevan.dagoscorelib.utils.RenbevanBarcodeBroadcastReceiver;
import lt.renbevan.dagoscorelib.utils.RenbevanSoundPlayer;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;
import lt.renbevan.dagoscorelib.utils.viewutils.RenbevanNotificationDialog;
import lt.renbevan.dagoscorelib.webservices.RenbevanWSRequest;
import lt.renbevan.dagoscorelib.webservices.requests.RenbevanRequestBase;
import lt.renbevan.dagoscorelib.webservices.responses.RenbevanResponseMVS;

/**
 * Activity containing layout and logic for MVS actions (decommission, supply etc.).
 */

public class RenbevanMVSActionActivity extends RenbevanBaseActivity implements RenbevanBarcodeBroadcastReceiver.IRenbevanBarcodeListener {

    /**
     * Intent extra keys: the fragment sets only the menu item, while the order dialog also sets
     * the additional params, so mAdditionalParams may be null.
     */
    public static final String BUNDLE_KEY_MVS_MENU_ITEM = "bundle_key_mvs_menu_item";
    public static final String BUNDLE_KEY_MVS_ADDITIONAL_PARAMS = "bundle_key_mvs_additional_params";

    /**
     * Id of the manual barcode input menu entry, added in onCreateOptionsMenu and matched in
     * onOptionsItemSelected.
     */
    private static final int ACTION_BARCODE_INPUT = 78;

    private TextView mTxtCounter;
    /**
     * Set only when barcode encoding fails; while this dialog is showing, onReceiveBarcode drops
     * new barcodes.
     */
    private AlertDialog mErrorDialog;
    private RenbevanMVSViewHolder.PackInfoViewHolder mPackInfoHolder;
    private RenbevanMVSViewHolder.PackStatusViewHolder mPackStatusViewHolder;
    private RenbevanSoundPlayer mSoundPlayer;
    private RenbevanMVSConstants.RenbevanMVSMenuItems mMVSMenuItem;
    /**
     * Start as the menu item's preset action and state, and are cleared and chosen again through
     * the selection dialogs when the item has no action.
     */
    private RenbevanMVSConstants.VerificationAction mSelectedAction;
    private RenbevanMVSConstants.VerificationState mSelectedState;
    private RenbevanMVSUrlBuilder.RenbevanMVSAdditionalUrlParams mAdditionalParams;
    /**
     * URL template for the current selection; stays null until an action (and, for decommission, a
     * state) is chosen and the URL builds without error.
     */
    private String mWsUrl;

    @Override
    protected Object getToolbarName() {
        // mMVSMenuItem is assigned in onCreate before super.onCreate, so it is already set if the
        // base class asks for the toolbar name during its own creation.
        return mMVSMenuItem.nameResId;
    }

    @Override
    protected Object getToolbarIcon() {
        return mMVSMenuItem.iconResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so the toolbar getters can already use
        // mMVSMenuItem.
        if (getIntent().getExtras() != null) {
            mMVSMenuItem = (RenbevanMVSConstants.RenbevanMVSMenuItems) getIntent().getExtras().getSerializable(BUNDLE_KEY_MVS_MENU_ITEM);
            mAdditionalParams = (RenbevanMVSUrlBuilder.RenbevanMVSAdditionalUrlParams) getIntent().getExtras().getSerializable(BUNDLE_KEY_MVS_ADDITIONAL_PARAMS);
        }
        super.onCreate(savedInstanceState);
        // ALL_ACTIONS has a null action, which leads handleActionSelection to wait for the user's
        // choice instead of building a URL.
        mSelectedAction = mMVSMenuItem.action;
        mSelectedState = mMVSMenuItem.state;
        mSoundPlayer = new RenbevanSoundPlayer(this);
        //inflate action view
        View actionView = LayoutInflater.from(this).inflate(R.layout.mvs_action_controls, mActivityViewContainer, false);
        // The view is inflated without attaching so the holders can bind its cards before it is
        // added to the container below.
        mPackInfoHolder = new RenbevanMVSViewHolder.PackInfoViewHolder(actionView.findViewById(R.id.cv_pack_info));
        mPackStatusViewHolder = new RenbevanMVSViewHolder.PackStatusViewHolder(actionView.findViewById(R.id.cv_pack_status));
        mActivityViewContainer.addView(actionView);
        mTxtCounter = findViewById(R.id.txt_counter);
        handleHints(mMVSMenuItem.hintResId);
        handleScanButton();
        handleActionSelection();
    }

    private void handleHints(int hintResId) {
        TextView hint = findViewById(R.id.txt_hint);
        // Integer.MIN_VALUE marks a menu item without a hint, such as ORDER; in that case or with
        // the preference off, the hint view is left unchanged.
        if (RenbevanUtils.getPrefBool(this, "pref_show_hints", false) && hintResId != Integer.MIN_VALUE) {
            hint.setText(hintResId);
            hint.setVisibility(View.VISIBLE);
        }
    }

    private void handleScanButton() {
        View fabScan = findViewById(R.id.fab_scan);
        // The preference defaults to false, so the floating scan button stays hidden unless it is
        // turned on.
        fabScan.setVisibility(!RenbevanUtils.getPrefBool(this, "pref_show_scanner_button", false) ? View.GONE : View.VISIBLE);
        fabScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RenbevanBarcodeScanDialog(RenbevanMVSActionActivity.this).show();
            }
        });
    }

    private void handleActionSelection() {
        // Cleared first so that if building the URL fails below, barcodes are ignored rather than
        // sent to the previous target.
        mWsUrl = null;
        TextView txtSelectedAction = findViewById(R.id.txt_selected_action);
        CardView selector = findViewById(R.id.cv_selector);
        // The selector card only appears for ALL_ACTIONS; preset menu items hide it.
        selector.setVisibility(mMVSMenuItem.equals(RenbevanMVSConstants.RenbevanMVSMenuItems.ALL_ACTIONS) ? View.VISIBLE : View.GONE);
        if (mSelectedAction == null) {
            // The listener installed here remains on the card after an action is picked, so
            // tapping it again wipes the selection and both cards and restarts the choice.
            selector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedAction = null;
                    mSelectedState = null;
                    mWsUrl = null;
                    mPackInfoHolder.setViewData(null);
                    mPackStatusViewHolder.setViewData(null, null);
                    showActionSelectionDialog();
                }
            });
        } else {
            try {
                // Additional params are non-null only for the order flow; the URL still holds a
                // placeholder for the barcode, filled in onReceiveBarcode.
                mWsUrl = RenbevanMVSUrlBuilder.buildWsUrl(this, mSelectedAction, mSelectedState, mAdditionalParams, null);
                // For decommission the state's name is shown instead of the action's, e.g.
                // SHIP_OUTSIDE_EU shows the EXPORTED state name.
                txtSelectedAction.setText(!mSelectedAction.equals(RenbevanMVSConstants.VerificationAction.DECOMMISSION) ? mSelectedAction.nameResId : mSelectedState.nameResId);
                selector.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_pastel_blue_lt));
            } catch (Exception e) {
                // On failure mWsUrl stays null, so scanned barcodes are ignored until a new
                // selection succeeds.
                RenbevanNotificationDialog.showErrMessage(this, e);
            }
        }
    }

    /**
     * Method to send ws request
     *
     * @param wsUrl targeted ws url
     */
    private void sendWsRequest(final String wsUrl) {
        // Minimal request whose only content is the already complete target URL.
        RenbevanRequestBase request = new RenbevanRequestBase() {
            @Override
            public String getWSUrl() {
                return wsUrl;
            }
        };

        RenbevanWSRequest<RenbevanRequestBase, RenbevanResponseMVS> wsRequest = new RenbevanWSRequest<>(this, RenbevanResponseMVS.class, request, new RenbevanWSRequest.RenbevanResponseListener<RenbevanResponseMVS>() {
            @Override
            public void onResponse(RenbevanResponseMVS response) {
                handleError(false, null);
                // Success or error sound follows isValidResponse, which for VERIFY is stricter
                // than the response's own validity flag.
                mSoundPlayer.playSound(isValidResponse(response) ? RenbevanSoundPlayer.SUCCESS : RenbevanSoundPlayer.ERROR);
                mPackInfoHolder.setViewData(response.getPack());
                mPackStatusViewHolder.setViewData(response.getPackStatus(), isValidResponse(response));
                setCounter(response.getCounter());
            }
        });
        wsRequest.setErrorListener(new IRenbevanErrorListener() {
            @Override
            public void onError(Object errorData) {
                // This error dialog is not kept in mErrorDialog, so a failed request does not
                // block the next barcode.
                RenbevanNotificationDialog.showErrMessage(RenbevanMVSActionActivity.this, errorData);
            }
        });
        wsRequest.setGetMethod();
        wsRequest.sendWSRequest();
    }

    /**
     * For VERIFY, a response is valid only if it is valid itself, has a pack status, and its
     * operationCode equals OPERATION_CODE_ACTIVE; a missing pack status yields false, and other
     * actions use response.isValidResponse() alone.
     */
    private boolean isValidResponse(RenbevanResponseMVS response) {
        //for verify request additionally operation_code key must be verified
        return mSelectedAction == RenbevanMVSConstants.VerificationAction.VERIFY
                ? response.isValidResponse() && response.getPackStatus() != null && response.getPackStatus().operationCode.equals(RenbevanMVSConstants.OPERATION_CODE_ACTIVE) : response.isValidResponse();
    }

    /**
     * Show counter if it is not ZERO
     *
     * @param counter actual counter
     */
    private void setCounter(int counter) {
        // Text is set even when hidden, e.g. a counter of 0 hides the view while it holds the
        // formatted zero.
        mTxtCounter.setVisibility(counter > 0 ? View.VISIBLE : View.GONE);
        mTxtCounter.setText(getString(R.string.format_counter, counter));
    }

    private void showActionSelectionDialog() {
        // Lists every VerificationAction; DECOMMISSION needs a state as well, so it opens the
        // state dialog before any URL is built.
        new RenbevanMVSActionTypeSelectionDialog<>(this, new RenbevanMVSActionTypeSelectionDialog.IRenbevanSelectionListener<RenbevanMVSConstants.VerificationAction>() {
            @Override
            public void onItemSelected(RenbevanMVSConstants.VerificationAction action) {
                mSelectedAction = action;
                if (mSelectedAction.equals(RenbevanMVSConstants.VerificationAction.DECOMMISSION)) {
                    showStateSelectionDialog();
                } else {
                    handleActionSelection();
                }
            }
        }, RenbevanMVSConstants.VerificationAction.values());
    }

    void showStateSelectionDialog() {
        new RenbevanMVSActionTypeSelectionDialog<>(this, new RenbevanMVSActionTypeSelectionDialog.IRenbevanSelectionListener<RenbevanMVSConstants.VerificationState>() {
            @Override
            public void onItemSelected(RenbevanMVSConstants.VerificationState state) {
                // The chosen state is stored before handleActionSelection, which needs both values
                // to build the decommission URL.
                mSelectedState = state;
                handleActionSelection();
            }
        }, RenbevanMVSConstants.VerificationState.values());
    }

    @Override
    public void onReceiveBarcode(String barcode) {
        // Barcodes arriving while an encoding error is on screen are dropped, so the user must
        // dismiss it first.
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            return;
        }

        if(mWsUrl == null){
            return;
        }

        try {
            // Any exception from encoding or formatting is caught below and shown, keeping the
            // dialog so later barcodes wait for it.
            String encodedBarcode = RenbevanMVSUtils.barcodeToBase64String(barcode);
            String wsTargetUrl = RenbevanMVSUtils.formatUrlString(mWsUrl, encodedBarcode);
            sendWsRequest(wsTargetUrl);
        } catch (Exception e) {
            mErrorDialog = RenbevanNotificationDialog.showErrMessage(this, e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so barcodes only arrive while this
        // activity is in the foreground.
        RenbevanBarcodeBroadcastReceiver.addBarcodeListener(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        RenbevanBarcodeBroadcastReceiver.removeBarcodeListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //barcode input as menu item
        menu.add(Menu.NONE, ACTION_BARCODE_INPUT, Menu.NONE, R.string.title_barcode_input);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case ACTION_BARCODE_INPUT:
                new RenbevanBarcodeInputDraggableDialog(this).show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
