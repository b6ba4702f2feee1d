/*
 * Shows one item's details above a quantity input and, when a quantity is confirmed, checks the
 * request fields and sends the web service request that a subclass builds for that quantity.
 * Subclasses supply the view holder layout, the request and the validation checks. The
 * builder-style setters return the same instance and must be called before the dialog is created.
 * After a response arrives, the optional data-changed listener is notified and the dialog closes.
 */
package lt.renbevan.dagoscorelib.dialogs.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.EnumSet;

import lt.renbevan.dagoscorelib.constants.RenbevanLayoutType;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanDataChangedListener;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanQuantityConfirmationListener;
import lt.renbevan.dagoscorelib.models.system.RenbevanException;
import lt.renbevan.dagoscorelib.utils.viewutils.RenbevanNotificationDialog;
import lt.renbevan.dagoscorelib.viewholders.RenbevanBaseViewHolder;
import lt.renbevan.dagoscorelib.viewholders.RenbevanViewHolderGetter;
import lt.renbevan.dagoscorelib.views.RenbevanQuantityInputView;
import lt.renbevan.dagoscorelib.webservices.RenbevanWSRequest;
import lt.renbevan.dagoscorelib.webservices.RenbevanWSRequestDataValidator;
import lt.renbevan.dagoscorelib.webservices.requests.RenbevanRequestBase;
import lt.renbevan.dagoscorelib.webservices.responses.RenbevanBaseResponse;

public abstract class RenbevanBaseQuantityDialog<T> extends RenbevanBaseDialog implements IRenbevanQuantityConfirmationListener {

    /**
     * The item shown in the info view and handed to the quantity input as its data object.
     */
    private T mItem;
    private RelativeLayout mDialogView;
    private String mBarcode;
    /**
     * Optional; when left null, a successful request just closes the dialog.
     */
    private IRenbevanDataChangedListener mDataChangedListener;

    protected RenbevanBaseQuantityDialog(Context context, T item) {
        super(context);
        mItem = item;
    }

    public RenbevanBaseQuantityDialog withBarcode(String barcode) {
        mBarcode = barcode;
        return this;
    }

    public RenbevanBaseQuantityDialog withDataChangedListener(IRenbevanDataChangedListener dataChangedListener) {
        mDataChangedListener = dataChangedListener;
        return this;
    }

    /**
     * The base dialog inflates the shared layout and sets mDialogViewContainer, so super.onCreate
     * must run before anything is added to that container.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create dialog view
        mDialogView = new RelativeLayout(getContext());
        // Fills the base container so that the quantity input can be pinned to the bottom of the
        // screen.
        mDialogView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // Init and add main info view
        initObjectInfo();

        // Init and add quantity view
        initQuantityView();

        // Add dialog view
        mDialogViewContainer.addView(mDialogView);
    }

    /**
     * Init and add object info view
     */
    private void initObjectInfo() {
        // The layout type from the subclass picks the view holder, and mDialogView is passed as
        // the parent it inflates against.
        RenbevanBaseViewHolder viewHolder = RenbevanViewHolderGetter
                .getViewHolder(getContext(), getLayoutType(), mDialogView);
        viewHolder.setViewData(mItem);
        mDialogView.addView(viewHolder.getRootView());
    }

    /**
     * Init and add quantity view
     */
    private void initQuantityView() {
        // The dialog listens for the confirmed quantity, so onQuantityConfirmed is called from
        // this view.
        RenbevanQuantityInputView quantityView = new RenbevanQuantityInputView(getContext())
                .withDataObject(mItem)
                .withConfirmationListener(this)
                .init();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pinned to the parent's bottom edge. Because it is added after the info view, it is drawn
        // over the info view where they overlap.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        quantityView.setLayoutParams(params);
        mDialogView.addView(quantityView);
    }

    @Override
    public void onQuantityConfirmed(double quantity) {
        try {
            // The subclass's validation set is checked first. If this or the request setup throws
            // a RenbevanException, nothing is sent and the error is shown in a notification dialog
            // instead.
            RenbevanWSRequestDataValidator.validateFields(getWSRequestValidationSet());
            new RenbevanWSRequest<>(getContext(), RenbevanBaseResponse.class,
                    getWSRequest(quantity),
                    new RenbevanWSRequest.RenbevanResponseListener<RenbevanBaseResponse>() {
                        @Override
                        public void onResponse(RenbevanBaseResponse response) {
                            if (mDataChangedListener != null) {
                                mDataChangedListener.onDataChanged();
                            }
                            // The dialog closes only here, so it stays open until the response
                            // arrives.
                            dismiss();
                        }
                    }).sendWSRequest();
        } catch (RenbevanException e) {
            RenbevanNotificationDialog.showErrMessage(getContext(), e);
        }
    }

    /**
     * Picks the view holder used to show the item above the quantity input.
     */
    public abstract RenbevanLayoutType getLayoutType();

    /**
     * Builds the request body for the quantity the user confirmed, for example 2.5.
     */
    public abstract RenbevanRequestBase getWSRequest(double quantity);

    /**
     * Checks run on the request data before each send.
     */
    public abstract EnumSet<RenbevanWSRequestDataValidator.ValidationType> getWSRequestValidationSet();
}
