/*
 * Shows the user's offline downloads as an expandable list, with one group per downloaded course
 * and one child per downloaded unit of that course. onCreate registers a broadcast receiver and
 * the download manager hooks, and onActivityCreated asks the presenter for the course list. Each
 * course in that result starts its own unit query, and the units come back under the course's
 * group index. mCourseList, mParentCourses and mCourseUnitMap are shared by the list click
 * handlers, the adapter and the batch start, pause and delete methods, which run their work
 * through AsyncTaskUtils and redraw the adapter afterwards. The registrations made in onCreate are
 * undone in onDestroy.
 */
package net.ixleria.vclass.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadCallBack;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownLoaderDBManager;
import com.ixleria.downLoad.IxleriaDownloadException;
import com.ixleria.downLoad.IxleriaDownloadManager;
import com.ixleria.downLoad.IxleriaGetDownLoadUrlListener;
import com.ixleria.downLoad.db.factory.simplefactory.IxleriaKnowledgeDaoFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.ixleria.vclass.R;
import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.bean.CourseUnit;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.bean.v2.VideoBean;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.presenter.main.DownloadPresenter;
import net.ixleria.vclass.task.AsyncTaskUtils;
import net.ixleria.vclass.task.CallEarliest;
import net.ixleria.vclass.task.Callable;
import net.ixleria.vclass.task.Callback;
import net.ixleria.vclass.utils.JsonUtil;
import net.ixleria.vclass.utils.NetworkUtils;
import net.ixleria.vclass.utils.SharkJoinPlayUrl;
import net.ixleria.vclass.utils.StringUtils;
import net.ixleria.vclass.view.IView.IDownloadView;
import net.ixleria.vclass.view.activity.CourseDetailActivity;
import net.ixleria.vclass.view.fragment.adapter.DownloadExpandableAdapter;
import net.ixleria.vclass.widget.CommonDialog;

/**
 * 离线下载
 */
public class DownloadFragment extends BaseFragment implements IDownloadView {

    private static final String TAG = "DownloadFragment";


    /**
     * Attached in onCreate and detached in onDestroy; its results come back through the
     * IDownloadView methods below, such as getDownloadCourseListSuccess and
     * getDownloadCourseUnitListSuccess.
     */
    private DownloadPresenter presenter;

    /**
     * The course list, the course-list success handler, showLoadingLayout and showErrorLayout each
     * make one of these views (or the list) visible and hide the others.
     */
    private LinearLayout mErrorLayout;//错误视图
    private LinearLayout mLoadingLayout;//加载中
    private LinearLayout mEmptyLayout;//空


    private TextView mTitlebarTv;
    private ExpandableListView mExpandableListView;
    private DownloadExpandableAdapter mAdapter;


    /**
     * Created and registered in onCreate, and unregistered in onDestroy, so it only delivers while
     * the fragment exists.
     */
    DownloadKnowledgeReceiver receiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        receiver = new DownloadKnowledgeReceiver();
        // These four actions are the only ones the receiver reacts to; any change here must match
        // the branches in DownloadKnowledgeReceiver.onReceive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.ixleria.vclass.ADD_COURSE_TO_DOWNLOAD_SUCCESS_ACTION");
        intentFilter.addAction("net.ixleria.vclass.ADD_COURSE_UNIT_TO_DOWNLOAD_SUCCESS_ACTION");
        intentFilter.addAction("com.net.ixleria.vclass.downloadknowledgerefresh");
        intentFilter.addAction("net.ixleria.vclass.REDOWNLOAD_COURSE_UNIT_ACTION");
        // Passing a broadcast permission means only senders that hold that permission can deliver
        // these actions to the receiver.
        getContext().registerReceiver(receiver, intentFilter, "net.ixleria.vclass.permission.DOWNLOAD_BROADCAST", null);

        presenter = new DownloadPresenter();
        // The presenter is attached before any data request, because initData, reached from
        // onActivityCreated, calls into it.
        presenter.attachView(this, this);

        // Download manager hooks are installed here in onCreate, before the list view and adapter
        // exist in onCreateView.
        initDownloader();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mView is kept because onActivityCreated later looks up the back button through it.
        mView = inflater.inflate(R.layout.fragment_download_fragment, container, false);

        mTitlebarTv = (TextView) mView.findViewById(R.id.title_bar_tv);
        mErrorLayout = (LinearLayout) mView.findViewById(R.id.error_layout);
        mLoadingLayout = (LinearLayout) mView.findViewById(R.id.loading_layout);
        mEmptyLayout = (LinearLayout) mView.findViewById(R.id.empty_layout);
        mExpandableListView = (ExpandableListView) mView.findViewById(R.id.expandable_listview);


        mAdapter = new DownloadExpandableAdapter(this);
        mExpandableListView.setAdapter(mAdapter);
        // Removes the built-in group arrow; the adapter shows its own indicator, driven by
        // setIndicatorState in the group click handler.
        mExpandableListView.setGroupIndicator(null);

        mAdapter.setOnGroupExpandedListener(new DownloadExpandableAdapter.OnGroupExpandedListener() {
            @Override
            public void onGroupExpanded(int groupPosition) {
                Log.d(TAG, "onGroupExpanded==>groupPosition=" + groupPosition);
            }
        });

        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Read before the list applies the default toggle, so the adapter receives the
                // expanded state from before this click.
                boolean isFlag = parent.isGroupExpanded(groupPosition);
                Log.d(TAG, "onGroupClick==>groupPosition=" + groupPosition + ", id=" + id + ", groupExpanded=" + isFlag);
                mAdapter.setIndicatorState(groupPosition, isFlag);
                // Returning false lets ExpandableListView expand or collapse the group itself.
                return false;
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Log.d(TAG, "onChildClick==>groupPosition=" + groupPosition + ", childPosition=" + childPosition + ", id=" + id);
                // Each guard returns true, which consumes the click without opening anything,
                // whenever the group index has no course or no loaded unit list.
                if (mCourseList == null || mCourseList.isEmpty() || mCourseList.size() <= groupPosition) {
                    return true;
                }
                Course course = mCourseList.get(groupPosition);
                if (course == null) {
                    return true;
                }
                // The map is keyed by the group index, which is the course's position in
                // mCourseList as assigned in getDownloadCourseListSuccess.
                if (mCourseUnitMap == null || mCourseUnitMap.get(groupPosition) == null) {
                    return true;
                }
                List<IxleriaDownLoadInfo> infos = mCourseUnitMap.get(groupPosition);
                if (infos == null || infos.isEmpty()) {
                    return true;
                }
                // The child index is used directly as an index into the unit list stored for this
                // group.
                IxleriaDownLoadInfo ixleriaDownLoadInfo = infos.get(childPosition);
                if (ixleriaDownLoadInfo != null) {
                    // Only the product, course and unit ids are copied; the detail screen receives
                    // the full Course, this minimal unit and the isFromDownloadPage flag.
                    CourseUnit courseUnit = new CourseUnit();
                    courseUnit.setProductId(ixleriaDownLoadInfo.getProduct_id());
                    courseUnit.setCourseId(ixleriaDownLoadInfo.getCourse_id());
                    courseUnit.setId(ixleriaDownLoadInfo.getKnowledge_id());

                    Intent intent = new Intent(getContext(), CourseDetailActivity.class);
                    intent.putExtra("isFromDownloadPage", true);
                    intent.putExtra("course", course);
                    intent.putExtra("courseUnit", courseUnit);

                    startActivity(intent);
                }

                // The click is reported as handled even when the unit entry is null.
                return true;
            }
        });


        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The back button is hidden and the title is set before loading, because the views exist
        // by now and the presenter's results will land in them.
        mView.findViewById(R.id.btn_back).setVisibility(View.GONE);
        mTitlebarTv.setText("下载列表");
        initData();
    }


    /**
     * Formats the current moment with the pattern MM-dd HH:mm in the Chinese locale.
     */
    private String getTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        Date date = new Date();
        String time = sdf.format(date);
        return time;
    }

    /**
     * mCourseList holds the presenter's courses in order, mParentCourses holds one group-header
     * info per non-null course, and mCourseUnitMap maps a course's index in mCourseList to its
     * unit infos.
     */
    private List<Course> mCourseList = new ArrayList<>();
    private List<IxleriaDownLoadInfo> mParentCourses = new ArrayList<>();
    private Map<Integer, List<IxleriaDownLoadInfo>> mCourseUnitMap = new HashMap<>();

    private void initDownloader() {
        final String sid = Preferences.getInstance(getContext()).getSid();
        // The same callback object is removed in onDestroy, so it must stay in this field rather
        // than be recreated.
        IxleriaDownloadManager.getInstance(getContext()).registerDownLoadCallBack(mKooleanDownloadCallback);
        // The manager asks this listener for a unit's video request; the resulting string and the
        // headers below are both taken from the app's network manager.
        IxleriaDownloadManager.getInstance(getContext()).registerGetSIDListener(new IxleriaGetDownLoadUrlListener.GetSIDListener() {
            @Override
            public String getUrl(long knowledgeId) {
                Map<String, String> params = new HashMap<>();
                params.put("unitId", knowledgeId + "");
                // The sid is read again on every call instead of using the value captured above,
                // so a sid that changed after the fragment was created is still sent.
                String currentSid = Preferences.getInstance(VClassApp.getInstance()).getSid();
                if (!StringUtils.isEmpty(currentSid)) {
                    params.put("sid", currentSid);
                }
                params.put("osType", "android");
                String url = VClassApp.getInstance().getNetworkManager().makePostRequest(APIProtocol.URL_GET_VIDEOURL, params);
                Log.d(TAG, "initDownloader==>url=" + url);
                return url;
            }


            @Override
            public HashMap<String, String> getHeaders() {
                return VClassApp.getInstance().getNetworkManager().getHeaders();
            }
        });

        // Turns the manager's response for a video into a playable address and reports the outcome
        // through urlListener.
        IxleriaDownloadManager.getInstance(getContext()).registerJoinDownLoadUrlListener(new IxleriaGetDownLoadUrlListener() {

            @Override
            public void joinDownLoadUrl(String response, final long videoId, final IxleriaDownLoadProductType product_type, UrlListener urlListener) {
                Log.d(TAG, "joinDownLoadUrl==>videoId=" + videoId);
                // A non-zero response code ends in failure before any parsing. The null bean check
                // below also ends in failure, so each path that does not throw calls exactly one
                // of getUrlFailure or getUrlSuccess.
                if (JsonUtil.getResponseBean(response).getCode() != 0) {
                    urlListener.getUrlFailure();
                    return;
                }
                VideoBean videoBean = VideoBean.fromJsonByObj(response, VideoBean.class);
                if (videoBean != null) {
                    // The address is built from the API base, the bean's mp4 URL, the video id as
                    // text and the bean's timestamp.
                    String url = SharkJoinPlayUrl.makeUrl(APIProtocol.URL_API_GET_SHARK_GAOKAO_VIDEO_FILES,
                            videoBean.getMp4Url(), videoId + "", videoBean.getTimestamp(), VClassApp.getInstance());
                    String playUrl = url;
                    urlListener.getUrlSuccess(playUrl);
                } else {
                    urlListener.getUrlFailure();
                }
            }
        });

    }


    /**
     * 更新当前下载进度
     */
    private void updateDownloadProgressCurrent(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
        // Writes the unit's current progress into the download database, keyed by user, product,
        // course and unit id.
        IxleriaKnowledgeDaoFactory.getDao(IxleriaDownLoadProductType.SHARK, getContext()).updateDownLoadKnowledgeProgressCurrent(ixleriaDownLoadInfo.getUser_id(),
                ixleriaDownLoadInfo.getProduct_id(),
                ixleriaDownLoadInfo.getCourse_id(),
                ixleriaDownLoadInfo.getKnowledge_id(),
                ixleriaDownLoadInfo.getProgressCurrent());

    }

    /**
     * 更新所有的进度
     */
    private void updateDownLoadAllprogressNums(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
        // Writes the unit's total progress count, using the same four-part key as the
        // current-progress update.
        IxleriaKnowledgeDaoFactory.getDao(IxleriaDownLoadProductType.SHARK, getContext()).
                updateDownLoadKnowledgeAllprogressNums(ixleriaDownLoadInfo.getUser_id(),
                        ixleriaDownLoadInfo.getProduct_id(),
                        ixleriaDownLoadInfo.getCourse_id(),
                        ixleriaDownLoadInfo.getKnowledge_id(),
                        ixleriaDownLoadInfo.getAllprogressNums());
    }


    /**
     * Reloading the course list is the single refresh path; the broadcast receiver and
     * deleteDownloadAll both come back here.
     */
    private void initData() {

        //获取下载过的课程
        getDownloadCourseList();


    }

    /**
     * 获取下载过的课程
     */
    private void getDownloadCourseList() {
        // The stored user id scopes the query; the result arrives in getDownloadCourseListSuccess
        // or getDownloadCourseListFailure.
        long userId = Preferences.getInstance(getContext()).getUserId();
        presenter.getDownloadCourseList(userId);
    }

    /**
     * 获取某课程已下载的小节列表
     *
     * @param courseId    课程id
     * @param groupIndex 索引
     */
    private void getDownloadCourseUnitList(long courseId, int groupIndex) {
        long userId = Preferences.getInstance(getContext()).getUserId();
        // groupIndex is passed through the presenter so that the later result can be filed under
        // the right group in mCourseUnitMap.
        presenter.getDownloadCourseUnitList(userId, courseId, groupIndex);
    }


    @Override
    public void getDownloadCourseListSuccess(List<Course> courseList) {
        Log.d(TAG, "getDownloadCourseListSuccess==>courses == null ? " + (courseList == null));
        // On an empty result all three collections are cleared and handed back to the adapter, so
        // rows from an earlier load disappear along with the list view.
        if (courseList == null || courseList.isEmpty()) {
            Log.d(TAG, "getDownloadCourseListSuccess==>null.....");
            mExpandableListView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
            mLoadingLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);

            mCourseList.clear();
            mCourseUnitMap.clear();
            mParentCourses.clear();
            mAdapter.setDatas(mParentCourses, mCourseUnitMap);
            return;
        }
        mExpandableListView.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);

        mCourseList.clear();
        mCourseList.addAll(courseList);
        Log.d(TAG, "getDownloadCourseListSuccess==>mCourseList size=" + mCourseList.size());

        if (mCourseList == null || mCourseList.isEmpty()) {
            return;
        }
        // The collections are rebuilt from scratch. For example, with three courses, three header
        // infos are added and three unit queries go out with indexes 0, 1 and 2, and each answer
        // fills its own key when it arrives.
        mCourseUnitMap.clear();
        mParentCourses.clear();
        for (int i = 0; i < mCourseList.size(); i++) {
            Course course = mCourseList.get(i);
            if (course == null) {
                continue;
            }
            IxleriaDownLoadInfo downLoadInfo = new IxleriaDownLoadInfo();
            downLoadInfo.setDownLoadProductType(IxleriaDownLoadProductType.SHARK);
            downLoadInfo.setProduct_id(course.getProductId());
            downLoadInfo.setCourse_id(course.getId());
            downLoadInfo.setUser_id(course.getUserId());
            downLoadInfo.setKnowledge_name(course.getName());
            // Index 0 of the VIDEO external files directories is used as the root, with a trailing
            // separator added.
            downLoadInfo.setDownload_root_dir(this.getIxleriaVideoStoragePath(getContext())[0].getAbsolutePath() + File.separator);
            mParentCourses.add(downLoadInfo);
            getDownloadCourseUnitList(course.getId(), i);
        }
        // Only a redraw is requested here; the adapter receives the rebuilt headers through
        // setDatas when the unit results come back.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getDownloadCourseListFailure() {
        Log.d(TAG, "getDownloadCourseListFailure==>");
        // A failed load only redraws; the visible layout is left as it was.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getDownloadCourseUnitListSuccess(List<CourseUnit> courseUnitList, long courseId, int groupIndex) {
        Log.d(TAG, "getDownloadCourseUnitListSuccess==>");
        // A course whose unit list is empty gets no map entry after the clear in the list handler,
        // so its group has no children and child clicks on it return early.
        if (courseUnitList == null || courseUnitList.isEmpty()) {
            return;
        }
        // Collapsing first makes the expand take effect even when the group was already open, so
        // every group whose units load ends up shown open.
        mExpandableListView.collapseGroup(groupIndex);
        mExpandableListView.expandGroup(groupIndex);

        List<IxleriaDownLoadInfo> infos = new ArrayList<>();
        for (int i = 0; i < courseUnitList.size(); i++) {
            CourseUnit courseUnit = courseUnitList.get(i);
            if (courseUnit == null) {
                continue;
            }
            IxleriaDownLoadInfo downLoadInfo = new IxleriaDownLoadInfo();
            downLoadInfo.setDownLoadProductType(IxleriaDownLoadProductType.SHARK);
            downLoadInfo.setProduct_id(courseUnit.getProductId());
            downLoadInfo.setCourse_id(courseUnit.getCourseId());
            downLoadInfo.setKnowledge_id(courseUnit.getId());
            downLoadInfo.setUser_id(courseUnit.getUserId());
            downLoadInfo.setKnowledge_name(courseUnit.getName());
            Log.d(TAG, "getDownloadCourseUnitListSuccess==>courseUnit state=" + courseUnit.getDownload_state() + ", getAllTsCount=" + courseUnit.getAllTsCount());
            // The video id is set to the unit id, so the manager's URL listener above receives the
            // unit id as its video id.
            downLoadInfo.setVideo_id(courseUnit.getId());
            downLoadInfo.setDownload_root_dir(this.getIxleriaVideoStoragePath(getContext())[0].getAbsolutePath() + File.separator);
            infos.add(downLoadInfo);
        }
        // put replaces any earlier unit list for this group, and setDatas hands the adapter the
        // headers together with the whole map.
        mCourseUnitMap.put(groupIndex, infos);
        mAdapter.setDatas(mParentCourses, mCourseUnitMap);

    }

    @Override
    public void getCourseUnitMp4UrlSuccess(VideoBean videoBean, int groupPosition, int childPosition) {
        Log.d(TAG, "getCourseUnitMp4UrlSuccess==>");

    }

    @Override
    public void showLoadingLayout() {
        // The loading view only replaces the list while nothing has been loaded yet, so a refresh
        // after the first load keeps the existing rows on screen.
        if (mCourseList == null || mCourseList.size() == 0){
            mLoadingLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
            mExpandableListView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorLayout() {
        // As with loading, the error view is shown only while no course has been loaded.
        if (mCourseList == null || mCourseList.size() == 0) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mExpandableListView.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Download manager events for any task; every event redraws the adapter, and progress events
     * also save the current and total counts to the database first.
     */
    private IxleriaDownLoadCallBack mKooleanDownloadCallback = new IxleriaDownLoadCallBack() {

        @Override
        public void onStarted(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
            Log.d(TAG, "onStarted==>");
            mAdapter.notifyDataSetChanged();
        }



        @Override
        public void onDownloadProgress(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
            Log.d(TAG, "onDownloadProgress==>");
            if (ixleriaDownLoadInfo != null) {
                Log.d(TAG, "onDownloadProgress==>progressCurrent=" + ixleriaDownLoadInfo.getProgressCurrent() + "allnums=" + ixleriaDownLoadInfo.getAllprogressNums());
                updateDownloadProgressCurrent(ixleriaDownLoadInfo);
                updateDownLoadAllprogressNums(ixleriaDownLoadInfo);
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onDownloadPaused(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
            Log.d(TAG, "onDownloadPaused==>");
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onDownloadCompleted(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
            Log.d(TAG, "onDownloadCompleted==>");
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onDownloadError(IxleriaDownLoadInfo ixleriaDownLoadInfo, IxleriaDownloadException e) {
            Log.d(TAG, "onDownloadError==>");
            mAdapter.notifyDataSetChanged();
        }

    };

    /**
     * A null info is ignored; otherwise the manager starts or queues that single unit.
     */
    public void startDownload(IxleriaDownLoadInfo mIxleriaKnowledgeBeans) {
        if (mIxleriaKnowledgeBeans != null) {
            IxleriaDownloadManager.getInstance(getContext()).startDownload(mIxleriaKnowledgeBeans);
        }
    }

    public void pauseDownload(IxleriaDownLoadInfo mIxleriaKnowledgeBeans) {
        Log.d(TAG, "pauseDownload one course==>");
        if (mIxleriaKnowledgeBeans != null) {
            IxleriaDownloadManager.getInstance(getContext()).pauseDownload(mIxleriaKnowledgeBeans);
        }
    }

    /**
     * 删除一课
     */
    private void cancelDownload(final IxleriaDownLoadInfo ixleriaDownLoadInfo) {
        if (ixleriaDownLoadInfo != null) {
            Log.d(TAG, "cancelDownload==>status=" + ixleriaDownLoadInfo.getDownload_state());
        }
        // The first part passed to doAsync shows the loading indicator, call does the manager and
        // database work, and onCallback redraws and hides the indicator.
        AsyncTaskUtils.doAsync(new CallEarliest<CourseUnit>() {
            @Override
            public void onCallEarliest() throws Exception {
                showLoading();
            }
        }, new Callable<CourseUnit>() {
            @Override
            public CourseUnit call() throws Exception {
                if (ixleriaDownLoadInfo != null
                        && (ixleriaDownLoadInfo.getDownload_state() == DownLoadTaskState.STARTED.value
                        || ixleriaDownLoadInfo.getDownload_state() == DownLoadTaskState.PAUSED.value
                        || ixleriaDownLoadInfo.getDownload_state() == DownLoadTaskState.COMPLETE.value)) {
                    // The task is paused before its record is deleted, so the manager is no longer
                    // running a task whose row is gone.
                    IxleriaDownloadManager.getInstance(getContext()).pauseDownload(ixleriaDownLoadInfo);
                    IxleriaDownLoaderDBManager.getInstance().deleteDownload(ixleriaDownLoadInfo, getContext(), IxleriaDownLoadProductType.SHARK);
                }

                return null;
            }
        }, new Callback<CourseUnit>() {
            @Override
            public void onCallback(CourseUnit result) {
                mAdapter.notifyDataSetChanged();

                hideLoading();
            }
        });
    }

    /**
     * 删除所有，某一课，的所有小节
     * @param groupPosition 某一课的索引
     */
    public void deleteDownloadAll(final int groupPosition) {
        Log.d(TAG, "cancelDownloadAll==>groupPosition=" + groupPosition);
        // The group's unit list and header are captured here, before the background work, so call
        // never reads the shared collections itself.
        final List<IxleriaDownLoadInfo> groupInfos = mCourseUnitMap.get(groupPosition);
        // A missing header (index out of range) leaves parentInfo null, and then only the unit
        // rows are deleted.
        final IxleriaDownLoadInfo parentInfo = (mParentCourses != null && mParentCourses.size() > groupPosition) ? mParentCourses.get(groupPosition) : null;
        AsyncTaskUtils.doAsync(new CallEarliest<Void>() {
            @Override
            public void onCallEarliest() throws Exception {
                showLoading();
            }
        }, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Log.d(TAG, "mCourseUnitMap.get(groupPosition)==null? " + (groupInfos == null));
                if (groupInfos != null) {
                    List<IxleriaDownLoadInfo> infos = groupInfos;
                    Log.d(TAG, "infos==null ? " + (infos == null));
                    // If the group has no units, nothing is stopped or deleted, and that includes
                    // the course row.
                    if (infos != null && !infos.isEmpty()) {
                        Log.d(TAG, "infos size=" + infos.size());
                        // All of the group's tasks are stopped, then their unit rows are deleted,
                        // and the course row is deleted last.
                        IxleriaDownloadManager.getInstance(getContext()).stopDownload(infos);
                        IxleriaDownLoaderDBManager.getInstance().deleteDownload(infos, getContext(), IxleriaDownLoadProductType.SHARK);
                        if (parentInfo != null) {
                            IxleriaDownLoadInfo downLoadInfo = parentInfo;
                            //删除父课程
                            Log.d(TAG, "cancelDownloadAll==>deleteDownloadCourse...");
                            IxleriaDownLoaderDBManager.getInstance().deleteDownloadCourse(downLoadInfo, getContext(), IxleriaDownLoadProductType.SHARK);
                        }
                    }
                }
                return null;
            }
        }, new Callback<Void>() {
            @Override
            public void onCallback(Void result) {
                Log.d(TAG, "--------------------dsfdsf---------------------------------");
                // After the deletion the course list is reloaded, and the broadcast lets other
                // screens update the download state they show.
                initData();
                Intent intent = new Intent("net.ixleria.vclass.UPDATE_COURSE_UNIT_DOWNLOAD_TYPE_SUCCESS");
                getContext().sendBroadcast(intent);

                hideLoading();
            }
        });

    }


    public void cancelDownloadAll(final int groupPosition) {
        // Deletion happens only when the confirm button is pressed; both buttons dismiss the
        // dialog.
        final CommonDialog alertDialog = new CommonDialog(getActivity());
        alertDialog.showDialog(getResources().getString(R.string.sure_delete),
                getResources().getString(R.string.confirm),
                getResources().getString(R.string.cancel), new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        deleteDownloadAll(groupPosition);
                        alertDialog.dismissDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismissDialog();
                    }
                });
    }


    /**
     * Pauses every unit in the group that is neither null nor complete. For example, with five
     * units of which two are complete, three are passed to the manager; if all are complete the
     * manager is not called.
     */
    public void pauseDownloadAll(final int groupPosition) {
        Log.d(TAG, "pauseDownloadAll==>groupPosition=" + groupPosition);
        final List<IxleriaDownLoadInfo> groupInfos = mCourseUnitMap.get(groupPosition);
        AsyncTaskUtils.doAsync(new CallEarliest<Void>() {
            @Override
            public void onCallEarliest() throws Exception {
                showLoading();
            }
        }, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (groupInfos != null) {
                    List<IxleriaDownLoadInfo> infos = groupInfos;
                    if (infos != null && !infos.isEmpty()) {
                        List<IxleriaDownLoadInfo> unCompletedInfos = new ArrayList<>();
                        for (int i = 0; i < infos.size(); i++) {
                            IxleriaDownLoadInfo dlInfo = infos.get(i);
                            if (dlInfo == null || dlInfo.getDownload_state() == DownLoadTaskState.COMPLETE.value) {
                                continue;
                            }

                            unCompletedInfos.add(dlInfo);

                        }
                        Log.d(TAG, "pauseDownloadAll==>infos size=" + infos + ", unCompletedInfos size=" + unCompletedInfos.size());

                        if (!unCompletedInfos.isEmpty()) {
                            IxleriaDownloadManager.getInstance(getContext()).pauseDownload(unCompletedInfos);
                        }
                    }
                }
                return null;
            }
        }, new Callback<Void>() {
            @Override
            public void onCallback(Void result) {
                mAdapter.notifyDataSetChanged();
                hideLoading();
            }
        });

    }


    /**
     * Starts the group's units that are neither null nor complete, filtered the same way as
     * pauseDownloadAll; an all-complete group leaves the manager untouched.
     */
    public void startDownloadAll(final int groupPosition) {
        Log.d(TAG, "startDownloadAll==>groupPosition=" + groupPosition);
        final List<IxleriaDownLoadInfo> groupInfos = mCourseUnitMap.get(groupPosition);
        AsyncTaskUtils.doAsync(new CallEarliest<Void>() {
            @Override
            public void onCallEarliest() throws Exception {
                showLoading();
            }
        }, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (groupInfos != null) {
                    List<IxleriaDownLoadInfo> infos = groupInfos;
                    if (infos != null && !infos.isEmpty()) {
                        List<IxleriaDownLoadInfo> unCompletedInfos = new ArrayList<>();
                        for (int i = 0; i < infos.size(); i++) {
                            IxleriaDownLoadInfo dlInfo = infos.get(i);
                            if (dlInfo == null || dlInfo.getDownload_state() == DownLoadTaskState.COMPLETE.value) {
                                continue;
                            }

                            unCompletedInfos.add(dlInfo);

                        }
                        Log.d(TAG, "startDownloadAll==>infos size=" + infos + ", unCompletedInfos size=" + unCompletedInfos.size());

                        if (!unCompletedInfos.isEmpty()) {
                            IxleriaDownloadManager.getInstance(getContext()).startDownload(unCompletedInfos);
                        }
                    }
                }
                return null;
            }
        }, new Callback<Void>() {
            @Override
            public void onCallback(Void result) {
                mAdapter.notifyDataSetChanged();

                hideLoading();
            }
        });
    }


    /**
     * The array holds one VIDEO directory per external storage volume, with the primary one first;
     * callers here use index 0. On API 19 and above the Context method is called directly, and
     * ContextCompat is used below that.
     */
    public File[] getIxleriaVideoStoragePath(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return context.getExternalFilesDirs("VIDEO");
        }
        return ContextCompat.getExternalFilesDirs(context, "VIDEO");
    }

    /**
     * Returns false with a toast when there is no connection, or when the connection is not Wi-Fi
     * and the Wi-Fi-only preference is set. On mobile data with that preference off it returns
     * true.
     */
    public boolean canDownload() {
        if (!NetworkUtils.isConnectInternet(getContext())) {
            Toast.makeText(getContext(), "当前无网络,请检查网络连接", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (!NetworkUtils.isWifi(getContext())) {
                boolean onlyByWiFi = Preferences.getInstance(getContext()).isOnlyByWiFi();
                if (onlyByWiFi) {
                    Toast.makeText(getContext(), getResources().getString(R.string.non_wifi_cantdown), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations from onCreate in order: the receiver, then the download
        // callback, then the presenter link.
        getContext().unregisterReceiver(receiver);
        IxleriaDownloadManager.getInstance(getContext()).unRegisterDownLoadCallBack(mKooleanDownloadCallback);
        if (presenter != null) {
            presenter.detachView();
        }
    }



    /**
     * 接收课程章节下载广播
     */
    private class DownloadKnowledgeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with no action are ignored before any action comparison, so the equals calls
            // below never see a null action.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            // The three refresh actions all rerun initData, which rebuilds the groups and units
            // from the database.
            if (intent.getAction().equals("com.net.ixleria.vclass.downloadknowledgerefresh")) { //下载

                //下载数据小节，更新UI
                initData();

            } else if ("net.ixleria.vclass.ADD_COURSE_TO_DOWNLOAD_SUCCESS_ACTION".equals(intent.getAction())) {
                //课程加入下载成功，刷新数据
                initData();
            } else if ("net.ixleria.vclass.ADD_COURSE_UNIT_TO_DOWNLOAD_SUCCESS_ACTION".equals(intent.getAction())) {
                //小节加入下载，成功，刷新数据
                initData();

            } else if ("net.ixleria.vclass.REDOWNLOAD_COURSE_UNIT_ACTION".equals(intent.getAction())) {
                // 重新下载小节

                IxleriaDownLoadInfo info = intent.getParcelableExtra("ixleriaDownLoadInfo");
                Log.d(TAG, "onReceive==>ixleriaDownLoadInfo==null ? " + (info == null));
                // The unit's state is reset to WAIT and its current progress to 0 before
                // startDownload, so the manager begins from a fresh record instead of the previous
                // progress.
                if(info != null){
                    IxleriaKnowledgeDaoFactory.getDao(IxleriaDownLoadProductType.SHARK,getContext()).updateDownLoadKnowledgeState(info.getUser_id(), info.getProduct_id(),
                            info.getCourse_id(), info.getKnowledge_id(), DownLoadTaskState.WAIT);

                    IxleriaKnowledgeDaoFactory.getDao(IxleriaDownLoadProductType.SHARK,getContext()).updateDownLoadKnowledgeProgressCurrent(info.getUser_id(),
                            info.getProduct_id(), info.getCourse_id(), info.getKnowledge_id(), 0);
                    startDownload(info);
                }
            }


        }
    }


}
