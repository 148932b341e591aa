/*
 * Opens the ImageChooserComposite's file chooser with the composite's current size, on mouse up
 * only while no image is set and on a double click always.
 */
package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

 class ResizeMouseAdapter extends MouseAdapter {
	
	final ImageChooserComposite owner;

	ResizeMouseAdapter(ImageChooserComposite owner) {
		super();
		this.owner = owner;
	}

	public void mouseUp(MouseEvent e) {
		if (!owner.hasImage()) {
			owner.chooseFile(owner.getSize());
		}
	}

	public void mouseDoubleClick(MouseEvent e) {
		owner.chooseFile(owner.getSize());
	}
}
