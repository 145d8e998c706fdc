/*
 * Stand-in replacement for the unavailable com.ixleria.videoplayer library: the player handle that
 * the callbacks pass, and the callback types, with only what the app calls. KooVideoView is the
 * player behind it.
 */
package com.ixleria.videoplayer;

public interface IMediaPlayer {

    void start();

    void pause();

    void seekTo(int msec);

    void setCacheDir(String dir);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    /** obj carries the failure's message when there is one, else null. */
    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra, Object obj);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
