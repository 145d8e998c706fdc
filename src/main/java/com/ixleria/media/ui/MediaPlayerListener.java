package com.ixleria.media.ui;

import com.ixleria.media.ui.common.ErrorEvent;
import com.ixleria.videoplayer.IMediaPlayer;

/**
 * Player callbacks IxleriaMediaUi passes on to its host. mError answers with the tip (and its
 * action) the player shows for the failure.
 */
public interface MediaPlayerListener {

    void mPrepared(IMediaPlayer mp);

    void mCompletion(IMediaPlayer mp);

    ErrorEvent mError(IMediaPlayer mp, int what, int extra, Object obj);

    void mInfo(IMediaPlayer mp, int what, int extra);

    void mBufferingUpdate(IMediaPlayer mp, int percent);
}
