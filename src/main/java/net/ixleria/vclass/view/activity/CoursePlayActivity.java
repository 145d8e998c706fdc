/*
 * Builds the tabbed part of the course play screen: a timetable tab and a notes tab in a view
 * pager under a tab indicator. initChildLayout inflates the child layout, finds the pager,
 * indicator and download button, and registers this activity for clicks. initFragment creates both
 * fragments only when the static courses list is set, otherwise it closes the screen. Both
 * fragments receive the same argument bundle carrying the course and a video bean. initViewPager
 * uses the pager and indicator found in initChildLayout, so that method must run first.
 */
package net.ixleria.vclass.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.bean.v2.VideoBean;
import net.ixleria.vclass.view.activity.adapter.MyFragmentAdapter;
import net.ixleria.vclass.view.activity.base.BaseCoursePlayActivity;
import net.ixleria.vclass.view.fragment.course.CourseNoteFragment;
import net.ixleria.vclass.view.fragment.course.CourseTimeTablesFragment;
import net.ixleria.vclass.widget.CustomViewPager;

public class CoursePlayActivity extends BaseCoursePlayActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Static, so it must be filled before this activity starts; while it is null, initFragment
	 * finishes the activity.
	 */
	public static ArrayList<Course> courses;

	private MyFragmentAdapter mAdapter;

	private CourseTimeTablesFragment courseTimeTablesFragment;

	private CourseNoteFragment courseNoteFragment;

	private ArrayList<Fragment> fragmentList;

	private CustomViewPager mViewPager;

	private TabPageIndicator mIndicator;

	private Button mAddDownloadBtn;

	private RelativeLayout mAddDownloadRl;

	@Override
	public void initChildLayout() {
		childLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.include_course_detail_layout, null);
		mViewPager = (CustomViewPager) childLayout.findViewById(R.id.view_page_knowledge_detail);
		mIndicator = (TabPageIndicator) childLayout.findViewById(R.id.indicator);
		// The back button lives in the header layout, not the inflated child layout; its click
		// goes to this activity.
		headLayout.findViewById(R.id.btn_back).setOnClickListener(this);

		mAddDownloadBtn = (Button)childLayout.findViewById(R.id.add_download_btn);
		mAddDownloadBtn.setOnClickListener(this);

		mAddDownloadRl = (RelativeLayout) childLayout.findViewById(R.id.add_download_rl);
		// The add-download bar is made visible on this screen.
		mAddDownloadRl.setVisibility(View.VISIBLE);
	}

	@Override
	public void initFragment() {
		if (courses != null) {
			courseTimeTablesFragment = new CourseTimeTablesFragment();
			courseNoteFragment = new CourseNoteFragment();
			// The timetable fragment gets this activity as its play listener.
			courseTimeTablesFragment.setPlayListener(this);

			Bundle bundle = new Bundle();
			bundle.putSerializable("course", mCourse);
			// The first VideoBean, when beans holds one (nothing fills beans before onCreate).
			bundle.putSerializable("refresh_play_state",
					beans.isEmpty() ? null : (VideoBean) beans.get(0));
			// One Bundle instance is passed to both fragments, so they read the same course and
			// video bean.
			courseTimeTablesFragment.setArguments(bundle);
			courseNoteFragment.setArguments(bundle);

			fragmentList = new ArrayList<Fragment>();
			fragmentList.add(courseTimeTablesFragment);
			fragmentList.add(courseNoteFragment);
			initViewPager();
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViewPager() {
		ArrayList<String> mStringList = new ArrayList<String>();
		// Two tab titles, in the same order as fragmentList: the first names the timetable tab,
		// the second the notes tab.
		mStringList.add("\u8bfe\u7a0b\u8868");
		mStringList.add("\u7b14\u8bb0");

		mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragmentList, mStringList);
		mViewPager.setAdapter(mAdapter);
		// The limit of 4 is larger than the two pages held here.
		mViewPager.setOffscreenPageLimit(4);
		// The indicator passes page events on to this activity, and setViewPager links the tabs to
		// the pager's adapter.
		mIndicator.setOnPageChangeListener(this);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setCurrentItem(0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
	}
}
