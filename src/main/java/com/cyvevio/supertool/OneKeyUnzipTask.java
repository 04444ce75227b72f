/*
 * Checks the downloaded zip against its md5, then unpacks it and hands the package on for
 * checking. During unzipping, progress is polled on the expected package path. On success the
 * polling stops, the bar is filled, STATUS_CHECK is set and checkPackage is called. An unzip
 * failure sets STATUS_NULL for a retry. A failed check deletes the zip and sets 448, so the next
 * click downloads again.
 */
package com.cyvevio.supertool;

import com.cyvevio.supertool.util.FileVerifier;
import com.cyvevio.supertool.util.Logger;
import com.cyvevio.supertool.util.ZipUtil;
import com.cyvevio.supertool.common.AppUtils;

// Worker task for unzipping firmware and validating the extracted package.
final class OneKeyUnzipTask implements Runnable {

    final OneKeyUpdateActivity activity;
    private final String zipPath;
    private final String outputDir;
    private final String md5;

    OneKeyUnzipTask(OneKeyUpdateActivity activity, String path, String md5, String outputDir) {
        this.activity = activity;
        this.zipPath = path;
        this.md5 = md5;
        this.outputDir = outputDir;
    }

    @Override
    public final void run() {
        boolean verified = FileVerifier.verify(zipPath, md5);
        if (verified) {
            activity.statusCode = 632;
            activity.setActionText("解压中...");
            activity.showProgressTip("解压进度");
            // The path is plain concatenation, so outputDir must end in a separator: dir/ plus
            // update.zip gives dir/update.zip.
            activity.startProgressPolling(outputDir + activity.selectedInfo.packname);
            if (ZipUtil.unzip(zipPath, outputDir)) {
                activity.showProgressTip("解压完成");
                activity.progressBar.removeCallbacks(activity.progressRunnable);
                // This runs off the UI thread, so setting the bar to 100 is posted to it.
                activity.runOnUiThread(new OneKeyUnzipDoneTask(this));
                activity.statusCode = OneKeyUpdateActivity.STATUS_CHECK;
                activity.setActionText("包校验中...");
                activity.checkPackage(outputDir + activity.selectedInfo.packname);
            } else {
                activity.showProgressTip("解压失败");
                activity.statusCode = OneKeyUpdateActivity.STATUS_NULL;
                activity.setActionText("重新解压");
                Logger.log("解压失败，请重试");
            }
        } else {
            activity.statusCode = 448;
            activity.setActionText("重试");
            AppUtils.deleteFile(zipPath);
            Logger.log("校验失败，请重新下载");
        }
    }
}
