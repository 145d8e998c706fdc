/*
 * Caches each id's view in a SparseArray on the first getView, so later lookups for the same row
 * skip findViewById.
 */
package net.ixleria.vclass.widget.treerecyclerview.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Row holder that finds child views by id once and caches them.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // A missing id stores null, which reads as uncached, so it is searched for again next
            // time.
            mViews.put(viewId, view);
        }
        return (T) view;
    }
}
