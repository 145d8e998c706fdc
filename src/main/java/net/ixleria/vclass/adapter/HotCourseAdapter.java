/*
 * Binds a list of Course objects to RecyclerView cards that show a cover image, the course name
 * and the teacher name. The list is held by reference and swapped through setData, which asks the
 * RecyclerView to rebind every item. Tapping a card checks the stored user name at click time.
 * With a name present it opens the course detail, otherwise it sends the user to the login page.
 */
package net.ixleria.vclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.imageload.MyImageLoader;
import net.ixleria.vclass.utils.Util;
import net.ixleria.vclass.view.activity.manager.MainUIManager;

public class HotCourseAdapter extends  RecyclerView.Adapter<HotCourseAdapter.HotCourseViewHolder>{
    private List<Course> mEntities;
    private Context mContext;

    public HotCourseAdapter(Context content, List<Course> entities) {
        mContext = content;
        mEntities =  new ArrayList<Course>();
        mEntities = entities;
    }

    /**
     * Replaces the list reference rather than copying it and triggers a full rebind. Passing null
     * is allowed, because getItemCount then reports zero.
     */
    public void setData(List<Course> entities){
        this.mEntities = entities;
        this.notifyDataSetChanged();
    }

    @Override
    public HotCourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the RecyclerView adds the view
        // itself while the item still gets the parent's layout params.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_course_item,parent,false);
        HotCourseViewHolder viewHolder = new HotCourseViewHolder(view);
        viewHolder.item_hot_course = (LinearLayout) view.findViewById(R.id.item_hot_course);
        viewHolder.imageView = (ImageView) view.findViewById(R.id.iv_item_image);
        viewHolder.tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
        viewHolder.tv_item_teacher = (TextView) view.findViewById(R.id.tv_item_teacher);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HotCourseViewHolder holder, int i){
        // Returns without binding when there is no list. Since getItemCount is zero in that case,
        // no holder is normally bound at all.
        if (mEntities == null || mEntities.isEmpty()){
            return;
        }

        final Course course = mEntities.get(i);
        if(course!=null)
            MyImageLoader.getInstance().displayImage(mContext,course.getIconFile(),holder.imageView);

        holder.tv_item_title.setText(course.getName());
        holder.tv_item_teacher.setText(course.getTeacherName());

        holder.item_hot_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user name is read when the card is tapped, not when it is bound, so logging
                // in afterwards takes effect without a rebind.
                if (!TextUtils.isEmpty(Preferences.getInstance(mContext).getUserName())){
                    // 跳转到课程详情
                    Util.toCourseDetail(mContext, course);
                } else {
                    // 回跳到登陆页面
                    MainUIManager.goToLoginPage(mContext);
                }
            }
        });

    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing until setData supplies a
        // list.
        return mEntities != null ? mEntities.size() : 0;
    }
    public static class HotCourseViewHolder extends  RecyclerView.ViewHolder{
        public  LinearLayout item_hot_course;
        public ImageView imageView;
        public TextView tv_item_title;
        public TextView tv_item_teacher;

        public HotCourseViewHolder(View itemView) {
            super(itemView);
        }
    }

}
