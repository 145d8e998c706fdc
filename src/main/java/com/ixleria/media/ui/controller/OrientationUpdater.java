/*
 * Follows the device's physical angle and, unless the user locked rotation or the system
 * auto-rotate setting is off, maps it to a screen orientation that is applied to the activity
 * after a 1500 ms debounce on the main looper. Nothing is requested while the activity already
 * asks for the sensor orientation. requestLandscape and requestPortrait pin an orientation and
 * ignore sensor readings until the device physically reaches that same orientation. onStart and
 * onStop enable and disable the listener, while stop and start only decide whether a pending
 * request is applied; the activity is held weakly.
 */
package com.ixleria.media.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.content.pm.ActivityInfo;

import java.lang.ref.WeakReference;

public class OrientationUpdater implements LifeCycle {

	public static final String TAG = "OrientationUpdater";

	private boolean mResponse2Event ;
	private int mActivityOrientation ;
	/**
	 * Restored by enableRotation when the user lock is lifted.
	 */
	private final int mRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR ;

	private boolean mUserLockedScreen = false;

	private OrientationEventListener mOrientationEventListener;
	private WeakReference<Activity> mActivity ;

	/**
	 * Integer.MAX_VALUE means no pinned orientation is awaited.
	 */
	private int mWaitForNextOrientation = Integer.MAX_VALUE ;

	private final OrientationRequest mOrientationRequest;

	public OrientationUpdater(Activity activity)  {
		mResponse2Event = true ;

		mActivity = new WeakReference<>(activity);
		// Cached configuration orientation (portrait or landscape) that updateOrientation compares
		// against.
		mActivityOrientation = mActivity.get().getResources().getConfiguration().orientation;
		mOrientationRequest = new OrientationRequest(activity);
		initListener();
	}

	private void initListener() {
		mOrientationEventListener = new OrientationEventListener(mActivity.get()){
			@Override
			public void onOrientationChanged(int orientation) {
				// -1 is the listener's unknown-angle value, reported for example when the device
				// lies flat.
				if(orientation != -1 && !mUserLockedScreen && !isSystemRotationLocked(mActivity.get())) {
					handleOrientationChange(orientation);
				}
			}
		};
	}

	private void handleOrientationChange(int orientation) {
		updateOrientation();
		if(!isSensorOrientation()) {
			int newOrientation = caculateOrientation(orientation);
			// After requestLandscape, a reading of 20 degrees maps to portrait and is ignored; one
			// of 270 maps to landscape, clears the wait and is posted.
			if(mWaitForNextOrientation == Integer.MAX_VALUE
					|| newOrientation == mWaitForNextOrientation ) {
				mWaitForNextOrientation = Integer.MAX_VALUE;
				// -1 only arises for angles outside 0 to 359.
				if(newOrientation != -1) {
					mOrientationRequest.change(newOrientation);
				}
			}
		}
	}

	private boolean isSensorOrientation() {
		return mActivity.get().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR;
	}

	public void onConfigurationChanged(Configuration configuration) {
		Log.d(TAG, "onConfigurationChanged: " + configuration);
		updateOrientation();
	}

	private void updateOrientation() {
		int orientation = mActivity.get().getResources().getConfiguration().orientation;
		// The cache is updated before the listener runs. The nested call through
		// handleOrientationChange then finds no difference, so recursion stops after one level.
		// The listener takes sensor degrees: the display rotation is passed as the device angle
		// that gives it (ROTATION_90, landscape, is 270 degrees).
		if(mActivityOrientation != orientation){
			mActivityOrientation = orientation;
			onOrientationChanged((360 - mActivity.get().getWindowManager().getDefaultDisplay().getRotation() * 90) % 360);
		}
	}

	public int getScreenOrientation(){
		int rotation = Surface.ROTATION_0;
		if (mActivity != null)
		{
			rotation = mActivity.get().getWindowManager().getDefaultDisplay().
					getRotation();
		}

		// Portrait with ROTATION_0 gives PORTRAIT, any other rotation REVERSE_PORTRAIT; landscape
		// with ROTATION_90 gives LANDSCAPE, any other REVERSE_LANDSCAPE.
		int orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;

		if (mActivityOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			if (rotation == Surface.ROTATION_0)
			{
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
			else
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		}
		else
		{
			if (rotation == Surface.ROTATION_90) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			} else {
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			}
		}

		return orientation;
	}

	/**
	 * Feeds a synthetic angle through the same listener callback, so the lock and auto-rotate
	 * checks still apply.
	 */
	private void onOrientationChanged(int mActivityOrientation) {
		if(mOrientationEventListener != null){
			mOrientationEventListener.onOrientationChanged(mActivityOrientation);
		}
	}

	public void requestLandscape() {
		mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mWaitForNextOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ;
	}

	public void requestPortrait() {
		mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mWaitForNextOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ;
	}
	
	public void disableRotation(){
		// Pins the orientation currently on screen so sensor readings stop moving it.
		mUserLockedScreen = true;
		int orientation = getScreenOrientation();
		mActivity.get().setRequestedOrientation(orientation);
	}
	
	public void enableRotation(){
		mUserLockedScreen = false;
		mActivity.get().setRequestedOrientation(mRequestedOrientation);
	}

	/** Returns true if the system setting to rotate the screen based on
	 *  accelerometer information is disabled.
	 *  @param context the current context
	 *  @return Returns true if the system setting to rotate the screen based on
	 *  accelerometer information is disabled.
	 */
	public static boolean isSystemRotationLocked( Context context)
	{
		// A missing setting reads as 0 and is treated as locked.
		int rotationLocked = Settings.System.getInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0);
		return rotationLocked == 0;
	}

	private class OrientationRequest implements Runnable {

		private int mTarget = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED ;
		private final Handler mUpdateHandler ;

		OrientationRequest(Activity activity) {
			mUpdateHandler = new Handler(activity.getMainLooper());
		}

		public void change(int target){
			// Repeating the same target keeps the pending post, and a new one replaces it and
			// restarts the 1500 ms wait, so a quick tilt and return only applies the last target.
			if(mTarget != target ){
				mTarget = target ;
				mUpdateHandler.removeCallbacks(this);
				mUpdateHandler.postDelayed(this, 1500);
			}
		}

		public void cancle(){
			mUpdateHandler.removeCallbacks(this);
		}

		@Override
		public void run() {
			// Skipped after stop(), and when the activity already requests the target.
			if(mActivity != null && mResponse2Event
					&& mActivity.get().getRequestedOrientation() != mTarget){
				mActivity.get().setRequestedOrientation(mTarget);
			}
		}
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onStart() {
		mOrientationEventListener.enable();
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {
		// Cancelling the pending request keeps it from being applied while the activity is
		// stopped.
		mOrientationEventListener.disable();
		if(mOrientationRequest != null){
			mOrientationRequest.cancle();
		}
	}

	@Override
	public void onDestroy() {

	}

	public void stop(){
		// The listener keeps tracking and posting; only the final apply in run is suppressed.
		mResponse2Event = false ;
	}

	public void start() {
		mResponse2Event = true ;
	}

	private int caculateOrientation(int orientation) {
		int newOrientation = -1;
		// Bands are 315 to 44 portrait, 45 to 134 reverse landscape, 135 to 224 reverse portrait
		// and 225 to 314 landscape, so 270 degrees gives landscape.
		if(orientation>=0&&orientation<45||orientation>=315&&orientation<360){
			newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}else if(orientation>=45&&orientation<135){
			newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		}else if(orientation>=135&&orientation<225){
			newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		}else if(orientation>=225&&orientation<315) {
			newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		return newOrientation ;
	}
}
