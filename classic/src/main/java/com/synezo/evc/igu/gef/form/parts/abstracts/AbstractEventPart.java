package com.synezo.evc.igu.gef.form.parts.abstracts;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractLookEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;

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
		} else if ((evt.getPropertyName().equals("p_select_item") || evt.getPropertyName().equals("p_append_item"))
				&& getViewer() instanceof NavigationViewer) {
			// The model's selection (EditorManager.selectModels), as FormEditPart takes it: the first selected model
			// with more to follow and the middle ones are marked, the last one selected or appended
			NavigationViewer viewer = (NavigationViewer) getViewer();
			boolean last = !Boolean.FALSE.equals(evt.getNewValue());
			if (evt.getPropertyName().equals("p_select_item")) {
				if (last) viewer.select(this); else viewer.selectSinglePart(this);
			} else {
				if (last) viewer.appendSelection(this); else viewer.markPartInSelection(this);
			}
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
