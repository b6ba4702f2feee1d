/*
 * Collects a positive quantity from the user and hands it to a confirmation listener. Callers set
 * the data object and the listener with the with methods, then call init. init inflates the layout
 * and shows each optional part only when the data object implements the matching interface: auto
 * fill, available quantity, unit changer, default quantity and validation. On confirm, the text is
 * parsed and rejected if not positive. It is then converted through a unit chosen via
 * onUomChanged, if any, and checked by the data object's validator when one exists. Only then is
 * it passed on.
 */
package lt.renbevan.dagoscorelib.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanAltUomGetter;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanAutoQuantityGetter;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanAvailableQuantityGetter;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanDefaultQuantityGetter;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanQuantityConfirmationListener;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanQuantityValidator;
import lt.renbevan.dagoscorelib.models.RenbevanUom;
import lt.renbevan.dagoscorelib.models.system.RenbevanException;
import lt.renbevan.dagoscorelib.utils.RenbevanAltUomDataHelper;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;

public class RenbevanQuantityInputView extends LinearLayout implements RenbevanAltUomDataHelper.IRenbevanUomChangedListener {
    /**
     * Its implemented interfaces decide which features init turns on. Null turns all of them off,
     * because instanceof is false for null.
     */
    private Object mDataObject;
    private EditText mEtQuantity;
    private RenbevanButton mConfirmButton;
    private IRenbevanQuantityConfirmationListener mConfirmationListener;
    private TextView mTxtAvailableQuantity;
    private RenbevanButton mBtnChangeUom;
    private RenbevanUom mSelectedUom;

    public RenbevanQuantityInputView(Context context) {
        super(context);
    }

    public RenbevanQuantityInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenbevanQuantityInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Set this before init, which decides from the data object which parts to show. Replacing it
     * later does not show or hide any part.
     */
    public RenbevanQuantityInputView withDataObject(Object dataObject){
        this.mDataObject = dataObject;
        return this;
    }

    public RenbevanQuantityInputView withConfirmationListener(IRenbevanQuantityConfirmationListener listener){
        this.mConfirmationListener = listener;
        return this;
    }

    /**
     * Each step finds its views in the inflated layout before that layout is added. The auto-fill
     * handler only touches mEtQuantity when tapped, so setting it up before initQuantityInput runs
     * is fine.
     */
    public RenbevanQuantityInputView init(){
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_quantity_input, this, false);

        initAutoQuantity(v);
        initQuantityInput(v);
        initAvailableQuantityDisplay(v);
        initConfirmButton(v);
        initUomChanger(v);

        addView(v);

        return this;
    }

    private void initAutoQuantity(View v){
        if(!(mDataObject instanceof IRenbevanAutoQuantityGetter)) return;

        ImageButton btnFillQuantity = v.findViewById(R.id.btn_fill_quantity);
        btnFillQuantity.setVisibility(VISIBLE);
        btnFillQuantity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the auto quantity into the field in display form. Nothing is confirmed
                // until the user confirms.
                mEtQuantity.setText(RenbevanUtils.roundDoubleToDisplayString(((IRenbevanAutoQuantityGetter)mDataObject).getAutoQuantity()));
            }
        });
    }

    private void initUomChanger(View v){
        if(!(mDataObject instanceof IRenbevanAltUomGetter)) return;

        mBtnChangeUom = v.findViewById(R.id.btn_change_uom);

        final RenbevanAltUomDataHelper uomDataHelper = new RenbevanAltUomDataHelper(getContext(), mDataObject, this);
        mBtnChangeUom.setVisibility(VISIBLE);
        // Taps on the unit changer are not throttled, so the unit can change on every tap.
        mBtnChangeUom.removeDelay();
        mBtnChangeUom.setClickListener(new RenbevanButton.IRenbevanClickListener() {
            @Override
            public void onClick() {
                uomDataHelper.changeUom();
            }
        });
    }


    private void initQuantityInput(View v){
        mEtQuantity = v.findViewById(R.id.et_quantity);

        // A default only fills the field when it is above zero, and it is selected so the first
        // keystroke replaces it. For example, a default of 2.5 shows its display string selected,
        // while a default of 0 leaves the field empty and unfocused.
        if((mDataObject instanceof IRenbevanDefaultQuantityGetter)
                && ((IRenbevanDefaultQuantityGetter)mDataObject).getDefaultQuantity() > 0){
            mEtQuantity.requestFocus();
            mEtQuantity.setText(RenbevanUtils.roundDoubleToDisplayString(((IRenbevanDefaultQuantityGetter)mDataObject).getDefaultQuantity()));
            mEtQuantity.selectAll();
        }

        mEtQuantity.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Enter acts like a confirm tap only on key release and only while the button is
                // enabled, so the 500 ms pause also blocks repeated Enter. callOnClick runs the
                // button's own click handling. Returning false leaves the key to the field's
                // normal handling.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP
                        && mConfirmButton.isEnabled()){
                    mConfirmButton.callOnClick();
                }

                return false;
            }
        });


    }

    private void initAvailableQuantityDisplay(View v){
        if(!(mDataObject instanceof IRenbevanAvailableQuantityGetter)) return;

        v.findViewById(R.id.ll_qty_available_container).setVisibility(VISIBLE);

        TextView txtTitle = v.findViewById(R.id.txt_quantity_available_title);
        txtTitle.setText(((IRenbevanAvailableQuantityGetter)mDataObject).getAvailableQuantityTitleResId());

        mTxtAvailableQuantity = v.findViewById(R.id.txt_quantity_available);
        mTxtAvailableQuantity.setText(RenbevanUtils.roundDoubleToDisplayString(((IRenbevanAvailableQuantityGetter)mDataObject).getAvailableQuantity()));
    }

    private void initConfirmButton(View v){

        mConfirmButton = v.findViewById(R.id.btn_confirm);
        mConfirmButton.setClickListener(new RenbevanButton.IRenbevanClickListener() {
            @Override
            public void onClick() {
                // Without a listener the tap does nothing, and no error is shown.
                if(mConfirmationListener == null) return;

                double qty = RenbevanUtils.parseDouble(mEtQuantity.getText().toString());

                // Double.MIN_VALUE is the smallest positive double, so the qty <= 0 test would not
                // catch it; it is tested on its own. For example, "0" or "-1" shows the error,
                // while "4" continues.
                if(qty == Double.MIN_VALUE || qty <= 0){
                    setQuantityError(R.string.msg_quantity_error);
                } else {
                    if(mSelectedUom != null){
                        // With a unit chosen, the typed number goes through that unit's
                        // calculateOriginalQuantity. The validator and the listener then get the
                        // converted value, not the typed one.
                        qty = mSelectedUom.calculateOriginalQuantity(qty);
                    }

                    if(mDataObject instanceof IRenbevanQuantityValidator){
                        // A RenbevanException from the validator shows its message on the field,
                        // and the listener is not called.
                        try {
                            ((IRenbevanQuantityValidator)mDataObject).validateQuantity(qty);
                            mConfirmationListener.onQuantityConfirmed(qty);
                        } catch (RenbevanException e) {
                            setQuantityError(e);
                        }
                    } else {
                        mConfirmationListener.onQuantityConfirmed(qty);
                    }
                }
            }
        });
    }

    /**
     * Takes whatever RenbevanUtils.getStringFromObject accepts. Here both a string resource id and a
     * RenbevanException are passed. Focus moves to the field so the error is seen.
     */
    public void setQuantityError(Object messageResObject){
        mEtQuantity.setError(RenbevanUtils.getStringFromObject(getContext(), messageResObject));
        mEtQuantity.requestFocus();
    }

    @Override
    public void onUomChanged(RenbevanUom newUom, Integer bgColorRes) {
        mBtnChangeUom.setText(newUom.getName());
        mBtnChangeUom.setBackground(new ColorDrawable(ContextCompat.getColor(getContext(), bgColorRes)));
        mSelectedUom = newUom;
    }
}
