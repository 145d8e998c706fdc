/*
 * Binds a list of courses to the pages of a recycling pager, one page per course, each showing the
 * course icon, name and teacher name. getView inflates a page only when no recycled view is
 * passed, and otherwise reuses the holder kept in that view's tag. setData swaps the list and
 * notifies the pager.
 */
package net.ixleria.vclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.imageload.MyImageLoader;
import net.ixleria.vclass.widget.clipviewpager.RecyclingPagerAdapter;

/**
 * 网课适配器
 */
public class ClipViewPagerAdapter extends RecyclingPagerAdapter {

    private Context mContext;
    /**
     * The empty initial list is replaced by the constructor argument, which may be null; getCount
     * and getView both guard against a null list.
     */
    private List<Course> mEntities = new ArrayList<>();

    public ClipViewPagerAdapter(Context context, List<Course> entities) {
        this.mContext = context;
        this.mEntities = entities;
    }

    public void setData(List<Course> entities) {
        this.mEntities = entities;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_course_item, container, false);
            viewHolder = new ViewHolder();
            viewHolder.item_hot_course = (LinearLayout)convertView.findViewById(R.id.item_hot_course);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_item_image);
            viewHolder.tv_item_title = (TextView) convertView.findViewById(R.id.tv_item_title);
            viewHolder.tv_item_teacher = (TextView) convertView.findViewById(R.id.tv_item_teacher);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A new listener is set on every bind, so a recycled page toasts the position it was most
        // recently bound to.
        viewHolder.item_hot_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "position=" + position, Toast.LENGTH_SHORT).show();
            }
        });

        // The position indexes the list directly; a null course leaves a recycled page showing its
        // previous icon and text.
        if(mEntities != null && !mEntities.isEmpty()){
            Course hotCourse = mEntities.get(position);
            if (hotCourse != null) {
                MyImageLoader.getInstance().displayImage(mContext, hotCourse.getIconFile(), viewHolder.imageView);
                viewHolder.tv_item_title.setText(hotCourse.getName());
                viewHolder.tv_item_teacher.setText(hotCourse.getTeacherName());
            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return mEntities == null ? 0 : mEntities.size();
    }

    private static class ViewHolder {
        public LinearLayout item_hot_course;
        public ImageView imageView;
        public TextView tv_item_title;
        public TextView tv_item_teacher;
    }
}
