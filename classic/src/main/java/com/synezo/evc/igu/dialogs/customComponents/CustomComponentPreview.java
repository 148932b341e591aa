/*
 * Shows one custom component in a GEF viewer that fills the composite; the constructor builds the
 * viewer, and setComponent changes both what the viewer draws and the component stored for
 * getComponent.
 */
package com.synezo.evc.igu.dialogs.customComponents;

import com.synezo.evc.igu.gef.editPartFactories.ModelEditPartFactory;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.viewer.LookViewer;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.layout.FillLayout;

public class CustomComponentPreview extends PComposite {

    private LookViewer viewer;
    List<CustomComponent> components = new ArrayList<CustomComponent>();
    public CustomComponent component;

    public CustomComponentPreview(PComposite parent, int style, List<CustomComponent> components) {
        super(parent, style);
        this.components = components;
        FillLayout layout  = new FillLayout();
        setLayout(layout);
        viewer = new LookViewer();
	    viewer.setEditPartFactory(new ModelEditPartFactory());
        // The scroll control is always built with the light theme, whatever the parent's theme is.
        viewer.createScrollControl(this, ThemeVariant.LIGHT);
        viewer.getControl().setBackground(GefUtilities.backgroundColor);
    }


    /**
     * Overridden empty, so no subclass check runs for this composite.
     */
    protected void checkSubclass() {
    }

    /**
     * The viewer's contents change before the field, so the stored component always matches what
     * was last handed to the viewer.
     */
    public void setComponent(CustomComponent component) {
        viewer.setContents(component);
        this.component = component;
    }

    public CustomComponent getComponent() {
        return component;
    }

    public void setComponents(List<CustomComponent> components) {
        this.components = components;
    }

    public void dispose() {
        // The viewer's contents are cleared first, while the composite and its controls still
        // exist.
        viewer.setContents(null);
        super.dispose();
    }
}
