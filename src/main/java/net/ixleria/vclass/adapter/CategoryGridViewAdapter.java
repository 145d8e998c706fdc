/*
 * Shows one page of a category grid: the full list is shared, and mPageIndex picks a window of
 * PAGE_SIZE (8) entries starting at mPageIndex*8. getCount, getItem, getItemId and getView all add
 * that offset to the adapter position. Each cell shows the category name and the image whose URL
 * is held in its description. A tap opens the category screen with the name, id and parent id.
 */
package net.ixleria.vclass.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ixleria.vclass.R;
import net.ixleria.vclass.imageload.MyImageLoader;
import net.ixleria.vclass.model.entity.main.SearchCategoryDto;
import net.ixleria.vclass.view.activity.CategoryActivity;

/**
 * 分类适配器
 */
public class CategoryGridViewAdapter extends BaseAdapter {

    private static final String TAG = CategoryGridViewAdapter.class.getSimpleName();
    private final Context mContext;
    private List<SearchCategoryDto> mDatas;
    /**
     * 每页展示8条数据
     */
    private static final int PAGE_SIZE = 8;
    /**
     * Zero-based page number; for example, page 2 covers list indices 16 to 23.
     */
    private int mPageIndex;
    private final LayoutInflater mInflater;

    public CategoryGridViewAdapter(Context context, List<SearchCategoryDto> datas, int pageIndex){
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDatas = datas;
        this.mPageIndex = pageIndex;
    }

    @Override
    public int getCount() {
        // Full pages hold 8 entries and the last page holds the remainder. With 19 entries, page 0
        // gives 8 (since 19 > 8) and page 2 gives 19 - 16 = 3. mPageIndex must stay within the
        // list, because page 3 would give 19 - 24 = -5.
        return mDatas.size() <= (mPageIndex+1)*PAGE_SIZE ?
                mDatas.size()-(mPageIndex*PAGE_SIZE) : PAGE_SIZE ;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position+(mPageIndex*PAGE_SIZE));
    }

    @Override
    public long getItemId(int position) {
        return position+(mPageIndex*PAGE_SIZE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled cell reuses the holder stored in its tag, so findViewById runs only when a
        // cell is first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.category_grid_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_category_img);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_category_txt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Converts the position within the page to a list index; for example, position 3 on page 1
        // is index 11.
        int newPosition = position+PAGE_SIZE*mPageIndex;
        final SearchCategoryDto searchCategoryDto = mDatas.get(newPosition);
        // A null entry leaves a recycled cell with the text, image and listener from its previous
        // binding.
        if (searchCategoryDto != null) {
            viewHolder.textView.setText(searchCategoryDto.getName());
            MyImageLoader.getInstance().displayImage(mContext, searchCategoryDto.getDescription(), viewHolder.imageView);

            //set item on click listener
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != searchCategoryDto) {
                        Intent intent = new Intent(mContext, CategoryActivity.class);
                        intent.putExtra("name", searchCategoryDto.getName());
                        intent.putExtra("id", searchCategoryDto.getId());
                        intent.putExtra("parentId", searchCategoryDto.getParentId());
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }

    private static class ViewHolder {
        public LinearLayout itemLayout;
        public TextView textView;
        public ImageView imageView;
    }
}
