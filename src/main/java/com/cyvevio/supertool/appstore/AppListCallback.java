/*
 * Receives the app list response from OkGo and tells the page's handler whether loading succeeded,
 * so the view work runs in AppStoreHandler on the handler's thread.
 */
package com.cyvevio.supertool.appstore;

import com.cyvevio.supertool.data.JsonCallback;
import com.cyvevio.supertool.data.bean.AppStoreAppInfo;
import com.cyvevio.supertool.data.bean.DDResponse;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

final class AppListCallback extends JsonCallback<DDResponse<List<AppStoreAppInfo>>> {

    final AppStorePage page;

    AppListCallback(final AppStorePage p) {
        page = p;
    }


    @Override
    public final void onError(final Call call, final Response response,
                              final Exception e) {
        super.onError(call, response, e);
        // A failed request leads the handler to show the error and refresh views.
        page.handler.sendEmptyMessage(page.handler.MSG_LOAD_FAILED);

    }


    @Override
    public final void onSuccess(final DDResponse<List<AppStoreAppInfo>> appListResponse, final Call call, final Response response) {
        // The list is created on the first success. Later successes append to the existing list
        // rather than replace it.
        if (page.appList == null) {
            page.appList = new ArrayList<AppStoreAppInfo>();
        }

        page.appList.addAll(appListResponse.data);

        AppStoreHandler handler = page.handler;

        // An empty result counts as a failure, which also keeps initPages from running with zero
        // apps.
        if (page.appList.size() == 0) {
            handler.sendEmptyMessage(handler.MSG_LOAD_FAILED);
        } else {
            handler.sendEmptyMessage(handler.MSG_LOADED);
        }

    }
}
