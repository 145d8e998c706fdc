/*
 * Row holder for a tree-list entry that looks up its name label, left and add icons, a line view
 * and the parent layout once, for reuse on each bind. Clicks are forwarded by TreeViewHolder.
 */
package net.ixleria.vclass.treehelp;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ixleria.vclass.R;
import net.ixleria.vclass.treehelp.adapter.holder.TreeViewHolder;

public class CourseItemHolder extends TreeViewHolder {
    public TextView txt_name;
    public ImageView img_left;
    public ImageView img_add;
    public View mLine;
    public RelativeLayout layout_parent;

    public CourseItemHolder(View itemView) {
        super(itemView);
        txt_name = (TextView) itemView.findViewById(R.id.txt_name);
        img_left = (ImageView) itemView.findViewById(R.id.img_left);
        img_add = (ImageView) itemView.findViewById(R.id.img_add);
        mLine = itemView.findViewById(R.id.time_line);
        layout_parent = (RelativeLayout) itemView.findViewById(R.id.layout_parent);
    }


}
