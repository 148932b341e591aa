/*
 * Edit part for an image map. Its figure is a root form figure holding a translucent green overlay
 * and a drag handle, and the model's own look is not applied to it. Dimension-style changes
 * trigger refreshVisuals and are still passed on to the superclass. refreshVisuals applies the
 * resolved look's geometry and then hides the overlay when the part is in a screen, or colours it
 * otherwise.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.form.parts.abstracts.AbstractFormPart;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.TranslucentFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.model.actions.ImageMap;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.RotatableLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;

/**
 * parte interactiva del modelo ImageMap
 */
public class ImageMapEditPart extends AbstractFormPart {

    private AttributeFormFigure rootFigure = null;
    private TranslucentFigure borderFigure;
    protected PanelIconsFigure dragHandle;

    @Override
    protected IFigure createFigure() {
        // The overlay starts at opacity 40 and is added before the drag handle, so the handle sits
        // after it among the root's children.
        rootFigure = new AttributeFormFigure(getImageMap());
        borderFigure = new TranslucentFigure();
        FigureStyleUtil.applyDefaultCanvasStyle(borderFigure);

        borderFigure.setOpacity(40);
        borderFigure.setLineStyle(Graphics.LINE_SOLID);
        borderFigure.setFillColor(GefUtilities.green);
        dragHandle = new PanelIconsFigure(this);
        borderFigure.setOpaque(false);
        rootFigure.add(borderFigure);
        rootFigure.add(dragHandle);

        return rootFigure;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // After refreshing, the event still reaches super.propertyChange, so the superclass
        // handles dimension changes too.
        if (evt.getPropertyName().equals(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName())) {
            refreshVisuals();
        }

        super.propertyChange(evt);
    }

    @Override
    protected void applyLookNFeel(LookNFeel lookNFeel) {
        // No se aplica Look And Feel
    }

    public ImageMap getImageMap() {
        return (ImageMap) getModel();
    }

    @Override
    protected void createEditPolicies() {
        installEditPolicy(EditPolicy.CONNECTION_ROLE, new NavigationEditPolicy());

        // The event simulation policy is installed only when the part is in a screen; the
        // navigation and drop policies are installed in every case.
        if (isInScreen()) {
            installEditPolicy("Direct Event Role", new EventSimulationPolicy());
        }

        installEditPolicy("CommentableDropEditPolicy", new AssociationDropEditPolicy(getImageMap()));
    }

    @Override
    protected void refreshVisuals() {
        super.refreshVisuals();
        // The look is resolved for this viewer, so the same model can get different geometry in
        // different viewers.
        LookNFeel computed = GefHelpers.resolveLookNFeelInViewer(getImageMap(), getViewer());

        // The computed look must be an RotatableLookAndFeel or this cast throws.
        applyLookNFeelGeometry(computed);
        if (isInScreen()) {
            // Opacity 0 hides the overlay in a screen; outside one, the opacity set in
            // createFigure stays and only the colours change.
            borderFigure.setOpacity(0);
        } else {
            borderFigure.setForegroundColor(GefUtilities.foregroundColor);
            borderFigure.setBackgroundColor(GefUtilities.paleGreen);
        }
    }

    @Override
    public PanelIconsFigure getFormContainer() {
        return dragHandle;
    }
}
