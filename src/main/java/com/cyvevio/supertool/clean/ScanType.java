package com.cyvevio.supertool.clean;

/***
 * Type of scan
 * 
 * 
 */
public enum ScanType {
	/** Scan type for android apk file */
	USB_APK,
	/** Scan type for large file */
	USB_BIG_FILE;
}
