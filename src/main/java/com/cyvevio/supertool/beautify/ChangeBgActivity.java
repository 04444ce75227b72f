/*
 * Sets the device wallpaper from the first bizhi.jpg or bizhi.png found at the root of a mounted
 * storage volume. onCreate binds the preview views and hands the activity to ChangeBgClickListener
 * on the button. The static applyWallpaper reads and writes this activity's bgPath, bgDisplay and
 * logoDisplay fields and reports each outcome with a toast.
 */
package com.cyvevio.supertool.beautify;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevio.tv.platform.StorageHelper;
import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.umeng.DDBaseActivity;

import java.io.File;
import java.io.IOException;

public class ChangeBgActivity extends DDBaseActivity {
    private Button changeButton;
    ImageView bgDisplay;
    TextView logoDisplay;
    /**
     * Holds the path found by the last applyWallpaper call, or null when none was found.
     */
    String bgPath;

    // 在各存储目录下查找 bizhi.jpg / bizhi.png, 找到后设为壁纸
    static void applyWallpaper(ChangeBgActivity activity) {
        String[] roots = StorageHelper.getInstance(activity.appContext).getMountedVolumePaths();
        // A null volume list and an empty one both end in the not-found toast.
        if (roots == null) {
            activity.showToast("木有找到壁纸文件");
            return;
        }
        // Each root adds two candidates, jpg before png. For example, roots {"/mnt/a", "/mnt/b"}
        // are tried in the order a/bizhi.jpg, a/bizhi.png, b/bizhi.jpg, b/bizhi.png, and the first
        // file that exists wins.
        String[] candidates = new String[roots.length * 2];
        for (int i = 0; i < roots.length; i++) {
            candidates[i * 2] = roots[i] + "/bizhi.jpg";
            candidates[i * 2 + 1] = roots[i] + "/bizhi.png";
        }
        // bgPath is reset first, so a path found by an earlier call does not stay set when none
        // is found now.
        activity.bgPath = null;
        for (String path : candidates) {
            if (new File(path).exists()) {
                activity.bgPath = path;
                break;
            }
        }
        if (activity.bgPath == null) {
            activity.showToast("木有找到壁纸文件");
            return;
        }
        // The same bitmap fills the preview and is passed to WallpaperManager.
        Bitmap bitmap = BitmapFactory.decodeFile(activity.bgPath);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
        try {
            activity.bgDisplay.setImageBitmap(bitmap);
            // The preview is already set when setBitmap runs, so it stays shown if this throws the
            // IOException caught below.
            wallpaperManager.setBitmap(bitmap);
            // The text view is hidden once the image is shown.
            activity.logoDisplay.setVisibility(View.GONE);
            activity.showToast("壁纸修改成功");
        } catch (IOException e) {
            e.printStackTrace();
            activity.showToast("壁纸替换失败，请重试！");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_logo);
        changeButton = (Button)findViewById(R.id.change_bg_bt);
        bgDisplay = (ImageView)findViewById(R.id.bg_display_iv);
        logoDisplay = (TextView)findViewById(R.id.logo_display_tv);
        AppUtils.trackView = getTrackView();
        AppUtils.trackView.start();

        changeButton.setOnClickListener(new ChangeBgClickListener(this));
    }
}
