/*
 * Handles taps on the two buttons of one app-management row, acting on that row's package and APK
 * path through shell commands, and removing the row from the adapter's list when the action
 * reports success. What the uninstall button does depends on the adapter's mode at click time. In
 * modes 0 and 2 it moves the APK file to add or remove a ".bc" suffix. In mode 1 it uninstalls by
 * shell command, or falls back to the system uninstall screen. Any other button force-stops the
 * package and deletes the APK and its data directory. If both shell checks fail first,
 * NoRootTipActivity opens instead.
 */
package com.cyvevio.supertool.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cyvevio.supertool.NoRootTipActivity;
import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.SystemShell;
import com.cyvevio.supertool.util.Logger;
import com.cyvevio.supertool.view.RootTipToast;

/**
 * 应用列表按钮点击响应
 */
final class AppButtonClickListener implements View.OnClickListener {
	/**
	 * The row index captured when the view was bound; removal uses it, so it has to still match
	 * the adapter's list when the click arrives.
	 */
	private int position;
	private String pkgName;
	private String path;

	final AppManagerAdapter adapter;

	AppButtonClickListener(AppManagerAdapter adapter, int position, String pkgName, String path) {
		this.adapter = adapter;
		this.position = position;
		this.pkgName = pkgName;
		this.path = path;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.app_manager_app_uninstall_bt) {
			switch (adapter.mode) {
			case 0: // 系统应用
			case 2: // 回收区
				boolean bRetValue = false;
				if (!SystemShell.executeSingleCommand("test_root")
						&& !SystemShell.executeCommand("test")) {
					Intent intent = new Intent();
					intent.setClass(this.adapter.activity, NoRootTipActivity.class);
					adapter.activity.startActivity(intent);
					return;
				}
				// 已带.bc后缀的apk去掉后缀恢复，否则加上.bc后缀移入回收区
				String targetPath = null;
				// Removing ".bc".length() (3) characters turns "/system/app/Foo.apk.bc" into
				// "/system/app/Foo.apk", while "/system/app/Foo.apk" goes the other way and
				// becomes "/system/app/Foo.apk.bc".
				if (path.endsWith(".apk.bc")) {
					targetPath = path.substring(0, path.length() - ".bc".length());
				} else {
					String[] arrayCmd = new String[1];
					arrayCmd[0] = ("am force-stop " + pkgName);
					// If the force-stop fails on both runners, only a toast is shown; the move
					// still goes ahead.
					if (!SystemShell.runCommandsWithFallback(arrayCmd)
							&& !SystemShell.executeCommands(arrayCmd))
						RootTipToast.showNoRootTip(adapter.appContext);
					targetPath = path + ".bc";
				}
				// The move is tried four ways, and the non-short-circuit | makes every attempt
				// run; the row is removed if any one of them reports success.
				bRetValue = SystemShell.executeSingleCommand("mv -f " + path
						+ " " + targetPath);
				bRetValue = bRetValue
						| SystemShell.executeSingleCommand("busybox mv -f "
								+ path + " " + targetPath);
				bRetValue = bRetValue
						| SystemShell.executeCommand("mv -f " + path + " "
								+ targetPath);
				bRetValue = bRetValue
						| SystemShell.executeCommand("busybox mv -f " + path
								+ " " + targetPath);
				if (bRetValue) {
					this.adapter.apps.remove(position);
					this.adapter.notifyDataSetChanged();
				}
				return;
			case 1: // 用户应用
				// On success this breaks out of the switch; otherwise it logs and opens the system
				// uninstall prompt.
				if (SystemShell.executeSingleCommand(SystemShell.uninstallCmd
						+ pkgName)) {
					this.adapter.apps.remove(position);
					this.adapter.notifyDataSetChanged();
					break;
				}
				Logger.log("HAI", "uninsatll " + pkgName);
				Uri uri = Uri.parse("package:" + pkgName);
				Intent intent = new Intent("android.intent.action.DELETE",
						uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					adapter.appContext.startActivity(intent);
				} catch (Exception e) {
					// If starting the delete screen throws, the row stays; otherwise it is removed
					// at once, without waiting for the user's answer in that screen.
					break;
				}
				adapter.apps.remove(position);
				adapter.notifyDataSetChanged();
				break;
			default:
				return;
			}
		} else {
			if (!SystemShell.executeSingleCommand("test_root")
					&& !SystemShell.executeCommand("test")) {
				Intent intent = new Intent();
				intent.setClass(adapter.activity, NoRootTipActivity.class);
				adapter.activity.startActivity(intent);
				return;
			}
			// The same four commands are sent through both runners, and the row is removed if
			// either one reports success.
			String[] arrayCmd = new String[4];
			arrayCmd[0] = ("am force-stop " + pkgName);
			arrayCmd[1] = ("busybox rm -rf " + path);
			arrayCmd[2] = ("rm -rf " + path);
			arrayCmd[3] = (SystemShell.removeCmd + "/data/data/" + pkgName + "/");
			boolean bRetValue = SystemShell.runCommandsWithFallback(arrayCmd);
			bRetValue = bRetValue | SystemShell.executeCommands(arrayCmd);
			if (bRetValue) {
				adapter.apps.remove(position);
				adapter.notifyDataSetChanged();
			}
		}

	}

}
