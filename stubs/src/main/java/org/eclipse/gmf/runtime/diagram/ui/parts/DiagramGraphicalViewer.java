/*
 * Stand-in for the GMF runtime's DiagramGraphicalViewer: a GEF 3 scrolling graphical viewer for diagrams
 * whose painting can be held back while many changes are made.
 */
package org.eclipse.gmf.runtime.diagram.ui.parts;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;

import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.emf.core.util.EMFCoreUtil;

public class DiagramGraphicalViewer extends ScrollingGraphicalViewer implements IDiagramGraphicalViewer {

	private boolean updatesEnabled = true;

	public void enableUpdates(boolean enable) {
		updatesEnabled = enable;
		if (getControl() != null && !getControl().isDisposed()) {
			getControl().setRedraw(enable);
		}
	}

	/** Puts the root figure in the viewer's canvas, as its viewport or as its contents. */
	protected void hookRootFigure() {
		if (getFigureCanvas() == null) {
			return;
		}
		IFigure root = getRootFigure();
		if (root instanceof Viewport) {
			getFigureCanvas().setViewport((Viewport) root);
		} else {
			getFigureCanvas().setContents(root);
		}
	}

	public List findEditPartsForElement(String elementIdStr, Class editPartClass) {
		List<Object> result = new ArrayList<Object>();
		for (Object part : getEditPartRegistry().values()) {
			if (editPartClass.isInstance(part) && part instanceof IGraphicalEditPart) {
				EObject element = ((IGraphicalEditPart) part).resolveSemanticElement();
				if (element != null && EMFCoreUtil.getProxyID(element).equals(elementIdStr) && !result.contains(part)) {
					result.add(part);
				}
			}
		}
		return result;
	}

	public boolean areUpdatesDisabled() {
		return !updatesEnabled;
	}
}
