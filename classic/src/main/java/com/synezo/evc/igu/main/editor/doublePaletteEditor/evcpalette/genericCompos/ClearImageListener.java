/*
 * Clears a BackgroundCompo's background image when selected: it sets the image to null, hides the
 * image link and fires a background-image property change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ClearImageListener implements SelectionListener {
	ClearImageListener(BackgroundCompo _owner) {
		this.owner = _owner;
	}

	final BackgroundCompo owner;

	public void widgetDefaultSelected(SelectionEvent sel) {

	}

	public void widgetSelected(SelectionEvent sel) {
		BackgroundCompo.setBackgroundImage(this.owner, (EVCImage) null);
		this.owner.setImageLinkVisible(false);
		// Old and new values are both null, so the event only signals that the background image
		// property changed.
		this.owner.firePropertyChange(
				StyleProperty.P_BACKGROUND_IMAGE.getPropertyName(),
				null, null);

	}

}
