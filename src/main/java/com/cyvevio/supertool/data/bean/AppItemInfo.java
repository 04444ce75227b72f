package com.cyvevio.supertool.data.bean;

import android.graphics.drawable.Drawable;

/** A file the apk and big file scans found: an apk of an installed app, or a big file. */
public class AppItemInfo {
    private Drawable icon;
    private String name;
    private String packageName;
    private long size;
    private String path;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
