/*
 * Compound view that inflates one labeled-info layout into itself, pairing a label TextView with a
 * BasicViewHolder built on the layout's card. Every constructor runs init, so both fields exist
 * before any setter is called. setLabel fills the label, and the two setViewData overloads fill
 * the holder either from a ViewDataGetter or from a single string resource.
 */
package lt.pelvenor.pickersim.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.interfaces.ViewDataGetter;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

public class LabeledItem extends LinearLayout {

    public LabeledItem(Context context) {
        super(context);
        init();
    }

    public LabeledItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LabeledItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    TextView mTxtLabel;

    BasicViewHolder mInfoHolder;

    protected void init(){
        // Inflating with attachToRoot false returns the inflated root itself, not this
        // LinearLayout, so findViewById runs on that root; addView then attaches it.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.controls_labeled_info, this, false);
        mTxtLabel = mView.findViewById(R.id.txt_label);
        mInfoHolder = new BasicViewHolder(mView.findViewById(R.id.cv_item));
        mInfoHolder.setSmallFont();
        addView(mView);
    }

    public void setLabel(@StringRes int in){
        mTxtLabel.setText(in);
    }

    public TextView getTxtLabel() {
        return mTxtLabel;
    }

    public BasicViewHolder getWhpInfoHolder() {
        return mInfoHolder;
    }

    public <T extends ViewDataGetter>void setViewData (T in){
        mInfoHolder.showHeader(true);
        mInfoHolder.setViewData(getContext(), in, ViewDataType.ForInfo);
        // This runs after the holder's setViewData, so the transparent gray is the card colour
        // that stays.
        mInfoHolder.cvItem.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_transparent_gray));
    }

    public void setViewData (@StringRes int in){
        mInfoHolder.setSimpleValue(getContext().getString(in));
    }

}
