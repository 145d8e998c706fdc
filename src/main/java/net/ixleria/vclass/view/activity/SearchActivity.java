/*
 * Runs a search screen that switches between a panel of saved keyword chips and a paged course
 * list. Typed text is capped at 20 characters and kept in mKeyword. A search from the keyboard or
 * a tap on a history chip resets mPageNo to 0 and calls initData, which asks SearchPresenter for
 * one page of 10 courses. Results come back through getProductListSuccess, which replaces
 * mCourseList on page 0, appends on later pages, and then picks which of the list, count label,
 * history panel and empty layout are shown. Because that handler reads mPageNo to tell a refresh
 * from a load-more, mPageNo must be set before each initData call.
 */
package net.ixleria.vclass.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import net.ixleria.vclass.R;
import net.ixleria.vclass.activity.BaseFragmentActivity;
import net.ixleria.vclass.bean.SearchRecommandKey;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.presenter.main.SearchPresenter;
import net.ixleria.vclass.utils.GlobalHandler;
import net.ixleria.vclass.utils.SearchManager;
import net.ixleria.vclass.utils.SoftKeyBoardListener;
import net.ixleria.vclass.utils.SystemTool;
import net.ixleria.vclass.utils.Util;
import net.ixleria.vclass.view.IView.ISearchView;
import net.ixleria.vclass.view.activity.manager.MainUIManager;
import net.ixleria.vclass.view.fragment.adapter.LearnCenterCourseAdapter;
import net.ixleria.vclass.widget.FlowLayout;
import net.ixleria.vclass.widget.pulltorefresh.XListView;

/**
 * 搜索页面，包括搜索结果和搜索历史记录两个页面的展示，以及搜索过程中键盘相关操作的管理
 */
public class SearchActivity extends BaseFragmentActivity implements ISearchView {
    private static final String TAG = "SearchActivity";
    private EditText mSearchEt;
    private RelativeLayout mRightLayout; //右侧取消按钮的layout
    private LinearLayout mSearchDeleteLayout;
    private FlowLayout mFlowLayout;
    private LinearLayout mClearHistoryLayout;
    private LinearLayout mHistoryLayout;
    private SearchManager mSearchManager;
    /**
     * Set true only by the keyboard search action and cleared by every non-empty text change, so
     * requestSearchResult records a keyword only for an explicit search; history chip taps record
     * their keyword directly instead.
     */
    private boolean mIsSearchHistory = false; //用户点击搜索时为true，表示需要加入搜索历史
    /**
     * Kept current by the SoftKeyBoardListener callbacks below and read by showInputMethod and
     * closeInputMethod so they only show or hide when the state actually differs.
     */
    private boolean mIsKeyBoardShow = false; // 键盘是否显示
    /**
     * Zero-based page index sent to the presenter; 0 means the response replaces the list,
     * anything higher means it is appended.
     */
    private int mPageNo = 0;

    private SearchPresenter mSearchPresenter;

    private String mKeyword; //保存搜索关键字
    private XListView mListView;
    private TextView mTotalCountTv; //共X个视频文本
    private LearnCenterCourseAdapter mAdapter;
    private List<Course> mCourseList = new ArrayList<>(); //列表数据源
    private LinearLayout mNoDataLayout;
    private static final int MAX_LENGTH = 20; //关键字词最大长度

    /**
     * Opens the keyboard without checking mIsKeyBoardShow; it runs through autoShowInputMehtod's
     * delayed post.
     */
    private Runnable mInputRunnable = new Runnable() {
        @Override
        public void run() {
            SystemTool.showInputMethod(SearchActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mSearchEt = (EditText)findViewById(R.id.et_search);
        mRightLayout = (RelativeLayout)findViewById(R.id.right_layout);
        mSearchDeleteLayout = (LinearLayout)findViewById(R.id.layout_search_delete);
        mFlowLayout = (FlowLayout)findViewById(R.id.flowLayout);
        mClearHistoryLayout = (LinearLayout)findViewById(R.id.clear_history_layout);
        mHistoryLayout = (LinearLayout)findViewById(R.id.layout_history);
        mNoDataLayout =(LinearLayout)findViewById(R.id.no_data_layout);
        mTotalCountTv = (TextView)findViewById(R.id.tv_total_count);

        //列表控件初始化
        mListView = (XListView)findViewById(R.id.pull_refresh_list);
        // Enables both pull-to-refresh and auto load-more, and stamps the header with the current
        // time from getTime.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        mListView.setRefreshTime(getTime());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                Log.d(TAG, "onItemClick==>position=" + pos);
                // Users with no stored user name are sent to the login page instead of course
                // detail, whatever row they tapped.
                if (TextUtils.isEmpty(Preferences.getInstance(mContext).getUserName())) {
                    MainUIManager.goToLoginPage(mContext);
                } else {
                    //减去列表头部
                    pos = pos - 1;
                    // pos has already been shifted down by one for the list header, so row 1 maps
                    // to mCourseList index 0; a header tap gives -1 and is ignored, as is any
                    // index past the end of the list.
                    if (pos >= 0) {
                        if (mCourseList != null && mCourseList.size() > pos) {
                            Course course = mCourseList.get(pos);
                            Util.toCourseDetail(SearchActivity.this, course);
                        }
                    }
                }
            }
        });
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh==>");
                // Restarting at page 0 makes getProductListSuccess clear and replace the list
                // rather than append.
                mPageNo = 0;
                initData();
            }

            @Override
            public void onLoadMore() {
                Log.d(TAG, "onLoadMore==>");
                // Pages hold 10 items, so fewer than 10 loaded items in total means no further
                // page can exist; for example, with 7 items the footer switches to the no-more
                // text and no request is sent.
                boolean isCanLoadMore = mCourseList != null && mCourseList.size() >= 10;
                if (isCanLoadMore) {
                    mPageNo++;
                    Log.d(TAG, "onLoadMore==>mPageNo=" + mPageNo);
                    initData();
                } else {
                    Log.d(TAG, "onLoadMore==>stopLoadMore...");
                    mListView.stopLoadMore();
                    mListView.setFooterViewText(R.string.no_more_data);
                }
            }
        });
        // Results, count and empty views start hidden so only the history panel can show until a
        // search returns.
        mListView.setVisibility(View.GONE);
        mTotalCountTv.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);

        mSearchPresenter = new SearchPresenter();
        mSearchPresenter.attachView(this, this);
        mSearchManager = new SearchManager();
        setListener();
        // Saved history is drawn before any search; updateHistoryStatus then hides the panel when
        // the list is empty.
        LinkedList<SearchRecommandKey> keywords = mSearchManager.getSearchHistoryList();
        Log.d(TAG, "onCreate==>keywords==null ? " + (keywords == null));
        updateHistoryList(keywords);
        updateHistoryStatus();
        autoShowInputMehtod();
    }

    /**
     * 初始化页面中的所有监听器，并绑定到对应的控件
     */
    private void setListener() {
        mSearchEt.setOnTouchListener(mSearchEtTouchListener);
        mSearchEt.addTextChangedListener(mSearchEtWatcher);
        mSearchEt.setOnEditorActionListener(mOnEditorActionListener);
        mRightLayout.setOnClickListener(onCancelListener);
        mSearchDeleteLayout.setOnClickListener(onDeleteListener);
        mClearHistoryLayout.setOnClickListener(onSearchHistoryClearClickListener);
        // The only place mIsKeyBoardShow changes; the height argument is not used.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                Log.d(TAG, "keyBoardShow==>");
                mIsKeyBoardShow = true;
            }

            @Override
            public void keyBoardHide(int height) {
                Log.d(TAG, "keyBoardHide==>");
                mIsKeyBoardShow = false;
            }
        });
    }

    private String getTime() {
        // Formats the current time as month-day hour:minute for the list's last-refresh label.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }
    /**
     * 延迟自动拉起键盘
     */
    public void autoShowInputMehtod() {
        // Posts mInputRunnable through GlobalHandler.post2workDelay with a 150 ms delay, so the
        // keyboard opens shortly after onCreate instead of immediately.
        GlobalHandler.post2workDelay(mInputRunnable, 150);
    }

    public void setCursorVisible(boolean visible) {
        mSearchEt.setCursorVisible(visible);
    }

    private View.OnTouchListener mSearchEtTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching the box brings back the cursor that a search hides; returning false leaves
            // focus and cursor placement to the EditText's own handling.
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                setCursorVisible(true);
            }

            return false;
        }
    };

    private TextWatcher mSearchEtWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(!TextUtils.isEmpty(s.toString())){
                // Over-long input, such as a paste, is cut to the first 20 characters. The setText
                // call re-enters this watcher with 20 characters, which takes the else branch. The
                // old cursor end is clamped to the new length: a 25-character paste with the
                // cursor at 25 ends with the cursor at 20.
                if(s.length() > MAX_LENGTH){
                    int index = Selection.getSelectionEnd(s);
                    String str = s.toString().substring(0,MAX_LENGTH);
                    mSearchEt.setText(str);
                    Editable newEditable = mSearchEt.getText();
                    mKeyword = newEditable.toString();
                    int newLen = newEditable.length();
                    if(index > newLen){
                        index = newEditable.length();
                    }
                    Selection.setSelection(newEditable, index);
                }else{
                    mKeyword = s.toString();
                }

                if(mSearchDeleteLayout.getVisibility() != View.VISIBLE){
                    mSearchDeleteLayout.setVisibility(View.VISIBLE);
                }

                // Any edit withdraws a pending history entry until the next explicit search.
                mIsSearchHistory = false;
            }else{
                // Emptying the box hides the delete button, results, count and empty layout, shows
                // history again if any is saved, and reopens the keyboard if it is not already
                // showing.
                mSearchDeleteLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mTotalCountTv.setVisibility(View.GONE);
                mNoDataLayout.setVisibility(View.GONE);

                updateHistoryStatus();
                showInputMethod();
            }
        }
    };

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Both the search key and action 0 hide the keyboard and cursor first and consume the
            // event; blank or whitespace-only text then does nothing more.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == 0) { // enter key
                SystemTool.hideKeyBoard(SearchActivity.this);
                setCursorVisible(false);
                if(!TextUtils.isEmpty(mSearchEt.getText().toString().trim())){
                    // The trimmed text becomes the keyword, and the flag makes requestSearchResult
                    // store it in history.
                    mKeyword = mSearchEt.getText().toString().trim();
                    mIsSearchHistory = true;

                    // 展示搜索结果

                    requestSearchResult();

                }

                return true;
            }
            return false;
        }
    };

    private void showInputMethod() {
        if (!mIsKeyBoardShow) {
            SystemTool.showInputMethod(SearchActivity.this);
        }
    }

    /**
     * 删除搜索按钮的点击事件监听器
     */
    public View.OnClickListener onDeleteListener = new View.OnClickListener() {
        // Clearing the text fires the watcher's empty branch, which also hides results and shows
        // history again.
        public void onClick(View v) {
            Editable editable = mSearchEt.getText();
            if(!TextUtils.isEmpty(editable.toString())){
                mSearchEt.setText("");
                mSearchDeleteLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 取消按钮的点击事件监听器
     */
    public View.OnClickListener onCancelListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Uses the clicked view's context as the Activity, hiding the keyboard only if it is
            // showing before finishing.
            Activity activity = (Activity)v.getContext();
            if (SystemTool.isShowKeyBoard(activity)) {
                SystemTool.hideKeyBoard(activity);
            }

            activity.finish();
        }
    };

    /**
     * 关闭输入法
     */
    public void closeInputMethod() {
        if (mIsKeyBoardShow) {
            SystemTool.hideKeyBoard(SearchActivity.this);
        }
    }

    /**
     * 发送搜索请求，更新搜索历史，搜索结果显示
     */

    public void requestSearchResult() {
        // Page reset comes before initData so the response replaces the list; history is updated
        // right after the request is sent, not when results arrive.
        mPageNo = 0;
        initData();

        if(mIsSearchHistory && !TextUtils.isEmpty(mKeyword.trim())){
            updateSearchHistory(new SearchRecommandKey(mKeyword));
        }
    }


    /**
     * 根据传进来的关键字更新搜索过的历史搜索数据，包括数据库和界面上的展示
     */
    public void updateSearchHistory(SearchRecommandKey recommandKey) {
        // Re-reads the whole list from SearchManager after adding instead of patching the chips,
        // and leaves the chips untouched if that returns null.
        mSearchManager.addSearchHistory(recommandKey);
        LinkedList<SearchRecommandKey> keywords = mSearchManager.getSearchHistoryList();
        if (keywords != null) {
            updateHistoryList(keywords);
        }
    }


    private void updateHistoryList(LinkedList<SearchRecommandKey> keywords) {
        if (keywords != null) {
            // A null list leaves the current chips as they are.
            mFlowLayout.setFlowLayout(keywords, mFlowItemClickListener);
        }
    }


    /**
     * 清除所有历史记录的事件处理监听器
     */
    public View.OnClickListener onSearchHistoryClearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Redraws the chips from whatever SearchManager returns after clearing, then lets
            // updateHistoryStatus hide the panel if it is empty.
            mSearchManager.clearSearchHistory();
            LinkedList<SearchRecommandKey> searchKeywords = mSearchManager.getSearchHistoryList();
            updateHistoryList(searchKeywords);
            updateHistoryStatus();
        }
    };

    private void updateHistoryStatus() {
        // The history panel is visible only while the stored list has at least one entry.
        if(mSearchManager.getSearchHistoryList().isEmpty()){
            mHistoryLayout.setVisibility(View.GONE);
        }else{
            mHistoryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 搜索历史（每个按钮）监听适配器，输出关键字
     */
    private FlowLayout.OnItemClickListener mFlowItemClickListener = new FlowLayout.OnItemClickListener() {

        @Override
        public void onItemClick(String keys, int position) {
            // Hides the keyboard and the history panel before filling the box with the chip's
            // text.
            closeInputMethod();
            mHistoryLayout.setVisibility(View.GONE);

            // setText fires the watcher, which cuts text over 20 characters and clears
            // mIsSearchHistory. A longer key can then make setSelection with the full key length
            // go past the end, which is caught and logged.
            mSearchEt.setText(keys);
            try {
                mSearchEt.setSelection(keys.length());
            } catch (IndexOutOfBoundsException e) {
                Log.e(TAG, "search edittext err: " + e.getMessage());

            }

            // Overwrites whatever the watcher stored with the chip's full, untrimmed key.
            mKeyword = keys;
            // A chip search records itself in history directly without using mIsSearchHistory; a
            // whitespace-only key only fills the box.
            if(!TextUtils.isEmpty(keys.trim())){
                mPageNo = 0;
                initData();

                updateSearchHistory(new SearchRecommandKey(keys));
            }
        }
    };

    private void initData() {
        // Requests page mPageNo with a page size of 10 for the current keyword and the library id
        // stored in Preferences; the two zero arguments are passed as they stand.
        mSearchPresenter.getProductList(Preferences.getInstance(SearchActivity.this).getLibraryId(), 0, 0, mKeyword, mPageNo, 10);
    }

    /**
     * Intentionally empty ISearchView callback; this screen has no separate loading layout.
     */
    @Override
    public void showLoadingLayout() {

    }

    /**
     * Intentionally empty ISearchView callback; this screen has no separate error layout.
     */
    @Override
    public void showErrorLayout() {

    }

    @Override
    public void getProductListSuccess(List<Course> courses) {
        Log.d(TAG, "getProductListSuccess==>courses==null ? " + (courses == null));
        // An empty page after page 0 only ends load-more with the no-more footer and keeps the
        // shown list; an empty first page hides the list, count and history and shows the no-data
        // layout.
        if (courses == null || courses.isEmpty()) {
            Log.d(TAG, "===============mPageNo=" + mPageNo);
            if (mPageNo > 0) {
                mListView.stopLoadMore();
                mListView.setFooterViewText(R.string.no_more_data);
            } else {
                mListView.stopRefresh();
                mPageNo = 0;
                mListView.setVisibility(View.GONE);
                mTotalCountTv.setVisibility(View.GONE);
                mHistoryLayout.setVisibility(View.GONE);
                mNoDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            Log.d(TAG, "---------------mPageNo=" + mPageNo);
            // For later pages the new items are appended; for page 0 the list is replaced. For
            // example, a first page of 10 and a second page of 4 give 14 items.
            if (mPageNo > 0) {
                //加载更多
                mListView.stopLoadMore();
                mCourseList.addAll(courses);
            } else {
                //刷新
                mListView.stopRefresh();
                mCourseList.clear();
                mCourseList.addAll(courses);
            }
            if (mCourseList != null && !mCourseList.isEmpty()) {
                Log.d(TAG, "88888888888888 mCourseList size=" + mCourseList.size());
                mListView.setVisibility(View.VISIBLE);
                mTotalCountTv.setVisibility(View.VISIBLE);
                mHistoryLayout.setVisibility(View.GONE);
                mNoDataLayout.setVisibility(View.GONE);
                // The adapter is created once over mCourseList and attached to the list view;
                // after that it only receives the list again through setData.
                if (mAdapter == null) {
                    mAdapter = new LearnCenterCourseAdapter(SearchActivity.this, mCourseList);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.setData(mCourseList);
                }
                //如果课程数不是10的整数倍，则认为已经展示全部数据了
                if (mCourseList.size() % 10 != 0) {
                    mListView.setFooterViewText(R.string.no_more_data);
                }
                // The label counts adapter rows, so 14 loaded courses read 共14个视频.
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
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the view attached in onCreate, so later results are not delivered to a
        // destroyed activity.
        if (mSearchPresenter != null) {
            mSearchPresenter.detachView();
        }
    }
}
