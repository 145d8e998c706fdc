/*
 * Pager adapter over a fixed list of prebuilt page views, one page per view. instantiateItem
 * attaches the view at a position and returns that same view, so isViewFromObject matches by
 * identity, and destroyItem detaches it again. A null list gives zero pages.
 */
package net.ixleria.vclass.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 分类适配器
 */
public class CategoryViewPagerAdapter extends PagerAdapter {

    private List<View> mViews;

    public CategoryViewPagerAdapter(List<View> views){
        this.mViews = views;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        if (mViews == null) return 0;
        return mViews.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViews.get(position));
    }
}
