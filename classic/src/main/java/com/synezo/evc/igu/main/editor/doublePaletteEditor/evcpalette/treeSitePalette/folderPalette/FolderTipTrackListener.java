/*
 * Shows an image tip for the ToolBar, Table or Tree item under the mouse, using state held by a
 * FolderTip owner and reached through FolderTip's static accessors. On hover it resolves the item
 * at the pointer and reads its "TIP_IMAGE" data as ImageData. When that item differs from the
 * current tip widget, it replaces the label image, sizes and positions the tip shell, and shows
 * it. On exit it hides the tip and clears the current widget. Whenever the tip shell turns out to
 * be disposed, the owner is disposed instead.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

/**
 * Propietario de la clase FolderTip
 * 
 */
class FolderTipTrackListener extends MouseTrackAdapter {
	
	/** clase propietaria */
	final FolderTip owner;
	
	/** control sobre el que se muestra el tip */
	private final Control control;
	
	/**
	 * Constructor por defecto.
	 * 
	 * @param owner FolderTip
	 */
	FolderTipTrackListener(FolderTip owner, Control control) {
		super();
		this.owner = owner;
		this.control = control;
	}

	/** @see org.eclipse.swt.events.MouseTrackListener */
	public void mouseExit(MouseEvent evt) {
		if (FolderTip.getTipShell(this.owner).isDisposed()) 
			this.owner.dispose();
		else if (FolderTip.getTipShell(this.owner).isVisible()) {
			FolderTip.setTipVisible(this.owner, false);
		}
		// Clearing the widget means the next hover over the same item counts as new, so the tip is
		// shown again.
		FolderTip.setTipWidget(this.owner, null);        
	}

	/** @see org.eclipse.swt.events.MouseTrackListener */
	public void mouseHover(MouseEvent evt) {
		Point point = new Point(evt.x, evt.y);
		Widget widget = evt.widget;

		if (FolderTip.getTipShell(this.owner).isDisposed()) {
			this.owner.dispose();
			return;
		}

		// Each container check replaces the control with the item under the point; any other
		// widget is kept as it is, and its own data is read.
		if (widget instanceof ToolBar) {
			ToolBar w = (ToolBar) widget;
			widget = w.getItem(point);
		}
		if (widget instanceof Table) {
			Table w = (Table) widget;
			widget = w.getItem(point);
		}
		if (widget instanceof Tree) {
			Tree w = (Tree) widget;
			widget = w.getItem(point);
		}

		// Hovering over empty space in a table, tree or toolbar gives no item, so the tip is
		// hidden.
		if (widget == null) {
			FolderTip.setTipVisible(this.owner, false);
			FolderTip.setTipWidget(this.owner, null);
			return;
		}

		// Hovering again over the item the tip already shows does nothing, which avoids rebuilding
		// the image.
		if (widget != FolderTip.getTipWidget(this.owner)) {
			// Si hay imagen, la cargo
			if (widget.getData("TIP_IMAGE") == null) {
				FolderTip.setTipVisible(this.owner, false);
				FolderTip.setTipWidget(this.owner, null);
				return;
			}

			if (FolderTip.getTipShell(this.owner).isDisposed()) {
				this.owner.dispose();
				return;
			}

			// Pongo el Tip
			FolderTip.setTipWidget(this.owner, widget);
			// The event point is relative to the control; toDisplay converts it to screen
			// coordinates for the shell.
			FolderTip.setTipLocation(this.owner, this.control.toDisplay(point));

			// Establezco la imagen
			ImageData id = (ImageData) widget.getData("TIP_IMAGE");
			if (id != null) {
				// The previous image is disposed before it is replaced, so each hover over a new
				// item does not leak an SWT image.
				if (FolderTip.getTipLabel(this.owner).getImage() != null) {
                    FolderTip.getTipLabel(this.owner).getImage().dispose();
				}
				Image image = new Image(null, id);
                FolderTip.getTipLabel(this.owner).setImage(image);
				// Establezco el tamano del Tip
				int width = id.width + 10;
				// Adds 10 pixels in each direction, so a 100x40 image gives a 110x50 tip.
				int height = id.height + 10;
				FolderTip.setTipSize(this.owner, width, height);
				// Lo pongo en su sitio
				FolderTip.positionShell(this.owner, FolderTip.getTipShell(this.owner), FolderTip.getTipLocation(this.owner));
				FolderTip.setTipVisible(this.owner, true);
			}
		}
	}

}
