/*
 * Palette entry part for templates. It always shows the same file icon, and on Mac it uses the
 * smaller 8-point label font. A "p_teamwork_state_change" event triggers a refresh. The entry's
 * Template is exposed as its canvas, and a direct edit opens a template modification operation
 * through an action bound to this part's viewer.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.EditParts.OperationAction;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.TemplateDesigner.operations.ModifyTemplateOperation;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Template;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.swt.graphics.Image;

public class TemplateEditPart2 extends CanvasPaletteEntryPart implements ModelEditPart {

    /**
     * Loaded once per part instance, when the part is constructed.
     */
    final Image fileIcon = ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "file_icon_normal.png"));

    public TemplateEditPart2(EditPart parent, PaletteEntry model) {
        super(parent, model);
    }

    @Override
    public IFigure createFigure() {
        IFigure figure = super.createFigure();

        // Depends on super.createFigure having created the label.
        if (GefUtilities.macPlatform) {
            label.setFont(ThemeResources.openSansRegular8);
        }

        return figure;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        // The superclass handles every event first; this part adds a refresh only for the teamwork
        // state change.
        if (evt.getPropertyName().equals("p_teamwork_state_change")) {
            refresh();
        }
    }

    @Override
    protected Image getIconImage() {
        return fileIcon;
    }

    @Override
    public AbstractCanvas getModelCanvas() {
        // Assumes the model is a TemplateEntry; with a null model the method returns null instead
        // of failing.
        TemplateEntry m = (TemplateEntry) getModel();
        Template t = null;

        if (m != null) {
            t = (Template) m.getModel();
        }

        return t;
    }

    @Override
    protected void performDirectEdit() {
        // Edits the canvas returned by getCanvas, and running it through OperationAction ties the
        // operation to this part's viewer.
        ModifyTemplateOperation operation = new ModifyTemplateOperation(getCanvas());
        OperationAction action = new OperationAction(this.getViewer(), operation);
        action.run();
    }
}
