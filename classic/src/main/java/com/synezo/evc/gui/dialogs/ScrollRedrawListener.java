/*
 * On each scroll of an image panel's scroll bar, every child of the panel's content composite is
 * redrawn and then updated, so the moved content repaints at once; visibility changes are ignored.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.scroll.PScrollBar;
import com.synezo.pcontrols.scroll.ScrollBarListener;

import org.eclipse.swt.widgets.Control;

class ScrollRedrawListener implements ScrollBarListener {
	final ImageFilesPanel owner;
	ScrollRedrawListener(ImageFilesPanel owner){
		this.owner = owner;
	}
	@Override
	public void visibilityChanged(PScrollBar scrollBar) {}

	@Override
	public void scrolled(PScrollBar scrollBar) {
		Control[] controls = owner.getContentComposite().getChildren();
		for(Control control : controls){
			control.redraw();
			// update paints the pending damage now instead of waiting for the event loop.
			control.update();
		}
	}
	
}
