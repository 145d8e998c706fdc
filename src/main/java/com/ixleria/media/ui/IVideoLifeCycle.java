/*
 * Callbacks an overlay gets for each playback step of a KooVideoView: loading start, prepared,
 * buffering, info, completion and errors, plus ad start and end and an episode load starting.
 */
package com.ixleria.media.ui;

import com.ixleria.media.ui.common.ErrorEvent;
import com.ixleria.videoplayer.KooVideoView;

/**
 * Playback steps a player overlay (controllers, loading indicator) follows through VideoCycleManager.
 */
public interface IVideoLifeCycle {

    void onVideoLoadingStart(KooVideoView v);

    void onPrepared(KooVideoView v);

    void onBufferingStart(KooVideoView v);

    void onBufferingPercent(KooVideoView v, int percent);

    void onBufferingEnd(KooVideoView v);

    void onInfoListener(KooVideoView v, int what, int extra);

    void onCompletion(KooVideoView v);

    /**
     * errorEvent carries the tip and its action; LoadingCycle shows no tip when it is null.
     */
    void onError(KooVideoView v, int what, int extra, ErrorEvent errorEvent);

    void onAdsPlayStart(KooVideoView v);

    void onAdsPlayEnd(KooVideoView v);

    void onEpLoadingStart();
}
