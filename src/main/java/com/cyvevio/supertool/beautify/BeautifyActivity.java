/*
 * Shows a menu of five text entries, taken from children 1 to 5 of the beautify layout, and acts
 * on clicks through onItemClicked. Entries 0 to 3 start the activity at the same index in
 * activityClasses and report the matching itemNames key with showStatus. Entry 4 instead flips the
 * Metro launcher's icon lock: it remounts /system through the root shell, rewrites the lock line
 * of the launcher ini, deletes the launcher database and force-stops the launcher. The locked
 * field is loaded from AppSettings in onCreate and saved back after each rewrite.
 */
package com.cyvevio.supertool.beautify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevio.supertool.NoRootTipActivity;
import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.AppSettings;
import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.common.SystemShell;
import com.cyvevio.supertool.umeng.DDBaseActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class BeautifyActivity extends DDBaseActivity
{

	/**
	 * Indexed by entry position; slot 4 is null because onItemClicked handles position 4 before it
	 * reads this array.
	 */
	private static final Class<?>[] activityClasses = new Class<?>[]
	{ FontChangeActivity.class, ChangeBootActivity.class, ChangeBgActivity.class, ChangeDockIconActivity.class, null };

	private static final String[] itemNames = new String[]
	{ "Beautify_font", "Beautify_logo", "Beautify_bg", "Beautify_dock", "Beautify_desktop" };

	private RelativeLayout layout;

	/**
	 * Index i holds layout child i + 1, so it lines up with index i of activityClasses and
	 * itemNames.
	 */
	private TextView[] entries = new TextView[5];
	/**
	 * Loaded in onCreate and flipped only after the ini has been written.
	 */
	private boolean locked = false;
	private boolean videoMode = false;

	// 修改Metro桌面配置中的lock项并重启桌面, 切换图标锁定状态
	private void toggleMetroLock()
	{

		if (!SystemShell.executeSpaceCommand())
		{
			Intent in = new Intent();
			in.setClass(this, NoRootTipActivity.class);
			startActivity(in);
			return;
		}
		// The besttv ini is used when it exists; otherwise the plain one is used.
		final String metroIni = new File("/system/etc/workspace_metro_besttv.ini").exists() ? "/system/etc/workspace_metro_besttv.ini" : "/system/etc/workspace_metro.ini";

		String[] cmds = new String[]
		{ "mount -o remount rw /system" };
		// /system is remounted writable and the ini made readable, so it can be read now and
		// overwritten below.
		SystemShell.runCommandsWithFallback(cmds);
		cmds[0] = "busybox chmod 644 " + metroIni;
		SystemShell.runCommandsWithFallback(cmds);
		File metroFile = new File(metroIni);
		BufferedReader reader = null;
		BufferedWriter writer;

		try
		{

			reader = new BufferedReader(new FileReader(metroFile));
			StringBuilder out = new StringBuilder();
			String s;
			while ((s = reader.readLine()) != null)
			{
				String[] split = s.split("=");
				// A line is replaced only if its text before the first "=" ends in "lock" plus the
				// padding spaces; all other lines are copied unchanged. The new value is the
				// opposite of the current state: locked true writes 0, false writes 1.
				if (locked)
				{
					if (split[0].endsWith("lock                "))
						s = "lock                = 0";
				}
				else
				{
					if (split[0].endsWith("lock                "))
						s = "lock                = 1";
				}

				// Lines are rejoined with CRLF, whatever endings the file had.
				out.append(s).append("\r\n");
			}
			reader.close();

			// The app writes the new text into its own files directory, and the root shell then
			// copies it over the ini.
			writer = new BufferedWriter(new FileWriter(getFilesDir().getAbsoluteFile() + "/temp.ini"));
			writer.write(out.toString());
			writer.close();
			cmds[0] = "busybox cp -r " + getFilesDir().getAbsoluteFile() + "/temp.ini " + metroIni;
			SystemShell.runCommandsWithFallback(cmds);
			cmds[0] = "busybox chmod 644 " + metroIni;
			SystemShell.runCommandsWithFallback(cmds);
			cmds[0] = "busybox rm -r /data/data/com.konka.metrolauncher/databases/launcher.db";
			SystemShell.runCommandsWithFallback(cmds);

			// State is flipped and saved before the force-stop, so it follows the rewritten ini
			// even when the root toast is shown.
			locked = !locked;
			AppSettings.setDesktopLockState(appContext, locked);

			if (SystemShell.runCommandsWithFallback(new String[]
			{ "am force-stop com.konka.metrolauncher" }))
			{
				showToast("Metro桌面图标" + (locked ? "锁定" : "解锁") + "成功");
			}
			else
			{
				showToast("无法获取root权限");
			}

		}
		catch (IOException e)
		{
			e.printStackTrace();
			// On failure locked has not flipped, so the message names the attempted action: locked
			// true reports an unlock failure.
			showToast("Metro桌面图标" + (locked ? "解锁" : "锁定") + "失败");
		}
		finally
		{
			try
			{
				if (reader != null)
				{
					reader.close();
				}
			}
			catch (IOException e)
			{
			}
			// The finally block reruns the remount so /system goes back to read-only on success
			// and after an IOException alike.
			cmds[0] = "mount -o remount ro /system";
			SystemShell.runCommandsWithFallback(cmds);
		}
	}

	protected final void onItemClicked(final int position)
	{
		if (position == 4)
		{
			toggleMetroLock();
			return;
		}

		Intent in = new Intent();
		// Only positions 0 to 3 reach here; they index both arrays.
		in.setClass(this, activityClasses[position]);
		showStatus(itemNames[position]);
		startActivity(in);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beautify);

		layout = (RelativeLayout) findViewById(R.id.beautify_layout);

		videoMode = SystemShell.isKkTvModel();
		locked = AppSettings.isDesktopLockState(appContext);
		for (int i = 1; i <= 5; i++)
			entries[i - 1] = (TextView) layout.getChildAt(i);
		// In video mode the boot entry at index 1 gets a different label.
		if (videoMode)
			entries[1].setText(R.string.tv_meihua_boot_video);

		// The dock entry is hidden when the ios7launcher package is missing, and the desktop entry
		// when metrolauncher is missing.
		if (!AppUtils.isPackageInstalled(appContext, "com.konka.ios7launcher"))
		{
			entries[3].setVisibility(View.GONE);
		}

		if (!AppUtils.isPackageInstalled(appContext, "com.konka.metrolauncher"))
		{
			entries[4].setVisibility(View.GONE);
		}

		AppUtils.trackView = getTrackView();
		AppUtils.trackView.start();

		// One listener instance is shared by all five entries.
		BeautifyItemClickListener listener = new BeautifyItemClickListener(this);
		for (int i = 1; i <= 5; i++)
			entries[i - 1].setOnClickListener(listener);

	}

}
