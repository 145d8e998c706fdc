/*
 * Lists one product's courses and drives their video downloads through IxleriaDownloadManager,
 * keeping each download record in ixleriaDownLoadInfoList so the adapter can show its state and
 * progress. The course list comes from an object cached under the product's user id and product
 * id. When that cache is missing, the presenter fetches the unit tree, and
 * getCourseUnitListSuccess flattens it, writes the cache and reruns onActivityCreated to build the
 * adapter. Button clicks build records and hand them to background tasks that save, start, pause
 * or delete them, and the manager's callbacks then update the matching record by knowledge id and
 * refresh the list. initDownloader runs in onCreate and registers this fragment and the URL
 * listeners, and onDestroy unregisters the callback.
 */
package net.ixleria.vclass.view.fragment.course;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.greendao.gen.ProductDao;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadCallBack;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownLoaderDBManager;
import com.ixleria.downLoad.IxleriaDownloadException;
import com.ixleria.downLoad.IxleriaDownloadManager;
import com.ixleria.downLoad.IxleriaGetDownLoadUrlListener;
import com.ixleria.downLoad.utils.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Map;

import net.ixleria.vclass.R;
import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.bean.CourseUnit;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.bean.v2.Product;
import net.ixleria.vclass.bean.v2.VideoBean;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.presenter.course.CourseTimeTablePresenter;
import net.ixleria.vclass.task.AsyncTaskUtils;
import net.ixleria.vclass.task.CallEarliest;
import net.ixleria.vclass.task.Callable;
import net.ixleria.vclass.task.Callback;
import net.ixleria.vclass.treehelp.adapter.TreeRecyclerViewAdapter;
import net.ixleria.vclass.treehelp.model.Node;
import net.ixleria.vclass.utils.JsonUtil;
import net.ixleria.vclass.utils.NetworkUtils;
import net.ixleria.vclass.utils.SharkJoinPlayUrl;
import net.ixleria.vclass.utils.StringUtils;
import net.ixleria.vclass.view.IView.course.ICourseTimeTableView;
import net.ixleria.vclass.view.activity.CourseDownloadActivity;
import net.ixleria.vclass.view.fragment.BaseFragment;
import net.ixleria.vclass.view.fragment.adapter.CourseDownloadTimeTableAdapter;
import net.ixleria.vclass.widget.ScrollableHelper;
import net.ixleria.vclass.widget.ToastFactory;

/**
 * Download tab for one product's course list. It keeps an in-memory mirror of download records,
 * driven both by button clicks and by callbacks from IxleriaDownloadManager. Every record here
 * uses IxleriaDownLoadProductType.SHARK.
 */
public class CourseTimeTablesDownloadFragment extends BaseFragment implements IxleriaDownLoadCallBack, View.OnClickListener, ICourseTimeTableView, ScrollableHelper.ScrollableContainer, TreeRecyclerViewAdapter.OnLeafNodeClickListener {

    protected RecyclerView mListView;
    protected LinearLayout mEmptyLayout;
    protected LinearLayout mErrorLayout;
    protected LinearLayout mLoadingLayout;
    protected RelativeLayout mDownloadController;
    private LinearLayoutManager mLayoutManager;

    /**
     * Bulk buttons in the download controller bar. onActivityCreated wires all three to onClick,
     * which tells them apart by view id.
     */
    private TextView mStartAllTv;
    private TextView mPasueAllTv;
    private TextView mClearAllTv;

    /**
     * Flattened course tree built by addCourses: a Course with a knowledge item id above zero is a
     * downloadable video, and the rest are chapters. It is null until it is read from the cache or
     * the presenter returns.
     */
    protected ArrayList<Course> courses;
    /**
     * Taken from the fragment arguments. Its id scopes the cache key, the database queries and
     * every record built here, so most handlers assume it is non-null.
     */
    protected Product product;

    /**
     * Download records for the current user and product, matched to courses by knowledge id. The
     * lookups stop at the first match, so each knowledge id is expected to appear at most once.
     * The "all" buttons' worker threads walk it while download callbacks change it on the main
     * thread, so iteration works on a snapshot.
     */
    private List<IxleriaDownLoadInfo> ixleriaDownLoadInfoList = new CopyOnWriteArrayList<>();
    /**
     * Created only after courses are known, so download callbacks that come in earlier must go
     * through notifyListChanged, which checks for null.
     */
    private net.ixleria.vclass.view.fragment.adapter.CourseDownloadTimeTableAdapter courseDownloadTimeTableAdapter;
    CourseTimeTablePresenter presenter;
    /**
     * The logged-in user id from Preferences, written onto every record built here. The cache key
     * uses product.getUserId() instead.
     */
    private long userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter keeps this fragment as its view and later calls showLoadingLayout,
        // showErrorLayout or getCourseUnitListSuccess.
        presenter = new CourseTimeTablePresenter();
        presenter.attachView(this, this);
        // The CourseDownloadActivity.PRODUCT_KEY argument holds a Product, not a Course.
        // getArguments() must be non-null here.
        Serializable data = getArguments().getSerializable(CourseDownloadActivity.PRODUCT_KEY);
        if (data != null) {
            product = (Product) data;
            // The key is the two ids joined as strings, e.g. user 12 and product 345 give "12345".
            // getCourseUnitListSuccess saves under the same expression.
            final Serializable object = VClassApp.getInstance().readObject(product.getUserId() + "" + product.getId());
            // instanceof is false for null, so a missing entry and a cached value of another type
            // both leave courses null.
            if (object != null && object instanceof ArrayList) {
                courses = (java.util.ArrayList<Course>) object;
            } else {
                // When the cached course list is missing, onActivityCreated fetches the product's
                // units and getCourseUnitListSuccess writes this cache.
            }
        }
        // Registers the callbacks before any view exists. Events that arrive before the adapter is
        // set only update the record list.
        initDownloader();
        // Read once here; records built later by the click handlers and tasks all carry this
        // value.
        userId = Preferences.getInstance(getContext()).getUserId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_course_timetable, null, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mView was set in onCreateView, so this must run after it.
        mListView = (RecyclerView) mView.findViewById(R.id.time_table_list);
        mEmptyLayout = (LinearLayout) mView.findViewById(R.id.empty_layout);
        mErrorLayout = (LinearLayout) mView.findViewById(R.id.error_layout);
        mLoadingLayout = (LinearLayout) mView.findViewById(R.id.loading_layout);
        mDownloadController = (RelativeLayout) mView.findViewById(R.id.download_controller);
        // Resets every state panel: the list and the controller are shown and the other panels are
        // hidden. Because getCourseUnitListSuccess calls this method again, that second run also
        // undoes showLoadingLayout or showErrorLayout.
        mListView.setVisibility(View.VISIBLE);
        mLayoutManager = new LinearLayoutManager(getContext());
        mListView.setLayoutManager(mLayoutManager);
        mListView.setHasFixedSize(true);
        mEmptyLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        mDownloadController.setVisibility(View.VISIBLE);
        mStartAllTv = (TextView) mDownloadController.findViewById(R.id.all_start_download_tv);
        mPasueAllTv = (TextView) mDownloadController.findViewById(R.id.all_pause_download_tv);
        mClearAllTv = (TextView) mDownloadController.findViewById(R.id.all_clear_tv);
        mStartAllTv.setOnClickListener(this);
        mPasueAllTv.setOnClickListener(this);
        mClearAllTv.setOnClickListener(this);
        // Same value as userId, read again from Preferences.
        long local_user_id = Preferences.getInstance(getContext()).getUserId();
        if (courses != null) {
            // Clearing first keeps the second run from getCourseUnitListSuccess from loading every
            // stored record twice.
            ixleriaDownLoadInfoList.clear();
            // Loads every stored SHARK record for this user and product, so progress from earlier
            // sessions shows at once.
            ixleriaDownLoadInfoList.addAll(IxleriaDownLoaderDBManager.getInstance().getAllDownLoadList(local_user_id, product.getId(), IxleriaDownLoadProductType.SHARK, getContext()));
            // The adapter gets the same list instance, so state changes made in place by the
            // callbacks show after a notifyDataSetChanged.
            courseDownloadTimeTableAdapter = new CourseDownloadTimeTableAdapter(getContext(), courses, ixleriaDownLoadInfoList, this, this);
            mListView.setAdapter(courseDownloadTimeTableAdapter);
        } else if (product != null) {
            // Asynchronous. The result comes back through getCourseUnitListSuccess, which fills
            // courses and calls this method again.
            presenter.getCourseUnitList(Preferences.getInstance(getContext()).getLibraryId(), "" + local_user_id, "" + product.getId());
        } else {
            // Neither a cached course list nor a product argument, so there is nothing to show.
            ToastFactory.showToast(getContext(), "数据有误");
        }
    }

    /**
     * Called by the presenter while it loads. The list stays hidden until onActivityCreated runs
     * again.
     */
    @Override
    public void showLoadingLayout() {
        mListView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the presenter when loading fails. The error panel stays up, since nothing in this
     * fragment calls onActivityCreated again on failure.
     */
    @Override
    public void showErrorLayout() {
        mListView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Undoes the registerDownLoadCallBack in initDownloader so the shared manager no longer
        // reports to this fragment. The URL listeners stay registered.
        IxleriaDownloadManager.getInstance(getContext()).unRegisterDownLoadCallBack(this);
        super.onDestroy();
    }

    @Override
    public synchronized void onStarted(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
        boolean isHaveInfo = false;
        // The first record with the same knowledge id is marked STARTED and takes the manager's
        // progress counters.
        for (IxleriaDownLoadInfo downloadInfo : ixleriaDownLoadInfoList) {
            if (downloadInfo.getKnowledge_id() == ixleriaDownLoadInfo.getKnowledge_id()) {
                downloadInfo.setDownload_state(DownLoadTaskState.STARTED.value);
                downloadInfo.setAllprogressNums(ixleriaDownLoadInfo.getAllprogressNums());
                downloadInfo.setProgressCurrent(ixleriaDownLoadInfo.getProgressCurrent());
                isHaveInfo = true;
                break;
            }
        }
        if (!isHaveInfo) {
            ixleriaDownLoadInfoList.add(ixleriaDownLoadInfo);
        }
        notifyListChanged();
    }

    @Override
    public void onDownloadProgress(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
        // Progress events update the record just as a start does: the state is forced to STARTED
        // and the counters are copied.
        update(ixleriaDownLoadInfo);
    }

    @Override
    public void onDownloadPaused(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
        for (IxleriaDownLoadInfo downloadInfo : ixleriaDownLoadInfoList) {
            if (downloadInfo.getKnowledge_id() == ixleriaDownLoadInfo.getKnowledge_id()) {
                // A pause keeps the reported progress so the row can show how far it got.
                downloadInfo.setDownload_state(DownLoadTaskState.PAUSED.value);
                downloadInfo.setAllprogressNums(ixleriaDownLoadInfo.getAllprogressNums());
                downloadInfo.setProgressCurrent(ixleriaDownLoadInfo.getProgressCurrent());
                break;
            }
        }
        notifyListChanged();
    }

    @Override
    public void onDownloadCompleted(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
        for (IxleriaDownLoadInfo downloadInfo : ixleriaDownLoadInfoList) {
            if (downloadInfo.getKnowledge_id() == ixleriaDownLoadInfo.getKnowledge_id()) {
                // COMPLETE is the state that onLeafNodeClick and the start handlers check for a
                // finished download.
                downloadInfo.setDownload_state(DownLoadTaskState.COMPLETE.value);
                downloadInfo.setAllprogressNums(ixleriaDownLoadInfo.getAllprogressNums());
                downloadInfo.setProgressCurrent(ixleriaDownLoadInfo.getProgressCurrent());
                break;
            }
        }
        notifyListChanged();
    }

    @Override
    public void onDownloadError(IxleriaDownLoadInfo ixleriaDownLoadInfo, IxleriaDownloadException e) {
        for (IxleriaDownLoadInfo downloadInfo : ixleriaDownLoadInfoList) {
            if (downloadInfo.getKnowledge_id() == ixleriaDownLoadInfo.getKnowledge_id()) {
                // Unlike the other callbacks, this copies whatever state the manager reports
                // instead of setting a fixed one.
                downloadInfo.setDownload_state(ixleriaDownLoadInfo.getDownload_state());
                downloadInfo.setAllprogressNums(ixleriaDownLoadInfo.getAllprogressNums());
                downloadInfo.setProgressCurrent(ixleriaDownLoadInfo.getProgressCurrent());
                break;
            }
        }
        notifyListChanged();
    }

    @Override
    public void onClick(View v) {
        final Object data = v.getTag();
        switch (v.getId()) {
            case R.id.txt_start_download_state:
                //下载
                if (!canDownload())
                    return;
                // A start is refused when there is no network, or on mobile data while the
                // Wi-Fi-only preference is on; canDownload shows the reason.
                if (data != null && data instanceof Course) {
                    Course course = (Course) data;
                    ArrayList<IxleriaDownLoadInfo> kList = new ArrayList<IxleriaDownLoadInfo>();
                    // Chapters get knowledge item id 0 in addCourses, so only video units get past
                    // this check.
                    if (course.getKnowledgeItemId() > 0) {
                        boolean isAllReadyDownload = false;
                        // A COMPLETE record returns silently. A STARTED or PAUSED record does not
                        // stop the start.
                        for (IxleriaDownLoadInfo k1 : ixleriaDownLoadInfoList) {
                            if (k1.getKnowledge_id() == course.getKnowledgeItemId() && k1.getDownload_state() == DownLoadTaskState.COMPLETE.value) {
                                isAllReadyDownload = true;
                                break;
                            }
                        }
                        if (isAllReadyDownload)
                            return;
                        // The video id is the course's own id, and the root directory is the first
                        // external files directory with a trailing separator.
                        IxleriaDownLoadInfo ixleriaDownLoadInfo = new IxleriaDownLoadInfo();
                        ixleriaDownLoadInfo.setDownLoadProductType(IxleriaDownLoadProductType.SHARK);
                        ixleriaDownLoadInfo.setCourse_id(course.getCourseId());
                        ixleriaDownLoadInfo.setKnowledge_id(course.getKnowledgeItemId());
                        ixleriaDownLoadInfo.setProduct_id(product.getId());
                        ixleriaDownLoadInfo.setVideo_id(course.getId());
                        ixleriaDownLoadInfo.setUser_id(userId);
                        ixleriaDownLoadInfo.setKnowledge_name(course.getName());
                        ixleriaDownLoadInfo.setDownload_root_dir(
                                getIxleriaVideoStoragePath(getContext())[0].getAbsolutePath()
                                        + File.separator);
                        kList.add(ixleriaDownLoadInfo);
                        // The record is only saved and started here. It joins
                        // ixleriaDownLoadInfoList later, when onStarted reports it.
                        start(kList);
                    }
                }
                break;
            // Needs courses because statAll walks it.
            case R.id.all_start_download_tv:
                //全部开始; nothing to start while the course list is still loading
                if (!canDownload() || courses == null)
                    return;
                statAll();
                break;
            case R.id.txt_pause_download_state:
                //暂停
                if (data != null && data instanceof Course) {
                    // This button toggles. The record is built like the start one but without a
                    // knowledge name, and pause() picks pause or resume from the mirrored state.
                    Course course = (Course) data;
                    ArrayList<IxleriaDownLoadInfo> kList = new ArrayList<IxleriaDownLoadInfo>();
                    if (course.getKnowledgeItemId() > 0) {
                        IxleriaDownLoadInfo ixleriaDownLoadInfo = new IxleriaDownLoadInfo();
                        ixleriaDownLoadInfo.setDownLoadProductType(IxleriaDownLoadProductType.SHARK);
                        ixleriaDownLoadInfo.setCourse_id(course.getCourseId());
                        ixleriaDownLoadInfo.setKnowledge_id(course.getKnowledgeItemId());
                        ixleriaDownLoadInfo.setProduct_id(product.getId());
                        ixleriaDownLoadInfo.setVideo_id(course.getId());
                        ixleriaDownLoadInfo.setUser_id(userId);
                        ixleriaDownLoadInfo.setDownload_root_dir(
                                getIxleriaVideoStoragePath(getContext())[0].getAbsolutePath()
                                        + File.separator);
                        kList.add(ixleriaDownLoadInfo);
                        pause(course, kList);
                    }
                }
                break;
            case R.id.all_pause_download_tv:
                //全部暂停
                pauseAll();
                break;
            case R.id.txt_cancel_download_state:
                //取消
                if (data != null && data instanceof Course) {
                    // cancel removes the record from the list, the manager and the database.
                    cancel((Course) data);
                } else {
                    ToastFactory.showToast(getContext(), "取消失败");
                }
                break;
            case R.id.all_clear_tv:
                //全部取消
                cancelAll();
                break;
        }
    }

    /**
     * Registers this fragment and two listeners on the shared manager. The session id is read once
     * here, so a session id that changes later is not seen by getUrl.
     */
    private void initDownloader() {
        final String sid = Preferences.getInstance(getContext()).getSid();
        IxleriaDownloadManager.getInstance(getContext()).registerDownLoadCallBack(this);
        IxleriaDownloadManager.getInstance(getContext()).registerGetSIDListener(new IxleriaGetDownLoadUrlListener.GetSIDListener() {
            @Override
            public String getUrl(long unit_id) {
                final VClassApp app = VClassApp.getInstance();
                Map param = new HashMap();
                param.put("unitId", "" + unit_id);
                if (!StringUtils.isEmpty(sid))
                    param.put("sid", sid);
                param.put("osType", "android");
                return app.getNetworkManager().makePostRequest(APIProtocol.URL_GET_VIDEOURL, param);
            }

            @Override
            public HashMap<String, String> getHeaders() {
                // The download requests use the same headers as the app's other network calls.
                return VClassApp.getInstance().getNetworkManager().getHeaders();
            }
        });
        IxleriaDownloadManager.getInstance(getContext()).registerJoinDownLoadUrlListener(new IxleriaGetDownLoadUrlListener() {
            @Override
            public void joinDownLoadUrl(String url, final long knowledgeId,
                                        final IxleriaDownLoadProductType productType, final IxleriaGetDownLoadUrlListener.UrlListener listener) {
                if (JsonUtil.getResponseBean(url).getCode() == 0) {
                    VideoBean bean = VideoBean.fromJsonByObj(url, VideoBean.class);
                    if (bean != null) {
                        url = SharkJoinPlayUrl.makeUrl(APIProtocol.URL_API_GET_SHARK_GAOKAO_VIDEO_FILES,
                                bean.getMp4Url(), "" + knowledgeId, bean.getTimestamp(), VClassApp.getInstance());
                        listener.getUrlSuccess(url);
                    } else {
                        listener.getUrlFailure();
                    }
                } else {
                    listener.getUrlFailure();
                }
            }
        });
    }

    /**
     * Shared by onDownloadProgress. It changes only the first record with a matching knowledge id,
     * and a report for an unknown id only triggers a refresh.
     */
    private void update(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
        for (IxleriaDownLoadInfo downloadInfo : ixleriaDownLoadInfoList) {
            if (downloadInfo.getKnowledge_id() == ixleriaDownLoadInfo.getKnowledge_id()) {
                downloadInfo.setDownload_state(DownLoadTaskState.STARTED.value);
                downloadInfo.setAllprogressNums(ixleriaDownLoadInfo.getAllprogressNums());
                downloadInfo.setProgressCurrent(ixleriaDownLoadInfo.getProgressCurrent());
                break;
            }
        }
        notifyListChanged();
    }

    /** The list has no adapter until the course list has loaded; download events may come before. */
    private void notifyListChanged() {
        if (courseDownloadTimeTableAdapter != null) courseDownloadTimeTableAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLeafNodeLongClick(View view, Node node, int position) {

    }

    /**
     * Both branches return one directory per external storage volume, each with a "VIDEO"
     * subdirectory. Callers always take element 0, the primary volume.
     */
    public File[] getIxleriaVideoStoragePath(Context context) {
        // Before KitKat the platform method does not exist, so the support library's compat
        // version is used.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            return context.getExternalFilesDirs("VIDEO");
        } else {
            return ContextCompat.getExternalFilesDirs(context, "VIDEO");
        }
    }

    @Override
    public View getScrollableView() {
        // Lets the enclosing scroll container know which view scrolls inside this tab.
        return mListView;
    }

    @Override
    public void onLeafNodeClick(View view, Node node, int position) {
        final Object data = node.getData();
        if (data != null && data instanceof Course) {
            Course course = (Course) data;
            if (course.getKnowledgeItemId() > 0) {
                VideoBean bean = new VideoBean();
                IxleriaDownLoadInfo info_tmp = null;
                for (IxleriaDownLoadInfo info : ixleriaDownLoadInfoList) {
                    if (info.getKnowledge_id() == course.getKnowledgeItemId()) {
                        info_tmp = info;
                        break;
                    }
                }
                if (info_tmp == null || info_tmp.getDownload_state() != DownLoadTaskState.COMPLETE.value) {
                    return;
                }
                bean.setName(course.getName());
                bean.setId(course.getId());
                bean.setCourseId(course.getCourseId());
                bean.setKnowledgeItemId(course.getKnowledgeItemId());
                // The found record takes the current user, product and course before
                // FileUtil.getFilePath gets it, so the path is built from these values.
                info_tmp.setUser_id(userId);
                info_tmp.setProduct_id(product.getId());
                info_tmp.setCourse_id(course.getCourseId());
                // The local playlist path is a leading separator, FileUtil's path for the record,
                // then the knowledge id, e.g. id 77 ends in "77.m3u8".
                bean.setVideoPath(File.separator + FileUtil.getFilePath(info_tmp) + info_tmp.getKnowledge_id() + ".m3u8");
            }
        }
    }


    @Override
    public void isFirstEntryByUserIdSuccess() {

    }

    /**
     * Returns true on Wi-Fi, or on mobile data when the Wi-Fi-only preference is off. It returns
     * false with a toast when offline, or when on mobile data with that preference on.
     */
    private boolean canDownload() {
        // Also called on pause()'s worker thread, so the toasts are posted to the main thread.
        if (NetworkUtils.isConnectInternet(getContext())) {
            if (NetworkUtils.isWifi(getContext())) {
            } else {
                if (Preferences.getInstance(getContext()).isOnlyByWiFi()) {
                    postRunnable(() -> Toast.makeText(getContext(), getResources().getString(R.string.non_wifi_cantdown), Toast.LENGTH_SHORT).show());
                    return false;
                }
            }
        } else {
            postRunnable(() -> Toast.makeText(getContext(), "当前无网络,请检查网络连接", Toast.LENGTH_SHORT).show());
            return false;
        }
        return true;
    }

    /**
     * Runs the removal in the background between showLoading and hideLoading. Only the first
     * record with the course's knowledge id in STARTED, PAUSED or COMPLETE state is removed, and a
     * record in any other state is left in the list and the database.
     */
    private void cancel(final Course course) {
        AsyncTaskUtils.<Course>doAsync(new CallEarliest<Course>() {
                                           @Override
                                           public void onCallEarliest() throws Exception {
                                               showLoading();
                                           }
                                       }, new Callable<Course>() {

                                           @Override
                                           public Course call() throws Exception {
                                               // This fresh record holds the identifying fields
                                               // that the manager and the database need, instead of
                                               // passing the mirrored one.
                                               IxleriaDownLoadInfo ixleriaDownLoadInfo = new IxleriaDownLoadInfo();
                                               ixleriaDownLoadInfo.setDownLoadProductType(IxleriaDownLoadProductType.SHARK);
                                               ixleriaDownLoadInfo.setCourse_id(course.getCourseId());
                                               ixleriaDownLoadInfo.setKnowledge_id(course.getKnowledgeItemId());
                                               ixleriaDownLoadInfo.setProduct_id(product.getId());
                                               ixleriaDownLoadInfo.setUser_id(userId);
                                               ixleriaDownLoadInfo.setKnowledge_name(course.getName());
                                               ixleriaDownLoadInfo.setDownload_root_dir(
                                                       getIxleriaVideoStoragePath(getContext())[0].getAbsolutePath()
                                                               + File.separator);
                                               for (IxleriaDownLoadInfo k : ixleriaDownLoadInfoList) {
                                                   if (k.getKnowledge_id() == ixleriaDownLoadInfo.getKnowledge_id() &&
                                                           (k.getDownload_state() == DownLoadTaskState.STARTED.value ||
                                                                   k.getDownload_state() == DownLoadTaskState.PAUSED.value
                                                                   || k.getDownload_state() == DownLoadTaskState.COMPLETE.value)) {
                                                       // The loop breaks right after this removal.
                                                       ixleriaDownLoadInfoList.remove(k);
                                                       // The download is paused before its database row is
                                                       // deleted, so the manager has stopped before the
                                                       // record disappears.
                                                       IxleriaDownloadManager.getInstance(getContext()).pauseDownload(ixleriaDownLoadInfo);
                                                       IxleriaDownLoaderDBManager.getInstance().deleteDownload(ixleriaDownLoadInfo, getContext(), IxleriaDownLoadProductType.SHARK);
                                                       if (k.getDownload_state() == DownLoadTaskState.COMPLETE.value) {
                                                           // greenDAO's unique() returns null when no product
                                                           // row matches this id and user, which is why the
                                                           // null check follows.
                                                           Product product1 = VClassApp.getDaoSession().getProductDao().queryBuilder().where(ProductDao.Properties.Id.eq(product.getId()), ProductDao.Properties.UserId.eq(userId)).build().unique();
                                                           if (product1 != null) {
                                                               // Only completed downloads were counted, so
                                                               // cancelling one lowers the count, e.g. 3 becomes 2.
                                                               product1.setDownloadNum(product1.getDownloadNum() - 1);
                                                               VClassApp.getDaoSession().getProductDao().update(product1);
                                                           }
                                                       }
                                                       break;
                                                   }

                                               }
                                               return null;
                                           }
                                       }, new Callback<Course>() {

                                           @Override
                                           public void onCallback(Course status) {
                                               // Runs after the background step; the removed row
                                               // disappears once the adapter is notified.
                                               courseDownloadTimeTableAdapter.notifyDataSetChanged();
                                               hideLoading();
                                           }
                                       }
        );
    }

    /**
     * Stamps every record with SHARK and the current storage root, resets the product's download
     * count to 0, then stops and deletes all records. The in-memory list is cleared only after
     * that background work finishes.
     */
    private void cancelAll() {
        AsyncTaskUtils.<Course>doAsync(new CallEarliest<Course>() {
                                           @Override
                                           public void onCallEarliest() throws Exception {
                                               showLoading();
                                           }
                                       }, new Callable<Course>() {

                                           @Override
                                           public Course call() throws Exception {
                                               if (ixleriaDownLoadInfoList != null) {
                                                   for (IxleriaDownLoadInfo ixleriaDownLoadInfo : ixleriaDownLoadInfoList) {
                                                       ixleriaDownLoadInfo.setDownLoadProductType(IxleriaDownLoadProductType.SHARK);
                                                       ixleriaDownLoadInfo.setDownload_root_dir(
                                                               getIxleriaVideoStoragePath(getContext())[0].getAbsolutePath()
                                                                       + File.separator);
                                                   }
                                               }
                                               // The whole product is being cleared, so the count
                                               // goes straight to zero instead of counting down.
                                               Product product1 =
                                                       VClassApp.getDaoSession().getProductDao().queryBuilder().where(ProductDao.Properties.Id.eq(product.getId()), ProductDao.Properties.UserId.eq(userId)).build().unique();
                                               if (product1 != null) {
                                                   product1.setDownloadNum(0L);
                                                   VClassApp.getDaoSession().getProductDao().update(product1);
                                               }
                                               // Stop runs before the delete, so running downloads
                                               // end before their database rows are removed.
                                               IxleriaDownloadManager.getInstance(getContext()).stopDownload(ixleriaDownLoadInfoList);
                                               IxleriaDownLoaderDBManager.getInstance().deleteDownload(ixleriaDownLoadInfoList, getContext(), IxleriaDownLoadProductType.SHARK);
                                               return null;
                                           }
                                       }, new Callback<Course>() {

                                           @Override
                                           public void onCallback(Course status) {
                                               // Cleared only after the background work, because
                                               // the background step still walks this list.
                                               ixleriaDownLoadInfoList.clear();
                                               notifyListChanged();
                                               hideLoading();
                                           }
                                       }
        );
    }

    /**
     * Builds one new record for each downloadable course that has no COMPLETE or STARTED record,
     * so courses with no record, or with a paused or failed one, are included. E.g. knowledge ids
     * 5 (COMPLETE) and 7 (no record) give a list holding only 7.
     */
    private void statAll() {
        AsyncTaskUtils.<Course>doAsync(new CallEarliest<Course>() {
                                       @Override
                                       public void onCallEarliest() throws Exception {
                                           showLoading();
                                       }
                                   }, new Callable<Course>() {

                                       @Override
                                       public Course call() throws Exception {
                                           // Collected apart from the mirror so that only new
                                           // records are saved and started.
                                           final ArrayList<IxleriaDownLoadInfo> kList = new ArrayList<IxleriaDownLoadInfo>();
                                           for (Course course : courses) {
                                               if (course.getKnowledgeItemId() > 0) {
                                                   boolean isHaveDownLoad = false;
                                                   for (IxleriaDownLoadInfo k1 : ixleriaDownLoadInfoList) {
                                                       if (k1.getKnowledge_id() == course.getKnowledgeItemId() && (k1.getDownload_state() == DownLoadTaskState.COMPLETE.value || k1.getDownload_state() == DownLoadTaskState.STARTED.value)) {
                                                           isHaveDownLoad = true;
                                                           continue;
                                                       }
                                                   }
                                                   if (isHaveDownLoad)
                                                       continue;
                                                   IxleriaDownLoadInfo ixleriaDownLoadInfo = new IxleriaDownLoadInfo();
                                                   ixleriaDownLoadInfo.setDownLoadProductType(IxleriaDownLoadProductType.SHARK);
                                                   ixleriaDownLoadInfo.setCourse_id(course.getCourseId());
                                                   ixleriaDownLoadInfo.setKnowledge_id(course.getKnowledgeItemId());
                                                   ixleriaDownLoadInfo.setProduct_id(product.getId());
                                                   ixleriaDownLoadInfo.setVideo_id(course.getId());
                                                   ixleriaDownLoadInfo.setUser_id(userId);
                                                   ixleriaDownLoadInfo.setKnowledge_name(course.getName());
                                                   ixleriaDownLoadInfo.setDownload_root_dir(
                                                           getIxleriaVideoStoragePath(getContext())[0].getAbsolutePath()
                                                                   + File.separator);
                                                   kList.add(ixleriaDownLoadInfo);
                                               }
                                           }
                                           // Added to the mirror before the start call, so
                                           // onStarted finds them and updates them instead of
                                           // appending copies.
                                           ixleriaDownLoadInfoList.addAll(kList);
                                           // Saved before starting, as start() also does, so each
                                           // record is in the database before its download begins.
                                           IxleriaDownLoaderDBManager.getInstance().saveKnowledgeList(kList, IxleriaDownLoadProductType.SHARK, getContext());
                                           IxleriaDownloadManager.getInstance(getContext()).startDownload(kList);
                                           return null;
                                       }
                                   }, new Callback<Course>() {

                                       @Override
                                       public void onCallback(Course status) {
                                           // New rows exist in the mirror now; their states keep
                                           // changing through the callbacks.
                                           courseDownloadTimeTableAdapter.notifyDataSetChanged();
                                           hideLoading();
                                       }
                                   }
        );
    }

    /**
     * Pauses every download whose mirrored state is STARTED. PAUSED, COMPLETE and failed records
     * are left alone, and the states shown change when onDownloadPaused arrives.
     */
    private void pauseAll() {
        AsyncTaskUtils.<Course>doAsync(new CallEarliest<Course>() {
                                           @Override
                                           public void onCallEarliest() throws Exception {
                                               showLoading();
                                           }
                                       }, new Callable<Course>() {

                                           @Override
                                           public Course call() throws Exception {
                                               final ArrayList<IxleriaDownLoadInfo> kList = new ArrayList<IxleriaDownLoadInfo>();
                                               ixleriaDownLoadInfoList.removeAll(kList);
                                               IxleriaDownloadManager.getInstance(getContext()).stopDownload(kList);
                                               IxleriaDownLoaderDBManager.getInstance().deleteDownload(kList, getContext(), IxleriaDownLoadProductType.SHARK);
                                               kList.clear();
                                               // Collects the records the mirror shows as running,
                                               // using the same instances the callbacks update.
                                               for (IxleriaDownLoadInfo k : ixleriaDownLoadInfoList) {
                                                   if (k.getDownload_state() == DownLoadTaskState.STARTED.value) {
                                                       kList.add(k);
                                                   }
                                               }
                                               IxleriaDownloadManager.getInstance(getContext()).pauseDownload(kList);
                                               return null;
                                           }
                                       }, new Callback<Course>() {

                                           @Override
                                           public void onCallback(Course status) {
                                               notifyListChanged();
                                               hideLoading();
                                           }
                                       }
        );
    }

    /**
     * Saves the records and then starts them in the background. It never touches the mirror or the
     * adapter; onStarted adds the rows.
     */
    private void start(final ArrayList<IxleriaDownLoadInfo> lis) {
        AsyncTaskUtils.<Course>doAsync(new CallEarliest<Course>() {
                                          @Override
                                          public void onCallEarliest() throws Exception {
                                              showLoading();
                                          }
                                      }, new Callable<Course>() {

                                          @Override
                                          public Course call() throws Exception {
                                              // Saved before the start, so the record is in the
                                              // database when the manager's callbacks come in.
                                              IxleriaDownLoaderDBManager.getInstance().saveKnowledgeList(lis, IxleriaDownLoadProductType.SHARK, getContext());
                                              IxleriaDownloadManager.getInstance(getContext()).startDownload(lis);
                                              return null;
                                          }
                                      }, new Callback<Course>() {

                                          @Override
                                          public void onCallback(Course status) {
                                              hideLoading();
                                          }
                                      }
        );
    }

    /**
     * Toggles by the mirrored state of the course's record: STARTED pauses it and PAUSED resumes
     * it when canDownload allows. Any other state shows a toast, and a course with no record does
     * nothing.
     */
    private void pause(final Course course, final ArrayList<IxleriaDownLoadInfo> lis) {
        AsyncTaskUtils.<Course>doAsync(new CallEarliest<Course>() {
                                           @Override
                                           public void onCallEarliest() throws Exception {
                                               showLoading();
                                           }
                                       }, new Callable<Course>() {

                                           @Override
                                           public Course call() throws Exception {
                                               if (ixleriaDownLoadInfoList != null) {
                                                   for (IxleriaDownLoadInfo ixleriaDownLoadInfo : ixleriaDownLoadInfoList) {
                                                       if (ixleriaDownLoadInfo.getKnowledge_id() == course.getKnowledgeItemId()) {
                                                           if (ixleriaDownLoadInfo.getDownload_state() == DownLoadTaskState.STARTED.value) {
                                                               IxleriaDownloadManager.getInstance(getContext()).pauseDownload(lis);
                                                           } else if (ixleriaDownLoadInfo.getDownload_state() == DownLoadTaskState.PAUSED.value) {
                                                               // Resuming needs the same network rules as a fresh
                                                               // start. canDownload runs on this worker thread,
                                                               // which is why it posts its toasts.
                                                               if (canDownload())
                                                                   IxleriaDownloadManager.getInstance(getContext()).startDownload(lis);
                                                           } else {
                                                               // Toasts are posted because this runs on the worker
                                                               // thread.
                                                               postRunnable(() -> ToastFactory.showToast(getContext(), "状态异常"));
                                                           }
                                                       }
                                                   }
                                               }
                                               return null;
                                           }
                                       }, new Callback<Course>() {

                                           @Override
                                           public void onCallback(Course status) {
                                               hideLoading();
                                           }
                                       }
        );
    }

    @Override
    public void getDefaultUnitMp4UrlSuccess(long productId, long unitId, long userId, String videoId, String videoUrl) {

    }

    @Override
    public void getCourseUnitMp4UrlSuccess(VideoBean bean, int pos) {

    }

    @Override
    public void getLessonRecordSuccess(boolean radioTag, int progress, String recordId) {

    }

    @Override
    public void getCourseUnitListSuccess(List<CourseUnit> units) {
        // The product's unit tree becomes the flat course list this screen caches: a unit's
        // tree parent (pid to _id) is its chapter; its course id is the one the player looks up.
        courses = new ArrayList<>();
        // Top-level units get chapter id 0, so they become the roots of the tree.
        addCourses(units, 0);
        // Stored under the same key onCreate reads, so the next visit skips the network request.
        VClassApp.getInstance().saveObject(courses, product.getUserId() + "" + product.getId());
        // Running onActivityCreated again, now with courses set, loads the stored records and
        // builds the adapter, and also resets the state panels.
        onActivityCreated(null);
    }

    /**
     * Depth-first, so each unit comes right before its children. E.g. unit 10 with type-2 child 11
     * gives Course 10 (pid 0, knowledge 0) and then Course 11 (pid 10, knowledge 11).
     */
    private void addCourses(List<CourseUnit> units, long chapterId) {
        for (CourseUnit unit : units) {
            Course course = new Course();
            course.set_id(unit.getId());
            course.setPid(chapterId);
            course.setId(unit.getId());
            course.setCourseId(unit.getCourseId());
            course.setProductId(product.getId());
            course.setName(unit.getName());
            // Type-2 units use their own id as knowledge item id. Every other unit gets 0, which
            // the start, pause and leaf-click handlers skip.
            course.setKnowledgeItemId(unit.getType() == 2 ? unit.getId() : 0);
            courses.add(course);
            if (unit.getSubList() != null) {
                addCourses(unit.getSubList(), unit.getId());
            }
        }
    }

}
