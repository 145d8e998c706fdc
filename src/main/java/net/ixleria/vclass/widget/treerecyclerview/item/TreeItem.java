package net.ixleria.vclass.widget.treerecyclerview.item;

import net.ixleria.vclass.widget.treerecyclerview.base.ViewHolder;

/**
 * One row of the tree: its data, the group above it, its layout and its binding.
 */
public abstract class TreeItem<D> {

    private D mData;
    private TreeItemGroup mParentItem;

    public D getData() {
        return mData;
    }

    public void setData(D data) {
        mData = data;
    }

    public TreeItemGroup getParentItem() {
        return mParentItem;
    }

    public void setParentItem(TreeItemGroup parentItem) {
        mParentItem = parentItem;
    }

    public int getLayoutId() {
        return initLayoutId();
    }

    protected abstract int initLayoutId();

    public abstract void onBindViewHolder(ViewHolder holder);
}
