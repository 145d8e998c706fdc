/*
 * Slides a view vertically by its own height with a TranslateAnimation. Showing makes the view
 * visible first and moves it up from one height below into place. Hiding moves it down by its
 * height and sets it GONE once the animation ends.
 */
package net.ixleria.vclass.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 控件自底部滑入、滑出
 */
public class AnimUtils {
    private static final String TAG = "AnimUtils";

    public static void showFromBottom(View view, long duration) {
        // Made visible before starting, since a hidden view draws no animation frames.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(slide(1, 0, duration));
    }

    /** 滑出结束后隐藏（GONE） */
    public static void hideToBottom(final View view, long duration) {
        Animation anim = slide(0, 1, duration);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only at the end, so the slide stays on screen for the full duration.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(anim);
    }

    /**
     * Y values are fractions of the view's own height, where 1 is one full height down and 0 is
     * its laid-out place; X stays 0 throughout.
     */
    private static Animation slide(float fromY, float toY, long duration) {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(duration);
        return anim;
    }
}
