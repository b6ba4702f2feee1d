/*
 * A person record from the server, read by Gson from JSON keys Id and Name, with an integer id.
 */
package lt.pelvenor.pickersim.models;

import com.google.gson.annotations.SerializedName;

public class Person {
    @SerializedName("Id")
    private int id;
    @SerializedName("Name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
