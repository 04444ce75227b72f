package com.cyvevio.supertool.shell;

/**
 * 读取shell的错误输出, 有错误输出时退出并关闭会话
 */
final class ShellReaderThread extends Thread
{
	/**
	 * Session whose error stream is read.
	 */

	private final ShellSession session;

	ShellReaderThread(final ShellSession session)
	{
		this.session = session;
	}

	/**
	 * Any stderr text ends the shell and closes the session.
	 */
	public final void run()
	{

		StringBuilder toPutInOutput = new StringBuilder();
		String line;
		try
		{
			session.reading = true;

			// Read from Session's BufferedReader 'err', line by line...
			while ((line = session.errorInput.readLine()) != null)
			{

				if (line.contains("\n") || line.contains("\r") || line.contains("\r\n"))
				{
					break;
				}
				toPutInOutput.append(line);

			}
			// If toPutInOutput variable contains junk,
			// send a break signal.
			if (toPutInOutput.length() > 0)
			{
				// exit is sent before close, so the shell ends itself before its streams close and
				// the process is destroyed.
				session.output.writeBytes("exit\n");
				session.output.flush();
				session.close();

			}
		}
		catch (Exception e1)
		{
			System.out.println("" + e1.getMessage());
		}
		// Cleared on every path, including after an exception.
		session.reading = false;
	}

}
