package com.vallaria.hotvideos.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Short property animations for the recommended-app icons. The listener, when not null, gets the
 * animator's events, so a caller can loop by starting again from onAnimationEnd.
 */
public class AnimationUtils {
    /**
     * Shakes the view sideways: repeatCount extra runs after the first, starting after startDelay
     * ms.
     */
    public static void startAnimation(View view, Animator.AnimatorListener listener, int repeatCount, int startDelay) {
        float shake = DisplayUtils.dpToPx(view.getContext(), 4);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, -shake, shake, -shake, shake, 0);
        animator.setDuration(500);
        animator.setRepeatCount(repeatCount);
        start(animator, listener, startDelay);
    }

    /**
     * Pulses the view's scale up and back: repeatCount extra runs after the first, starting after
     * startDelay ms.
     */
    public static void playAnimation(View view, Animator.AnimatorListener listener, int repeatCount, int startDelay) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f, 1f);
        scaleX.setRepeatCount(repeatCount);
        scaleY.setRepeatCount(repeatCount);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(400);
        start(set, listener, startDelay);
    }

    private static void start(Animator animator, Animator.AnimatorListener listener, int startDelay) {
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.setStartDelay(startDelay);
        animator.start();
    }
}
