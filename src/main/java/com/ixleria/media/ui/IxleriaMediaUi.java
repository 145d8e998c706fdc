/*
 * Wraps a KooVideoView in an inflated player layout and switches it between a landscape
 * full-screen controller and a portrait controller, resizing the window and the video to match.
 * Instances come from Builder, which holds the activity and listeners in weak references. The
 * constructor resolves those references, installs a default speed listener when none is given, and
 * either locks rotation or registers the orientation updater for lifecycle events. play() picks a
 * controller from the current orientation, creates it lazily, signals loading start and hands the
 * URI to the view. Player callbacks go to the VideoCycleManager and to the host's
 * MediaPlayerListener, and the host must forward its lifecycle, back-key and configuration events
 * to the matching public methods.
 */
package com.ixleria.media.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixleria.media.ui.common.SpeedUtils;
import com.ixleria.media.ui.controller.LifeCycleManager;
import com.ixleria.media.ui.controller.OrientationUpdater;
import com.ixleria.media.ui.listener.IPlayListListener;
import com.ixleria.media.ui.listener.ISiteListener;
import com.ixleria.media.ui.listener.ISpeedListener;
import com.ixleria.media.ui.listener.IUserEventListener;
import com.ixleria.media.ui.widget.LoadingCycle;
import com.ixleria.videoplayer.IMediaPlayer;
import com.ixleria.videoplayer.KooVideoView;
import com.ixleria.videoplayer.MediaPlayerControl;
import com.ixleria.videoplayer.util.Screen;

import java.lang.ref.WeakReference;

public class IxleriaMediaUi {
    private Activity mActivity;
    private ISiteListener iSiteListener;
    private ISpeedListener iSpeedListener;
    private SpeedUtils speedUtils;
    private IPlayListListener iPlayListListener;
    private IUserEventListener iUserEventListener;
    private static final String TAG = "IxleriaMediaUi";
    private OrientationUpdater mOrientationUpdater;
    /**
     * Receives the loading, buffering, error and completion events; both init*Controller methods
     * register the shared loading cycle and their own controller with it.
     */
    VideoCycleManager mVideoCycleMgr;//视频控制器管理器
    LoadingCycle mLoadingCycle;//加载周期
    private FrameLayout mTitleBarView;//标题栏
    private FrameLayout mChildView;
    private ImageView mStartImage;//启动图片
    private ControllerView mControllerView;
    private View mContentView;//本类的根视图
    private View mView;
    private FullScreenVideoController mFullScreenController;//全屏控制器
    /**
     * When false, isFullScreen() reports true in every case, rotation is disabled and the back key
     * finishes the activity instead of rotating.
     */
    private boolean mEnablePortraitScreen = false;//是否允许竖屏显示
    private PortraitScreenVideoController mPortraitScreenVideoController;//竖屏控制器
    /**
     * Gets onStart/onResume/onPause/onStop; the orientation updater is added to it only when
     * portrait display is enabled.
     */
    private LifeCycleManager mLifeCycleManager = new LifeCycleManager();//视频生命周期
    protected KooVideoView mVideoView = null;//视频播放View
    /**
     * Read only when the video view is first created, so changing it later does not affect an
     * existing view.
     */
    boolean isOpenHardWareSpeed = false;//是否开启硬件加速
    /**
     * Last title given to play(); enterFullScreenMode reapplies it, so a rotation into full screen
     * keeps showing the title.
     */
    private String titleName = "";

    /**
     * The activity, media-player listener and user-event listener are dereferenced directly,
     * relying on build() having checked them; the site, speed and play-list listeners are
     * optional.
     */
    public IxleriaMediaUi(Builder builder) {
        mActivity = builder.mActivity.get();
        mediaPlayerListener = builder.mMediaPlayerListener.get();
        iUserEventListener = builder.mUserEventListener.get();
        if (builder.mSiteListener != null) {
            iSiteListener = builder.mSiteListener.get();
        }
        if (builder.mSpeedListener != null) {
            iSpeedListener = builder.mSpeedListener.get();
        } else {
            //默认实现了播放倍速
            speedUtils = new SpeedUtils(mActivity, this);
            iSpeedListener = speedUtils.getSppeedListener();
        }
        if (builder.mPlayListListener != null) {
            iPlayListListener = builder.mPlayListListener.get();
        }
        mEnablePortraitScreen = builder.enablePortraitScreen;
        mOrientationUpdater = new OrientationUpdater(mActivity);
        // Without portrait support rotation is turned off and the updater never receives lifecycle
        // calls.
        if (!mEnablePortraitScreen) {
            mOrientationUpdater.disableRotation();
        } else {
            mLifeCycleManager.add(mOrientationUpdater);
        }
        // Inflating also runs initUi, so mVideoView exists from construction onward and play(),
        // seekTo() and onPause() can use it.
        mContentView = onCreateView(LayoutInflater.from(mActivity));//加载布局文件
    }


    /**
     * 返回上一键响应
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True means the key was handled. Back in full screen either reopens the lock screen,
        // finishes the activity, or requests portrait; back outside full screen returns false so
        // the host handles it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isFullScreen()) {
                    if (mFullScreenController.IsScreenLocked()) {//如果是锁屏模式则唤起锁屏布局
                        mFullScreenController.showLockScreen();
                    } else {
                        if (!mEnablePortraitScreen) {
                            // Full screen is the only mode when portrait is disabled, so back
                            // leaves the player activity.
                            mActivity.finish();
                            // Reports the event as not consumed even though the activity is
                            // finishing.
                            return false;
                        } else {
                            // If the host forwards the resulting configuration change,
                            // onConfigurationChanged then switches to the portrait controller and
                            // height.
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                    return true;
                }
                break;
            default:
                // Every key other than back is reported as consumed.
                return true;
        }
        return false;
    }

    public void addChildView(View v) {
        // Only the first child view is kept; later calls are logged and ignored.
        if (mChildView.getChildCount() == 0) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            v.setLayoutParams(lp);
            mChildView.addView(v);
        } else {
            Log.d(TAG, "has a view yet");
        }
    }

    /**
     * @param v
     * @param height 不大于0则为默认的包裹内容
     */
    public void addTitleView(View v, float height) {
        // Only the first title view is kept. The height is truncated to whole pixels, e.g. 48.7f
        // gives 48, and a value of zero or below wraps the content.
        if (mTitleBarView.getChildCount() == 0) {
            RelativeLayout.LayoutParams lp;
            if (height > 0) {
                lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height);
            } else {
                lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            v.setLayoutParams(lp);
            mTitleBarView.addView(v);
        } else {
            Log.d(TAG, "has a titlebar yet");
        }
    }

    public void play(Uri uri, String title, boolean isOnline) {
        // Stored before any controller is created so enterFullScreenMode can read it during this
        // same call.
        titleName = title;
        // Undoes getImageView, hiding the cover image and showing the controller area again.
        if (mStartImage != null) {
            mStartImage.setVisibility(View.GONE);
        }
        if (mControllerView != null) {
            mControllerView.setVisibility(View.VISIBLE);
        }
        if (isFullScreen()) {//如果是横屏播放则先创建横屏播放器
            // A missing controller, cycle manager or loading cycle triggers the full setup, which
            // also routes gestures to the full-screen controller.
            if (mFullScreenController == null || mVideoCycleMgr == null || mLoadingCycle == null) {
                enterFullScreenMode();
            }
            // The online flag only affects the full-screen controller; in portrait mode it changes
            // nothing.
            if (isOnline) {
                mFullScreenController.showController(true);
            }
            mFullScreenController.updateStatus(title, "");

        } else {//播放竖屏控制器
            if (mPortraitScreenVideoController == null || mVideoCycleMgr == null || mLoadingCycle == null) {
                enterPortraitScreenMode();
            }
        }
        // Loading start is signalled before the URI is set, so the cycle participants see it ahead
        // of the events the new source produces.
        if (mVideoCycleMgr != null) {
            mVideoCycleMgr.onVideoLoadingStart(mVideoView);
        }
        mVideoView.setVideoURI(uri);//设置视频播放的地址
    }

    /**
     * Treats the source as online, so in full screen the controller is shown.
     */
    public void play(Uri uri, String title) {
        play(uri, title, true);
    }

    public View getContentView() {
        return mContentView;
    }

    public void seekTo(int time) {
        // The value goes straight to the video view; its unit is whatever
        // MediaPlayerControl.seekTo expects.
        mVideoView.seekTo(time);
    }

    public void setSpeed(float speed) {

        //竖屏情况下的点击没有回应
        if (mFullScreenController != null) {
            mFullScreenController.updateSpeedStatus(speed);
        }
        mVideoView.setSpeed(speed);
    }

    public void onStart() {
        mLifeCycleManager.onStart();
    }

    public void onResume() {
        mLifeCycleManager.onResume();
    }

    public void onPause() {
        // Playback is paused before the lifecycle listeners get their onPause.
        mVideoView.pause();
        mLifeCycleManager.onPause();
    }

    public void onStop() {
        mLifeCycleManager.onStop();
    }

    public void onDestroy() {
        // Full-screen controller is destroyed first, then clearVideoView sends a completion event,
        // detaches the player callbacks and removes the view. After the activity is dropped,
        // isFullScreen() reports false when portrait is enabled.
        if (mFullScreenController != null) {
            mFullScreenController.onDestroy();
        }
        clearVideoView();
        mActivity = null;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Portrait or reverse-portrait from the updater selects the portrait controller at fixed
        // height; any other orientation selects full screen. With portrait disabled the view is
        // only kept at maximum size.
        if (mEnablePortraitScreen) {
            if (mOrientationUpdater != null) {
                mOrientationUpdater.onConfigurationChanged(newConfig);
            }
            int orientation = mOrientationUpdater.getScreenOrientation();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                // The controller is switched before resizing so gestures already go to the right
                // controller when the new layout applies.
                enterPortraitScreenMode();
                setMinSize();
            } else {
                enterFullScreenMode();
                setMaxSize();
            }
        } else {
            // setMaxSize also re-requests landscape, keeping the player there after any
            // configuration change.
            setMaxSize();
        }
    }

    /**
     * Required by build(); every player callback forwards to it, so it must stay reachable while
     * the player runs.
     */
    private MediaPlayerListener mediaPlayerListener;

    private View onCreateView(LayoutInflater inflater) {
        // Inflated with no parent; the host attaches the result obtained from getContentView().
        mView = inflater.inflate(R.layout.vp_activity_local_video_player, null,
                false);
        mStartImage = (ImageView) mView.findViewById(R.id.start_img);
        mControllerView = (ControllerView) mView.findViewById(R.id.controller);
        mChildView = (FrameLayout) mView.findViewById(R.id.childview);
        mTitleBarView = (FrameLayout) mView.findViewById(R.id.vp_title_bar);
        // Runs after the view lookups because initVideoView adds the player into mControllerView.
        initUi();//初始化一个VideoView
        return mView;
    }

    private void initFullScreenController() {
        if (mFullScreenController == null) {
            // Inflated against mControllerView for its layout params only, then added explicitly
            // below.
            mFullScreenController = (FullScreenVideoController) LayoutInflater.from(mControllerView.getContext())
                    .inflate(R.layout.vp_video_fullscreen_layout, mControllerView, false);
            mControllerView.addView(mFullScreenController);//将全屏控制器添加进去

            mFullScreenController.attachActivity(mActivity, mControllerView, mOrientationUpdater);
            mFullScreenController.attachMediaPlayer(mVideoView, iUserEventListener, iPlayListListener, iSpeedListener, iSiteListener);
        }
        // The loading cycle and cycle manager are shared with the portrait controller; whichever
        // mode is set up first creates them.
        if (mLoadingCycle == null) {
            mLoadingCycle = new LoadingCycle(mControllerView);//初始化加载动画
        }
        if (mVideoCycleMgr == null) {
            mVideoCycleMgr = new VideoCycleManager();//初始化视频生命周期管理器
        }
        // These adds run on every call, including when the objects already existed, so repeats
        // reach VideoCycleManager and it decides how they are handled.
        mVideoCycleMgr.add(mLoadingCycle);//添加加载生命周期
        mVideoCycleMgr.add(mFullScreenController);//添加全屏播放器生命周期回调

    }

    private void initPortraitScreenController() {
        if (mPortraitScreenVideoController == null) {
            mPortraitScreenVideoController = (PortraitScreenVideoController) LayoutInflater.from(mControllerView.getContext())
                    .inflate(R.layout.vp_video_portrait_layout, mControllerView, false);
            mControllerView.addView(mPortraitScreenVideoController);//添加小屏播放器

            mPortraitScreenVideoController.attachActivity(mActivity, mControllerView, mOrientationUpdater);
            // Unlike the full-screen controller, it gets no play-list, speed or site listeners.
            mPortraitScreenVideoController.attachMediaPlayer(mVideoView, iUserEventListener);
        }
        if (mLoadingCycle == null) {
            mLoadingCycle = new LoadingCycle(mControllerView);
        }
        if (mVideoCycleMgr == null) {
            mVideoCycleMgr = new VideoCycleManager();
        }
        mVideoCycleMgr.add(mLoadingCycle);
        mVideoCycleMgr.add(mPortraitScreenVideoController);
        // Runs on every switch to portrait, after the controller is registered with the cycle
        // manager.
        mPortraitScreenVideoController.showController(false);
    }


    /**
     * 设置播放器进入全屏显示模式
     */
    private void enterFullScreenMode() {
        initFullScreenController();//初始化全屏控制器
        // Reapplies the stored title so a rotation after play() keeps it on screen.
        mFullScreenController.updateStatus(titleName, "");
        if (mPortraitScreenVideoController != null) {//隐藏竖屏控制器
            mPortraitScreenVideoController.hideController();
        }
        if (mControllerView != null) {//手势交给全屏控制器
            // Touch gestures go to the full-screen controller; the portrait controller is only
            // hidden and stays in the view tree.
            mControllerView.setGestureListener(mFullScreenController);
        }
    }

    /**
     * 设置播放器进入竖屏播放模式
     */
    private void enterPortraitScreenMode() {
        initPortraitScreenController();//初始化竖屏控制器
        if (mFullScreenController != null) {//隐藏全屏控制器
            // The full-screen controller stays attached and registered; it is only hidden.
            mFullScreenController.hide();
        }
        if (mControllerView != null) {
            mControllerView.setGestureListener(mPortraitScreenVideoController);
        }
    }

    /**
     * 初始化播放器
     */
    private void initVideoView() {
        // Created only while mVideoView is null, so later calls keep the existing view and its
        // listeners.
        if (mVideoView == null) {
            mVideoView = new KooVideoView(mActivity);//创建播放器
            // Chooses SDL rendering when the flag is set and CUSTOM otherwise; the choice is fixed
            // once the view exists.
            if (isOpenHardWareSpeed) {
                mVideoView.setRenderType(KooVideoView.RenderType.RENDER_TYPE_SDL);//设置渲染类型为SDL
            } else {
                mVideoView.setRenderType(KooVideoView.RenderType.RENDER_TYPE_CUSTOM);//设置渲染类型为CUSTOM
            }
            mVideoView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);//添加缓冲进度监听器
            mVideoView.setOnCompletionListener(mOnCompletionListener);//视频播完监听器
            mVideoView.setOnErrorListener(mOnErrorListener);//播放错误监听器
            mVideoView.setOnPreparedListener(mOnPreparedListener);//视频播放准备监听器
            mVideoView.setOnInfoListener(mOnInfoListener);//视频信息监听器
            // Initial size follows the current mode; in full screen this also requests landscape.
            if (isFullScreen()) {
                setMaxSize();
            } else {
                setMinSize();
            }
            // Index 0 puts the video beneath the controllers that are added to the same container
            // later.
            mControllerView.addView(mVideoView, 0);//添加视频播放器
        }
    }

    private void setMinSize() {

        // Leaves window full-screen mode, then sizes the video, controller view and wrapper to the
        // screen width by the player_height dimension, with the wrapper placed below the title
        // bar. The video and controller view share one params object.
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Screen.getScreenWidth(mActivity.getWindowManager()), mActivity.getResources().getDimensionPixelSize(R.dimen.player_height));
        mVideoView.setLayoutParams(lp);
        mControllerView.setLayoutParams(lp);
        View controllerRl = mView.findViewById(R.id.controllerRl);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(Screen.getScreenWidth(mActivity.getWindowManager()), mActivity.getResources().getDimensionPixelSize(R.dimen.player_height));
        rlp.addRule(RelativeLayout.BELOW, R.id.vp_title_bar);
        controllerRl.setLayoutParams(rlp);
    }

    public ImageView getImageView() {
        if (mStartImage != null) {
            // Shows the cover image and hides the controller area until play() reverses both.
            mStartImage.setVisibility(View.VISIBLE);
            mControllerView.setVisibility(View.GONE);
        }
        return mStartImage;
    }

    private void setMaxSize() {

        // Enters window full-screen mode and requests landscape, then makes the wrapper and
        // controller view fill their parent.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        View controllerRl = mView.findViewById(R.id.controllerRl);
        RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        controllerRl.setLayoutParams(lp);
        mControllerView.setLayoutParams(lp);
        RelativeLayout.LayoutParams rll;
        float ratio = Screen.getScreenWidth(mActivity.getWindowManager()) * 1.0f / Screen.getScreenHeight(mActivity.getWindowManager());
        float standRatio = 16f / 9f;
        // Keeps full width and caps the video at 16:9. A 1920x1200 screen has ratio 1.6, below
        // 1.78, so the video becomes 1920x1080 and is centred; a 2400x1080 screen has ratio 2.22,
        // so the video takes the full 2400x1080.
        if (ratio < standRatio) {
            rll = new RelativeLayout.LayoutParams(Screen.getScreenWidth(mActivity.getWindowManager()), (int) (Screen.getScreenWidth(mActivity.getWindowManager()) * 9f / 16));
        } else {
            rll = new RelativeLayout.LayoutParams(Screen.getScreenWidth(mActivity.getWindowManager()),
                    Screen.getScreenHeight(mActivity.getWindowManager()));
        }
        rll.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoView.setLayoutParams(rll);
    }

    /**
     * 初始化VideoView
     */
    private void initUi() {
        // At construction mVideoView is still null, so the clear step does nothing and only
        // initVideoView acts.
        clearVideoView();
        initVideoView();
    }

    /**
     * 清除播放器
     */
    private void clearVideoView() {
        // Acts only when both the player and its container exist. The completion event lets cycle
        // participants wind down, and nulling the callbacks stops player events from reaching this
        // object.
        if (mVideoView != null && mControllerView != null) {
            if (mVideoCycleMgr != null) {
                mVideoCycleMgr.onCompletion(mVideoView);
            }
            mVideoView.setOnBufferingUpdateListener(null);
            mVideoView.setOnCompletionListener(null);
            mVideoView.setOnErrorListener(null);
            mVideoView.setOnInfoListener(null);
            mVideoView.setOnPreparedListener(null);
            mControllerView.removeView(mVideoView);
        }
    }

    /**
     * 判断当前是否是全屏播放状态
     *
     * @return 全屏播放返回true
     */
    private boolean isFullScreen() {
        // Without portrait support the player always counts as full screen. After onDestroy clears
        // the activity it reports false. Otherwise only portrait and reverse-portrait count as
        // non-full-screen, so landscape, reverse landscape or any other value from the updater
        // gives true.
        if (!mEnablePortraitScreen) {
            return true;
        }
        if (mActivity == null) {
            return false;
        }
        int orientation = mOrientationUpdater.getScreenOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 设置缓冲进度监听器
     */
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // The cycle manager sees the percentage before the host listener.
            if (mVideoCycleMgr != null) {
                mVideoCycleMgr.onBufferingPercent(mVideoView, percent);
            }
            mediaPlayerListener.mBufferingUpdate(mp, percent);
        }
    };
    /**
     * 视频播放完毕通知
     */
    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (mVideoCycleMgr != null) {
                mVideoCycleMgr.onCompletion(mVideoView);
            }
            mediaPlayerListener.mCompletion(mp);
        }
    };
    /**
     * 异常监听器
     */
    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(IMediaPlayer mp, int arg1, int arg2, Object arg3) {

            // The host's mError runs only when the cycle manager exists, and its result becomes
            // the last argument to the manager's onError.
            if (mVideoCycleMgr != null) {
                mVideoCycleMgr.onError(mVideoView, arg1, arg2, mediaPlayerListener.mError(mp, arg1, arg2, arg3));
            }
            // Always marks the error as handled for the player.
            return true;
        }
    };
    /**
     * 视频加载完毕通知
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(IMediaPlayer mp) {
            // The host hears of preparation first, then the speed is reapplied to the new source.
            mediaPlayerListener.mPrepared(mp);
            // The built-in SpeedUtils applies its own setting; otherwise the external listener's
            // current item is converted to a float and goes through setSpeed, which also updates
            // the full-screen label.
            if (speedUtils != null) {
                speedUtils.setSpeed();
            } else if (iSpeedListener != null) {
                setSpeed(SpeedUtils.ConvertItemWraperToFloat(iSpeedListener.getCurrentSpeed()));
            }
            if (mFullScreenController != null) {
                mFullScreenController.updatePlayingState();
            }
            // Ends the loading animation directly on the loading cycle rather than through the
            // cycle manager.
            if (mLoadingCycle != null) {
                //结束加载动画
                mLoadingCycle.onBufferingEnd(mVideoView);
            }

        }
    };
    /**
     * 视频信息监听器
     */
    private IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
            // The host gets every info event first, and the method returns false whatever the
            // code.
            mediaPlayerListener.mInfo(mp, arg1, arg2);
            switch (arg1) {
                // Per its comments, 701 and 702 mark buffering start and end and go to the
                // dedicated manager methods. 703 and 704 are passed on raw through onInfoListener,
                // and all other codes reach only the host.
                case 701://开始缓冲
                    Log.d("leixun", "MEDIA_INFO_BUFFERING_START");
                    if (mVideoCycleMgr != null) {
                        mVideoCycleMgr.onBufferingStart(mVideoView);
                    }
                    break;
                case 702://缓冲结束
                    Log.d("leixun", "MEDIA_INFO_BUFFERING_END");
                    if (mVideoCycleMgr != null) {
                        mVideoCycleMgr.onBufferingEnd(mVideoView);
                    }
                    break;
                case 703:
                    if (mVideoCycleMgr != null) {
                        mVideoCycleMgr.onInfoListener(mVideoView, arg1, arg2);
                    }
                    break;
                case 704:
                    if (mVideoCycleMgr != null) {
                        mVideoCycleMgr.onInfoListener(mVideoView, arg1, arg2);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    public MediaPlayerControl getMeidaPlayerController() {
        // Exposes the KooVideoView through its MediaPlayerControl type.
        return mVideoView;
    }

    /**
     * Every reference is weak, so the builder keeps neither the activity nor the listeners alive
     * and the caller must hold strong references. build() logs and returns null when the activity,
     * media-player listener or user-event listener is unset or already cleared.
     * enablePortraitScreen is a boxed Boolean, so setting it to null throws when the constructor
     * unboxes it.
     */
    public static class Builder {
        public WeakReference<Activity> mActivity;
        public WeakReference<MediaPlayerListener> mMediaPlayerListener;
        private WeakReference<ISpeedListener> mSpeedListener;
        private WeakReference<IUserEventListener> mUserEventListener;
        private WeakReference<IPlayListListener> mPlayListListener;
        private WeakReference<ISiteListener> mSiteListener;
        public Boolean enablePortraitScreen = false;

        public Builder() {

        }

        public Builder setUserEventListener(IUserEventListener listener) {
            mUserEventListener = new WeakReference<>(listener);
            return this;
        }

        public Builder setPlayListListener(IPlayListListener listener) {
            mPlayListListener = new WeakReference<>(listener);
            return this;
        }

        public Builder setSpeedListener(ISpeedListener listener) {
            mSpeedListener = new WeakReference<>(listener);
            return this;
        }

        public Builder setSiteListener(ISiteListener listener) {
            mSiteListener = new WeakReference<>(listener);
            return this;
        }

        public Builder setMediaPlayListener(MediaPlayerListener listener) {
            mMediaPlayerListener = new WeakReference<>(listener);
            return this;
        }

        public Builder setEnablePortraitScreen(Boolean enablePortraitScreen) {
            this.enablePortraitScreen = enablePortraitScreen;
            return this;
        }

        public Builder setActivity(Activity activity) {
            mActivity = new WeakReference<>(activity);
            return this;
        }

        public IxleriaMediaUi build() {
            if (mActivity == null || mActivity.get() == null) {
                Log.e(TAG, "IxleriaMediaUi build error , Activity is not initialized");
                return null;
            }
            if (mMediaPlayerListener == null || mMediaPlayerListener.get() == null) {
                Log.e(TAG, "IxleriaMediaUi build error , MediaPlayListener is not initialized");
                return null;
            }
            if (mUserEventListener == null || mUserEventListener.get() == null) {
                Log.e(TAG, "IxleriaMediaUi build error , UserEventListener is not initialized");
                return null;
            }
            return new IxleriaMediaUi(this);
        }
    }

    public void start() {
        // Acts only through the full-screen controller, so it does nothing until that controller
        // has been created.
        if (mFullScreenController != null){
            mFullScreenController.start();
        }
    }

    public void pause() {
        // Unlike onPause, this does not pause the video view directly; with no full-screen
        // controller yet it does nothing.
        if (mFullScreenController != null){
            mFullScreenController.pause();
        }
    }
}
