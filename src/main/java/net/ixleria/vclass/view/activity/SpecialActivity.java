/*
 * Shows one subject page: a header with the subject's image, title and brief text above a paged
 * list of its courses, loaded through SpecialPresenter for the id passed in as "subId". The
 * presenter reports back through getSubjectInfoSuccess, showLoadingLayout and showErrorLayout.
 * mPageNo is the shared state: refresh and the error retry set it to 0, load-more raises it by
 * one, and the success callback reads it to decide whether to replace or append to mCourseList.
 * onResume also sends a statistic message through StatisticMsgPresenter when a user name is
 * stored.
 */
package net.ixleria.vclass.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import net.ixleria.vclass.imageload.MyImageLoader;
import net.ixleria.vclass.model.entity.main.VlSubject;
import net.ixleria.vclass.presenter.main.SpecialPresenter;
import net.ixleria.vclass.presenter.main.StatisticMsgPresenter;
import net.ixleria.vclass.utils.Util;
import net.ixleria.vclass.view.IStatisticMsgView;
import net.ixleria.vclass.view.IView.ISpecialView;
import net.ixleria.vclass.view.fragment.adapter.LearnCenterCourseAdapter;
import net.ixleria.vclass.widget.pulltorefresh.XListView;

/**
 * 专题活动
 */
public class SpecialActivity extends BaseFragmentActivity implements View.OnClickListener, ISpecialView, IStatisticMsgView {
	
	private static final String TAG = "SpecialActivity";
	
	private ImageView mBackBtn, mSpecialIv;
	private TextView mBriefTitleTv, mBriefContentTv;
	private LinearLayout mEmptyLayout, mErrorLayout, mLoadingLayout;
	private XListView mListView;
	private View mHeaderView;
	
	/**
	 * Stays 0 when the Intent carries no extras, and is used both for the subject request and for
	 * the statistic message.
	 */
	private int mSubId;
    private boolean mIsLoadMore;
    /**
     * Holds every course loaded so far: a page-0 response replaces its contents and later pages
     * are appended, so its size is the running total.
     */
    private List<Course> mCourseList = new ArrayList<>();
    private LearnCenterCourseAdapter mAdapter;
    private SpecialPresenter mSpecialPresenter;
    private StatisticMsgPresenter mStatisticMsgPresenter;
    
    /**
     * Zero-based page index sent with each request.
     */
    private int mPageNo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special);
        Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mSubId = bundle.getInt("subId");
		}
        mSpecialPresenter = new SpecialPresenter();
        // Both presenters are attached before initData runs, since initData calls
        // mSpecialPresenter at once and its callbacks update the views that initView sets up.
        mSpecialPresenter.attachView(this, this);
        mStatisticMsgPresenter = new StatisticMsgPresenter();
        mStatisticMsgPresenter.attachView(this, this);
       
        initView();
        initData();
    }

    private void initView() {
    	TextView topTitle = (TextView) findViewById(R.id.title_bar_tv);
    	topTitle.setText(getResources().getText(R.string.special_title));
        mBackBtn = (ImageView) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        
        mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        mErrorLayout = (LinearLayout) findViewById(R.id.error_layout);
        mErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// A retry starts again from the first page; showLoadingLayout only shows the
            	// spinner while no courses are loaded.
            	mPageNo = 0;
            	initData();
                showLoadingLayout();
            }
        });
        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        
        mListView = (XListView) findViewById(R.id.pull_refresh_list);
        // This header sits above the courses, which is why item positions are shifted in the click
        // handler below.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.special_item_header, null, true);
        mListView.addHeaderView(mHeaderView);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        mListView.setRefreshTime(getTime());
        // The adapter is built over mCourseList itself, the same list that getSubjectInfoSuccess
        // clears and appends to.
        mAdapter = new LearnCenterCourseAdapter(this, mCourseList, 1);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            	Log.d(TAG, "onItemClick==>position=" + position);
            	// skip the list's own header and the special header view
           		int index = position - 2;
                // Position 2 gives index 0, the first course; taps on either header give a
                // negative index and are ignored.
                if (index >= 0 && mCourseList != null && mCourseList.size() > index) {
                    Course course = mCourseList.get(index);
                    Util.toCourseDetail(SpecialActivity.this, course);
                }
            }
        });

        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            	Log.d(TAG, "onRefresh==>");
            	// Pull-to-refresh reloads page 0, and that response replaces the list.
            	mPageNo = 0;
            	initData();
            }

            @Override
            public void onLoadMore() {
            	Log.d(TAG, "onLoadMore==>");
            	// A next page is requested only when at least one full page of 10 is loaded; with
            	// 10 courses page 1 is requested, while with 7 loading stops and the footer shows
            	// the no-more-data text.
            	if (mCourseList != null && mCourseList.size() >= 10) {
            		mPageNo++;
            		initData();            		
            	} else {
            		Log.d(TAG, "onLoadMore==>stopLoadMore...");
            		mListView.stopLoadMore();
            		mListView.setFooterViewText(R.string.no_more_data);
            	}
            }
        });
        
        mSpecialIv = (ImageView) mHeaderView.findViewById(R.id.iv_special_image);
        mBriefTitleTv = (TextView) mHeaderView.findViewById(R.id.tv_brief_title);
        mBriefContentTv = (TextView) mHeaderView.findViewById(R.id.tv_brief_content);
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		// The message is sent only when a user name is stored, and any exception from the call is
		// logged and swallowed, so resuming the screen is not interrupted.
		if (!TextUtils.isEmpty(Preferences.getInstance(this).getUserName())) {
			try {
				mStatisticMsgPresenter.sendStatisticMsg(Preferences.getInstance(this).getUserId(), "",
                        Preferences.getInstance(this).getLibraryId(),
						4, mSubId, 1);
			} catch (Exception e) {
				Log.e(TAG, "SpecialActivity statistic error!");
			}
		}
	}
    
	private void initData() {
		Log.d(TAG, "initData==>mPageNo=" + mPageNo);
		// Every request asks for a page of 10, the same size that onLoadMore and the remainder
		// check in getSubjectInfoSuccess rely on.
		mSpecialPresenter.getSubjectInfo(mSubId, mPageNo, 10);
	}
    

    private String getTime() {
        // Formats the current moment as month-day and 24-hour hour:minute for the list's
        // refresh-time label.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	public void sendStatisticMsgSuccess(int from, String encrypt, boolean sendSuccess) {
		Log.d(TAG, "sendStatisticMsgSuccess==>code=" + from +
				", msg=" + encrypt + ", result=" + sendSuccess);
	}

    @Override
	public void getSubjectInfoSuccess(VlSubject subject) {
    	// Any success callback hides the empty, loading and error layouts and shows the list, even
    	// when the subject is null.
    	mListView.setVisibility(View.VISIBLE);
		mEmptyLayout.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.GONE);
		mErrorLayout.setVisibility(View.GONE);
    	if (subject != null) {
    		// The header is refilled on every response, including load-more pages.
    		MyImageLoader.getInstance().displayImage(mContext, subject.getPicBigUrl(), mSpecialIv);
    		mBriefTitleTv.setText(subject.getName());
    		String content = subject.getContent();
    		if (!TextUtils.isEmpty(content)) {
    			String specialStr = content.trim().toString();
    			mBriefContentTv.setText(specialStr);
    		}
    		List productList = subject.getProductList();
    		if (productList != null && !productList.isEmpty()) {
        		Log.d(TAG, "getSubjectInfoSuccess==>products size=" + productList.size());
        		// A page index above 0 marks a load-more response, which is appended; page 0 ends
        		// a refresh and replaces the list.
        		if (mPageNo > 0) {
            		mListView.stopLoadMore();
            		mListView.setFooterViewText(R.string.no_more_data);
            		mCourseList.addAll(productList);
            	} else {
            		mListView.stopRefresh();
            		mCourseList.clear();
                	mCourseList.addAll(productList);
            	}
            	mListView.setPullLoadEnable(true);
            	Log.d(TAG, "getSubjectInfoSuccess==>productList size=" + mCourseList.size());
                if (mCourseList != null && !mCourseList.isEmpty()) {
                	mAdapter.setData(mCourseList);
                	// A total that is not a multiple of 10 means the last page came back short;
                	// for example 10 + 4 = 14 leaves 4, so the footer shows the no-more-data text.
                	if (mCourseList.size() % 10 != 0) {
                		mListView.setFooterViewText(R.string.no_more_data);
                	}
                }
        	} else {
        		// A missing or empty product list ends whichever refresh or load-more is running
        		// and turns off pulling for more pages.
        		if (mPageNo > 0) {
        			mListView.stopLoadMore();
        		} else {
        			mListView.stopRefresh();
        			mPageNo = 0;
        		}
        		mListView.setPullLoadEnable(false);
        	}
    	}
	}
    
    @Override
	public void showLoadingLayout() {
        // The loading layout replaces the list area only while no courses are loaded; once some
        // are shown, this call changes nothing.
        if (mCourseList == null || mCourseList.size() == 0) {
        	mLoadingLayout.setVisibility(View.VISIBLE);
    		mErrorLayout.setVisibility(View.GONE);
    		mEmptyLayout.setVisibility(View.GONE);
        }
	}

	@Override
	public void showErrorLayout() {
		// Same guard as showLoadingLayout, so a failure while loading more keeps the loaded
		// courses on screen.
		if (mCourseList == null || mCourseList.size() == 0) {
        	mLoadingLayout.setVisibility(View.GONE);
    		mErrorLayout.setVisibility(View.VISIBLE);
    		mEmptyLayout.setVisibility(View.GONE);
        }
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Both presenters attached in onCreate are detached here.
        mSpecialPresenter.detachView();
        mStatisticMsgPresenter.detachView();
    }

}
