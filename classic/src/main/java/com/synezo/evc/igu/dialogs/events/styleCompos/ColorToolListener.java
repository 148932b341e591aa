/*
 * Reacts to the text color picker. When the picker reports a chosen color, its red, green and blue
 * are copied into the owner's RGB in place, and a text-color property change is fired with null
 * old and new values, so receivers must read the color back from the owner.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ColorToolListener implements Listener {
	final AbstractTextEventCompo owner;

	ColorToolListener( AbstractTextEventCompo owner ) {
		this.owner = owner;
	}

	@Override
	public void handleEvent( final Event e ) {
		if ( AbstractTextEventCompo.getColorCombo( owner ).isColorSelected() ) {
			EVCColor selectedColor = AbstractTextEventCompo.getColorCombo( owner ).getSelectedColor();
			// A null pick leaves the color unchanged but still fires the change event.
			if(selectedColor != null){
				AbstractTextEventCompo.getColor( owner ).red = selectedColor.getRed();
				AbstractTextEventCompo.getColor( owner ).green = selectedColor.getGreen();
				AbstractTextEventCompo.getColor( owner ).blue = selectedColor.getBlue();
			}
			owner.firePropertyChange( StyleProperty.P_TEXT_COLOR.getPropertyName(), null, null );
		}
	}

}
