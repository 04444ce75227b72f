/*
 * Takes the JSON list of store apps for the channel entrance and reports to MainActivity's
 * handler. Errors and empty lists send message 1, which hides the entrance, and a non-empty list
 * is appended to activity.appList before message 0 shows its first entry.
 */
package com.cyvevio.supertool;

import com.cyvevio.supertool.data.JsonCallback;
import com.cyvevio.supertool.data.bean.AppStoreAppInfo;
import com.cyvevio.supertool.data.bean.DDResponse;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

    final class AppListCallback extends JsonCallback<DDResponse<List<AppStoreAppInfo>>> {
        final MainActivity activity;
        
        AppListCallback(final MainActivity activity) {
            super();
            this.activity = activity;
        }
        
        @Override
        public final void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            activity.messageHandler.sendEmptyMessage(1);
        }
        
        @Override
        public final void onSuccess(DDResponse<List<AppStoreAppInfo>> response, Call call, Response raw) {
            if (response.data.size() == 0) {
                activity.messageHandler.sendEmptyMessage(1);
            } else {
                // Created lazily, so later replies append to the same list instead of replacing
                // it, and the entrance keeps showing the first entry ever added.
                if (activity.appList == null) {
                    activity.appList = new ArrayList<>();
                }
                activity.appList.addAll(response.data);
                activity.messageHandler.sendEmptyMessage(0);
            }
        }
    }
