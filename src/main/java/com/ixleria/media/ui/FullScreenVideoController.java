/*
 * Landscape player overlay that reacts to ControllerView gestures and to video lifecycle events.
 * After inflation it is given the anchor and orientation updater through attachActivity, and the
 * player and menu listeners through attachMediaPlayer. Menus whose listener is null stay hidden.
 * Its state lives in two flags, mIsShowing for whether the bars are up and mIsLocked for lock
 * mode. A main-thread handler runs the delayed hide, which every show resets. The menu buttons
 * open a ListPopupWindow after hiding the bars.
 */
package com.ixleria.media.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.media.ui.common.ErrorEvent;
import com.ixleria.media.ui.common.SpeedUtils;
import com.ixleria.media.ui.controller.MediaController;
import com.ixleria.media.ui.controller.OrientationUpdater;
import com.ixleria.media.ui.listener.IPlayListListener;
import com.ixleria.media.ui.listener.ISiteListener;
import com.ixleria.media.ui.listener.ISpeedListener;
import com.ixleria.media.ui.listener.IUserEventListener;
import com.ixleria.media.ui.menu.popup.ItemWraper;
import com.ixleria.media.ui.menu.popup.ListPopupWindow;
import com.ixleria.media.ui.widget.GestureSeek;
import com.ixleria.videoplayer.KooVideoView;
import com.ixleria.videoplayer.MediaPlayerControl;

import java.util.ArrayList;

/**
 * Landscape overlay: a top bar (title, speed, line and play-list menus), the MediaController at the
 * bottom and a lock button. A tap shows or hides them (they hide by themselves after 8 s); a
 * horizontal drag seeks. While locked only the lock button answers and rotation is held.
 */
public class FullScreenVideoController extends RelativeLayout implements IVideoLifeCycle, ControllerView.OnControlEventListener {
    private static final String TAG = "FullScreenVideoController";
    /**
     * Container in which the seek overlay is created on the first horizontal drag.
     */
    private RelativeLayout mAnchor;
    private OrientationUpdater mOrientationUpdater;
    private MediaPlayerControl mPlayer;
    private ISpeedListener mSpeedListener;
    private ISiteListener mSiteListener;
    private IPlayListListener mPlayListListener;
    private MediaController mMediaController;
    private View mTopBar;
    private TextView mTitle, mSpeed, mSite, mPlayList, mLock;
    private GestureSeek mSeek;
    private ListPopupWindow mPopup;
    /**
     * True only while the top bar and bottom controller are up. Showing the lock button alone does
     * not set it, and a tap chooses between hide and show by this flag.
     */
    private boolean mIsShowing = false;
    private boolean mIsLocked = false;
    /**
     * Bound to the main looper, so the delayed hide runs on the UI thread whoever schedules it.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final Runnable mAutoDismiss = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Clicks from the four buttons wired in onFinishInflate all come here and are told apart by
     * view identity.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mLock) {
                setLocked(!mIsLocked);
            } else if (v == mSpeed) {
                // The selection is wrapped so that, after the caller's own listener handles it,
                // both speed labels show the new value.
                final ListPopupWindow.OnSourceSelectListener select = mSpeedListener.getSpeedSelectListener();
                showPopup(mSpeedListener.getSpeedList(), mSpeedListener.getCurrentSpeed(), new ListPopupWindow.OnSourceSelectListener() {
                    @Override
                    public void onSourceSelect(int position, ItemWraper value) {
                        select.onSourceSelect(position, value);
                        updateSpeedStatus(SpeedUtils.ConvertItemWraperToFloat(value));
                    }
                });
            } else if (v == mSite) {
                showPopup(mSiteListener.getSiteList(), mSiteListener.getCurrentSite(), mSiteListener.getSiteSelectListener());
            } else if (v == mPlayList) {
                showPopup(mPlayListListener.getPlayList(), mPlayListListener.getCurrentPlay(), mPlayListListener.getPlaySelectListener());
            }
        }
    };

    public FullScreenVideoController(Context context) {
        super(context);
    }

    public FullScreenVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These children exist only after this method runs, which Android does when this view is
        // inflated from XML; every other method reads these fields.
        LayoutInflater.from(getContext()).inflate(R.layout.vp_fullscreen_bars, this, true);
        mMediaController = (MediaController) findViewById(R.id.media_controller);
        mTopBar = findViewById(R.id.vp_fs_top_bar);
        mTitle = (TextView) findViewById(R.id.vp_fs_title);
        mSpeed = (TextView) findViewById(R.id.vp_fs_speed);
        mSite = (TextView) findViewById(R.id.vp_fs_site);
        mPlayList = (TextView) findViewById(R.id.vp_fs_list);
        mLock = (TextView) findViewById(R.id.vp_fs_lock);
        for (View v : new View[]{mSpeed, mSite, mPlayList, mLock}) {
            v.setOnClickListener(mOnClickListener);
        }
        // The overlay starts hidden, with no auto-hide pending.
        hide();
    }

    public void attachActivity(Activity activity, RelativeLayout anchor, OrientationUpdater orientationUpdater) {
        // The anchor is kept for the seek overlay, and the updater for holding rotation in lock
        // mode. With no updater, locking only changes the buttons.
        mAnchor = anchor;
        mOrientationUpdater = orientationUpdater;
    }

    /**
     * A menu shows only when its listener is given; the speed label starts at the current speed.
     */
    public void attachMediaPlayer(MediaPlayerControl player, IUserEventListener userEventListener, IPlayListListener playListListener,
                                  ISpeedListener speedListener, ISiteListener siteListener) {
        mPlayer = player;
        mPlayListListener = playListListener;
        mSpeedListener = speedListener;
        mSiteListener = siteListener;
        mMediaController.attachPlayer(player, userEventListener);
        mSpeed.setVisibility(speedListener != null ? VISIBLE : GONE);
        mSite.setVisibility(siteListener != null ? VISIBLE : GONE);
        mPlayList.setVisibility(playListListener != null ? VISIBLE : GONE);
        if (speedListener != null) {
            updateSpeedStatus(SpeedUtils.ConvertItemWraperToFloat(speedListener.getCurrentSpeed()));
        }
    }

    public void updateStatus(String title, String subTitle) {
        // Only the title is shown.
        mTitle.setText(title);
    }

    public void updateSpeedStatus(float speed) {
        mMediaController.updateSppedStatus(speed);
        // Float concatenation gives labels such as 1.5X or 1.0X.
        mSpeed.setText(speed + "X");
    }

    public void updatePlayingState() {
        // A missing player counts as paused; both the controller's pause flag and its button icon
        // are set from this value.
        boolean paused = mPlayer == null || !mPlayer.isPlaying();
        mMediaController.mVideoPause = paused;
        ((ImageView) mMediaController.findViewById(R.id.pause)).setImageResource(paused ? R.drawable.vp_mc_play : R.drawable.vp_mc_pause);
    }

    public void start() {
        mMediaController.start();
    }

    public void pause() {
        mMediaController.pause();
    }

    public boolean IsScreenLocked() {
        return mIsLocked;
    }

    public void showLockScreen() {
        // Shows just the lock button; when the timer fires, hide takes it away again.
        mLock.setVisibility(VISIBLE);
        resetAutoDismiss();
    }

    public void showController(boolean refresh) {
        // In lock mode, only the lock button may appear.
        if (mIsLocked) {
            showLockScreen();
            return;
        }
        mTopBar.setVisibility(VISIBLE);
        mMediaController.setVisibility(VISIBLE);
        mLock.setVisibility(VISIBLE);
        mIsShowing = true;
        resetAutoDismiss();
    }

    public void hide() {
        // Cancels any pending auto-hide, since the bars are being taken down now.
        mUiHandler.removeCallbacks(mAutoDismiss);
        mTopBar.setVisibility(GONE);
        mMediaController.setVisibility(GONE);
        mLock.setVisibility(GONE);
        mIsShowing = false;
    }

    public void onDestroy() {
        // Stops the delayed hide, the controller's progress timer and any open menu, so none of
        // them act on the view after it is gone.
        mUiHandler.removeCallbacks(mAutoDismiss);
        mMediaController.cancelProgressTimer();
        if (mPopup != null) {
            mPopup.dismiss();
        }
    }

    private void setLocked(boolean locked) {
        mIsLocked = locked;
        // The button label switches with the mode.
        mLock.setText(locked ? "解锁" : "锁定");
        if (mOrientationUpdater != null) {
            if (locked) {
                // Stopping the updater holds the current rotation while locked; unlocking starts
                // it again.
                mOrientationUpdater.stop();
            } else {
                mOrientationUpdater.start();
            }
        }
        if (locked) {
            // Locking hides the bars but keeps the lock button, then schedules it to hide as well;
            // unlocking shows everything.
            mTopBar.setVisibility(GONE);
            mMediaController.setVisibility(GONE);
            mIsShowing = false;
            resetAutoDismiss();
        } else {
            showController(false);
        }
    }

    private void showPopup(ArrayList<ItemWraper> items, ItemWraper current, ListPopupWindow.OnSourceSelectListener listener) {
        hide();
        // A new popup is made for each open, and mPopup holds only the latest so that onDestroy
        // can dismiss it. It appears at the top right of this view.
        mPopup = new ListPopupWindow(getContext(), items, current, listener);
        mPopup.showAtLocation(this, Gravity.RIGHT | Gravity.TOP, 0, 0);
    }

    private void resetAutoDismiss() {
        // Removing before posting keeps at most one hide pending, 8 * 1000 ms = 8 s after the last
        // show.
        mUiHandler.removeCallbacks(mAutoDismiss);
        mUiHandler.postDelayed(mAutoDismiss, 8 * 1000);
    }

    @Override
    public void onTouchMove(int which, float steppingX, float steppingY) {
        // Only horizontal drags (area 2) seek, and only while unlocked and when the player allows
        // seeking forward. Vertical drags on either half are ignored here.
        if (which == 2 && !mIsLocked && mPlayer != null && mPlayer.canSeekForward()) {
            if (mSeek == null) {
                // Created once, on first use, and reused for later drags.
                mSeek = GestureSeek.create(mAnchor, mMediaController);
            }
            mSeek.adjustSeekStart(steppingX);
        }
    }

    @Override
    public void onTouchUp(int which) {
        // A seek is ended only if one was ever created; vertical drags end with no action.
        if (which == 2 && mSeek != null) {
            mSeek.adjustSeekEnd();
        }
    }

    @Override
    public void onTap(int which) {
        // A locked tap only reveals the lock button; otherwise a tap toggles the bars.
        if (mIsLocked) {
            showLockScreen();
        } else if (mIsShowing) {
            hide();
        } else {
            showController(false);
        }
    }

    @Override
    public void onCompletion(KooVideoView v) {
        // Playback end and errors take the overlay down.
        hide();
    }

    @Override
    public void onError(KooVideoView v, int what, int extra, ErrorEvent errorEvent) {
        hide();
    }

    /**
     * The remaining player events leave the overlay as it is.
     */
    @Override
    public void onVideoLoadingStart(KooVideoView v) {
    }

    @Override
    public void onPrepared(KooVideoView v) {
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
    public void onInfoListener(KooVideoView v, int what, int extra) {
    }

    @Override
    public void onAdsPlayStart(KooVideoView v) {
    }

    @Override
    public void onAdsPlayEnd(KooVideoView v) {
    }

    @Override
    public void onEpLoadingStart() {
    }
}
