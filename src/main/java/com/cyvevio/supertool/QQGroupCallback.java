/*
 * Handles the group-info response for AboutActivity. A failure is only logged. On success, the
 * first entry's QR code image is loaded into qqGroupText when its category is "刷机" and its number
 * differs from activity.unusedCode.
 */
package com.cyvevio.supertool;

import android.graphics.Rect;

import com.cyvevio.supertool.util.ImageLoader;
import com.cyvevio.supertool.util.Logger;
import com.cyvevio.supertool.data.JsonCallback;
import com.cyvevio.supertool.data.bean.DDResponse;
import com.cyvevio.supertool.data.bean.QQGroupInfo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

final class QQGroupCallback extends JsonCallback<DDResponse<List<QQGroupInfo>>> {
    final AboutActivity activity;

    QQGroupCallback(AboutActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onError(Call call, Response response, Exception exception) {
        super.onError(call, response, exception);
        Logger.log("获取QQ群消息失败");
    }

    @Override
    public final void onSuccess(DDResponse<List<QQGroupInfo>> result, Call call, Response response) {
        // Only the first list entry is considered.
        QQGroupInfo groupInfo = result.data.get(0);
        if (groupInfo != null && groupInfo.category.equals("刷机") && activity.unusedCode != groupInfo.number) {
            Logger.log("获取新的QQ群数据\t" + groupInfo.number);
            // Index 1 is the top drawable in the left, top, right, bottom order, so the new image
            // takes the size of the drawable it replaces.
            Rect rect = activity.qqGroupText.getCompoundDrawables()[1].getBounds();
            int[] size = {
                    rect.right, rect.bottom
            };
            ImageLoader.getInstance(activity.appContext).load(groupInfo.QRCodeUrl, activity.qqGroupText, size);
        }
    }
}
