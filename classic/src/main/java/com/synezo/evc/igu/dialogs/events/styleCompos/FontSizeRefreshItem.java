/*
 * Zoomable palette value control that, before firing its change, copies its current value, cast to
 * int, into the owner's opacity value and opacity spinner so they match the fired value.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ZoomablePaletteComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PropertyChangeComposite;
import com.synezo.pcontrols.PComposite;

/**
 * @see AbstractTransparencyEventCompo
 *
 */
class FontSizeRefreshItem extends ZoomablePaletteComposite {

	/**Container*/
	final AbstractTransparencyEventCompo owner;

	FontSizeRefreshItem (final AbstractTransparencyEventCompo owner, final PComposite parent, final int size, 
			final PropertyChangeComposite nextSibling, final String nextSiblingProperty) {
		super(parent, size, nextSibling, nextSiblingProperty);
		this.owner = owner;
	}

	@Override
	protected void fireChangeAndReset () {
		AbstractTransparencyEventCompo.setOpacityValue(owner, (int) getValue());
		AbstractTransparencyEventCompo.getOpacitySpinner(owner).setSelectionSilently((int) getValue());
		// The owner's updating flag is true only while the superclass fires and resets, and is set
		// false again afterwards.
		AbstractTransparencyEventCompo.setUpdating(owner, true);
		super.fireChangeAndReset();
		AbstractTransparencyEventCompo.setUpdating(owner, false);
	}
}
