/*
 * Takes the JSON reply for the app's own store entry and reports to MainActivity through its
 * message handler. A failed request or an empty list sends message 3, and a non-empty list stores
 * its first entry as activity.appInfo and sends message 2.
 */
package com.cyvevio.supertool;

import com.cyvevio.supertool.data.JsonCallback;
import com.cyvevio.supertool.data.bean.AppStoreAppInfo;
import com.cyvevio.supertool.data.bean.DDResponse;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

final class AppInfoCallback extends JsonCallback<DDResponse<List<AppStoreAppInfo>>> {
    final MainActivity activity;
    
    AppInfoCallback(final MainActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onError(Call call, Response response, Exception error) {
        super.onError(call, response, error);
        activity.messageHandler.sendEmptyMessage(3);
    }
    
    @Override
    public final void onSuccess(DDResponse<List<AppStoreAppInfo>> response, Call call, Response raw) {
        // Only the first entry is used; an empty data list is treated like an error (message 3).
        // Message 2 opens the update dialog.
        if (response.data.size() == 0) {
            activity.messageHandler.sendEmptyMessage(3);
            return;
        }
        // Stored before message 2 is sent, so whatever handles that message can already read the
        // new info.
        activity.appInfo = response.data.get(0);
        activity.messageHandler.sendEmptyMessage(2);
    }
}
