/*
 * Stand-in replacement for the unavailable com.ixleria.videoplayer library: a video view built on
 * android.media.MediaPlayer drawing into a SurfaceView, with only what the app calls. The view is
 * also the IMediaPlayer its callbacks pass.
 */
package com.ixleria.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class KooVideoView extends SurfaceView implements MediaPlayerControl, IMediaPlayer, SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
    private static final String TAG = "KooVideoView";

    /** MediaPlayer picks its decoder itself; both types draw into this view's surface. */
    public enum RenderType {RENDER_TYPE_SDL, RENDER_TYPE_CUSTOM}

    private static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2,
            STATE_PLAYING = 3, STATE_PAUSED = 4, STATE_COMPLETED = 5;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private SurfaceHolder mHolder;
    private int mState = STATE_IDLE;
    private boolean mStartWhenPrepared;
    private int mSeekWhenPrepared;
    private float mSpeed = 1f;
    private int mBufferPercent;
    private String mCacheDir;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

    public KooVideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setRenderType(RenderType type) {
        Log.d(TAG, "render type " + type);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    /**
     * Drops the current player and opens uri in a new one. A source that cannot be opened is
     * reported through the error listener (MEDIA_ERROR_UNKNOWN / MEDIA_ERROR_IO), as a stream that
     * fails later is.
     */
    public void setVideoURI(Uri uri) {
        release();
        mStartWhenPrepared = false;
        mSeekWhenPrepared = 0;
        mBufferPercent = 0;
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnBufferingUpdateListener(this);
        try {
            player.setDataSource(getContext(), uri);
            if (mHolder != null) {
                player.setDisplay(mHolder);
            }
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
            mState = STATE_PREPARING;
        } catch (Exception e) {
            Log.w(TAG, "cannot open " + uri + ": " + e);
            mState = STATE_ERROR;
            final String msg = e.toString();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPlayer == player) {
                        reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO, msg);
                    }
                }
            });
        }
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mState = STATE_IDLE;
    }

    private boolean isInPlaybackState() {
        return mPlayer != null && mState >= STATE_PREPARED;
    }

    @Override
    public void start() {
        mStartWhenPrepared = true;
        if (isInPlaybackState()) {
            mPlayer.start();
            mState = STATE_PLAYING;
            applySpeed();
        }
    }

    @Override
    public void pause() {
        mStartWhenPrepared = false;
        if (isInPlaybackState() && mPlayer.isPlaying()) {
            mPlayer.pause();
            mState = STATE_PAUSED;
        }
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    /** MediaPlayer keeps no disk cache of its own, so the folder is only kept. */
    @Override
    public void setCacheDir(String dir) {
        mCacheDir = dir;
    }

    @Override
    public int getDuration() {
        return isInPlaybackState() ? mPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mPlayer.isPlaying();
    }

    @Override
    public boolean canPause() {
        return isInPlaybackState();
    }

    @Override
    public boolean canSeekForward() {
        return isInPlaybackState();
    }

    @Override
    public long getTotalBuffering() {
        return mBufferPercent * 10L;
    }

    /** Applied at once while playing; otherwise kept for the next start (a new speed on a paused MediaPlayer would resume it). */
    @Override
    public void setSpeed(float speed) {
        mSpeed = speed;
        if (isPlaying()) {
            applySpeed();
        }
    }

    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
            } catch (RuntimeException e) {
                Log.w(TAG, "speed " + mSpeed + " not applied: " + e);
            }
        }
    }

    private void reportError(int what, int extra, Object obj) {
        mState = STATE_ERROR;
        mStartWhenPrepared = false;
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(this, what, extra, obj);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mState = STATE_PREPARED;
        if (mSeekWhenPrepared != 0) {
            seekTo(mSeekWhenPrepared);
        }
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(this);
        }
        if (mStartWhenPrepared && mState == STATE_PREPARED) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mState = STATE_COMPLETED;
        mStartWhenPrepared = false;
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(this);
        }
    }

    /** Always handled here, so MediaPlayer does not also report completion. */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.w(TAG, "error what=" + what + " extra=" + extra);
        reportError(what, extra, null);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return mOnInfoListener != null && mOnInfoListener.onInfo(this, what, extra);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mBufferPercent = percent;
        if (mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }

    /** Removed from its parent (the media UI's clear-up): the player is let go. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }
}
