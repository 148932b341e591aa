/*
 * Reacts to a change from the owner's color selector by copying the chosen RGB into the owning
 * ColorCombo, marking the combo modified, and then notifying its change listener with a new event
 * whose widget is the combo.
 */
package com.synezo.pcontrols.pcombo;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;

/**
 * Listener que actualiza el color seleccionado en el ColorCombo
 * 
 *
 */
class ColorChangeListener implements IPropertyChangeListener
{
    /**
     * <b>owner</b> Composite que es el 'dueño' del listener
     */
    final ColorCombo owner;
    ColorChangeListener(ColorCombo owner)
    {
        this.owner = owner;
    }
    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
	RGB rgb = owner.colorSelector.getColorValue();
            
	// A missing selector value or an already disposed combo stops here, so no listener hears of a
	// change.
	if(rgb==null||owner.isDisposed())
	{
		return;
	}
                
	owner.setColor(rgb);
	ColorCombo.setColorValue(owner, ColorCombo.toColorValue(rgb).intValue());
                        
	ColorCombo.setModified(owner, true);
	            
	Event event2 = new Event();
	event2.widget = owner;
	owner.changeListener.handleEvent(event2);
    }
}
