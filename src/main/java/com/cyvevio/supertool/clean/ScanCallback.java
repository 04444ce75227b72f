package com.cyvevio.supertool.clean;

import com.cyvevio.supertool.data.bean.AppItemInfo;

/**
 * Callback for asynchronous file scan
 * 
 * 
 */
public interface ScanCallback {
	/** Called when scan process complete */
	public void onScanComplete();

	/** Called when a new {@link AppItemInfo} item found */
	public void onItemFound(AppItemInfo item);

	/** Called when a new {@link AppItemInfo} item removed */
	public void onItemRemoved(AppItemInfo item);
}
