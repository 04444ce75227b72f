package com.cyvevio.supertool.data.bean;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/** An installed app or apk as the clean, app manager, autostart, dock icon and boot screens list it. */
public class AppInfo {
    public Drawable appIcon;
    public String appName;
    public String pkgName;
    public Intent intent;
    public String path;
    /** Formatted size text; null when the file can't be read. */
    public String size;
    public String description;
    public boolean isUserUpdate;
    public long cacheSize;
    public long dataSize;
    public long codeSize;
    public long memSize;
    public boolean isChecked;
    public int bootFlag;
    public ArrayList<String> bootReceivers;
    public ArrayList<String> netChangerReceivers;
    public ArrayList<String> mountReceivers;
    public boolean bootState;
    public Boolean netState;
    public Boolean mountState;
}
