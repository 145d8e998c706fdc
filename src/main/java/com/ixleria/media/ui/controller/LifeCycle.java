package com.ixleria.media.ui.controller;

/**
 * Activity lifecycle steps a player part follows.
 */
public interface LifeCycle {

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
