/*
 * Shows a course's units as a tree list and turns a tap on a unit into a play request for a
 * listener the host sets. Once the activity exists, the fragment asks the presenter for the unit
 * list. The success callback builds the adapter and wires the row clicks. It then either replays a
 * unit passed in from the download page or asks for the course's default video. A unit plays from
 * a local .m3u8 file when the download store reports it complete, and otherwise from an online URL
 * the presenter fetches. Both routes end in getCourseUnitMp4UrlSuccess, which reads the shared
 * mOptionType to decide what to do.
 */
package net.ixleria.vclass.view.fragment.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.db.factory.simplefactory.IxleriaKnowledgeDaoFactory;
import com.ixleria.downLoad.utils.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.ixleria.vclass.R;
import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.bean.CourseUnit;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.bean.v2.VideoBean;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.presenter.course.CourseTimeTablePresenter;
import net.ixleria.vclass.utils.NetworkUtils;
import net.ixleria.vclass.utils.StringUtils;
import net.ixleria.vclass.view.FullyLinearLayoutManager;
import net.ixleria.vclass.view.IView.course.ICourseTimeTableView;
import net.ixleria.vclass.view.activity.CourseDetailActivity;
import net.ixleria.vclass.view.fragment.BaseFragment;
import net.ixleria.vclass.view.fragment.entity.CourseUnitItemGroup;
import net.ixleria.vclass.widget.CustomScrollView;
import net.ixleria.vclass.widget.ToastFactory;
import net.ixleria.vclass.widget.treerecyclerview.adpater.TreeRecyclerAdapter;
import net.ixleria.vclass.widget.treerecyclerview.adpater.TreeRecyclerType;
import net.ixleria.vclass.widget.treerecyclerview.base.BaseRecyclerAdapter;
import net.ixleria.vclass.widget.treerecyclerview.base.ViewHolder;
import net.ixleria.vclass.widget.treerecyclerview.factory.ItemHelperFactory;
import net.ixleria.vclass.widget.treerecyclerview.item.TreeItem;

/**
 * 课程时间表
 */
public class CourseTimeTablesFragment extends BaseFragment implements ICourseTimeTableView, View.OnClickListener {
    private static final String TAG = "CourseTimeTablesFragment";

    // 操作类型：下载、播放等
    private int mOptionType;
    // 1在线播放 2.本地播放
    private static final int PLAY_ONLINE_VIDEO = 1, PLAY_LOCAL_VIDEO = 2;
    // 播放--1、加入下载--2
    private static final int ADD_TO_DOWNLOAD_TYPE = 2, PLAY_TYPE = 1;
    /**
     * 课程对象
     */
    protected Course mCourse;
    /**
     * 课程列表
     */
    protected RecyclerView mListView;
    /**
     * 课程时间表 Presenter
     */
    protected CourseTimeTablePresenter presenter;
    /**
     * 用户 id
     */
    protected long userId = -1;
    /**
     * 空布局
     */
    protected LinearLayout mEmptyLayout;
    /**
     * 错误提示布局
     */
    protected LinearLayout mErrorLayout;
    /**
     * 加载中布局
     */
    protected LinearLayout mLoadingLayout;
    /**
     * 下载提示布局
     */
    private RelativeLayout mDownloadTipLayout;
    /**
     * 下载控制布局
     */
    protected RelativeLayout mDownloadController;
    /**
     * Dismiss button of the download tip; tapping it hides the tip for good by writing false under
     * the downloadTip preference.
     */
    private ImageView mIknowIv;
    private CustomScrollView mScrollView;
    /**
     * 是否从下载页面进入
     */
    private boolean mIsFromDownloadPage;
    /**
     * Unit being worked on. It comes from the courseUnit argument, is replaced on every row click,
     * and is the unit getCourseUnitMp4Url asks a URL for.
     */
    private CourseUnit mLastCourseUnit;
    /**
     * Copy of the last non-empty unit list. It is cleared and refilled in place, so it is never
     * null; showErrorLayout reads it to decide whether the list stays on screen.
     */
    private List<CourseUnit> mCourseUnits = new ArrayList<>();
    /**
     * 视频列表完结提示
     */
    private TextView mNoMoreDataTv;
    /**
     * Created on the first successful load and reused on later loads; only its data and listeners
     * are replaced.
     */
    private TreeRecyclerAdapter mTreeRecyclerAdapter;
    /**
     * 最后选中的列表位置
     */
    private int mLastPosition;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two must stay paired on the same
     * context.
     */
    private CommonReceiver mCommonReceiver;

    /**
     * Stays null until setPlayListener is called; a play attempt before that only shows a toast.
     */
    protected PlayListener playListener;
    private VideoBean lastVideoBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取用户id
        userId = Preferences.getInstance(getContext()).getUserId();
        // The view is attached before any request is made, so every presenter callback can reach
        // this fragment.
        presenter = new CourseTimeTablePresenter();
        presenter.attachView(this, this);
        // getArguments() must not be null here. The instanceof check also rejects a missing value,
        // so lastVideoBean stays null unless a VideoBean was passed.
        Serializable serializable = getArguments().getSerializable("refresh_play_state");
        if (serializable != null && serializable instanceof VideoBean) {
            lastVideoBean = (VideoBean) serializable;
        }
        // May be null; requestData then only shows a toast and loads nothing.
        mCourse = (Course) getArguments().getSerializable("course");
        mIsFromDownloadPage = getArguments().getBoolean("isFromDownloadPage", false);
        mLastCourseUnit = (CourseUnit) getArguments().getSerializable("courseUnit");

        mCommonReceiver = new CommonReceiver();
        // Lets the list redraw when another component reports a change in a unit's download type.
        getContext().registerReceiver(mCommonReceiver, new IntentFilter("net.ixleria.vclass.UPDATE_COURSE_UNIT_DOWNLOAD_TYPE_SUCCESS"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent nothing is attached and the XML root's layout params are not applied;
        // the view is kept in mView for lookups in onActivityCreated.
        mView = inflater.inflate(R.layout.fragment_course_timetable, null, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mScrollView = (CustomScrollView) mView.findViewById(R.id.scrollview);
        mListView = (RecyclerView) mView.findViewById(R.id.time_table_list);
        mNoMoreDataTv = (TextView) mView.findViewById(R.id.tv_no_data);
        mEmptyLayout = (LinearLayout) mView.findViewById(R.id.empty_layout);
        mErrorLayout = (LinearLayout) mView.findViewById(R.id.error_layout);
        // Tapping the error view retries the load and switches to the loading state.
        mErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
                showLoadingLayout();
            }
        });
        mLoadingLayout = (LinearLayout) mView.findViewById(R.id.loading_layout);

        mDownloadController = (RelativeLayout) mView.findViewById(R.id.download_controller);
        mDownloadTipLayout = (RelativeLayout) mView.findViewById(R.id.layout_download_tip);
        // Returning true consumes every touch, so taps on the tip never reach the views beneath
        // it.
        mDownloadTipLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mIknowIv = (ImageView) mView.findViewById(R.id.iv_i_know);
        mIknowIv.setOnClickListener(this);

        mListView.setLayoutManager(new FullyLinearLayoutManager(getContext()));
        mListView.setHasFixedSize(true);

        mDownloadController.setVisibility(View.GONE);

        // The tip shows until the user dismisses it once; the flag defaults to true for new
        // installs.
        if (Preferences.getInstance(getContext()).getBoolean("downloadTip", true)) {
            mDownloadTipLayout.setVisibility(View.VISIBLE);
        } else {
            mDownloadTipLayout.setVisibility(View.GONE);
        }

        // 无网络且从下载页面进入时，直接按下载状态播放
        boolean canPlay = !NetworkUtils.isConnectInternet(getContext());
        // Offline and coming from the download page with a unit, playback starts at once from
        // local state, without waiting for the list. If the list request below still succeeds,
        // getCourseUnitListSuccess plays the same unit again.
        if (canPlay && mIsFromDownloadPage && mLastCourseUnit != null) {
            playVideoByStatus(mLastCourseUnit);
        }

        requestData();
    }

    /**
     * Ids go to the presenter as strings built by concatenation; a user id of 42 is sent as "42".
     */
    private void requestData() {
        if (mCourse != null) {

            Log.d(TAG, "requestData==>");
            presenter.getCourseUnitList(Preferences.getInstance(getContext()).getLibraryId(), "" + Preferences.getInstance(getContext()).getUserId(), "" + mCourse.getId());
        } else {
            ToastFactory.showToast(getContext(), "课程未获取到");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a CourseDetailActivity host tracks the keyboard; it closes whenever this page
        // becomes visible.
        if (isVisibleToUser && getActivity() instanceof CourseDetailActivity) {
            ((CourseDetailActivity) getActivity()).closeInputMethod();
        }
    }

    @Override
    public void getCourseUnitListSuccess(List<CourseUnit> courseUnits) {
        Log.d(TAG, "getCourseUnitListSuccess=>");
        // Presenter replies can arrive after the fragment is detached; returning early keeps it
        // from touching views or a missing context.
        if (!isAdded()) {
            return;
        }
        // A null or empty list shows the empty layout instead.
        if (courseUnits != null && !courseUnits.isEmpty()) {
            mScrollView.setVisibility(View.VISIBLE);
            mNoMoreDataTv.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.GONE);
            mCourseUnits.clear();
            mCourseUnits.addAll(courseUnits);

            // Each top-level CourseUnit is wrapped as a CourseUnitItemGroup tree item.
            List<TreeItem> treeItems = ItemHelperFactory.createTreeItemList(courseUnits, CourseUnitItemGroup.class, null);
            if (mTreeRecyclerAdapter == null) {
                mTreeRecyclerAdapter = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_ALL);
            }

            // Listeners are set again on every load, but they read the adapter's current data, so
            // the old ones do no harm.
            mTreeRecyclerAdapter.setDatas(treeItems);
            mTreeRecyclerAdapter.setOnRightBtnClickListener(new BaseRecyclerAdapter.OnRightBtnClickListener() {
                @Override
                public void onRightBtnClick(ViewHolder holder, int position) {
                    Log.d(TAG, "onRightBtnClick==>position=" + position);
                    // The row is found by the holder's layout position; the position argument is
                    // only stored in mLastPosition.
                    CourseUnitItemGroup parentItem = (CourseUnitItemGroup) mTreeRecyclerAdapter.getDatas().get(holder.getLayoutPosition());
                    if (parentItem != null) {
                        mLastCourseUnit = parentItem.getData();
                        mLastPosition = position;
                        Log.d(TAG, "onRightBtnClick==>mLastCourseUnit id=" + mLastCourseUnit.getId() + ", mLastPosition=" + mLastPosition);
                        // The reply to this request is handled as add-to-download, because
                        // mOptionType is set to ADD_TO_DOWNLOAD_TYPE.
                        getCourseUnitMp4Url(ADD_TO_DOWNLOAD_TYPE, PLAY_ONLINE_VIDEO);
                    }
                }
            });
            mTreeRecyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ViewHolder holder, int position) {
                    CourseUnitItemGroup parentItem = (CourseUnitItemGroup) mTreeRecyclerAdapter.getDatas().get(holder.getLayoutPosition());
                    if (parentItem != null) {
                        mLastCourseUnit = parentItem.getData();
                        Log.d(TAG, "parentItem isExpand=" + parentItem.isExpand() + ", type=" + mLastCourseUnit.getType());
                        mLastPosition = position;

                        if (mLastCourseUnit != null) {
                            // 子选项更新 mLastCourseUnit
                            parentItem.setCourseUnit(mLastCourseUnit);

                            // Tells other components which unit is now current, passing the whole
                            // unit as an extra.
                            Intent intent2 = new Intent("net.ixleria.vclass.REFRESH_CURRENT_COURSE_UNIT_ACTION");
                            intent2.putExtra("courseUnit", mLastCourseUnit);
                            getContext().sendBroadcast(intent2);

                            //上报播放记录
                            if (mLastCourseUnit.getProductId() != 0) {
                                // A lesson record is sent only for units with a non-zero product
                                // id; its reply triggers a learned-refresh broadcast.
                                presenter.getLessonRecord(Preferences.getInstance(getContext()).getLibraryId(), "" + Preferences.getInstance(getContext()).getUserId(), mLastCourseUnit.getProductId(), mLastCourseUnit.getCourseId(), mLastCourseUnit.getId());
                            }
                            // Saved in application-wide preferences under lastPlayPosition, so it
                            // outlives this fragment.
                            Preferences.getInstance(VClassApp.getInstance()).putInt("lastPlayPosition", mLastPosition);
                            //更新播放视图背景
                            mTreeRecyclerAdapter.notifyDataSetChanged();
                        }
                        // Picks local or online playback from the unit's download state.
                        playVideoByStatus(mLastCourseUnit);
                    }
                }
            });
            mListView.setAdapter(mTreeRecyclerAdapter);

            // 从下载页面进入时，定位并播放指定的课程单元
            if (mIsFromDownloadPage) {
                // Coming from the download page without a unit, nothing is played and no default
                // video is requested.
                if (mLastCourseUnit != null) {
                    // Finds the passed unit's index by id among the top-level units. For ids [5,
                    // 8, 9] and a unit id of 8, mLastPosition becomes 1. With no match,
                    // mLastPosition keeps its earlier value, 0 on a fresh fragment.
                    for (int i = 0; i < courseUnits.size(); i++) {
                        if (courseUnits.get(i).getId() == mLastCourseUnit.getId()) {
                            mLastPosition = i;
                            break;
                        }
                    }

                    CourseUnitItemGroup parentItem = (CourseUnitItemGroup) mTreeRecyclerAdapter.getDatas().get(mLastPosition);
                    if (parentItem != null) {
                        Log.d(TAG, "parentItem isExpand=" + parentItem.isExpand() + ", type=" + mLastCourseUnit.getType());

                        if (mLastCourseUnit != null) {
                            parentItem.setCourseUnit(mLastCourseUnit);

                            Intent intent2 = new Intent("net.ixleria.vclass.REFRESH_CURRENT_COURSE_UNIT_ACTION");
                            intent2.putExtra("courseUnit", mLastCourseUnit);
                            getContext().sendBroadcast(intent2);

                            //上报播放记录
                            if (mLastCourseUnit.getProductId() != 0) {
                                presenter.getLessonRecord(Preferences.getInstance(getContext()).getLibraryId(), "" + Preferences.getInstance(getContext()).getUserId(),
                                        mLastCourseUnit.getProductId(), mLastCourseUnit.getCourseId(), mLastCourseUnit.getId());
                            }

                            //记录
                            Preferences.getInstance(VClassApp.getInstance()).putInt("lastPlayPosition", mLastPosition);
                            //更新播放视图背景
                            mTreeRecyclerAdapter.notifyDataSetChanged();
                        }
                        playVideoByStatus(mLastCourseUnit);
                    }
                    // Returning here skips the default-video request, so the passed unit is the
                    // only one played.
                    return;
                }
            } else {
                // Asks for the course's default video; getDefaultUnitMp4UrlSuccess plays it once
                // it has a non-empty URL.
                presenter.getDefaultUnitMp4Url(Preferences.getInstance(getContext()).getLibraryId(), "" + Preferences.getInstance(getContext()).getUserId(), "" + mCourse.getId(), "android");
            }


        } else {
            // 数据为空
            showEmptyLayout();
        }
    }

    /**
     * 按下载状态播放：已下载完成播放本地视频，否则请求在线地址
     *
     * @param mLastCourseUnit
     */
    private void playVideoByStatus(CourseUnit mLastCourseUnit) {
        // Download state and save root are both looked up under the same key of user, product,
        // course and unit ids.
        int knowledgeCourseUnitState = IxleriaKnowledgeDaoFactory.getDao(IxleriaDownLoadProductType.SHARK, getContext()).getKnowledgeCourseUnitState(Preferences.getInstance(getContext()).getUserId(),
                mLastCourseUnit.getProductId(), mLastCourseUnit.getCourseId(), mLastCourseUnit.getId());
        String knowledgeSaveRootPath = IxleriaKnowledgeDaoFactory.getDao(IxleriaDownLoadProductType.SHARK, getContext()).getKnowledgeSaveRootPath(Preferences.getInstance(getContext()).getUserId(),
                mLastCourseUnit.getProductId(), mLastCourseUnit.getCourseId(), mLastCourseUnit.getId());
        Log.d(TAG, "from download page==>status=" + knowledgeCourseUnitState);
        // Only the COMPLETE state plays locally; any other state, including an unfinished
        // download, goes online.
        if (knowledgeCourseUnitState == DownLoadTaskState.COMPLETE.value) {
            // 直接播放本地视频
            VideoBean videoBean = new VideoBean();
            videoBean.setName(mLastCourseUnit.getName());
            videoBean.setId(mLastCourseUnit.getId());
            videoBean.setCourseId(mLastCourseUnit.getCourseId());
            videoBean.setKnowledgeItemId(mLastCourseUnit.getId());

            IxleriaDownLoadInfo info = new IxleriaDownLoadInfo();
            info.setUser_id(Preferences.getInstance(getContext()).getUserId());
            info.setProduct_id(mLastCourseUnit.getProductId());
            info.setCourse_id(mLastCourseUnit.getCourseId());
            info.setKnowledge_id(mLastCourseUnit.getId());
            info.setDownload_root_dir(knowledgeSaveRootPath);

            // The local file is the FileUtil directory for this download plus the unit id and
            // ".m3u8"; for unit id 17 the name ends in "17.m3u8".
            videoBean.setVideoPath(FileUtil.getFilePath(info) + info.getKnowledge_id() + ".m3u8");
            // Set before the direct call below, because getCourseUnitMp4UrlSuccess reads
            // mOptionType to decide to play.
            mOptionType = PLAY_TYPE;
            // Called directly instead of through the presenter; PLAY_LOCAL_VIDEO makes the check
            // use the video path rather than the mp4 URL.
            getCourseUnitMp4UrlSuccess(videoBean, PLAY_LOCAL_VIDEO);
        } else {
            getCourseUnitMp4Url(PLAY_TYPE, PLAY_ONLINE_VIDEO);
        }
    }

    /**
     * 获取视频地址
     */
    private void getCourseUnitMp4Url(int type, int videoType) {
        // Stored before the asynchronous request. The reply is handled with whatever value this
        // holds when it arrives, so a second request before the first returns changes how the
        // first is handled.
        mOptionType = type;
        // Without a selected unit no request is sent, though mOptionType has already changed.
        if (mLastCourseUnit != null) {
            presenter.getCourseUnitMp4Url("" + mLastCourseUnit.getId(), videoType, "android");
        }
    }

    @Override
    public void getCourseUnitMp4UrlSuccess(VideoBean videoBean, int videoType) {
        // A null bean sends the learned-refresh broadcast and stops without playing.
        if (videoBean == null) {
            Intent intent = new Intent("com.net.ixleria.vclass.learned_refresh");
            getContext().sendBroadcast(intent);
            return;
        }
        // 1 and 2 match PLAY_ONLINE_VIDEO and PLAY_LOCAL_VIDEO. Online needs an mp4 URL and local
        // needs a file path; any other value skips both checks.
        if (videoType == 1) {
            if (TextUtils.isEmpty(videoBean.getMp4Url())) {
                ToastFactory.showToast(getContext(), "未获取到视频路径");
                return;
            }
        } else if (videoType == 2) {
            if (TextUtils.isEmpty(videoBean.getVideoPath())) {
                ToastFactory.showToast(getContext(), "未获取到视频路径");
                return;
            }
        }
        Log.d(TAG, "getCourseUnitMp4UrlSuccess==>mp4=" + videoBean.getMp4Url());
        // 播放
        if (mOptionType == PLAY_TYPE) {
            // The listener always receives a one-item list with start index 0.
            ArrayList<VideoBean> videoBeans = new ArrayList<>();
            videoBeans.add(videoBean);
            if (playListener != null) {
                playListener.play(videoBeans, 0);
            } else {
                ToastFactory.showToast(getContext(), "未设置监听");
            }
        } else if (mOptionType == ADD_TO_DOWNLOAD_TYPE) { // 开启下载
            CourseDetailActivity activity = (CourseDetailActivity) getActivity();
        }
    }

    /**
     * Walks the units in order; type 1 groups recurse into their sublists and type 2 leaves
     * advance the counter i. The first leaf marked last-listened sets mLastPosition and
     * mLastCourseUnit and stops the loop. With i = 0 and two leaves where only the second is
     * marked, i goes to 1, then 2, and mLastPosition becomes 2.
     */
    public boolean hasLastCourseUnit(List<CourseUnit> courseUnits, int i) {

        Log.d(TAG, "hasLastCourseUnit==>..........................start...");
        boolean found = false;
        if (courseUnits != null && !courseUnits.isEmpty()) {
            for (int x = 0; x < courseUnits.size(); x++) {
                CourseUnit courseUnit = courseUnits.get(x);
                if (courseUnit == null) continue;
                // A group with a null or empty sublist adds nothing to i.
                if (courseUnit.getType() == 1) {
                    if (courseUnit.getSubList() != null && !courseUnit.getSubList().isEmpty()) {
                        // Adds the group's index x to i before going down. The recursive call gets
                        // its own copy of i, and its return value is not read, so found reflects
                        // only this level's leaves.
                        i += x;
                        Log.d(TAG, "getRecursionLastCourseUnit==>courseUnit.getSubList size=" + courseUnit.getSubList().size());
                        hasLastCourseUnit(courseUnit.getSubList(), i);
                    }
                } else if (courseUnit.getType() == 2) {
                    ++i;
                    Log.d(TAG, "getRecursionLastCourseUnit==>courseUnit id=" + courseUnit.getId() + ", i=" + x);
                    if (courseUnit.isLastListen()) {
                        mLastPosition = i;
                        Log.d(TAG, "hasLastCourseUnit==------------------------>mLastPosition=" + mLastPosition);
                        mLastCourseUnit = courseUnit;
                        found = true;
                        break;
                    }
                }
            }
        }
        Log.d(TAG, "hasLastCourseUnit====================================end...");
        return found;
    }

    @Override
    public void getDefaultUnitMp4UrlSuccess(long id, long timestamp, long unitId, String name, String mp4Url) {
        Log.d(TAG, "getDefaultUnitMp4UrlSuccess==>id=" + id + ", timestamp=" + timestamp + ", unitId=" + unitId + ", name=" + name + ", mp4Url=" + mp4Url);
        if (!TextUtils.isEmpty(mp4Url)) {
            VideoBean videoBean = new VideoBean();
            videoBean.setId(id);
            videoBean.setTimestamp(timestamp);
            videoBean.setName(name);
            videoBean.setMp4Url(mp4Url);
            // The default video is always played, never queued for download.
            mOptionType = PLAY_TYPE;
            getCourseUnitMp4UrlSuccess(videoBean, PLAY_ONLINE_VIDEO);
        }
    }

    @Override
    public void getLessonRecordSuccess(boolean result, int code, String msg) {
        Log.d(TAG, "getLessonRecordSuccess==>result=" + result + ", status=" + code + ", msg=" + msg);
        Intent intent = new Intent("com.net.ixleria.vclass.learned_refresh");
        VClassApp.getInstance().sendBroadcast(intent);
    }

    @Override
    public void isFirstEntryByUserIdSuccess() {
        Log.d(TAG, "isFirstEntryByUserIdSuccess==>");
    }

    @Override
    public void showLoadingLayout() {
        // Hides the list, footer, empty and error views so only the loading view shows.
        mScrollView.setVisibility(View.GONE);
        mNoMoreDataTv.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorLayout() {
        // An error after a successful load keeps the existing list visible instead of replacing it
        // with the error view.
        if (mCourseUnits == null || mCourseUnits.size() == 0) {
            mScrollView.setVisibility(View.GONE);
            mNoMoreDataTv.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
            mLoadingLayout.setVisibility(View.GONE);
        } else {
            mScrollView.setVisibility(View.VISIBLE);
            mNoMoreDataTv.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The dismissal is persisted, so onActivityCreated keeps the tip hidden from then on.
        if (v.getId() == R.id.iv_i_know) {
            Preferences.getInstance(getContext()).putBoolean("downloadTip", false);
            mDownloadTipLayout.setVisibility(View.GONE);
        }
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * Receives the videos and the index to start at; this fragment always passes a single video at
     * index 0.
     */
    public interface PlayListener {
        void play(ArrayList<VideoBean> videoList, int position);
    }

    /**
     * @param context
     * @return 应用中专用于存放视频的路径
     */
    public File[] getIxleriaVideoStoragePath(Context context) {
        // From KitKat on the framework method is called directly, and older versions go through
        // ContextCompat. The array has one entry per storage volume, and an entry can be null when
        // that volume is unavailable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return context.getExternalFilesDirs("VIDEO");
        }
        return ContextCompat.getExternalFilesDirs(context, "VIDEO");
    }

    public void showEmptyLayout() {
        // Shows only the empty view and hides the list, footer, error and loading views.
        mEmptyLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
        mNoMoreDataTv.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * A bean with a local path can always play. Without one, playback needs a connection; on a
     * non-WiFi network it is refused only when the only-by-WiFi preference is set, and each
     * refusal shows a toast.
     */
    protected boolean canPlay(VideoBean videoBean) {
        if (StringUtils.isEmpty(videoBean.getVideoPath())) {
            if (NetworkUtils.isConnectInternet(getContext())) {
                if (NetworkUtils.isWifi(getContext())) {
                    return true;
                } else {
                    if (Preferences.getInstance(getContext()).isOnlyByWiFi()) {
                        Toast.makeText(getContext(), getResources().getString(R.string.non_wifi_cantplay), Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        return true;
                    }
                }
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.network_disable), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Redraws the list on the download-type broadcast; the list data itself is not reloaded.
     */
    public class CommonReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores null intents and intents without an action before matching the action
            // string.
            if (intent == null || intent.getAction() == null) return;
            if (intent.getAction().equals("net.ixleria.vclass.UPDATE_COURSE_UNIT_DOWNLOAD_TYPE_SUCCESS")) {
                if (mTreeRecyclerAdapter != null) {

                    mTreeRecyclerAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same context used in onCreate before the fragment finishes its own
        // teardown.
        if (mCommonReceiver != null) {
            getContext().unregisterReceiver(mCommonReceiver);
        }
        super.onDestroy();
    }
}
