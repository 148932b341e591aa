/*
 * Handles the bold toolbar item. It asks the font registry for the bold or the regular face of the
 * owner's current family and style name, stores that face's style name on the owner, then fires a
 * font-style property change.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.util.font.FontRegistry2;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * @see AbstractTextEventCompo
 *
 */
class FontBoldSelectionListener implements SelectionListener {

	/**Container*/
	final AbstractTextEventCompo owner;

	FontBoldSelectionListener(final AbstractTextEventCompo owner) {
		this.owner = owner;
	}

	@Override
	public void widgetDefaultSelected (final SelectionEvent e) {
	}
	
	@Override
	public void widgetSelected (final SelectionEvent e) {
		final boolean selection = owner.getBoldItem().getSelection();
		EVCFontData record = null;
		if (selection) {
			record = FontRegistry2.getInstance().getBoldFont(
					owner.getFontFamily(), owner.getFontStyleName());
		}
		else {
			record = FontRegistry2.getInstance().getRegularStyleFont(
					owner.getFontFamily(), owner.getFontStyleName());
		}
		
		// When the registry has no matching face, the owner's style is left as it was and no
		// change is fired, even though the toolbar item has already toggled.
		if (record == null) {
			return;
		}
		
		AbstractTextEventCompo.setFontStyle(owner, record.getStyleName());
		owner.firePropertyChange(StyleProperty.P_FONT_STYLE.getPropertyName(), null, null);
	}
}
