/*
 * Plays the videos of one course and lets the user add the course or single units to the download
 * list. onCreate sets a fullscreen window and reads the course from the intent. It picks the first
 * or current video from the inherited bean list, installs the head layout and the subclass child
 * layout into the media UI, and starts playback. Subclasses supply initChildLayout, which runs
 * before the bean check, and initFragment, which runs after the title is set. The download helpers
 * write rows through the download DB manager under the logged-in user id and announce results with
 * broadcasts. makeUrl turns each video into a local path or a built streaming URL.
 */
package net.ixleria.vclass.view.activity.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownLoaderDBManager;
import com.ixleria.downLoad.db.factory.simplefactory.IxleriaKnowledgeDaoFactory;
import com.google.gson.Gson;
import com.ixleria.media.ui.menu.popup.ItemWraper;
import com.ixleria.videoplayer.IMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.CourseUnit;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.bean.v2.Product;
import net.ixleria.vclass.bean.v2.VideoBean;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.utils.NetworkUtils;
import net.ixleria.vclass.utils.SharkJoinPlayUrl;
import net.ixleria.vclass.utils.StringUtils;
import net.ixleria.vclass.view.fragment.course.CourseTimeTablesFragment;
import net.ixleria.vclass.widget.ToastFactory;

/**
 * The play(list, position) override is where a new playlist enters. It replaces the beans and
 * plays the chosen entry.
 */
public abstract class BaseCoursePlayActivity extends BasePlayVideoActivity<VideoBean> implements View.OnClickListener, CourseTimeTablesFragment.PlayListener {
    private static final String TAG = "BaseCoursePlayActivity";
    /**
     * Filled by the subclass in initChildLayout. onCreate then hands it to the media UI with
     * addChildView.
     */
    protected RelativeLayout childLayout;
    /**
     * Inflated in onCreate before initChildLayout runs, so subclasses can already look up views
     * inside it there.
     */
    protected RelativeLayout headLayout;

    /*課程對象*/
    protected Course mCourse;
    /**
     * onCreate hides it when the activity starts with no beans.
     */
    protected ImageView mProductImg;
    /**
     * List position of the unit last passed to addToDownloadList. After a successful save it is
     * stored as that unit's layout position.
     */
    private int mCurrentDownloadPosition;

    public abstract void initFragment();

    public abstract void initChildLayout();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is added, so the title and
        // fullscreen settings come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);

        VideoBean mVideoBean = null;
        // Callers put the course under "mCourse": a Course (LearnCenterCourseListFragment) or the
        // tapped Product (BaseProductListFragment), whose same-named fields make the Course.
        java.io.Serializable extra = getIntent().getSerializableExtra("mCourse");
        // A Product is written to JSON and read back as a Course, so only fields with matching
        // names carry over and the rest keep their defaults. A missing extra leaves mCourse null,
        // which skips the title below.
        mCourse = extra instanceof Product ? new Gson().fromJson(new Gson().toJson(extra), Course.class) : (Course) extra;
        headLayout = (RelativeLayout) inflater.inflate(R.layout.include_head_layout, null);
        initChildLayout();

        // A currentPlayPosition of -1 means no entry was chosen, so the first bean plays.
        // Otherwise that index is used, e.g. position 2 plays beans.get(2).
        if (beans != null && beans.size() > 0) {
            if (currentPlayPosition == -1) {
                mVideoBean = beans.get(0);
            } else {
                mVideoBean = beans.get(currentPlayPosition);
            }
        } else {
            // With no videos there is nothing to show the product image beside, so it is hidden.
            if (mProductImg != null)
                mProductImg.setVisibility(View.GONE);
        }

        if (mCourse != null) {
            TextView mBarTitle = (TextView) headLayout.findViewById(R.id.title_bar_tv);
            mBarTitle.setText(mCourse.getName());
        }
        initFragment();

        ixleriaMediaUi.addChildView(childLayout);
        // The title view is added with the height from the title_height dimension resource.
        ixleriaMediaUi.addTitleView(headLayout, getResources().getDimension(R.dimen.title_height));
        // Playback and the learning-record broadcast happen only when a bean was found. With an
        // empty list the screen shows only the layouts.
        if (mVideoBean != null) {
            ixleriaMediaUi.play(Uri.parse(makeUrl(mVideoBean)), mVideoBean.getName(), true);
            ixleriaMediaUi.onStart();
            /** 播放目录所属学习记录刷新 */
            Intent playIntent = new Intent("com.net.ixleria.vclass.play_state");
            // The listener receives the same action and extra as in mPrepared, so the record list
            // refreshes both at start and on each prepared video.
            playIntent.putExtra("refresh_play_state", mVideoBean);
            LocalBroadcastManager.getInstance(this).sendBroadcast(playIntent);
        }
    }

    @Override
    protected void saveLastPlayRecord() {

    }

    @Override
    protected void uploadLastLearningCourses() {

    }

    @Override
    protected void updateSharkUpload(int position) {

    }

    /**
     * 获取当前播放
     */
    @Override
    public ItemWraper getCurrentPlay() {
        // Returns null when the position is at or past the end, e.g. position 3 with three beans.
        // The id is the bean's hashCode, the same id getPlayList uses, so the menu can match the
        // current entry.
        if (currentPlayPosition >= beans.size())
            return null;
        return new ItemWraper(beans.get(currentPlayPosition).getName(), beans.get(currentPlayPosition).hashCode());
    }

    /**
     * 获取播放列表
     */
    @Override
    public ArrayList<ItemWraper> getPlayList() {
        // Built once and cached; play(list, position) clears the cache so the list is rebuilt
        // from the new beans.
        if (mPlayList == null) {
            mPlayList = new ArrayList<ItemWraper>();
            int size = beans.size();
            for (int i = 0; i < size; i++) {
                ItemWraper item = new ItemWraper(beans.get(i).getName(), beans.get(i).hashCode());
                mPlayList.add(item);
            }
        }
        return mPlayList;
    }

    @Override
    public void play() {
        // The no-argument form always clears the last playback state.
        play(true);
    }

    @Override
    public void play(boolean clearlast) {
        VideoBean mVideoBean = beans.get(currentPlayPosition);
        // The running stream is paused before the new URI is loaded.
        if (ixleriaMediaUi.getMeidaPlayerController().isPlaying()) {
            //正在播放
            ixleriaMediaUi.getMeidaPlayerController().pause();
        }
        Log.d(TAG, "play======>makeUrl=" + makeUrl(mVideoBean));
        ixleriaMediaUi.play(Uri.parse(makeUrl(mVideoBean)), mVideoBean.getName(), clearlast);
        ixleriaMediaUi.start();
        // After starting, playback seeks to the last stored position (see getLastPosFromDB).
        getLastPosFromDB();
    }

    /**
     * 视频准备完毕
     */
    @Override
    public void mPrepared(IMediaPlayer mp) {
        // The base handling runs first. The refresh broadcast then tells listeners which bean is
        // now playing.
        super.mPrepared(mp);
        VideoBean mVideoBean = beans.get(currentPlayPosition);
        if (mVideoBean != null) {
            /**
             * 播放目录所属学习记录刷新
             */
            Intent playIntent = new Intent("com.net.ixleria.vclass.play_state");
            playIntent.putExtra("refresh_play_state", mVideoBean);
            LocalBroadcastManager.getInstance(this).sendBroadcast(playIntent);
        }
    }

    @Override
    public boolean isOnlineVideoCanPlay() {
        // Refuses only when all three hold: there is no local video path, the WiFi-only preference is on,
        // and the device is not on WiFi. On refusal currentPlayPosition is also stepped back by
        // one, so callers must not undo their own advance again.
        if (StringUtils.isEmpty(beans.get(currentPlayPosition).getVideoPath()) && Preferences.getInstance(getApplicationContext()).isOnlyByWiFi() && !NetworkUtils.isWifi(this)) {
            Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
            currentPlayPosition--;
            return false;
        }
        return true;
    }

    /**
     * 获取当前播放 url
     */
    @Override
    public String getCurrentPlayUrl() {
        // Uses the same rule as playback: the local path if there is one, else the built streaming
        // URL.
        return makeUrl(beans.get(currentPlayPosition));
    }

    @Override
    protected void getLastPosFromDB() {
        // Seeks to mLastPos only when both the media UI and its controller exist, so it is
        // harmless before the player is set up.
        if (ixleriaMediaUi != null && ixleriaMediaUi.getMeidaPlayerController() != null)
            ixleriaMediaUi.getMeidaPlayerController().seekTo(mLastPos);
    }

    @Override
    public boolean isPlayHttpVideo() {
        // Also returns true when there are no beans or the position is past the end. For example,
        // with two beans and position 2 it returns true without reading a bean.
        return beans == null || beans.size() <= currentPlayPosition || StringUtils.isEmpty(beans.get(currentPlayPosition).getVideoPath());
    }

    /**
     * Existing rows for the product serve as templates. Each row is overwritten with the course
     * fields and saved, and the first successful save ends the loop. When no rows exist, a fresh
     * info object is filled and saved instead. A null course does nothing.
     */
    public void addCourseToDownloadList(Course course) {
        if (course != null) {
            Log.d(TAG, "addCourseToDownloadList==>course..." +
                    "courseId=" + course.getCourseId() +
                    ", id=" + course.getId() +
                    ", productId=" + course.getProductId());
            long userId = Preferences.getInstance(this).getUserId();
            // Rows are looked up by user and product only, not by course.
            List<IxleriaDownLoadInfo> ixleriaDownLoadInfoList = IxleriaDownLoaderDBManager.getInstance().getAllDownloadCourseList(userId, course.getProductId(), IxleriaDownLoadProductType.SHARK, this);
            //需要下载的课程。
            if (ixleriaDownLoadInfoList != null && !ixleriaDownLoadInfoList.isEmpty()) {
                Log.d(TAG, "addCourseToDownloadList==>ixleriaDownLoadInfoList is not null...ixleriaDownLoadInfoList size=" + ixleriaDownLoadInfoList.size());
                for (IxleriaDownLoadInfo ixleriaDownLoadInfo : ixleriaDownLoadInfoList) {
                    Log.d(TAG, "ixleriaDownLoadInfo-----" +
                            "userId=" + ixleriaDownLoadInfo.getUser_id() +
                            ", productId=" + ixleriaDownLoadInfo.getProduct_id() +
                            ", courseId=" + ixleriaDownLoadInfo.getCourse_id());
                    // The existence check uses the logged-in user id from Preferences, as the row
                    // query above does.
                    if (IxleriaDownLoaderDBManager.getInstance().isKnowledgeCourseExist(userId, course.getProductId(),
                            course.getId(), IxleriaDownLoadProductType.SHARK, this)) {//避免已被下载的课程再次保存
                        // The existence check does not depend on the row, so the first pass
                        // decides. If the course is already stored, the method stops silently with
                        // no broadcast.
                        break;
                    }
                    ixleriaDownLoadInfo.setDownLoadProductType(IxleriaDownLoadProductType.SHARK);
                    ixleriaDownLoadInfo.setCourse_id(course.getId());
                    ixleriaDownLoadInfo.setProduct_id(course.getProductId());
                    ixleriaDownLoadInfo.setUser_id(Preferences.getInstance(this).getUserId());
                    ixleriaDownLoadInfo.setKnowledge_name(course.getName());
                    ixleriaDownLoadInfo.setTeacherName(course.getTeacherName());
                    ixleriaDownLoadInfo.setKnowledgeSize(course.getKnowledgeSize());
                    // Index 0 of getExternalFilesDirs is the primary external storage directory. A
                    // separator is appended so the stored root ends in a path separator.
                    ixleriaDownLoadInfo.setDownload_root_dir(getIxleriaVideoStoragePath(this, ixleriaDownLoadInfo)[0].getAbsolutePath() + File.separator);
                    boolean isSaved = IxleriaDownLoaderDBManager.getInstance().saveKnowledgeCourseInfo(ixleriaDownLoadInfo, IxleriaDownLoadProductType.SHARK, this);
                    Log.d(TAG, "addCourseToDownloadList==>ixleriaDownLoadInfoList is not null...isSaved=" + isSaved);
                    if (isSaved) {
                        addCourseToDownloadListSuccess();
                        break;
                    }
                }
            } else {
                Log.d(TAG, "addCourseToDownloadList==>ixleriaDownLoadInfoList is null...");
                // This branch saves only one new row, and the success broadcast is sent just when
                // that save reports true.
                IxleriaDownLoadInfo ixleriaDownLoadInfo = new IxleriaDownLoadInfo();
                ixleriaDownLoadInfo.setDownLoadProductType(IxleriaDownLoadProductType.SHARK);
                ixleriaDownLoadInfo.setCourse_id(course.getId());
                ixleriaDownLoadInfo.setProduct_id(course.getProductId());
                ixleriaDownLoadInfo.setUser_id(Preferences.getInstance(this).getUserId());
                ixleriaDownLoadInfo.setKnowledge_name(course.getName());
                ixleriaDownLoadInfo.setTeacherName(course.getTeacherName());
                ixleriaDownLoadInfo.setKnowledgeSize(course.getKnowledgeSize());
                ixleriaDownLoadInfo.setDownload_root_dir(getIxleriaVideoStoragePath(this, ixleriaDownLoadInfo)[0].getAbsolutePath() + File.separator);
                boolean isSaved = IxleriaDownLoaderDBManager.getInstance().saveKnowledgeCourseInfo(ixleriaDownLoadInfo, IxleriaDownLoadProductType.SHARK, this);
                Log.d(TAG, "addCourseToDownloadList==>ixleriaDownLoadInfoList is null...isSaved=" + isSaved);
                if (isSaved) {
                    addCourseToDownloadListSuccess();
                }
            }
        }
    }

    private void addCourseToDownloadListSuccess() {
        // The broadcast goes through the Context rather than LocalBroadcastManager. Receivers must
        // register on a Context to get it.
        sendBroadcast(new Intent("net.ixleria.vclass.ADD_COURSE_TO_DOWNLOAD_SUCCESS_ACTION"));
    }

    /**
     * Same shape as addCourseToDownloadList, but per unit. Rows for the product and course serve
     * as templates, and a successful save also records the list position and refreshes the unit
     * list.
     */
    public void addToDownloadList(CourseUnit unit, VideoBean videoBean, int position) {
        Log.d(TAG, "addToDownloadList==>");
        mCurrentDownloadPosition = position;
        if (unit != null) {
            long userId = Preferences.getInstance(this).getUserId();
            // Here the rows are filtered by user, product and course.
            List<IxleriaDownLoadInfo> ixleriaDownLoadInfoList = IxleriaDownLoaderDBManager.getInstance().getAllDownLoadList(userId, unit.getProductId(), unit.getCourseId(), IxleriaDownLoadProductType.SHARK, this);
            //需要下载的课程。
            if (ixleriaDownLoadInfoList != null && !ixleriaDownLoadInfoList.isEmpty()) {
                for (IxleriaDownLoadInfo ixleriaDownLoadInfo : ixleriaDownLoadInfoList) {
                    // An already added unit ends the whole method with a notice; nothing is saved
                    // or refreshed. Rows are stored under the logged-in user (units from the
                    // server carry no user id).
                    if (IxleriaDownLoaderDBManager.getInstance().isKnowledgeExist(userId, unit.getProductId(),
                            unit.getCourseId(), unit.getId(), IxleriaDownLoadProductType.SHARK, this)) {
                        ToastFactory.showToast(this, "该视频已添加");
                        return;
                    }
                    ixleriaDownLoadInfo.setDownLoadProductType(IxleriaDownLoadProductType.SHARK);
                    ixleriaDownLoadInfo.setCourse_id(unit.getCourseId());
                    ixleriaDownLoadInfo.setKnowledge_id(unit.getId());
                    ixleriaDownLoadInfo.setProduct_id(unit.getProductId());
                    ixleriaDownLoadInfo.setUser_id(Preferences.getInstance(this).getUserId());
                    ixleriaDownLoadInfo.setKnowledge_name(unit.getName());
                    // The video id is set to the unit id, the same value as the knowledge id.
                    ixleriaDownLoadInfo.setVideo_id(unit.getId());
                    // A row is still saved without a URL when no videoBean is passed.
                    if (videoBean != null)
                        ixleriaDownLoadInfo.setKnowledge_url(makeUrl(videoBean));
                    ixleriaDownLoadInfo.setDownload_root_dir(getIxleriaVideoStoragePath(this, ixleriaDownLoadInfo)[0].getAbsolutePath() + File.separator);
                    boolean isSaved = IxleriaDownLoaderDBManager.getInstance().saveKnowledgeInfo(ixleriaDownLoadInfo, IxleriaDownLoadProductType.SHARK, this);
                    Log.d(TAG, "ixleriaDownLoadInfoList is not null...isSaved=" + isSaved);
                    if (isSaved) {

                        //加入到下载列表后 记录对应KnowledgeInfo的layoutPosition
                        IxleriaKnowledgeDaoFactory.getDao(IxleriaDownLoadProductType.SHARK, this).updateKnowledgeCourseUnitLayoutPosition(Preferences.getInstance(this).getUserId(), unit.getProductId(), unit.getCourseId(), unit.getId(), mCurrentDownloadPosition);
                        refreshCourseUnitList();
                        ToastFactory.showToast(this, "成功添加视频到下载列表");
                        return;
                    } else {
                        // A failed save does not stop the loop. The next row is tried as a
                        // template.
                        Log.d(TAG, "88888888888888888888888-----------------save failed");
                    }
                }
            } else {
                Log.d(TAG, "ixleriaDownLoadInfoList is null...");
                IxleriaDownLoadInfo ixleriaDownLoadInfo = new IxleriaDownLoadInfo();
                ixleriaDownLoadInfo.setDownLoadProductType(IxleriaDownLoadProductType.SHARK);
                ixleriaDownLoadInfo.setCourse_id(unit.getCourseId());
                ixleriaDownLoadInfo.setKnowledge_id(unit.getId());
                ixleriaDownLoadInfo.setProduct_id(unit.getProductId());
                ixleriaDownLoadInfo.setUser_id(Preferences.getInstance(this).getUserId());
                ixleriaDownLoadInfo.setKnowledge_name(unit.getName());
                ixleriaDownLoadInfo.setVideo_id(unit.getId());
                if (videoBean != null)
                    ixleriaDownLoadInfo.setKnowledge_url(makeUrl(videoBean));
                Log.d(TAG, "download path=" + getIxleriaVideoStoragePath(this, ixleriaDownLoadInfo)[0].getAbsolutePath() + File.separator);
                ixleriaDownLoadInfo.setDownload_root_dir(getIxleriaVideoStoragePath(this, ixleriaDownLoadInfo)[0].getAbsolutePath() + File.separator);
                boolean isSaved = IxleriaDownLoaderDBManager.getInstance().saveKnowledgeInfo(ixleriaDownLoadInfo, IxleriaDownLoadProductType.SHARK, this);
                Log.d(TAG, "ixleriaDownLoadInfoList is null...isSaved=" + isSaved);
                if (isSaved) {
                    //加入到下载列表后 记录对应KnowledgeInfo的layoutPosition
                    IxleriaKnowledgeDaoFactory.getDao(IxleriaDownLoadProductType.SHARK, this).updateKnowledgeCourseUnitLayoutPosition(Preferences.getInstance(this).getUserId(), unit.getProductId(), unit.getCourseId(), unit.getId(), mCurrentDownloadPosition);
                    refreshCourseUnitList();
                    ToastFactory.showToast(this, "成功添加视频到下载列表");
                }
            }
        }
    }

    /**
     * Broadcasts the same way as addCourseToDownloadListSuccess, so listeners can reload the
     * units' download state.
     */
    public void refreshCourseUnitList() {
        sendBroadcast(new Intent("net.ixleria.vclass.UPDATE_COURSE_UNIT_DOWNLOAD_TYPE_SUCCESS"));
    }

    @Override
    public void onClick(View v) {
        // The back button closes the activity; the add button adds this course to the download list.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.add_download_btn:
                addCourseToDownloadList(mCourse);
                break;
        }
    }

    @Override
    public void play(ArrayList<VideoBean> mTimeTablesList, int position) {
        // The existing list is refilled in place, so other holders of that list see the new
        // entries. If there is no list yet, the caller's list itself is adopted.
        if (beans != null) {
            beans.clear();
            beans.addAll(mTimeTablesList);
        } else
            beans = mTimeTablesList;

        // Clearing the cache makes getPlayList rebuild the menu items from the new beans.
        mPlayList = null;
        currentPlayPosition = position;
        // Playback starts only when canPlay() allows it. Otherwise the beans and position stay
        // updated without playing.
        if (canPlay()) {
            play(true);
        }
    }

    public File[] getIxleriaVideoStoragePath(Context context, IxleriaDownLoadInfo ixleriaDownLoadInfo) {
        File[] files;
        // Before KitKat the support-library helper gives the same array of per-app external
        // directories.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            files = ContextCompat.getExternalFilesDirs(context, "VIDEO");
        } else {
            files = context.getExternalFilesDirs("VIDEO");
        }
        return files;
    }

    protected String makeUrl(VideoBean bean) {
        // A local video path always wins over streaming.
        if (!StringUtils.isEmpty(bean.getVideoPath())) {
            return bean.getVideoPath();
        } else {
            // The site domain is used only when it starts with "http:". A null domain, or one
            // starting with "https:", falls back to the APIProtocol constant. In both cases the id
            // is passed as a string along with the mp4 URL and timestamp.
            if (currentSiteDomain != null && currentSiteDomain.getSiteDomain().startsWith("http:")) {
                return SharkJoinPlayUrl.makeUrl(currentSiteDomain.getSiteDomain(), bean.getMp4Url(), bean.getId() + "", bean.getTimestamp(), this);
            } else {
                return SharkJoinPlayUrl.makeUrl(APIProtocol.URL_API_GET_SHARK_GAOKAO_VIDEO_FILES, bean.getMp4Url(), bean.getId() + "", bean.getTimestamp(), this);
            }
        }
    }
}
