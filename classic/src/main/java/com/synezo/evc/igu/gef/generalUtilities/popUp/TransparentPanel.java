/*
 * Panel that always reports itself as not opaque, so draw2d does not fill its background.
 */
package com.synezo.evc.igu.gef.generalUtilities.popUp;

import org.eclipse.draw2d.Panel;

class TransparentPanel extends Panel {

	final PopUpEditPart owner;
	
	TransparentPanel(PopUpEditPart owner) {
		this.owner=owner;
	}
	
	public boolean isOpaque(){
		return false;
	}
}
