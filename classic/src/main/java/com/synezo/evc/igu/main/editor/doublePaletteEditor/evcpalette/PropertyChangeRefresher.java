/*
 * Property change listener that asks its ViewportNavigator to recompute the frame bounds through
 * the static refreshFrameBounds, whatever the event's property or values.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

// Refreshes the navigator frame on every property change.
class PropertyChangeRefresher implements PropertyChangeListener
{
    final ViewportNavigator owner;

    PropertyChangeRefresher(ViewportNavigator owner)
    {
        this.owner = owner;
    }
    /**
     * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        ViewportNavigator.refreshFrameBounds(owner);
    }
}
