/*
 * Scans on a background thread for each given type: first /mnt/usb, then /mnt/sdcard. It calls
 * onScanComplete on this thread once both roots are done. The constructor sets scanner.scanning so
 * the scanner's loops run.
 */
package com.cyvevio.supertool.clean;

import java.io.File;

/**
 * Thread to do scan
 * 
 * 
 */
final class ScanThread extends Thread {

	/** Scanner */
	final AppScanner scanner;

	/** Scan types */
	private ScanType[] types;

	public ScanThread(AppScanner scanner, ScanType[] types) {
		this.scanner = scanner;
		this.types = types;
		// Set before start, because the scan loops return at once while the flag is false.
		scanner.scanning = true;
	}

	@Override
	public void run() {
		for (ScanType type : types) {
			switch (type) {
			case USB_APK:
				File usbFile = new File("/mnt/usb");
				scanner.scanApkFiles(usbFile);
				File sdCard = new File("/mnt/sdcard");
				scanner.scanApkFiles(sdCard);
				// The callback runs on this thread, so the listener must move any view work to the
				// main thread.
				scanner.listener.onScanComplete();
				break;
			case USB_BIG_FILE:
				File usbBigFile = new File("/mnt/usb");
				scanner.scanLargeFiles(usbBigFile);
				File sdcard = new File("/mnt/sdcard");
				scanner.scanLargeFiles(sdcard);
				scanner.listener.onScanComplete();
				break;
			default:
				break;
			}
			// Thread.run does nothing here, because no Runnable was given.
			super.run();
		}
	}
}
