/*
 * Lets the user replace the device's boot logo, boot animation or boot video with a file found on
 * a USB drive, using root shell commands from SystemShell. onCreate picks video mode on some
 * models and hands the activity to two button listeners. The static helpers take the activity as
 * an argument and share its fields: searchUsbFile sets usbFilePath and stages the file, and
 * changeBootLogo then reads usbFilePath, so a search must succeed before the preview. For an
 * image, files/bootanimation/ gets desc.txt from copyDescFile and part1/ with the image. That
 * folder is zipped and copied to a system location.
 */
package com.cyvevio.supertool.beautify;

import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.common.SystemShell;
import com.cyvevio.supertool.umeng.DDBaseActivity;
import com.cyvevio.supertool.util.ImageLoader;
import com.cyvevio.supertool.util.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ChangeBootActivity extends DDBaseActivity {

    private Button changeImgButton, changeAnimButton;
    private TextView titleView;

    /**
     * Ends with a slash, so later concatenations such as filesDirPath + "bootanimation.zip" form
     * valid paths.
     */
    String filesDirPath;
    ImageView logoImageView;
    TextView logoTextView;
    /**
     * Chooses where searchUsbFile copies a match: /system/media/boot.video when true,
     * bootanimation/part1/ when false; it is set from the model here and forced true by
     * changeBootVideo.
     */
    boolean videoMode = false;
    String usbFilePath; //已选择的开机文件路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_boot_img);
        titleView=(TextView) findViewById(R.id.change_boot_tittle);
        changeImgButton = (Button) findViewById(R.id.change_boot_img_bt);
        changeAnimButton = (Button)findViewById(R.id.change_boot_anim_bt);
        logoImageView = (ImageView)findViewById(R.id.logo_display_iv);
        logoTextView = (TextView)findViewById(R.id.logo_display_tv);

        (AppUtils.trackView = getTrackView()).start();
        filesDirPath = getFilesDir().getAbsolutePath() + "/";

        // In video mode the image button is relabelled and the animation button hidden, so only
        // one action is offered.
        videoMode = SystemShell.isKkTvModel();
        if(videoMode){
            logoTextView.setText(R.string.fun_tip_video);
            titleView.setText(R.string.tv_meihua_boot_video);

            changeImgButton.setText(R.string.fun_tip_video);
            changeAnimButton.setVisibility(View.GONE);
        }

        changeImgButton.setOnClickListener(new ChangeBootClickListener(this));
        changeAnimButton.setOnClickListener(new ChangeBootApplyClickListener(this));
    }

    /**
     * Fills files/bootanimation/desc.txt from one of two asset files, choosing by Build.MODEL; any
     * IOException is only printed.
     */
    final void copyDescFile(){
        AssetManager assetsMgr = getAssets();
        try{
            // mkdir creates only the last level, which is enough because getFilesDir() already
            // exists.
            File bootAnimFolder = new File(getFilesDir().getAbsoluteFile() + "/bootanimation/");
            if( !bootAnimFolder.exists() ){     //创建开机动画文件夹
                bootAnimFolder.mkdir();
            }

            File descFile = new File(getFilesDir().getAbsoluteFile() + "/bootanimation/desc.txt");
            if( !descFile.exists() ){       //创建desc.txt
                descFile.createNewFile();
            }

            InputStream is;

            //这些机型使用desc_low.txt
            if(Build.MODEL.contains("Skyworth_K32") || Build.MODEL.contains("Skyworth_E800A")){
                is = assetsMgr.open("desc_low.txt");
            }else{
                is = assetsMgr.open("desc.txt");
            }

            // Opening the stream truncates the file, so each call rewrites desc.txt from scratch.
            OutputStream os = new FileOutputStream(descFile);
            byte buff[] = new byte[128];
            int readLen = 0;

            // Copies in 128-byte chunks until read returns -1 at end of stream.
            while((readLen = is.read(buff)) > 0){
                os.write(buff,0,readLen);
            }

            os.flush();
            os.close();
            is.close();

            SystemShell.executeSingleCommand(SystemShell.chmodCmd + descFile.getAbsolutePath());
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true at the first file whose name matches exactly. Returns false when /mnt/usb/ is
     * absent or nothing matches; an entry that gives no listing is skipped. On a match it
     * records usbFilePath and empties part1. It then copies the file either to
     * /system/media/boot.video (videoMode) or into bootanimation/part1/.
     */
    final boolean searchUsbFile(String fileName){

        // The search is one level deep: a file must sit directly in a subdirectory, e.g.
        // /mnt/usb/sda1/logo.png; entries directly in /mnt/usb that are files give a null listing
        // and are skipped.
        File f = new File("/mnt/usb/");
        if( !f.exists() ){  //判断usb路径是否存在
            return false;
        }

        File[] directories = f.listFiles();

        // The null check covers listFiles failing on /mnt/usb itself.
        for(int i = 0; directories != null && i < directories.length; i++){
            f = new File(directories[i].getPath());
            if(!f.exists()){
                continue;
            }
            File[] files = f.listFiles();
            if(files != null){
                for(int j = 0; j < files.length; j++){
                    if(files[j].getName().equals(fileName)){
                        File usbFile = new File(files[j].getAbsolutePath());
                        usbFilePath = usbFile.getAbsolutePath();

                        //讲文件加入配置
                        f = new File(getFilesDir().getAbsoluteFile() + "/bootanimation/");
                        if( !f.exists() ){  //创建开机动画文件夹
                            f.mkdir();
                        }

                        File partOneDir = new File( getFilesDir().getAbsoluteFile() + "/bootanimation/part1/");
                        if(partOneDir.exists() ){
                            // The shell expands the trailing *, clearing any previously staged
                            // image so the zip holds only the new one.
                            SystemShell.executeSingleCommand(SystemShell.removeCmd + getFilesDir().getAbsoluteFile() + "/bootanimation/part1/*");
                        }
                        // After the removal the folder still exists, so mkdir runs only the first
                        // time.
                        if( !partOneDir.exists() ){
                            partOneDir.mkdir();
                        }

                        if(videoMode){
                            SystemShell.executeSingleCommand(SystemShell.remountSystemCmd);
                            // The USB path is quoted because it comes from the drive and may
                            // contain spaces or quotes.
                            SystemShell.executeSingleCommand(SystemShell.copyCmd + shellQuote(usbFile.getAbsolutePath()) + "  /system/media/boot.video");
                            SystemShell.executeSingleCommand(SystemShell.chmodCmd + "/system/media/boot.video");
                        }else{
                            SystemShell.executeSingleCommand(SystemShell.chmodCmd + getFilesDir().getAbsoluteFile() + "/bootanimation/part1");
                            SystemShell.executeSingleCommand(SystemShell.copyCmd + shellQuote(usbFile.getAbsolutePath()) + " " + partOneDir.getAbsolutePath() + "/");
                            SystemShell.executeSingleCommand(SystemShell.chmodRecursiveCmd + partOneDir.getAbsolutePath());
                            SystemShell.executeSingleCommand(SystemShell.chmodCmd + getFilesDir().getAbsoluteFile() + "/bootanimation/");
                        }
                        return true;
                    }
                }
            }else{
                continue;
            }
        }

        return false;
    }

    /**
     * videoMode stays true afterwards, so a later changeBootLogo on the same activity stages into
     * boot.video and skips the zip step.
     */
    static void changeBootVideo(ChangeBootActivity activity){
        activity.videoMode = true;
        if(!activity.searchUsbFile("kaiji.shipin")){
            activity.showToast("\u5728U\u76d8\u91cc\u8fb9\u627e\u4e0d\u5230kaiji.shipin\u6587\u4ef6");
        }else{
            activity.logoTextView.setText("\u6682\u4e0d\u652f\u6301\u89c6\u9891\u9884\u89c8");
            activity.showToast("\u81ea\u5b9a\u4e49\u5f00\u673a\u89c6\u9891\u6210\u529f\uff01");
        }
    }

    static void changeBootLogo(ChangeBootActivity activity){
        // The && chain stops at the first name found, e.g. with only logo.png present two searches
        // run and part1 holds logo.png; when videoMode is set a found file gets no preview or zip.
        if(!activity.searchUsbFile("logo.jpg") && !activity.searchUsbFile("logo.png") && !activity.searchUsbFile("logo.jpg.jpg")
                && !activity.searchUsbFile("logo.png.png")){
            activity.showToast("\u5728U\u76d8\u6839\u76ee\u5f55\u627e\u4e0d\u5230logo.jpg\u6216\u8005logo.png\u6587\u4ef6");
        }else if(!activity.videoMode){
            //预览选中的图片
            Uri uri = Uri.fromFile(new File(activity.usbFilePath));
            ImageLoader.getInstance(activity.appContext);
            ImageLoader.load(uri, activity.logoImageView);
            activity.logoTextView.setVisibility(View.GONE);
            // desc.txt is added after staging so the folder zipped next holds both desc.txt and
            // part1/.
            activity.copyDescFile();

            //打包开机动画
            ZipUtil.zip(activity.filesDirPath + "bootanimation/", activity.filesDirPath + "bootanimation.zip");

            // The zip is built from files/bootanimation/ into files/bootanimation.zip.
            File zipFile = new File(activity.filesDirPath + "bootanimation.zip");
            // Example: usesAdBootPath true with both checks below false gives the AdBoot path; if
            // isKkTvModel or usesSystemMediaBoot is true, /system/media/bootanimation.zip wins
            // regardless.
            String targetPath = SystemShell.usesAdBootPath() ? "/data/misc/konka/AdBoot/AdBootAnimation/bootanimation.zip"
                    : "/system/media/bootanimation.zip";
            String finalTargetPath = SystemShell.isKkTvModel() || SystemShell.usesSystemMediaBoot()
                    ? "/system/media/bootanimation.zip" : targetPath;
            File targetFile = new File(finalTargetPath);
            String zipPath = zipFile.getAbsolutePath();

            SystemShell.executeSingleCommand(SystemShell.chmodCmd + zipPath);
            // The system partition is remounted before the copy; sync runs before the final chmod
            // on the copied file.
            SystemShell.executeSingleCommand(SystemShell.remountSystemCmd);
            SystemShell.executeSingleCommand(SystemShell.copyCmd + zipPath + " " + targetFile.getAbsolutePath());
            SystemShell.executeSingleCommand(SystemShell.syncCmd);
            SystemShell.executeSingleCommand(SystemShell.chmodCmd + targetFile.getAbsolutePath());
            activity.showToast("\u4f60\u592a\u5389\u5bb3\u4e86\uff0c\u66ff\u6362\u6210\u529f\u4e86\uff01");
        }
    }

    /**
     * Wraps in single quotes and turns each ' into '\'' (close, escaped quote, reopen), e.g. a'b
     * becomes 'a'\''b'.
     */
    private static String shellQuote(String path){
        return "'" + path.replace("'", "'\\''") + "'";
    }

    /**
     * Copies a ready-made bootanimation.zip from the first USB subdirectory holding one straight
     * to /system/media; nothing is built locally. Returns false when none is found; an entry
     * that cannot be listed is skipped.
     */
    static boolean copyBootAnimationZip(ChangeBootActivity activity){

        File f = new File("/mnt/usb/");
        if( !f.exists() ){  //判断usb路径是否存在
            return false;
        }

        File[] directories = f.listFiles();

        for(int i = 0; directories != null && i < directories.length; i++){
            f = new File(directories[i].getPath());
            if(!f.exists()){
                continue;
            }
            File[] files = f.listFiles();
            if(files == null){
                continue;
            }
            // The first bootanimation.zip found wins; later subdirectories are not examined, and
            // usbFilePath and the local bootanimation folder are left untouched.
            for(int j = 0; j < files.length; j++){
                if(files[j].getName().equals("bootanimation.zip")){
                    SystemShell.executeSingleCommand(SystemShell.remountSystemCmd);
                    SystemShell.executeSingleCommand(SystemShell.copyCmd + shellQuote(files[j].getAbsolutePath()) + "  /system/media/bootanimation.zip");
                    SystemShell.executeSingleCommand(SystemShell.chmodCmd + "/system/media/bootanimation.zip");
                    activity.showToast("\u4f60\u592a\u5389\u5bb3\u4e86\uff0c\u66ff\u6362\u6210\u529f\u4e86\uff01");
                    activity.logoTextView.setText("\u6682\u4e0d\u652f\u6301\u52a8\u753b\u9884\u89c8");
                    return true;
                }
            }
        }

        return false;
    }
}
