/*
 * A text field whose title resource also serves as its hint. It counts as valid only when its text
 * is not empty. Its value is read live from the edit text rather than from the stored return
 * value.
 */
package lt.renbevan.dagoscorelib.views;

import android.content.Context;
import android.widget.EditText;

import lt.renbevan.dagoscorelib.R;

public class RenbevanSimpleInput extends RenbevanBaseInputField<String, String> {
    private EditText mEtInput;
    private String mDefaultValue;

    public RenbevanSimpleInput(Context context, int titleResId) {
        super(context, titleResId, R.layout.view_simple_value );
    }

    public void setDefaultValue(String defaultValue){
        this.mDefaultValue = defaultValue;
    }

    @Override
    protected void init() {
        super.init();
        setValues(mDefaultValue, mDefaultValue);
        mEtInput = findViewById(INPUT_FIELD_ID);
        mEtInput.setHint(mTitleResId);
    }

    @Override
    protected boolean isValidField() {
        // Whitespace counts as content, so " " is valid.
        return !mEtInput.getText().toString().isEmpty();
    }

    @Override
    public String getReturnValue() {
        return mEtInput.getText().toString();
    }

}
