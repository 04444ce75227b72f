/*
 * Second link of the spinner's animation chain: when the line animation ends, it starts the result
 * transition. Animator also calls onAnimationEnd after cancel(), so a cancelled line animation
 * still moves on.
 */
package com.cyvevio.supertool.view;

import android.animation.Animator;

final class LineAnimationEndListener implements
		Animator.AnimatorListener {
	final DashSpinner spinner;

	LineAnimationEndListener(DashSpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public final void onAnimationCancel(Animator animator) {
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		DashSpinner.startResultTransition(this.spinner);
	}

	@Override
	public final void onAnimationRepeat(Animator animator) {
	}

	@Override
	public final void onAnimationStart(Animator animator) {
	}
}
