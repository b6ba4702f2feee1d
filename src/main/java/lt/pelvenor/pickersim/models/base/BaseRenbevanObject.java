/*
 * Base model for back-end objects: Gson fills id, code and name from the JSON keys Id, Code and
 * Name, and getViewData turns the object into list view data that holds just the name.
 */
package lt.pelvenor.pickersim.models.base;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import lt.pelvenor.pickersim.interfaces.ViewDataGetter;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.ViewDataType;

public class BaseRenbevanObject implements ViewDataGetter {
    @SerializedName("Id")
    protected String id;
    @SerializedName("Code")
    protected String code;
    @SerializedName("Name")
    protected String name;

    /**
     * Gson uses this no-argument constructor when it builds the object from JSON.
     */
    public BaseRenbevanObject() {
    }

    /**
     * Arguments come code first, then id, then name, not in field order; swapping two of these
     * strings still compiles.
     */
    public BaseRenbevanObject(String code, String id, String name) {
        this.code = code;
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Only the name is shown; subclasses add their highlighted and additional info on top.
     */
    @Override
    public ViewData getViewData(Context context, ViewDataType viewDataType) {
        ViewData viewData = new ViewData();
        viewData.setName(new ViewData.TextObject(name));
        return viewData;
    }
}
