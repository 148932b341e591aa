/*
 * Palette edit part for a template, whose model is a TemplateEntry wrapping a Template. Its icon
 * shows whether the template is the default one, and a template-selection event selects the part
 * in its viewer. In the list view, a drag hovering over it shows a canvas thumbnail as a tooltip,
 * which is removed and disposed when the feedback is erased. Direct edit runs a modify-template
 * operation through the viewer.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.EditParts.OperationAction;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.thumbnails.CanvasThumbnailDescriptor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.TemplateDesigner.operations.ModifyTemplateOperation;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteKind;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Template;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.io.File;

import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.Request;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.swt.graphics.Image;

public class TemplateToolEditPart extends AbstractCanvasPaletteEditPart implements ModelEditPart {
	
    /**
     * Icon for the template marked as default.
     */
    public static final Image defaultTemplateIcon = ResourceManager.a(EVCPlugin.getImageDescriptor("icons"+File.separator+"EvcPalette icons"+File.separator+"InitialScreen3.gif"));
    /** The icon of a template that is not the default one (the palette's template image). */
    public static final Image templateIcon = ResourceManager.a(EVCPlugin.getImageDescriptor("icons"+File.separator+"EvcPalette icons"+File.separator+"template.gif"));
	
	/**
	 * Hover thumbnail, created lazily in showTargetFeedback and disposed in eraseTargetFeedback.
	 */
	private Image templateFeedbackImage;


    public TemplateToolEditPart(PaletteEntry newPaletteEntry) {
        super(newPaletteEntry);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        // The superclass sees every event first; a template-selection event then also selects this
        // part.
        if (evt.getPropertyName().equals("p_template_selected"))
            getViewer().select(this);
    }

    @Override
    public void showTargetFeedback(Request request) {
        super.showTargetFeedback(request);
        if (getCurrentView() == PaletteKind.LIST) {
            CanvasThumbnailDescriptor descriptor = new CanvasThumbnailDescriptor(getScreenCanvas());
            // Reused while undisposed, so repeated feedback calls during one hover build the image
            // once.
            if (templateFeedbackImage == null || templateFeedbackImage.isDisposed())
                templateFeedbackImage = descriptor.createImage();
            ImageFigure image = new ImageFigure(templateFeedbackImage);
            image.setMinimumSize(new Dimension(100, 100));
            getFigure().setToolTip(image);
        }
    }

    @Override
    public void eraseTargetFeedback(Request request) {
        super.eraseTargetFeedback(request);
        if (getCurrentView() == PaletteKind.LIST) {
            getFigure().setToolTip(null);
            templateFeedbackImage.dispose();
        }
    }

    @Override
    public AbstractCanvas getScreenCanvas() {
    	// Returns null when the part has no model yet; a model whose inner object is not a
    	// Template fails the cast.
    	TemplateEntry teEntry = (TemplateEntry) getModel();
    	Template template = null;
    	if (teEntry!=null)
    	{
    		template = (Template) teEntry.getModel();
    	}

        return template;
    }
    
    @Override
    protected void refreshVisuals() {
    	// Assumes a non-null Template; its default flag chooses between the two shared icons
    	// before the superclass refresh runs.
    	if (((Template)getScreenCanvas()).isDefault()){
    		iconFigure.setImage(defaultTemplateIcon);
    	} else {
    		iconFigure.setImage(templateIcon);
    	}
        super.refreshVisuals();
    }
    
    
    @Override
    protected void performDirectEdit() {
    	ModifyTemplateOperation op = new ModifyTemplateOperation(getCanvas());
    	OperationAction opA = new OperationAction(getViewer(), op);
		opA.run();
    	
    }
}
