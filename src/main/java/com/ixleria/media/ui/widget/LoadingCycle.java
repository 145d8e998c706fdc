/*
 * Inflates one overlay into the anchor and toggles its spinner and error tip as playback steps
 * arrive. Loading start clears any old tip and shows the spinner, buffering start shows it, and
 * prepared, buffering end, completion and error hide it. Ad, episode, info and percent steps
 * change nothing.
 */
package com.ixleria.media.ui.widget;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.media.ui.IVideoLifeCycle;
import com.ixleria.media.ui.R;
import com.ixleria.media.ui.common.ErrorEvent;
import com.ixleria.videoplayer.KooVideoView;

/**
 * Over the video: a spinner while a source opens or buffers, and the host's tip when playback
 * fails (a tap on it runs the tip's action).
 */
public class LoadingCycle implements IVideoLifeCycle {
    private static final String TAG = "LoadingCycle";
    private final ProgressBar mLoading;
    private final TextView mErrorTip;

    public LoadingCycle(RelativeLayout anchor) {
        // Inflated with the anchor as parent but not attached, so its layout params come from the
        // anchor's type; then added last, so it draws above views already there.
        View view = LayoutInflater.from(anchor.getContext()).inflate(R.layout.vp_loading_cycle, anchor, false);
        anchor.addView(view);
        mLoading = (ProgressBar) view.findViewById(R.id.vp_loading);
        mErrorTip = (TextView) view.findViewById(R.id.vp_error_tip);
    }

    private void showLoading(boolean show) {
        mLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onVideoLoadingStart(KooVideoView v) {
        // A new load hides a tip left by an earlier error; no other step hides it.
        mErrorTip.setVisibility(View.GONE);
        showLoading(true);
    }

    @Override
    public void onPrepared(KooVideoView v) {
        showLoading(false);
    }

    @Override
    public void onBufferingStart(KooVideoView v) {
        showLoading(true);
    }

    @Override
    public void onBufferingPercent(KooVideoView v, int percent) {
    }

    @Override
    public void onBufferingEnd(KooVideoView v) {
        showLoading(false);
    }

    @Override
    public void onInfoListener(KooVideoView v, int what, int extra) {
    }

    @Override
    public void onCompletion(KooVideoView v) {
        showLoading(false);
    }

    @Override
    public void onError(KooVideoView v, int what, int extra, ErrorEvent errorEvent) {
        showLoading(false);
        // A null errorEvent only hides the spinner and leaves the tip as it was.
        if (errorEvent != null) {
            // The tip text is parsed as HTML, so tags in it style the text rather than showing.
            mErrorTip.setText(Html.fromHtml(errorEvent.getTip()));
            mErrorTip.setOnClickListener(errorEvent.getAction());
            // Must follow setOnClickListener, which makes the view clickable even for a null
            // listener; this turns clicking back off when the tip has no action.
            mErrorTip.setClickable(errorEvent.getAction() != null);
            mErrorTip.setVisibility(View.VISIBLE);
        }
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
