/*
 * Full-width drop-down list of SearchCategoryDto rows shown under an anchor view. showPopupWindow
 * stores the tab type and list and hands them, with the highlighted index, to CourseFilterAdapter.
 * A row tap reports isChoose true, the stored tab type, the tapped dto and its index to
 * OnFilterWindowListener, then dismisses. Every dismissal calls onFilterWindowDismiss.
 */
package net.ixleria.vclass.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import net.ixleria.vclass.adapter.CourseFilterAdapter;
import net.ixleria.vclass.model.entity.main.SearchCategoryDto;

/**
 * Drop-down list of categories under the filter tabs. The chosen row is highlighted; choosing a
 * row reports it with the tab type and its index, then closes the popup.
 */
public class FilterPopupWindow extends PopupWindow {

    private static final String TAG = "FilterPopupWindow";

    public interface OnFilterWindowListener {
        void onFilterWindowDismiss();

        void onFilterWindowChoose(boolean isChoose, int tabType, SearchCategoryDto dto, int mChildIndex);
    }

    private final CourseFilterAdapter mAdapter;
    /**
     * This is the same list given to the adapter, so a tapped position indexes the row that was
     * shown.
     */
    private List<SearchCategoryDto> mDtos;
    private int mTabType;

    public FilterPopupWindow(Context context, final OnFilterWindowListener listener) {
        super(context);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        // The adapter starts empty; rows arrive through setData in showPopupWindow.
        mAdapter = new CourseFilterAdapter(context, null);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onFilterWindowChoose(true, mTabType, mDtos.get(position), position);
                dismiss();
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Fires on every dismissal, both after a choice and on an outside tap or back press.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onFilterWindowDismiss();
            }
        });
    }

    public void showPopupWindow(View anchor, int tabType, List<SearchCategoryDto> dtos, int index) {
        mTabType = tabType;
        mDtos = dtos;
        mAdapter.setData(dtos, index);
        // When the popup is already showing, only the content and tab type change and it stays at
        // its current anchor.
        if (!isShowing()) {
            showAsDropDown(anchor);
        }
    }
}
