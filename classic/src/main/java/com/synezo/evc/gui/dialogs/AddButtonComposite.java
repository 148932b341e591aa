/*
 * A hand-cursor composite that draws itself through ImageFramePaintListener and handles clicks
 * through FileListMouseListener; both listeners receive this composite, and the static getOwner
 * lets helpers reach the owning ImageFilesPanel.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

class AddButtonComposite extends PComposite {
	
	/**
	 * Each instance loads the add icon from the theme's dialogs directory.
	 */
	Image addIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir+"add.png")); //$NON-NLS-1$
	final ImageFilesPanel owner;

	public AddButtonComposite(ImageFilesPanel owner, PComposite parent) {
		super(parent);
		this.owner = owner;
		setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
	}

	@Override
	protected void createComposition() {
		super.createComposition();
		// Listeners are attached after the superclass has built the composition.
		addPaintListener(new ImageFramePaintListener(this));
		addMouseListener(new FileListMouseListener(this));
	}

	static ImageFilesPanel getOwner(AddButtonComposite composite) {
		return composite.owner;
	}
}
