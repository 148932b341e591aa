/*
 * Each time the listened control is resized, refreshes the palette's selected tab with the
 * "refreshPropertyPaletteResized" hint, or reports an error if the palette has no container.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

/**
 * Refresh the palette.
 */
class ResizeRefreshListener implements ControlListener {
	final BasePalette palette;

	ResizeRefreshListener(BasePalette palette) {
		this.palette = palette;
	}

	public void controlMoved(ControlEvent e) {	
	}

	public void controlResized(ControlEvent e) {
		// Without a container nothing is refreshed; the error goes to ErrorReporter in
		// ONLY_SEND_REPORT mode.
		if (palette.getContainer() == null) {
			ErrorReporter.reportError(new RuntimeException(palette.getID() + " doesn't have parent folder ("
					+ palette.getClass() + ")"), ErrorReportMode.ONLY_SEND_REPORT);
		} else {
			if (palette.getContainer().getSelectedTab() != null) {
				// WidgetsPalette.refresh updates its scroller layout only for this exact string.
				palette.getContainer().getSelectedTab().refresh("refreshPropertyPaletteResized");
			}
		}
	}
}
