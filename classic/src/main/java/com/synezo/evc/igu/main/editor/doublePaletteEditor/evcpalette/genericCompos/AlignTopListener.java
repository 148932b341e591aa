package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * The top alignment item of a {@link TextCompo}: when it becomes selected the vertical alignment
 * is 1 (top) and the change fires, as AlignBottomListener does for 3.
 */
class AlignTopListener implements SelectionListener {
	final TextCompo owner;

	AlignTopListener(TextCompo textCompo) {
		this.owner = textCompo;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (TextCompo.alignTopItemOf(owner).getSelection()) {
			TextCompo.setVerticalAlign(owner, 1);
			this.owner.firePropertyChange(StyleProperty.P_TEXT_VERTICAL_ALIGN.getPropertyName(), null, null);
		}
	}
}
