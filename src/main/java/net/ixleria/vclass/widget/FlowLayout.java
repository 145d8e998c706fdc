/*
 * A ViewGroup that places its children in rows from left to right. It wraps to a new row when the
 * next child would pass the right content edge, and leaves an 8dp gap between children and between
 * rows. onMeasure and onLayout repeat the same wrapping walk, so the two must change together.
 * setFlowLayout replaces all children with rounded grey single-line chips, one per search key, and
 * reports a tap with that key and its list index.
 */
package net.ixleria.vclass.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.SearchRecommandKey;

/**
 * Lays its children out left to right and starts a new row when one does not fit. setFlowLayout
 * fills it with one word button per search-history key.
 */
public class FlowLayout extends ViewGroup {

    private static final String TAG = "FlowLayout";
    /**
     * Serves as both the horizontal gap between children and the vertical gap between rows.
     */
    private final int mSpacing;

    public interface OnItemClickListener {
        void onItemClick(String keys, int position);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = dp(8);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel; for example, 8dp at density 2.75 gives 22.5, which
        // truncates to 22.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setFlowLayout(List<SearchRecommandKey> keywords, final OnItemClickListener listener) {
        removeAllViews();
        for (int i = 0; i < keywords.size(); i++) {
            final String key = keywords.get(i).key;
            // Copied into finals so that each click listener keeps its own key and index.
            final int position = i;
            TextView tv = new TextView(getContext());
            tv.setText(key);
            tv.setSingleLine(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(getResources().getColor(R.color.color_txt_black));
            tv.setPadding(dp(12), dp(5), dp(12), dp(5));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
            bg.setCornerRadius(dp(14));
            tv.setBackgroundDrawable(bg);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(key, position);
                    }
                }
            });
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, height = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A child wider than the row is limited to the row width, so it takes a row of its own
            // instead of overflowing.
            int w = Math.min(child.getMeasuredWidth(), maxWidth);
            // Wraps only when the row already holds a child (x > 0), so every row holds at least
            // one. Example: maxWidth 300, spacing 22, widths 120 then 170: after the first child x
            // is 142, and 142 + 170 > 300, so the second child starts a new row.
            if (x > 0 && x + w > maxWidth) {
                height += rowHeight + mSpacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + mSpacing;
            // Subtracts the trailing gap, so usedWidth is the widest row's actual content width.
            usedWidth = Math.max(usedWidth, x - mSpacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row's height is added here, because the loop adds a row's height only when
        // leaving that row.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Here maxWidth is the right content edge in local coordinates, because x starts at the
        // left padding rather than at 0.
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = Math.min(child.getMeasuredWidth(), maxWidth - getPaddingLeft());
            // Uses the same wrap rule as onMeasure, shifted by the left padding, so the rows match
            // the measured height.
            if (x > getPaddingLeft() && x + w > maxWidth) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
