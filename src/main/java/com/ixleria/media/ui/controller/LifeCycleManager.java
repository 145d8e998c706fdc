/*
 * Relays the host Activity's start, resume, pause and stop to every registered part, one after
 * another in registration order.
 */
package com.ixleria.media.ui.controller;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the host Activity's lifecycle steps on to each registered part, in the order added.
 */
public class LifeCycleManager {
    private static final String TAG = "LifeCycleManager";
    private final List<LifeCycle> mLifeCycles = new ArrayList<>();

    public void add(LifeCycle lifeCycle) {
        // Duplicates by equals are dropped, so a part registered twice still sees each step once.
        if (!mLifeCycles.contains(lifeCycle)) {
            mLifeCycles.add(lifeCycle);
        }
    }

    public void onStart() {
        for (LifeCycle l : mLifeCycles) {
            l.onStart();
        }
    }

    public void onResume() {
        for (LifeCycle l : mLifeCycles) {
            l.onResume();
        }
    }

    public void onPause() {
        for (LifeCycle l : mLifeCycles) {
            l.onPause();
        }
    }

    public void onStop() {
        for (LifeCycle l : mLifeCycles) {
            l.onStop();
        }
    }
}
