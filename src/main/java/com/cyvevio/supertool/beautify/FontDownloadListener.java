/*
 * Receives FileDownloader callbacks for one font download and mirrors them on the font screen's
 * status text, progress bar and state. A completed file is accepted only if its CRC at fontPath
 * matches fontInfo.crc. It then sets state and source for a downloaded font and opens the confirm
 * dialog without a further click. A CRC mismatch or a download error both end in
 * showDownloadError.
 */
package com.cyvevio.supertool.beautify;

import com.cyvevio.supertool.data.bean.FontInfo;
import com.cyvevio.supertool.util.FileHashUtils;
import com.cyvevio.supertool.util.Logger;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;

final class FontDownloadListener extends FileDownloadSampleListener {

    final FontChangeActivity activity;
    private final FontInfo fontInfo;

    @Override
    protected final void completed(BaseDownloadTask task) {
        super.completed(task);
        activity.statusText.setText("字体：" + activity.fontName + "\t校验中...");
        if (!FileHashUtils.checkFileCRC(activity.fontPath, fontInfo.crc)) {
            activity.showDownloadError();
            return;
        }
        // state 3: downloaded, source 2: downloaded font
        activity.state = activity.stateDownloaded;
        activity.source = activity.sourceMix;
        activity.statusText.setText("字体：" + activity.fontName + "\t下载完成");
        activity.mainButton.setText("使用字体");
        activity.showConfirmDialog();
    }

    @Override
    protected final void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.pending(task, soFarBytes, totalBytes);
        activity.statusText.setText("正在下载字体：" + activity.fontName + "\t0%");
        activity.downloadBar.setProgress(0);
    }

    @Override
    protected final void error(BaseDownloadTask task, Throwable throwable) {
        super.error(task, throwable);
        throwable.printStackTrace();
        Logger.log("下载失败\t" + task.getErrorCause().getMessage());
        activity.showDownloadError();
    }

    @Override
    protected final void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.progress(task, soFarBytes, totalBytes);
        // Multiplying by 100L keeps the product in long, so large byte counts do not overflow int.
        // For example, 512000 of 2048000 bytes gives 51200000 / 2048000 = 25%.
        int percent = (int) (soFarBytes * 100L / totalBytes);
        activity.statusText.setText("正在下载字体：" + activity.fontName + "\t" + percent + "%");
        activity.downloadBar.setProgress(percent);
    }

    FontDownloadListener(FontChangeActivity activity, FontInfo fontInfo) {
        this.activity = activity;
        this.fontInfo = fontInfo;
    }
}
