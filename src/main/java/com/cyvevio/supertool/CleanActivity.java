/*
 * Hub whose five tiles share one CleanClickListener. Each open method starts one clean screen, and
 * the apk and big file scans share ScanCleanApkActivity, told apart by the "type" extra.
 */
package com.cyvevio.supertool;

import android.content.Intent;
import android.os.Bundle;

import com.cyvevio.supertool.clean.CacheCleanActivity;
import com.cyvevio.supertool.clean.MemCleanActivity;
import com.cyvevio.supertool.clean.ScanCleanApkActivity;
import com.cyvevio.supertool.umeng.DDBaseActivity;

/**
 * The clean hub the main screen's clean tile opens: memory, cache, apk, big file and white list.
 */
public class CleanActivity extends DDBaseActivity {

    /**
     * Package-private so the listener, in the same package, can call these methods.
     */
    void openMemoryClean() {
        startActivity(new Intent(this, MemCleanActivity.class));
    }

    void openCacheClean() {
        startActivity(new Intent(this, CacheCleanActivity.class));
    }

    /** ScanCleanApkActivity reads the "type" extra: 0 scans apks, 1 big files. */
    void openApkScan() {
        startActivity(new Intent(this, ScanCleanApkActivity.class).putExtra("type", 0));
    }

    void openBigFileScan() {
        // Opens the same screen as the apk scan; only the extra differs.
        startActivity(new Intent(this, ScanCleanApkActivity.class).putExtra("type", 1));
    }

    /**
     * Shows only a toast and opens no screen.
     */
    void showInDevelopment() {
        showToast("玩命开发中...");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_main);
        // One instance serves all five tiles.
        CleanClickListener l = new CleanClickListener(this);
        findViewById(R.id.clean_clean_memory).setOnClickListener(l);
        findViewById(R.id.clean_clean_cache).setOnClickListener(l);
        findViewById(R.id.clean_clean_apk).setOnClickListener(l);
        findViewById(R.id.clean_clean_big_file).setOnClickListener(l);
        findViewById(R.id.clean_white_list).setOnClickListener(l);
    }
}
