/*
 * Checks the size combo on each key release. A positive size is stored on the owner at once, but
 * the font-size property change is fired only when the released key is Enter.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * @see com.synezo.evc.igu.dialogs.events.styleCompos.AbstractTextEventCompo
 *
 */
class FontSizeKeyListener implements KeyListener {

	/**Container*/
	final AbstractTextEventCompo owner;

	FontSizeKeyListener (final AbstractTextEventCompo owner) {
		this.owner = owner;
	}
	
	@Override
	public void	keyPressed(final KeyEvent e) {
	}
	
	@Override
	public void	keyReleased(final KeyEvent e) {
		try {
			final String fontSize = owner.getSizeCombo().getText2();
			// Empty text, zero, negatives and NaN (which fails the > 0 test) put the owner's
			// current size back into the combo; typing 0 or -2, for example, reverts it.
			if (fontSize.equals("") || !(Float.parseFloat(fontSize) > 0)) { //$NON-NLS-1$
				final String size = String.valueOf(owner.getFontSize());
				owner.getSizeCombo().setText(size);
				return;
			}
			AbstractTextEventCompo.setFontSize(owner, Float.parseFloat(fontSize));
			//fire property change when pressing enter
			if (e.character=='\r') {
				owner.firePropertyChange(StyleProperty.P_FONT_SIZE.getPropertyName(), null, null);
			}
		}
		catch (final NumberFormatException nfe) {
			//on wrong format, do nothing
		}
	}
}
