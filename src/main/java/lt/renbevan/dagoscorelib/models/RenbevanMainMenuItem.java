/*
 * A main-menu entry made of four Android resource ids for its name, description, icon and
 * background colour, plus a Serializable tag. All five are set only in the constructor and are
 * read through getters.
 */
package lt.renbevan.dagoscorelib.models;

import java.io.Serializable;

public class RenbevanMainMenuItem {
    private int nameResId;
    private int descriptionResId;
    private int iconResId;
    private int backgroundColorResId;
    /**
     * A free-form payload carried with the item. The caller chooses its concrete type.
     */
    private Serializable tag;

    public RenbevanMainMenuItem(final int nameResId, final int descriptionResId, final int iconResId, final int backgroundColorResId,
                             final Serializable tag) {
        this.nameResId = nameResId;
        this.descriptionResId = descriptionResId;
        this.iconResId = iconResId;
        this.backgroundColorResId = backgroundColorResId;
        this.tag = tag;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getDescriptionResId() {
        return descriptionResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getBackgroundColorResId() {
        return backgroundColorResId;
    }

    public Serializable getTag() {
        return tag;
    }
}
