/*
 * Stand-in replacement for the unavailable com.ixleria.videoplayer library: the control surface the
 * media UI drives, with only what the app calls. KooVideoView implements it.
 */
package com.ixleria.videoplayer;

public interface MediaPlayerControl {

    void start();

    void pause();

    void seekTo(int pos);

    /** Milliseconds; 0 while nothing is open. */
    int getDuration();

    int getCurrentPosition();

    boolean isPlaying();

    boolean canPause();

    boolean canSeekForward();

    /** Buffered share of the video in thousandths (the scale of the controller's seek bar). */
    long getTotalBuffering();

    void setSpeed(float speed);
}
