/*
 * Adapts a list of course Category objects to an AdapterView with one row per category, showing
 * the category name and a circle picture and background chosen from a fixed table keyed by the
 * exact name string. Rows are recycled through a ViewHolder stored in the view's tag, so each bind
 * sets the image, background and title again. A null list counts as empty.
 */
package net.ixleria.vclass.view.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.v2.Category;

public class AllCourseAdapter extends BaseAdapter {

    /**
     * Stored by reference from the constructor; the adapter never calls notifyDataSetChanged
     * itself, so the caller must do it after changing this list.
     */
    private ArrayList<Category> list;
    private Context mContext;

    public AllCourseAdapter(Context context, ArrayList<Category> categories) {
        this.mContext =context;
        this.list=categories;
    }

    @Override
    public int getCount() {
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list!=null?list.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A new row is inflated only when no recycled view is offered; otherwise its holder is
        // read back from the tag set below.
        if(convertView == null){
            convertView=LayoutInflater.from(mContext).inflate(R.layout.all_course_category,null);
            mViewHolder = new ViewHolder();
            mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.circle_img);
            mViewHolder.mTitle = (TextView) convertView.findViewById(R.id.course_tv);
            mViewHolder.rl=(RelativeLayout) convertView.findViewById(R.id.circle_rl);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        Category mCategory=list.get(position);
        // Matching is exact and case-sensitive, which is why some branches list two spellings,
        // such as "K12" and "k12". Every branch sets both the image and the background, so a
        // recycled row never keeps the previous category's look.
        if ("畅学口语".equals(mCategory.getName())) {
            mViewHolder.mImageView.setImageResource(R.drawable.all_course_one);
            mViewHolder.rl.setBackgroundResource(R.drawable.circle_red_shape);
        }else if ("活学商务".equals(mCategory.getName())) {
            mViewHolder.mImageView.setImageResource(R.drawable.all_course_two);
            mViewHolder.rl.setBackgroundResource(R.drawable.circle_green_shape);
        } else if ("乐学外语".equals(mCategory.getName())||"乐学英语".equals(mCategory.getName())) {
            mViewHolder.rl.setBackgroundResource(R.drawable.circle_yellow_shape);
            mViewHolder.mImageView.setImageResource(R.drawable.all_course_thr);
        }else if("留学直通车".equals(mCategory.getName())){
            mViewHolder.rl.setBackgroundResource(R.drawable.circle_blue_shape);
            mViewHolder.mImageView.setImageResource(R.drawable.all_course_four);
        }else if("行业攻略".equals(mCategory.getName())){
            mViewHolder.rl.setBackgroundResource(R.drawable.circle_green_shape);
            mViewHolder.mImageView.setImageResource(R.drawable.all_course_five);
        }else if("语言应试".equals(mCategory.getName())){
            mViewHolder.rl.setBackgroundResource(R.drawable.circle_red_shape);
            mViewHolder.mImageView.setImageResource(R.drawable.all_course_six);
        }else if("K12".equals(mCategory.getName())||"k12".equals(mCategory.getName())){
            mViewHolder.rl.setBackgroundResource(R.drawable.circle_blue_shape);
            mViewHolder.mImageView.setImageResource(R.drawable.all_course_seven);
        }else if("践行职场".equals(mCategory.getName())){
            mViewHolder.rl.setBackgroundResource(R.drawable.circle_yellow_shape);
            mViewHolder.mImageView.setImageResource(R.drawable.all_course_eight);
        }else if("家庭课堂".equals(mCategory.getName())){
            mViewHolder.rl.setBackgroundResource(R.drawable.circle_red_shape);
            mViewHolder.mImageView.setImageResource(R.drawable.all_course_nine);
        }else {
            mViewHolder.rl.setBackgroundResource(R.drawable.circle_blue_shape);
            mViewHolder.mImageView.setImageResource(R.drawable.all_course_four);
        }
        mViewHolder.mTitle.setText(mCategory.getName());

        return convertView;
    }

    /**
     * Caches the three child views per row so getView does not repeat findViewById on recycled
     * rows.
     */
    static class ViewHolder {
        RelativeLayout rl;
        ImageView mImageView;
        TextView mTitle;
    }
}
