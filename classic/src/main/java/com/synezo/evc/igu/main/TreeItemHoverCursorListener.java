package com.synezo.evc.igu.main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

/** Listener del raton que cambia el puntero del mouse si se coloca sobre la columna de integración */
	class TreeItemHoverCursorListener implements MouseMoveListener {
		
		final RequirementsTreePanel panel;
		/**
		 * Crea una nueva instancia de la clase.
		 */
		TreeItemHoverCursorListener(RequirementsTreePanel panel) {
			this.panel = panel;
		}
		
		public void mouseMove(MouseEvent e) {
			Point point = new Point( e.x, e.y );
			TreeItem item = RequirementsTreePanel.treeOf(this.panel).getItemAt( point );
			
			// Outside any item the cursor is left as last set, so it can keep the hover cursor
			// until the pointer reaches another item.
			if ( item == null ) return;
			
			Rectangle bounds = item.getBounds(RequirementsTreePanel.integrationColumnOf(this.panel));
			// The cursor is set on the whole tree and switches between two system cursors,
			// depending on whether the point lies inside the integration column cell.
			RequirementsTreePanel.treeOf(this.panel).setCursor( bounds.contains(point)? Display.getCurrent().getSystemCursor(SWT.CURSOR_HAND) : Display.getCurrent().getSystemCursor(SWT.CURSOR_ARROW) );
		}		
	}
