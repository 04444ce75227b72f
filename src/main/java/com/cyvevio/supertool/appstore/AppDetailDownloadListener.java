/*
 * Passes download events to one detail page, but only those for the task whose tag matches the
 * page's APK URL.
 */
package com.cyvevio.supertool.appstore;

import com.liulishuo.filedownloader.BaseDownloadTask;

final class AppDetailDownloadListener implements DownloadEventListener {

    final AppDetailPage page;

    AppDetailDownloadListener(final AppDetailPage p) {
        page = p;
    }

    @Override
    public final void onDownloadEvent(final BaseDownloadTask task) {

        String url = (String) task.getTag();

        // The tag is the URL set in DownloadManager.enqueue. A null tag or a page without app info
        // is skipped, so events for other apps never update this page.
        if ((url != null) && (page.appInfo != null) && page.appInfo.apkUrl
                .equals(url)) {

            AppDetailPage.updateDownloadState(page, task);
        }

    }
}
