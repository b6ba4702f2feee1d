/*
 * Tree node built from either a parts group or a task part, where isNode separates group nodes
 * from position leaves. createNodeMap links a flat list into a tree by parent id and returns the
 * nodes keyed by id. getChildNodes and getChildPositionCount then split a node's children by that
 * flag, and getFilterIds walks the whole subtree.
 */
package lt.pelvenor.pickersim.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lt.pelvenor.pickersim.models.tasks.AssemblyCollectTask;

public class RenbevanNode {

    private String id;
    private String parentId;
    private String code;
    private String name;
    private RenbevanNode parentNode;
    private List<RenbevanNode> childNodes;
    /**
     * True for nodes built from a parts group; false for parts and for name-only nodes.
     */
    private boolean isNode;

    /**
     * Has no id or parent id, so createNodeMap stores it under the null key and links it to no
     * parent and no child.
     */
    public RenbevanNode(String name) {
        this.name = name;
        childNodes = new ArrayList<>();
    }

    public RenbevanNode(RenbevanPartsNode partsNode) {
        id = partsNode.getId();
        parentId = partsNode.getParentId();
        name = partsNode.getName();
        code = partsNode.getCode();
        childNodes = new ArrayList<>();
        isNode = true;
    }

    /**
     * A part without a product leaves name and code null; the getters turn these into empty
     * strings.
     */
    public RenbevanNode(AssemblyCollectTask.Part part) {
        id = part.getId();
        parentId = part.getParentId();

        if (part.getProduct() != null) {
            name = part.getProduct().getName();
            code = part.getProduct().getCode();
        }

        childNodes = new ArrayList<>();
        isNode = false;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getName() {
        return (name == null) ? "" : name;
    }

    public String getCode() {
        return (code == null) ? "" : code;
    }

    public List<RenbevanNode> getChildNodes() {
        List<RenbevanNode> nodes = new ArrayList<>();

        if (childNodes != null) {
            for(RenbevanNode node : childNodes) {
                if (node.isNode) {
                    nodes.add(node);
                }
            }
        }
        return nodes;
    }

    /**
     * Counts only the position children; for example, two groups and three parts give 3.
     */
    public int getChildPositionCount() {
        List<RenbevanNode> positions = new ArrayList<>();

        if (childNodes != null) {
            for(RenbevanNode node : childNodes) {
                if (!node.isNode) {
                    positions.add(node);
                }
            }
        }
        return positions.size();
    }

    public RenbevanNode getParentNode() {
        return this.parentNode;
    }

    private void setParentNode(RenbevanNode parentNode) {
        this.parentNode = parentNode;
    }

    /**
     * Null and repeated nodes are ignored. RenbevanNode does not override equals here, so contains
     * compares identity.
     */
    public void addChild(RenbevanNode node) {

        if (!childNodes.contains(node) && node != null) {
            childNodes.add(node);
        }
    }

    /**
     * Runs two passes: the first indexes every node by id, so the second can find a parent listed
     * after its child. A node whose parent id is null, empty or absent from the list stays a root.
     * With duplicate ids the last node wins the map entry and receives all the children.
     */
    public static Map<String, RenbevanNode> createNodeMap(List<RenbevanNode> nodes) {

        Map<String, RenbevanNode> map = new HashMap<>();

        for (RenbevanNode node : nodes) {
            map.put(node.getId(), node);
        }

        for (RenbevanNode node : nodes) {
            String parentId = node.getParentId();

            if (parentId != null && !parentId.isEmpty()) {
                RenbevanNode parent = map.get(parentId);
                if (parent != null) {
                    node.setParentNode(parent);
                    parent.addChild(node);

                    map.put(parentId, parent);
                    map.put(node.getId(), node);
                }
            }
        }

        return map;
    }

    /**
     * Collects this node's id, then the ids of all descendants depth-first, positions included; a
     * group holding one child group with one part gives three ids. Parent ids must not form a
     * cycle, because the walk keeps no record of visited nodes.
     */
    public List<String> getFilterIds() {
        List<String> filterIds = new ArrayList<>();
        filterIds.add(this.id);
        if (childNodes != null) {
            for (RenbevanNode child : childNodes) {
                List<String> childFilterIds = child.getFilterIds();
                if (childFilterIds != null) {
                    filterIds.addAll(childFilterIds);
                }
            }
        }
        return filterIds;
    }
}
