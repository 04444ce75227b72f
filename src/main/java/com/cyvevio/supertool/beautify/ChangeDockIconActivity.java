/*
 * Shows the installed apps as a grid of focusable tiles for picking dock entries, and on Back
 * writes the picks into /system/etc/workspace_ios7.ini through root shell commands. onCreate loads
 * the list, puts a fixed TV settings entry first, and inflates one tile per app with focus and
 * click listeners that receive the activity, the app and the tile's holder. onKeyDown reads the
 * shared fields appList, entryCount and pendingSave. When pendingSave is set it rewrites the ini,
 * copies it into /system, deletes the launcher database and force-stops the launcher.
 */
package com.cyvevio.supertool.beautify;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.common.AppInfoLoader;
import com.cyvevio.supertool.common.SystemShell;
import com.cyvevio.supertool.data.bean.AppInfo;
import com.cyvevio.supertool.umeng.DDBaseActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class ChangeDockIconActivity extends DDBaseActivity {

    private GridLayout iconGrid;
    TextView tipsText;
    /**
     * Starts empty in onCreate; onKeyDown reads entries 0 to entryCount-1 by index when saving.
     */
    ArrayList<AppInfo> appList;
    private final int columnCount = 5;
    private PackageManager packageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beautify_dock);
        (AppUtils.trackView = getTrackView()).start();

        tipsText = (TextView)findViewById(R.id.beautify_change_dock_tips);
        iconGrid = (GridLayout)findViewById(R.id.beautify_app_list_container);

        if(packageManager == null){
            packageManager = getPackageManager();
        }
        appList = new ArrayList<AppInfo>();
        AppInfoLoader loader = new AppInfoLoader(appContext);
        ArrayList<AppInfo> loadedList = loader.loadAppList(4);

        // Put at index 0 so it becomes the first grid cell; its description holds an activity
        // class name, which the save step writes as launcher:className.
        AppInfo tvApp = new AppInfo();
        tvApp.pkgName = "com.konka.tvsettings";
        tvApp.description = "com.konka.tvsettings.RootActivity";
        tvApp.appName = "电视";
        tvApp.appIcon = getResources().getDrawable(R.drawable.tv);

        loadedList.add(0, tvApp);

        try {
            for (int i = 0; i < loadedList.size(); i++) {
                final AppInfo app = loadedList.get(i);
                LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the size has to be set explicitly through the params
                // built below.
                View layout = inflater.inflate(R.layout.grid_item_layout, null);

                final DockIconViewHolder holder = new DockIconViewHolder();
                holder.preview = (ImageView)layout.findViewById(R.id.item_logo_iv);
                holder.title = (TextView) layout.findViewById(R.id.item_tv_1);
                holder.checkMark = (ImageView)layout.findViewById(R.id.item_select_iv);
                // Tile size comes from dimen resources and is wrapped into GridLayout params so
                // the grid accepts it.
                RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(getResInt(R.dimen.normal_278dp), getResInt(R.dimen.normal_169dp));
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(itemParams);
                layout.setPadding(getResInt(R.dimen.normal_19dp), getResInt(R.dimen.normal_16dp), getResInt(R.dimen.normal_19dp), getResInt(R.dimen.normal_16dp));
                ((RelativeLayout)layout).setClipToPadding(false);
                layout.setLayoutParams(layoutParams);
                // Focusable tiles can be reached by key navigation as well as by touch.
                layout.setFocusable(true);
                layout.setFocusableInTouchMode(true);
                layout.setClickable(true);

                holder.title.setText(app.appName);
                holder.preview.setImageDrawable(app.appIcon);
                layout.setOnFocusChangeListener(new DockIconFocusListener(this));
                layout.setOnClickListener(new DockIconAppClickListener(this, app, holder));

                iconGrid.addView(layout);
                iconGrid.invalidate();
            }
        }catch (Exception e){
            // Any exception stops building the grid; tiles added before it stay visible.
            return;
        }
    }

    /**
     * Number of dock entries to rewrite in the ini; pendingSave marks that a Back press should
     * save instead of leaving.
     */
    int entryCount=0;
    boolean pendingSave = false;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            /**
             * 若IOS底栏已修改，退出时直接将修改内容保存到ini；否则正常返回
             */
            if(pendingSave){
                if (!new File("/system/etc/workspace_ios7.ini").exists()) {
                }
                // One array slot is reused for each command; the read-write remount comes before
                // chmod and copy, and the finally block remounts read-only.
                String commands[] = {"mount -o remount rw /system"};
                SystemShell.runCommandsWithFallback(commands);            //给system分区读写权限

                commands[0] = "busybox chmod 644 " + "/system/etc/workspace_ios7.ini";
                SystemShell.runCommandsWithFallback(commands);

                File iniFile = new File("/system/etc/workspace_ios7.ini");

                //保存修改
                BufferedReader reader = null;
                try {

                    reader = new BufferedReader(new FileReader(iniFile));

                    String line;

                    StringBuilder sb = new StringBuilder();
                    int index = 0;
                    while ((line = reader.readLine()) != null) {

                        // The index moves on only after a className line, so each entry needs
                        // packageName and then className. With entryCount 2, the first two pairs
                        // get appList[0] and appList[1] and later pairs stay unchanged; keys match
                        // by suffix, so prefixed keys also count.
                        if (index < entryCount) {
                            String keyValue[] = line.split("=");
                            if (keyValue[0].endsWith("launcher:packageName")) {  //进行修改
                                line = "launcher:packageName=\"" + appList.get(index).pkgName + "\"";
                            }

                            if (keyValue[0].endsWith("launcher:className")) {
                                line = "launcher:className=\"" + appList.get(index).description + "\"";
                                index++;
                            }
                        }

                        sb.append(line);
                        // Lines are rejoined with CRLF whatever endings the file had.
                        sb.append("\r\n");
                    }
                    reader.close();

                    // Edits go to a temp file in the app's files dir, which the shell then copies
                    // over the system file.
                    BufferedWriter bw = new BufferedWriter(new FileWriter(getFilesDir().getAbsoluteFile() + "/tempios.ini"));
                    bw.write(sb.toString());
                    bw.close();

                    commands[0] = "busybox cp -r " + getFilesDir().getAbsoluteFile() + "/tempios.ini /system/etc/workspace_ios7.ini";
                    SystemShell.runCommandsWithFallback(commands);

                    commands[0] = "busybox chmod 644 " + "/system/etc/workspace_ios7.ini";
                    SystemShell.runCommandsWithFallback(commands);

                    //删除桌面数据库并停止桌面进程
                    commands[0] = "busybox rm -r /data/data/com.konka.ios7launcher/databases/launcher.db";
                    SystemShell.runCommandsWithFallback(commands);
                    // The toast reports only the result of the force-stop command.
                    if(!SystemShell.runCommandsWithFallback(new String[]{"am force-stop com.konka.ios7launcher"})){
                        showToast("无法获取root权限");
                    }else {
                        showToast("IOS底栏自定义成功");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast("IOS底栏自定义失败");
                } finally {
                    // The reader is closed again here so it is released even when an IOException
                    // skipped the close above.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e1) {
                        }
                    }
                    commands[0] = "mount -o remount ro /system";
                    SystemShell.runCommandsWithFallback(commands);
                }
                // Cleared after a save attempt, so the next Back press goes to onBackPressed.
                pendingSave = false;
            }else{
                onBackPressed();
            }
            // Back is always consumed here, whether it saved or went back.
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
