/*
 * Screen that replaces the system font with one from a USB drive, a downloaded server font, or the
 * on-device backup. onCreate shows a scanning bar and calls loadFontList. FontListCallback then
 * fills fontInfos and the list, FontItemClickListener downloads the chosen font to fontPath,
 * FontDownloadListener checks its CRC and opens the confirm dialog, and FontApplyClickListener
 * copies it into /system and reboots. The package-private state, source, selectedIndex, fontName
 * and view fields are read and written directly by these listeners.
 */
package com.cyvevio.supertool.beautify;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.common.SystemShell;
import com.cyvevio.supertool.data.bean.FontInfo;
import com.cyvevio.supertool.umeng.DDBaseActivity;
import com.cyvevio.supertool.view.RootTipToast;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.io.File;
import java.util.ArrayList;

public class FontChangeActivity extends DDBaseActivity {

    /**
     * Values of state; the main button in FontButtonClickListener and FontItemClickListener branch
     * on them.
     */
    final int stateIdle = 0;
    final int stateLoadFailed = 1;
    final int stateDownloadFailed = 2;
    final int stateDownloaded = 3;
    final int stateDownloading = 4;

    /**
     * Values of source, which tell FontApplyClickListener where to copy the font from.
     */
    final int sourceUsb = 0;
    final int sourceDefault = 1;
    final int sourceMix = 2;

    ProgressBar scanBar;
    ProgressBar downloadBar;

    Button mainButton;
    private Button defaultButton;
    private Button usbButton;

    TextView scanTip;
    TextView statusText;

    Dialog confirmDialog;
    ListView fontListView;

    FontListAdapter fontAdapter;
    ArrayList<FontInfo> fontInfos;

    /**
     * ID returned when the FileDownloader task starts; the main button uses it to pause the
     * running download.
     */
    int downloadTaskId;
    /**
     * Position of the row being downloaded or last downloaded. -1 means none, and a click on the
     * row equal to this value is ignored.
     */
    int selectedIndex = -1;
    int source = sourceUsb;
    int state = stateIdle;
    /**
     * Single download target in the app files directory, set in onCreate; every download
     * overwrites this one file.
     */
    String fontPath;
    String fontName;
    private Button dialogConfirmButton;
    Button dialogCancelButton;

    /**
     * NO_CACHE makes every call hit the network, including retries from the main button. Each call
     * passes a new FontListCallback.
     */
    final void loadFontList() {
        com.lzy.okgo.request.GetRequest request = OkGo.get("https://api.fontserver.example/fonts")
                .tag("fontList").cacheMode(CacheMode.NO_CACHE);
        request.execute(new FontListCallback(this));
    }

    /**
     * Moves to the download-failed state. Clearing selectedIndex lets the same row be chosen
     * again, and the main button becomes exit.
     */
    final void showDownloadError() {
        selectedIndex = -1;
        state = stateDownloadFailed;
        statusText.setText("字体：" + fontName + "\t下载失败，请重新选择");
        mainButton.setText("退出");
        downloadBar.setProgress(0);
    }

    final void showConfirmDialog() {
        // The dialog is built once, on first use. Later calls only show it, and the listeners
        // bound at creation stay in place.
        if (confirmDialog == null) {
            LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.font_change_dialog, null);
            dialogConfirmButton = (Button) layout.findViewById(R.id.individcool_function);
            dialogCancelButton = (Button) layout.findViewById(R.id.individcool_cancel);
            // dialogCancelButton is assigned before the dialog is constructed because
            // FontChangeDialog.show focuses it.
            confirmDialog = new FontChangeDialog(this, this);
            confirmDialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            WindowManager.LayoutParams params = confirmDialog.getWindow().getAttributes();
            // Fixed size from dimension resources, with zero x/y offsets from the window's gravity
            // position.
            params.width = getResInt(R.dimen.normal_420dp);
            params.height = getResInt(R.dimen.normal_195dp);
            params.x = 0;
            params.y = 0;
            confirmDialog.getWindow().setAttributes(params);
            dialogConfirmButton.setText("确认");
            dialogConfirmButton.setOnClickListener(new FontApplyClickListener(this));
            dialogCancelButton.setText("取消");
            dialogCancelButton.setOnClickListener(new FontCancelClickListener(this));
        }
        confirmDialog.show();
    }

    /**
     * Sends a single reboot command. A false result from runCommandsWithFallback is reported as
     * missing root.
     */
    final void requestRootReboot() {
        if (!SystemShell.runCommandsWithFallback(new String[]{"reboot"})) {
            RootTipToast.showTip(appContext, "无法获取root权限");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_change_layout);
        scanBar = (ProgressBar) findViewById(R.id.scaning_bar);
        downloadBar = (ProgressBar) findViewById(R.id.download_bar);
        mainButton = (Button) findViewById(R.id.font_btn_mix);
        defaultButton = (Button) findViewById(R.id.font_btn_defalut);
        usbButton = (Button) findViewById(R.id.font_btn_usb);
        scanTip = (TextView) findViewById(R.id.title98);
        statusText = (TextView) findViewById(R.id.title4);
        fontListView = (ListView) findViewById(R.id.title3);
        // Publishes this screen's track view through the static AppUtils.trackView for
        // FontFocusChangeListener and hides it at start.
        AppUtils.trackView = getTrackView();
        AppUtils.trackView.setVisibility(View.GONE);
        fontPath = appContext.getFilesDir().getPath() + File.separator + "DroidSansFallback.ttf";
        selectedIndex = -1;
        // Initial UI: the scanning bar is visible, while the list and the download bar stay hidden
        // until FontListCallback or a row click changes them.
        scanBar.setVisibility(View.VISIBLE);
        scanTip.setVisibility(View.INVISIBLE);
        fontListView.setVisibility(View.GONE);
        downloadBar.setVisibility(View.GONE);
        mainButton.setText("退出");
        statusText.setText("选择并下载");
        downloadBar.setProgress(0);
        loadFontList();
        fontListView.setOnFocusChangeListener(new FontFocusChangeListener(this));
        // One listener serves all three buttons and dispatches on view ID.
        FontButtonClickListener clickListener = new FontButtonClickListener(this);
        mainButton.setOnClickListener(clickListener);
        defaultButton.setOnClickListener(clickListener);
        usbButton.setOnClickListener(clickListener);
    }
}
