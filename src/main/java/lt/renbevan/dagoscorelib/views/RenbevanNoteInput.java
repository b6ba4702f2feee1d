/*
 * A free-text note field with a fixed note title and layout. Any content, even empty, counts as
 * valid, and the returned value is read live from the edit text.
 */
package lt.renbevan.dagoscorelib.views;

import android.content.Context;
import android.widget.EditText;

import lt.renbevan.dagoscorelib.R;

public class RenbevanNoteInput extends RenbevanBaseInputField<String, String> {
    private EditText mEtNote;
    private String mDefaultValue;

    public RenbevanNoteInput(Context context) {
        super(context, R.string.title_note, R.layout.view_note_value);
    }

    public void setDefaultValue(String defaultValue){
        this.mDefaultValue = defaultValue;
    }

    @Override
    protected void init() {
        super.init();
        setValues(mDefaultValue, mDefaultValue);
        // The base field gives the root of view_note_value the id INPUT_FIELD_ID, so this finds
        // that EditText.
        mEtNote = findViewById(INPUT_FIELD_ID);
    }

    @Override
    protected boolean isValidField() {
        return true;
    }

    @Override
    public String getReturnValue() {
        return mEtNote.getText().toString();
    }

}
