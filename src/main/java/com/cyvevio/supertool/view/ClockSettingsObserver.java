/*
 * Observer that hands every change it is told of to DigitalClock.updateFormat for its clock.
 */
package com.cyvevio.supertool.view;

import android.database.ContentObserver;
import android.os.Handler;

final class ClockSettingsObserver extends ContentObserver {
	final DigitalClock clock;

	public ClockSettingsObserver(DigitalClock clock) {
		// The Handler binds to the looper of the constructing thread, so onChange runs on that
		// thread.
		super(new Handler());
		this.clock = clock;
	}

	@Override
	public final void onChange(boolean selfChange) {
		DigitalClock.updateFormat(this.clock);
	}
}
