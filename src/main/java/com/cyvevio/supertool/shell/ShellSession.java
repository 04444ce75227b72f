package com.cyvevio.supertool.shell;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;

/**
 * 保持一个shell进程, 以便继续执行命令
 */
public final class ShellSession
{

	/**
	 * Writes commands to the shell's stdin.
	 */
	transient DataOutputStream output = null;

	/**
	 * Reads the shell's stdout.
	 */
	private transient BufferedReader input = null;

	/**
	 * Reads the shell's stderr.
	 */
	transient BufferedReader errorInput = null;

	/**
	 * Process the shell runs in.
	 */
	private transient java.lang.Process process = null;

	/**
	 * True while ShellReaderThread is draining stderr; only that thread sets and clears it.
	 */
	boolean reading = false;

	// Thread that reads the error stream.
	private final Thread readerThread = new ShellReaderThread(this);

	/**
	 * Echoes END and reads stdout up to it, so later reads start after this command's output. Any
	 * line containing "END" stops the drain.
	 */
	private void waitForEndMarker()
	{
		String line;
		StringBuilder output = new StringBuilder();
		try
		{
			// 执行结束标记
			this.output.writeBytes("echo \"END\"\n");
			this.output.flush();

			while ((line = input.readLine()) != null)
			{
				if (line.contains("END"))
				{
					break;
				}
				output.append(line);
				if (output.toString().contains("END"))
				{
					break;
				}
			}
		}
		catch (Exception e)
		{
		}

	}

	/**
	 * Starts the shell process and its streams if needed.
	 * 
	 * @return 0 on success, a negative code if a part could not be created
	 */
	public final int start()
	{
		// Creates only the parts still null, so it can be called before every command and keeps
		// one shell process.
		try
		{
			// If process hasn't been created yet...
			if (process == null)
			{
				// Create process from Runtime environment! :)
				process = Runtime.getRuntime().exec("/system/bin/sh", null, new File("/system/bin"));
			}
			if (process == null)
			{
				System.out.println("Serious error: process == null. Please contact developer for assistance.");
				return -1;
			}
			// If 'os' hasn't been instantiated yet...
			if (output == null)
			{
				// Instantiate DataOutputStream using ShellSession's internal
				// Process' output (stdin)
				output = new DataOutputStream(process.getOutputStream());
			}
			if (output == null)
			{
				System.out.println("DataOutputStream 'os' is null!");
				return -2;
			}
			// If 'in' hasn't been instantiated yet...
			if (input == null)
			{
				// Instantiate BufferedReader using ShellSession's internal
				// Process' input (stdout)
				input = new BufferedReader(new InputStreamReader(process.getInputStream()));
			}
			if (input == null)
			{
				System.out.println("BufferedReader 'in' is null!");
				return -3;
			}
			// If 'err' hasn't been instantiated yet...
			if (errorInput == null)
			{
				// Instantiate BufferedReader using ShellSession's internal
				// Process' error (stderr)
				errorInput = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			}
			if (errorInput == null)
			{
				System.out.println("BufferedReader 'err' is null!");
				return -4;
			}
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
			// The exception path also returns 0.
			return 0;
		}
		return 0;
	}

	/**
	 * Executes specified command.
	 * 
	 * @param command
	 *            Command wanting to be executed
	 * @return always 0
	 */
	public final int execute(String command)
	{
		try
		{
			// Make sure the shell is running.
			start();
			if (output != null)
			{
				// Write command to shell
				output.write((command + "\n").getBytes());
				// Flush the DataOutputStream.
				output.flush();
			}
			// Output of execute is drained here so that a later executeForOutput does not read it
			// as its own.
			waitForEndMarker();
			// The stderr reader starts after the first command has been written and drained.
			if (!reading)
			{
				readerThread.start();
			}
		}
		catch (Exception e)
		{
			System.out.println("" + e.getMessage());
		}
		return 0;
	}

	/**
	 * Returns stdout lines each followed by "&&", stopping at the END marker, e.g. lines "a" and
	 * "b" give "a&&b&&". Returns "" if nothing was read.
	 */
	public final String executeForOutput(String command)
	{
		String line;
		String feadback = "";
		start();
		try
		{
			System.out.println(command);
			if (output != null)
			{
				// Write command to shell
				output.write((command + "\n").getBytes());
				// Flush the DataOutputStream.
				output.flush();

				// Without the END marker after the command, readLine would block waiting for
				// output that never ends.
				output.writeBytes("echo \"END\"\n");
				output.flush();
			}

			feadback = "";
			while ((line = input.readLine()) != null)
			{
				if (line.contains("END"))
				{
					break;
				}
				feadback += line;
				feadback = feadback.replaceAll("\r\n", "");
				feadback = feadback.replaceAll("\n", "");

				feadback += "&&";
				if (feadback.contains("END"))
				{
					break;
				}
			}
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());

		}
		return feadback;
	}

	/**
	 * All fields are nulled, so the next start() opens a new shell process.
	 */
	public final void close()
	{
		try
		{
			if (output != null)
			{
				// Close ShellSession's DataOutputStream output ('os')
				output.close();
				// Set ShellSession's DataOutputStream output ('os') to null
				output = null;
			}

			if (input != null)
			{
				// Close ShellSession's BufferedReader input ('in')
				input.close();
				// Set ShellSession's BufferedReader input ('in') to null
				input = null;
			}

			if (errorInput != null)
			{
				// Close ShellSession's BufferedReader error ('err')
				errorInput.close();
				// Set ShellSession's BufferedReader error ('err') to null
				errorInput = null;
			}
			if (process != null)
			{
				// Call ShellSession's internal Process' destroy method.
				process.destroy();
				// Set Internal Process' variable to null. (not static or
				// final!)
				process = null;
			}
		}
		catch (Exception e)
		{
			System.out.println("" + e.getMessage());
		}

	}

}
