/*
 * Fans each playback step out to every registered overlay, calling them one after another on the
 * caller's thread in the order they were added. Forwarding methods exist for loading start,
 * buffering start, percent and end, info, completion and error.
 */
package com.ixleria.media.ui;

import com.ixleria.media.ui.common.ErrorEvent;
import com.ixleria.videoplayer.KooVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes playback steps on to each overlay added, in the order added. Adding one twice keeps one.
 */
public class VideoCycleManager {
    private static final String TAG = "VideoCycleManager";
    /**
     * Registration order is call order; the list only grows, as no method here removes an entry.
     */
    private final List<IVideoLifeCycle> mCycles = new ArrayList<>();

    public void add(IVideoLifeCycle cycle) {
        // contains compares by equals, so an overlay equal to one already present is not added
        // again and never gets a step twice.
        if (!mCycles.contains(cycle)) {
            mCycles.add(cycle);
        }
    }

    public void onVideoLoadingStart(KooVideoView v) {
        for (IVideoLifeCycle c : mCycles) {
            c.onVideoLoadingStart(v);
        }
    }

    public void onBufferingStart(KooVideoView v) {
        for (IVideoLifeCycle c : mCycles) {
            c.onBufferingStart(v);
        }
    }

    public void onBufferingPercent(KooVideoView v, int percent) {
        for (IVideoLifeCycle c : mCycles) {
            c.onBufferingPercent(v, percent);
        }
    }

    public void onBufferingEnd(KooVideoView v) {
        for (IVideoLifeCycle c : mCycles) {
            c.onBufferingEnd(v);
        }
    }

    public void onInfoListener(KooVideoView v, int what, int extra) {
        for (IVideoLifeCycle c : mCycles) {
            c.onInfoListener(v, what, extra);
        }
    }

    public void onCompletion(KooVideoView v) {
        for (IVideoLifeCycle c : mCycles) {
            c.onCompletion(v);
        }
    }

    public void onError(KooVideoView v, int what, int extra, ErrorEvent errorEvent) {
        for (IVideoLifeCycle c : mCycles) {
            c.onError(v, what, extra, errorEvent);
        }
    }
}
