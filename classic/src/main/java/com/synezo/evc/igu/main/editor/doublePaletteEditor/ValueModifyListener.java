package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Zooms the editor to the level typed or picked in the zoom bar's combo, when it is one of the
 * bar's levels and the bar has a zoom manager.
 */
class ValueModifyListener implements ModifyListener {

	final ZoomBar owner;

	ValueModifyListener(ZoomBar owner) {
		this.owner = owner;
	}

	public void modifyText(ModifyEvent e) {
		Float level = owner.zoomLevels.get(owner.zoomCombo.getText());
		if (level != null && owner.zoomContribution.getZoomManager() != null) {
			owner.zoomContribution.getZoomManager().setZoom(level.doubleValue());
		}
	}
}
