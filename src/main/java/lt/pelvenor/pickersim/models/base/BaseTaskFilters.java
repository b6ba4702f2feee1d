package lt.pelvenor.pickersim.models.base;

import com.google.gson.annotations.SerializedName;

import lt.pelvenor.pickersim.interfaces.PreferenceConverter;

/**
 * Filter settings read from JSON: whether filtering is on and which user id to filter by. The on
 * flag is visible only to subclasses.
 */
public abstract class BaseTaskFilters implements PreferenceConverter {
    @SerializedName("IsFilterOn")
    private boolean isFiltersOn;

    @SerializedName("UserId")
    private String userId;

    protected boolean isFiltersOn() {
        return isFiltersOn;
    }

    public String getUserId() {
        return userId;
    }
}
