/*
 * Reacts to SWT events by checking whether the left color combo of the outer border composite has
 * changed, copying any chosen RGB into its left color, and firing a left-border-color property
 * change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.EVCColor;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ColorChangeListener implements Listener {
	final BorderComposite outer;

	ColorChangeListener(BorderComposite outer) {
		this.outer = outer;
	}

	@Override
	public void handleEvent(Event event) {
		if (outer.leftColorCombo.isChanged()) {
			EVCColor color = outer.leftColorCombo.getColor();
			// All of this is used to change the left border color.
			if (color != null) {
				outer.leftColor.red = color.getRed();
				outer.leftColor.green = color.getGreen();
				outer.leftColor.blue = color.getBlue();
			}
			// The change fires even when the combo returns a null color, and the dirty flag is
			// raised only for the duration of that one call.
			BorderComposite.setDirty(outer, true);
			outer.firePropertyChange(StyleProperty.P_BORDER_LEFT_COLOR.getPropertyName(), null, null);
			BorderComposite.setDirty(outer, false);
		}
	}
}
