/*
 * Static builders for quantity displays. createQuantityGrid returns a vertical LinearLayout
 * holding either one typed row per requested quantity type or weighted grid rows of two quantity
 * cells plus a uom column. createTypedQuantityView and addQuantityRow add their views to the
 * parent they are given. The cell builders return unattached views for the caller to add.
 * createPurchaseTaskItemQuantityView is separate and returns an unattached view showing three
 * rounded numbers.
 */
package lt.pelvenor.pickersim.utils.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.constants.UomTypeConstants;
import lt.pelvenor.pickersim.models.QuantityData;
import lt.pelvenor.pickersim.utils.Utils;

public class QuantityView {

    /**
     * Create layout with all pre-defined quantity items
     * @param context of view
     * @param qData main object to display quantities
     * @param excludeLabels quantity types to display in typed views; if null, all quantities are laid out in a grid
     * @return layout all filled
     */
    public static LinearLayout createQuantityGrid(Context context, QuantityData qData, String [] excludeLabels){
        LinearLayout mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        if(excludeLabels != null) {
            // Listed quantities -> display quantities in typed views. Alt uom column is hidden if quantity has no full qty
            for (String labelToExclude : excludeLabels) {
                // A type missing from qData gives null and is skipped, so it adds no row; the
                // border is set only once some type matches.
                QuantityData.Quantities mQty = qData.getQuantityByType(labelToExclude);
                if (mQty != null) {
                    mLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.input_border));
                    createTypedQuantityView(context, mLayout, mQty, qData);
                }
            }
        } else {
            LinearLayout mRow;

            // A row exists before the loop, so an empty data list still leaves one empty row.
            mRow = addQuantityRow(context, mLayout);

            // Two quantities and a uom column per row; an odd last item gets an empty cell
            for(int i = 0 ; i < qData.getDataList().size() ; i+=2){
                // On an odd-sized list, get(i + 1) throws after item i is already added, and the
                // catch completes the row with an empty cell and the uom column. With three items,
                // i=0 fills row one with items 0 and 1 and opens row two; at i=2 item 2 is added,
                // get(3) throws, and row two ends as item 2, empty cell, uom. With an even count,
                // the last pass opens a trailing row that stays empty.
                try {
                    mRow.addView(createGridQuantityItem(context, mRow, qData.getDataList().get(i)));
                    mRow.addView(createGridQuantityItem(context, mRow, qData.getDataList().get(i + 1)));
                    mRow.addView(createUomItem(context, mRow, qData));
                    mRow = addQuantityRow(context, mLayout);
                } catch (Exception e) {
                    mRow.addView(createGridQuantityItem(context, mRow, null));
                    mRow.addView(createUomItem(context, mRow, qData));
                }
            }
        }
        return mLayout;
    }

    /**
     * Creates a typed view with columns:
     * label    def_uom_value   alt_uom_value
     */
    private static void createTypedQuantityView(Context context, LinearLayout llParentLayout, QuantityData.Quantities qty, QuantityData qData){
        View mItem = LayoutInflater.from(context).inflate(R.layout.quantity_typed_item, llParentLayout, false);
        TextView mTxtLabel = mItem.findViewById(R.id.txt_label);
        mTxtLabel.setText(qty.getLabel());
        // Only the label equal to the localized mandatory title is highlighted.
        if(qty.getLabel().equals(context.getString(R.string.title_tq_mandatory))){
            highlightLabel(mTxtLabel);
        }
        // The default-uom value takes the colour mapped under "Default" and the alt value the
        // colour mapped for the full uom; a missing map entry keeps the layout's own colour.
        UomTypeConstants.UomMapValue mDef = UomTypeConstants.getMappedValue("Default");
        UomTypeConstants.UomMapValue mAlt = UomTypeConstants.getMappedValue(qData.getFullUom());
        if(mDef != null) {
            ((TextView) mItem.findViewById(R.id.txt_def_uom_value)).setTextColor(ContextCompat.getColor(context, mDef.color));
        }
        if(mAlt != null) {
            ((TextView) mItem.findViewById(R.id.txt_alt_uom_value)).setTextColor(ContextCompat.getColor(context, mAlt.color));
        }
        ((TextView) mItem.findViewById(R.id.txt_def_uom_title)).setText(qData.getRemUom());
        ((TextView) mItem.findViewById(R.id.txt_alt_uom_title)).setText(qData.getFullUom());
        ((TextView) mItem.findViewById(R.id.txt_def_uom_value)).setText(qty.getRemQty());
        ((TextView) mItem.findViewById(R.id.txt_alt_uom_value)).setText(qty.getFullQty());
        // With no full qty, the alt title and value are hidden, leaving the label and the
        // default-uom column.
        if(qty.getFullQty() == null){
            mItem.findViewById(R.id.txt_alt_uom_title).setVisibility(View.GONE);
            mItem.findViewById(R.id.txt_alt_uom_value).setVisibility(View.GONE);
        }

        llParentLayout.addView(mItem);
    }

    private static void highlightLabel(TextView textView){
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.color_pastel_red));
        // Fades from invisible to opaque over 500 ms and reverses endlessly, so the red label
        // keeps blinking.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        textView.startAnimation(anim);
    }

    private static View createGridQuantityItem(Context context, LinearLayout llParentLayout, QuantityData.Quantities qty){
        LinearLayout mItem;
        mItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.quantity_item, llParentLayout, false);
        // Zero width with weight 0.4 splits the row by weight; two quantity cells plus the 0.2 uom
        // cell add up to the row's weight sum of 1.
        LayoutParams mLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f);
        mItem.setLayoutParams(mLayoutParams);
        // A null qty is the empty filler cell from the odd-count case: only the full-qty text is
        // hidden, and no label or remaining qty is set.
        if(qty != null) {
            ((TextView) mItem.findViewById(R.id.txt_label)).setText(qty.getLabel());
            if(qty.getFullQty() != null) {
                ((TextView) mItem.findViewById(R.id.txt_full_qty)).setText(qty.getFullQty());
            } else {
                mItem.findViewById(R.id.txt_full_qty).setVisibility(View.GONE);
            }
            ((TextView) mItem.findViewById(R.id.txt_rem_qty)).setText(qty.getRemQty());
        } else {
            mItem.findViewById(R.id.txt_full_qty).setVisibility(View.GONE);
        }

        return mItem;
    }

    private static View createUomItem(Context context, LinearLayout llParentLayout, QuantityData qData) {
        LinearLayout mItem;
        mItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.quantity_item, llParentLayout, false);
        LayoutParams mLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f);
        mItem.setLayoutParams(mLayoutParams);
        // The full-uom line shows only when qData has full quantities; the remaining uom is always
        // shown.
        if(qData.hasFullQuantities()) {
            ((TextView) mItem.findViewById(R.id.txt_full_qty)).setText(qData.getFullUom());
        } else {
            mItem.findViewById(R.id.txt_full_qty).setVisibility(View.GONE);
        }
        ((TextView) mItem.findViewById(R.id.txt_full_qty)).setText(qData.getFullUom());
        ((TextView) mItem.findViewById(R.id.txt_rem_qty)).setText(qData.getRemUom());

        return mItem;
    }

    private static LinearLayout addQuantityRow(Context context, LinearLayout llParent){
        LinearLayout mRow = new LinearLayout(context);
        mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Weight sum 1 matches the 0.4 + 0.4 + 0.2 cell weights, so each row's three cells fill
        // its width exactly.
        mRow.setWeightSum(1f);
        llParent.addView(mRow);
        return mRow;
    }

    public static View createPurchaseTaskItemQuantityView(Context context, LinearLayout llParentLayout, double check, double good, double bad){
        View mItem = LayoutInflater.from(context).inflate(R.layout.view_quantities_purchase_task_item, llParentLayout, false);
        TextView mTxtCheck = mItem.findViewById(R.id.txt_check);
        TextView mTxtGood = mItem.findViewById(R.id.txt_good);
        TextView mTxtBad = mItem.findViewById(R.id.txt_bad);

        mTxtCheck.setText(Utils.roundDoubleToDisplayString(check));
        mTxtGood.setText(Utils.roundDoubleToDisplayString(good));
        mTxtBad.setText(Utils.roundDoubleToDisplayString(bad));

        return mItem;
    }
}
