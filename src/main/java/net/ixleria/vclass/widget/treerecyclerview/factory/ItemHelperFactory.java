package net.ixleria.vclass.widget.treerecyclerview.factory;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.vclass.widget.treerecyclerview.item.TreeItem;
import net.ixleria.vclass.widget.treerecyclerview.item.TreeItemGroup;

/**
 * Builds one tree row of the given class per data item, under the given parent group (null for
 * the top level). A group row builds its own children from its data.
 */
public class ItemHelperFactory {

    private static final String TAG = "ItemHelperFactory";

    @SuppressWarnings("unchecked")
    public static List<TreeItem> createTreeItemList(List<?> list, Class<? extends TreeItem> itemClass, TreeItemGroup parent) {
        List<TreeItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }
        for (Object data : list) {
            try {
                TreeItem item = itemClass.newInstance();
                item.setParentItem(parent);
                item.setData(data);
                items.add(item);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException(itemClass.getName() + " needs a public no-argument constructor", e);
            }
        }
        return items;
    }
}
