/*
 * Turns a list of annotated data objects into a sorted tree and shows it as a flat RecyclerView
 * list. The constructor wraps every object in a Node, links parents, sets the first expand state,
 * sorts, and fills mVisibleNodes. Each toggle rebuilds that list from mRoots and rebinds every
 * row. Subclasses only create holders and bind one Node per position, and positions handed to
 * listeners index mVisibleNodes.
 */
package net.ixleria.vclass.treehelp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ixleria.vclass.treehelp.adapter.holder.TreeViewHolder;
import net.ixleria.vclass.treehelp.model.Node;
import net.ixleria.vclass.treehelp.utils.NodeSort;

/**
 * Tree list over annotated data (see Node). The data may be nested through the @NodeChildren list
 * or flat, linked by @NodePid to another item's @NodeId. Nodes whose level (roots are 0) is below
 * defaultExpandLevel start expanded. A click on a node with children shows or hides them; a click
 * on a leaf goes to the OnLeafNodeClickListener.
 */
public abstract class TreeRecyclerViewAdapter<VH extends TreeViewHolder, T> extends RecyclerView.Adapter<VH> {

    private static final String TAG = "TreeRecyclerViewAdapter";

    public interface OnLeafNodeClickListener {
        void onLeafNodeClick(View view, Node node, int position);

        void onLeafNodeLongClick(View view, Node node, int position);
    }

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Top-level nodes in sort order, and the only starting point for building the visible list.
     */
    private final List<Node> mRoots = new ArrayList<>();
    /**
     * Flattened depth-first view of what is shown: a node, then its children only while it is
     * expanded. Adapter positions index this list.
     */
    private final List<Node> mVisibleNodes = new ArrayList<>();
    private OnLeafNodeClickListener mOnLeafNodeClickListener;

    private final TreeViewHolder.OnViewHolderListener mViewHolderListener = new TreeViewHolder.OnViewHolderListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Drops positions outside the current list, such as a click delivered after the list
            // shrank.
            if (position < 0 || position >= mVisibleNodes.size()) {
                return;
            }
            Node node = mVisibleNodes.get(position);
            if (node.isLeaf()) {
                if (mOnLeafNodeClickListener != null) {
                    mOnLeafNodeClickListener.onLeafNodeClick(view, node, position);
                }
            } else {
                // Flips the flag and rebuilds the whole flat list; a full data-set change is used
                // because one toggle can add or remove any number of descendant rows.
                node.setExpand(!node.isExpand());
                refreshVisibleNodes();
                notifyDataSetChanged();
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {
            if (position >= 0 && position < mVisibleNodes.size() && mVisibleNodes.get(position).isLeaf()
                    && mOnLeafNodeClickListener != null) {
                mOnLeafNodeClickListener.onLeafNodeLongClick(view, mVisibleNodes.get(position), position);
            }
        }
    };

    public TreeRecyclerViewAdapter(Context context, List<T> datas, int defaultExpandLevel) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        List<Node> all = new ArrayList<>();
        // First pass follows nesting: each object from a @NodeChildren list is linked to its
        // parent node as soon as it is created.
        addNodes(datas, null, all);
        // Second pass links flat data. A node still without a parent attaches to the first other
        // node whose id equals its pid, so {id 1, pid -1} and {id 2, pid 1} become parent and
        // child. A pid of -1, or one matching no node, leaves the node a root. The nested loop
        // costs O(n²) in node count.
        for (Node node : all) {
            if (node.getParent() == null) {
                for (Node other : all) {
                    if (other != node && node.getpId() != -1 && other.getId() == node.getpId()) {
                        node.setParent(other);
                        break;
                    }
                }
            }
        }
        NodeSort sort = new NodeSort();
        for (Node node : all) {
            // Set only after every link exists, because getLevel walks the parent chain. With
            // defaultExpandLevel 1 only roots (level 0) open; with 0 everything starts collapsed.
            node.setExpand(node.getLevel() < defaultExpandLevel);
            // Each child list is sorted in place, and the roots are sorted after the loop.
            Collections.sort(node.getChildren(), sort);
            if (node.getParent() == null) {
                mRoots.add(node);
            }
        }
        Collections.sort(mRoots, sort);
        refreshVisibleNodes();
    }

    private void addNodes(List<?> datas, Node parent, List<Node> all) {
        if (datas == null) {
            return;
        }
        for (Object data : datas) {
            Node node = new Node(data);
            if (parent != null) {
                node.setParent(parent);
            }
            all.add(node);
            addNodes(node.getChildData(), node, all);
        }
    }

    /**
     * Rebuilt from scratch on each call, so it always matches the current expand flags.
     */
    private void refreshVisibleNodes() {
        mVisibleNodes.clear();
        addVisible(mRoots);
    }

    private void addVisible(List<Node> nodes) {
        for (Node node : nodes) {
            mVisibleNodes.add(node);
            if (node.isExpand()) {
                addVisible(node.getChildren());
            }
        }
    }

    public void setOnLeafNodeClickListener(OnLeafNodeClickListener listener) {
        mOnLeafNodeClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mVisibleNodes.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The same listener is attached on every bind, so recycled holders keep reporting clicks
        // to this adapter.
        holder.setOnViewHolderListener(mViewHolderListener);
        onBindViewHolder(mVisibleNodes.get(position), holder, position);
    }

    public abstract void onBindViewHolder(Node node, VH holder, int position);
}
