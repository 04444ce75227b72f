/*
 * Holds the DownloadManager singleton, created once when this class is initialized.
 */
package com.cyvevio.supertool.appstore;

/**
 * 功能描述：下载管理类的持有者
 *
 */
final class DownloadManagerHolder {

    static final DownloadManager INSTANCE = new DownloadManager();
}
