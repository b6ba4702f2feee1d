/*
 * Gson-mapped base record with an id, code and name, exposed through the basic data getters and
 * filtered by name; the transfer order extends it and also uses it for warehouses.
 */
package lt.renbevan.dagoscorelib.models.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lt.renbevan.dagoscorelib.interfaces.IRenbevanBasicDataGetter;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanFilterable;

public class RenbevanBaseObject implements IRenbevanBasicDataGetter, IRenbevanFilterable, Serializable {
    @SerializedName("Code")
    String code;
    @SerializedName("Id")
    String id;
    @SerializedName("Name")
    String name;

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean containsFilter(String query) {
        // Only the name is lowercased, not the query; e.g. "Main Store" matches "store" but not
        // "Store".
        return name.toLowerCase().contains(query);
    }
}
