/*
 * Main-thread handler that applies background scan and clean results to ScanCleanApkActivity.
 * SCANNED shows either the list with its clean button or only the rescan button. CLEANED carries
 * the removed item in obj and drops it from the adapter. RESCAN shows the progress bar again.
 */
package com.cyvevio.supertool.clean;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvevio.supertool.data.bean.AppItemInfo;

/***
 * Handler class
 * 
 */
final class ScanCleanHandler extends Handler {

	/** Owning activity */
	final ScanCleanApkActivity activity;

	/** Message what for scaned */
	static final int SCANNED = 0x00;
	/** Message what for cleaned */
	static final int CLEANED = 0x01;
	/** Message what for rescan */
	static final int RESCAN = 0x03;

	/** Constructor */
	ScanCleanHandler(ScanCleanApkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case SCANNED:
			// With no items found, only the rescan button stays visible, and it takes focus.
			if (activity.items.size() != 0) {
				// setItems copies the activity's list, so the adapter sees only what had been
				// found by this point.
				activity.adapter.setItems(activity.items);
				activity.listView.setAdapter(activity.adapter);
				activity.progressBar.setVisibility(View.GONE);
				activity.rescanButton.setVisibility(View.GONE);
				activity.listView.setVisibility(View.VISIBLE);
				activity.cleanButton.setVisibility(View.VISIBLE);
				activity.cleanButton.requestFocus();
			} else {
				activity.rescanButton.setVisibility(View.VISIBLE);
				activity.rescanButton.requestFocus();
				activity.progressBar.setVisibility(View.GONE);
				activity.listView.setVisibility(View.GONE);
				activity.cleanButton.setVisibility(View.GONE);
			}
			break;
		case CLEANED:
			AppItemInfo item = (AppItemInfo) msg.obj;
			// removeItem ignores an item that is not in the list, so a repeated CLEANED for the
			// same item does nothing.
			activity.adapter.removeItem(item);
			break;
		case RESCAN:
			// Sent right after startScan, and shows progress until the next SCANNED.
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.rescanButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
