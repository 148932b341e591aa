package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * To paint the image in a treeitem.
 * */
class TreeItemImagePainter implements Listener {

	final ListPanel owner;
	/**
	 * Constructor.
	 * @param exportProjectPartsDialog
	 */
	TreeItemImagePainter(final ListPanel exportProjectPartsDialog) {
		this.owner = exportProjectPartsDialog;
	}

	/**
	 * Draws the item's image after its text, vertically centered.
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	public void handleEvent(final Event event) {
		// The item's data must be an Image or null. Any other data throws ClassCastException.
		Image  image     = (Image)((TreeItem) event.item).getData();

		if (image != null) {
			// The image starts 2 pixels past the right edge of the area being painted.
			int imageX = event.x + event.width + 2;
			int imageY = ListPanel.getPartsTree(owner).getItemHeight();
			// Centres the image in the row. For example, item height 20 and image height 16 give
			// event.y + 2.
			imageY = event.y + (imageY - image.getBounds().height) / 2;

			event.gc.drawImage(image, imageX, imageY);
		}
	}

}
