/*
 * Handles the package-list response for OneKeyUpdateActivity and binds that activity's views. On
 * an "IMG NOT FOUND" error it shows the ROM-id hint with the model. On success it stores the list,
 * binds the dialog and download views into the activity's fields and builds one grid item per
 * package. For packages the DownloadManager already knows, it reattaches the listener and either
 * shows the finished state or calls startDownload; the action button's listener is attached last.
 */
package com.cyvevio.supertool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvevio.supertool.data.JsonCallback;
import com.cyvevio.supertool.data.bean.DDResponse;
import com.cyvevio.supertool.data.bean.ImgUpdateInfo;
import com.cyvevio.supertool.util.ImageLoader;
import com.cyvevio.supertool.util.Logger;
import com.cyvevio.supertool.view.NumberProgressBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

final class UpgradePackageCallback extends JsonCallback<DDResponse<List<ImgUpdateInfo>>> {
    final OneKeyUpdateActivity activity;

    UpgradePackageCallback(OneKeyUpdateActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onError(Call call, Response response, Exception exception) {
        super.onError(call, response, exception);
        // Only this exact message produces the on-screen hint; any other failure gets just the
        // base class handling.
        if ("IMG NOT FOUND".equals(exception.getMessage())) {
            Logger.log("没有获取到升级包");
            activity.romIdTextView = (TextView) activity.findViewById(R.id.guide_rom_id_tv);
            activity.romIdTextView.setVisibility(View.VISIBLE);
            // needShowTips, read from the starting intent, picks the hint that asks for the
            // official Android 4.4 update first; otherwise the hint points to the QR code.
            if (activity.needShowTips) {
                activity.romIdTextView.setText("请先升级到官方最新版(安卓4.4),再刷这编号的飞鱼ROM:"
                        + activity.model);
            } else {
                activity.romIdTextView.setText("扫描下方二维码进入飞鱼网站\n然后刷这个编号的固件：  "
                        + activity.model);
            }
        }
    }

    @Override
    public final void onSuccess(DDResponse<List<ImgUpdateInfo>> result, Call call, Response response) {
        // A fresh list replaces any earlier one, and updateCount fixes the loop bound for this
        // response.
        activity.imgUpdateInfos = new ArrayList<>();
        activity.imgUpdateInfos.addAll(result.data);
        activity.updateCount = activity.imgUpdateInfos.size();
        // Views are bound into activity fields here rather than in onCreate.
        // updateDownloadProgress, findUsbAndInstall and onDestroy's progressBar check therefore
        // see null fields until this runs.
        activity.dialogTitleTextView = (TextView) activity.findViewById(R.id.update_dialog_tittle);
        activity.tipsImageView = (ImageView) activity.findViewById(R.id.update_dialog_tips);
        activity.dialogTitleTextView.setVisibility(View.VISIBLE);
        activity.tipsImageView.setVisibility(View.VISIBLE);
        activity.previewImageView = (ImageView) activity.findViewById(R.id.download_preview_iv);
        activity.titleTextView = (TextView) activity.findViewById(R.id.download_tittle_tv);
        activity.detailTextView = (TextView) activity.findViewById(R.id.download_detail_tv);
        activity.progressBar = (NumberProgressBar) activity.findViewById(R.id.pbProgress);
        activity.progressTipsTextView = (TextView) activity.findViewById(R.id.progressbar_tips_tv);
        activity.scrollView = (ScrollView) activity.findViewById(R.id.update_dialog_scrollview);
        activity.scrollView.setVisibility(View.VISIBLE);
        activity.actionButton = (Button) activity.findViewById(R.id.update_dialog_bt);
        activity.downloadLayout = (LinearLayout) activity.findViewById(R.id.update_download_layout);
        activity.packageListContainer = (GridLayout) activity.findViewById(R.id.update_package_list_container);
        // INVISIBLE keeps the download panel's space in the layout while the list is shown;
        // updateDownloadProgress later hides the list and shows this panel.
        activity.downloadLayout.setVisibility(View.INVISIBLE);
        activity.progressTipsTextView.setText("下载进度");
        int i = 0;
        // An exception in any pass stops the loop; items already added stay, and later packages
        // are skipped without notice.
        try {
            for (; i < activity.updateCount; i++) {
                ImgUpdateInfo info = activity.imgUpdateInfos.get(i);
                // downloadTask is overwritten on each pass, so after the loop it holds the last
                // package's record or null, and selectedInfo is the last package that had a
                // record.
                activity.downloadTask = activity.downloadManager.getDownloadInfo(info.url);
                if (activity.downloadTask != null) {
                    Logger.log("下载内容不为空\t" + activity.downloadTask.getTaskKey());
                    activity.selectedInfo = info;
                    activity.downloadTask.setListener(activity.downloadListener);
                    // State 4 counts as finished, and updateDownloadProgress then runs the USB
                    // install step; any other state goes through startDownload.
                    if (activity.downloadTask.getState() == 4) {
                        activity.updateDownloadProgress(activity.downloadTask);
                    } else {
                        activity.startDownload();
                    }
                }
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the layout params are built explicitly below as a
                // 300dp square wrapped in GridLayout params.
                View view = inflater.inflate(R.layout.img_item_layout, null);
                ImgItemHolder holder = new ImgItemHolder();
                holder.iconView = (ImageView) view.findViewById(R.id.download_item_preview_iv);
                holder.titleView = (TextView) view.findViewById(R.id.download_item_tittle_tv);
                holder.subtitleView = (TextView) view.findViewById(R.id.download_item_detail_tv);
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                        activity.getResInt(R.dimen.normal_300dp), activity.getResInt(R.dimen.normal_300dp));
                GridLayout.LayoutParams gridParams = new GridLayout.LayoutParams(
                        relativeParams);
                ((RelativeLayout) view).setClipToPadding(false);
                view.setLayoutParams(gridParams);
                // The item container is neither focusable nor clickable while its icon is both, so
                // remote-control focus and clicks land on the icon and its listeners.
                view.setFocusable(false);
                view.setFocusableInTouchMode(false);
                view.setClickable(false);
                holder.iconView.setFocusable(true);
                holder.iconView.setFocusableInTouchMode(true);
                holder.iconView.setClickable(true);
                holder.titleView.setText(info.name);
                ImageLoader.getInstance(activity.appContext).load(info.preview, holder.iconView);
                holder.subtitleView.setText(info.date + "\n" + info.size);
                holder.iconView.setOnFocusChangeListener(new OneKeyFocusListener(activity));
                holder.iconView.setOnClickListener(new OneKeyItemClickListener(activity, info));
                activity.packageListContainer.addView(view);
                activity.packageListContainer.invalidate();
                // Runs on every pass, so focus ends on the first item.
                activity.packageListContainer.getChildAt(0).requestFocus();
            }
        } catch (Exception e) {
        }
        // Reached after the loop finishes or after any exception inside it, so the button always
        // gets its listener once the list arrives.
        activity.actionButton.setOnClickListener(new OneKeyUpdateClickListener(activity));
    }
}
