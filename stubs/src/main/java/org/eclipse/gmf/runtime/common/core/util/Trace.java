/*
 * Stand-in for the GMF runtime's Trace: prints a caught exception when the plug-in's debug option is on.
 */
package org.eclipse.gmf.runtime.common.core.util;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;

public class Trace {

	public static void catching(Plugin plugin, String option, Class clazz, String methodName, Throwable throwable) {
		if (plugin != null && plugin.getBundle() != null
				&& "true".equalsIgnoreCase(Platform.getDebugOption(plugin.getBundle().getSymbolicName() + option))) {
			System.err.println("caught in " + clazz.getName() + "." + methodName + ": " + throwable);
		}
	}
}
