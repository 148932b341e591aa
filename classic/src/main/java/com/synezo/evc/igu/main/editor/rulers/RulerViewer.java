/*
 * Viewer for the ruler edit parts, with its own context menu and key handler. Focus is kept on the
 * contents or on the selected part, so that the key handler always has a target.
 */
package com.synezo.evc.igu.main.editor.rulers;

import java.util.ArrayList;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Handle;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;

/**
 * The <code>RulerViewer</code> is used to display a <code>RulerRootEditPart</code>.
 *
 */
class RulerViewer extends ScrollingGraphicalViewer {

public RulerViewer(){
	init();
}

/**
 * Selecting the root stands for selecting its contents, and the selected part also takes focus.
 */
public void appendSelection(EditPart editPart) {
	if (editPart instanceof RootEditPart)
		editPart = ((RootEditPart)editPart).getContents();
	setFocus(editPart);
	super.appendSelection(editPart);
}

/**
 * Only guide parts under the point get a GuideHandle; anything else gives null.
 */
public Handle findHandleAt(Point p){
	GraphicalEditPart gep = (GraphicalEditPart)
		findObjectAtExcluding(p, new ArrayList());
	if (gep != null && gep instanceof RulerEditPart2)
		return new GuideHandle(this, gep);
	return null;
}
/**
 * Sets the context menu provider and key handler.
 */
protected void init() {
	setContextMenu(new RulerContextMenuProvider(this));
	setKeyHandler(new RulerKeyHandler(this));
}

/**
 * Revealing the contents itself is ignored, so the view does not scroll for the whole ruler.
 */
public void reveal(EditPart editPart) {
	if (editPart != getContents())
		super.reveal(editPart);
}

/**
 * The contents take focus at once, so key handling has a focus part before any selection.
 */
public void setContents(EditPart ep) {
	super.setContents(ep);
	setFocus(getContents());
}

}
