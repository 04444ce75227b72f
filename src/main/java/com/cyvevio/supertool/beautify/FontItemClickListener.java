/*
 * Starts downloading the font for a tapped row of the font list. Without root, as reported by
 * SystemShell.executeSpaceCommand(), it opens NoRootTipActivity instead. A tap on the row already
 * in selectedIndex does nothing, and while a download is running other rows only get a toast. The
 * row position indexes activity.fontInfos directly, which works because FontListCallback builds
 * the adapter from that list in the same order.
 */
package com.cyvevio.supertool.beautify;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvevio.supertool.NoRootTipActivity;
import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.common.SystemShell;
import com.cyvevio.supertool.data.bean.FontInfo;
import com.cyvevio.supertool.util.FileHashUtils;
import com.liulishuo.filedownloader.FileDownloader;

final class FontItemClickListener implements AdapterView.OnItemClickListener {

    final FontChangeActivity activity;

    FontItemClickListener(FontChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!SystemShell.executeSpaceCommand()) {
            Intent intent = new Intent();
            intent.setClass(activity, NoRootTipActivity.class);
            activity.startActivity(intent);
        } else if (activity.selectedIndex != position) {
            // A running download blocks choosing another row; this check sits before any field is
            // changed.
            if (activity.stateDownloading == activity.state) {
                activity.showToast("已有字体在下载");
                return;
            }
            activity.mainButton.setText("取消下载");
            activity.downloadBar.setVisibility(View.VISIBLE);
            FontInfo fontInfo = activity.fontInfos.get(position);
            activity.fontName = fontInfo.name;
            activity.selectedIndex = position;
            // An existing file at fontPath is kept only when its CRC already equals the chosen
            // font's CRC. Any other leftover, such as a previously downloaded font, is deleted
            // before the new task writes there.
            if (AppUtils.fileExists(activity.fontPath) && !FileHashUtils.checkFileCRC(activity.fontPath, fontInfo.crc)) {
                AppUtils.deleteFile(activity.fontPath);
            }
            // The task ID is kept so the main button can pause the download. state switches to
            // downloading only after start() returns.
            activity.downloadTaskId = FileDownloader.getImpl().create(fontInfo.url)
                    .setPath(activity.fontPath)
                    .c()
                    .setListener(new FontDownloadListener(activity, fontInfo))
                    .setTag(fontInfo.url)
                    .start();
            // state 4: downloading
            activity.state = activity.stateDownloading;
        }
    }
}
