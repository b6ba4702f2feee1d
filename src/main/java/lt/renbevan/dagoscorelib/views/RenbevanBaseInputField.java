/*
 * Builds a titled input row from a shared base layout and inflates a subclass's own input layout
 * inside it. It also tracks a display value and a return value. The constructor stores the title
 * and layout ids, then calls init, which the shown subclasses override after calling super.init.
 * Each subclass decides validity through isValidField. validateField shows or hides the error icon
 * to match, and tapping the row hides the icon.
 */
package lt.renbevan.dagoscorelib.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lt.renbevan.dagoscorelib.R;

public abstract class RenbevanBaseInputField<T_D,T_R> extends LinearLayout implements View.OnClickListener {
    protected static final int INPUT_FIELD_ID = 1337;
    protected int mTitleResId;
    private int mInputLayoutResId;

    private T_D mDisplayValue;
    protected T_R mReturnValue;
    private ImageView mIvError;
    private TextView mTxtValue;



    public RenbevanBaseInputField(Context context, int titleResId, int inputLayoutResId) {
        super(context);
        this.mTitleResId = titleResId;
        mInputLayoutResId = inputLayoutResId;
        init();
    }



    protected void init(){
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_base_input, this, false);

        ((TextView)v.findViewById(R.id.txt_title)).setText(mTitleResId);

        // The stub is replaced by the subclass layout. Giving that layout's root INPUT_FIELD_ID is
        // what lets this class and its subclasses find the input by that fixed id.
        ViewStub vsHolder = v.findViewById(R.id.vs_input);
        vsHolder.setLayoutResource(mInputLayoutResId);
        vsHolder.setInflatedId(INPUT_FIELD_ID);
        vsHolder.inflate();

        mTxtValue = v.findViewById(INPUT_FIELD_ID);
        mIvError = v.findViewById(R.id.iv_error);

        v.setOnClickListener(this);

        addView(v);

        updateValueView();
    }

    protected abstract boolean isValidField();

    @Override
    public void onClick(View view) {
        showError(true);
    }

    public boolean validateField(){
        boolean isValid = isValidField();
        showError(isValid);

        return isValid;
    }

    public T_R getReturnValue(){
        return mReturnValue;
    }

    /**
     * The argument is validity, not error state: true hides the icon and false shows it.
     */
    protected void showError(boolean isValid){
        mIvError.setVisibility(isValid ? View.GONE : View.VISIBLE);
    }

    protected void setValues(T_D displayValue, T_R returnValue){
        this.mDisplayValue = displayValue;
        this.mReturnValue = returnValue;

        updateValueView();
    }

    private void updateValueView(){
        // Returns early when the inflated input has no view with INPUT_FIELD_ID. Only a String
        // display value is written; any other type leaves the text unchanged.
        if(mTxtValue == null) return;

        if(mDisplayValue instanceof String){
            mTxtValue.setText( (String)mDisplayValue );
        }
    }
}
