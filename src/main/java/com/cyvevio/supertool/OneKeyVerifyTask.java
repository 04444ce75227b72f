/*
 * Checks the unpacked upgrade package against the packmd5 of selectedInfo. On a mismatch it
 * deletes the file and sets STATUS_NULL, so the next click unzips again. On a match it sets 540,
 * which the click listener answers by running the upgrade.
 */
package com.cyvevio.supertool;

import com.cyvevio.supertool.util.FileVerifier;
import com.cyvevio.supertool.util.Logger;
import com.cyvevio.supertool.common.AppUtils;

// Worker task for validating the extracted upgrade package.
final class OneKeyVerifyTask implements Runnable {

    final OneKeyUpdateActivity activity;
    private final String filePath;

    OneKeyVerifyTask(OneKeyUpdateActivity activity, String path) {
        this.activity = activity;
        this.filePath = path;
    }

    @Override
    public final void run() {
        // selectedInfo is read when the task runs, not when it is built.
        boolean verified = FileVerifier.verify(filePath, activity.selectedInfo.packmd5);
        if (!verified) {
            activity.showProgressTip("校验失败");
            Logger.log("升级包校验失败！");
            AppUtils.deleteFile(filePath);
            activity.statusCode = OneKeyUpdateActivity.STATUS_NULL;
            activity.setActionText("重新解压");
        } else {
            Logger.log("升级包准备完毕！");
            activity.showProgressTip("校验完成");
            activity.statusCode = 540;
            activity.setActionText("一键升级");
        }
    }
}
