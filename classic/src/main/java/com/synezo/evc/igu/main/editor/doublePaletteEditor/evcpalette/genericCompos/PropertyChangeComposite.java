/*
 * Composite base class that implements the property-change firer interface by delegating to a
 * PropertyChangeSupport held by each instance. Subclasses and their listener helpers call
 * firePropertyChange, and every registered listener is told. Registering the same listener object
 * twice has no effect, so each listener gets a given event once.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.pcontrols.PComposite;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.swt.widgets.Composite;

public abstract class PropertyChangeComposite extends PComposite implements IPropertyChangeFirer {

    /**
     * Created with this composite as source, so every event reports the composite as its source.
     */
    private PropertyChangeSupport support = new PropertyChangeSupport(this);

    public PropertyChangeComposite(PComposite parent) {
        super(parent);
    }

    /**
     * A composite with the given style under any parent, in the workbench's theme.
     */
    public PropertyChangeComposite(Composite parent, int style) {
        super(parent, style, ApplicationWorkbenchWindowAdvisor.getThemeVariant());
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        boolean exists = false;

        // Identity comparison, not equals: two distinct listener objects that are equal would both
        // be registered. The exists flag ends the scan at the first match.
        for (int i = 0; (i < support.getPropertyChangeListeners().length) && !exists; i++) {

            if (support.getPropertyChangeListeners()[i] == listener) {
                exists = true;
            }
        }

        if (!exists) {
            support.addPropertyChangeListener(listener);
        }
    }

    @Override
    public void firePropertyChange(String property, Object oldValue, Object newValue) {
        // PropertyChangeSupport skips an event only when old and new values are equal and
        // non-null, so the common null, null calls still reach every listener.
        support.firePropertyChange(property, oldValue, newValue);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

}
