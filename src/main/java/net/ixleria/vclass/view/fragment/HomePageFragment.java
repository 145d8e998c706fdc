/*
 * Builds the home screen: a banner, a paged grid of categories and a reading section, all filled
 * through HomePagePresenter callbacks. initData always requests the banner subjects and requests
 * categories, hot courses and reading items only when a library id is stored. It runs on activity
 * creation, on pull-down and on the "com.net.ixleria.vclass.learned_refresh" broadcast. The
 * banner, category, reading and error callbacks each call onRefreshComplete, so the pull indicator
 * stops after a response. onResume sends a statistic message through StatisticMsgPresenter
 * whenever a user name is stored, and both presenters are attached in onCreateView and detached in
 * onDestroy.
 */
package net.ixleria.vclass.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.vclass.R;
import net.ixleria.vclass.adapter.CategoryGridViewAdapter;
import net.ixleria.vclass.adapter.CategoryViewPagerAdapter;
import net.ixleria.vclass.adapter.HotCourseAdapter;
import net.ixleria.vclass.adapter.ReadingGridViewAdapter;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.model.entity.main.SearchCategoryDto;
import net.ixleria.vclass.model.entity.main.VlSubject;
import net.ixleria.vclass.presenter.main.HomePagePresenter;
import net.ixleria.vclass.presenter.main.StatisticMsgPresenter;
import net.ixleria.vclass.view.IStatisticMsgView;
import net.ixleria.vclass.view.IView.IHomePageView;
import net.ixleria.vclass.view.activity.SearchActivity;
import net.ixleria.vclass.widget.AutoBannerLayout;
import net.ixleria.vclass.widget.CustomGridView;

/**
 * @description 首页
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener,IHomePageView,IStatisticMsgView {
    private  static final String TAG = "HomePageFragment";
    private View mView;
    private AutoBannerLayout mAutoBannerLayout;
    private HomePagePresenter mHomePagePresenter;
    private HotCourseAdapter mHotCourseAdapter;
    private ViewPager mViewPager;
    private LinePageIndicator mIndicator;
    private LinearLayout mReadLayout;
    private GridView category_gridview;
    private CustomGridView mReadGridView;
    private RelativeLayout mReadMoreLayout;
    private ReadingGridViewAdapter mReadingAdapter;
    private PullToRefreshScrollView mScrollView;
    private CommonReceiver mCommonReceiver;
    private StatisticMsgPresenter mStatisticMsgPresenter;

    /**
     * Kept as one list that is cleared and refilled on each banner result.
     */
    private List<VlSubject> mVlSubjects = new ArrayList<VlSubject>();

    /**
     * Holds at most four reading items, the number the home screen shows.
     */
    private List<Course> mReadingEntities = new ArrayList<>();

    CategoryGridViewAdapter adapter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_page, container, false);
        RelativeLayout layout_search = (RelativeLayout) mView.findViewById(R.id.search_layout);
        layout_search.setOnClickListener(this);

        mScrollView = (PullToRefreshScrollView)mView.findViewById(R.id.pull_to_refresh_scrollview);
        // Only a pull from the top refreshes; the pull-up callback below is empty.
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down reissues every request in initData.
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        mAutoBannerLayout = (AutoBannerLayout) mView.findViewById(R.id.auto_banner_layout);
        mViewPager = (ViewPager) mView.findViewById(R.id.category_viewpager);
        mIndicator  =  (LinePageIndicator) mView.findViewById(R.id.indicator);


        //阅读布局
        mReadLayout = (LinearLayout) mView.findViewById(R.id.read_layout);

        category_gridview = (GridView)mView.findViewById(R.id.category_gridview);
        mReadGridView = (CustomGridView) mView.findViewById(R.id.read_gridview);
        mReadMoreLayout = (RelativeLayout) mView.findViewById(R.id.layout_read_more);
        mReadMoreLayout.setOnClickListener(this);
        mReadMoreLayout.setVisibility(View.GONE);

        // Presenters are created here, so onCreateView must have run before onActivityCreated
        // calls initData and before onResume sends statistics.
        mHomePagePresenter = new HomePagePresenter();
        mHomePagePresenter.attachView(this, this);

        mStatisticMsgPresenter = new StatisticMsgPresenter();
        mStatisticMsgPresenter.attachView(this,this);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initReceiver();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume while a user name is stored; any exception from the call is only
        // logged.
        if (!TextUtils.isEmpty(Preferences.getInstance(getContext()).getUserName())) {
            try {
                mStatisticMsgPresenter.sendStatisticMsg(Preferences.getInstance(getContext()).getUserId(), "", Preferences.getInstance(getContext()).getLibraryId(), 0, 0L, 1);
            } catch (Exception e) {
                Log.e("HomePageFragment", "HomePageFragment statistic error!");
            }
        }
    }

    private void initReceiver() {
        // Keeps a second onActivityCreated from registering the receiver twice.
        if (mCommonReceiver != null) {
            return;
        }
        mCommonReceiver = new CommonReceiver();
        // Registered on the host activity and unregistered in onDestroy.
        getContext().registerReceiver(mCommonReceiver,new IntentFilter("com.net.ixleria.vclass.learned_refresh"));
    }


    /**
     * 初始化数据
     */
    private void initData() {
        //获取顶部广告栏
        mHomePagePresenter.getSubjectList2();

        //获取所属的馆ID
        String libraryId = mPreferencesCommons.getLibraryId();

        // With no library id only the banner is requested, so the category pager and reading
        // section keep their earlier contents.
        if (!TextUtils.isEmpty(libraryId)){
            //获取分类列表
            mHomePagePresenter.getSecondCategoryList(libraryId);
            //获取热门课程列表
            mHomePagePresenter.getHotCourseList(libraryId);

            //获取阅读分享列表
            mHomePagePresenter.getYueDuHuiList(0, 10, libraryId);
        }
        // The reading section stays hidden until getYueDuHuiListSuccess receives a non-empty list.
        mReadLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_layout:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);
                break;
            // The read-more area takes the click but does nothing with it.
            case R.id.layout_read_more:
                break;
        }
    }

    @Override
    public void getHotCourseListSuccess(List<Course> vlCourses) {

    }

    @Override
    public void getProductListSuccess(List<Course> products) {

    }

    @Override
    public void sendStatisticMsgSuccess(int code, String msg, boolean isSuccess) {
        Log.d(TAG, "sendStatisticMsgSuccess==>code=" + code + ", msg=" + msg +", result=" +isSuccess);
    }

    @Override
    public void getSubjectListSuccess(List<VlSubject> vlSubjects) {
        // An empty or null result hides the banner instead of showing an empty one.
        if (vlSubjects != null && !vlSubjects.isEmpty()) {
            mAutoBannerLayout.setVisibility(View.VISIBLE);
            mVlSubjects.clear();
            mVlSubjects.addAll(vlSubjects);
            mAutoBannerLayout.setBannerEntities(mVlSubjects);
        } else {
            mAutoBannerLayout.setVisibility(View.GONE);
        }

        mScrollView.onRefreshComplete();
    }

    @Override
    public void getSecondCategoryListSuccess(List<SearchCategoryDto> searchCategoryDtos) {

        // An empty or null result leaves the existing pages and indicator unchanged.
        if(searchCategoryDtos != null && !searchCategoryDtos.isEmpty()) {

            Log.d(TAG, "getSecondCategoryListSuccess==>searchCategoryDtos size=" + searchCategoryDtos.size());

            // Eight categories per page; the 1.0 forces floating division before rounding up, so
            // 17 categories give ceil(2.125) = 3 pages.
            int COUNT = 8;

            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            int totalPage = (int) Math.ceil(searchCategoryDtos.size() * 1.0 / COUNT);
            List<View> viewPagerList = new ArrayList<View>();
            for(int i = 0; i < totalPage; i++){
                //每个页面都是inflate一个布局文件
                View view = layoutInflater.inflate(R.layout.category_grid_view,mViewPager, false);
                // Each page's adapter gets the whole category list plus its page index i.
                GridView gridView = (GridView) view.findViewById(R.id.category_gridview);
                gridView.setAdapter(new CategoryGridViewAdapter(getContext(),searchCategoryDtos,i));

                viewPagerList.add(view);
            }
            // A new pager adapter is built on each refresh, replacing the old pages.
            mViewPager.setAdapter(new CategoryViewPagerAdapter(viewPagerList));
            mIndicator.setViewPager(mViewPager);

            // A single page needs no indicator.
            if(totalPage <= 1) {
                mIndicator.setVisibility(View.GONE);
            } else {
                mIndicator.setVisibility(View.VISIBLE);
            }
        }

        mScrollView.onRefreshComplete();
    }


    /**
     * 所有分类列表
     * @param allCategoryDtos
     */
    @Override
    public void getAllCategoryListSuccess(List<SearchCategoryDto> allCategoryDtos) {
        Log.d(TAG, "getAllCategoryListSuccess==>");
    }

    @Override
    public void getYueDuHuiListSuccess(List<Course> readEntities) {
        if (readEntities != null && !readEntities.isEmpty()) {
            mReadLayout.setVisibility(View.VISIBLE);
            mReadingEntities.clear();
            //只显示4个
            if (readEntities.size() > 4) {
                // Keeps only the first four, so 10 items give items 0 to 3.
                for (int i = 0; i < 4; i++) {
                    mReadingEntities.add(readEntities.get(i));
                }
            } else {
                mReadingEntities.addAll(readEntities);
            }
            // The adapter is created once and later given new data with setDatas; it is set on the
            // grid again only if the grid holds a different adapter.
            if (mReadingAdapter == null) {
                mReadingAdapter = new ReadingGridViewAdapter(getContext(), mReadingEntities);
                mReadGridView.setAdapter(mReadingAdapter);
            } else {
                mReadingAdapter.setDatas(mReadingEntities);
                if (mReadGridView.getAdapter() != mReadingAdapter) {
                    mReadGridView.setAdapter(mReadingAdapter);
                }
            }
        } else {
            mReadLayout.setVisibility(View.GONE);
        }

        mScrollView.onRefreshComplete();

    }

    @Override
    public void showErrorLayout() {

        // An error only stops the pull-to-refresh indicator.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void showLoadingLayout() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner, unregisters the broadcast receiver and detaches both presenters.
        if (mAutoBannerLayout != null)
        mAutoBannerLayout.releaseBanner();
        //反注册
        if (mCommonReceiver != null)
            getContext().unregisterReceiver(mCommonReceiver);
        mHomePagePresenter.detachView();
        mStatisticMsgPresenter.detachView();
    }


    public class CommonReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action reloads the home data.
            if(intent!=null && "com.net.ixleria.vclass.learned_refresh".equals(intent.getAction())) {
                initData();
            }
        }
    }

}
