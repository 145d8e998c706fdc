/*
 * Hosts three course lists in a ViewPager behind three tabs, with one title-bar control that swaps
 * between a manage icon and a cancel text. Tab clicks, page swipes and broadcasts all route
 * through mCurrentTabIndex, which decides which list the manage icon, the cancel text and the back
 * key act on. Each list keeps its own edit flag; this fragment only toggles that flag and swaps
 * the title control to match it. The layout must be inflated in onCreateView before
 * onActivityCreated looks up widgets, builds the pages and registers a receiver that stays
 * registered until onDestroy.
 */
package net.ixleria.vclass.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.ixleria.vclass.R;
import net.ixleria.vclass.view.fragment.viewpager.LearnCenterCourseListFragment;

public class LearnCenterCourseFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener{
    private TextView mLeftTab;
    private TextView mRightTab;
    private TextView mMidTab;
    private ImageView mManagerIv;
    private TextView mCancelTv;
    private ViewPager mViewPager;
    /**
     * The three list pages. instantiateItem may replace them with the instances the child
     * FragmentManager actually shows, so they are null-checked and need not be the objects created
     * in initFragments.
     */
    private LearnCenterCourseListFragment mLearningFragment, mLearnedFragment, mFavorFragment;
    /**
     * Pages in pager order, index 0 to 2. The adapter reads its count and items from here, so this
     * order must match the tab indices used by the click, back and edit handlers.
     */
    private ArrayList<LearnCenterCourseListFragment> mLearnCenterViews = new ArrayList<LearnCenterCourseListFragment>();
    /**
     * Index 0, 1 or 2 of the page whose list the manage, cancel and back actions target. Tab
     * clicks, onPageSelected and the favor broadcast set it.
     */
    private int mCurrentTabIndex = 0;
    /**
     * True only while the last reported scroll state was 2. onPageSelected does nothing while it
     * is false.
     */
    private boolean scroolFinished = false;
    private static final String TAG = "LearnCenterCourseFragment";
    /**
     * Registered in initReceiver against getContext() and unregistered in onDestroy.
     */
    private CommonReceiver mReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in the inherited mView so onActivityCreated can look up widgets after inflation.
        mView = inflater.inflate(R.layout.fragment_learn_center, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView title = mView.findViewById(R.id.title_bar_tv);
        title.setText(getResources().getText(R.string.learn_center_title));

        mManagerIv = mView.findViewById(R.id.iv_manager);
        mCancelTv = mView.findViewById(R.id.tv_cancel);
        mManagerIv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);

        mViewPager = mView.findViewById(R.id.learn_center_viewpager);
        mLeftTab = mView.findViewById(R.id.tv_tab_left);
        mRightTab = mView.findViewById(R.id.tv_tab_right);
        mMidTab = mView.findViewById(R.id.tv_tab_mid);
        mLeftTab.setOnClickListener(this);
        mRightTab.setOnClickListener(this);
        mMidTab.setOnClickListener(this);
        // initFragments needs mViewPager and mLeftTab assigned above, because it sets the adapter
        // and selects the left tab.
        initFragments();
        initReceiver();

        // The root view needs focus for its key listener to receive the back key.
        mView.setFocusableInTouchMode(true);
        mView.requestFocus();
        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back leaves edit mode on the current tab's list and consumes the key; when that
                // list is not editing, false lets the host handle back normally. For example, on
                // tab 1 with the middle list editing, back clears its edit flag and restores the
                // manage icon.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    Log.d(TAG, "onKey==back...");
                    if (mCurrentTabIndex == 0){
                        if (mLearningFragment != null && mLearningFragment.isEditStatus()) {
                            mLearningFragment.setEditStatus(false);
                            showManagerIcon();
                            return true;
                        }
                    }else if (mCurrentTabIndex == 1){
                        if (mLearnedFragment != null && mLearnedFragment.isEditStatus()) {
                            mLearnedFragment.setEditStatus(false);
                            showManagerIcon();
                            return true;
                        }
                    }else if (mCurrentTabIndex == 2){
                        if (mFavorFragment != null && mFavorFragment.isEditStatus()) {
                            mFavorFragment.setEditStatus(false);
                            showManagerIcon();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    private void initReceiver() {
        // Unregisters any earlier receiver so that repeated calls never leave two registered.
        if (mReceiver != null) {
            getContext().unregisterReceiver(mReceiver);
        }
        mReceiver = new CommonReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.ixleria.vclass.FAVOR_COURSE_SUCCESS_ACTION");
        filter.addAction("net.ixleria.vclass.DELETE_COURSE_LIST_SUCCESS_ACTOIN");
        getContext().registerReceiver(mReceiver, filter);
    }

    /**
     * Each page gets a studyStatus argument of 1, 2 or 3, matching pager positions 0, 1 and 2.
     */
    private void initFragments() {
        Bundle learningBundle = new Bundle();
        learningBundle.putInt("studyStatus", 1);
        mLearningFragment = new LearnCenterCourseListFragment();
        mLearningFragment.setArguments(learningBundle);

        Bundle overLearningBundle = new Bundle();
        overLearningBundle.putInt("studyStatus", 2);
        mLearnedFragment = new LearnCenterCourseListFragment();
        mLearnedFragment.setArguments(overLearningBundle);

        Bundle favorBundle = new Bundle();
        favorBundle.putInt("studyStatus", 3);
        mFavorFragment = new LearnCenterCourseListFragment();
        mFavorFragment.setArguments(favorBundle);

        // Clearing first keeps the list at exactly three pages if this runs again.
        mLearnCenterViews.clear();
        mLearnCenterViews.add(mLearningFragment);
        mLearnCenterViews.add(mLearnedFragment);
        mLearnCenterViews.add(mFavorFragment);
        // 初始化适配器
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mLearnCenterViews.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mLearnCenterViews.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // FragmentPagerAdapter can return a fragment that the child FragmentManager
                // restored by tag instead of calling getItem. The list and the fields are updated
                // here so they point to the instance actually on screen.
                LearnCenterCourseListFragment fragment = (LearnCenterCourseListFragment) super.instantiateItem(container, position);
                mLearnCenterViews.set(position, fragment);
                if (position == 0) {
                    mLearningFragment = fragment;
                } else if (position == 1) {
                    mLearnedFragment = fragment;
                } else if (position == 2) {
                    mFavorFragment = fragment;
                }
                return fragment;
            }
        };
        mViewPager.setAdapter(mAdapter);
//         页面切换监听者
        mViewPager.addOnPageChangeListener(this);
        // With three pages, a limit of 3 keeps every page alive, so each list's edit state
        // survives switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(0);
        mCurrentTabIndex = 0;
        // The left tab is highlighted directly here rather than through onPageSelected.
        mLeftTab.setSelected(true);
    }

    /**
     * Asks each existing list page to load its data; null pages are skipped.
     */
    public void initData(){
        if (mLearningFragment != null) {
            mLearningFragment.initData();
        }
        if (mLearnedFragment != null) {
            mLearnedFragment.initData();
        }
        if (mFavorFragment != null) {
            mFavorFragment.initData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The index is set here directly because onPageSelected ignores the change unless the
            // scroll state was 2.
            case R.id.tv_tab_left :
                mViewPager.setCurrentItem(0);
                mCurrentTabIndex = 0;
                break;
            case R.id.tv_tab_mid :
                mViewPager.setCurrentItem(1);
                mCurrentTabIndex = 1;
                break;
            case R.id.tv_tab_right :
                mViewPager.setCurrentItem(2);
                mCurrentTabIndex = 2;
                break;
            case R.id.iv_manager:
                managerCourseList();
                break;
            case R.id.tv_cancel:
                cancelManagerCourseList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Selections reported outside the settling state (2) are ignored, which leaves the
        // highlight and the index unchanged.
        if (!scroolFinished){
            return;
        }

        // Clears all three highlights, then sets only the one for this position and syncs the
        // title control with that page's edit flag.
        mLeftTab.setSelected(false);
        mMidTab.setSelected(false);
        mRightTab.setSelected(false);
        mCurrentTabIndex = position;
        Log.d(TAG, "onPageSelected==>position=" + position);
        switch (position){
            case 0:
                mLeftTab.setSelected(true);
                if (mLearningFragment != null){
                    if (mLearningFragment.isEditStatus()){
                        showCancelText();
                    }else {
                        showManagerIcon();
                    }
                }
                break;
            case 1:
                mMidTab.setSelected(true);
                if (mLearnedFragment != null){
                    if (mLearnedFragment.isEditStatus()){
                        showCancelText();
                    }else {
                        showManagerIcon();
                    }
                }
                break;
            case 2:
                mRightTab.setSelected(true);
                if (mFavorFragment != null){
                    if (mFavorFragment.isEditStatus()){
                        showCancelText();
                    }else {
                        showManagerIcon();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 2 is ViewPager.SCROLL_STATE_SETTLING; idle (0) and dragging (1) both clear the flag.
        if (state == 2){
            scroolFinished = true;
        }else {
            scroolFinished = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initReceiver.
        if (mReceiver != null){
            getContext().unregisterReceiver(mReceiver);
        }
    }

    private void showManagerIcon(){
        mManagerIv.setVisibility(View.VISIBLE);
        mCancelTv.setVisibility(View.GONE);
    }
    private void showCancelText(){
        mCancelTv.setVisibility(View.VISIBLE);
        mManagerIv.setVisibility(View.GONE);
    }

    /**
     * Restores the manage icon even if the current list is null or not editing, then clears edit
     * mode on the current tab's list only.
     */
    private void cancelManagerCourseList() {
        showManagerIcon();
        if (mCurrentTabIndex == 0){
            if (mLearningFragment != null && mLearningFragment.isEditStatus()) {
                mLearningFragment.setEditStatus(false);
            }
        }else if (mCurrentTabIndex == 1){
            if (mLearnedFragment != null && mLearnedFragment.isEditStatus()) {
                mLearnedFragment.setEditStatus(false);
            }
        }else if (mCurrentTabIndex == 2){
            if (mFavorFragment != null && mFavorFragment.isEditStatus()) {
                mFavorFragment.setEditStatus(false);
            }
        }
    }

    /**
     * Shows the cancel text unconditionally, then turns on edit mode for the current tab's list
     * only if it is not already on.
     */
    private void managerCourseList() {
        showCancelText();
        if (mCurrentTabIndex == 0){
            if (mLearningFragment != null && !mLearningFragment.isEditStatus()){
                mLearningFragment.setEditStatus(true);
            }
        }else if (mCurrentTabIndex == 1){
            if (mLearnedFragment != null && !mLearnedFragment.isEditStatus()){
                mLearnedFragment.setEditStatus(true);
            }
        }else if (mCurrentTabIndex == 2){
            if (mFavorFragment != null && !mFavorFragment.isEditStatus()){
                mFavorFragment.setEditStatus(true);
            }
        }
    }

    private class CommonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that carry no action are ignored.
            if (intent == null || intent.getAction() == null){
                return ;
            }
            // A successful delete ends edit mode on the current tab, the same as tapping cancel.
            if (intent.getAction().equals("net.ixleria.vclass.DELETE_COURSE_LIST_SUCCESS_ACTOIN")){
                cancelManagerCourseList();
            }else if (intent.getAction().equals("net.ixleria.vclass.FAVOR_COURSE_SUCCESS_ACTION")){
                Log.d(TAG, "onReceive==>FAVOR_COURSE_SUCCESS_ACTION...");
                if (mViewPager != null){
                    // A successful favor jumps to page 2. The right tab is highlighted here
                    // directly, since onPageSelected may skip the change.
                    mViewPager.setCurrentItem(2);
                    mCurrentTabIndex = 2;
                    if (mRightTab != null){
                        mRightTab.setSelected(true);
                    }
                }
            }
        }
    }

}
