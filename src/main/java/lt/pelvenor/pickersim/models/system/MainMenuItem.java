/*
 * Holds one main-menu entry: its name and icon resources, a tag, an active task id and its task
 * list. It also decides from a per-tag enabled map and a user setting whether the entry is shown.
 */
package lt.pelvenor.pickersim.models.system;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import lt.pelvenor.pickersim.utils.Utils;

public class MainMenuItem {
    private int nameResId;
    private int drawableResId;
    private String tag;
    private String activeTaskId;
    private List<?> tasks;
    private boolean isEnabled;

    /**
     * The enabled flag is computed once here from the map, so later changes to the map do not
     * affect it.
     */
    MainMenuItem(int nameResId, int drawableResId, String tag, String activeTaskId, List<?> tasks, HashMap<String, Boolean> taskEnabledMap) {
        this.nameResId = nameResId;
        this.drawableResId = drawableResId;
        this.tag = tag;
        this.activeTaskId = activeTaskId;
        this.tasks = tasks;
        setEnabled(taskEnabledMap);
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    public String getTag() {
        return tag;
    }


    public String getActiveTaskId() {
        return activeTaskId;
    }

    /**
     * The "warehouse" tag always shows. With the only-active-operations setting off, the enabled
     * flag alone decides. With it on, the two tags named below still need only the flag, and any
     * other tag also needs a non-empty task list. Example: enabled, setting on, "x" tag with an
     * empty list gives false.
     */
    public boolean isDisplayable(Context context) {
        if (tag.equals("warehouse"))
            return true;
        else if (!Utils.isShowOnlyActiveOperations(context))
            return isEnabled;
        else if (tag.equals("admission_to_warehouse") ||
                tag.equals("product_transfer"))
            return isEnabled;
        else
            return isEnabled && tasks != null && tasks.size() > 0;
    }

    /**
     * Returns "0" when no list was given.
     */
    public String getTaskCountString() {
        return tasks != null ? String.valueOf(tasks.size()) : "0";
    }

    public List<?> getTasks() {
        return tasks;
    }

    private void setEnabled(HashMap<String, Boolean> taskEnabledMap) {
        // taskEnabledMap must be non-null. A tag missing from it yields null and counts as
        // enabled, so only an explicit false disables the item.
        Boolean taskEnabled = taskEnabledMap.get(tag);
        this.isEnabled = taskEnabled == null || taskEnabled;
    }
}
