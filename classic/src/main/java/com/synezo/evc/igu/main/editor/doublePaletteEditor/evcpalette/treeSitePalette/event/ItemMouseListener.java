package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Opens a row's menu at the pointer when the row, or a control of it, is right-clicked.
 */
class ItemMouseListener extends MouseAdapter {

	final AbstractEventsComposite owner;

	/**
	 * The menu of the row; none when the row has no menu.
	 */
	private final TextAction menuHolder;

	ItemMouseListener(AbstractEventsComposite owner, TextAction menuHolder) {
		this.owner = owner;
		this.menuHolder = menuHolder;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		if (e.button == 3 && menuHolder != null && !owner.isDisposed()) {
			Point p = ((Control) e.widget).toDisplay(e.x, e.y);
			menuHolder.showAt(p.x, p.y);
		}
	}
}
