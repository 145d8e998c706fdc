/*
 * Wraps one data object and reads its tree keys once, in the constructor, by reflection over the
 * data class's declared fields. After that, the node holds parent and child links, which the
 * adapter fills through setParent, plus an expand flag the adapter toggles. A key field whose
 * value is not a Number, or a children field that is not a List, is ignored, so a null id stays
 * -1.
 */
package net.ixleria.vclass.treehelp.model;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.ixleria.vclass.treehelp.annotation.NodeChildren;
import net.ixleria.vclass.treehelp.annotation.NodeId;
import net.ixleria.vclass.treehelp.annotation.NodePid;
import net.ixleria.vclass.treehelp.annotation.NodeSortId;

/**
 * One tree node around a data object. Id, parent id, sort id and child data come from the data
 * class's fields marked @NodeId, @NodePid, @NodeSortId and @NodeChildren (a missing id reads -1).
 */
public class Node {

    private static final String TAG = "Node";
    private Object mData;
    private long mId = -1;
    private long mPid = -1;
    private int mSortId;
    private List<?> mChildData;
    private Node mParent;
    private final List<Node> mChildren = new ArrayList<>();
    private boolean mExpand;

    public Node(Object data) {
        mData = data;
        try {
            // Data must not be null. Only fields declared on the data's own class are scanned, so
            // annotations on inherited fields are never seen; if one field has several
            // annotations, only the first matching branch in this chain applies.
            for (Field field : data.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                Object value = field.get(data);
                if (field.getAnnotation(NodeId.class) != null && value instanceof Number) {
                    mId = ((Number) value).longValue();
                } else if (field.getAnnotation(NodePid.class) != null && value instanceof Number) {
                    mPid = ((Number) value).longValue();
                } else if (field.getAnnotation(NodeSortId.class) != null && value instanceof Number) {
                    mSortId = ((Number) value).intValue();
                } else if (field.getAnnotation(NodeChildren.class) != null && value instanceof List) {
                    mChildData = (List<?>) value;
                }
            }
        } catch (IllegalAccessException e) {
            // Rethrown unchecked, so the constructor needs no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public Object getData() {
        return mData;
    }

    public long getId() {
        return mId;
    }

    public long getpId() {
        return mPid;
    }

    public int getSortId() {
        return mSortId;
    }

    public List<?> getChildData() {
        return mChildData;
    }

    public Node getParent() {
        return mParent;
    }

    /**
     * Also adds this node to the parent's children.
     */
    public void setParent(Node parent) {
        mParent = parent;
        // Each call appends, so setting the same parent twice lists this child twice.
        parent.mChildren.add(this);
    }

    public List<Node> getChildren() {
        return mChildren;
    }

    /**
     * Judged by linked child nodes only, not by whether the data had a children list.
     */
    public boolean isLeaf() {
        return mChildren.isEmpty();
    }

    /**
     * Roots are level 0, their children level 1, and so on.
     */
    public int getLevel() {
        // Walks up the chain on each call, so the cost grows with depth; a root's grandchild
        // returns 0 + 1 + 1 = 2.
        return mParent == null ? 0 : mParent.getLevel() + 1;
    }

    public boolean isExpand() {
        return mExpand;
    }

    public void setExpand(boolean expand) {
        mExpand = expand;
    }
}
