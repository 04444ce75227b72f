/*
 * Handles clicks on the app detail screen's action button and picks an action from the button's
 * current state: start a download, pause it, or open the installed app. It reads and changes the
 * page's button and app info directly through the shared page reference.
 */
package com.cyvevio.supertool.appstore;

import android.view.View;

import com.cyvevio.supertool.util.Logger;

/**
 *
 * 功能描述：
 *
 * 应用详情界面的安装，打开，按钮的点击监听
 *
 */
final class AppDetailButtonListener implements View.OnClickListener {

    final AppDetailPage page;

    private final int tabId;

    AppDetailButtonListener(final AppDetailPage appDetailPage, final int id) {
        page = appDetailPage;
        tabId = id;
    }

    @Override
    public final void onClick(final View v) {

        int currentState =  page.processButton.getState();

        Logger.log("点击时的状态" + currentState);

        // States 0, 3 and 6 set the button to 1 before starting a download, so a click while it is
        // still 1 does nothing. State 2 pauses, state 4 opens the app by its package name, and any
        // other state is ignored.
        switch (currentState) {
            case 0:
            case 3:
            case 6:
                page.processButton.setState(1);
                AppDetailPage.startDownload(page);
                break;
            case 2:
                page.pauseDownload();
                break;
            case 4:
                AppDetailPage.openApp(page, page.appInfo.pkgName);
                break;
            default:
                break;
        }


    }
}
