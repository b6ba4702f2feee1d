package lt.renbevan.dagoscorelib.utils.viewutils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds a selector from a normal, a pressed and a disabled drawable.
 */
public class RenbevanStateDrawableBuilder {
    private Drawable mNormalDrawable;
    private Drawable mPressedDrawable;
    private Drawable mDisabledDrawable;

    public RenbevanStateDrawableBuilder setNormalDrawable(Drawable normalDrawable) {
        mNormalDrawable = normalDrawable;
        return this;
    }

    public RenbevanStateDrawableBuilder setPressedDrawable(Drawable pressedDrawable) {
        mPressedDrawable = pressedDrawable;
        return this;
    }

    public RenbevanStateDrawableBuilder setDisabledDrawable(Drawable disabledDrawable) {
        mDisabledDrawable = disabledDrawable;
        return this;
    }

    public StateListDrawable build() {
        StateListDrawable stateListDrawable = new StateListDrawable();

        // The first matching state wins, so disabled comes before pressed and the empty state set
        // (normal) comes last.
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, mDisabledDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, mPressedDrawable);
        stateListDrawable.addState(new int[]{}, mNormalDrawable);

        return stateListDrawable;
    }
}
