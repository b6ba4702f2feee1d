package lt.pelvenor.pickersim.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import androidx.core.content.ContextCompat;

import lt.pelvenor.pickersim.R;

public class SpannableStringUtils {

    /**
     * One line per value: the first in the primary text color, the rest smaller and in the
     * secondary color. For example (description, name) shows the description over the name.
     */
    public static CharSequence getMultiSpan(Context context, String... values) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i == 0) {
                SpannableString spannableString = new SpannableString(values[i]);
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color_primary)), 0, spannableString.length(), 0);
                builder.append(spannableString);
            } else {
                builder.append("\n");
                builder.append(getSecondarySpan(context, values[i]));
            }
        }
        return builder;
    }

    /**
     * The name followed by its code, the code smaller and in the secondary color.
     */
    public static CharSequence getVarSpan(Context context, String name, String code) {
        SpannableStringBuilder builder = new SpannableStringBuilder(name);
        builder.append(" ");
        builder.append(getSecondarySpan(context, code));
        return builder;
    }

    /**
     * The text smaller and in the secondary color.
     */
    private static SpannableString getSecondarySpan(Context context, String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new RelativeSizeSpan(0.8f), 0, spannableString.length(), 0);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color_secondary)), 0, spannableString.length(), 0);
        return spannableString;
    }
}
