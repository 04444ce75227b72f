package com.cyvevio.supertool.clean;

import android.view.View;

/**
 * First click starts the memory clean, and a click once cleanRequested is true closes the page.
 */
final class MemCleanClickListener implements View.OnClickListener {

    final MemCleanActivity activity;

    MemCleanClickListener(MemCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.cleanRequested) {
            activity.finish();
        } else {
            activity.showScanMessage("清理中...");
            // The clean runs on a new thread, so the click handler returns at once while the
            // message is shown.
            new Thread(new MemCleanRunnable(activity)).start();
        }
    }
}
