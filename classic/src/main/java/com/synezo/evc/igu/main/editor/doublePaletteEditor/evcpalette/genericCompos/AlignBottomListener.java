/*
 * Reacts to the bottom vertical-alignment radio item of a TextCompo. When the item ends up
 * selected, it stores vertical alignment 3 and fires the vertical-align property change with null
 * old and new values; the event sent when the item loses selection does nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Fonte : Alineación inferior.
 *
 */
class AlignBottomListener implements SelectionListener {
	final TextCompo owner;

	AlignBottomListener(TextCompo textCompo) {
		this.owner = textCompo;
	};

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (TextCompo.alignBottomItemOf(owner).getSelection()) {
			TextCompo.setVerticalAlign(owner, 3);
			this.owner.firePropertyChange(
					StyleProperty.P_TEXT_VERTICAL_ALIGN
							.getPropertyName(), null, null);
		}
	}
}
