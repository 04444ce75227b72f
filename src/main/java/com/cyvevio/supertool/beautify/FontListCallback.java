/*
 * Handles the font-list response requested by FontChangeActivity.loadFontList. On failure it sets
 * state to load-failed and relabels the main button, so FontButtonClickListener retries on the
 * next press. On success it appends the returned fonts to fontInfos, rebuilds the adapter from the
 * whole list, attaches FontItemClickListener and moves focus to the list.
 */
package com.cyvevio.supertool.beautify;

import android.view.View;

import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.data.JsonCallback;
import com.cyvevio.supertool.data.bean.DDResponse;
import com.cyvevio.supertool.data.bean.FontInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

final class FontListCallback extends JsonCallback<DDResponse<List<FontInfo>>> {

    final FontChangeActivity activity;

    FontListCallback(FontChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        // state 1: font list failed to load
        activity.state = activity.stateLoadFailed;
        activity.scanBar.setVisibility(View.GONE);
        activity.scanTip.setVisibility(View.VISIBLE);
        activity.mainButton.setText("重新获取");
    }

    @Override
    public final void onSuccess(DDResponse<List<FontInfo>> response, Call call, Response raw) {
        if (activity.fontInfos == null) {
            activity.fontInfos = new ArrayList<>();
        }
        // The new fonts are appended rather than replacing the list. The adapter below is rebuilt
        // from all of fontInfos, so adapter positions equal fontInfos indexes.
        activity.fontInfos.addAll(response.data);
        activity.mainButton.setText("退出");
        activity.fontAdapter = new FontListAdapter(activity.appContext);
        for (int i = 0; i < activity.fontInfos.size(); i++) {
            FontInfo fontInfo = activity.fontInfos.get(i);
            // Size is turned into display text by AppUtils.formatSize before it is stored on the
            // row.
            String size = AppUtils.formatSize(fontInfo.size);
            activity.fontAdapter.addItem(fontInfo.name, fontInfo.preview, size, fontInfo.author);
        }
        activity.fontListView.setAdapter(activity.fontAdapter);
        // Rows become clickable only after the list has arrived.
        activity.fontListView.setOnItemClickListener(new FontItemClickListener(activity));
        activity.scanBar.setVisibility(View.GONE);
        activity.scanTip.setVisibility(View.INVISIBLE);
        activity.fontListView.setVisibility(View.VISIBLE);
        activity.fontListView.requestFocus();
    }
}
