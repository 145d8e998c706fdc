/*
 * Turns a list of CourseUnit nodes into rows of a course timetable tree, on top of
 * TreeRecyclerViewAdapter. Each row's indent, divider and left icon follow its node's level. Its
 * green highlight comes from the unit's last-listened flag until a video is set, and after that
 * from matching knowledge item ids. Leaf clicks go from the base class to this adapter, which
 * passes them to the listener given at construction.
 */
package net.ixleria.vclass.view.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.downLoad.IxleriaDownLoadInfo;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.CourseUnit;
import net.ixleria.vclass.bean.v2.VideoBean;
import net.ixleria.vclass.treehelp.CourseItemHolder;
import net.ixleria.vclass.treehelp.adapter.TreeRecyclerViewAdapter;
import net.ixleria.vclass.treehelp.model.Node;

public class CourseTimeTableAdapter extends TreeRecyclerViewAdapter<CourseItemHolder,CourseUnit> implements TreeRecyclerViewAdapter.OnLeafNodeClickListener {

    private OnLeafNodeClickListener onLeafNodeClickListener;
    private int greenColor;
    private int normalColor;

    //当前选中的视频bean
    private VideoBean videoBean;

    public CourseTimeTableAdapter(Context context, List<CourseUnit> courseUnits, ArrayList<IxleriaDownLoadInfo> localdownloadInfos, OnLeafNodeClickListener onLeafNodeClickListener) {
        // The third base argument is one more than the unit count, or 10 when the list is null;
        // for example, 4 units pass 5.
        super(context, courseUnits, courseUnits!=null?courseUnits.size()+1:10);
        // Registers this adapter as the base class's leaf listener, so clicks come through
        // onLeafNodeClick here before reaching the caller's listener in the field below.
        super.setOnLeafNodeClickListener(this);
        this.onLeafNodeClickListener = onLeafNodeClickListener;
        // Both colours are resolved once here and reused for every row that is bound.
        greenColor = mContext.getResources().getColor(R.color.color_green);
        normalColor = mContext.getResources().getColor(R.color.color_txt_black);
    }

    @Override
    public void onBindViewHolder(Node node, CourseItemHolder holder, final int position) {
        CourseUnit courseUnit = (CourseUnit) node.getData();
        int level = node.getLevel();
        // Only level 0 shows the divider line and has no indent. Only level 2 shows the left
        // image. Levels 1, 3 and 4 indent by 30 pixels with both images hidden.
        switch (level){
            case 0: //第一级
                holder.layout_parent.setPadding(0,0,0,0);
                holder.img_left.setVisibility(View.GONE);
                holder.img_add.setVisibility(View.GONE);
                holder.mLine.setVisibility(View.VISIBLE);
                break;
            case 1://第二级
                holder.layout_parent.setPadding(30,0,0,0);
                holder.img_left.setVisibility(View.GONE);
                holder.img_add.setVisibility(View.GONE);
                holder.mLine.setVisibility(View.GONE);
                break;
            case 2://第三级
                holder.layout_parent.setPadding(30,0,0,0);
                holder.img_left.setVisibility(View.VISIBLE);
                holder.img_add.setVisibility(View.GONE);
                holder.mLine.setVisibility(View.GONE);
                break;
            case 3://第四级
                holder.layout_parent.setPadding(30,0,0,0);
                holder.img_left.setVisibility(View.GONE);
                holder.img_add.setVisibility(View.GONE);
                holder.mLine.setVisibility(View.GONE);
                break;
            case 4://第五级
                holder.layout_parent.setPadding(30,0,0,0);
                holder.img_left.setVisibility(View.GONE);
                holder.img_add.setVisibility(View.GONE);
                holder.mLine.setVisibility(View.GONE);
                break;
        }
        //标记选中状态
        if (videoBean==null) {
            if (courseUnit.isLastListen()) {
                holder.img_left.setSelected(true);
                holder.txt_name.setTextColor(greenColor);
                holder.img_add.setSelected(true);
            } else {
                holder.img_left.setSelected(false);
                holder.txt_name.setTextColor(normalColor);
                holder.img_add.setSelected(false);
            }
        }else {
            // Once a video is set, only rows whose knowledge item id equals the video's turn
            // green. img_add is not changed in this branch.
            if (videoBean.getKnowledgeItemId() == courseUnit.getKnowledgeitemId()) {
                holder.img_left.setSelected(true);
                holder.txt_name.setTextColor(greenColor);
            } else {
                holder.img_left.setSelected(false);
                holder.txt_name.setTextColor(normalColor);
            }
        }
        holder.txt_name.setText(courseUnit.getName());
    }

    @Override
    public CourseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_course_time_table, parent,false);
        return new CourseItemHolder(view);
    }

    @Override
    public void onLeafNodeClick(View v, Node node, int position) {
        // Passes the click straight on, with the same view, node and position.
        onLeafNodeClickListener.onLeafNodeClick(v,node,position);
    }

    @Override
    public void onLeafNodeLongClick(View v, Node node, int position) {

    }

    /**
     * A null argument is ignored, so once a video is set the highlight never goes back to the
     * last-listened mode. A non-null argument rebinds every row.
     */
    public void setVideoBean(VideoBean videoBean) {
        if (videoBean!=null){
            this.videoBean = videoBean;
            notifyDataSetChanged();
        }
    }

    public VideoBean getVideoBean() {
        return videoBean;
    }
}
