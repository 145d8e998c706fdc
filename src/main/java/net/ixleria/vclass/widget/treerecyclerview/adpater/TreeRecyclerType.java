package net.ixleria.vclass.widget.treerecyclerview.adpater;

/**
 * How TreeRecyclerAdapter shows the tree.
 */
public enum TreeRecyclerType {
    /** Every row of every level, all groups expanded. */
    SHOW_ALL
}
