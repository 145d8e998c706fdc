/*
 * Auto-scrolling image banner built on a BannerViewPager with a row of dot indicators, one per
 * item. init inflates the layout, wires the adapter and a page-change listener, sets a show time
 * of 4000 and the LEFT direction, and then passes the initial list to setBannerEntities.
 * setBannerEntities replaces the list, rebuilds the dots through initBannerData, and enables
 * auto-play and swiping only when there is more than one item. The listener maps each selected
 * pager position onto a dot and moves the enabled state from the previous dot to it. releaseBanner
 * stops auto-play.
 */
package net.ixleria.vclass.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import net.ixleria.vclass.R;
import net.ixleria.vclass.adapter.AutoBannerAdapter;
import net.ixleria.vclass.interf.IAutoBannerListener;
import net.ixleria.vclass.model.entity.main.VlSubject;

/*******************************************************************************
 * 描述  自动轮播图控件 基于viewpager
 ******************************************************************************/
public class AutoBannerLayout extends RelativeLayout implements IAutoBannerListener {

    private static final String TAG = "AutoBannerLayout";

    private BannerViewPager mViewPager;//轮播控件

    private AutoBannerAdapter mAdapter;//adapter

    private LinearLayout mIndicatorLayout;//轮播到圆点线性布局

    private OnAutoPageChangeListener mOnAutoPageChangeListener;

    /**
     * Shared by the adapter data, the dot count and the modulus in onPageSelected, so all three
     * stay in step only while it is replaced through setBannerEntities.
     */
    private List<VlSubject> mVlSubjects;//数据源集体

    /**
     * This constructor does not call init, so no pager, indicator row or adapter is created for
     * it.
     */
    public AutoBannerLayout(Context context) {
        super(context);
    }

    public AutoBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        //xml 文件加载到view
        init(context);
    }

    /**
     * entities may be null: the adapter then starts with null data and setBannerEntities treats it
     * as an empty list.
     */
    public AutoBannerLayout(Context context, List<VlSubject> entities) {
        super(context);
        this.mVlSubjects = entities;
        //动态代码创建方式
        init(context);
    }

    private void init(Context context) {
        // Inflating with a null root drops the layout root's own layout attributes; addView then
        // gives it default params.
        View view = LayoutInflater.from(context).inflate(R.layout.auto_banner_layout, null);
        addView(view);
        mViewPager = (BannerViewPager) view.findViewById(R.id.viewPager);
        mIndicatorLayout = (LinearLayout) view.findViewById(R.id.indicator_layout);
        mAdapter = new AutoBannerAdapter(getContext(), mVlSubjects);
        mViewPager.setAdapter(mAdapter);
        //设置显示时长
        mViewPager.setShowTime(4000);
        //设置方向
        mViewPager.setDirection(BannerViewPager.Direction.LEFT);
        //设置当前页改变的监听
        mOnAutoPageChangeListener = new OnAutoPageChangeListener();
        mViewPager.addOnPageChangeListener(mOnAutoPageChangeListener);

        // Runs last because initBannerData writes preDotPosition on the listener created just
        // above.
        setBannerEntities(mVlSubjects);
    }

    public void setBannerEntities(List<VlSubject> entities) {
        if (entities != null) {
            Log.d(TAG, "setBannerEntities==>entities size=" + entities.size());
        }
        // On null or empty input the previous mVlSubjects and adapter data are kept; only the dots
        // are removed, auto-play is stopped and swiping is disabled.
        if (entities == null || entities.size() == 0) {
            mIndicatorLayout.removeAllViews();
            mViewPager.stop();
            mViewPager.setScrollEnabled(false);
            return;
        }
        this.mVlSubjects = entities;
        initBannerData();
        // Example: 3 items start auto-play with swiping enabled; 1 item stays still with swiping
        // disabled.
        if (entities.size() > 1) {
            mViewPager.start();
            mViewPager.setScrollEnabled(true);
        } else {
            mViewPager.setScrollEnabled(false);
        }
    }

    private void initBannerData() {
        mAdapter.setData(mVlSubjects);
        // One LayoutParams instance is shared by every dot, with right margin padding4 and bottom
        // margin padding10.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        //设置指示器的右间隔和下间隔
        params.rightMargin = getContext().getResources().getDimensionPixelOffset(R.dimen
                .padding4);
        params.bottomMargin = getContext().getResources().getDimensionPixelOffset(R.dimen
                .padding10);

        // Clears the old dots so the dot count always equals the new list size.
        mIndicatorLayout.removeAllViews();
        //轮播图长度轮次添加指示器
        for (int i = 0; i < mVlSubjects.size(); i++) {
            ImageView indicator = new ImageView(getContext());
            indicator.setBackgroundResource(R.drawable.banner_indicator_bg_selector);
            // Every dot starts disabled; the enabled state marks the current dot.
            indicator.setEnabled(false);
            indicator.setLayoutParams(params);
            mIndicatorLayout.addView(indicator);
        }
        View firstIndicator = mIndicatorLayout.getChildAt(0);
        //默认选中头结点
        if (firstIndicator != null) {
            firstIndicator.setEnabled(true);
            // Resets the previous-dot index because the old dots were removed, so the next page
            // change disables the right child.
            mOnAutoPageChangeListener.preDotPosition = 0;
        }

    }

    @Override
    public void releaseBanner() {
        // The null check covers an instance built without init.
        if (mViewPager != null) {
            mViewPager.stop();
        }
    }

    private class OnAutoPageChangeListener implements ViewPager.OnPageChangeListener {
        public int preDotPosition = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (mVlSubjects == null || mVlSubjects.isEmpty()) {
                return;
            }
            // Maps the pager position onto a dot. Example: 3 items and position 7 give 7 % 3 = 1,
            // so the second dot becomes enabled.
            int currDotPosition = position % mVlSubjects.size();
            mIndicatorLayout.getChildAt(preDotPosition).setEnabled(false);
            mIndicatorLayout.getChildAt(currDotPosition).setEnabled(true);
            preDotPosition = currDotPosition;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
