/*
 * Turns a click on a palette's hide button into a "Hidden" property change on that palette.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.model.actions.interfaces.IItem;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class HiddenCheckListener implements SelectionListener {
	final AbstractSpecificPropertiesCompo palette;

	HiddenCheckListener(AbstractSpecificPropertiesCompo palette) {
		this.palette = palette;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent arg0) {
		// Nothing
	}

	@Override
	public void widgetSelected(SelectionEvent arg0) {
		// The old value is the look's current hidden flag, read through an IItem cast; the new
		// value is the button's selection after the click.
		palette.firePropertyChange("Hidden", ((IItem) palette.getLook()).isHidden(),
				AbstractSpecificPropertiesCompo.getHideButtonOf(palette).getSelection());
	}
}
