/*
 * Shows a template's item group as a transparent freeform layer holding one opaque
 * DynamicPanelEmptyFigure. That figure is the content pane for child figures and is laid out like
 * the template's item group.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.site.editParts.FreeformLayerFigure;
import com.synezo.evc.igu.gef.site.editParts.TransparentFreeformFigure;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;

public class TemplateEditPart2 extends GraphicalEditPartBase {

	TransparentFreeformFigure contentFigure3;

	@Override
	public void activate() {
		super.activate();
	}

	@Override
	public void deactivate() {
		super.deactivate();
	}

	@Override
	protected IFigure createFigure() {
		Figure figure= new FreeformLayerFigure();
		figure.setOpaque(false);
		contentFigure3= new DynamicPanelEmptyFigure(this);
		// The layout comes from the template's own item group, reached through the model's canvas
		// object.
		contentFigure3.setLayoutManager(createLayoutManager(getTemplate().getItemGroup()));
		contentFigure3.setOpaque(true);

		figure.add(contentFigure3);
		return figure;
	}

	@Override
	public IFigure getContentPane() {
		return contentFigure3;
	}

	private AbstractCanvas getTemplate(){
		return ((AbstractItemGroup) getModel()).getCanvasObject();
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
	}
   @Override
   protected void applyLookNFeel(LookNFeel lookNFeel) {
       // Without a look-and-feel or transparency style, the content figure keeps the opaque
       // setting from createFigure.
       if (getTemplate().getLookNFeel()!=null && getTemplate().getLookNFeel().getTransparencyStyle()!=null)
           applyTransparencyStyle(contentFigure3,getTemplate().getLookNFeel().getTransparencyStyle());
   }

}
