/*
 * Builds a screen of TV customisation actions and carries each one out by running SystemShell
 * commands against the system partition. Boot media come from a USB stick: importFromUsb searches
 * the top level of each folder under /mnt/usb/ for a file name. It then either copies a video to
 * /system/media/boot.video or stages an image in files/bootanimation/part1, which importBootLogo
 * packs with a desc.txt into bootanimation.zip. The two desktop actions rewrite a launcher ini
 * through a temp copy, delete that launcher's launcher.db, force-stop it and remount /system
 * read-only at the end. The static helpers and the listener classes created here all receive this
 * activity, and the helpers read and update its desktopLocked, customBootVideo, selectedCount and
 * bootAppList fields.
 */
package com.cyvevio.supertool;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevio.supertool.adapter.AppAdapter;
import com.cyvevio.supertool.common.AppInfoLoader;
import com.cyvevio.supertool.common.AppSettings;
import com.cyvevio.supertool.common.SystemShell;
import com.cyvevio.supertool.data.bean.AppInfo;
import com.cyvevio.supertool.umeng.DDBaseActivity;
import com.cyvevio.supertool.util.ZipUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class BeautifyActivity extends DDBaseActivity {

  private RelativeLayout beautifyLayout;
  private TextView       bootTv;
  TextView               desktopTv;
  private TextView       iosDockTv;
  private TextView       changeBgTv;
  /**
   * Restored from AppSettings in onCreate. It decides whether toggleMetroDesktopLock writes lock
   * value 0 or 1, and it is flipped and saved only after the ini has been rewritten.
   */
  boolean desktopLocked     = false;
  /**
   * Chooses the branch in importFromUsb: true copies the found file to /system/media/boot.video,
   * false stages it in part1 for the zip. Only ever set to true in this class, by onCreate for
   * isKkTvModel devices and by importBootVideo.
   */
  boolean customBootVideo   = false;
  /**
   * The count label shows maxSelectCount minus selectedCount, so it reads 4 when the boot app
   * dialog opens with selectedCount at 0.
   */
  final int maxSelectCount = 4;
  int           selectedCount    = 0;
  PackageManager packageManager;

  /**
   * applyIosDockConfig reads entries 0 to selectedCount-1 of this list to fill the dock, so it
   * must hold at least selectedCount items when that method runs.
   */
  ArrayList<AppInfo> bootAppList;

  /**
   * 显示开机logo或开机视频的提示对话框
   */
  static void showFunTipDialog(BeautifyActivity activity, boolean isVideo) {
    // The dialog is shown before setContentView so its window exists before its content is
    // replaced with the fun_tips layout.
    AlertDialog dialog = new AlertDialog.Builder(activity).create();
    dialog.show();
    Window window = dialog.getWindow();
    window.setContentView(R.layout.fun_tips);
    window.findViewById(R.id.fun_tips_main_layout);
    Button tipBt = (Button) window.findViewById(R.id.fun_tip_bt);
    Button bootAnimationBt = (Button) window.findViewById(R.id.bootanimation);
    TextView tipTv = (TextView) window.findViewById(R.id.fun_tip_tv);
    // isVideo only chooses the tip text here; it is also passed on to the confirm button's
    // listener.
    if (!isVideo) {
      tipTv.setText(R.string.fun_tip_logo);
    } else {
      tipTv.setText(R.string.fun_tip_video);
    }
    // Both buttons' listeners receive the activity and the dialog.
    tipBt.setOnClickListener(new FunTipConfirmListener(activity, isVideo, dialog));
    bootAnimationBt.setOnClickListener(new BootAnimationClickListener(activity, dialog));
  }

  /**
   * 将路径用单引号包裹，作为shell命令中的单个参数
   */
  private static String shellQuote(String path) {
    // Each embedded single quote closes the quoted string, adds an escaped quote and reopens it,
    // so /mnt/usb/a/it's.zip becomes '/mnt/usb/a/it'\''s.zip'.
    return "'" + path.replace("'", "'\\''") + "'";
  }

  /**
   * 判断相应的包名的应用是否安装
   */
  private boolean isPackageInstalled(String packagename) {
    boolean result = true;

    try {
      // getPackageInfo throws NameNotFoundException for a package that is not installed, which is
      // the only way result becomes false.
      appContext.getPackageManager().getPackageInfo(packagename,
          PackageManager.GET_ACTIVITIES);
    } catch (PackageManager.NameNotFoundException e) {
      result = false;
    }
    return result;
  }

  /**
   * 从U盘导入指定文件
   */
  final boolean importFromUsb(String fileName) {

    // 遍历所有usb设备
    File usbDevice = new File("/mnt/usb/");
    // With no /mnt/usb/ directory, no USB storage is searched and the import reports not found.
    if (!usbDevice.exists()) {
      return false;
    }
    File[] partitations = usbDevice.listFiles();
    // Each entry under /mnt/usb/ is treated as a partition folder, and only its direct children
    // are compared; subfolders are not searched.
    for (int index = 0; index < partitations.length; index++) {
      File usbDeviceFolder = new File(partitations[index].getPath());
      if (usbDeviceFolder.exists()) {
        File files[] = usbDeviceFolder.listFiles();
        // A partition whose listing is null ends the whole search with false, so partitions after
        // it are not checked.
        if (files == null) {
          return false;
        }
        for (int fileIndex = 0; fileIndex < files.length; fileIndex++) {
          // The name must match exactly, case included, and the first match across partitions is
          // the one used.
          if (files[fileIndex].getName().equals(fileName)) {
            File usbFile = new File(files[fileIndex].getAbsolutePath());
            // 新建bootanimation文件夹
            File bootanimation = new File(getFilesDir().getAbsoluteFile()
                + "/bootanimation/");
            if (!bootanimation.exists()) {
              bootanimation.mkdir();
            }
            // 新建bootanimation/part1文件夹，已存在时清空
            File part1 = new File(getFilesDir().getAbsoluteFile()
                + "/bootanimation/part1/");
            // Emptying part1 keeps images from an earlier import out of the next
            // bootanimation.zip, which is built from the whole bootanimation folder.
            if (part1.exists()) {
              SystemShell.executeSingleCommand(
                  SystemShell.removeCmd
                      + getFilesDir().getAbsoluteFile() + 
                      "/bootanimation/part1/*");
            }
            if (!part1.exists()) {
              part1.mkdir();
            }

            // The staging folders are created even in video mode, but the video is copied straight
            // to /system/media and nothing is staged.
            if (customBootVideo) {
              // 拷贝到/system/media/boot.video
              SystemShell.executeSingleCommand(
                  SystemShell.copyCmd
                      + shellQuote(usbFile.getAbsolutePath()) + 
                      "  /system/media/boot.video");

              SystemShell.executeSingleCommand(SystemShell.chmodCmd + "/system/media/boot.video");

            } else {
              // Image branch: part1 gets chmodCmd before the copy, its contents get
              // chmodRecursiveCmd after it, and the bootanimation folder gets chmodCmd last.
              SystemShell
                  .executeSingleCommand(SystemShell.chmodCmd
                      + getFilesDir().getAbsoluteFile() + "/bootanimation/part1");

              // 拷贝开机动画
              SystemShell.executeSingleCommand(SystemShell.copyCmd
                  + shellQuote(usbFile.getAbsolutePath()) + " "
                  + part1.getAbsolutePath() + "/");

              SystemShell.executeSingleCommand(SystemShell.chmodRecursiveCmd
                  + part1.getAbsolutePath());

              // 权限
              SystemShell.executeSingleCommand(SystemShell.chmodCmd
                  + getFilesDir().getAbsoluteFile() + "/bootanimation/");
            }

            // True means a matching file was found; the outcomes of the shell commands above are
            // not consulted.
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * 切换Metro桌面图标的锁定状态
   */
  static void toggleMetroDesktopLock(BeautifyActivity activity) {
    // The _besttv ini is preferred when it exists; otherwise the plain workspace_metro.ini is
    // edited.
    String iniPath = "/system/etc/workspace_metro_besttv.ini";
    if (!new File("/system/etc/workspace_metro_besttv.ini").exists()) {
      iniPath = "/system/etc/workspace_metro.ini";
    }

    // 给system分区重新分配读写权限
    String[] cmd = {"mount -o remount rw /system"};
    SystemShell.runCommandsWithFallback(cmd);

    cmd[0] = "busybox chmod 644 " + iniPath;
    SystemShell.runCommandsWithFallback(cmd);

    File file = new File(iniPath);
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(file));
      String tempString = null;
      StringBuilder newSb = new StringBuilder();
      while ((tempString = reader.readLine()) != null) {
        String[] key = tempString.split("=");
        if (activity.desktopLocked) {
          // Only lines whose part before "=" ends in the space-padded "lock" key are replaced, and
          // each is replaced whole. When desktopLocked is true the line becomes lock = 0, which
          // unlocks; when false it becomes lock = 1.
          if (key[0].endsWith("lock                ")) {
            tempString = "lock                = 0";
          }
        } else if (key[0].endsWith("lock                ")) {
          tempString = "lock                = 1";
        }
        newSb.append(tempString);
        // Every line is rejoined with CRLF, whatever line endings the file had.
        newSb.append("\r\n");
      }
      reader.close();
      // The edited text goes to temp.ini in the app's files dir and reaches /system only through
      // the busybox cp below.
      BufferedWriter writer = new BufferedWriter(new FileWriter(
          activity.getFilesDir().getAbsoluteFile() + "/temp.ini"));
      writer.write(newSb.toString());
      writer.close();
      cmd[0] = "busybox cp -r " + activity.getFilesDir().getAbsoluteFile()
          + "/temp.ini " + iniPath;
      SystemShell.runCommandsWithFallback(cmd);

      cmd[0] = "busybox chmod 644 " + iniPath;
      SystemShell.runCommandsWithFallback(cmd);
      //将launcher.db文件删除
      cmd[0] = "busybox rm -r /data/data/com.konka.metrolauncher/databases/launcher.db";
      SystemShell.runCommandsWithFallback(cmd);

      // The flag is flipped and saved only after the copy commands have run. An IOException skips
      // this, so the failure toast still sees the old value: with desktopLocked true it reports
      // that unlocking failed.
      activity.desktopLocked = !activity.desktopLocked;
      AppSettings.setDesktopLockState(activity.appContext, activity.desktopLocked);

      // A false result from the force-stop gives the root-permission toast, but by then the flag
      // has already been flipped and saved.
      if (!SystemShell
          .runCommandsWithFallback(new String[] {"am force-stop com.konka.metrolauncher"})) {
        activity.showToast("无法获取root权限");
      } else {
        activity.showToast("Metro桌面图标" + (activity.desktopLocked ? "锁定" : "解锁") + "成功");
      }

    } catch (IOException e) {
      e.printStackTrace();
      activity.showToast("Metro桌面图标" + (activity.desktopLocked ? "解锁" : "锁定") + "失败");
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e1) {
        }
      }
      // Runs in finally, so /system is remounted read-only after success and after an IOException
      // alike.
      cmd[0] = "mount -o remount ro /system";
      SystemShell.runCommandsWithFallback(cmd);
    }
  }

  static void updateDesktopLockText(BeautifyActivity activity) {
    // The label offers the opposite action: when the desktop is locked it shows the unlock text.
    // The current state is also reported through trackEvent.
    String text = activity.desktopLocked
        ? activity.getString(R.string.tv_meihua_desktop_unlock)
        : activity.getString(R.string.tv_meihua_desktop_lock);
    activity.trackEvent("LOCKDESKMENU", "桌面锁定",
        activity.desktopLocked ? "锁定" : "解锁");
    activity.desktopTv.setText(text);
  }

  static void importBootVideo(BeautifyActivity activity) {
    // Set before the import so importFromUsb takes the video branch. Because it stays true, a
    // later importBootLogo in the same activity would also take that branch and skip building the
    // zip.
    activity.customBootVideo = true;
    if (!activity.importFromUsb("kaiji.shipin")) {
      activity.showToast("在U盘里边找不到kaiji.shipin文件");
    } else {
      activity.showToast("自定义开机视频成功！");
    }
  }

  /**
   * 从U盘导入开机logo并打包成bootanimation.zip替换系统开机动画
   */
  static void importBootLogo(BeautifyActivity activity) {
    // The four names are tried in order, and the first one found stops the search. If only
    // logo.png is present, the logo.jpg search fails and logo.png is staged.
    if (!activity.importFromUsb("logo.jpg") && !activity.importFromUsb("logo.png")
        && !activity.importFromUsb("logo.jpg.jpg")
        && !activity.importFromUsb("logo.png.png")) {
      activity.showToast("在U盘根目录找不到logo.jpg或者logo.png文件");
    } else if (!activity.customBootVideo) {
      AssetManager assets = activity.getAssets();
      try {
        File bootanimation = new File(activity.getFilesDir().getAbsoluteFile()
            + "/bootanimation/");
        if (!bootanimation.exists()) {
          bootanimation.mkdir();
        }
        File descFile = new File(activity.getFilesDir().getAbsoluteFile()
            + "/bootanimation/desc.txt");
        if (!descFile.exists()) {
          descFile.createNewFile();
        }
        // 低配机型使用desc_low.txt
        InputStream in = !Build.MODEL.contains("Skyworth_K32")
            && !Build.MODEL.contains("Skyworth_E800A")
            ? assets.open("desc.txt") : assets.open("desc_low.txt");
        OutputStream out = new FileOutputStream(descFile);
        // The asset is copied in 128-byte chunks, and only the count returned by each read is
        // written.
        byte[] buffer = new byte[128];
        while (true) {
          int read = in.read(buffer);
          // A read of 0 or less ends the copy, and only then are both streams closed and
          // desc.txt chmodded.
          if (read <= 0) {
            out.flush();
            out.close();
            in.close();
            SystemShell.executeSingleCommand(SystemShell.chmodCmd + descFile.getAbsolutePath());
            break;
          }
          out.write(buffer, 0, read);
        }
      } catch (IOException e) {
        // A failure while writing desc.txt is only logged; the zip is still built and copied
        // below.
        e.printStackTrace();
      }
      // ZipUtil.zip is given the staged folder, holding desc.txt and part1, as the source and
      // files/bootanimation.zip as the target.
      ZipUtil.zip(activity.getFilesDir().getAbsoluteFile() + "/bootanimation/",
          activity.getFilesDir().getAbsoluteFile() + "/bootanimation.zip");
      File zipFile = new File(activity.getFilesDir().getAbsoluteFile() + "/bootanimation.zip");
      // /system is remounted with remountSystemCmd before the zip is copied into /system/media.
      SystemShell.executeSingleCommand(SystemShell.remountSystemCmd);
      File systemZip = new File("/system/media/bootanimation.zip");
      // Order: chmod the zip, copy it into /system/media, run syncCmd, then chmod
      // the copy.
      SystemShell.executeSingleCommand(SystemShell.chmodCmd + zipFile.getAbsolutePath());
      SystemShell.executeSingleCommand(SystemShell.copyCmd + zipFile.getAbsolutePath() + " "
          + systemZip.getAbsolutePath());
      SystemShell.executeSingleCommand(SystemShell.syncCmd);
      SystemShell.executeSingleCommand(SystemShell.chmodCmd + systemZip.getAbsolutePath());
      activity.showToast("你太厉害了，替换成功了！");
    }
  }

  /**
   * 从U盘导入bootanimation.zip替换系统开机动画
   */
  static boolean importBootAnimationZip(BeautifyActivity activity) {
    // Searches the same way as importFromUsb, but only for bootanimation.zip, and copies it
    // straight to /system/media without staging or zipping.
    File usbDevice = new File("/mnt/usb/");
    if (!usbDevice.exists()) {
      return false;
    }
    File[] partitations = usbDevice.listFiles();
    for (int index = 0; index < partitations.length; index++) {
      File usbDeviceFolder = new File(partitations[index].getPath());
      if (usbDeviceFolder.exists()) {
        File files[] = usbDeviceFolder.listFiles();
        if (files == null) {
          // As in importFromUsb, a partition that cannot be listed ends the search with false.
          return false;
        }
        for (int fileIndex = 0; fileIndex < files.length; fileIndex++) {
          if (files[fileIndex].getName().equals("bootanimation.zip")) {
            Log.v("HAI", "bootanimation path:" + files[fileIndex].getAbsolutePath());
            SystemShell.executeSingleCommand(SystemShell.copyCmd
                + shellQuote(files[fileIndex].getAbsolutePath())
                + "  /system/media/bootanimation.zip");
            SystemShell.executeSingleCommand(SystemShell.chmodCmd + "/system/media/bootanimation.zip");
            activity.showToast("你太厉害了，替换成功了！");
            // Returns at the first match, after the copy and chmod commands, whatever their
            // outcomes.
            return true;
          }
        }
      }
    }
    return false;
  }

  protected final void showBootAppDialog() {
    // The list is reused across dialogs and emptied each time one opens, with its count.
    selectedCount = 0;
    if (bootAppList == null) {
      bootAppList = new ArrayList<AppInfo>();
    } else {
      bootAppList.clear();
    }

    // Shown before setContentView for the same reason as in showFunTipDialog.
    AlertDialog dialog = new AlertDialog.Builder(this).create();
    dialog.show();
    Window window = dialog.getWindow();
    window.setContentView(R.layout.boot_app_layout);

    GridView appGv = (GridView) window.findViewById(R.id.boot_app_list_gv);
    TextView titleTv = (TextView) window
        .findViewById(R.id.dock_app_list_title);
    final TextView countTv = (TextView) window
        .findViewById(R.id.dock_app_selcet_count);
    titleTv.setVisibility(View.VISIBLE);
    countTv.setVisibility(View.VISIBLE);
    // The remaining count is rendered as HTML with the number enlarged and coloured.
    countTv.setText(Html
        .fromHtml("还可选择<font color='#00c78c'><big><big>"
            + (maxSelectCount - selectedCount)
            + "</big></big></font>"
            + "个"));

    final ArrayList<AppInfo> appList = new AppInfoLoader(appContext)
        .loadAppList(4);

    final AppAdapter adapter = new AppAdapter(appContext, appList);
    appGv.setAdapter(adapter);
    // The item listener gets the loaded list, the adapter and the count label, together with this
    // activity.
    appGv.setOnItemClickListener(new BootAppItemClickListener(this, appList, adapter,
        countTv));

    // The dismiss listener receives only the activity.
    dialog.setOnDismissListener(new BootAppDismissListener(this));
  }

  /**
   * IOS底栏自定义
   */
  protected final void applyIosDockConfig() {
    if (!new File("/system/etc/workspace_ios7.ini").exists()) {

    }

    // 给system分区重新分配读写权限
    String[] cmd = {"mount -o remount rw /system"};
    SystemShell.runCommandsWithFallback(cmd);

    // 给workspace_ios7.ini相应的权限，否则无法修改
    cmd[0] = "busybox chmod 644 " + "/system/etc/workspace_ios7.ini";
    SystemShell.runCommandsWithFallback(cmd);

    // i counts packageName/className pairs, and only className lines advance it, so each
    // packageName must come before its className. Pair 0 is kept, and pair k takes bootAppList
    // entry k-1. With selectedCount 2, pairs 0 to 2 are visited and pairs 1 and 2 become entries 0
    // and 1.
    int i = 0;
    File file = new File("/system/etc/workspace_ios7.ini");
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(file));
      String tempString = null;
      StringBuilder newSb = new StringBuilder();
      // 一次读入一行，直到读入null为文件结束
      while ((tempString = reader.readLine()) != null) {
        // Lines after the first selectedCount+1 pairs are copied unchanged.
        if (i < selectedCount + 1) {
          String[] key = tempString.split("=");
          // 修改包名
          if (key[0].endsWith("launcher:packageName")) {
            if (i != 0) {
              tempString = "launcher:packageName=\""
                  + bootAppList.get(i - 1).pkgName + "\"";
            }
          }
          //修改类名
          if (key[0].endsWith("launcher:className")) {
            if (i != 0) {
              // The className written is taken from the AppInfo description field.
              tempString = "launcher:className=\""
                  + bootAppList.get(i - 1).description + "\"";
            }
            i++;
          }
        }
        newSb.append(tempString);
        newSb.append("\r\n");
      }
      reader.close();
      BufferedWriter writer = new BufferedWriter(new FileWriter(
          getFilesDir().getAbsoluteFile() + "/tempios.ini"));
      writer.write(newSb.toString());
      writer.close();
      cmd[0] = "busybox cp -r "
          + getFilesDir().getAbsoluteFile()
          + "/tempios.ini "
          + "/system/etc/workspace_ios7.ini";
      SystemShell.runCommandsWithFallback(cmd);

      cmd[0] = "busybox chmod 644 " + "/system/etc/workspace_ios7.ini";
      SystemShell.runCommandsWithFallback(cmd);
      //将launcher.db文件删除
      cmd[0] = "busybox rm -r /data/data/com.konka.ios7launcher/databases/launcher.db";
      SystemShell.runCommandsWithFallback(cmd);

      // desktopLocked is saved unchanged here; this method does not flip it.
      AppSettings.setDesktopLockState(appContext, desktopLocked);

      if (!SystemShell
          .runCommandsWithFallback(new String[] {"am force-stop com.konka.ios7launcher"})) {
        showToast("无法获取root权限");
      } else {
        showToast("IOS底栏自定义成功");
      }

    } catch (IOException e) {
      e.printStackTrace();
      showToast("IOS底栏自定义失败");
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e1) {
        }
      }
      // As in toggleMetroDesktopLock, /system is remounted read-only on both the success and
      // failure paths.
      cmd[0] = "mount -o remount ro /system";
      SystemShell.runCommandsWithFallback(cmd);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tv_beautify_layout);
    // Restores the saved lock state before any listener can toggle it.
    desktopLocked = AppSettings.isDesktopLockState(appContext);

    beautifyLayout = (RelativeLayout) findViewById(R.id.beautify_layout);
    bootTv = (TextView) findViewById(R.id.beautify_boot_tv);
    desktopTv = (TextView) findViewById(R.id.beautify_desktop_tv);
    iosDockTv = (TextView) findViewById(R.id.beautify_ios_dock_tv);
    changeBgTv = (TextView) findViewById(R.id.beautify_change_bg_tv);

    // On isKkTvModel devices the boot entry is relabelled for video, the desktop and dock entries
    // are hidden, and video mode is switched on for the whole activity.
    if (SystemShell.isKkTvModel()) {
      desktopTv.setVisibility(View.GONE);
      bootTv.setText(R.string.tv_meihua_boot_video);
      iosDockTv.setVisibility(View.GONE);
      customBootVideo = true;
    }
    // The desktop and background entries are hidden on every model, not just the isKkTvModel ones.
    desktopTv.setVisibility(View.GONE);
    changeBgTv.setVisibility(View.GONE);

    // The dock entry stays visible only when the ios7launcher package is installed.
    if (!isPackageInstalled("com.konka.ios7launcher")) {
      iosDockTv.setVisibility(View.GONE);
    }

    // One BeautifyClickListener is attached to every direct child of beautifyLayout, hidden
    // children included.
    OnClickListener listener = new BeautifyClickListener(this);
    int count = beautifyLayout.getChildCount();
    for (int i = 0; i < count; i++) {
      View view = beautifyLayout.getChildAt(i);
      view.setOnClickListener(listener);
    }
  }
}
