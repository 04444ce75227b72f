/*
 * Maps clicks on the cleaner screen's buttons to CleanActivity. The memory, cache, APK and
 * big-file buttons each open their own cleaner, and the white list button shows the in-development
 * notice.
 */
package com.cyvevio.supertool;

import android.view.View;

final class CleanClickListener implements View.OnClickListener {

    final CleanActivity activity;

    CleanClickListener(CleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Views with any other id are ignored.
        switch (v.getId()) {
            case R.id.clean_clean_memory:
                activity.openMemoryClean();
                break;

            case R.id.clean_clean_cache:
                activity.openCacheClean();
                break;

            case R.id.clean_clean_apk:
                activity.openApkScan();
                break;

            case R.id.clean_clean_big_file:
                activity.openBigFileScan();
                break;

            case R.id.clean_white_list:
                activity.showInDevelopment();
                break;
        }
    }
}
