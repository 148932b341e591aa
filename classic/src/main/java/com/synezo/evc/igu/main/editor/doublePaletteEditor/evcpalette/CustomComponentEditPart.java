/*
 * Palette edit part for a custom component, reached through a CustomComponentPaletteNode that
 * wraps it. In the list view, a drag hovering over it shows a thumbnail of the component's canvas
 * as a tooltip, and erasing the feedback removes and disposes that thumbnail. A master-selection
 * event selects the part in its viewer, and direct edit runs a modify-component operation through
 * the viewer.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.EditParts.OperationAction;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.thumbnails.CanvasThumbnailDescriptor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteKind;
import com.synezo.evc.igu.main.editor.widgets.listeners.OperationToolListener;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.operations.customComponents.AddCustomComponentItemToItemGroupOperation;
import com.synezo.evc.operations.customComponents.ModifyCustomComponentOperation;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.Request;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.swt.graphics.Image;

public class CustomComponentEditPart extends AbstractCanvasPaletteEditPart implements ModelEditPart {

    /**
     * Hover thumbnail, created lazily in showTargetFeedback and disposed in eraseTargetFeedback,
     * so each new hover after an erase builds a fresh image.
     */
    private Image feedbackImage;

    private boolean toolListenerAdded;

    public CustomComponentEditPart(PaletteEntry entry) {
        super(entry);
    }

    @Override
    public IFigure getFigure() {
        IFigure fig = super.getFigure();
        // The first getFigure call attaches an OperationToolListener for
        // AddCustomComponentItemToItemGroupOperation on the component.
        if (!toolListenerAdded) {
            fig.addMouseListener(new OperationToolListener(AddCustomComponentItemToItemGroupOperation.class, ((CustomComponentPaletteNode) getModel()).getModel(), this));
            toolListenerAdded = true;
        }
        return fig;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Master selection is handled only here and never reaches the superclass; every other
        // event goes to super.propertyChange.
        if (event.getPropertyName().equals("p_master_selected")) {
            getViewer().select(this);
        } else super.propertyChange(event);
    }

    @Override
    public void showTargetFeedback(Request request) {
        super.showTargetFeedback(request);
        // Only the list view shows the thumbnail; the image is rebuilt only when missing or
        // disposed, so repeated feedback calls during one hover reuse it.
        if (getCurrentView() == PaletteKind.LIST) {
            CanvasThumbnailDescriptor descriptor = new CanvasThumbnailDescriptor(getScreenCanvas());
            if (feedbackImage == null || feedbackImage.isDisposed()) feedbackImage = descriptor.createImage();
            ImageFigure image = new ImageFigure(feedbackImage);
            image.setMinimumSize(new Dimension(100, 100));
            getFigure().setToolTip(image);
        }
    }

    @Override
    public void eraseTargetFeedback(Request request) {
        super.eraseTargetFeedback(request);
        if (getCurrentView() == PaletteKind.LIST) {
            getFigure().setToolTip(null);
            // The tooltip is cleared before disposal so the figure no longer holds the image; the
            // null and disposed checks make a repeated erase harmless.
            if (feedbackImage != null && !feedbackImage.isDisposed()) feedbackImage.dispose();
        }
    }

    @Override
    public AbstractCanvas getScreenCanvas() {
        // The model is a CustomComponentPaletteNode wrapping a CustomComponent.
        return (CustomComponent) ((CustomComponentPaletteNode) getModel()).getModel();
    }
    
    @Override
    protected void performDirectEdit() {
		ModifyCustomComponentOperation op = new ModifyCustomComponentOperation(getCanvas());
		new OperationAction(getViewer(), op).run();
    }
    
}
