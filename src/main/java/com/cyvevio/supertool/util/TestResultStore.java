package com.cyvevio.supertool.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.SparseIntArray;
import android.view.View;

public final class TestResultStore {

    /**
     * This map is static and shared by every caller.
     */
    public static SparseIntArray results = new SparseIntArray();

    /**
     * Moves dst from its own screen position to src's. x ends 104 px (14 + 90) left of src. The
     * screen offset is added to dst's x and y, which are relative to its parent, so this holds
     * wherever the parent sits on screen. Both animators run 150 ms together.
     */
    public static void animateTo(View src, View dst) {
        final int[] coords = new int[2];
        dst.getLocationOnScreen(coords);
        final float x_start = coords[0];
        final float y_start = coords[1];

        final int[] coords_dst = new int[2];
        src.getLocationOnScreen(coords_dst);
        final float x_end = coords_dst[0];
        final float y_end = coords_dst[1];

        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(dst, "x", dst.getX(), dst.getX() + x_end - x_start - 14.0F - 90.0F);
        anim1.addListener(new VisibilityRestoreListener(dst));
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(dst, "y", dst.getY(), dst.getY() + y_end - y_start);
        mAnimatorSet.playTogether(anim1, anim2);
        mAnimatorSet.setDuration(150);
        mAnimatorSet.start();
    }
}
