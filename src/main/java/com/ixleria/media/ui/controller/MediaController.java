/*
 * Turns an attached player's state into a control bar: a Timer posts ticks to a Handler that moves
 * the seek bar and time labels, while the pause and next buttons and the seek bar feed commands
 * back to the player. The views are looked up in onFinishInflate and the timer also starts there,
 * but ticks, seeks and play/pause do nothing useful until attachPlayer supplies a player. Dragging
 * the seek bar and the seekStepStart/seekStepEnd pair both write the shared progress field, which
 * is later handed to seekTo. The mVideoPause flag picks the button icon and the click behaviour,
 * and is kept in step with the player by start, pause and checkPlayingState.
 */
package com.ixleria.media.ui.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixleria.media.ui.R;
import com.ixleria.media.ui.listener.IUserEventListener;
import com.ixleria.media.ui.utils.DKTimeFormatter;
import com.ixleria.videoplayer.MediaPlayerControl;

import java.util.Timer;
import java.util.TimerTask;

public class MediaController extends RelativeLayout {

	public static final String TAG = "MediaController";

	private MediaPlayerControl mPlayer;
	private ImageView mPauseButton,mNextButton;
	private SeekBar mSeekBar;
	private TextView mEndTime, mCurrentTime;
	private IUserEventListener mIUserEventListener;
	/**
	 * Position in milliseconds shared by the seek bar listener and the stepwise seek methods;
	 * onStopTrackingTouch and seekStepEnd pass it to seekTo.
	 */
	int progress;
	private Timer seekBarTimer;

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Resuming from pause also needs an attached listener whose canPlay returns true;
			// pausing always goes through, and the next button is ignored without a listener.
			if (v == mPauseButton) {
				if (mVideoPause) {
					if (mIUserEventListener != null && mIUserEventListener.canPlay()) {
						togglePause();
					}
				} else {
					togglePause();
				}
			} else if (v == mNextButton && mIUserEventListener != null) {
				mIUserEventListener.playNext();
			}
		}
	};

	private boolean mIsSeeking = false;
	private Float mCurrentSpeed = 1.0f;

	public boolean mVideoPause = false;
	private OnPauseOrStartListener mOnPauseOrStartListener;

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Also runs for the timer's setProgress calls, so progress follows playback and not
			// just dragging; a bar value of 0 is skipped and the previous position is kept.
			if (progress == 0) {
				return;
			}
			// Scales bar units to milliseconds in long arithmetic to avoid int overflow: bar 250
			// of max 1000 with a 120000 ms duration gives 30000.
			MediaController.this.progress = (int) ((long) progress * mPlayer.getDuration() / seekBar.getMax());

			mCurrentTime.setText(DKTimeFormatter.getInstance().stringForTime(MediaController.this.progress));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (progress == 0) {
				return;
			}
			mPlayer.seekTo(progress);
		}
	}

	/**
	 * 视频进度条
	 */
	private Handler handleProcess = new Handler() {
		// Runs on the looper of the thread that built the view, so ticks sent from the Timer
		// thread become view updates there.
		@Override
		public void handleMessage(Message msg) {
			int position = mPlayer.getCurrentPosition();
			int duration = mPlayer.getDuration();
			// An unknown duration of 0 would divide by zero below, so nothing is updated until
			// both values are positive.
			if (duration > 0 && position > 0) {
				// Inverse of the drag scaling: 30000 ms of 120000 ms on a bar of max 1000 gives
				// 250.
				long pos = (long) mSeekBar.getMax() * position / duration;
				mSeekBar.setProgress((int) pos);

				UpdateProgress(position, duration);
			}
		}

		private void UpdateProgress(int position, int duration) {
			Log.d(TAG, "buffering:" + mPlayer.getTotalBuffering());
			mSeekBar.setSecondaryProgress((int) mPlayer.getTotalBuffering());
			// 设置时间
			mEndTime.setText(DKTimeFormatter.getInstance().stringForTime(duration));
			mCurrentTime.setText(DKTimeFormatter.getInstance().stringForTime(position));

		}
	};

	public int getProgress() {
		return progress;
	}

	/**
	 * 启动进度条计时器
	 */
	public void startProgressTimer() {
		// A second call while running is a no-op; cancelProgressTimer clears the field so the
		// timer can be started again.
		if (seekBarTimer == null) {
			seekBarTimer = new Timer();
			// First tick after 100 ms, then every 1000 ms; ticks before attachPlayer return at
			// once.
			seekBarTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (mPlayer == null)
						return;
					// Skipping while the bar is pressed keeps the timer from overwriting the
					// user's drag.
					if (mPlayer.isPlaying() && !mSeekBar.isPressed()) {
						handleProcess.sendEmptyMessage(0);
					}
				}
			}, 100, 1000);
		}
	}

	/**
	 * 取消进度条计时器
	 */
	public void cancelProgressTimer() {
		if (seekBarTimer != null) {
			seekBarTimer.cancel();
			seekBarTimer = null;
		}
	}

	public MediaController(Context context) {
		super(context);
		init();
	}

	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MediaController(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void attachPlayer(MediaPlayerControl player, IUserEventListener listener) {
		mPlayer = player;
		mIUserEventListener = listener;
	}

	public int getDuration() {
		if (mPlayer != null) {
			return mPlayer.getDuration();
		} else {
			return 0;
		}
	}

	/**
	 * Requires the inflated layout to contain all five ids, or the listener setup fails; the timer
	 * is started here, before any player may be attached.
	 */
	public void onFinishInflate() {
		super.onFinishInflate();

		mPauseButton = (ImageView) findViewById(R.id.pause);
		mPauseButton.setOnClickListener(mClickListener);

		mNextButton = (ImageView) findViewById(R.id.next);
		mNextButton.setOnClickListener(mClickListener);

		mSeekBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
		mSeekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());

		mEndTime = (TextView) findViewById(R.id.time);
		mCurrentTime = (TextView) findViewById(R.id.time_current);

		// 监听seekBar
		startProgressTimer();
	}

	/**
	 * pause or start video
	 */
	public void togglePause() {
		if (mPlayer != null) {
			// Resuming reports onPauseStart and pausing reports onPauseEnd to the optional
			// listener.
			if (mVideoPause) {
				start();
				if(null != mOnPauseOrStartListener){
					mOnPauseOrStartListener.onPauseStart();
				}
			} else {
				pause();
				if(null != mOnPauseOrStartListener){
					mOnPauseOrStartListener.onPauseEnd();
				}
			}
		}
	}

	public void setNextButtonVisible(boolean visible) {
		mNextButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * if disable to seekBar
	 * 
	 * @param enable
	 */
	public void setSeekBarEnable(boolean enable) {
		mSeekBar.setEnabled(enable);
	}

	/**
	 * pause video
	 */
	public void pause() {
		if (mPlayer != null) {
			mVideoPause = true;
			mPlayer.pause();
			updatePlayingState();
		}
	}

	/**
	 * start play video
	 */
	public void start() {
		if (mPlayer != null) {
			Log.d(TAG, "start");
			mVideoPause = false;
			mPlayer.start();
			updatePlayingState();
		}
	}

	private void updatePlayingState() {
		if (mVideoPause) {
			mPauseButton.setImageResource(R.drawable.vp_mc_play);
		} else {
			mPauseButton.setImageResource(R.drawable.vp_mc_pause);
		}
	}

	/**
	 * The playing state is read from the player only on the first step of a run, and each step
	 * just records a target; nothing seeks until seekStepEnd.
	 */
	public void seekStepStart(int pos) {
		if (mPlayer != null) {
			if (!mIsSeeking) {// 第一步时记录当前播放状态
				checkPlayingState();
			}

			mIsSeeking = true;
			sendSeekMessage(pos);
		}
	}

	public void seekStepEnd() {
		if (mPlayer != null) {
			mIsSeeking = false;
			mSeekEndRunner.run();
		}
	}

	private void sendSeekMessage(int pos) {
		int duration = mPlayer.getDuration();
		// A target past the end is dropped and the last one kept: with a 60000 ms duration, 65000
		// leaves progress unchanged.
		if (pos <= duration) {
			progress = pos;
		}
	}

	private Runnable mSeekEndRunner = new Runnable() {
		@Override
		public void run() {
			if (mPlayer != null) {
				// A target of 0 or less does not seek.
				if (progress > 0) {
					mPlayer.seekTo(progress);
				}
			}
		}
	};

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	private void checkPlayingState() {
		// With no player the state falls back to not paused.
		if (mPlayer != null && !mPlayer.isPlaying()) {
			mVideoPause = true;
		} else {
			mVideoPause = false;
		}
	}

	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Becoming visible re-reads the player's real state for the icon, and any visibility
		// change of this view reapplies the stored speed, 1.0 by default.
		if (changedView == this) {
			if (visibility == View.VISIBLE) {
				checkPlayingState();
				updatePlayingState();
			}
			if (mPlayer != null) {
				if (mCurrentSpeed != null) {
					mPlayer.setSpeed(mCurrentSpeed.floatValue());
				}
			}
		}
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void setOnPauseOrStartListener(OnPauseOrStartListener l){
		mOnPauseOrStartListener = l;
	}

	public void updateSppedStatus(float speed) {
		// Only stored here; the player gets it on the next visibility change.
		mCurrentSpeed = Float.valueOf(speed);
	}

	public MediaPlayerControl getPlayer() {
		return mPlayer != null ? mPlayer : null;
	}

	public interface OnPauseOrStartListener{
		void onPauseStart();
		void onPauseEnd();
	}
}
