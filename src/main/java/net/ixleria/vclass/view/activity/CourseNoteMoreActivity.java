/*
 * Shows one user's notes for a single course in a pull-to-refresh list that loads 10 notes per
 * page. onCreate attaches a CourseNotesPresenter, reads the course from the intent and wires the
 * views, then initData asks the presenter for page mPageNo. The presenter answers through
 * getUserNoteByProductSuccess, which replaces the list on page 0, appends on later pages, and
 * switches between the list and empty layouts. Pull-to-refresh and a tap on the error layout both
 * reset to page 0, while load-more moves to the next page only once a full page is held. The
 * presenter is detached in onDestroy.
 */
package net.ixleria.vclass.view.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import net.ixleria.vclass.bean.v2.Note;
import net.ixleria.vclass.bean.v2.NoteWraper;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.presenter.course.CourseNotesPresenter;
import net.ixleria.vclass.view.IView.course.ICourseNoteView;
import net.ixleria.vclass.view.fragment.adapter.CourseNoteAdapter;
import net.ixleria.vclass.widget.pulltorefresh.XListView;

public class CourseNoteMoreActivity extends BaseFragmentActivity implements View.OnClickListener, XListView.IXListViewListener, ICourseNoteView {

    private static final String TAG = "CourseNoteMoreActivity";

    private ImageView mBackBtn;

    protected XListView mListView;

    private LinearLayout mEmptyLayout;

    private LinearLayout mLoadingLayout;

    private LinearLayout mErrorLayout;

    private Course mCourse;

    private String mUnitId;

    private CourseNotesPresenter mPresenter;

    /**
     * Zero-based page index sent with each request; 0 means the response replaces the list,
     * anything above 0 means it is appended.
     */
    protected int mPageNo = 0;

    /**
     * Holds every page loaded so far; the adapter is handed this whole list after each successful
     * response.
     */
    private ArrayList<Note> mNoteList = new ArrayList<>();

    private CourseNoteAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_note_more);
        mPresenter = new CourseNotesPresenter();
        mPresenter.attachView(this, this);
        // If the extra is absent, mCourse stays null and initData never sends a request.
        mCourse = (Course) getIntent().getSerializableExtra("course");
        initView();
    }

    /**
     * The views must be found before initData runs, because the presenter's callbacks write to the
     * list and the layouts.
     */
    private void initView(){
        TextView title = (TextView)findViewById(R.id.title_bar_tv);
        title.setText(this.getResources().getString(R.string.course_note_more));

        mBackBtn = (ImageView) this.findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);

        mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);

        mLoadingLayout =  (LinearLayout) findViewById(R.id.loading_layout);

        mErrorLayout =  (LinearLayout) findViewById(R.id.error_layout);

        mErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        mListView = (XListView) findViewById(R.id.pull_refresh_list);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        // The header shows the current time as month-day hour:minute, e.g. 03-07 14:05.
        mListView.setRefreshTime(getTime());

        mAdapter = new CourseNoteAdapter(this);
        mListView.setAdapter(mAdapter);

        initData();
    }

    private void refreshData(){
        mPageNo = 0;
        initData();
    };

    private void initData() {
        Log.d(TAG, "initData==>");
        if (this.mCourse != null) {
            // Arguments are library id, course id and user id as strings, page number, and page
            // size 10; that 10 must match the page size assumed in onLoadMore and in the modulo
            // check of the success callback.
            mPresenter.getUserNoteByProduct(Preferences.getInstance(this).getLibraryId(), this.mCourse.getId()+"", Preferences.getInstance(this).getUserId()+"", this.mPageNo , 10);
        }
    }

    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        mPageNo = 0;
        initData();
    }

    @Override
    public void onLoadMore() {
        // fewer notes than one page of 10 means there is nothing more to load
        if (mNoteList == null || mNoteList.size() < 10) {
            mListView.stopLoadMore();
            mListView.setFooterViewText(R.string.no_more_data);
        } else {
            // With 10 notes held, page 0 becomes page 1 and the next 10 are requested.
            mPageNo++;
            initData();
        }
    }

    @Override
    public void getNotesFailure() {

    }

    @Override
    public void showLoadingLayout() {

    }

    @Override
    public void showErrorLayout() {

    }

    @Override
    public void saveNoteSuccess() {

    }

    @Override
    public void getDefaultUnitIdSuccess(String unitId, String chapterId) {

    }

    @Override
    public void getUserNoteByUnitIdSuccess(String userId, String productId, String unitId,
                                           String unitName, String pageNo, String pageSize) {

    }

    /**
     * A null wrapper is ignored, so any refresh or load-more indicator that was started is not
     * stopped here.
     */
    @Override
    public void getUserNoteByProductSuccess(NoteWraper noteWraper) {

        if(noteWraper == null){
            return;
        }
        Log.d(TAG, "getUserNoteByProductSuccess==>");
        List<Note> noteList = noteWraper.getDataList();
        if (noteList == null || noteList.isEmpty()) {
            // An empty page after the first means the earlier pages were all there is, so only the
            // footer changes and loaded notes stay visible.
            if (mPageNo > 0) {
                mListView.stopLoadMore();
                mListView.setFooterViewText(R.string.no_more_data);
            } else {
                // An empty first page hides the list and shows the empty layout instead.
                mListView.stopRefresh();
                mPageNo = 0;
                mListView.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.GONE);
            }
            return;
        }

        if (mPageNo > 0) {
            mListView.stopLoadMore();
            // Later pages are appended to what is already held; page 0 clears first so a refresh
            // does not duplicate notes.
            mNoteList.addAll(noteList);
        } else {
            mListView.stopRefresh();
            mNoteList.clear();
            mNoteList.addAll(noteList);
        }

        Log.d(TAG, "getUserNoteByProductSuccess==>noteList size="+mNoteList.size());

        if (mNoteList != null && !mNoteList.isEmpty()) {
            mListView.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);

            mAdapter.setData(mNoteList);
        }

        // A total that is not a multiple of 10 means the last page was short: 23 notes leave 3, so
        // the footer says no more. With exactly 20, the footer stays and the next load-more gets
        // an empty page.
        if (mNoteList.size() % 10 != 0) {
            mListView.setFooterViewText(R.string.no_more_data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops the presenter from calling back into this destroyed activity.
        if(this.mPresenter != null){
            this.mPresenter.detachView();
        }
    }
}
