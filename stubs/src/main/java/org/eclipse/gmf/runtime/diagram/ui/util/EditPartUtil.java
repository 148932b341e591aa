/*
 * Stand-in for the GMF runtime's EditPartUtil: runs code for an edit part on the UI thread, at once when
 * already there.
 */
package org.eclipse.gmf.runtime.diagram.ui.util;

import org.eclipse.gef.EditPart;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class EditPartUtil {

	public static void synchronizeRunnableToMainThread(EditPart editPart, Runnable runnable) {
		Control control = editPart.getViewer() == null ? null : editPart.getViewer().getControl();
		Display display = control != null && !control.isDisposed() ? control.getDisplay() : Display.getDefault();
		if (Display.getCurrent() == display) {
			runnable.run();
		} else {
			display.syncExec(runnable);
		}
	}
}
