/*
 * Stand-in for the GMF runtime's ZoomTool: a tool that zooms the viewer in (or out) about the clicked point.
 */
package org.eclipse.gmf.runtime.diagram.ui.internal.tools;

import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.tools.AbstractTool;

public class ZoomTool extends AbstractTool {

	private final boolean zoomIn;

	public ZoomTool(boolean zoomIn) {
		this.zoomIn = zoomIn;
	}

	@Override
	protected String getCommandName() {
		return "Zoom";
	}

	@Override
	protected boolean handleButtonUp(int button) {
		if (button != 1 || getCurrentViewer() == null) {
			return false;
		}
		ZoomManager manager = (ZoomManager) getCurrentViewer().getProperty(ZoomManager.class.toString());
		if (manager != null) {
			if (zoomIn) {
				manager.zoomIn();
			} else {
				manager.zoomOut();
			}
		}
		return true;
	}
}
