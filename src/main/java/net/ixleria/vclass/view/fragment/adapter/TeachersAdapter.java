/*
 * Binds Teacher objects to recycled teacher-list rows showing a name, a round avatar and a
 * description. Tapping the arrow icon expands or collapses the description. Whether a row is
 * expanded is held only by the arrow's selected state and the description's single-line mode.
 */
package net.ixleria.vclass.view.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.v2.Teacher;
import net.ixleria.vclass.imageload.MyImageLoader;
import net.ixleria.vclass.widget.CircleImageView;

public class TeachersAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<Teacher> list;
	public TeachersAdapter(Context context,ArrayList<Teacher> datas){
		this.mContext=context;
		this.list=datas;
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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// Final so that the click listener below can reach this row's arrow and description views.
		final ViewHolder holder;
		if (view==null) {
			view=LayoutInflater.from(mContext).inflate(R.layout.item_teacherlist, null);
			holder=new ViewHolder();
			holder.iv_arrow=(ImageView)view.findViewById(R.id.iv_arrow);
			holder.mName=(TextView)view.findViewById(R.id.text_teacher_name);
			holder.thumbNail=(CircleImageView)view.findViewById(R.id.img_Base);
			holder.mInfo=(TextView)view.findViewById(R.id.teacher_info);
			view.setTag(holder);
		}else{
			holder=(ViewHolder)view.getTag();
		}
		
		// Safe only because getCount returns 0 for a null list, so getView is not called for rows
		// then.
		Teacher teacher=list.get(position);
		holder.mInfo.setText(teacher.getTeacherDescription());
		holder.mName.setText(teacher.getTeacherName());
		MyImageLoader.getInstance().displayImage(mContext, teacher.getTeacherIco(),holder.thumbNail);
		// Every bind starts collapsed: the arrow is unselected and the description is limited to
		// one line.
		holder.iv_arrow.setSelected(false);
		holder.mInfo.setSingleLine(true);
		// A selected arrow means expanded. One click lets the description wrap over several lines,
		// and the next click restores a single line.
		holder.iv_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Expansion is held by the view, not per teacher, so it is reset each time the row
				// is bound.
				if (!holder.iv_arrow.isSelected()) {
					holder.iv_arrow.setSelected(true);
					holder.mInfo.setSingleLine(false);
				} else {
					holder.iv_arrow.setSelected(false);
					holder.mInfo.setSingleLine(true);
				}
			}
		});
		return view;
	}
	
	static class ViewHolder{
		TextView mName;
		TextView mInfo;
		CircleImageView thumbNail;
		ImageView iv_arrow;
	}

}
