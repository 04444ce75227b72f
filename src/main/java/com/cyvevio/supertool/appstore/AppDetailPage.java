/*
 * Shows one store app from the "appInfo" extra, downloads its apk and turns FileDownloader task
 * states into ProcessButton states. A finished file is checked against the entry's crc32, then
 * installed, or deleted when it does not match. A receiver moves the button to state 4, the same
 * state used for an installed package at start. The download listener and the receiver are
 * registered in onCreate and dropped in onDestroy.
 */
package com.cyvevio.supertool.appstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.umeng.DDBaseActivity;
import com.cyvevio.supertool.util.FileHashUtils;
import com.cyvevio.supertool.util.ImageLoader;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * 功能描述：应用详情界面，下载、校验、安装、打开
 */
public class AppDetailPage extends DDBaseActivity {

    com.cyvevio.supertool.view.ProcessButton processButton;

    com.cyvevio.supertool.data.bean.AppStoreAppInfo appInfo;

    /**
     * Set by startDownload and read by pauseDownload, so a pause before any download passes 0.
     */
    private int downloadId;

    private AppDetailDownloadListener downloadListener;

    private BroadcastReceiver packageChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // No data from the broadcast is read; the install check is simply redone each time one
            // arrives.
            if (AppUtils.isPackageInstalled(context, appInfo.pkgName)) {
                processButton.setState(4);
            }
        }
    };

    static void startDownload(final AppDetailPage page) {
        // One file per package in the app's private files dir.
        String path = page.appContext.getFilesDir().getPath()
                + File.separator + page.appInfo.pkgName;
        page.downloadId = DownloadManager.getInstance().enqueue(page.appInfo.apkUrl, path);
    }

    final void pauseDownload() {
        FileDownloader.getImpl().pause(downloadId);
    }

    static void openApp(final AppDetailPage page, final String pkgName) {
        try {
            // getLaunchIntentForPackage returns null for a package with no launcher entry. Any
            // exception thrown while starting is caught and shown as a toast.
            page.startActivity(page.getPackageManager().getLaunchIntentForPackage(pkgName));
        } catch (Exception e) {
            Toast.makeText(page.appContext, "该应用不能直接打开", Toast.LENGTH_LONG).show();
        }
    }

    static void updateDownloadState(final AppDetailPage page, final BaseDownloadTask task) {
        switch (task.getStatus()) {
            case 1:
                page.processButton.setState(7);
                break;
            case 3:
                page.processButton.setState(2);
                // The 100L makes the product a long. For 30,000,000 of 60,000,000 bytes,
                // 3,000,000,000 / 60,000,000 = 50, where an int product would overflow.
                page.processButton.setProgress((int) (task.getSmallFileSoFarBytes() * 100L / task.getSmallFileTotalBytes()));
                break;
            case -2:
                page.processButton.setState(6);
                break;
            case -1:
                page.processButton.setState(3);
                break;
            // On FileDownloader's completed status the file is CRC-checked before install. A
            // mismatch deletes it and sets the same state as -1.
            case -3:
                page.processButton.setState(5);
                if (FileHashUtils.checkFileCRC(task.getTargetFilePath(), page.appInfo.crc32)) {
                    page.processButton.setState(8);
                    AppUtils.installApk(page.appContext, task.getTargetFilePath());
                } else {
                    AppUtils.deleteFile(task.getTargetFilePath());
                    page.processButton.setState(3);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_detail_layout);
        appInfo = (com.cyvevio.supertool.data.bean.AppStoreAppInfo) getIntent()
                .getSerializableExtra("appInfo");
        // The loader instance is set up before the static load call uses it.
        ImageLoader.getInstance(this);
        ImageLoader.load(appInfo.iconUrl, (ImageView) findViewById(R.id.app_detail_icon));
        ((TextView) findViewById(R.id.app_detail_name)).setText(appInfo.fileName);
        ((TextView) findViewById(R.id.app_detail_version)).setText("版本：" + appInfo.version);
        ((TextView) findViewById(R.id.app_detail_size)).setText("大小：" + AppUtils.formatSize(appInfo.size));
        ((TextView) findViewById(R.id.app_detail_date)).setText("更新日期：" + AppUtils.formatDate(appInfo.date));
        ((TextView) findViewById(R.id.app_detail_provider)).setText("开发者：" + appInfo.provider);
        ((TextView) findViewById(R.id.app_detail_down_count)).setText("下载次数：" + appInfo.downCount);
        ((TextView) findViewById(R.id.app_detail_introduce)).setText(appInfo.introduce);
        ((TextView) findViewById(R.id.app_detail_version_info)).setText(appInfo.versionInfo);

        processButton = (com.cyvevio.supertool.view.ProcessButton) findViewById(R.id.app_detail_process_bt);
        processButton.setOnClickListener(new AppDetailButtonListener(this, 0));
        // The initial state comes from the package manager, not from any earlier download.
        processButton.setState(AppUtils.isPackageInstalled(this, appInfo.pkgName) ? 4 : 0);
        downloadListener = new AppDetailDownloadListener(this);
        DownloadManager.getInstance().addListener(downloadListener);
        registerReceiver(packageChangeReceiver, new IntentFilter("com.cyvevio.apphelp.package_changed"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both lines pair with the registrations in onCreate; without them the finished page stays
        // registered.
        DownloadManager.getInstance().removeListener(downloadListener);
        unregisterReceiver(packageChangeReceiver);
    }
}
