/*
 * Abstract palette ToolEntry that subclasses bind to a model object and a name. It has no icons.
 * It is also a PropertyChangeListener, and it passes on the "p_select_graph_aware" change to its
 * own listeners.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.gef.palette.ToolEntry;

public abstract class NamedToolEntry extends ToolEntry implements PropertyChangeListener {

    public NamedToolEntry(String label) {
        // A single label is used as the short description too.
        this(label, label);
    }

    public NamedToolEntry(String label, String shortDescription) {
        super(label, shortDescription, null, null);
    }

    public abstract AbstractModel getModel();

    public abstract String getName();

    public String getLowerCaseName() {
        // Lower-cases with the default locale.
        return getName().toLowerCase();
    }

    /**
     * No-op, so subclasses can release listeners they registered.
     */
    public void dispose() {
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("p_select_graph_aware")) {
            // The event is re-fired with null old and new values. PropertyChangeSupport still
            // delivers it because neither value is non-null and equal.
            listeners.firePropertyChange("p_select_graph_aware", null, null);
        }
    }

}
