/*
 * Opens a path with the system's default handler, choosing the command from the os.name property;
 * any other system gets no action, and failures only print a stack trace.
 */
package com.synezo.util.widgets;

import java.io.File;

/**
 * Opens a file with the system's default application on Windows and Mac OS.
 */
public class BrowserLauncher2
{
	public static void openInBrowser(String url)
	{
		String osName = System.getProperty("os.name");
		Runtime rt = Runtime.getRuntime();
		try
		{
			if (osName.startsWith("Windows"))
			{
				String cmd = "cmd /c start \"\" \"" + new File(url).toURI() + "\"";

				// File.toURI encodes spaces as %20, so they are turned back into spaces before the
				// start command runs.
				if(cmd.contains("%20")) {
					cmd = cmd.replaceAll("%20", " ");
				}

				rt.exec(cmd);
			}
			else if (osName.startsWith("Mac OS"))
			{
				String[] array = {"open", url};
				rt.exec(array);
			}
		}
		catch (Exception e)
		{
			System.err.println("Exception occurred while invoking Browser!");
			e.printStackTrace();
		}
	}
}
