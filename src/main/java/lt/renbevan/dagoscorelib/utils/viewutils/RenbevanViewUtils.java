/*
 * Static helpers that build small reusable view pieces. They create an add-style floating action
 * button pinned to the bottom end of a RelativeLayout parent, pick a quantity text color for a
 * unit-of-measure name, and make an endless blinking animation. Each call returns a new object, so
 * callers can attach the result without sharing state.
 */
package lt.renbevan.dagoscorelib.utils.viewutils;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.utils.RenbevanAltUomDataHelper;

public class RenbevanViewUtils
{
    public static FloatingActionButton getBottomFAB(Context context)
    {
        FloatingActionButton floatingActionButton = new FloatingActionButton(context);
        floatingActionButton.setImageResource(R.drawable.ic_add);

        // These layout params only take effect when the button is added to a RelativeLayout.
        // setMargins takes raw pixels, so the 16 right and bottom margins are not scaled by screen
        // density.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        layoutParams.setMargins(0, 0, 16, 16);
        floatingActionButton.setLayoutParams(layoutParams);
        return floatingActionButton;
    }

    public static int getQtyColor(Context context, String uomName)
    {
        int textColorRedId = R.color.text_color_primary;
        // The map holds color resource ids keyed by unit name. Any name without an entry falls
        // back to text_color_primary before the id is resolved to a color.
        Integer uomColorTmp = RenbevanAltUomDataHelper.mMappedUomColors.get(uomName);
        if(uomColorTmp != null)
            textColorRedId = uomColorTmp;
        return ContextCompat.getColor(context, textColorRedId);
    }

    public static Animation getBlinkAnimation()
    {
        // Alpha runs from 0 to 1 over 750 ms, then REVERSE plays it back from 1 to 0. With
        // INFINITE repeats this makes a 1.5 s fade cycle that never stops on its own, after a 20
        // ms start offset.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(750);
        animation.setStartOffset(20);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }
}
