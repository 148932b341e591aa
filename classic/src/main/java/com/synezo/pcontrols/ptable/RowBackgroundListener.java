/*
 * Paints each row's background itself and clears the focus, hot and selected detail flags so no
 * native highlight is drawn. Selected, non-skipped rows in auto-select mode use the PTable
 * background with the selection color as foreground; other rows use a color stored under the
 * item_background_color data key, or alternate even and odd colors by row index.
 */
package com.synezo.pcontrols.ptable;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

class RowBackgroundListener implements Listener {

	final PTable owner;

	RowBackgroundListener(PTable pTable) {
		this.owner = pTable;
	}

	public void handleEvent(Event e) {
		int rawDetail = e.detail;
		boolean selected = (e.detail & SWT.SELECTED) != 0;
		// The row background is painted here instead of natively
		e.detail &= ~SWT.FOCUSED;
		e.detail &= ~SWT.HOT;
		e.detail &= ~SWT.SELECTED;
		TableItem item = (TableItem) e.item;
		GC gc = e.gc;
		if (PTable.isAutoSelectOf(owner) && selected && !(item instanceof SkippableTableItem && ((SkippableTableItem) item).getSkipped())) {
			gc.setBackground(PTable.getBackgroundColorOf(owner));
			gc.setForeground(PTable.getSelectionColorOf(owner));
		} else {
			if (item.getData("item_background_color") != null) {
				gc.setBackground((Color) item.getData("item_background_color"));
			} else {
				boolean evenRow = owner.table.indexOf(item) % 2 == 0;
				gc.setBackground(evenRow ? PTable.getEvenRowColorOf(owner) : PTable.getOddRowColorOf(owner));
			}
		}
		int tableWidth = owner.table.getSize().x;
		// The clip is widened to the full table width so the fill also covers space to the right
		// of the last column.
		Rectangle clipping = gc.getClipping();
		clipping.width = tableWidth;
		gc.setClipping(clipping);

		gc.fillRectangle(0, e.y, tableWidth, e.height);
		if (PTable.isAutoSelectOf(owner) && selected && PTable.hasTraverseFocus(owner)) {
			Color c = gc.getForeground();
			gc.setForeground(ThemeResources.colorHex313334);
			gc.setLineStyle(SWT.LINE_DOT);
			gc.setLineWidth(1);
			gc.setAntialias(SWT.OFF);
			// Dotted focus frame inset by 1 pixel; e.g. a 400-pixel table with a visible 16-pixel
			// marker column gives width 400 - 3 - 16 = 381.
			gc.drawRectangle(1, e.y + 1, tableWidth - 3 - (owner.getMarkerColumn().getVisible() ? owner.getMarkerColumn().getMarkerWidth() : 0), e.height - 3);
			gc.setForeground(c);
		}
		
		gc.setForeground(item.getForeground());

	}

}
