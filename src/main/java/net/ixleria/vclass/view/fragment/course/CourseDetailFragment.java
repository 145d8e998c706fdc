/*
 * Shows a course's detail page: the list header first shows the name, teacher and video count from
 * the "course" argument, then a CourseDetailPresenter fetches the full detail and the teacher
 * list. Its callbacks fill the header texts, the favourite icon and the teacher rows. onCreate
 * must attach the presenter and read the arguments before onActivityCreated binds the views and
 * sends the first requests. The presenter is detached in onDestroy. mOperatorType links a
 * favourite click to the later onCollectCourse result, which reads it to choose the new icon
 * state.
 */
package net.ixleria.vclass.view.fragment.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;

import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.bean.v2.CourseDetail;
import net.ixleria.vclass.bean.v2.Teacher;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.presenter.course.CourseDetailPresenter;
import net.ixleria.vclass.utils.StringUtils;
import net.ixleria.vclass.view.IView.course.ICourseDetailView;
import net.ixleria.vclass.view.activity.CourseDetailActivity;
import net.ixleria.vclass.view.fragment.BaseFragment;
import net.ixleria.vclass.view.fragment.adapter.TeachersAdapter;
import net.ixleria.vclass.widget.ToastFactory;

public class CourseDetailFragment extends BaseFragment implements ICourseDetailView, View.OnClickListener {

  private static final String TAG = "CourseDetailFragment";
  /**
   * Stays null when the arguments carry no "course"; requestData then only shows a toast and sends
   * no request.
   */
  private Course mCourse;

  private ListView mTeacherListView;
  private TextView mTitleTv, mTeacherNameTv, mKnowledgeCount, mCrowdTv, mIntroductionTv,
      mObjectivesTv, mTeacherIntroTv;
  private ImageView mFavorIv;
  /**
   * Created once and handed to TeachersAdapter; getTeachersSuccess clears and refills this same
   * instance and then notifies the adapter, so the list is never replaced.
   */
  private ArrayList<Teacher> mTeacherList;
  private View view;

  private String mLibraryId;
  private long mUserId;
  private View mHeaderView, mFooterView;
  private TeachersAdapter mTeachersAdapter;

  private CourseDetailPresenter courseDetailPresenter;
  private CourseDetail mCourseDetail;

  private LinearLayout mLoadingLayout, mErrorLayout, mEmptyLayout, mContentLayout;
  /**
   * Read from the arguments, so it is 0 when absent; only the value 1 changes which name is shown
   * as the teacher.
   */
  private int mFromPageType;
  /**
   * Stays 0 until the favourite icon is clicked; 1 means a collect request, 2 means an uncollect
   * request.
   */
  private int mOperatorType;

  public CourseDetailFragment() {
    mTeacherList = new ArrayList<>();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    courseDetailPresenter = new CourseDetailPresenter();
    courseDetailPresenter.attachView(this, this);
    // getArguments() must be non-null here, so the fragment has to be created with an arguments
    // bundle.
    Serializable serializable = getArguments().getSerializable("course");
    if (serializable != null) {
      mCourse = (Course) serializable;
    }
    mFromPageType = getArguments().getInt("fromPageType");
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    // Inflated without a parent; the returned view is attached by the fragment's container.
    view = inflater.inflate(R.layout.fragment_product_info, null, false);

    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    mEmptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
    mErrorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
    // Tapping the error layout retries both requests and switches to the loading state.
    mErrorLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        requestData();
        showLoadingLayout();
      }
    });
    mLoadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);

    mTeacherListView = (ListView) view.findViewById(R.id.teacher_listview);
    if (mHeaderView == null || mHeaderView.getParent() != null) {
      mHeaderView = LayoutInflater.from(getContext())
          .inflate(R.layout.course_detail_header, null, true);
    }
    // The header is added before setAdapter below, which older ListView versions require. It is
    // reused if the view is created again, unless it still belongs to the previous list.
    mTeacherListView.addHeaderView(mHeaderView);
    // The content block lives inside the list header, so the show*Layout methods hide or show only
    // this header part.
    mContentLayout = (LinearLayout) mHeaderView.findViewById(R.id.content);
    mContentLayout.setVisibility(View.VISIBLE);
    mEmptyLayout.setVisibility(View.GONE);
    mErrorLayout.setVisibility(View.GONE);
    mLoadingLayout.setVisibility(View.GONE);

    mTitleTv = (TextView) mHeaderView.findViewById(R.id.tv_title);
    mTeacherNameTv = (TextView) mHeaderView.findViewById(R.id.tv_item_teacher);
    mKnowledgeCount = (TextView) mHeaderView.findViewById(R.id.product_info_knowcount);
    mCrowdTv = (TextView) mHeaderView.findViewById(R.id.product_for);
    mIntroductionTv = (TextView) mHeaderView.findViewById(R.id.product_info_text);
    mObjectivesTv = (TextView) mHeaderView.findViewById(R.id.learn_obj);

    if (mCourse != null) {
      mTitleTv.setText(mCourse.getName());
      // For example, fromPageType 1 shows the course's create user; 0 or any other value shows its
      // teacher name.
      if (mFromPageType == 1) {
        mTeacherNameTv.setText(mCourse.getCreateUser());
      } else {
        mTeacherNameTv.setText(mCourse.getTeacherName());
      }
      // Built by string concatenation, so a knowledge size of 12 shows as "视频：12".
      mKnowledgeCount.setText("视频：" + mCourse.getKnowledgeSize());
    }

    mTeacherIntroTv = (TextView) mHeaderView.findViewById(R.id.tv_teacher_intro);
    mFavorIv = (ImageView) mHeaderView.findViewById(R.id.iv_favor);
    mFavorIv.setOnClickListener(this);

    // The library id and user id are read again each time the view is built; the user id is
    // narrowed to int when sent to the presenter.
    mLibraryId = Preferences.getInstance(getActivity()).getLibraryId();
    mUserId = Preferences.getInstance(getActivity()).getUserId();

    mTeachersAdapter = new TeachersAdapter(getContext(), mTeacherList);
    mTeacherListView.setAdapter(mTeachersAdapter);

    requestData();
  }

  private void requestData() {
    if (mCourse != null) {
      // Two requests are sent one after the other; their results come back through
      // getCourseDetailSuccess and getTeachersSuccess.
      courseDetailPresenter.getCourseDetail(mLibraryId, (int) mUserId, mCourse.getId());
      courseDetailPresenter.getTeachers(mCourse.getId());
    } else {
      ToastFactory.showToast(getContext(), "课程未获取到");
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Only a CourseDetailActivity host tracks the keyboard (CoursePlay/VisitorCourse host this too).
    if (isVisibleToUser && getActivity() instanceof CourseDetailActivity) {
      // 关闭软键盘
      ( (CourseDetailActivity) getActivity() ).closeInputMethod();
    }
  }

  /**
   * Selects or clears the icon and always sends the refresh broadcast, both when the detail loads
   * and after a collect result.
   */
  private void updateFavorStatus(boolean isCollected) {
    if (isCollected) {
      mFavorIv.setSelected(true);
    } else {
      mFavorIv.setSelected(false);
    }
    Intent intent = new Intent("com.net.ixleria.vclass.learned_refresh");
    getContext().sendBroadcast(intent);
  }

  @Override
  public void getCourseDetailSuccess(CourseDetail Bean) {

    this.mCourseDetail = Bean;

    if (Bean != null) {
      // 设置数据

      mLoadingLayout.setVisibility(View.GONE);
      mErrorLayout.setVisibility(View.GONE);
      mContentLayout.setVisibility(View.VISIBLE);
      mEmptyLayout.setVisibility(View.GONE);

      if (StringUtils.isEmpty(Bean.getObjectives())) {
        mObjectivesTv.setText("当前无内容");
      } else {
        mObjectivesTv.setText(Bean.getObjectives());
      }

      if (StringUtils.isEmpty(Bean.getAppliedCrowd())) {
        mCrowdTv.setText("当前无内容");
      } else {
        mCrowdTv.setText(Bean.getAppliedCrowd());
      }

      if (StringUtils.isEmpty(Bean.getIntroduction())) {
        mIntroductionTv.setText("当前无内容");
      } else {
        mIntroductionTv.setText(Bean.getIntroduction());
      }

      updateFavorStatus(Bean.isCollected());
    }


  }

  @Override
  public void onCollectCourse(String msg, int info) {

    // 刷新收藏状态
    if (info == 1) {// 收藏、取消收藏接口调用成功
      // If no click has happened yet (mOperatorType 0), a success result changes nothing.
      if (mOperatorType == 1) {
        updateFavorStatus(true);
      } else if (mOperatorType == 2) {
        updateFavorStatus(false);
      }
    } else if(info == 2){
      // 已收藏过
      updateFavorStatus(true);
    }

    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();

    Log.d(TAG, "onCollectCourse==>msg=" + msg + ", info=" + info);
  }

  @Override
  public void getTeachersSuccess(ArrayList<Teacher> mList) {

    if (mList != null && mList.size() > 0) {
      mTeacherIntroTv.setVisibility(View.VISIBLE);
      if (mFooterView == null) {
        mFooterView = LayoutInflater.from(getContext())
            .inflate(R.layout.common_list_footer, null, true);
      }
      // The footer is added only when the list has none, so repeated successful loads don't stack
      // footers.
      if (mTeacherListView.getFooterViewsCount() == 0) {
        mTeacherListView.addFooterView(mFooterView);
      }
      mTeacherList.clear();
      mTeacherList.addAll(mList);
      if (mTeachersAdapter != null) {
        mTeachersAdapter.notifyDataSetChanged();
      }
    } else {
      // A null or empty list hides the teacher heading, removes the footer if it was made, and
      // empties the adapter's data.
      mTeacherIntroTv.setVisibility(View.GONE);
      if (mFooterView != null) {
        mTeacherListView.removeFooterView(mFooterView);
      }
      mTeacherList.clear();
      if (mTeachersAdapter != null) {
        mTeachersAdapter.notifyDataSetChanged();
      }
    }


  }

  @Override
  public void showLoadingLayout() {
    mLoadingLayout.setVisibility(View.VISIBLE);
    mErrorLayout.setVisibility(View.GONE);
    mContentLayout.setVisibility(View.GONE);
    mEmptyLayout.setVisibility(View.GONE);
  }

  @Override
  public void showErrorLayout() {
    mErrorLayout.setVisibility(View.VISIBLE);
    mContentLayout.setVisibility(View.GONE);
    mLoadingLayout.setVisibility(View.GONE);
    mEmptyLayout.setVisibility(View.GONE);
  }

  @Override
  public void showEmptyLayout() {
    mEmptyLayout.setVisibility(View.VISIBLE);
    mErrorLayout.setVisibility(View.GONE);
    mContentLayout.setVisibility(View.GONE);
    mLoadingLayout.setVisibility(View.GONE);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    switch (id) {
      // The icon's selected state picks the direction: selected sends 2 (uncollect), unselected
      // sends 1 (collect), and mOperatorType is set to the same value.
      case R.id.iv_favor:
        // 判断当前是收藏还是取消收藏操作
        if (mFavorIv.isSelected()) {
          // 取消收藏操作
          mOperatorType = 2;
          courseDetailPresenter.collectCourse(mLibraryId, (int) mUserId, mCourse.getId(), 2);
        } else {
          // 收藏操作
          mOperatorType = 1;
          courseDetailPresenter.collectCourse(mLibraryId, (int) mUserId, mCourse.getId(), 1);
        }
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with attachView in onCreate.
    courseDetailPresenter.detachView();
  }
}
