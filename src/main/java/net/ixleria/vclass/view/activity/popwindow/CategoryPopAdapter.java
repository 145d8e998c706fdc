/*
 * Supplies rows for the category popup list. Each Category becomes one text row showing its name,
 * coloured green at chooseIndex and black elsewhere. A click on a row stores that row as chosen
 * and passes it to the caller's listener.
 */
package net.ixleria.vclass.view.activity.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.v2.Category;

public class CategoryPopAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Category> list;

    /**
     * Index of the highlighted row. The default -1 matches no position, so nothing is highlighted.
     */
    private int chooseIndex = -1;
    private AdapterView.OnItemClickListener listener;

    public CategoryPopAdapter(Context mContext, ArrayList<Category> list, int chooseIndex, AdapterView.OnItemClickListener listener) {
        this.mContext = mContext;
        this.list = list;
        this.chooseIndex = chooseIndex;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never called for it.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category_pop_list, null);
            ViewHolder holder = new ViewHolder();
            holder.mTextView = (TextView) convertView.findViewById(R.id.category_tv);
            convertView.setTag(holder);
        }
        // Recycled rows carry their holder in the tag. Both colour branches are set because a
        // reused row may still show the previous highlight.
        ViewHolder tag = (ViewHolder) convertView.getTag();
        if (chooseIndex == position) {
            tag.mTextView.setTextColor(mContext.getResources().getColor(R.color.color_green));
        } else {
            tag.mTextView.setTextColor(mContext.getResources().getColor(R.color.color_txt_black));
        }
        tag.mTextView.setText(list.get(position).getName());
        // A new click listener is set on every bind, so a recycled row reports its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseIndex = position;
                // The parent argument is null and the id equals the position, so the listener must
                // rely on position alone.
                listener.onItemClick(null, v, position, position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView mTextView;
    }

}
