/*
 * Figure whose minimum size, for Screen or Template canvases, is the extent GefHelpers computes in
 * the owner's viewer. Other canvases use the ClippingBoundary default.
 */
package com.synezo.evc.igu.gef.editPartFactories;

import com.synezo.evc.igu.gef.generalUtilities.ClippingBoundary;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPart;

class CanvasFigure extends ClippingBoundary {
	final EditPart owner;

	CanvasFigure(EditPart owner){
		this.owner=owner;
	}
	@Override
	public Dimension getMinimumSize(int wHint, int hHint) {
		AbstractCanvas temp = ((CanvasModel)owner.getModel()).getCanvas();


		// A null canvas fails both tests and gets the default. The size hints are ignored on the
		// computed path.
		if(temp instanceof Screen || temp instanceof Template){
			return GefHelpers.computeCanvasExtent((AbstractModel)temp, owner.getViewer());
	}else return super.getMinimumSize(wHint, hHint);

}}
