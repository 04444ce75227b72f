/*
 * Copies each animated Float of the result animation into the spinner's shared animFraction and
 * asks for a redraw that is safe to request from any thread.
 */
package com.cyvevio.supertool.view;

import android.animation.ValueAnimator;

final class ResultUpdateListener implements
		ValueAnimator.AnimatorUpdateListener {
	final DashSpinner spinner;

	ResultUpdateListener(DashSpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animator) {
		this.spinner.animFraction = ((Float) animator
				.getAnimatedValue()).floatValue();
		this.spinner.postInvalidate();
	}
}
