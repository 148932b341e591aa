/*
 * Stand-in for the GMF runtime's WindowUtil: centres a shell on another.
 */
package org.eclipse.gmf.runtime.common.ui.util;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

public class WindowUtil {

	public static void centerDialog(Shell dialogShell, Shell parentShell) {
		if (dialogShell == null) {
			return;
		}
		Rectangle parent = parentShell != null ? parentShell.getBounds() : dialogShell.getDisplay().getPrimaryMonitor().getBounds();
		Rectangle dialog = dialogShell.getBounds();
		dialogShell.setLocation(parent.x + (parent.width - dialog.width) / 2, parent.y + (parent.height - dialog.height) / 2);
	}
}
