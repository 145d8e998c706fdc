/*
 * Binds a tree of Course nodes, managed by TreeRecyclerViewAdapter, to rows that show the course
 * name and an indent based on tree level. Rows with a positive knowledge item id also get download
 * controls driven by the list of IxleriaDownLoadInfo records. For each such row, the matching
 * record's download state decides which of the start, pause and cancel labels are shown, along
 * with the round progress bar and its values. The three labels carry the Course as their tag and
 * share one click listener from the caller, which uses the tag to tell the courses apart.
 * Leaf-node clicks are caught by this adapter and forwarded to a listener supplied by the caller.
 */
package net.ixleria.vclass.view.fragment.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;

import java.util.List;

import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.treehelp.CourseDownloadItemHolder;
import net.ixleria.vclass.treehelp.adapter.TreeRecyclerViewAdapter;
import net.ixleria.vclass.treehelp.model.Node;

public class CourseDownloadTimeTableAdapter extends
        TreeRecyclerViewAdapter<CourseDownloadItemHolder, Course>
        implements TreeRecyclerViewAdapter.OnLeafNodeClickListener {

    private Context context;
    private List<Course> courses;
    /**
     * Download records are searched by knowledge id on every bind; the list is held by reference,
     * so updates show only after the caller refreshes the adapter.
     */
    private List<IxleriaDownLoadInfo> ixleriaDownLoadInfos;
    private TreeRecyclerViewAdapter.OnLeafNodeClickListener onLeafNodeClickListener;
    private View.OnClickListener clickListener;

    public CourseDownloadTimeTableAdapter(Context context, List<Course> courses,
                                          List<IxleriaDownLoadInfo> ixleriaDownLoadInfos,
                                          View.OnClickListener onClickListener,
                                          TreeRecyclerViewAdapter.OnLeafNodeClickListener onLeafNodeClickListener) {
        super(context,
                courses,
                courses != null ? courses.size() : 10);
        // The adapter registers itself with the base class and keeps the caller's listener apart,
        // so leaf clicks pass through onLeafNodeClick below.
        super.setOnLeafNodeClickListener(this);
        this.context = context;
        this.courses = courses;
        this.ixleriaDownLoadInfos = ixleriaDownLoadInfos;
        this.onLeafNodeClickListener = onLeafNodeClickListener;
        this.clickListener = onClickListener;
    }

    @Override
    public void onBindViewHolder(Node node, CourseDownloadItemHolder holder, int position) {
        Course course = (Course) node.getData();
        // Level 0 rows get no indent and show the divider line; levels 1 to 4 get 30 pixels of
        // left padding and no divider. img_left is hidden here at levels 0 and 3, but the download
        // branch below may show it again, so its final visibility depends on both.
        switch (node.getLevel()) {
            case 0:
                holder.layout_parent.setPadding(0, 0, 0, 0);
                holder.img_left.setVisibility(View.GONE);
                holder.mLine.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.layout_parent.setPadding(30, 0, 0, 0);
                holder.mLine.setVisibility(View.GONE);
                break;
            case 2:
                holder.layout_parent.setPadding(30, 0, 0, 0);
                holder.mLine.setVisibility(View.GONE);
                break;
            case 3:
                holder.layout_parent.setPadding(30, 0, 0, 0);
                holder.img_left.setVisibility(View.GONE);
                holder.mLine.setVisibility(View.GONE);
                break;
            case 4:
                holder.layout_parent.setPadding(30, 0, 0, 0);
                holder.mLine.setVisibility(View.GONE);
                break;
            default:
                break;

        }
        // Only rows with a positive knowledge item id are downloadable; zero or negative ids hide
        // the whole download area.
        if (course.getKnowledgeItemId() > 0) {
            IxleriaDownLoadInfo ixleriaDownLoadInfo = null;
            boolean isDowning = false;
            if (ixleriaDownLoadInfos != null && ixleriaDownLoadInfos.size() > 0) {
                // The loop does not stop at the first match, so if several records share the
                // knowledge id, the last one in the list wins.
                for (IxleriaDownLoadInfo item : ixleriaDownLoadInfos) {
                    if (item.getKnowledge_id() == course.getKnowledgeItemId()) {
                        ixleriaDownLoadInfo = item;
                        isDowning = true;
                    }
                }
            }
            if (isDowning) {
                int state = ixleriaDownLoadInfo.getDownload_state();
                // A failed download hides the progress ring and shows the start label with a
                // failure text, so a tap reaches the shared listener through the same label as a
                // fresh download.
                if (state == DownLoadTaskState.ERROR.value) {
                    holder.roundProgressBar.setVisibility(View.GONE);
                    holder.img_left.setVisibility(View.VISIBLE);
                    holder.frameLayout.setVisibility(View.VISIBLE);
                    holder.txt_cancel_download_tv.setVisibility(View.GONE);
                    holder.txt_pause_download_tv.setVisibility(View.GONE);
                    holder.txt_start_download_tv.setVisibility(View.VISIBLE);
                    holder.txt_start_download_tv.setText("下载失败");
                } else if (state == DownLoadTaskState.PAUSED.value) {
                    // A total of 0 means no size is known yet, so the ring gets max 100 and
                    // progress 0 and is drawn empty instead of getting a zero max. Otherwise, for
                    // example, a total of 200 with a current value of 50 draws a quarter ring.
                    if (ixleriaDownLoadInfo.getAllprogressNums() == 0) {
                        holder.roundProgressBar.setMax(100);
                        holder.roundProgressBar.setProgress(0);
                        holder.roundProgressBar.setBackgroundResource(R.drawable.icon_download_loading);
                    } else {
                        holder.roundProgressBar.setMax(ixleriaDownLoadInfo.getAllprogressNums());
                        holder.roundProgressBar.setProgress(ixleriaDownLoadInfo.getProgressCurrent());
                        holder.roundProgressBar.setBackgroundResource(R.drawable.icon_download_loading);
                    }
                    holder.roundProgressBar.setVisibility(View.VISIBLE);
                    holder.img_left.setVisibility(View.GONE);
                    holder.frameLayout.setVisibility(View.VISIBLE);
                    holder.txt_cancel_download_tv.setVisibility(View.VISIBLE);
                    holder.txt_cancel_download_tv.setText("取消");
                    holder.txt_pause_download_tv.setVisibility(View.VISIBLE);
                    holder.txt_start_download_tv.setVisibility(View.GONE);
                    holder.txt_pause_download_tv.setText("继续");
                } else if (state == DownLoadTaskState.COMPLETE.value) { //完成
                    // A finished item keeps the ring visible with the plain download icon and
                    // progress reset to 0, shows the cancel label, and shows the start label with
                    // a completion text in place of pause.
                    holder.roundProgressBar.setBackgroundResource(R.drawable.icon_download);
                    holder.roundProgressBar.setVisibility(View.VISIBLE);
                    if (ixleriaDownLoadInfo.getAllprogressNums() == 0) {
                        holder.roundProgressBar.setMax(100);
                    } else {
                        holder.roundProgressBar.setMax(ixleriaDownLoadInfo.getAllprogressNums());
                    }
                    holder.roundProgressBar.setProgress(0);
                    holder.img_left.setVisibility(View.GONE);
                    holder.frameLayout.setVisibility(View.VISIBLE);
                    holder.txt_cancel_download_tv.setVisibility(View.VISIBLE);
                    holder.txt_cancel_download_tv.setText("取消");
                    holder.txt_pause_download_tv.setVisibility(View.GONE);
                    holder.txt_start_download_tv.setVisibility(View.VISIBLE);
                    holder.txt_start_download_tv.setText("下载完成");

                } else if (state == DownLoadTaskState.STARTED.value) {
                    // The layout matches the paused case, except that progress is always taken
                    // from the record and the pause label reads as pause rather than resume.
                    if (ixleriaDownLoadInfo.getAllprogressNums() == 0) {
                        holder.roundProgressBar.setMax(100);
                    } else {
                        holder.roundProgressBar.setMax(ixleriaDownLoadInfo.getAllprogressNums());
                    }
                    holder.roundProgressBar.setProgress(ixleriaDownLoadInfo.getProgressCurrent());
                    holder.roundProgressBar.setBackgroundResource(R.drawable.icon_download_loading);
                    holder.roundProgressBar.setVisibility(View.VISIBLE);
                    holder.img_left.setVisibility(View.GONE);
                    holder.frameLayout.setVisibility(View.VISIBLE);
                    holder.txt_cancel_download_tv.setVisibility(View.VISIBLE);
                    holder.txt_cancel_download_tv.setText("取消");
                    holder.txt_pause_download_tv.setVisibility(View.VISIBLE);
                    holder.txt_start_download_tv.setVisibility(View.GONE);
                    holder.txt_pause_download_tv.setText("暂停");
                } else {
                    // Any other state only logs an error and sets no visibility, leaving the row
                    // as the recycled holder last drew it.
                    Log.e("CourseDownloadTimeTaAda", "严重逻辑错误");
                }

            } else {
                // No record for this knowledge id: the plain start label and left image are shown,
                // with no progress ring.
                holder.txt_cancel_download_tv.setVisibility(View.GONE);
                holder.txt_pause_download_tv.setVisibility(View.GONE);
                holder.roundProgressBar.setVisibility(View.GONE);
                holder.txt_start_download_tv.setVisibility(View.VISIBLE);
                holder.img_left.setVisibility(View.VISIBLE);
                holder.frameLayout.setVisibility(View.VISIBLE);
                holder.txt_start_download_tv.setText("下载");
            }
            // Tags and listeners are set again on every bind because holders are recycled; a stale
            // tag would send a click for a different course.
            holder.txt_cancel_download_tv.setTag(course);
            holder.txt_pause_download_tv.setTag(course);
            holder.txt_start_download_tv.setTag(course);
            holder.txt_start_download_tv.setOnClickListener(clickListener);
            holder.txt_cancel_download_tv.setOnClickListener(clickListener);
            holder.txt_pause_download_tv.setOnClickListener(clickListener);
        } else {
            holder.frameLayout.setVisibility(View.GONE);
            holder.txt_start_download_tv.setVisibility(View.GONE);
            holder.txt_pause_download_tv.setVisibility(View.GONE);
            holder.txt_cancel_download_tv.setVisibility(View.GONE);
        }
        holder.txt_name.setText(course.getName());

    }


    @Override
    public CourseDownloadItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row the parent's layout
        // params, while RecyclerView adds the view itself.
        View mainView = mInflater.inflate(R.layout.item_course_download_time_table, parent, false);
        return new CourseDownloadItemHolder(mainView);
    }

    @Override
    public void onLeafNodeClick(View view, Node node, int position) {
        // Passes the click straight to the caller's listener; if the constructor was given null,
        // this throws NullPointerException.
        onLeafNodeClickListener.onLeafNodeClick(view, node, position);
    }

    @Override
    public void onLeafNodeLongClick(View view, Node node, int position) {

    }

}
