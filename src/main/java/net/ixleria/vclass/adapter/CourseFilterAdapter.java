/*
 * Lists filter categories by name and marks one of them as selected. setData swaps the list and
 * stores the selected position; getView then colours that row green and every other row in the
 * normal text colour. Because mPosition is an int field it starts at 0, so the first row is
 * highlighted until setData picks another.
 */
package net.ixleria.vclass.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ixleria.vclass.R;
import net.ixleria.vclass.model.entity.main.SearchCategoryDto;

/**
 * 网课筛选条件列表适配器
 */
public class CourseFilterAdapter extends BaseAdapter {

    private static final String TAG = CourseFilterAdapter.class.getSimpleName();
    private Context mContext;
    private List<SearchCategoryDto> mSearchCategoryDtos;
    private int mPosition;

    public CourseFilterAdapter(Context context, List<SearchCategoryDto> searchCategoryDtos){
        this.mContext = context;
        this.mSearchCategoryDtos = searchCategoryDtos;
    }

    public void setData(List<SearchCategoryDto> searchCategoryDtos, int position) {
        this.mSearchCategoryDtos = searchCategoryDtos;
        this.mPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSearchCategoryDtos == null ?  0 : mSearchCategoryDtos.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchCategoryDtos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;
      if(convertView == null){
          viewHolder = new ViewHolder();
          // Inflated without a parent, so the list supplies the row's layout params.
          convertView = LayoutInflater.from(mContext).inflate(R.layout.filter_list_item, null);
          viewHolder.iv_filter_text = (TextView)convertView.findViewById(R.id.tv_filter_text);
          convertView.setTag(viewHolder);
      }else {
          viewHolder = (ViewHolder) convertView.getTag();
      }
      viewHolder.iv_filter_text.setText(mSearchCategoryDtos.get(position).getName());
        Log.d(TAG, "getView==>"+"position="+position+", mPosition="+mPosition);     //打印日志
        // Both colours are set on every bind, so a recycled row never keeps the highlight from its
        // previous position.
        if(mPosition == position){
            viewHolder.iv_filter_text.setTextColor(mContext.getResources().getColor(R.color.color_green));
        }else{
            viewHolder.iv_filter_text.setTextColor(mContext.getResources().getColor
                    (R.color.brief_content_text_color));
        }
        return convertView;
    }

    private static class ViewHolder {
        public TextView iv_filter_text;
    }
}
