/*
 * Lists Note objects, with each row showing the course unit name, a formatted timestamp and a note
 * body that starts hidden. Tapping the arrow image shows or hides the body. Data arrives after
 * construction through setData; until then the list is null and the adapter reports zero rows.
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
import net.ixleria.vclass.bean.v2.Note;
import net.ixleria.vclass.utils.SystemTool;

public class CourseNoteAdapter extends BaseAdapter {
    private ArrayList<Note> list;
    private Context mContext;

    public CourseNoteAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(ArrayList<Note> noteList) {
        this.list=noteList;
        // Replaces the reference and redraws at once; passing null empties the list.
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notelist, null);
            mViewHolder = new ViewHolder();
            mViewHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            mViewHolder.mTitle = (TextView) convertView.findViewById(R.id.tv_title);
            mViewHolder.mContent=(TextView)convertView.findViewById(R.id.note_content);
            mViewHolder.mTime=(TextView)convertView.findViewById(R.id.note_time);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        Note mNote= (Note) list.get(position);
        // A null entry skips the text updates, so the recycled row keeps the previous note's
        // texts.
        if(mNote!=null){
            mViewHolder.mTitle.setText(mNote.getCourseUnitName());
            mViewHolder.mContent.setText(mNote.getContent());
            // ts must be a numeric string; a null or non-numeric value makes Long.parseLong throw
            // NumberFormatException while the row is bound.
            mViewHolder.mTime.setText(SystemTool.getTimFromStamps(Long.parseLong(mNote.getTs())));
        }
        // Each bind resets the row to collapsed, so a recycled row never shows another note's
        // expanded state; a row that scrolls off and back is also collapsed again.
        mViewHolder.iv_arrow.setSelected(false);
        mViewHolder.mContent.setVisibility(View.GONE);
        // The anonymous listener needs a final reference; the arrow's selected flag is the only
        // record of whether this row's body is open.
        final ViewHolder finalHolder = mViewHolder;
        mViewHolder.iv_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finalHolder.iv_arrow.isSelected()) {
                    finalHolder.iv_arrow.setSelected(true);
                    finalHolder.mContent.setVisibility(View.VISIBLE);
                } else {
                    finalHolder.iv_arrow.setSelected(false);
                    finalHolder.mContent.setVisibility(View.GONE);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        ImageView iv_arrow;
        TextView mTitle,mContent,mTime;
    }




}
