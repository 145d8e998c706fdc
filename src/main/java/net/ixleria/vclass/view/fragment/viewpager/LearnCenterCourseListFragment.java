/*
 * Shows one tab of the user's course list, chosen by the studyStatus argument, in a
 * pull-to-refresh list that loads ten courses per page and has an edit mode for deleting several
 * courses at once. Loads go through LearnCenterCoursePresenter, which answers through the
 * ICourseView callbacks below. mPageNo tells those callbacks whether to replace the list (page 0)
 * or append to it. mCourseList is shared with the adapter, while the selection lives in the
 * adapter's checked map and is copied here into mCheckedCount and mCheckedIds for the delete
 * request. A receiver, registered in onCreate and unregistered in onDestroy, reloads the first
 * page when learning or favourite changes are broadcast.
 */
package net.ixleria.vclass.view.fragment.viewpager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.presenter.main.LearnCenterCoursePresenter;
import net.ixleria.vclass.utils.AnimUtils;
import net.ixleria.vclass.utils.Util;
import net.ixleria.vclass.view.IView.ICourseView;
import net.ixleria.vclass.view.activity.VisitorCourseActivity;
import net.ixleria.vclass.view.fragment.BaseFragment;
import net.ixleria.vclass.view.fragment.adapter.LearnCenterCourseAdapter;
import net.ixleria.vclass.widget.CommonDialog;
import net.ixleria.vclass.widget.ToastFactory;
import net.ixleria.vclass.widget.pulltorefresh.XListView;

/**
 * des 我的课程列表界面(viewpager形式)
 */
public class LearnCenterCourseListFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener, ICourseView {

    /**
     * Root view inflated in onCreateView; every findViewById in onActivityCreated goes through it,
     * and getView returns it.
     */
    private View mView;
    private LinearLayout mLoadingLayout;
    private LinearLayout mEmptyLayout;
    private LinearLayout mErrorLayout;
    /**
     * 删除布局
     */
    private RelativeLayout mDeleteLayout;
    /**
     * 全选
     */
    private CheckBox mSelectAllCb;
    /**
     * 已选择个数
     */
    private TextView mSelectCountTv;
    /**
     * 删除按钮
     */
    private TextView mDeleteTv;
    /**
     * 总数
     */
    private TextView mTotalCountTv;
    protected XListView mListView;
    private LearnCenterCourseAdapter mAdapter;
    private static final String TAG = "LearnCenterCourseListFragment";
    /**
     * 判断是否是游客无需登录直接访问页面
     */
    protected boolean isVisitorPage = false;
    /**
     * Zero-based page requested next: 0 makes the result replace mCourseList, and any higher value
     * makes it append.
     */
    protected int mPageNo = 0;
    /**
     * The same list instance is handed to the adapter, so changes made here are what the rows show
     * after setData or notifyDataSetChanged.
     */
    private List<Course> mCourseList = new ArrayList<>();

    /**
     * 我的课程学习状态
     */
    private int mStudyStatus = -1;
    /**
     * 已选中的个数
     */
    private int mCheckedCount;
    /**
     * 被选中的ids
     */
    private List<String> mCheckedIds = new ArrayList<>();
    /**
     * Registered in onCreate and unregistered in onDestroy, both through getContext(), so the two
     * calls must stay paired.
     */
    private CommonReceiver mCommonReceiver;
    /**
     * Created in onActivityCreated before the first load; every request and the detach in
     * onDestroy go through it.
     */
    private LearnCenterCoursePresenter mPresenter;

    @Nullable
    @Override
    public View getView() {
        // Returns the root stored by onCreateView, so it is null before that runs.
        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is missing, so -1 survives only when there are
            // no arguments at all.
            mStudyStatus = bundle.getInt("studyStatus");
        }
        //注册学习刷新及课程收藏变化通知广播
        initReceiver();
    }

    /**
     * 注册更新数据的广播
     */
    private void initReceiver() {
        mCommonReceiver = new CommonReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // These are the two actions CommonReceiver.onReceive handles; an action added here needs a
        // matching branch there.
        intentFilter.addAction("com.net.ixleria.vclass.learned_refresh");
        intentFilter.addAction("net.ixleria.vclass.FAVOR_COURSE_SUCCESS_ACTION");
        getContext().registerReceiver(mCommonReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.viewpager_pull_listview, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated==>");
        mEmptyLayout = (LinearLayout) mView.findViewById(R.id.empty_layout);
        mLoadingLayout = (LinearLayout) mView.findViewById(R.id.loading_layout);
        mErrorLayout = (LinearLayout) mView.findViewById(R.id.error_layout);
        mErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry restarts from page 0, and showLoadingLayout takes effect only while no
                // course is loaded.
                refreshData();
                showLoadingLayout();
            }
        });

        mDeleteLayout = (RelativeLayout) mView.findViewById(R.id.layout_delete);
        mSelectAllCb = (CheckBox) mView.findViewById(R.id.cb_select_all);
        // Toggling this box runs onCheckedChanged, which selects or clears every row.
        mSelectAllCb.setOnCheckedChangeListener(this);
        mSelectCountTv = (TextView) mView.findViewById(R.id.tv_select_count);
        mDeleteTv = (TextView) mView.findViewById(R.id.tv_delete);
        mDeleteTv.setOnClickListener(this);

        mTotalCountTv = (TextView) mView.findViewById(R.id.tv_total_count);
        mListView = (XListView) mView.findViewById(R.id.pull_refresh_list);
        mListView.setPullRefreshEnable(true);//下拉刷新
        mListView.setPullLoadEnable(true);//上拉加载
        mListView.setAutoLoadEnable(true);//自动加载更多
        mListView.setXListViewListener(this);
        // Sets the current month-day and hour:minute as the refresh time label.
        mListView.setRefreshTime(getTime());
        mListView.setOnItemClickListener(this);
        // The adapter reports row checkbox changes through CallbackListener, which keeps
        // mCheckedCount and mCheckedIds in step.
        mAdapter = new LearnCenterCourseAdapter(getContext(), mCourseList, new CallbackListener());
        mListView.setAdapter(mAdapter);
        //网络请求
        initPresenter();
        // initPresenter must run first, because initData calls mPresenter directly.
        initData();
    }

    /**
     * fragment开始fragment之间的切换
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint==>");
    }

    private void initPresenter() {
        mPresenter = new LearnCenterCoursePresenter();
        mPresenter.attachView(this, this);
    }

    /**
     * 获取我学习的数据
     */
    public void initData() {
        Log.d(TAG, "initData===>libraryId=" + Preferences.getInstance(getActivity()).getLibraryId() + ", userId=" + Preferences.getInstance(getActivity()).getUserId() + ", mStudyStatus=" + mStudyStatus);
        // Requests page mPageNo with a page size of 10; onLoadMore and getMyCourseListSuccess both
        // rely on that size. The user id is appended to "" so it is passed as a string.
        mPresenter.getMyCourseList(Preferences.getInstance(getActivity()).getLibraryId(), Preferences.getInstance(getActivity()).getUserId() + "", mStudyStatus, mPageNo, 10);
    }

    /**
     * 得到系统的时间
     *
     * @return
     */
    private String getTime() {
        // Pattern gives month-day and 24-hour time; the locale only affects how digits are
        // formatted.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * 显示删除编辑控件
     */
    public void showDeleteLayout() {
        AnimUtils.showFromBottom(mDeleteLayout, 300);
    }

    /**
     * 隐藏删除控件
     */
    public void hideDeleteLayout() {
        AnimUtils.hideToBottom(mDeleteLayout, 300);
    }

    /**
     * 是否处于编辑状态
     *
     * @return
     */
    public boolean isEditStatus() {
        // Edit mode is stored in the adapter, so before onActivityCreated there is no adapter and
        // this reports false.
        if (mAdapter != null) {
            return mAdapter.isEditStatus();
        }
        return false;
    }

    /**
     * 设置编辑状态
     *
     * @param editStatus
     */
    public void setEditStatus(boolean editStatus) {
        if (editStatus) {
            // Unchecking select-all fires onCheckedChanged only if the box was checked; that
            // handler then clears the adapter's selection.
            mSelectAllCb.setChecked(false);
            //显示编辑控件
            showDeleteLayout();
        } else {
            //隐藏编辑控件
            hideDeleteLayout();
        }
        if (mAdapter != null) {
            mAdapter.setEditStatus(editStatus);
            // Any selection is dropped both when entering and when leaving edit mode, so a new
            // edit session starts at a count of 0.
            if (mAdapter.getCheckedMap() != null && !mAdapter.getCheckedMap().isEmpty()) {
                //清空列表
                mAdapter.getCheckedMap().clear();
                mCheckedCount = 0;
                //更新选中个数
                updateSelectCount(mCheckedCount);
            }
            // Redraws the rows so they pick up the new edit state and the cleared selection.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新选中的个数
     */
    private void updateSelectCount(int checkCount) {
        // For three selected courses the label reads "共选择：3个".
        mSelectCountTv.setText("共选择：" + checkCount + "个");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Select-all rebuilds the checked map from scratch instead of adding to the old selection.
        if (isChecked) {
            if (mAdapter != null) {
                Map<Integer, Course> checkedMap = mAdapter.getCheckedMap();
                if (checkedMap != null && !checkedMap.isEmpty()) {
                    //清空上次的选择状态
                    checkedMap.clear();
                }
                if (mCourseList != null && !mCourseList.isEmpty()) {
                    // Maps each adapter position i to mCourseList.get(i), so the adapter count
                    // must match mCourseList. With 3 courses the map becomes {0, 1, 2},
                    // mCheckedCount becomes 3, and mCheckedIds holds the three ids as strings.
                    for (int i = 0; i < mAdapter.getCount(); i++) {
                        checkedMap.put(i, mCourseList.get(i));
                    }
                    //获取选中的id值
                    mCheckedIds.clear();
                    Iterator iter = checkedMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        Course course = (Course) entry.getValue();
                        mCheckedIds.add(course.getId() + "");
                    }
                }
                mAdapter.setCheckedMap(checkedMap);
                mCheckedCount = checkedMap.size();
                updateSelectCount(mCheckedCount);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // Unchecking drops every selection and resets the count to 0.
            if (mAdapter != null) {
                Map<Integer, Course> checkedMap = mAdapter.getCheckedMap();
                if (checkedMap != null && !checkedMap.isEmpty()) {
                    //清空
                    checkedMap.clear();
                }
                mAdapter.setCheckedMap(checkedMap);
                mCheckedCount = 0;
                updateSelectCount(mCheckedCount);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of mCourseList indexes: position 1 opens course 0, and
        // position 0 or a position past the end opens nothing. Visitor pages open
        // VisitorCourseActivity with the course as the "mCourse" extra; other pages go through
        // Util.toCourseDetail.
        if (isVisitorPage && position - 1 >= 0 && mCourseList.size() > position - 1) {//游客无需登录访问课程详情
            Intent intent = new Intent(getContext(), VisitorCourseActivity.class);
            intent.putExtra("mCourse", mCourseList.get(position - 1));
            startActivity(intent);
        } else {
            if(position - 1 >= 0 && mCourseList != null && mCourseList.size() > position - 1){
                Util.toCourseDetail(getContext(), mCourseList.get(position - 1));
            }else{
                // Any position without a matching course, on a visitor page or not, ends here with
                // a toast.
                ToastFactory.showToast(getContext(), "数据有误");
            }
        }
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    private void refreshData() {
        // Pull-down, retry and broadcasts all restart at page 0, which makes
        // getMyCourseListSuccess replace mCourseList instead of appending.
        mPageNo = 0;
        initData();
    }

    @Override
    public void onLoadMore() {
        // Fewer than 10 loaded courses means the first page was already short, so no further page
        // is requested. For example, 7 courses stop here with the no-more-data footer, while 10 or
        // more advance mPageNo and load the next page.
        if (mCourseList != null && mCourseList.size() >= 10) {
            mPageNo++;
            initData();
        } else {
            mListView.stopLoadMore();
            mListView.setFooterViewText(R.string.no_more_data);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_delete) {//删除课程
            // The confirm dialog opens only when at least one course is selected; its confirm
            // button sends the delete and then closes the dialog, and cancel only closes it.
            if (mCheckedCount > 0) {
                final CommonDialog alertDialog = new CommonDialog(getActivity());
                alertDialog.showDialog(
                        getResources().getString(R.string.sure_delete)
                        , getResources().getString(R.string.confirm),
                        getResources().getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                deleteMyCourseList();
                                alertDialog.dismissDialog();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismissDialog();
                            }
                        });
            } else {
                Toast.makeText(getActivity(), "当前未选中任何课程", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 删除我学习的产品
     */
    private void deleteMyCourseList() {
        // Joins the selected ids with commas, so "12", "15" and "20" become "12,15,20", and sends
        // them with the library, user and study status. Nothing is sent when no id is selected.
        if (mCheckedIds != null && !mCheckedIds.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            if (mCheckedIds.size() == 0) {
                builder.append(mCheckedIds.get(0));
            } else {
                for (int i = 0; i < mCheckedIds.size(); i++) {
                    builder.append(mCheckedIds.get(i));
                    if (i < mCheckedIds.size() - 1) {
                        builder.append(",");
                    }
                }
            }
            String idsString = builder.toString();
            Log.d(TAG, "deleteMyCourseList==>idsString=" + idsString);
            mPresenter.deleteMyCourseList(Preferences.getInstance(getActivity()).getLibraryId(), Preferences.getInstance(getActivity()).getUserId() + "", mStudyStatus, idsString);
        }
    }

    /**
     * 结果回调
     */
    private class CallbackListener implements LearnCenterCourseAdapter.OnCheckedChangeCallback {
        @Override
        public void onCheckedData(Map<Integer, Course> checkedMap) {
            // The adapter passes its whole checked map each time, so the count and ids are rebuilt
            // from scratch, and the ids follow the map's iteration order.
            if (checkedMap != null && checkedMap.entrySet() != null) {
                Log.d(TAG, "onCheckedCount==>checkedMap Count=" + checkedMap.entrySet().size());
                mCheckedCount = checkedMap.size();
                updateSelectCount(mCheckedCount);
                //获取选中的id值
                mCheckedIds.clear();
                Iterator iter = checkedMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Course course = (Course) entry.getValue();
                    mCheckedIds.add(course.getId() + "");
                }
            }
        }
    }

    /**
     * 获取课程列表回调
     *
     * @param list
     */
    @Override
    public void getMyCourseListSuccess(List<Course> list) {
        // An empty page during load-more only ends paging. On page 0 the empty layout replaces the
        // list and hides the total count.
        if (list == null || list.isEmpty()) {//没有更多数据
            if (mPageNo > 0) {//加载更多
                Log.d(TAG, "getMyCourseListSuccess==>stop load...." + "mPageNo=" + mPageNo);
                mListView.stopLoadMore();
                mListView.setFooterViewText(R.string.no_more_data);
            } else {//刷新数据
                mListView.stopRefresh();
                mPageNo = 0;
                Log.d(TAG, "getMyCourseListSuccess==>mPageNo=0...no data");
                mListView.setVisibility(View.GONE);
                mTotalCountTv.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.GONE);
            }
            return;
        }
        Log.d(TAG, "getMyCourseListSuccess==>products size=" + list.size() + ", mPageNo=" + mPageNo);
        // Later pages append to mCourseList, while page 0 replaces the whole list.
        if (mPageNo > 0) {
            mListView.stopLoadMore();
            mCourseList.addAll(list);
        } else {
            //停止下拉刷新
            mListView.stopRefresh();
            mCourseList.clear();
            mCourseList.addAll(list);
        }
        Log.d(TAG, "getMyCourseListSuccess==>productList size=" + mCourseList.size());
        if (mCourseList == null || mCourseList.isEmpty()) {
            return;
        }
        mListView.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mAdapter.setData(mCourseList);
        // A total that is not a multiple of 10 means the last page came back short. 23 courses
        // leave a remainder of 3 and show the no-more-data footer, while 20 leave the footer
        // alone, so one more load-more can still be tried.
        if (mCourseList.size() % 10 != 0) {//加载完成
            mListView.setFooterViewText(R.string.no_more_data);
        }
        // The label counts loaded rows, not a server total; for 23 loaded courses it reads
        // "共23个视频".
        if (mAdapter.getCount() > 0) {//显示课程总数
            mTotalCountTv.setVisibility(View.VISIBLE);
            mTotalCountTv.setText("共" + mAdapter.getCount() + "个视频");
        } else {
            mTotalCountTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void getDataFailure() {

    }

    @Override
    public void deleteMyCourseListSuccess(int status, String msg) {
        Log.d(TAG, "deleteMyCourseListSuccess==>status=" + status + ", msg=" + msg);
        // Only status 0 is handled; any other status leaves the selection and the list as they
        // are.
        if (status == 0) {
            //全选的复选框置为false
            mSelectAllCb.setChecked(false);
            //清空mMapChecked的值
            if (mAdapter.getCheckedMap() != null && !mAdapter.getCheckedMap().isEmpty()) {
                //清空列表
                mAdapter.getCheckedMap().clear();
                mCheckedCount = 0;
                //更新选中个数
                updateSelectCount(mCheckedCount);
            }
            //更新成功
            //作为发送广播的处理:通知编辑删除成功更新数据
            Intent intent = new Intent("net.ixleria.vclass.DELETE_COURSE_LIST_SUCCESS_ACTOIN");
            // Announces the deletion to other receivers of this action. This fragment's own
            // receiver does not listen for it and reloads through refreshData instead.
            getContext().sendBroadcast(intent);
            //刷新数据
            refreshData();
        }
    }

    @Override
    public void sidInvalid() {
        jumpToLoginActivity();
    }


    @Override
    public void showLoadingLayout() {
        // The state layouts change only while no course is loaded, so a later loading, empty or
        // error state never hides rows already shown.
        if (mCourseList == null || mCourseList.size() == 0) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyLayout() {
        if (mCourseList == null || mCourseList.size() == 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorLayout() {
        if (mCourseList == null || mCourseList.size() == 0) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initPresenter and with registerReceiver in onCreate.
        mPresenter.detachView();
        getContext().unregisterReceiver(mCommonReceiver);
    }

    public class CommonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // learned_refresh reloads the tabs with status 1, 2 or 3, and the favourite action
                // reloads only status 3; every other status ignores both actions.
                if ("com.net.ixleria.vclass.learned_refresh".equals(intent.getAction())) {
                    if (mStudyStatus == 1
                            || mStudyStatus == 2 || mStudyStatus == 3) {
                        Log.d(TAG, "onReceive==>LEAREN_CENTER_LEARN_REFRESH...");
                        refreshData();
                    }
                } else if ("net.ixleria.vclass.FAVOR_COURSE_SUCCESS_ACTION".equals(intent.getAction())) {
                    if (mStudyStatus == 3) {
                        Log.d(TAG, "onReceive==>FAVOR_COURSE_SUCCESS_ACTION...");
                        refreshData();
                    }
                }
            }
        }
    }
}
