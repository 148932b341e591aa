/*
 * Opens the text shown in the integration-URL column of the requirements tree in a browser when
 * that cell is pressed with mouse button 1.
 */
package com.synezo.evc.igu.main;

import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TreeItem;

class TreeItemCopyListener implements MouseListener {
	final RequirementsPanel owner;

		TreeItemCopyListener(RequirementsPanel panel) {
			owner = panel;
		}

		public void mouseUp(MouseEvent e) {
		}
		public void mouseDown(MouseEvent e) {
			if (e.button == 1) {
				Point p = new Point(e.x, e.y);
				TreeItem item = RequirementsPanel.getTree(owner).getItemAt(p);
				if (item != null) { 
					// The press must fall inside that column's cell of the row, not just anywhere
					// on the row; an empty cell opens nothing.
					if (item.getBounds(RequirementsPanel.getIntegrationUrlColumn(owner)).contains(p)) {
						String text = item.getText(RequirementsPanel.getIntegrationUrlColumn(owner));
						if (text != null && !text.isEmpty()) {
							BrowserLauncher.openWithBrowser(text);
						}
					}
					
				}
			}
		}

		public void mouseDoubleClick(MouseEvent e) {
		}

		
	}
