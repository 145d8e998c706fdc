/*
 * Shows a paged course list for a category given by the intent extras "parentId" and "id", with
 * two filter tabs (parent and child category) that open a shared FilterPopupWindow. onCreate wires
 * the views and calls initData, which asks HomePagePresenter for the category tree and the first
 * page of 10 courses. getAllCategoryListSuccess fills the parent tab options and pre-selects the
 * tabs that match the intent ids, and getProductListSuccess replaces or appends to mCourseList
 * depending on mPageNo. Choosing from the popup, pulling to refresh and loading more all reach
 * refreshProductData with the current first and second category ids. Each resume sends a statistic
 * message when a user name is stored.
 */
package net.ixleria.vclass.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.ixleria.vclass.R;
import net.ixleria.vclass.activity.BaseFragmentActivity;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.model.entity.main.SearchCategoryDto;
import net.ixleria.vclass.model.entity.main.VlSubject;
import net.ixleria.vclass.presenter.main.HomePagePresenter;
import net.ixleria.vclass.presenter.main.StatisticMsgPresenter;
import net.ixleria.vclass.utils.Util;
import net.ixleria.vclass.view.IStatisticMsgView;
import net.ixleria.vclass.view.IView.IHomePageView;
import net.ixleria.vclass.view.activity.manager.MainUIManager;
import net.ixleria.vclass.view.fragment.adapter.LearnCenterCourseAdapter;
import net.ixleria.vclass.widget.FilterPopupWindow;
import net.ixleria.vclass.widget.pulltorefresh.XListView;

public class CategoryActivity extends BaseFragmentActivity implements View.OnClickListener, IHomePageView, IStatisticMsgView {

    private static final String TAG = "CategoryActivity";
    private TextView mTitleBarTv;
    private ImageView mBackBtn;
    private ImageView mSearchBtn;
    private LinearLayout mCategoryLayout;
    private RelativeLayout mCategoryParentLayout;
    private RelativeLayout mCategoryChildLayout;
    private TextView mParentTitleTv;
    private ImageView mParentTipIv;
    private ImageView mParentLineTv;
    private TextView mChildTitleTv;
    private ImageView mChildTipIv;
    private ImageView mChildLineTv;
    private LinearLayout mLoadingLayout;
    private LinearLayout mErrorLayout;
    private LinearLayout mEmptyLayout;
    private XListView mListView;
    private TextView mTotalCountTv;
    private FilterPopupWindow mFilterPopupWindow;
    /**
     * Parent tab options; index 0 is a synthesized "all" entry inserted in
     * getAllCategoryListSuccess, so real categories start at index 1.
     */
    private List<SearchCategoryDto> mSearchCategoryDtos = new ArrayList<>();

    /**
     * Current parent selection; the child popup will not open while this is null, because child
     * options come from its sub-categories.
     */
    private SearchCategoryDto mParentTag;
    private SearchCategoryDto mChildTag;

    /**
     * Tab identifiers stored in mCurrentFilterTab, where 0 means no popup is open.
     */
    private static final int PARENT_TAB_TYPE = 0x01;
    private static final int CHILD_TAB_TYPE = 0x02;

    private int mCurrentFilterTab;

    /**
     * Selected positions in the lists handed to the popup, counting the leading "all" entry, so a
     * child index is its sub-category index plus one.
     */
    private int mParentIndex = 0;
    private int mChildIndex = 0;

    private HomePagePresenter mHomePagePresenter;
    private StatisticMsgPresenter mStatisticMsgPresenter;

    //分页
    private int mPageNo = 0;
    /**
     * mId and mParentId hold the launching category ids; mFirstCategoryId and mSecondCategoryId
     * follow the user's current filter.
     */
    private int mId;
    /**
     * Holds every page loaded so far; the adapter and the item click handler both read it.
     */
    private List<Course> mCourseList = new ArrayList<>();
    private LearnCenterCourseAdapter mAdapter;
    private int mParentId;
    /**
     * A value of 0 means no filter at that level, and is set when the "all" entry is chosen.
     */
    private int mFirstCategoryId = 0;
    private int mSecondCategoryId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category);

        // Both presenters must be attached before initData, at the end of onCreate, issues the
        // first requests.
        mHomePagePresenter = new HomePagePresenter();
        mHomePagePresenter.attachView(this, this);

        mStatisticMsgPresenter = new StatisticMsgPresenter();
        mStatisticMsgPresenter.attachView(this, this);

        // Without an intent the title stays null and both ids stay 0.
        String name = null;
        if (getIntent() != null) {
            name = getIntent().getStringExtra("name");
            mId = getIntent().getIntExtra("id", 0);
            mParentId = getIntent().getIntExtra("parentId", 0);

            // The filter starts at the launching category, so refresh and load more use it until
            // the user chooses another.
            mFirstCategoryId = mParentId;
            mSecondCategoryId = mId;
        }

        Log.d(TAG, "mParentId=" + mParentId + ", mId=" + mId);

        mTitleBarTv = (TextView) findViewById(R.id.title_bar_tv);
        mTitleBarTv.setText(name);

        mBackBtn = (ImageView) findViewById(R.id.btn_back);
        mSearchBtn = (ImageView) findViewById(R.id.btn_search);
        mBackBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);

        mCategoryLayout = (LinearLayout) findViewById(R.id.layout_category);
        mCategoryParentLayout = (RelativeLayout) findViewById(R.id.layout_category_parent);
        mCategoryChildLayout = (RelativeLayout) findViewById(R.id.layout_category_child);
        mCategoryParentLayout.setOnClickListener(this);
        mCategoryChildLayout.setOnClickListener(this);

        mParentTitleTv = (TextView) findViewById(R.id.tv_parent_menu_title);
        mParentTipIv = (ImageView) findViewById(R.id.iv_parent_menu_tip);
        mParentLineTv = (ImageView) findViewById(R.id.iv_parent_tab_line);
        mChildTitleTv = (TextView) findViewById(R.id.tv_child_menu_title);
        mChildLineTv = (ImageView) findViewById(R.id.iv_child_tab_line);
        mChildTipIv = (ImageView) findViewById(R.id.iv_child_menu_tip);
        mTotalCountTv = (TextView) findViewById(R.id.tv_total_count);

        mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        mErrorLayout = (LinearLayout) findViewById(R.id.error_layout);
        // Tapping the error layout retries the full load, categories plus page 0, and shows the
        // loading layout, which only takes effect while the list is empty.
        mErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
                showLoadingLayout();
            }
        });
        mListView = (XListView) findViewById(R.id.pull_refresh_list);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        mListView.setRefreshTime(getTime());
        // List positions are offset by one: position 1 opens mCourseList.get(0), and position 0 or
        // one past the list end is ignored; users without a stored name go to the login page.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemClick==>position=" + position);
                if (!TextUtils.isEmpty(Preferences.getInstance(mContext).getUserName())) {
                    if ((position - 1) >= 0 && (mCourseList != null && mCourseList.size() > (position - 1))) {
                        Util.toCourseDetail(CategoryActivity.this, mCourseList.get(position - 1));//跳转至课程详情
                    }
                } else {//未登录
                    MainUIManager.goToLoginPage(mContext);
                }
            }
        });

        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh==>");
                // Resetting to page 0 makes getProductListSuccess replace the list instead of
                // appending.
                mPageNo = 0;
                refreshProductData(mFirstCategoryId, mSecondCategoryId);
            }

            @Override
            public void onLoadMore() {
                // Another page is requested only once at least one full page of 10 exists; with 7
                // courses loading stops and the no-more footer shows.
                if (mCourseList != null && mCourseList.size() >= 10) {
                    Log.d(TAG, "onLoadMore==>mCourseList size=" + mCourseList.size());
                    mPageNo++;
                    refreshProductData(mFirstCategoryId, mSecondCategoryId);
                } else {
                    Log.d(TAG, "onLoadMore==>");
                    mListView.stopLoadMore();
                    mListView.setFooterViewText(R.string.no_more_data);
                }
            }
        });

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The statistic is sent only for users with a stored name, on every resume; any exception
        // is caught and logged so the screen keeps working.
        if (!TextUtils.isEmpty(Preferences.getInstance(CategoryActivity.this).getUserName())) {
            //点击分类统计
            try {
                mStatisticMsgPresenter.sendStatisticMsg(Preferences.getInstance(this).getUserId(), "",
                        Preferences.getInstance(this).getLibraryId(), 1, mId, 1);
            } catch (Exception e) {
                Log.e(TAG, "CategoryActivity statistic error!");
            }
        }

    }

    /**
     * Resets paging, then requests the category tree and page 0 (size 10) with the launching ids
     * mParentId and mId, not the current filter ids.
     */
    private void initData() {
        mPageNo = 0;
        Log.d(TAG, "initData==>libraryId=" + Preferences.getInstance(CategoryActivity.this).getLibraryId());
        mHomePagePresenter.getAllCategoryList(Preferences.getInstance(CategoryActivity.this).getLibraryId());
        mHomePagePresenter.getProductList(Preferences.getInstance(CategoryActivity.this).getLibraryId(),
                mParentId, mId, "", mPageNo, 10);
    }

    /**
     * Requests one page of 10 at the current mPageNo, so callers set mPageNo first: 0 to replace
     * the list, higher to append.
     */
    private void refreshProductData(int parentId, int id) {
        mHomePagePresenter.getProductList(Preferences.getInstance(CategoryActivity.this).getLibraryId(),
                parentId, id, "", mPageNo, 10);
    }

    /**
     * Formats the current time as month-day and hour:minute, such as "03-07 14:05", for the list's
     * refresh time.
     */
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_search:
                Intent intent = new Intent(CategoryActivity.this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_category_parent:
                showFilterPopWindow(PARENT_TAB_TYPE);
                break;
            case R.id.layout_category_child:
                showFilterPopWindow(CHILD_TAB_TYPE);
                break;
        }
    }

    private void hideFilterPopWindow() {
        if (mFilterPopupWindow != null) {
            mFilterPopupWindow.dismiss();
        }
    }

    /**
     * Acts as a toggle: tapping the tab whose popup is open closes it and resets mCurrentFilterTab
     * to 0; otherwise it highlights that tab and shows its options.
     */
    private void showFilterPopWindow(int tabType) {
        Log.d(TAG, "showFilterPopWindow==>tabType=" + tabType + ", mCurrentFilterTab=" + mCurrentFilterTab);
        if (mCurrentFilterTab == tabType) {//为当前popwindow图标点击
            mCurrentFilterTab = 0;
            hideFilterPopWindow();
            return;
        }

        mCurrentFilterTab = tabType;

        // The popup and its listener are created once and reused for both tabs, which is why the
        // listener branches on tabType.
        if (mFilterPopupWindow == null) {
            mFilterPopupWindow = new FilterPopupWindow(this, new FilterPopupWindow.OnFilterWindowListener() {
                @Override
                public void onFilterWindowDismiss() {
                    Log.d(TAG, "onFilterWindowDismiss==>mCurrentFilterTab=" + mCurrentFilterTab);
                    // However the popup closes, both tab highlights are cleared and the next tap
                    // on either tab opens it again.
                    updateParentTabStatus(false);
                    updateChildTabStatus(false);
                    mCurrentFilterTab = 0;
                }

                @Override
                public void onFilterWindowChoose(boolean isChoose, int tabType, SearchCategoryDto dto, int mChildIndex) {
                    if (tabType == PARENT_TAB_TYPE) {
                        mParentIndex = mChildIndex;
                        Log.d(TAG, "onFilterWindowChoose==>tabType=" + tabType + ", mParentIndex=" + mParentIndex + ", mCurrentFilterTab=" + mCurrentFilterTab);
                        mParentTag = dto;
                        mParentTitleTv.setText(dto.getName());
                        mChildTitleTv.setText(getResources().getText(R.string.filter_all));

                        // A new parent makes the old child choice stale, so the child resets to
                        // "all" with second id 0, index 0 and no tag before page 0 is reloaded.
                        mSecondCategoryId = 0;
                        CategoryActivity.this.mChildIndex = 0;
                        mChildTag = null;
                        mPageNo = 0;
                        // The "all" entry is recognized by its name, because the synthesized entry
                        // only has its name set.
                        if (getResources().getString(R.string.filter_all).equals(mParentTag.getName())) {
                            mFirstCategoryId = 0;
                            Log.d(TAG, "onFilterWindowChoose==>parent if...mFirstCategoryId=" + mFirstCategoryId + ", mSecondCategoryId=" + mSecondCategoryId);
                            refreshProductData(mFirstCategoryId, mSecondCategoryId);
                        } else {
                            mFirstCategoryId = mParentTag.getId();
                            Log.d(TAG, "onFilterWindowChoose==>parent else....mFirstCategoryId=" + mFirstCategoryId + ", mSecondCategoryId=" + mSecondCategoryId);
                            refreshProductData(mFirstCategoryId, mSecondCategoryId);
                        }

                    } else if (tabType == CHILD_TAB_TYPE) {
                        CategoryActivity.this.mChildIndex = mChildIndex;
                        mChildTitleTv.setText(dto.getName());
                        // A child choice also renames the title bar, while a parent choice leaves
                        // the title alone.
                        mTitleBarTv.setText(dto.getName());
                        mChildTag = dto;

                        mPageNo = 0;
                        if (getResources().getString(R.string.filter_all).equals(mChildTag.getName())) {
                            mSecondCategoryId = 0;
                            Log.d(TAG, "onFilterWindowChoose==>child if...mFirstCategoryId=" + mFirstCategoryId + ", mSecondCategoryId=" + mSecondCategoryId);
                            refreshProductData(mFirstCategoryId, mSecondCategoryId);
                        } else {
                            mSecondCategoryId = mChildTag.getId();
                            Log.d(TAG, "onFilterWindowChoose==>child else...mFirstCategoryId=" + mFirstCategoryId + ", mSecondCategoryId=" + mSecondCategoryId + ", mChildTag.getName()=" + mChildTag.getName());
                            refreshProductData(mFirstCategoryId, mSecondCategoryId);
                        }
                    }

                    // Cleared so the next tap on either tab opens the popup instead of being
                    // treated as a close.
                    mCurrentFilterTab = 0;
                }
            });
        }

        Log.d(TAG, "isShowing=" + mFilterPopupWindow.isShowing());
        // The tab is highlighted even before categories arrive; with no options the popup simply
        // is not shown.
        if (mCurrentFilterTab == PARENT_TAB_TYPE) {
            updateParentTabStatus(true);
            updateChildTabStatus(false);
            if (mSearchCategoryDtos == null || mSearchCategoryDtos.isEmpty()) {
                return;
            }
            mFilterPopupWindow.showPopupWindow(mCategoryLayout, mCurrentFilterTab, mSearchCategoryDtos, mParentIndex);
        } else if (mCurrentFilterTab == CHILD_TAB_TYPE) {
            updateParentTabStatus(false);
            updateChildTabStatus(true);
            if (mParentTag == null) {
                return;
            }

            if (mChildTag != null) {
                Log.d(TAG, "mChildTag name=" + mChildTag.getName());
            }

            // Child options are rebuilt on every opening with an "all" entry in front, so
            // mChildIndex (sub-category index plus one) lines up with them.
            List<SearchCategoryDto> dtos = new ArrayList<>();
            if (mParentTag.getSubCategory() != null && !mParentTag.getSubCategory().isEmpty()) {
                dtos.addAll(mParentTag.getSubCategory());
            }

            SearchCategoryDto dto = new SearchCategoryDto();
            dto.setName(getString(R.string.filter_all));
            dtos.add(0, dto);

            mFilterPopupWindow.showPopupWindow(mCategoryLayout, mCurrentFilterTab, dtos, mChildIndex);
        }

    }

    /**
     * Selected state drives the highlighted look of the title, arrow icon and underline together.
     */
    private void updateParentTabStatus(boolean isSelected) {
        mParentTitleTv.setSelected(isSelected);
        mParentTipIv.setSelected(isSelected);
        mParentLineTv.setSelected(isSelected);
    }

    private void updateChildTabStatus(boolean isSelected) {
        mChildTitleTv.setSelected(isSelected);
        mChildLineTv.setSelected(isSelected);
        mChildTipIv.setSelected(isSelected);
    }

    @Override
    public void sendStatisticMsgSuccess(int code, String msg, boolean result) {
        Log.d(TAG, "sendStatisticMsgSuccess==>code=" + code + ", msg=" + msg + ", result=" + result);
    }

    /**
     * An empty or null reply is ignored, keeping any earlier options; otherwise the list is
     * replaced and "all" is put at index 0.
     */
    @Override
    public void getAllCategoryListSuccess(List<SearchCategoryDto> searchCategoryDtos) {
        if (searchCategoryDtos == null || searchCategoryDtos.isEmpty()) {
            return;
        }
        Log.d(TAG, "getAllCategoryListSuccess==>searchCategoryDtos size=" + searchCategoryDtos.size());
        mSearchCategoryDtos.clear();
        mSearchCategoryDtos.addAll(searchCategoryDtos);

        SearchCategoryDto dto = new SearchCategoryDto();
        dto.setName(getString(R.string.filter_all));
        mSearchCategoryDtos.add(0, dto);

        // Searches from index 1 for the launching parent id; if it sits at index 3 and the
        // launching child is its first sub-category, mParentIndex becomes 3 and mChildIndex
        // becomes 1.
        for (int i = 1; i < mSearchCategoryDtos.size(); i++) {
            SearchCategoryDto searchCategoryDto = mSearchCategoryDtos.get(i);
            if (searchCategoryDto != null) {
                if (searchCategoryDto.getId() == mParentId) {
                    mParentTag = searchCategoryDto;
                    mParentTitleTv.setText(searchCategoryDto.getName());
                    mParentIndex = i;

                    // A parent without sub-categories leaves the child tab showing its default
                    // text.
                    if (searchCategoryDto.getSubCategory() == null || searchCategoryDto.getSubCategory().isEmpty()) {
                        return;
                    }

                    for (int j = 0; j < searchCategoryDto.getSubCategory().size(); j++) {
                        SearchCategoryDto childDto = (SearchCategoryDto) searchCategoryDto.getSubCategory().get(j);
                        if (childDto != null && childDto.getId() == mId) {
                            mChildTag = childDto;
                            mChildIndex = j + 1;
                            mChildTitleTv.setText(childDto.getName());
                            return;
                        }
                    }
                    // The parent matched but no child did, so the search stops and the child tab
                    // keeps its default.
                    break;
                }
            }

        }
    }

    @Override
    public void getHotCourseListSuccess(List<Course> courses) {

    }

    @Override
    public void getYueDuHuiListSuccess(List<Course> yueDuHuies) {

    }

    /**
     * mPageNo tells the two cases apart: above 0 the reply is a load-more page, at 0 it is a fresh
     * first page.
     */
    @Override
    public void getProductListSuccess(List<Course> courses) {
        Log.d(TAG, "getProductListSuccess==>courses == null ? " + (courses == null));
        if (courses == null || courses.isEmpty()) {
            // An empty later page only ends loading and shows the no-more footer; the loaded
            // courses stay visible.
            if (mPageNo > 0) {
                Log.d(TAG, "no data.....mPageNo=" + mPageNo);
                mListView.stopLoadMore();
                mListView.setFooterViewText(R.string.no_more_data);
            } else {
                // An empty first page clears the list and adapter and shows only the empty layout.
                mListView.stopRefresh();
                mPageNo = 0;
                mCourseList.clear();
                if (mAdapter != null) {
                    mAdapter.setData(mCourseList);
                }
                mTotalCountTv.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.GONE);
            }
        } else {
            Log.d(TAG, "---------------------have data....mPageNo=" + mPageNo);
            if (mPageNo > 0) {//加载更多刷新数据
                mListView.stopLoadMore();
                mCourseList.addAll(courses);
            } else {//下拉刷新数据
                mListView.stopRefresh();
                mCourseList.clear();
                mCourseList.addAll(courses);
            }

            if (mCourseList != null && !mCourseList.isEmpty()) {
                mListView.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.GONE);

                Log.d(TAG, "getProductListSuccess==>mCourseList size=" + mCourseList.size());
                // The adapter is created on the first non-empty result and afterwards updated with
                // setData.
                if (mAdapter == null) {
                    mAdapter = new LearnCenterCourseAdapter(this, mCourseList);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.setData(mCourseList);//更新数据源
                }

                int size = mCourseList.size();
                // A list size that is not a multiple of 10 means the last page was partial: 23
                // courses show the no-more footer, while 20 leave loading open.
                if (size % 10 != 0) {
                    mListView.setFooterViewText(R.string.no_more_data);
                }

                // The count label shows the adapter's item count and is hidden when it is zero.
                if (mAdapter.getCount() > 0) {
                    mTotalCountTv.setVisibility(View.VISIBLE);
                    mTotalCountTv.setText("共" + mAdapter.getCount() + "个视频");
                } else {
                    mTotalCountTv.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void getSecondCategoryListSuccess(List<SearchCategoryDto> searchCategoryDtos) {

    }

    @Override
    public void getSubjectListSuccess(List<VlSubject> vlSubjects) {

    }

    /**
     * Only acts while no courses are loaded, so a refresh over existing content keeps the list
     * visible.
     */
    @Override
    public void showLoadingLayout() {
        if (mCourseList == null || mCourseList.size() == 0) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorLayout() {
        // As with loading, a failed refresh or load more keeps already loaded courses on screen.
        if (mCourseList == null || mCourseList.size() == 0) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Presenters are detached and the popup dismissed so no callback or window outlives the
        // activity.
        mHomePagePresenter.detachView();
        mStatisticMsgPresenter.detachView();
        if (mFilterPopupWindow != null) {
            mFilterPopupWindow.dismiss();
        }
    }

}
