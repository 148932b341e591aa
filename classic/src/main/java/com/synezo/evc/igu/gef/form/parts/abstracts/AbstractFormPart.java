/*
 * Maps property-change events to refresh work on a form edit part: look-and-feel and property
 * changes redraw visuals, parent changes refresh the parent part, and category changes do a full
 * refresh. The part also installs the navigation edit policy.
 */
package com.synezo.evc.igu.gef.form.parts.abstracts;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;

import java.beans.PropertyChangeEvent;

public abstract class AbstractFormPart extends FormEditPart {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("lookNFeelChanged")) {
            refreshVisuals();
        } else if (evt.getPropertyName().equals("_parent")) {
            getParent().refresh();
        } else if (evt.getPropertyName().equals("_property")) {
            refreshVisuals();
        } else if (evt.getPropertyName().equals("_categoryChanged")) {
            refresh();
        } else {
            // Property names are compared case-sensitively, and unmatched names go to the base
            // handler; a null property name throws here before any branch runs.
            super.propertyChange(evt);
        }
    }

    @Override
    protected void createEditPolicies() {
        installEditPolicy("ConnectionEditPolicy", new NavigationEditPolicy());
    }
}
