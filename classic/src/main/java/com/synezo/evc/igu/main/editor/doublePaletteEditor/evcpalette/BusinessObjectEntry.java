/*
 * Palette tool entry for one business object, labelled with the object's name and a shared
 * business-object icon. It registers as a property-change listener on the object when built and
 * unregisters only in dispose, so dispose must run to detach it.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.beans.PropertyChangeEvent;
import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;

public class BusinessObjectEntry extends AbstractPaletteToolEntry {
    private BusinessObject businessObject;

    static ImageDescriptor icon = EVCPlugin.getImageDescriptor("icons"+File.separator+"EvcPalette icons"+File.separator+"bo_16icon.gif");

    public BusinessObjectEntry(BusinessObject newModel) {
        super(newModel.getName(), icon);
        this.businessObject = newModel;
        newModel.addPropertyChangeListener(this);
    }

    @Override
    public void dispose() {
        businessObject.removePropertyChangeListener(this);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName() == "p_bo_modify_attribute")
            listeners.firePropertyChange("Children Changed", null, null);
        // A rename refreshes the label from the object's current name, so the label never keeps a
        // stale copy.
        if (evt.getPropertyName().equals("p_bo_rename"))
            setLabel(getName());
        // Selection is re-fired under the same property name to this entry's own listeners.
        if (evt.getPropertyName().equals("p_bo_selected"))
            listeners.firePropertyChange("p_bo_selected", null, null);
    }

    @Override
    public AbstractModel getModel() {
        return businessObject;
    }

    @Override
    public String getName() {
        return businessObject.getName();
    }

}
