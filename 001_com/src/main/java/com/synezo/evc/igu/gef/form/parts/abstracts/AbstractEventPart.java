package com.synezo.evc.igu.gef.form.parts.abstracts;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractLookEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;

import java.beans.PropertyChangeEvent;

/**
 * Simple abstraction of the {@link AbstractLookEditPart} that refreshes on model property changes.
 */
public abstract class AbstractEventPart extends AbstractLookEditPart {

	/** {@inheritDoc} */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Location, look-and-feel and _property changes only redraw this part. Size and category
		// changes run a full refresh. Names not listed here go to the superclass.
		if (evt.getPropertyName().equals("locationChanged")) {
			refreshVisuals();
		} else if (evt.getPropertyName().equals("sizeChanged")) {
			refresh();
		} else if (evt.getPropertyName().equals("lookNFeelChanged")) {
			refreshVisuals();
		} else if (evt.getPropertyName().equals("_parent")) {
			// The parent is refreshed because a parent change alters which part holds this one as
			// a child.
			getParent().refresh();
		} else if (evt.getPropertyName().equals("_property")) {
			refreshVisuals();
        } else if (evt.getPropertyName().equals("selectItemViewer")) {
            //Se selecciona este objeto
            getRoot().getViewer().select(this);
		} else if (evt.getPropertyName().equals("_categoryChanged")) {
			refresh();
		} else {
			super.propertyChange(evt);
		}
	}
	
	@Override
	protected void createEditPolicies() {
		// Only selectable parts take the navigation policy.
		if (isSelectable()) {
			installEditPolicy("ConnectionEditPolicy", new NavigationEditPolicy());
		}
	}

}
