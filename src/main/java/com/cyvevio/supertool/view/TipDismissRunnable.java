package com.cyvevio.supertool.view;

/**
 * Clears RootTipToast.shown so the last tip may be shown again.
 */
final class TipDismissRunnable implements Runnable {
	@Override
	public final void run() {
		RootTipToast.shown = false;
	}
}
