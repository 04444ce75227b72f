/*
 * Last link of the spinner chain: when the result animation ends, it posts a
 * SpinnerCallbackRunnable on the spinner's handler to report the state 400 ms later. A cancel also
 * reaches this point through onAnimationEnd.
 */
package com.cyvevio.supertool.view;

import android.animation.Animator;

final class ResultAnimationEndListener implements Animator.AnimatorListener {
	final DashSpinner spinner;

	ResultAnimationEndListener(DashSpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public final void onAnimationCancel(Animator animator) {
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		this.spinner.handler.postDelayed(new SpinnerCallbackRunnable(this), 400L);
	}

	@Override
	public final void onAnimationRepeat(Animator animator) {
	}

	@Override
	public final void onAnimationStart(Animator animator) {
	}
}
