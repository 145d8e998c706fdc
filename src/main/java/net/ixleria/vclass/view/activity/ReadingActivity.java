/*
 * Shows a pull-to-refresh grid of Course items for the stored library, fetched through
 * HomePagePresenter, and switches among loading, empty, error and grid layouts. onCreate wires the
 * views, attaches both presenters and starts the first load. Every reload path goes through
 * initData. Results land in getYueDuHuiListSuccess, which refills the list that backs the adapter.
 * The loading and error callbacks only take over the screen while that list is empty. onResume
 * sends a usage statistic when a user name is stored, and onDestroy detaches both presenters.
 */
package net.ixleria.vclass.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.vclass.R;
import net.ixleria.vclass.activity.BaseFragmentActivity;
import net.ixleria.vclass.adapter.ReadingGridViewAdapter;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.model.entity.main.SearchCategoryDto;
import net.ixleria.vclass.model.entity.main.VlSubject;
import net.ixleria.vclass.presenter.main.HomePagePresenter;
import net.ixleria.vclass.presenter.main.StatisticMsgPresenter;
import net.ixleria.vclass.view.IStatisticMsgView;
import net.ixleria.vclass.view.IView.IHomePageView;

/**
 * Pull-to-refresh grid of Course items; the other IHomePageView callbacks are intentionally
 * empty here.
 */
public class ReadingActivity extends BaseFragmentActivity implements View.OnClickListener,IHomePageView,IStatisticMsgView {
    private static final String TAG = "ReadingActivity";

    private ImageView mBackBtn;

    private LinearLayout mEmptyLayout;//数据为空
    private LinearLayout mLoadingLayout;//加载中
    private LinearLayout mErrorLayout;//加载失败
    /**
     * Backs the adapter and is only cleared and refilled in place, never reassigned, so the
     * adapter and the empty checks in showLoadingLayout and showErrorLayout all see the same
     * instance.
     */
    private List<Course> mReadingEntities = new ArrayList<>();
    private TextView mTotalCountTv;
    private PullToRefreshGridView mGridView;
    private ReadingGridViewAdapter mReadingAdapter;

    private HomePagePresenter mHomePagePresenter;
    private StatisticMsgPresenter mStatisticMsgPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading);

        TextView titleTv = (TextView) findViewById(R.id.title_bar_tv);
        titleTv.setText(getResources().getText(R.string.home_page_read_title));

        mBackBtn = (ImageView) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);

        mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        mErrorLayout = (LinearLayout) findViewById(R.id.error_layout);
        // The error layout is only visible while the list is empty, so tapping it reissues the
        // request and showLoadingLayout then does replace the error view.
        mErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
                showLoadingLayout();
            }
        });

        mTotalCountTv = (TextView) findViewById(R.id.tv_total_count);
        mGridView = (PullToRefreshGridView) findViewById(R.id.gridView);

        mReadingAdapter = new ReadingGridViewAdapter(this, mReadingEntities);
        mGridView.setAdapter(mReadingAdapter);

        // Both pull directions call initData with the same arguments, so the whole list is
        // replaced each time.
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                Log.d(TAG, "onPullDownToRefresh==>");
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                Log.d(TAG, "onPullUpToRefresh==>");
                // Pull-up reissues the same request as pull-down rather than asking for a
                // different range.
                initData();
            }
        });

        //初始化presenter
        mHomePagePresenter = new HomePagePresenter();
        mHomePagePresenter.attachView(this, this);
        //用户统计presenter
        mStatisticMsgPresenter = new StatisticMsgPresenter();
        mStatisticMsgPresenter.attachView(this, this);

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The statistic is sent only when a user name is stored. Any exception is logged and
        // swallowed, so onResume still completes.
        if (!TextUtils.isEmpty(Preferences.getInstance(this).getUserName())) {
            try {
                //用户统计(行为统计)
                mStatisticMsgPresenter.sendStatisticMsg(Preferences.getInstance(this).getUserId(),
                        "", Preferences.getInstance(this).getLibraryId(),
                        3, 0L, 1);
            } catch (Exception e) {
                Log.e(TAG, "ReadingActivity statistic error!");
            }
        }
    }

    /**
     * 初始数据
     */
    private void initData() {
        // Always uses the same arguments: 0, 30 and the library id read from Preferences at call
        // time.
        mHomePagePresenter.getYueDuHuiList(0, 30, Preferences.getInstance(this).getLibraryId());
    }

    @Override
    public void getAllCategoryListSuccess(List<SearchCategoryDto> list) {

    }

    @Override
    public void getProductListSuccess(List<Course> list) {

    }

    @Override
    public void getYueDuHuiListSuccess(List<Course> list) {
        // All status layouts are hidden before the result is inspected, so even a null or empty
        // result shows the grid.
        mGridView.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        // A null or empty result keeps the previously shown items and count text and only stops
        // the refresh header. The empty layout is never shown from here.
        if (list == null || list.isEmpty()) {
            mGridView.setRefreshing(false);
            mGridView.onRefreshComplete(); // PullToRefreshGridView 停止滑动和头
            return;
        }
        mReadingEntities.clear();
        mReadingEntities.addAll(list);
        if (mReadingEntities == null || mReadingEntities.isEmpty()) {
            mTotalCountTv.setVisibility(View.GONE);
            mGridView.setRefreshing(false);
        } else {
            // With 12 courses the label reads "共12个期刊".
            mTotalCountTv.setVisibility(View.VISIBLE);
            mTotalCountTv.setText("共" + mReadingEntities.size() + "个期刊");
            if (mReadingAdapter != null) {
                // The adapter receives the same list instance it was built with.
                mReadingAdapter.setDatas(mReadingEntities);
            }
            mGridView.setRefreshing(true);
        }
        // Reached by both branches, so the pull-to-refresh header is always released after a
        // non-empty result.
        mGridView.onRefreshComplete(); // PullToRefreshGridView 停止滑动和头
    }

    @Override
    public void getSecondCategoryListSuccess(List<SearchCategoryDto> list) {

    }

    @Override
    public void getHotCourseListSuccess(List<Course> list) {

    }

    @Override
    public void getSubjectListSuccess(List<VlSubject> list) {

    }

    @Override
    public void sendStatisticMsgSuccess(int statisticType, String resourceId, boolean result) {

    }

    /**
     * 显示loading
     */
    @Override
    public void showLoadingLayout() {
        // Only takes over the screen when nothing has been loaded yet, so a refresh over existing
        // items keeps the grid visible.
        if (mReadingEntities == null || mReadingEntities.size() == 0) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示错误
     */
    @Override
    public void showErrorLayout() {
        // As with loading, existing items stay on screen after a failed refresh, and only an empty
        // grid is replaced by the error view.
        if (mReadingEntities == null || mReadingEntities.size() == 0) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.GONE);
        }
        // Runs whether or not the error view is shown, so a failed pull still stops the refresh
        // header.
        mGridView.onRefreshComplete(); // PullToRefreshGridView 停止滑动和头
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back button is registered with this listener. The error layout has its own
        // anonymous listener.
        if (id == R.id.btn_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both presenters are attached in onCreate, so they are detached here once the activity is
        // destroyed.
        mHomePagePresenter.detachView();
        mStatisticMsgPresenter.detachView();
    }
}
