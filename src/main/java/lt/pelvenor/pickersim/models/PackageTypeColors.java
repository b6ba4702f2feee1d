/*
 * Holder of a background colour int, a foreground colour int and a selector drawable, all fixed at
 * construction and exposed only through getters.
 */
package lt.pelvenor.pickersim.models;

import android.graphics.drawable.Drawable;

public class PackageTypeColors {
    private int backgroundColor;
    private int foregroundColor;
    private Drawable selector;

    public PackageTypeColors(int backgroundColor, int foregroundColor, Drawable selector) {
        this.backgroundColor = backgroundColor;
        this.foregroundColor = foregroundColor;
        this.selector = selector;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public Drawable getSelector() {
        return selector;
    }
}
