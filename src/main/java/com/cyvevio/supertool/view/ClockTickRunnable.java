/*
 * Runs one clock tick. It writes the current wall-clock time into the clock's text in its format,
 * then reposts itself for the next second until the clock is marked detached.
 */
package com.cyvevio.supertool.view;

import android.os.SystemClock;
import android.text.format.DateFormat;

final class ClockTickRunnable implements Runnable {
	final DigitalClock clock;

	ClockTickRunnable(DigitalClock clock) {
		this.clock = clock;
	}

	@Override
	public final void run() {
		if (this.clock.detached)
			return;
		this.clock.calendar.setTimeInMillis(System.currentTimeMillis());
		this.clock.setText(DateFormat.format(this.clock.format,
				this.clock.calendar));
		this.clock.invalidate();
		// postAtTime uses the uptime clock, so ticks line up with uptime seconds, not wall
		// seconds. For example, now 12345 gives 12345 + 655 = 13000.
		long now = SystemClock.uptimeMillis();
		// Schedule the next tick on the next full second
		this.clock.handler.postAtTime(this.clock.tickRunnable,	now + (1000L - now % 1000L));
	}
}
