package net.ixleria.vclass.widget.treerecyclerview.base;

import java.util.List;

/**
 * Data of a tree row: its sub list holds the rows one level down (null or empty for a leaf).
 */
public abstract class BaseItemData<T extends BaseItemData> {

    public abstract List<T> getSubList();

    public abstract void setSubList(List<T> subList);
}
