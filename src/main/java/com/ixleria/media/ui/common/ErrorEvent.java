package com.ixleria.media.ui.common;

import android.view.View;

/**
 * A playback failure as the player shows it: an HTML tip and what a tap on it does (may be null).
 */
public class ErrorEvent {
    private final String mTip;
    private final View.OnClickListener mAction;

    public ErrorEvent(String tip, View.OnClickListener action) {
        mTip = tip;
        mAction = action;
    }

    public String getTip() {
        return mTip;
    }

    public View.OnClickListener getAction() {
        return mAction;
    }
}
