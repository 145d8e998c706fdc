/*
 * Row holder for a tree-list entry with download controls. Its constructor looks up the name
 * label, the left icon and its frame, the start, pause and cancel labels, a round progress bar, a
 * line view and the parent layout, so an adapter can reuse these references on each bind. Click
 * and long-click forwarding comes from TreeViewHolder.
 */
package net.ixleria.vclass.treehelp;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ixleria.vclass.R;
import net.ixleria.vclass.treehelp.adapter.holder.TreeViewHolder;
import net.ixleria.vclass.widget.RoundProgressBar;

public class CourseDownloadItemHolder extends TreeViewHolder {
    public TextView txt_name;
    public TextView txt_pause_download_tv;
    public TextView txt_cancel_download_tv;
    public TextView txt_start_download_tv;
    public RoundProgressBar roundProgressBar;
    public ImageView img_left;
    public View mLine;
    public RelativeLayout layout_parent;
    public FrameLayout frameLayout;

    public CourseDownloadItemHolder(View itemView) {
        super(itemView);
        txt_name = (TextView) itemView.findViewById(R.id.txt_name);
        img_left = (ImageView) itemView.findViewById(R.id.img_left);
        // Each cast throws ClassCastException if the view with that id has another type, and
        // findViewById gives null when the id is absent from the row layout.
        txt_start_download_tv=(TextView)itemView.findViewById(R.id.txt_start_download_state);
        txt_pause_download_tv=(TextView)itemView.findViewById(R.id.txt_pause_download_state);
        txt_cancel_download_tv=(TextView)itemView.findViewById(R.id.txt_cancel_download_state);
        mLine = itemView.findViewById(R.id.time_line);
        layout_parent = (RelativeLayout) itemView.findViewById(R.id.layout_parent);
        roundProgressBar=(RoundProgressBar)itemView.findViewById(R.id.download_progressbar);
        frameLayout=(FrameLayout)itemView.findViewById(R.id.frame_left);
    }
}
