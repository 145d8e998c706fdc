/*
 * Lists a course's teachers and makes the request once per fragment instance. The request starts
 * in onCreateView if the fragment is already visible; otherwise setUserVisibleHint starts it the
 * first time the fragment becomes visible after its views exist. The presenter's result switches
 * the screen among the list, empty, error and loading layouts, and tapping the error layout
 * retries. The list view is handed to ScrollableHelper as the scrollable child.
 */
package net.ixleria.vclass.view.fragment.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import java.io.Serializable;
import java.util.ArrayList;

import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.bean.v2.Teacher;
import net.ixleria.vclass.presenter.course.CourseTeachersPresenter;
import net.ixleria.vclass.view.IView.course.ICourseTeachersView;
import net.ixleria.vclass.view.fragment.BaseFragment;
import net.ixleria.vclass.view.fragment.adapter.TeachersAdapter;
import net.ixleria.vclass.widget.ScrollableHelper;
import net.ixleria.vclass.widget.ToastFactory;

public class CourseTeachersFragment extends BaseFragment implements ICourseTeachersView, ScrollableHelper.ScrollableContainer {


    /**
     * Set at the end of onCreateView so that setUserVisibleHint never requests data before the
     * views exist.
     */
    protected boolean isPrepared = false;
    /**
     * Cleared by whichever path makes the first request, so only one of them requests.
     */
    protected boolean isFirstVisible = true;

    private LinearLayout mErrorLayout;
    private LinearLayout mLoadingLayout;
    private CourseTeachersPresenter presenter;
    private ListView mListView;
    private ScrollView mScrollLayout;
    private LinearLayout mEmptyLayout;
    private TeachersAdapter mAdapter;
    private ArrayList<Teacher> teachers;

    private Course course;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CourseTeachersPresenter();
        presenter.attachView(this, this);
        // The course may be absent; requestData then only shows a toast.
        Serializable courseSerializable = getArguments().getSerializable("course");
        if (courseSerializable != null) {
            course = (Course) courseSerializable;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // By default the list is visible and the loading, empty, error and scroll layouts are
        // hidden, until a state method changes them.
        View view = inflater.inflate(R.layout.fragment_top_teacher, null, false);
        mListView = (ListView) view.findViewById(R.id.teacher_listview);
        mScrollLayout = (ScrollView) view.findViewById(R.id.empty_scroll);
        mEmptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        mErrorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        mErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
                showLoadingLayout();
            }
        });
        mLoadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        mListView.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        mScrollLayout.setVisibility(View.GONE);
        // Already visible at creation: request now and show the loading layout. The later
        // setUserVisibleHint path requests without showing it.
        if (getUserVisibleHint()) {
            isFirstVisible = false;
            requestData();
            showLoadingLayout();
        }
        initPrepare();


        return view;
    }

    private void requestData() {
        if (course != null) {
            presenter.getTeachers(course.getId());
        } else {
            ToastFactory.showToast(getContext(), "课程未获取到");
        }
    }

    public synchronized void initPrepare() {
        // Only flips the flag once; repeated calls do nothing.
        if (!isPrepared) {
            isPrepared = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isPrepared && isFirstVisible) {
            isFirstVisible = false;
            requestData();
        }
    }

    @Override
    public void getTeachersSuccess(ArrayList<Teacher> teachers) {
        // A null result shows the error layout; an empty one shows the empty layout.
        if (teachers != null) {
            if (teachers.size() > 0) {
                this.teachers = teachers;
                // The adapter is built once, from the first non-empty list; later successes set
                // that same adapter again.
                if (mAdapter == null) {
                    mAdapter = new TeachersAdapter(getContext(), teachers);
                }
                mListView.setAdapter(mAdapter);
                mLoadingLayout.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
                mScrollLayout.setVisibility(View.GONE);
            } else {
                showEmptyLayout();
            }
        } else {
            showErrorLayout();
        }

    }

    @Override
    public void getTeachersFailure() {

    }

    @Override
    public void showLoadingLayout() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        mScrollLayout.setVisibility(View.GONE);
    }

    @Override
    public void showErrorLayout() {
        mErrorLayout.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        mScrollLayout.setVisibility(View.GONE);
    }

    public void showEmptyLayout() {
        mEmptyLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        // The empty layout is shown together with its enclosing scroll view, unlike the other
        // states, which hide the scroll view.
        mScrollLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public View getScrollableView() {
        // Returns the list view to ScrollableHelper even while it is hidden behind another layout.
        return mListView;
    }
}
