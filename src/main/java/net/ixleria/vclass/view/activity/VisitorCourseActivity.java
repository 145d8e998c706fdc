/*
 * Shows a course detail page for visitors on top of BaseCoursePlayActivity, whose initChildLayout
 * and initFragment hooks it overrides. initChildLayout inflates the child layout and takes the
 * view pager and tab indicator from it; initFragment then builds three fragments with one shared
 * argument Bundle holding mCourse and binds them to three titled tabs. initFragment relies on
 * initChildLayout having run first, because initViewPager uses mViewPager and mIndicator. The
 * page-change callbacks and the lifecycle overrides do nothing beyond calling super.
 */
package net.ixleria.vclass.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import net.ixleria.vclass.R;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.imageload.MyImageLoader;
import net.ixleria.vclass.view.activity.adapter.MyFragmentAdapter;
import net.ixleria.vclass.view.activity.base.BaseCoursePlayActivity;
import net.ixleria.vclass.view.fragment.course.CourseDetailFragment;
import net.ixleria.vclass.view.fragment.course.CourseTeachersFragment;
import net.ixleria.vclass.view.fragment.course.CourseVisitorTimeTablesFragment;
import net.ixleria.vclass.widget.CustomViewPager;

public class VisitorCourseActivity extends BaseCoursePlayActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * The Intent extra that holds the course (read in BaseCoursePlayActivity); the tabs read it
     * as "course".
     */
    public static final String PRODUCT_KEY = "mCourse";

    protected Preferences mPreferencesCommons;

    private CourseTeachersFragment courseTeachersFragment;
    private CourseVisitorTimeTablesFragment courseTimeTablesFragment;
    private CourseDetailFragment courseDetailFragment;

    private CustomViewPager mViewPager;
    private TabPageIndicator mIndicator;
    private ArrayList<Fragment> fragmentList;
    private MyFragmentAdapter mAdapter;

    @Override
    public void initChildLayout() {
        // childLayout and headLayout are inherited fields: the back button is looked up in
        // headLayout, while the pager, indicator and download button come from the newly inflated
        // child layout.
        childLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.include_course_detail_layout, null);
        mViewPager = (CustomViewPager) childLayout.findViewById(R.id.view_page_knowledge_detail);
        mIndicator = (TabPageIndicator) childLayout.findViewById(R.id.indicator);

        headLayout.findViewById(R.id.btn_back).setOnClickListener(this);
        childLayout.findViewById(R.id.add_download_btn).setVisibility(View.VISIBLE);

    }

    @Override
    public void initFragment() {
        courseTimeTablesFragment = new CourseVisitorTimeTablesFragment();
        courseDetailFragment = new CourseDetailFragment();
        courseTeachersFragment = new CourseTeachersFragment();

        // The timetable tab is the only fragment given this activity as its play listener.
        courseTimeTablesFragment.setPlayListener(this);

        // A single Bundle is shared as the arguments of all three fragments; mCourse is stored
        // even when null, and only the cover image load below is skipped in that case.
        Bundle bundle = new Bundle();
        bundle.putSerializable("course", mCourse);
        courseTimeTablesFragment.setArguments(bundle);
        courseTeachersFragment.setArguments(bundle);
        courseDetailFragment.setArguments(bundle);

        // The list order sets the tab order and must match the three titles in initViewPager:
        // course details, timetable, teacher introduction.
        fragmentList = new ArrayList<>();
        fragmentList.add(courseDetailFragment);
        fragmentList.add(courseTimeTablesFragment);
        fragmentList.add(courseTeachersFragment);

        // Called only after fragmentList is filled, because the adapter is built from that list.
        initViewPager();
        if (mCourse != null)
            MyImageLoader.getInstance().displayImage(this, mCourse.getIconFile(), ixleriaMediaUi.getImageView());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private void initViewPager() {

        ArrayList<String> t = new ArrayList<>();
        t.add("课程详情");
        t.add("课程表");
        t.add("名师介绍");
        mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragmentList, t);
        mViewPager.setAdapter(mAdapter);
        // A limit of 4 is larger than the three pages, so every tab's fragment stays in memory
        // once created.
        mViewPager.setOffscreenPageLimit(4);
        mIndicator.setOnPageChangeListener(this);
        mIndicator.setViewPager(mViewPager);
        // The course details tab is shown first.
        mIndicator.setCurrentItem(0);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
