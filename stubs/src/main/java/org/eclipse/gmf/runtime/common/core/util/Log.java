/*
 * Stand-in for the GMF runtime's Log: writes errors and warnings to a plug-in's log.
 */
package org.eclipse.gmf.runtime.common.core.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public class Log {

	public static void error(Plugin plugin, int code, String message, Throwable throwable) {
		log(plugin, IStatus.ERROR, code, message, throwable);
	}

	public static void error(Plugin plugin, int code, String message) {
		log(plugin, IStatus.ERROR, code, message, null);
	}

	public static void warning(Plugin plugin, int code, String message, Throwable throwable) {
		log(plugin, IStatus.WARNING, code, message, throwable);
	}

	private static void log(Plugin plugin, int severity, int code, String message, Throwable throwable) {
		String id = plugin != null && plugin.getBundle() != null ? plugin.getBundle().getSymbolicName() : "org.eclipse.gmf.runtime";
		IStatus status = new Status(severity, id, code, String.valueOf(message), throwable);
		if (plugin != null && plugin.getBundle() != null) {
			plugin.getLog().log(status);
		} else {
			System.err.println(status);
			if (throwable != null) {
				throwable.printStackTrace();
			}
		}
	}
}
