package com.ixleria.media.ui.listener;

/**
 * What the player asks its host: whether playback may resume, and to play the next item.
 */
public interface IUserEventListener {

    boolean canPlay();

    void playNext();
}
