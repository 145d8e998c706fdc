/*
 * Hosts three product list pages in a ViewPager, with three tabs and a title-bar control that
 * swaps between a manage icon and a cancel text. mCurrentTabIndex is set by tab clicks and by
 * gated page selections, and it picks which page's edit mode the manage, cancel and back actions
 * toggle. showFavorFragment sends an add-favorite request through a presenter created on first
 * use; that presenter calls back into sidInvalid, or into addFavorSuccess, which switches to page
 * 2 and refreshes it. All widgets and pages are set up in onActivityCreated, after onCreateView
 * has inflated the layout.
 */
package net.ixleria.vclass.view.fragment;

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
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.presenter.main.AddFavorPresenter;
import net.ixleria.vclass.view.IView.IAddFavorView;
import net.ixleria.vclass.view.fragment.viewpager.BaseProductListFragment;
import net.ixleria.vclass.view.fragment.viewpager.LearnCenterProductListFragment;

public class LearnCenterFragment extends BaseFragment implements ViewPager.OnPageChangeListener, IAddFavorView, View.OnClickListener {
    /**
     * Arguments key under which pages 0 and 1 receive the values 1 and 2.
     */
    public static final String KEY_NAME = "status";
    private View mView;
    private TextView mLeftTab;
    private TextView mRightTab;
    private TextView mMidTab;
    private ImageView mManagerIv;
    private TextView mCancelTv;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    /**
     * Created once in onActivityCreated. mFavorFragment is always a
     * LearnCenterProductListFragment, which the cast in addFavorSuccess relies on.
     */
    private BaseProductListFragment mLearningFragment, mLearenedFragment, mFavorFragment;
    private ArrayList<BaseProductListFragment> learnCenterViews = new ArrayList<BaseProductListFragment>();
    /**
     * Created on the first showFavorFragment call and reused afterwards.
     */
    private AddFavorPresenter addFavorPresenter;
    private int mCurrentTabIndex = 0;
    /**
     * True only while the last scroll state was 2. onPageSelected does nothing while it is false.
     */
    private boolean scroolFinished = false;
    private static final String TAG = "LearnCenterFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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

        mLearningFragment = new LearnCenterProductListFragment();
        mLearenedFragment = new LearnCenterProductListFragment();
        mFavorFragment = new LearnCenterProductListFragment();
        Bundle learningBundle = new Bundle();
        learningBundle.putInt(KEY_NAME, 1);
        mLearningFragment.setArguments(learningBundle);
        // Only the first two pages get an arguments bundle; mFavorFragment gets none.
        Bundle overLearningBundle = new Bundle();
        overLearningBundle.putInt(KEY_NAME, 2);
        mLearenedFragment.setArguments(overLearningBundle);
        // The order here must match the tab indices 0, 1 and 2 used by the click, back and edit
        // handlers.
        learnCenterViews.clear();
        learnCenterViews.add(mLearningFragment);
        learnCenterViews.add(mLearenedFragment);
        learnCenterViews.add(mFavorFragment);
        // 初始化适配器
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return learnCenterViews.size();
            }

            @Override
            public Fragment getItem(int position) {
                return learnCenterViews.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
//         页面切换监听者
        mViewPager.addOnPageChangeListener(this);
        // A limit of 3 keeps all three pages alive, so their edit flags persist across tab
        // switches.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(0);
        mCurrentTabIndex = 0;
        mLeftTab.setSelected(true);

        // The root view takes focus so its key listener can see the back key.
        mView.setFocusableInTouchMode(true);
        mView.requestFocus();
        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back leaves edit mode on the current page and consumes the key; otherwise false
                // lets the host handle it. For example, on tab 2 with favorites editing, back
                // clears that flag and shows the manage icon again.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    Log.d(TAG, "onKey==back...");
                    if (mCurrentTabIndex == 0){
                        if (mLearningFragment != null && mLearningFragment.isEditStatus()) {
                            mLearningFragment.setEditStatus(false);
                            showManagerIcon();
                            return true;
                        }
                    }else if (mCurrentTabIndex == 1){
                        if (mLearenedFragment != null && mLearenedFragment.isEditStatus()) {
                            mLearenedFragment.setEditStatus(false);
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPageSelected(int position) {
        // Ignores selections reported while the last scroll state was not 2 (settling), which
        // leaves the highlight and the index unchanged.
        if (!scroolFinished){
            return;
        }

        // Clears every highlight, then sets only the one for this position and matches the title
        // control to that page's edit flag.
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
                if (mLearenedFragment != null){
                    if (mLearenedFragment.isEditStatus()){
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
        // 2 is ViewPager.SCROLL_STATE_SETTLING; idle (0) and dragging (1) clear the flag.
        if (state == 2){
            scroolFinished = true;
        }else {
            scroolFinished = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // mCurrentTabIndex is set here directly because onPageSelected may skip the change.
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

    private void showManagerIcon(){
        mManagerIv.setVisibility(View.VISIBLE);
        mCancelTv.setVisibility(View.GONE);
    }
    private void showCancelText(){
        mCancelTv.setVisibility(View.VISIBLE);
        mManagerIv.setVisibility(View.GONE);
    }

    /**
     * Shows the manage icon first, even when there is nothing to cancel, then clears edit mode
     * only on the current tab's page.
     */
    private void cancelManagerCourseList() {
        showManagerIcon();
        if (mCurrentTabIndex == 0){
            if (mLearningFragment != null && mLearningFragment.isEditStatus()) {
                mLearningFragment.setEditStatus(false);
            }
        }else if (mCurrentTabIndex == 1){
            if (mLearenedFragment != null && mLearenedFragment.isEditStatus()) {
                mLearenedFragment.setEditStatus(false);
            }
        }else if (mCurrentTabIndex == 2){
            if (mFavorFragment != null && mFavorFragment.isEditStatus()) {
                mFavorFragment.setEditStatus(false);
            }
        }
    }

    /**
     * Shows the cancel text first, then enables edit mode on the current tab's page only if it is
     * off.
     */
    private void managerCourseList() {
        showCancelText();
        if (mCurrentTabIndex == 0){
            if (mLearningFragment != null && !mLearningFragment.isEditStatus()){
                mLearningFragment.setEditStatus(true);
            }
        }else if (mCurrentTabIndex == 1){
            if (mLearenedFragment != null && !mLearenedFragment.isEditStatus()){
                mLearenedFragment.setEditStatus(true);
            }
        }else if (mCurrentTabIndex == 2){
            if (mFavorFragment != null && !mFavorFragment.isEditStatus()){
                mFavorFragment.setEditStatus(true);
            }
        }
    }

    /**
     * Each call reads the library id and sid from Preferences afresh; the presenter is attached
     * once, with this fragment passed as both arguments.
     */
    public void showFavorFragment(String productId){
        if (addFavorPresenter == null){
            addFavorPresenter = new AddFavorPresenter();
            addFavorPresenter.attachView(this, this);
        }
        addFavorPresenter.addFavor(productId,
                Preferences.getInstance(getContext()).getLibraryId(),
                Preferences.getInstance(getContext()).getSid());
    }

    @Override
    public void sidInvalid() {
        // Presenter callback for an invalid session id; delegates to the inherited
        // jumpToLoginActivity.
        jumpToLoginActivity();
    }

    @Override
    public void addFavorSuccess() {
        // Shows the favorites page and reloads it. This method itself does not update
        // mCurrentTabIndex or the tab highlight; onPageSelected does so only if its scroll-state
        // gate is open.
        mViewPager.setCurrentItem(2);
        ((LearnCenterProductListFragment)mFavorFragment).refreshData();
    }
}
