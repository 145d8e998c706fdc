/*
 * Binds Product objects to recycled product-list rows showing the title, the video count and a
 * thumbnail, and adds a checkbox per row in edit mode. Checked rows are recorded as row position
 * mapped to true. Each checkbox click updates that map, passes it to the OnCheckedChangeCallback
 * if one is set, and refreshes the list. getView reads the map while edit mode is on, and only the
 * four-argument constructor creates it.
 */
package net.ixleria.vclass.view.fragment.adapter;

import android.content.Context;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.v2.Product;
import net.ixleria.vclass.imageload.MyImageLoader;

/**
 * 功能描叙：学习中心Adapter
 *
 */
public class LearningCenterAdapter extends BaseAdapter {

	private List<Product> mCourseList = new ArrayList<Product>();

	private Context mContext;

	private static final String TAG = "LearningCenterAdapter";

	private boolean isDownloadPage = false;

	private boolean isEditStatus = false;

	private Map<Integer, Boolean> mCheckedMap;

	private OnCheckedChangeCallback mOnCheckedChangeCallback;

	public LearningCenterAdapter(Context context) {
		mContext = context;
	}

	public LearningCenterAdapter(Context context, List<Product> list,
			boolean isDownloadPage, OnCheckedChangeCallback callback) {
		mContext = context;
		mCourseList = list;
		this.isDownloadPage = isDownloadPage;
		this.mOnCheckedChangeCallback = callback;
		this.mCheckedMap = new HashMap<Integer, Boolean>();
	}

	/**
	 * Copies the new items into the list already held instead of swapping references. That list is
	 * either the one given to the four-argument constructor or an internal empty one, so a
	 * caller's list is changed in place.
	 */
	public void setData(List<Product> data) {
		mCourseList.clear();
		mCourseList.addAll(data);
		this.notifyDataSetChanged();
	}

	public boolean isEditStatus() {
		return isEditStatus;
	}

	/**
	 * Only stores the flag, so rows show or hide their checkboxes after the next rebind.
	 */
	public void setEditStatus(boolean isEditStatus) {
		this.isEditStatus = isEditStatus;
	}

	public Map<Integer, Boolean> getCheckedMap() {
		return mCheckedMap;
	}

	public void setCheckedMap(Map<Integer, Boolean> mCheckedMap) {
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
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_productlist, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			holder.mKnowledgeNum = (TextView) view
					.findViewById(R.id.konwledge_total);
			holder.thumbNail = (ImageView) view.findViewById(R.id.thumbnail);
			holder.mTitle = (TextView) view.findViewById(R.id.text_title);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final Product product = mCourseList.get(i);

		if (isEditStatus) {
			holder.checkBox.setVisibility(View.VISIBLE);
			// Only writes each checked position and its value to the debug log and changes no
			// state.
			if (mCheckedMap != null && !mCheckedMap.isEmpty()) {
				Iterator iterator = mCheckedMap.entrySet().iterator();
				while (iterator.hasNext()) {
					Entry entry = (Entry) iterator.next();
					Log.d(TAG, "getView==>entry key=" + entry.getKey()
							+ ", entry value=" + entry.getValue());
				}
			}
			
			Log.d(TAG, "getView==>i=" + i);
			// Set both ways because a recycled row keeps the checkbox state of its previous
			// position.
			if (mCheckedMap.containsKey(i)) {
				holder.checkBox.setChecked(true);
				
			} else {
				holder.checkBox.setChecked(false);
			}

			// Replaced on each bind so the captured position i belongs to the row now shown.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Log.d(TAG,
							"checkbox onClick==>isChecked="
									+ holder.checkBox.isChecked());
					// The CheckBox toggles before onClick runs, so isChecked() is the state after
					// this click.
					if (holder.checkBox.isChecked()) {
						// 说明被选中
						if (!mCheckedMap.containsKey(i)) {
							mCheckedMap.put(i, true);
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
					// Rebinds the visible rows so each reads its checked state from the updated
					// map.
					notifyDataSetChanged();
				}
			});
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}

		holder.mKnowledgeNum.setText("视频：" + product.getKnowledgeSize() + "个");
		holder.mTitle.setText(product.getName());
        MyImageLoader.getInstance().displayImage(mContext,product.getIconFile(), holder.thumbNail);

		return view;
	}

	static class ViewHolder {
		CheckBox checkBox;
		TextView mKnowledgeNum;
		ImageView thumbNail;
		TextView mTitle;
	}

	public interface OnCheckedChangeCallback {
		void onCheckedData(Map<Integer, Boolean> checkedMap);
	}
}
