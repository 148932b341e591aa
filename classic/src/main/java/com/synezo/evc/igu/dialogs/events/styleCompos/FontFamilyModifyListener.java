/*
 * When the owner's style combo text changes while the owner's loading flag is set, stores that
 * text as the owner's font style and fires a font-family property change.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * @see AbstractTextEventCompo
 *
 */
class FontFamilyModifyListener implements ModifyListener {

	/**Container*/
	final AbstractTextEventCompo owner;

	FontFamilyModifyListener (final AbstractTextEventCompo owner) {
		this.owner = owner;
	}
	
	@Override
	public void	modifyText(final ModifyEvent e) {
		final String fontFamily = owner.getFontStyleCombo().getText2();
		// Empty text, and text equal to the current style name, are ignored.
		if (!fontFamily.equals("") && //$NON-NLS-1$
				!fontFamily.equals(owner.getFontStyleName()) &&
				owner.isLoading()) {
			// The loading flag is turned off only while the change is stored and fired, then set
			// back to true.
			AbstractTextEventCompo.setLoading(owner, false);
			AbstractTextEventCompo.setFontStyle(owner, fontFamily);
			owner.firePropertyChange(StyleProperty.P_FONT_FAMILY_ALL.getPropertyName(), null, null);
			AbstractTextEventCompo.setLoading(owner, true);
		}
	}
}
