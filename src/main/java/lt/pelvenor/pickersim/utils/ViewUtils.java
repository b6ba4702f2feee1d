package lt.pelvenor.pickersim.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import java.util.HashMap;

import lt.pelvenor.pickersim.R;

public class ViewUtils {

    /**
     * Two-page screens: the first page in the primary color, the second (the user's own items) in
     * pastel orange.
     */
    public static int getBackgroundColor(Context context, int position, float offset) {
        HashMap<Integer, Integer> colorResByPage = new HashMap<>();
        colorResByPage.put(0, R.color.color_primary);
        colorResByPage.put(1, R.color.color_pastel_orange);
        return getBackgroundColor(context, position, colorResByPage, offset);
    }

    /**
     * Blends the color of the page at position into the next page's color by the scroll offset
     * (0 to 1). The last page has no next color and keeps its own.
     */
    public static int getBackgroundColor(Context context, int position, HashMap<Integer, Integer> colorResByPage, float offset) {
        int color = ContextCompat.getColor(context, colorResByPage.get(position));
        Integer nextColorRes = colorResByPage.get(position + 1);
        if (nextColorRes == null)
            return color;
        return ColorUtils.blendARGB(color, ContextCompat.getColor(context, nextColorRes), offset);
    }

    /**
     * Inflates a hint row into the container and returns it; with hints switched off nothing is
     * added and null is returned.
     */
    public static View getHintItem(Context context, ViewGroup container, int hintResId) {
        if (!Utils.isHintsOn(context))
            return null;
        View view = LayoutInflater.from(context).inflate(R.layout.hint_item, container, false);
        ((TextView) view.findViewById(R.id.txt_hint)).setText(hintResId);
        container.addView(view);
        return view;
    }
}
