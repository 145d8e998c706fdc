/*
 * Visitor version of the course timetable screen. It requests the timetable for the inherited
 * mCourse. When a leaf tree node holding a Course with a positive knowledge item id is tapped, it
 * asks the inherited presenter for that item's video URL.
 */
package net.ixleria.vclass.view.fragment.course;

import android.os.Bundle;
import android.view.View;

import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.treehelp.adapter.TreeRecyclerViewAdapter;
import net.ixleria.vclass.treehelp.model.Node;
import net.ixleria.vclass.view.IView.course.ICourseTimeTableView;
import net.ixleria.vclass.widget.ToastFactory;

/**
 * 类描述：游客课程列表的表现层的实现类
 */
public class CourseVisitorTimeTablesFragment extends CourseTimeTablesFragment implements ICourseTimeTableView, TreeRecyclerViewAdapter.OnLeafNodeClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Only the course id, turned into a string, is sent; the other three arguments are empty
     * strings. With no course set, a toast is shown and no request is made.
     */
    protected void requestData() {
        if(mCourse!=null){
            presenter.getCourseTimeTables(mCourse.getId()+"","","","");
        }else{
            ToastFactory.showToast(getContext(),"课程未获取到");
        }
    }

    @Override
    public void onLeafNodeClick(View parent, Node node, int pos) {
        Object object = node.getData();
        parent.setEnabled(false);  //防止重复点击
        if (null != object && object instanceof Course) {
            Course course = (Course) object;
            // Nodes that hold no Course, or a Course whose knowledge item id is 0 or below,
            // trigger no request. The row is still disabled and then enabled again.
            if (course.getKnowledgeItemId() > 0)
                presenter.getVideoUrl(course, "");
        }
        parent.setEnabled(true);
    }

    @Override
    public void onLeafNodeLongClick(View parent, Node node, int pos) {

    }

}
