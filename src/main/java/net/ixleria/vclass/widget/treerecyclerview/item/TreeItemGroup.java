package net.ixleria.vclass.widget.treerecyclerview.item;

import java.util.List;

/**
 * A row with child rows, built from its data by initChildList when the data is set.
 */
public abstract class TreeItemGroup<D> extends TreeItem<D> {

    private boolean mExpand;
    private List<TreeItem> mChilds;

    @Override
    public void setData(D data) {
        super.setData(data);
        mChilds = initChildList(data);
    }

    public List<TreeItem> getChilds() {
        return mChilds;
    }

    public boolean isExpand() {
        return mExpand;
    }

    public void setExpand(boolean expand) {
        mExpand = expand;
    }

    protected abstract List<TreeItem> initChildList(D data);
}
