/*
 * Base RecyclerView holder that makes itself the row's click and long-click listener. It passes
 * both events, with the row's adapter position, to an OnViewHolderListener set after construction.
 * Events that arrive before a listener is set are dropped.
 */
package net.ixleria.vclass.treehelp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TreeViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {


    private OnViewHolderListener onViewHolderListener;

    public TreeViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }


    public void setOnViewHolderListener(OnViewHolderListener listener) {
        this.onViewHolderListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (onViewHolderListener != null) {
            // The position can be RecyclerView.NO_POSITION (-1) while the row is being removed or
            // waits for layout.
            onViewHolderListener.onItemClick(view, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (onViewHolderListener != null) {
            onViewHolderListener.onItemLongClick(view, getAdapterPosition());
        }
        // Returning true consumes the long press, so no click follows, even when no listener is
        // set.
        return true;
    }

    public interface OnViewHolderListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
