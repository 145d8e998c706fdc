/*
 * Sets up a three-page course screen with detail, timetable and notes pages under left, middle and
 * right tabs, and sends a view statistic each time it resumes. initChildLayout inflates the
 * content and wires the tabs, back button and keyboard listener. initFragment reads the course and
 * optional download-page and page-type extras into one shared argument bundle, builds the three
 * fragments, attaches the statistics presenter and then sets up the pager. onCreate itself, once
 * the base setup leaves a course in place, opens the course-detail web page built from stored
 * preferences and then finishes this activity.
 */
package net.ixleria.vclass.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.CourseUnit;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.presenter.main.StatisticMsgPresenter;
import net.ixleria.vclass.utils.SoftKeyBoardListener;
import net.ixleria.vclass.utils.StringUtils;
import net.ixleria.vclass.utils.SystemTool;
import net.ixleria.vclass.view.IStatisticMsgView;
import net.ixleria.vclass.view.IView.IBaseView;
import net.ixleria.vclass.view.activity.base.BaseCoursePlayActivity;
import net.ixleria.vclass.view.activity.login.WebViewActivity;
import net.ixleria.vclass.view.fragment.course.CourseDetailFragment;
import net.ixleria.vclass.view.fragment.course.CourseNoteFragment;
import net.ixleria.vclass.view.fragment.course.CourseTimeTablesFragment;

public class CourseDetailActivity extends BaseCoursePlayActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener, IStatisticMsgView, IBaseView {

    private final static String TAG = "CourseDetailActivity";
    protected Preferences mPreferencesCommons;
    private ViewPager mViewPager;
    private ArrayList<Fragment> fragmentList;
    private CourseTimeTablesFragment courseTimeTablesFragment;
    private CourseNoteFragment courseNoteFragment;
    private CourseDetailFragment courseDetailFragment;
    /**
     * True only while the last reported scroll state was 2 (settling). Every other state clears
     * it, and onPageSelected changes the tab highlight only while it is true.
     */
    private boolean scroolFinished = false;
    private TextView mLeftTab, mRightTab, mMidTab;
    private FragmentPagerAdapter mAdapter;
    private StatisticMsgPresenter mStatisticMsgPresenter;
    /**
     * Tracks keyboard visibility as reported by SoftKeyBoardListener, so showInputMethod and
     * closeInputMethod only act when the keyboard is in the opposite state.
     */
    private boolean mIsKeyBoardShow = false;

    @Override
    public void initChildLayout() {
        // The layout is inflated with no parent, and findView runs straight away, so the tab and
        // pager views are looked up inside this detached layout and inside the base class's
        // headLayout.
        childLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_course_detail_ui, null);
        findView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // mCourse is null after this call when no course extra was passed; the activity has
        // then already finished. The activity opens the course-detail web page with the stored
        // library, session and user, then finishes.
        super.onCreate(savedInstanceState);
        if (mCourse == null) {
            return;
        }
        Preferences preferences = Preferences.getInstance(getApplicationContext());
        // Numeric values are joined with an empty string to turn them into strings. The course
        // name is passed the same way, so a null name becomes the text "null".
        String contextUrl = StringUtils.getCourseDetailUrl(preferences.getLibraryId(), "" +mCourse.getId(),preferences.getSid(), "" +preferences.getUserId(), "" +mCourse.getName());
        WebViewActivity.goWebViewNoRefreshActivity(this, contextUrl, "");
        finish();
    }
    @Override
    public void initFragment() {

        // When the course extra is missing, no fragments or presenter are created and the activity
        // finishes. The presenter then stays null, which is why onDestroy checks it before
        // detaching.
        mCourse = (Course) this.getIntent().getSerializableExtra("course");
        boolean isFromDownloadPage=getIntent().getBooleanExtra("isFromDownloadPage",false);
        int fromPageType=getIntent().getIntExtra("fromPageType",0);
        CourseUnit courseUnit = (CourseUnit) getIntent().getSerializableExtra("courseUnit");

        if (mCourse != null) {
            courseDetailFragment = new CourseDetailFragment();
            courseTimeTablesFragment = new CourseTimeTablesFragment();
            // The timetable fragment reports play requests back to this activity, which handles
            // playback through its base class.
            courseTimeTablesFragment.setPlayListener(this);
            courseNoteFragment = new CourseNoteFragment();
            // One bundle is shared by all three fragments. The download flag and course unit are
            // added only when opened from the download page, and fromPageType only when it is 1,
            // so in other cases fragments see the key as absent.
            Bundle bundle = new Bundle();
            bundle.putSerializable("course", mCourse);
            if (isFromDownloadPage) {
                bundle.putBoolean("isFromDownloadPage",isFromDownloadPage);
                bundle.putSerializable("courseUnit",courseUnit);

            }


            if (fromPageType == 1) {
                bundle.putInt("fromPageType",fromPageType);
            }

            courseTimeTablesFragment.setArguments(bundle);
            courseNoteFragment.setArguments(bundle);
            courseDetailFragment.setArguments(bundle);
            fragmentList = new ArrayList<Fragment>();
            fragmentList.add(courseDetailFragment);
            fragmentList.add(courseTimeTablesFragment);
            fragmentList.add(courseNoteFragment);
            mStatisticMsgPresenter = new StatisticMsgPresenter();
            // The presenter is attached before initData, so it is ready by the time onResume sends
            // a statistic.
            mStatisticMsgPresenter.attachView(this, this);
            initData();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A statistic is sent only when a user name is stored. It uses the course id, or 0 when
        // there is no course. Any exception from the send is caught and only logged, so a failed
        // send never interrupts resuming the screen.
        if ( !TextUtils.isEmpty(Preferences.getInstance(this).getUserName())) {
            try {
                if (mCourse!=null) {
                    mStatisticMsgPresenter.sendStatisticMsg( Preferences.getInstance(this).getUserId(), "", Preferences.getInstance(this).getLibraryId(), 2, mCourse.getId(), 1);
                } else {
                    mStatisticMsgPresenter.sendStatisticMsg( Preferences.getInstance(this).getUserId(), "", Preferences.getInstance(this).getLibraryId(), 2, 0, 1);
                }

            } catch (Exception e) {
                Log.e(TAG, "CourseDetailActivity statistic error!");
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_tab_left:
                // Tab positions are fixed: left is page 0, middle is page 1 and right is page 2,
                // matching the order in which fragmentList is filled.
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tv_tab_mid:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.tv_tab_right:
                mViewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    private void findView() {

        mViewPager = (ViewPager) childLayout.findViewById(R.id.view_page_knowledge_detail);

        headLayout.findViewById(R.id.btn_back).setOnClickListener(this);

        mLeftTab = (TextView) childLayout.findViewById(R.id.tv_tab_left);
        mRightTab = (TextView) childLayout.findViewById(R.id.tv_tab_right);
        mMidTab = (TextView) childLayout.findViewById(R.id.tv_tab_mid);
        mLeftTab.setOnClickListener(this);
        mRightTab.setOnClickListener(this);
        mMidTab.setOnClickListener(this);

         // The callback only toggles mIsKeyBoardShow. The height it receives is logged nowhere and
         // is not used.
         SoftKeyBoardListener.setListener(CourseDetailActivity.this,new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    Log.d("CourseDetailActivity", "keyBoardShow==>");
                    mIsKeyBoardShow = true;
                }
    
                @Override
                public void keyBoardHide(int height) {
                    Log.d("CourseDetailActivity", "keyBoardHide==>");
                    mIsKeyBoardShow = false;
                }
            }
        );
    }

    private void initData() {
        initViewPager();
        if (mCourse != null) {
            TextView titleTV = (TextView) headLayout.findViewById(R.id.title_bar_tv);
            titleTV.setText("" + mCourse.getName());
        }

    }

    private void initViewPager() {
        // The adapter reads fragmentList each time it is asked, so the list must be built before
        // this runs, as initFragment ensures.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        // A limit of 3 is more than the two neighbours any page can have, so all three pages stay
        // loaded once created.
        mViewPager.setOffscreenPageLimit(3);
        // The pager opens on the timetable page. The middle tab is highlighted directly because
        // scroolFinished is still false here, so onPageSelected would not mark it.
        mViewPager.setCurrentItem(1);
        mMidTab.setSelected(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // All three tabs are cleared first, then only the one matching the new position is set, so
        // exactly one tab stays highlighted. Positions outside 0–2 leave none highlighted.
        if (scroolFinished) {
            mLeftTab.setSelected(false);
            mMidTab.setSelected(false);
            mRightTab.setSelected(false);
            switch (position) {
                case 0:
                    mLeftTab.setSelected(true);
                    break;
                case 1:
                    mMidTab.setSelected(true);
                    break;
                case 2:
                    mRightTab.setSelected(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        if (state == 2) {
            scroolFinished = true;
        } else
            scroolFinished = false;
    }

    private void showInputMethod() {
        if (!mIsKeyBoardShow) {
            SystemTool.showInputMethod(this);
        }
    }

    public void closeInputMethod() {
        if (mIsKeyBoardShow) {
            SystemTool.hideKeyBoard(this);
        }
    }

    @Override
    public void sendStatisticMsgSuccess (int code, String msg, boolean result) {
        Log.d(TAG, "sendStatisticMsgSuccess==>code=" + code + ", msg=" + msg + ", result="+result);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showLoading(int id, int sign) {

    }

    @Override
    public void hideLoading() {
        
    }

    @Override
    public void postRunnable(Runnable runnable) {

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The presenter exists only when a course was found in initFragment, so it is detached
        // only in that case.
        if (mStatisticMsgPresenter != null) {
            mStatisticMsgPresenter.detachView();
        }
    }

    @Override
    public void showToast(String content) {

    }

    @Override
    public void showToast(int resId) {

    }

}
