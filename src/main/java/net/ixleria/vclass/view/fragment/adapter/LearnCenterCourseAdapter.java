/*
 * Binds Course objects to recycled product-list rows showing the title, a teacher line, the video
 * count and a thumbnail. In edit mode each row also shows a checkbox. Checked rows are kept in a
 * map from row position to Course. Each checkbox click updates that map, hands it to the
 * OnCheckedChangeCallback if one is set, and refreshes the list so every visible row is rebound
 * from the map.
 */
package net.ixleria.vclass.view.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.imageload.MyImageLoader;

public class LearnCenterCourseAdapter extends BaseAdapter {

	private List<Course> mCourseList = new ArrayList<Course>();

	private Context mContext;

	private static final String TAG = "LearningCenterAdapter";

	private boolean isEditStatus = false;

	private Map<Integer, Course> mCheckedMap;

	private OnCheckedChangeCallback mOnCheckedChangeCallback;

	/**
	 * Picks the teacher field for each row: 1 uses the course creator, any other value uses the
	 * teacher name. The field stays 0 unless the type constructor is used.
	 */
	private int mPageType;

	public LearnCenterCourseAdapter(Context context, List<Course> list) {
		mContext = context;
		mCourseList = list;
	}

	public LearnCenterCourseAdapter(Context context, List<Course> list,
			int type) {
		mContext = context;
		mCourseList = list;
		this.mPageType = type;
	}

	
	/**
	 * Only this constructor creates the checked map. getView reads the map whenever edit mode is
	 * on, so with the other constructors it must first be given through setCheckedMap.
	 */
	public LearnCenterCourseAdapter(Context context, List<Course> list,
			OnCheckedChangeCallback callback) {
		mContext = context;
		mCourseList = list;
		this.mOnCheckedChangeCallback = callback;
		this.mCheckedMap = new HashMap<Integer, Course>();
	}
	
	/**
	 * Keeps the given list by reference rather than copying it, and leaves the checked map as it
	 * is.
	 */
	public void setData(List<Course> data) {
		mCourseList = data;
		this.notifyDataSetChanged();
	}

	public boolean isEditStatus() {
		return isEditStatus;
	}

	/**
	 * Does not refresh the list itself, so visible rows change only once they are rebound, for
	 * example after notifyDataSetChanged.
	 */
	public void setEditStatus(boolean isEditStatus) {
		this.isEditStatus = isEditStatus;
	}

	public Map<Integer, Course> getCheckedMap() {
		return mCheckedMap;
	}

	public void setCheckedMap(Map<Integer, Course> mCheckedMap) {
		this.mCheckedMap = mCheckedMap;
	}

	@Override
	public int getCount() {
		return mCourseList != null ? mCourseList.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return mCourseList != null ? mCourseList.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		final ViewHolder holder;
		// A null view means there is no recycled row. The layout is then inflated once, and its
		// child views are cached in a ViewHolder stored as the row's tag.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_productlist, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			holder.mTeacherNameTv = (TextView) view.findViewById(R.id.tv_item_teacher);
			holder.mKnowledgeNum = (TextView) view
					.findViewById(R.id.konwledge_total);
			holder.thumbNail = (ImageView) view.findViewById(R.id.thumbnail);
			holder.mTitle = (TextView) view.findViewById(R.id.text_title);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final Course course = mCourseList.get(i);

		if (isEditStatus) {
			holder.checkBox.setVisibility(View.VISIBLE);
			Log.d(TAG, "getView==>i=" + i);
			// Set in both branches because a recycled row still holds the checkbox state of the
			// position it showed before.
			if (mCheckedMap.containsKey(i)) {
				holder.checkBox.setChecked(true);

			} else {
				holder.checkBox.setChecked(false);
			}

			// The listener is replaced on every bind so that its captured i and course match the
			// row now shown.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.d(TAG,
							"checkbox onClick==>isChecked="
									+ holder.checkBox.isChecked());
					// The CheckBox has already toggled itself when onClick runs, so isChecked()
					// gives the state after this click.
					if (holder.checkBox.isChecked()) {
						// 说明被选中
						if (!mCheckedMap.containsKey(i)) {
							mCheckedMap.put(i, course);
						}
					} else {
						// isChecked=false，未选中
						if (mCheckedMap.containsKey(i)) {
							mCheckedMap.remove(i);
						}
					}
					if (mOnCheckedChangeCallback != null) {
						mOnCheckedChangeCallback.onCheckedData(mCheckedMap);
					}
					notifyDataSetChanged();
				}
			});
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		// With type 1 and creator "A" the line reads "讲师：A". An empty value clears the text so a
		// recycled row does not keep the previous teacher.
		if (mPageType == 1) {
			if (!TextUtils.isEmpty(course.getCreateUser())) {
				holder.mTeacherNameTv.setText("讲师：" + course.getCreateUser());
			} else {
				holder.mTeacherNameTv.setText("");
			}
		} else {
			if (!TextUtils.isEmpty(course.getTeacherName())) {
				holder.mTeacherNameTv.setText("讲师：" + course.getTeacherName());
			} else {
				holder.mTeacherNameTv.setText("");
			}
		}
		holder.mKnowledgeNum.setText("视频：" + course.getKnowledgeSize() + "个");
		holder.mTitle.setText(course.getName());
		// With an empty icon path the thumbnail view is cleared.
		if (!TextUtils.isEmpty(course.getIconFile())) {
			MyImageLoader.getInstance().displayImage(mContext,
					course.getIconFile(), holder.thumbNail);
		} else {
			holder.thumbNail.setImageDrawable(null);
		}

		return view;
	}

	static class ViewHolder {
		CheckBox checkBox;
		TextView mKnowledgeNum;
		TextView mTeacherNameTv;
		ImageView thumbNail;
		TextView mTitle;
	}

	public interface OnCheckedChangeCallback {
		void onCheckedData(Map<Integer, Course> checkedMap);
	}
}
