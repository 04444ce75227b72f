/*
 * Initialises process-wide services at startup: the shell helper's context, the FileDownloader
 * library and OkGo, then OkGo's debug logging and a global cache mode with a 48-hour cache time. A
 * failure while configuring OkGo is printed and startup continues.
 */
package com.cyvevio.supertool;

import android.app.Application;

import com.cyvevio.supertool.common.SystemShell;

import java.util.logging.Level;

public class SuperToolApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SystemShell.setContext(getApplicationContext());
        com.liulishuo.filedownloader.FileDownloader.setup(getApplicationContext());

        com.lzy.okgo.OkGo.init(this); // 必须调用初始化
        try {
            com.lzy.okgo.OkGo.getInstance().debug("OkGo", Level.INFO)
                    .setCacheMode(com.lzy.okgo.cache.CacheMode.FIRST_CACHE_THEN_REQUEST) // 全局统一缓存模式
                    .setCacheTime(172800000L); // 48小时（毫秒）
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
