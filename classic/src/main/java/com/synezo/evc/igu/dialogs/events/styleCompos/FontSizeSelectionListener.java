/*
 * Applies a size chosen in the size combo: it stores the new size on the owner, rescales the
 * spacing spinner from the old size to the new one, and fires a font-size property change.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * @see AbstractTextEventCompo
 *
 */
class FontSizeSelectionListener implements SelectionListener {

	/**Container*/
	final AbstractTextEventCompo owner;

	FontSizeSelectionListener(final AbstractTextEventCompo owner) {
		this.owner = owner;
	}
	
	@Override
	public void	widgetDefaultSelected (final SelectionEvent e) {
	}
	
	@Override
	public void	widgetSelected(final SelectionEvent e) {
		final String fontSize = owner.getSizeCombo().getText2();
		if (fontSize.equals("")) { //$NON-NLS-1$
			return;
		}
		final float currentSize = owner.getFontSize();
		try {
			final float parsedSize = Float.parseFloat(fontSize);
			// Reselecting the unchanged size returns early, so neither the spacing nor the
			// listeners are touched.
			if (parsedSize == currentSize) {
				return;
			}
			AbstractTextEventCompo.setFontSize(owner, parsedSize);
			final int currentSpacing = owner.getSpacingSpinner().getValue();
			// The new size is read back from the owner instead of reusing parsedSize, so the
			// spacing is scaled to whatever setFontSize stored.
			final float newSize = owner.getFontSize();
			owner.getSpacingSpinner().setValue(
					FigureStyleUtil.calculateScaledSize(currentSize, currentSpacing, newSize));
			
			owner.firePropertyChange(StyleProperty.P_FONT_SIZE.getPropertyName(), null, null);
		}
		catch (final NumberFormatException nfe) {
			//on wrong format, do nothing
		}
	}
}
