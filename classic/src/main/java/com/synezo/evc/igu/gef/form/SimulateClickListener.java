/*
 * On a left-button press, fires a simulate event for the tab. When no runtime is active it also
 * selects the tab and asks it to resize.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class SimulateClickListener implements MouseListener {

	final TabEditPart tabEditPart;

	SimulateClickListener(TabEditPart tablEditPart) {
		this.tabEditPart = tablEditPart;
	}

	public void mouseDoubleClicked(MouseEvent let) {

	}

	public void mousePressed(MouseEvent mouseEvent) {
		if (mouseEvent.button != 1)
			return;
		// A part with no root is detached from a viewer, so nothing is fired.
		if(tabEditPart.getRoot()==null)
			return;
		tabEditPart.fireTabEvent("simulateEvent", tabEditPart.getTab(), true);
		if (!EditPartUtilities.isRuntimeActive()) {
			tabEditPart.fireTabEvent("selectItem",tabEditPart.getTab() , true);
			tabEditPart.getTab().notifyResize();
		}
	}

	public void mouseReleased(MouseEvent let) {

	}
}
