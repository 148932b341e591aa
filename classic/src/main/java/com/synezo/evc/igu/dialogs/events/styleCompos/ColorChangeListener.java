/*
 * Copies the colour picked in the owner's colour combo into the owner's RGB value on each SWT
 * event. It does this only when something is selected and that selection's type is COLOR, so other
 * palette item types leave the RGB untouched.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.pcontrols.pcombo.PaletteItemType;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * @see com.synezo.evc.igu.dialogs.events.styleCompos.SVGBackgroundEventCompo
 *
 */
class ColorChangeListener implements Listener {
	final SVGBackgroundEventCompo owner;

	ColorChangeListener (final SVGBackgroundEventCompo owner) {
		this.owner = owner;
	}

	@Override
	public void	handleEvent(final Event event) {
		if (owner.getColorCombo().hasSelection()
				&& owner.getColorCombo().getSelectedType() == PaletteItemType.COLOR) {
			final EVCColor color = owner.getColorCombo().getSelectedColor();
			// A null colour is ignored, and the previous red, green and blue values stay as they
			// were.
			if (color != null) {
				owner.getRgb().red = color.getRed();
				owner.getRgb().green = color.getGreen();
				owner.getRgb().blue = color.getBlue();
			}
		}
	}
}
