/*
 * Deletes the files of the given items on a background thread, making one pass per scan type and
 * calling onItemRemoved for each item. The constructor sets scanner.cleaning, and each loop
 * returns as soon as that flag is false. No step here clears the flag.
 */
package com.cyvevio.supertool.clean;

import com.cyvevio.supertool.data.bean.AppItemInfo;
import com.cyvevio.supertool.util.Logger;

import java.io.File;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * Thread to do clean
 * 
 * 
 */
final class CleanThread extends Thread {
	final AppScanner scanner;

	/** Currently selected scan files types */
	private ScanType[] types;
	/** List of files to be removed */
	private List<AppItemInfo> items;

	public CleanThread(AppScanner scanner, ScanType[] types,
			List<AppItemInfo> items) {
		this.scanner = scanner;
		this.types = types;
		this.items = items;
		// Set in the constructor, so the flag is already true before start is called.
		scanner.cleaning = true;
	}

	/** Clean apks */
	private void cleanApks(List<AppItemInfo> items) {
		// A ConcurrentModificationException, thrown when the list changes during the loop, ends
		// the pass quietly, and the remaining items are not deleted.
		try {
			for (AppItemInfo item : items) {
				if (scanner.cleaning) {
					String path = item.getPath();
					File file = new File(path);

					// The result is only logged; onItemRemoved is called whether or not the delete
					// worked.
					boolean success = file.delete();

					Logger.log("LP", "cleanApk-path=" + path
							+ ",success=" + success);

					scanner.listener.onItemRemoved(item);
				} else {
					return;
				}
			}
		} catch (ConcurrentModificationException e) {
			// Nothing to do just ignore it
		}
	}

	/** Clean big files */
	private void cleanBigFiles(List<AppItemInfo> items) {
		try {
			for (AppItemInfo item : items) {
				if (scanner.cleaning) {
					String path = item.getPath();
					File file = new File(path);
					boolean success = file.delete();
					Logger.log("LP", "cleanApk-path=" + path
							+ ",success=" + success);

					scanner.listener.onItemRemoved(item);
				} else {
					return;
				}
			}

		} catch (ConcurrentModificationException e) {
			// Nothing to do just ignore it
		}
	}

	@Override
	public void run() {
		// Each scan type runs its own pass over the same items; the activity's type arrays each
		// hold one type.
		for (ScanType type : types) {
			switch (type) {
			case USB_APK:
				cleanApks(items);
				break;
			case USB_BIG_FILE:
				cleanBigFiles(items);
				break;
			default:
				break;
			}
		}
		// Thread.run does nothing here, because no Runnable was given.
		super.run();
	}
}
