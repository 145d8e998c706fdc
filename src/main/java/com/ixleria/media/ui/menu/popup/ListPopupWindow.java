/*
 * Builds the popup from a ListView whose rows are plain TextViews over the given entries. The
 * listener gets the tapped position in items and the entry at that position.
 */
package com.ixleria.media.ui.menu.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixleria.media.ui.R;

import java.util.List;

/**
 * A player menu (speed, line, play list) as a list at the side; the current entry (same id) is
 * green. Picking an entry closes the menu and tells the listener.
 */
public class ListPopupWindow extends PopupWindow {
    private static final String TAG = "ListPopupWindow";

    public interface OnSourceSelectListener {
        void onSourceSelect(int position, ItemWraper value);
    }

    public ListPopupWindow(Context context, final List<ItemWraper> items, final ItemWraper current,
                           final OnSourceSelectListener listener) {
        super(context);
        // 12dp in pixels, e.g. 24px at density 2.0; it pads each row and also sets the popup
        // width.
        final int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        final int normal = context.getResources().getColor(R.color.white);
        final int selected = context.getResources().getColor(R.color.color_green);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<ItemWraper>(context, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, with text, padding and colour set anew each time, so
                // no stale colour from an earlier row stays.
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                ItemWraper item = getItem(position);
                tv.setText(item.getSource());
                tv.setPadding(pad, pad, pad, pad);
                // Current is compared by id, not by object; with no current entry every row is
                // white.
                tv.setTextColor(current != null && current.getId() == item.getId() ? selected : normal);
                return tv;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is closed before the listener runs, so the listener already sees it
                // dismissed.
                dismiss();
                if (listener != null) {
                    listener.onSourceSelect(position, items.get(position));
                }
            }
        });
        setContentView(list);
        // Fourteen pads wide, i.e. 168dp, e.g. 336px at density 2.0; the height fills the parent.
        setWidth(pad * 14);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the list takes key and touch focus while shown.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.color_black_trans)));
    }
}
