/*
 * Palette tool edit part that reuses the screen tool figure and adds a localized tooltip, a hand
 * cursor and a site-map mouse listener. It draws no target feedback. It listens to the model
 * canvas for property changes from activation until deactivation.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScreenToolEditPart;
import com.synezo.evc.model.actions.AbstractCanvas;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.palette.PaletteEntry;

public class SiteMapToolEditPart extends ScreenToolEditPart {
    /**
     * SiteMapToolEditPart mouse listener.
     */
    MouseListener mouseListener = new SiteMapMouseListener(this);

    /**
     * Constructor.
     *
     * @param part
     *            the model
     * @param ape
     *            the palette entry
     */
    public SiteMapToolEditPart(final EditPart part, final PaletteEntry ape) {
        super(part, ape);
    }

    @Override
    public IFigure createFigure() {
        this.figure = super.createFigure();
        final Label nameTooltip = new Label(Messages2.getMessage("ScreenSiteMapToolEditPart.0"));

        this.figure.setToolTip(nameTooltip);
        this.figure.getToolTip().setBorder(new MarginBorder(1, 2, 1, 2));

        // The listener object is created once with this edit part, so every figure built here gets
        // that same instance.
        this.figure.addMouseListener(this.mouseListener);
        this.figure.setCursor(Cursors.HAND);

        return this.figure;
    }

    /**
     * Left empty so no drop-target feedback is drawn over this tool.
     */
    @Override
    public void showTargetFeedback(final Request request) {
    }

    @Override
    public void activate() {
        super.activate();
        // Registering after the superclass activates, and removing before it deactivates, keeps
        // the canvas subscription inside the part's active lifetime.
        this.getModelCanvas().addPropertyChangeListener(this);
    }

    @Override
    public void deactivate() {
        this.getModelCanvas().removePropertyChangeListener(this);
        super.deactivate();
    }

}
