/*
 * Background half of the memory clean: it kills apps through MemCleanActivity.killApps, then sends
 * what 4 after 1.5 s to show the finished state. The message is the same whatever killApps did.
 */
package com.cyvevio.supertool.clean;

import android.os.Message;

final class MemCleanRunnable
implements Runnable {
final MemCleanActivity activity;

MemCleanRunnable(MemCleanActivity activity) {
this.activity = activity;
}

@Override
public final void run() {
Message message = new Message();

MemCleanActivity.killApps(this.activity);
// Case 4 in MemCleanHandler shows the finished page and resets the counters.
message.what = 4;
this.activity.handler
    .sendMessageDelayed(message, 1500L);
}
}
