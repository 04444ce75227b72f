/*
 * Guides flashing a ROM package for one device model. onCreate queries the available upgrade
 * packages, and UpgradePackageCallback fills the package grid, binds the views into this
 * activity's fields and resumes any download the shared DownloadManager already knows. Progress
 * arrives through updateDownloadProgress, and a finished task leads to findUsbAndInstall. That
 * step needs a single FAT USB volume with room, then either verifies a package already there or
 * extracts the download onto it on a worker thread. ProgressPoller then tracks the growing file,
 * and statusCode records which step is current.
 */
package com.cyvevio.supertool;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.data.bean.ImgUpdateInfo;
import com.cyvevio.supertool.umeng.DDBaseActivity;
import com.cyvevio.supertool.util.ImageLoader;
import com.cyvevio.supertool.util.Logger;
import com.cyvevio.supertool.view.NumberProgressBar;
import com.cyvevio.tv.platform.FactoryManager;
import com.cyvevio.tv.platform.StorageHelper;
import com.cyvevio.upgrade.core.UpgradeChecker;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class OneKeyUpdateActivity extends DDBaseActivity {
    ArrayList<ImgUpdateInfo> imgUpdateInfos;
    TextView titleTextView;
    /**
     * Download record for the selected package; null until UpgradePackageCallback or startDownload
     * looks one up, and onDestroy detaches its listener.
     */
    DownloadInfo downloadTask;
    TextView detailTextView;
    NumberProgressBar progressBar;
    LinearLayout downloadLayout;
    ImageView previewImageView;
    ImageView tipsImageView;
    Button actionButton;
    TextView progressTipsTextView;
    TextView dialogTitleTextView;
    ScrollView scrollView;
    TextView romIdTextView;
    String model; // romid & 型号编码
    int updateCount;
    GridLayout packageListContainer;
    /**
     * Picks which ROM-id hint UpgradePackageCallback.onError shows when no package is found.
     */
    boolean needShowTips;
    DownloadManager downloadManager;
    OneKeyDownloadListener downloadListener;
    ImgUpdateInfo selectedInfo;
    /**
     * File whose size ProgressTask reads on each poll; set by startProgressPolling.
     */
    String currentPath;
    /**
     * statusCode is DOWNLOAD_CANCEL while downloading, DOWNLOAD_COMPLETE once the file is done,
     * CHECK while a package already on the USB volume is verified, and NULL when the USB or
     * package-name checks fail.
     */
    public static final int STATUS_NULL = 234;
    public static final int STATUS_CHECK = 336;
    public static final int STATUS_DOWNLOAD_CANCEL = 887;
    public static final int STATUS_DOWNLOAD_COMPLETE = 515;
    /**
     * update status-code
     */
    int statusCode = STATUS_DOWNLOAD_CANCEL;

    /**
     * Self-rescheduling poller that startProgressPolling posts on the progress bar and onDestroy
     * removes.
     */
    Runnable progressRunnable = new ProgressPoller(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_key_update);
        AppUtils.trackView = getTrackView();
        AppUtils.trackView.start();
        Intent intent = getIntent();
        model = intent.getStringExtra("model");
        needShowTips = intent.getBooleanExtra("isNeedShowUpdateAndroidTips",
                false);

        // The query is asynchronous; UpgradePackageCallback later reads downloadManager and
        // downloadListener, so both must be assigned by the lines below before it runs.
        com.lzy.okgo.OkGo.get("https://api.romsite.example/model/availableUpgradePackage")
                .params("model", model)
                .execute(new UpgradePackageCallback(this));

        downloadManager = DownloadService.getDownloadManager();
        // Downloads are written under the app's private files directory, and findUsbAndInstall
        // later extracts from there onto the USB volume.
        downloadManager.setTargetFolder(appContext.getFilesDir().getPath() + File.separator);
        downloadListener = new OneKeyDownloadListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // progressBar is assigned only in UpgradePackageCallback.onSuccess, so it is still null if
        // the package query never succeeded.
        if (progressBar != null) {
            // Stops the ProgressPoller loop so it no longer posts against a destroyed activity.
            progressBar.removeCallbacks(progressRunnable);
        }
        if (downloadTask != null) {
            // Detaches the listener so download events stop reaching this activity.
            downloadTask.removeListener();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the progress when returning to the screen, and can start the USB step if the
        // task has finished meanwhile.
        if (downloadTask != null) {
            updateDownloadProgress(downloadTask);
        }
    }

    final void startDownload() {
        Logger.log("下载链接\t" + selectedInfo.url);
        actionButton.setText("取消");
        statusCode = STATUS_DOWNLOAD_CANCEL;
        // downloadTask gets the existing record for this URL, or null if there is none yet;
        // addTask then starts or continues the download with downloadListener attached.
        downloadTask = downloadManager.getDownloadInfo(selectedInfo.url);
        com.lzy.okgo.request.GetRequest request = com.lzy.okgo.OkGo.get(selectedInfo.url);
        downloadManager.addTask(selectedInfo.url, request, downloadListener);
    }

    /**
     * Reached from updateDownloadProgress once a task reports finished; it hands the downloaded
     * file path and the expected MD5 to the USB step.
     */
    void onDownloadComplete(DownloadInfo task) {
        statusCode = STATUS_DOWNLOAD_COMPLETE;
        actionButton.setText("校验中...");
        progressBar.updateProgress(100);
        // 解压并且安装
        findUsbAndInstall(task.getTargetPath(), selectedInfo.md5);
    }

    void checkPackage(String path) {
        // Verification runs on a new thread, off the UI thread.
        new Thread(new OneKeyVerifyTask(this, path)).start();
    }

    /**
     * Posts through runOnUiThread so worker threads can change the tip text and button label
     * safely.
     */
    void showProgressTip(String text) {
        runOnUiThread(new OneKeyStatusTask(this, text));
    }

    void setActionText(String text) {
        runOnUiThread(new OneKeySetTextTask(this, text));
    }

    /**
     * The first poll fires after 555 ms, and ProgressPoller then repeats every 888 ms.
     */
    void startProgressPolling(String path) {
        currentPath = path;
        progressBar.postDelayed(progressRunnable, 555L);
    }

    /**
     * Accepts the USB volume only when exactly one is mounted, it has more than 700 × 1024 × 1024
     * = 734003200 bytes free, and its file system type is "fat". On any failure, or when packname
     * resolves outside the volume, statusCode becomes STATUS_NULL and the button offers
     * re-extraction. If the package file already exists on the volume it is verified; otherwise
     * unzipPath is extracted there on a worker thread, together with md5.
     */
    final void findUsbAndInstall(String unzipPath, String md5) {
        String usbPath = null;
        String[] usbs = StorageHelper.getInstance(appContext)
                .getMountedVolumePaths();
        boolean isAvaible = false;
        if (usbs == null || usbs.length == 0) {
            showProgressTip("没有外接U盘");
        } else if (usbs.length > 1) {
            isAvaible = false;
            showProgressTip("有多个U盘");
        } else {
            long totalSize = StorageHelper
                    .getInstance(appContext)
                    .getAvailableSize(usbs[0]);
            if (totalSize > 700 * 1024 * 1024) { // 700M
                isAvaible = true;
            } else {
                isAvaible = false;
                showProgressTip("U盘容量不足");
            }
            if (isAvaible) {
                String type = StorageHelper.getInstance(appContext)
                        .getFileSystemType(usbs[0]);
                if (!type.equals("fat")) {
                    isAvaible = false;
                    showProgressTip("U盘格式不对");
                } else {
                    usbPath = usbs[0];
                }
            }
        }
        if (usbPath == null) {
            statusCode = STATUS_NULL;
            setActionText("重新解压");
            Logger.log("U盘没有按照刷机要求正确插入");
        } else {
            String targetPath = usbPath + File.separator;
            // Rejects package names that escape the volume; for example "../x.img" on "/mnt/usb"
            // resolves to "/mnt/x.img".
            if (!isInsideFolder(usbPath, selectedInfo.packname)) {
                statusCode = STATUS_NULL;
                setActionText("重新解压");
                Logger.log("升级包名称无效\t" + selectedInfo.packname);
            } else if (AppUtils
                    .fileExists(targetPath + selectedInfo.packname)) {
                statusCode = STATUS_CHECK;
                setActionText("包校验中...");
                checkPackage(targetPath + selectedInfo.packname);
            } else {
                new Thread(new OneKeyUnzipTask(this,
                        unzipPath, md5, targetPath)).start();
            }
        }
    }

    /**
     * Both paths are canonicalised, so ".." segments and symbolic links are resolved. The child
     * must then start with the base plus a separator, which stops name "../usb2/x" (canonical
     * "/mnt/usb2/x") from passing for base "/mnt/usb". A null name becomes the literal "null", and
     * any IOException counts as outside.
     */
    private static boolean isInsideFolder(String base, String name) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String childPath = new File(base, String.valueOf(name)).getCanonicalPath();
            return childPath.startsWith(basePath.endsWith(File.separator)
                    ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    final void showErrorTips() {
        findViewById(R.id.auto_update_error_tips).setVisibility(View.VISIBLE);
    }

    /**
     * UpgradeChecker.init comes before canUpgrade; any Exception or Error, including one from
     * upgradeSystem, shows the error tips view instead of ending the activity.
     */
    void runUpgrade() {
        try {
            UpgradeChecker.init(appContext);
            if (UpgradeChecker.canUpgrade()) {
                // The instance is requested before the static upgradeSystem call, and the returned
                // object is not kept.
                FactoryManager.getInstance(getApplicationContext());
                FactoryManager.upgradeSystem();
            } else {
                Logger.log("unable to upgrade！");
            }
        } catch (Exception | Error e) {
            showErrorTips();
        }
    }

    void updateDownloadProgress(DownloadInfo task) {
        // The first call swaps the package list for the download panel and fills the panel from
        // selectedInfo; after that scrollView is GONE, so this block is skipped on later calls.
        if (View.GONE != scrollView.getVisibility()) {
            scrollView.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
            actionButton.setText("取消");
            statusCode = STATUS_DOWNLOAD_CANCEL;
            // download
            ImageLoader
                    .getInstance(appContext)
                    .load(selectedInfo.preview, previewImageView);
            titleTextView.setText(selectedInfo.name);
            detailTextView.setText(selectedInfo.date + "\n" +
                    selectedInfo.size);
        }

        // Skips the division below while the total length is still zero.
        if (task == null || 0 == task.getTotalLength()) {
            Logger.log("下载初始化未完成");
            return;
        }

        // Multiplying by 100L keeps the arithmetic in long so large byte counts don't overflow;
        // for example, 367001600 of 734003200 bytes gives 50.
        int progress = (int) (task.getDownloadLength() * 100L / task.getTotalLength());

        progressBar.updateProgress(progress);
        switch (task.getState()) {
            // State 4 is treated as finished and starts the USB install step.
            case 4:
                // ok
                progressTipsTextView.setText("下载完成");
                onDownloadComplete(task);
                break;
            default:
                break;
        }
    }
}
