/*
 * Finds a draw2d layer for an edit part by walking up to the nearest canvas part, or to the child
 * of a screen part, and then asking that part's clipping figure for the layer by id.
 */
package com.synezo.evc.igu.gef.generalUtilities;

import com.synezo.evc.igu.gef.editPartFactories.CanvasEditPart;
import com.synezo.evc.igu.gef.generalUtilities.EditParts.ScreenEditPart;
import com.synezo.evc.igu.gef.generalUtilities.popUp.PopUpEditPart;

import org.eclipse.draw2d.Layer;
import org.eclipse.gef.GraphicalEditPart;

public class EditPartLayers {

	private EditPartLayers() {
	}

	public static Layer findLayer(GraphicalEditPart gep, int layerId) {

		while (gep.getParent() != null && !ScreenEditPart.class.isInstance(gep.getParent())) {
			if (CanvasEditPart.class.isInstance(gep.getParent())) {
				gep = (GraphicalEditPart) gep.getParent();
				break;
			}
			gep = (GraphicalEditPart) gep.getParent();
		}

		// Reaching a part with no parent gives null, and this includes a canvas part at the root.
		if (gep.getParent() == null)
			return null;

		ClippingBoundary boundary = null;
		if (gep instanceof PopUpEditPart) {
			boundary = ((PopUpEditPart) gep).getContentFigure();
		}
		else {
			boundary = (ClippingBoundary) gep.getFigure();
		}
		return boundary.getLayer(layerId);
	}
}
