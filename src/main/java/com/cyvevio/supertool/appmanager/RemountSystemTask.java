/*
 * Runs on its own thread, started from AppManagerActivity.onCreate. It asks the shell to remount
 * /system, both plainly and read-write, through both SystemShell command helpers; nothing waits
 * for or checks the results.
 */
package com.cyvevio.supertool.appmanager;

import com.cyvevio.supertool.common.SystemShell;

final class RemountSystemTask implements Runnable{
	final AppManagerActivity activity;

	RemountSystemTask(AppManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SystemShell.executeSingleCommand("mount -o remount /system ");
		SystemShell.executeSingleCommand("mount -o remount rw /system ");
		SystemShell.executeCommand("mount -o remount /system ");
		SystemShell.executeCommand("mount -o remount rw /system ");
	}

}
