/*
 * Shows a custom component inside a form editor as a locked part that cannot be selected.
 * createFigure builds a non-opaque freeform outer layer holding one opaque content figure, whose
 * layout comes from the component's item group; child figures go into that content figure through
 * getContentPane. The model is an AbstractItemGroup whose canvas object is cast to
 * CustomComponent. applyLookNFeel ignores its argument and applies only the component's own
 * transparency style to the content figure.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.site.editParts.FreeformLayerFigure;
import com.synezo.evc.igu.gef.site.editParts.TransparentFreeformFigure;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;

/**
 * EditPart controller for a custom component.
 */
public class CustomComponentEditPart extends LockedFormEditPart {

	/**
	 * Set only in createFigure, so getContentPane and applyLookNFeel expect createFigure to have
	 * run first.
	 */
	TransparentFreeformFigure contentFigure2;

	/**
	 * @see org.eclipse.gef.EditPart#activate()
	 */
	public void activate() {
		super.activate();
	}

	/**
	 * @see org.eclipse.gef.EditPart#deactivate()
	 */
	public void deactivate() {
		super.deactivate();
	}

	/**
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
	 */
	@Override
	protected IFigure createFigure() {
		Figure global;
		global = new FreeformLayerFigure();
		global.setOpaque(false);

		// An EmptyBackgroundFigure is stored in a TransparentFreeformFigure field, so it must
		// remain a subtype of that class.
		contentFigure2 = new EmptyBackgroundFigure(this);
		contentFigure2.setLayoutManager(createLayout(getCustomComponent2().getItemGroup()));
		contentFigure2.setOpaque(true);
		global.add(contentFigure2);

		return global;
	}

	@Override
	public IFigure getContentPane() {
		return contentFigure2;
	}

	/**
	 * @return The CustomComponent object associated with this edit part.
	 */
	private CustomComponent getCustomComponent2() {
		// Throws ClassCastException if the model is not an AbstractItemGroup or its canvas object
		// is not a CustomComponent.
		return (CustomComponent) ((AbstractItemGroup) getModel()).getCanvasObject();
	}

	/**
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#refreshVisuals()
	 */
	protected void refreshVisuals() {

		super.refreshVisuals();

	}

	/**
	 * Override to set selectable to false
	 */
	public boolean isSelectable() {
		return false;
	}

	@Override
	protected void applyLookNFeel(LookNFeel lookNFeel) {
		// Reads the look from the component, not from the lookNFeel argument, and applies nothing
		// when the look or its transparency style is null.
		if (getCustomComponent2().getLookNFeel() != null && getCustomComponent2().getLookNFeel().getTransparencyStyle() != null) {
			applyTransparencyStyle(contentFigure2, getCustomComponent2().getLookNFeel().getTransparencyStyle());
		}
	}

}
