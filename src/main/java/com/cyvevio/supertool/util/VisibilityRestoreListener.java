/*
 * Animator listener that sets its view back to VISIBLE if the view is GONE when an animation ends
 * or is cancelled; start and repeat events do nothing. TestResultStore attaches it to the x
 * animation in animateTo.
 */
package com.cyvevio.supertool.util;

import android.animation.Animator;
import android.view.View;

final class VisibilityRestoreListener implements Animator.AnimatorListener {

    private final View view;

    VisibilityRestoreListener(View view) {
        this.view = view;
    }


    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
