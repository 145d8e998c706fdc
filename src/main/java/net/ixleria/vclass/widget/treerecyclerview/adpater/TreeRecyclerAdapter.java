package net.ixleria.vclass.widget.treerecyclerview.adpater;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.vclass.widget.treerecyclerview.base.BaseRecyclerAdapter;
import net.ixleria.vclass.widget.treerecyclerview.base.ViewHolder;
import net.ixleria.vclass.widget.treerecyclerview.item.TreeItem;
import net.ixleria.vclass.widget.treerecyclerview.item.TreeItemGroup;

/**
 * Shows a tree of rows as one list: setDatas takes the top-level rows and lists each group
 * followed by its children, depth first (SHOW_ALL expands every group). getDatas returns that
 * flat list, so an index is a row's layout position.
 */
public class TreeRecyclerAdapter extends BaseRecyclerAdapter<TreeItem> {

    private static final String TAG = "TreeRecyclerAdapter";
    private final TreeRecyclerType mType;

    public TreeRecyclerAdapter(TreeRecyclerType type) {
        mType = type;
    }

    @Override
    public void setDatas(List<TreeItem> datas) {
        List<TreeItem> rows = new ArrayList<>();
        addRows(datas, rows);
        super.setDatas(rows);
    }

    private void addRows(List<TreeItem> items, List<TreeItem> rows) {
        if (items == null) {
            return;
        }
        for (TreeItem item : items) {
            rows.add(item);
            if (item instanceof TreeItemGroup) {
                TreeItemGroup group = (TreeItemGroup) item;
                group.setExpand(mType == TreeRecyclerType.SHOW_ALL);
                if (group.isExpand()) {
                    addRows(group.getChilds(), rows);
                }
            }
        }
    }

    @Override
    protected int getLayoutId(int position) {
        return mDatas.get(position).getLayoutId();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        mDatas.get(position).onBindViewHolder(holder);
    }
}
