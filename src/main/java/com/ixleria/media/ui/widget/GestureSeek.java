/*
 * Turns the summed horizontal drag distance into a target time, scaled so a drag over the anchor's
 * full width equals the full duration, and clamps it to 0..duration. adjustSeekStart takes each
 * step of a drag and adds it up; its first call fixes the start position, and adjustSeekEnd ends
 * the drag and resets that state. The time tip is a TextView added centred in the anchor when the
 * object is built.
 */
package com.ixleria.media.ui.widget;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.media.ui.R;
import com.ixleria.media.ui.controller.MediaController;
import com.ixleria.media.ui.utils.DKTimeFormatter;
import com.ixleria.videoplayer.MediaPlayerControl;

/**
 * Seeking by a horizontal drag: a drag across the whole anchor spans the whole video. The target
 * time shows in the anchor while dragging; the seek happens when the finger lifts.
 */
public class GestureSeek {
    private static final String TAG = "GestureSeek";
    private final RelativeLayout mAnchor;
    private final MediaController mController;
    private final TextView mTip;
    /**
     * -1 means no drag is under way; otherwise the play position when the drag began.
     */
    private int mStartPos = -1;
    /**
     * Sum in pixels of the steps given since the drag began.
     */
    private float mOffset;

    private GestureSeek(RelativeLayout anchor, MediaController controller) {
        mAnchor = anchor;
        mController = controller;
        mTip = new TextView(anchor.getContext());
        mTip.setTextColor(anchor.getResources().getColor(R.color.white));
        mTip.setBackgroundResource(R.color.color_black_trans);
        int pad = (int) (12 * anchor.getResources().getDisplayMetrics().density);
        mTip.setPadding(pad, pad, pad, pad);
        mTip.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        anchor.addView(mTip, lp);
    }

    public static GestureSeek create(RelativeLayout anchor, MediaController controller) {
        return new GestureSeek(anchor, controller);
    }

    public void adjustSeekStart(float offset) {
        MediaPlayerControl player = mController.getPlayer();
        int duration = mController.getDuration();
        // With no player, an unknown duration or an unmeasured anchor nothing happens and no drag
        // is started.
        if (player == null || duration <= 0 || mAnchor.getWidth() <= 0) {
            return;
        }
        if (mStartPos < 0) {
            mStartPos = player.getCurrentPosition();
            mOffset = 0;
        }
        mOffset += offset;
        // Example: width 1000px, duration 600000ms, start 60000ms and steps summing to 250px give
        // 60000 + 0.25 × 600000 = 210000ms; a sum of -500px gives -240000, clamped to 0.
        int pos = (int) Math.max(0, Math.min(duration, mStartPos + mOffset / mAnchor.getWidth() * duration));
        mController.seekStepStart(pos);
        DKTimeFormatter f = DKTimeFormatter.getInstance();
        mTip.setText(f.stringForTime(pos) + "/" + f.stringForTime(duration));
        mTip.setVisibility(View.VISIBLE);
    }

    public void adjustSeekEnd() {
        // seekStepEnd only follows a drag that got a start position, so a lift with no valid move
        // does not seek.
        if (mStartPos >= 0) {
            mController.seekStepEnd();
        }
        mStartPos = -1;
        mTip.setVisibility(View.GONE);
    }
}
