/*
 * While the panel is loading, draws the current frame of the loading animation over the preview
 * tree.
 */
package com.synezo.evc.igu.dialogs.documentation;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;

/**
 * 
 * Draws the loading animation on top of the preview panel.
 * 
 */

class PreviewPaintListener implements PaintListener {
	
	
	/**
	 * 
	 * Creates a new instance.
	 * 
	 */
	PreviewPaintListener(DocumentationContentsPanel owner) {
		this.owner = owner;
    }

	
	@Override
	public void paintControl(PaintEvent event) {
		
		// Nothing is drawn before the panel is initialized or when no load is running.
		if (!DocumentationContentsPanel.isInitialized(owner) || !DocumentationContentsPanel.isLoading(owner)) {
			return;
		}

		// The initialized flag is cleared while the image is drawn and set again afterwards. A
		// nested paint call therefore returns at the check above.
		DocumentationContentsPanel.setInitialized(owner, false);

		Image currentImage = DocumentationContentsPanel.getLoadingAnimation(owner).getCurrentImage();

		event.gc.setBackground(GefUtilities.lightSteel);
		// The image's top-left corner goes at the horizontal centre, 25 pixels above the vertical
		// centre. For a 400 by 300 tree, that is (200, 125).
		event.gc.drawImage(currentImage,
				DocumentationContentsPanel.getPreviewPanel(owner).getSize().x / 2,
				DocumentationContentsPanel.getPreviewPanel(owner).getSize().y / 2 - 25);

		DocumentationContentsPanel.setInitialized(owner, true);
	}

	
	/** Reference to the dialog that owns this object. **/
	final DocumentationContentsPanel owner;
}
