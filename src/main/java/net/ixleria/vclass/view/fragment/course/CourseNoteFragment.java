/*
 * Shows a course's note list under a header holding an input box for the user's note on the
 * current unit. After the view is created, it loads the user's saved note for the course's unit,
 * first asking the presenter for a default unit id when the course has none, and loads a page of
 * notes for the product. The presenter answers through the ICourseNoteView callbacks, which fill
 * the input box and the list. A broadcast carrying the currently played CourseUnit replaces
 * mProductId and mUnitId, so later loads and saves target that unit. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package net.ixleria.vclass.view.fragment.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.CourseUnit;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.bean.v2.Note;
import net.ixleria.vclass.bean.v2.NoteWraper;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.presenter.course.CourseNotesPresenter;
import net.ixleria.vclass.utils.StringUtils;
import net.ixleria.vclass.view.IView.course.ICourseNoteView;
import net.ixleria.vclass.view.activity.CourseDetailActivity;
import net.ixleria.vclass.view.activity.CourseNoteMoreActivity;
import net.ixleria.vclass.view.fragment.BaseFragment;
import net.ixleria.vclass.view.fragment.adapter.CourseNoteAdapter;
import net.ixleria.vclass.widget.ToastFactory;
import net.ixleria.vclass.widget.pulltorefresh.XListView;

public class CourseNoteFragment extends BaseFragment implements ICourseNoteView, View.OnClickListener,
        XListView.IXListViewListener {

    private static final String TAG = "CourseNoteFragment";

    /**
     * Input longer than this many characters is cut back to it in afterTextChanged.
     */
    private static final int MAX_LEN = 200;
    /**
     * Action of the broadcast that reports the current course unit; CommonReceiver only reacts to
     * this action.
     */
    private static final String REFRESH_CURRENT_COURSE_UNIT_ACTION = "net.ixleria.vclass.REFRESH_CURRENT_COURSE_UNIT_ACTION";

    private EditText mNoteInputEdit;
    private Button mSubmitNoteBtn;
    private TextView mNoteMoreTv;
    private TextView mNoteTotalTv;
    private XListView mListView;
    /**
     * Stays null until a unit broadcast arrives; while null, saves use the ids of mCourse instead
     * of the unit's ids.
     */
    private CourseUnit mLastCourseUnit;
    private CourseNoteAdapter mAdapter;
    private View mHeaderView;
    private ArrayList<Note> mNoteList = new ArrayList<>();
    private CommonReceiver mCommonReceiver;
    private Course mCourse;
    private RelativeLayout mNoteTitleLayout;
    /**
     * Filled either by getDefaultUnitIdSuccess or by the broadcast unit, and passed as the unit id
     * when saving.
     */
    private String mUnitId;
    /**
     * Empty until a unit broadcast arrives, so getNoteDataList falls back to the course id.
     */
    private String mProductId;
    /**
     * Zero-based page index sent with every list request; onRefresh resets it and onLoadMore
     * advances it.
     */
    private int mPageNo = 0;
    private CourseNotesPresenter presenter;
    private View mView;
    @Override
    public void getNotesFailure() {

    }

    @Override
    public void showErrorLayout() {

    }

    @Override
    public void showLoadingLayout() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate==>");
        // The presenter is attached here, before onActivityCreated issues the first requests.
        presenter = new CourseNotesPresenter();
        presenter.attachView(this, this);
        Bundle bundle = getArguments();
        // The fragment expects its arguments bundle to hold the course under "course".
        mCourse = (Course) bundle.getSerializable("course");
        initReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView==>");
        // Kept in mView so onActivityCreated can look up the list view after inflation.
        mView = inflater.inflate(R.layout.fragment_notelist, null, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated==>");
        mListView = (XListView) mView.findViewById(R.id.note_listview);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        // The header is reused only while it survives; onDestroyView clears it, so a recreated
        // view inflates a fresh header instead of adding the old one again.
        if (mHeaderView == null) {
            mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_notelist_header, null, true);
        }
        mNoteInputEdit = (EditText) mHeaderView.findViewById(R.id.note_input_et);
        mNoteInputEdit.addTextChangedListener(mInputEtTextWatcher);
        mNoteInputEdit.setOnTouchListener(mInputTouchListener);
        mSubmitNoteBtn = (Button) mHeaderView.findViewById(R.id.submit_note_btn);
        mNoteTotalTv = (TextView) mHeaderView.findViewById(R.id.note_total_count);
        mSubmitNoteBtn.setOnClickListener(this);
        mNoteMoreTv = (TextView) mHeaderView.findViewById(R.id.tv_note_more);
        mNoteMoreTv.setOnClickListener(this);
        mNoteTitleLayout = (RelativeLayout) mHeaderView.findViewById(R.id.layout_note_title);
        mListView.addHeaderView(mHeaderView);
        mAdapter = new CourseNoteAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // A course that already knows its unit loads that unit's note at once; otherwise
        // getDefaultUnitIdSuccess loads the note once the default unit id comes back.
        if(mCourse != null) {
            if(TextUtils.isEmpty(mCourse.getUnitId())){

                presenter.getDefaultUnitId(Preferences.getInstance(getContext()).getLibraryId(), Preferences.getInstance(getActivity()).getUserId() +"", mCourse.getId() +"");
            }else{
                getUserNoteByUnitId(mCourse.getUnitId(), Preferences.getInstance(getActivity()).getUserId() + "", mCourse.getId() + "");
            }
        }
        // The product note list is requested in every case, independently of the unit-note
        // request.
        getNoteDataList();
    }

    /**
     * Returns true when the text has more content than fits and can scroll. Example: content
     * height 300 in a view 120 high with 10 padding at top and bottom gives a visible height of
     * 100 and a difference of 200, so scrollY 0 passes 0 < 199. Content of 50 in that view gives a
     * difference of -50, and scrollY 0 fails both tests, so the result is false.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    private String getTime() {
        // Label for the pull-to-refresh header's last refresh time.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    private void initReceiver() {
        mCommonReceiver = new CommonReceiver();
        getContext().registerReceiver(mCommonReceiver, new IntentFilter(REFRESH_CURRENT_COURSE_UNIT_ACTION));
    }

    @Override
    public void onRefresh() {
        mPageNo = 0;
        getNoteDataList();
    }

    @Override
    public void onLoadMore() {
        mPageNo += 1;
        getNoteDataList();
    }

    /**
     * Prefers the product id from the last unit broadcast and falls back to the course id; if
     * neither is available, nothing is requested.
     */
    private void getNoteDataList() {
        if (TextUtils.isEmpty(mProductId)) {
            if (mCourse != null) {
                getNoteDataList(mCourse.getId() + "");
            }
        } else {
            getNoteDataList(mProductId);
        }
    }

    private void getNoteDataList(String productId) {
        // Requests page mPageNo with 10 notes per page.
        presenter.getUserNoteByProduct(Preferences.getInstance(getContext()).getLibraryId(), productId, Preferences.getInstance(getActivity()).getUserId() + "", mPageNo, 10);
    }

    private void getUserNoteByUnitId(String courseUnitId, String userId, String productId) {
        Log.d(TAG, "getUserNoteByUnitId==>");
        presenter.getUserNoteByUnitId(courseUnitId, userId, productId);
    }

    private TextWatcher mInputEtTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Example: pasting text that makes the content 230 characters long with the cursor at 230
        // keeps the first 200 characters and clamps the cursor to 200. The setText call fires this
        // watcher again, but the length is then 200, so it stops there.
        @Override
        public void afterTextChanged(Editable s) {
            Editable ediable = mNoteInputEdit.getText();
            if (ediable.length() > MAX_LEN) {
                int selectEndIndex = Selection.getSelectionEnd(ediable);
                String str = ediable.toString();
                String newStr = str.substring(0, MAX_LEN);
                mNoteInputEdit.setText(newStr);
                ediable = mNoteInputEdit.getText();

                int newLen = ediable.length();
                if (selectEndIndex > newLen) {
                    selectEndIndex = ediable.length();

                }

                Selection.setSelection(ediable, selectEndIndex);
            }
        }
    };

    /**
     * When the input can scroll, the list is told not to steal the gesture so the text scrolls
     * itself; this is released again on ACTION_UP. Returning false leaves normal EditText touch
     * handling in place.
     */
    private View.OnTouchListener mInputTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.note_input_et) {
                if (canVerticalScroll(mNoteInputEdit)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);

                    // Inside CourseDetailActivity a touch-down on a scrollable input also closes
                    // the input method.
                    if (event.getAction() == MotionEvent.ACTION_DOWN && getActivity() instanceof CourseDetailActivity) {
                        ((CourseDetailActivity) getActivity()).closeInputMethod();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }

                }
            }
            return false;
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.submit_note_btn://提交笔记
                if (StringUtils.isEmpty(mNoteInputEdit.getText().toString())) {
                    ToastFactory.showToast(getActivity(),"笔记内容不能为空");
                } else {
                    // With no broadcast unit, the course id is sent as the product id, and the
                    // unit id is the course's own unit id or the default unit id stored in
                    // mUnitId. Otherwise the broadcast unit's product and unit ids are used.
                    if (mLastCourseUnit == null) {
                        //没有播放，走默认
                        if (mCourse != null) {
                            if(!TextUtils.isEmpty(mCourse.getUnitId())) {
                                presenter.saveNote("" + Preferences.getInstance(getActivity()).getUserId(), Preferences.getInstance(getContext()).getLibraryId(), "" + mCourse.getId(), "" + mCourse.getCourseId(), mCourse.getUnitId(), mNoteInputEdit.getText().toString());
                            }else {
                                presenter.saveNote("" + Preferences.getInstance(getActivity()).getUserId(), Preferences.getInstance(getContext()).getLibraryId(), "" + mCourse.getId(), "" + mCourse.getCourseId(), mUnitId, mNoteInputEdit.getText().toString());
                            }
                        }
                    } else {
                        //播放完了，走正常流程
                        presenter.saveNote("" + Preferences.getInstance(getActivity()).getUserId(), Preferences.getInstance(getContext()).getLibraryId(), mProductId, "" + mLastCourseUnit.getCourseId(), mUnitId, mNoteInputEdit.getText().toString());
                    }
                }
                break;
            case R.id.tv_note_more://更多笔记
                // Opens the full note list, passing the same course under the key "course".
                Intent mIntent=new Intent(getContext(), CourseNoteMoreActivity.class);
                mIntent.putExtra("course",mCourse);
                getContext().startActivity(mIntent);
                break;
        }
    }

    @Override
    public void getUserNoteByProductSuccess( NoteWraper wraper) {
        // A null wrapper is ignored; an empty or null page stops both the refresh and the
        // load-more indicators and leaves the shown list unchanged.
        if (wraper == null) return;
        List<Note> notes = wraper.getDataList();
        Log.d(TAG, "getUserNoteByProductSuccess==>notes == null ? " + (notes== null));
        if (notes== null || notes.isEmpty()) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            return;
        } else {
            mListView.stopRefresh();
            // Each non-empty page replaces the whole list rather than being appended to it.
            mNoteList.clear();
            mNoteList.addAll(notes);
        }

        Log.d(TAG, "getUserNoteByProductSuccess==>noteList size=" + mNoteList.size());

        if (mNoteList != null) {
            mAdapter.setData(mNoteList);
            // The title row and its count are shown only while the adapter has rows; the count is
            // the size of the currently loaded list.
            if (mAdapter.getCount() > 0) {
                mNoteTitleLayout.setVisibility(View.VISIBLE);
                mNoteTotalTv.setText("共" + mNoteList.size() + "条笔记");
            } else {
                mNoteTitleLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 课程单元ID获取成功
     */
    @Override
    public void getDefaultUnitIdSuccess(String msg, String unitId) {
        // Stored so that later saves without a broadcast unit use this unit id. This callback
        // follows a request that is only made when mCourse is set.
        mUnitId = unitId;
        Log.d(TAG, "getDefaultUnitIdSuccess==>msg=" + msg + ", unitId=" + unitId);
        getUserNoteByUnitId(mUnitId, Preferences.getInstance(getActivity()).getUserId() + "", mCourse.getId() + "");
        getNoteDataList();
    }

    @Override
    public void getUserNoteByUnitIdSuccess(String userId, String libraryId, String productId, String courseId, String courseUnitId, String content) {
        Log.d(TAG, "getUserNoteByUnitIdSuccess==>userId=" + userId
                + ", libraryId=" + libraryId + ", productId=" + productId + ", courseId=" + courseId
                + ", courseUnitId=" + courseUnitId + ", content=" + content);
        // Fills the input with the saved note for the unit, or clears it when there is none.
        if (!TextUtils.isEmpty(content)) {
            mNoteInputEdit.setText(content);
        } else {
            mNoteInputEdit.setText("");
        }
    }

    /**
     * 笔记保存成功
     */
    @Override
    public void saveNoteSuccess() {
        ToastFactory.showToast(getActivity(),"笔记保存成功");
        // Clears the input and reloads the current page; with no broadcast unit, the reload uses
        // the course's product id.
        mNoteInputEdit.setText("");
        //保存后刷新列表
        if (mLastCourseUnit == null) {//没有播放，走默认
            if (mCourse == null) return;
            presenter.getUserNoteByProduct(Preferences.getInstance(getContext()).getLibraryId(), mCourse.getProductId() + "", Preferences.getInstance(getActivity()).getUserId() + "", mPageNo, 10);
        } else {
            presenter.getUserNoteByProduct(Preferences.getInstance(getContext()).getLibraryId(), mProductId, Preferences.getInstance(getActivity()).getUserId() + "", mPageNo, 10);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the header forces onActivityCreated to inflate a new one the next time the view
        // is created.
        mHeaderView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCommonReceiver != null) {
            // Balances the registration made in initReceiver during onCreate.
            getContext().unregisterReceiver(mCommonReceiver);
        }

    }

    /**
     * Reads the CourseUnit stored under "courseUnit" and switches the product and unit ids to it,
     * then reloads that unit's note and the product list. A missing unit is ignored, but it still
     * clears mLastCourseUnit, so later saves fall back to the course ids.
     */
    public class CommonReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (REFRESH_CURRENT_COURSE_UNIT_ACTION.equals(intent.getAction())) {
                mLastCourseUnit = (CourseUnit) intent.getSerializableExtra("courseUnit");
                if (mLastCourseUnit != null) {
                    mProductId = mLastCourseUnit.getProductId() + "";
                    mUnitId = mLastCourseUnit.getId() + "";
                    Log.d(TAG, "onReceive==>mProductId=" + mProductId + ", mUnitId=" + mUnitId);
                    getUserNoteByUnitId(mUnitId, Preferences.getInstance(getActivity()).getUserId() + "", mProductId);
                    getNoteDataList();
                }

            }

        }
    }
}
