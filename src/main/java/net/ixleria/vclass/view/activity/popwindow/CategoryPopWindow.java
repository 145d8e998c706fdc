/*
 * Dropdown PopupWindow that lists categories through a CategoryPopAdapter, which the constructor
 * builds from the caller's list, selected index and click listener. showPopupWindow toggles it: if
 * hidden it opens below the anchor view at the anchor's width, and if showing it is dismissed.
 */
package net.ixleria.vclass.view.activity.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.v2.Category;

public class CategoryPopWindow extends PopupWindow {

    private View conentView;
    private ListView mListView;

    private CategoryPopAdapter mAdapter;

    public CategoryPopWindow(final Activity context, ArrayList<Category> list, int chooseIndex, AdapterView.OnItemClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popwindow_category_list, null);
        this.setContentView(conentView);
        // Only the height is set here; the width is taken from the anchor each time the popup is
        // shown.
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A focusable, outside-touchable popup closes when the user touches outside it or presses
        // back.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // Colour 0 gives a fully transparent background. Some platform versions need a background
        // drawable before outside touches will dismiss a PopupWindow.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        mListView = (ListView) conentView.findViewById(R.id.category_listview);
        mAdapter = new CategoryPopAdapter(context, list, chooseIndex, listener);
        mListView.setAdapter(mAdapter);
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // Reading the width on every show keeps the popup matched to the anchor if the anchor
            // has been resized.
            this.setWidth(parent.getWidth());
            // Zero offsets place the popup directly under the anchor's bottom-left corner.
            this.showAsDropDown(parent, 0, 0);
        } else {
            this.dismiss();
        }
    }
}
