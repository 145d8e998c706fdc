/*
 * Fills a grid with Course cells that show a rounded cover, the name, a lecturer line and a video
 * count. The list is held by reference and replaced through setDatas, which redraws the grid.
 * Cells are recycled through a ViewHolder stored as the view's tag. Tapping a cell opens the
 * course detail when a user name is stored, or the login page otherwise.
 */
package net.ixleria.vclass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.imageload.MyImageLoader;
import net.ixleria.vclass.utils.Util;
import net.ixleria.vclass.view.activity.manager.MainUIManager;

public class ReadingGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private final LayoutInflater mInflater;
	private List<Course> mDatas;

	public ReadingGridViewAdapter(Context context, List<Course> datas) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mDatas = datas;
	}

	/**
	 * Swaps in the new list reference and notifies the grid. A null list gives a count of zero.
	 */
	public void setDatas(List<Course> datas) {
		this.mDatas = datas;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against the parent with attachToRoot false, so the cell keeps the grid's
			// layout params.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.read_grid_item, parent, false);
			holder = new ViewHolder();
			holder.item_reading = (LinearLayout) convertView.findViewById(R.id.item_reading);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_item_image);
			holder.tv_item_text = (TextView) convertView.findViewById(R.id.tv_item_text);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_video = (TextView) convertView.findViewById(R.id.tv_video);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The holder is set up before this check, so a cell returned here still carries a tag for
		// later recycling.
		if (mDatas == null || mDatas.isEmpty()){
			return convertView;
		}
		
		final Course readingEntity = mDatas.get(position);
		// A null entry leaves a recycled cell with the text, image and click listener of whatever
		// course it showed before.
		if(readingEntity != null){
			MyImageLoader.getInstance().displayImageWithRound(mContext, readingEntity.getIconFile(), holder.imageView);
			holder.tv_item_text.setText(readingEntity.getName());
			// The labels are prefixed with lecturer and video, so a course with 12 knowledge items
			// shows video:12.
			holder.tv_name.setText("讲师：" + readingEntity.getTeacherNames());
			holder.tv_video.setText("视频：" + readingEntity.getKnowledgeCount());
			holder.item_reading.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The stored user name is read at tap time, so a login made after the grid was
					// drawn is picked up.
					if (!TextUtils.isEmpty(Preferences.getInstance(mContext).getUserName())){
                        // 跳转到课程详情
                        Util.toCourseDetail(mContext, readingEntity);
                    } else {
                        // 回跳到登陆页面
                        MainUIManager.goToLoginPage(mContext);
                    }
				}
			});
		}
		return convertView;
	}

	private static class ViewHolder {
		public LinearLayout item_reading;
		public ImageView imageView;
		public TextView tv_item_text;
		public TextView tv_name;
		public TextView tv_video;
	}
}
