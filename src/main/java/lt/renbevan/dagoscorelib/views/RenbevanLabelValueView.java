/*
 * Shows a label above a value as two stacked text views, both read from the label and value XML
 * attributes at inflation. Setters change either text later, and the value's color can be set on
 * its own. The view also swaps its own layout params once after the first layout.
 */
package lt.renbevan.dagoscorelib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import lt.renbevan.dagoscorelib.R;

public class RenbevanLabelValueView extends LinearLayout {
    String mLabel;
    String mValue;

    TextView mTxtLabel;
    TextView mTxtValue;

    public RenbevanLabelValueView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        // Runs after the first layout pass, then removes itself (new params ask for another
        // layout). It replaces whatever layout params the parent set with full width, wrapped
        // height and margin_default on the left and right.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LayoutParams params = new LayoutParams( new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) );
                // getDimension returns pixels as a float, and the cast drops the fraction.
                int margin = (int)getResources().getDimension(R.dimen.margin_default);
                params.setMargins(margin,0,margin,0);
                setLayoutParams(params);
            }
        });

        // getString returns null for an attribute left out of the XML, and setText then shows
        // empty text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RenbevanLabelValueView, 0, 0);
        try {
            mLabel = a.getString(R.styleable.RenbevanLabelValueView_label);
            mValue = a.getString(R.styleable.RenbevanLabelValueView_value);
        } finally {
            a.recycle();
        }

        // Views are added in call order, so with vertical orientation the label sits above the
        // value.
        mTxtLabel = initTextView(context, R.style.RenbevanLabelStyleDefault, mLabel);
        mTxtValue = initTextView(context, R.style.RenbevanValueStyleDefault, mValue);
    }

    /**
     * Passes the style both to the constructor and to setTextAppearance. It then appends the view
     * to this layout and returns it so the setters can reach it later.
     */
    private TextView initTextView(Context context, int style, String text){
        TextView textView = new TextView(context, null, style);
        textView.setTextAppearance(context, style);

        textView.setText(text);
        addView(textView);

        return textView;
    }

    public void setTextLabel(String s){
        this.mLabel = s;
        mTxtLabel.setText(mLabel);
    }

    public void setTextValue(String s){
        this.mValue = s;
        mTxtValue.setText(mValue);
    }

    public void setValueColor(int color){
        mTxtValue.setTextColor(color);
    }
}
