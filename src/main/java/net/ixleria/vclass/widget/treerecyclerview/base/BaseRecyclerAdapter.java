/*
 * Keeps the rows in mDatas and leaves the layout for each position to subclasses through
 * getLayoutId. That id doubles as the view type, so onCreateViewHolder inflates the view type
 * itself, and rows with the same layout share holders. Click listeners are attached once per
 * holder at creation and read the position at click time, so a recycled holder reports its current
 * row.
 */
package net.ixleria.vclass.widget.treerecyclerview.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.vclass.R;

/**
 * RecyclerView adapter over a list of rows. The view type is the row's layout id. A row click and
 * a click on the row's right button (img_add) go to the listeners with the holder and its layout
 * position.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position);
    }

    public interface OnRightBtnClickListener {
        void onRightBtnClick(ViewHolder holder, int position);
    }

    protected List<T> mDatas = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private OnRightBtnClickListener mOnRightBtnClickListener;

    protected abstract int getLayoutId(int position);

    @Override
    public int getItemViewType(int position) {
        return getLayoutId(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself.
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder, holder.getLayoutPosition());
                }
            }
        });
        // Only layouts that contain img_add get the button listener; other layouts are skipped.
        View rightBtn = holder.itemView.findViewById(R.id.img_add);
        if (rightBtn != null) {
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnRightBtnClickListener != null) {
                        mOnRightBtnClickListener.onRightBtnClick(holder, holder.getLayoutPosition());
                    }
                }
            });
        }
        return holder;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void setDatas(List<T> datas) {
        // Null becomes an empty list. Any other list is kept as given, not copied, so later edits
        // by the caller reach bound rows only after another notify.
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnRightBtnClickListener(OnRightBtnClickListener listener) {
        mOnRightBtnClickListener = listener;
    }
}
