/*
 * Reports the spinner's state as read when it runs, not when it was posted, and does nothing if no
 * listener is set.
 */
package com.cyvevio.supertool.view;

final class SpinnerCallbackRunnable implements Runnable {
	final ResultAnimationEndListener listener;

	SpinnerCallbackRunnable(ResultAnimationEndListener endListener) {
		this.listener = endListener;
	}

	@Override
	public final void run() {
		if (this.listener.spinner.listener != null)
			this.listener.spinner.listener.onStateChanged(this.listener.spinner.state);
	}
}
