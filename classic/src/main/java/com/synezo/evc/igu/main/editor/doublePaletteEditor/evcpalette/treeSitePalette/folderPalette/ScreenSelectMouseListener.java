/*
 * Opens a screen when the mouse is released over the tree item of the owning screen item part. The
 * part's model is cast to Screen. The screen opens only if it has a template with a non-empty name
 * and is not already the current canvas. After opening, its item group fires a selectItem property
 * change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.runtimeinfo.EditorManager;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

class ScreenSelectMouseListener implements MouseListener{
	final ScreenItemPart owner;
	ScreenSelectMouseListener(ScreenItemPart owner){
		this.owner=owner;
	}
	

	public void mouseDoubleClick(MouseEvent e) {}

	public void mouseDown(MouseEvent e) {}

	public void mouseUp(MouseEvent e) {
		Widget x= ((Tree)e.widget).getItem(new Point(e.x,e.y));
		if(x==owner.getWidget()){
			Screen s= (Screen)owner.getAbstractModel();
			if(s!=null && s.getTemplate2()!=null && !s.getTemplate2().getName().equals("") && !EditorManager.getCurrentCanvas().equals(s)){
				EditorManager.openCanvas(s);
				((AbstractCanvas) s).itemGroup().firePropertyChange("selectItem", null, null);
			}
		}
	}
}
