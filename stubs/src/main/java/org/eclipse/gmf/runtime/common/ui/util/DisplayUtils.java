/*
 * Stand-in for the GMF runtime's DisplayUtils: the display of the UI thread.
 */
package org.eclipse.gmf.runtime.common.ui.util;

import org.eclipse.swt.widgets.Display;

public class DisplayUtils {

	public static Display getDisplay() {
		return Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
	}
}
