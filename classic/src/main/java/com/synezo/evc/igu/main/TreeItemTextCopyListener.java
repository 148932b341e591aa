package com.synezo.evc.igu.main;

import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TreeItem;

/** Adaptador de raton que ejecuta el navegador por defecto abriendo la url de integracion
 *  cuando se hace click sobre la columna de integracion. */
	class TreeItemTextCopyListener implements MouseListener {

		final RequirementsTreePanel panel;
		TreeItemTextCopyListener (RequirementsTreePanel panel){
			this.panel = panel;
		}
		@Override
		public void mouseUp(MouseEvent e) {
		}
		
		@Override
		public void mouseDown(MouseEvent e) {
			// Solamente responde al boton izquierdo
			if ( e.button != 1 ) return;
			
			// Opens the integration URL when the integration column cell is clicked; other clicks
			// do nothing.
			Point point = new Point( e.x, e.y );
			// Clicks in empty space hit no item and are ignored.
			TreeItem item = RequirementsTreePanel.treeOf(this.panel).getItemAt( point );
			
			if ( item == null ) return;
			
			// Si el click se realizo sobre la columna de integracion abrir la url de integracion
			if ( item.getBounds(RequirementsTreePanel.integrationColumnOf(this.panel)).contains(point)){				
				// The cell text itself is the URL; an empty cell opens nothing.
				String url = item.getText(RequirementsTreePanel.integrationColumnOf(this.panel));
				
				if ( url != null && !url.isEmpty()){
					BrowserLauncher.openWithBrowser(url);
				}
			}
		}
		
		@Override
		public void mouseDoubleClick(MouseEvent e) {
		}
	}
