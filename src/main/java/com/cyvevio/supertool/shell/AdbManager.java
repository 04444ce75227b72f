package com.cyvevio.supertool.shell;

import java.util.Locale;

/**
 * adb 类 功能方法体
 */
public class AdbManager
{

	private ShellSession shell = new ShellSession();
	/**
	 * volatile is required for the double-checked locking in getInstance, so that no thread sees a
	 * partly built instance.
	 */
	private volatile static AdbManager instance = null;

	private AdbManager()
	{
	}

	public static AdbManager getInstance()
	{
		if (instance == null)
		{
			synchronized (AdbManager.class)
			{
				if (instance == null)
				{
					instance = new AdbManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取可用的adb devices
	 * 
	 * @param shell
	 * @return 找不到返回null
	 */
	private static String findDeviceId(ShellSession shell, String adbPath)
	{
		String deviceId = null;
		try
		{
			// The header and state words match whatever their case; the id keeps the case adb
			// printed it in, since adb -s matches serials exactly.
			String device = shell.executeForOutput(adbPath + " devices");
			if (device == null)
				return null;
			if (!device.toLowerCase(Locale.getDefault()).contains("list of devices attached"))
				return null;
			String[] sp = device.split("(?i)list of devices attached");
			if (sp == null || sp.length != 2)
				return null;
			String sp1 = sp[1];
			if (sp1.toLowerCase(Locale.getDefault()).contains("device"))
			{
				// executeForOutput joins output lines with "&&", so each item here is one line of
				// the device list.
				String[] sp2 = sp1.split("&&");
				for (String item : sp2)
				{
					if (item.toLowerCase(Locale.getDefault()).contains("device"))
					{
						// The id is the text before "device" on the first matching line, e.g. "Abc
						// device" gives "Abc".
						deviceId = item.split("(?i)device")[0].trim();
						break;
					}
				}
				return deviceId;
			}
			// An offline or unauthorized device counts as not found, since deviceId is still null here.
			if (sp1.contains("offline"))
			{
				return deviceId;
			}
			if (sp1.contains("unauthorized"))
			{
				return deviceId;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return deviceId;
	}

	/**
	 * 通过adb以root身份执行命令
	 * 
	 * @param commandline
	 * @return 找到设备并已执行返回0, 否则返回-1
	 */

	public final int runAsRoot(String commandline)
	{

		int status = -1;
		try
		{
			shell.start();
			shell.execute("adb disconnect  127.0.0.1");
			shell.execute("adb connect 127.0.0.1");
			String findDevicesId = findDeviceId(shell, "adb");
			if (findDevicesId != null)
			{
				String adb = "adb -s " + findDevicesId + "  shell su -c  ";
				String runCommand = adb + commandline;
				shell.executeForOutput(runCommand);
				// 0 only means a device was found and the command was sent; the command's output
				// is not checked.
				status = 0;
			}
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
		}
		return status;
	}

	public final int runAllAsRoot(String[] commands)
	{
		int status = -1;
		// Returns the status of the last non-null command only; an empty or all-null array gives
		// -1.
		for (String commandline : commands)
		{
			if (commandline != null)
			{
				status = runAsRoot(commandline);
			}
		}
		return status;

	}

	public final boolean isDeviceConnected()
	{
		boolean connected = false;
		try
		{
			shell.start();
			shell.execute("adb disconnect 127.0.0.1");
			shell.execute("adb connect 127.0.0.1");
			String findDevicesId = findDeviceId(shell, "adb");
			if (findDevicesId != null)
			{
				connected = true;
			}

		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
		}
		return connected;
	}

	public final boolean installApk(String apkPath)
	{
		boolean isInstall = false;
		try
		{
			shell.start();
			shell.execute("adb disconnect 127.0.0.1");
			shell.execute("adb connect 127.0.0.1");
			String findDevicesId = findDeviceId(shell, "adb");
			if (findDevicesId != null)
			{
				String instString = "adb -s " + findDevicesId + " shell  pm install -r " + apkPath;
				String installResult = shell.executeForOutput(instString);
				// The install counts as done only when pm prints "Success".
				int s = installResult.indexOf("Success");
				if (s >= 0)
				{
					isInstall = true;
				}

			}

		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
		}
		return isInstall;
	}

}
