/*
 * A portrait-mode overlay that shows and hides a MediaController and a fullscreen button over a
 * video, and turns drags into seek gestures. onFinishInflate must run before attachMediaPlayer,
 * because attachMediaPlayer passes the player straight to the MediaController that inflation
 * finds. Taps toggle the controller. Each show posts an 8-second auto-hide on a main-looper
 * Handler, and each hide cancels it. Player callbacks for prepared, completion and ad start or end
 * drive the same show and hide path. Window, visibility and show/hide events reapply fullscreen
 * system UI flags to the attached activity, while mIsShowing and mIsVideoLoading gate taps and
 * seek gestures.
 */
package com.ixleria.media.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixleria.media.ui.common.ErrorEvent;
import com.ixleria.media.ui.controller.MediaController;
import com.ixleria.media.ui.controller.OrientationUpdater;
import com.ixleria.media.ui.listener.IUserEventListener;
import com.ixleria.media.ui.widget.GestureSeek;
import com.ixleria.videoplayer.KooVideoView;
import com.ixleria.videoplayer.MediaPlayerControl;

public class PortraitScreenVideoController extends RelativeLayout implements IVideoLifeCycle, ControllerView.OnControlEventListener {
    String TAG = PortraitScreenVideoController.class.getSimpleName();
    private Activity mActivity;


    private MediaController mMediaController;
    private ImageView mFullscreen;


    private RelativeLayout mAnchor;
    private GestureSeek mSeek;

    private MediaPlayerControl mPlayer;
    /**
     * Posted by resetAutoDismiss on the main looper, so the controller hides itself once the delay
     * passes without another show.
     */
    private Runnable mAutoDismiss = new Runnable() {

        @Override
        public void run() {
            hideController();
        }

    };


    /**
     * Records whether the controller was last shown; refreshViews reapplies this state after
     * visibility or window changes.
     */
    private boolean mIsShowing = false;
    /**
     * While true, taps do not toggle the controller and seek gestures are refused; onPrepared
     * clears it.
     */
    private boolean mIsVideoLoading = false;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Only the fullscreen icon uses this listener; a click does nothing until
            // attachActivity has supplied an OrientationUpdater.
            if (view == mFullscreen) {
                if (mOrientationUpdater != null) {
                    mOrientationUpdater.requestLandscape();
                }
            }
        }
    };

    private OrientationUpdater mOrientationUpdater;
    private IUserEventListener mUserEventListener;
    /**
     * When false, neither showController nor hideController changes the icon, so it keeps the
     * INVISIBLE state set by setEableFullscreenIcon or onFinishInflate.
     */
    private boolean mShowFullscreenIcon = true;

    public PortraitScreenVideoController(Context context) {
        super(context);
    }

    public PortraitScreenVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PortraitScreenVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Bound to the main looper so the auto-dismiss runnable touches views on the UI thread
     * whatever thread posts it.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    public void attachMediaPlayer(MediaPlayerControl player, IUserEventListener listener) {
        mPlayer = player;
        mUserEventListener = listener;
        mMediaController.attachPlayer(mPlayer, listener);
    }

    /**
     * The anchor becomes the parent for the GestureSeek made on the first drag, and the activity
     * is the target of showStatus.
     */
    public void attachActivity(Activity activity, RelativeLayout anchor, OrientationUpdater orientationUpdater) {
        mAnchor = anchor;
        mActivity = activity;
        mOrientationUpdater = orientationUpdater;

    }

    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * Casts the context to Activity, so the view must be inflated with an Activity context; the
     * visibility change runs on the UI thread.
     */
    public void setEableFullscreenIcon(boolean isEable) {
        this.mShowFullscreenIcon = isEable;
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mShowFullscreenIcon) {
                    mFullscreen.setVisibility(VISIBLE);

                } else {
                    mFullscreen.setVisibility(INVISIBLE);
                }

            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Starts hidden until the first tap or showController call.
        mMediaController = (MediaController) findViewById(R.id.media_controller);
        mMediaController.setVisibility(GONE);

        mFullscreen = (ImageView) findViewById(R.id.video_portrait_fullscreen);
        mFullscreen.setOnClickListener(mOnClickListener);
        if (mShowFullscreenIcon) {
            mFullscreen.setVisibility(VISIBLE);
        } else {
            mFullscreen.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onTouchMove(int which, float steppingX, float steppingY) {
        // Only gesture source 2 is handled; the horizontal step goes to the seek helper only when
        // isSeekGestureEnable allows it.
        if (which == 2) {
            if (isSeekGestureEnable()) {
                adjustSeekStart(steppingX);
            }
        }
    }

    @Override
    public void onTouchUp(int which) {
        if (which == 2) {
            if (isSeekGestureEnable()) {
                adjustSeekEnd();
            }
        }
    }

    @Override
    public void onTap(int which) {
        if (which == 2) {
            // Taps are ignored when no player is attached or the player cannot pause.
            if (mPlayer != null && mPlayer.canPause()) {
                if (!mIsVideoLoading) {
                    if (mIsShowing) {
                        hideController();
                    } else {
                        showController(false);
                    }
                }
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reapplies the fullscreen flags, then restores the controller to its recorded showing
        // state.
        showStatus();
        refreshViews();
    }

    /**
     * Nothing changes before a player is attached; when showing, showController(true) restarts the
     * 8-second timer.
     */
    public void refreshViews() {
        if (mPlayer != null) {
            if (mIsShowing) {
                showController(true);
            } else {
                hideController();
            }
        }
    }

    /**
     * Shown at t=0, the controller hides at t=8s unless another show or a refresh restarts the
     * timer; without a player only the flags are reapplied.
     */
    public void showController(boolean refresh) {
        showStatus();
        if (mPlayer != null) {
            if (mShowFullscreenIcon) {
                mFullscreen.setVisibility(View.VISIBLE);
            }
            mMediaController.setVisibility(View.VISIBLE);

            resetAutoDismiss();
            mIsShowing = true;
        }
    }

    /**
     * Does not check mPlayer, but needs the views found during inflation.
     */
    public void hideController() {
        clearAutoDismiss();
        showStatus();
        mMediaController.setVisibility(GONE);
        if (mShowFullscreenIcon) {
            mFullscreen.setVisibility(GONE);
        }
        mIsShowing = false;
    }

    @Override
    protected void onAttachedToWindow() {
        showStatus();
        super.onAttachedToWindow();
        refreshViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        showStatus();
        super.onDetachedFromWindow();
        // Hiding on detach also removes any pending auto-dismiss, so it does not fire on a
        // detached view.
        hideController();
    }

    @Override
    public void onError(KooVideoView v, int percent, int extra, ErrorEvent errorEvent) {

    }

    @Override
    public void onInfoListener(KooVideoView v, int what, int extra) {

    }

    @Override
    public void onCompletion(KooVideoView v) {
        hideController();

    }

    @Override
    public void onPrepared(KooVideoView v) {
        showStatus();
        // The player is ready, so taps and seek gestures are accepted again.
        mIsVideoLoading = false;
    }

    @Override
    public void onBufferingStart(KooVideoView v) {

    }

    @Override
    public void onBufferingPercent(KooVideoView v, int percent) {

    }

    @Override
    public void onBufferingEnd(KooVideoView v) {

    }

    @Override
    public void onVideoLoadingStart(KooVideoView v) {

    }

    @Override
    public void onAdsPlayStart(KooVideoView v) {
        // Ads show the controller, and onAdsPlayEnd hides it again.
        showController(false);
    }

    @Override
    public void onAdsPlayEnd(KooVideoView v) {
        hideController();
    }

    public void onCpPluginInstallStart(String host) {

    }

    public void onCpPluginInstallEnd() {

    }

    @Override
    public void onEpLoadingStart() {

    }

    /**
     * A drag seeks only when loading is over, the player can seek forward and the controller is
     * hidden; with the controller visible, a drag is ignored.
     */
    private boolean isSeekGestureEnable() {
        if (mIsVideoLoading) return false;
        if (mPlayer != null && mPlayer.canSeekForward()) {
            if (mIsShowing) return false;

            return true;
        }
        return false;
    }

    private void adjustSeekStart(float offset) {
        if (mSeek == null) {
            // Created lazily on the first drag and reused afterwards.
            mSeek = GestureSeek.create(mAnchor, mMediaController);
        }

        mSeek.adjustSeekStart(offset);
    }

    private void adjustSeekEnd() {
        // A touch-up with no prior drag does nothing, because no seek helper exists yet.
        if (mSeek != null) {
            mSeek.adjustSeekEnd();
        }
    }

    /**
     * Applies the fullscreen system UI flags to the host activity's decor view.
     */
    private void showStatus() {
        // Does nothing below API 11 or before attachActivity.
        if (Build.VERSION.SDK_INT >= 11 && mActivity != null) {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    private void resetAutoDismiss() {
        // Removing first keeps at most one dismissal pending, so repeated shows restart the timer
        // rather than stacking it.
        mUiHandler.removeCallbacks(mAutoDismiss);
        // 所有拖动或点击的reset，都只延长8s
        mUiHandler.postDelayed(mAutoDismiss, 8 * 1000);
    }

    private void clearAutoDismiss() {
        mUiHandler.removeCallbacks(mAutoDismiss);
    }
}
