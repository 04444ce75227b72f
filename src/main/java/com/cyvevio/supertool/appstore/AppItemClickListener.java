/*
 * Opens the detail screen for an app chosen in a store grid, passing its info as a serializable
 * extra under the key appInfo.
 */
package com.cyvevio.supertool.appstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cyvevio.supertool.data.bean.AppStoreAppInfo;

/**
 *
 * 功能描述：应用列表中点击事件
 *
 */
final class AppItemClickListener implements AdapterView.OnItemClickListener {
    final AppStorePage page;

    AppItemClickListener(final AppStorePage p) {
        page = p;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view,
                                  final int position, final long id) {

        Intent intent = new Intent();

        // Each grid page holds ten apps, so the list index is the current page times ten plus the
        // cell position; for example, page 2 and cell 3 give index 23. This depends on currentPage
        // matching the grid that was clicked.
        AppStoreAppInfo appInfo = page.appList.get(page.currentPage * 10 + position);

        Bundle bundle = new Bundle();

        bundle.putSerializable("appInfo", appInfo);

        intent.putExtras(bundle);

        intent.setClass(page.activity, AppDetailPage.class);

        page.activity.startActivity(intent);

    }
}
