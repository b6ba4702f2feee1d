package lt.renbevan.dagoscorelib.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lt.renbevan.dagoscorelib.models.base.RenbevanBaseObject;

public class RenbevanNode extends RenbevanBaseObject {
    /**
     * Uses the same key as RenbevanHierarchy, so the tree can nest to any depth.
     */
    @SerializedName("Nodes")
    List<RenbevanNode> nodes;
}
