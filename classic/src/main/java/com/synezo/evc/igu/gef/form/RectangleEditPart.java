/*
 * Edit part for a Rectangle model element. It builds a DecoratedFigure that holds an
 * EventIconsFigure in a StackLayout, and installs edit policies according to selectability and
 * simulation mode. Each time the visuals refresh, it applies the effective look and feel again.
 * createFigure must run before getOverlay and getContentFigure return figures, because both fields
 * are only assigned there. A property change named _dimension_style_property refreshes the visuals
 * before the event is passed on to the superclass.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.igu.gef.form.parts.abstracts.AbstractEventPart;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.CommentableDropEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.site.EditPolicy.DirectEventEditPolicy;
import com.synezo.evc.model.actions.Rectangle;
import com.synezo.evc.model.lookAndFeel.PlainBorderedTextLookAndFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.gef.EditPolicy;

public class RectangleEditPart extends AbstractEventPart {
	private EventIconsFigure childFigure;
	private DecoratedFigure containerFigure = null;

	@Override
	protected IFigure createFigure() {
		// The container is built from the model, so getModel must already return the Rectangle
		// when the figure is created.
		containerFigure = new DecoratedFigure(getRectangleModel());
		// StackLayout gives each child the container's full client area, so the icon overlay
		// covers the whole rectangle.
		StackLayout layout = new StackLayout();
		containerFigure.setLayoutManager(layout);
		childFigure = new EventIconsFigure();
		containerFigure.add(childFigure);
		return containerFigure;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {		
		if (evt.getPropertyName().equals("_dimension_style_property")) { //$NON-NLS-1$
			refreshVisuals();
		}
		super.propertyChange(evt);
	}
	
	public Rectangle getRectangleModel() {
		// The cast is unchecked; a model that is not a Rectangle throws ClassCastException here.
		return (Rectangle) getModel();
	}
	
	@Override
	protected void createEditPolicies() {	    
		if (isSelectable()) {
			installEditPolicy(EditPolicy.CONNECTION_ROLE, new NavigationEditPolicy());
		}
		// A direct event edit policy is necessary for the events
		if(isSimulation()){
			installEditPolicy("Direct Event Role", new DirectEventEditPolicy()); //$NON-NLS-1$
		}
		
		// Unlike the two roles above, this policy is installed in every mode.
		installEditPolicy("CommentableDropEditPolicy", //$NON-NLS-1$
				new CommentableDropEditPolicy(getRectangleModel()));
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		
		// The model is cast to GraphicalLook so the utility can resolve which look and feel
		// applies, and it is applied after the superclass refresh.
		LookNFeel lnFRectangle = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) getRectangleModel());
		applyLookNFeel(lnFRectangle);
	}

	@Override
	public EventIconsFigure getOverlay() {
		return childFigure;
	}

	@Override
	public DecoratedFigure getContentFigure() {
		return containerFigure;
	}
}
