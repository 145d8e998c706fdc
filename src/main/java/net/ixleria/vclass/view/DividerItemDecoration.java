/*
 * Draws a thin coloured line after each visible RecyclerView child: below it in vertical lists, to
 * its right in horizontal ones. getItemOffsets reserves mItemSize pixels on that side of every
 * item, and onDraw paints a rectangle into exactly that gap, so both must follow the same
 * orientation and size. The paint is built once in the constructor and reused on each draw.
 */
package net.ixleria.vclass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import net.ixleria.vclass.R;

/**
 *
 * @desc 使用方法：mRv.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "DividerItemDecoration";

    //列表排列方向，横向或者纵向
    private int mOrientation = LinearLayoutManager.VERTICAL;
    //设置线的大小
    private int mItemSize = 1;
    //绘制线的画笔
    private Paint mPaint;

    /**
     * 构造函数，对画笔进行初始化，同时确定排列方向，如果传入的不是横向或者纵向参数，程序抛出异常
     * @param context Context对象，此处用于获取资源信息
     * @param orientation 排列方向参数，只能为横向和纵向两种
     */
    public DividerItemDecoration(Context context, int orientation) {

        // The field is set before the check, but any value other than VERTICAL or HORIZONTAL
        // throws IllegalArgumentException, so no instance exists with another orientation.
        this.mOrientation = orientation;
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }
        // The current size 1 is passed as the unit, which TypedValue reads as dip, giving 1 dp in
        // pixels. Dividing by density cancels that, for example 3.0 / 3.0 on a density-3 screen,
        // so the line stays 1 pixel thick.
        mItemSize = (int) (TypedValue.applyDimension(mItemSize, 1, context.getResources().getDisplayMetrics())/context.getResources().getDisplayMetrics().density);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(context.getResources().getColor(R.color.color_edit_line));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just past the child's bottom margin and spans the parent's width
            // inside its padding, filling the gap from getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mItemSize;
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts after the child's right margin and fills the parent's height inside
            // its padding.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mItemSize;
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Every item gets the gap, the last one included, so a line is drawn after it as well.
            outRect.set(0, 0, 0, mItemSize);
        } else {
            outRect.set(0, 0, mItemSize, 0);
        }
    }
}
