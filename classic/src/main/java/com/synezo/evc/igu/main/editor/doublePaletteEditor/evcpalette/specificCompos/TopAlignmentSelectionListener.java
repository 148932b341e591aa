/*
 * Sets an AlignCompo's vertical alignment to CENTER_ALIGN when its button is selected. It then
 * fires the vertical-alignment style property change with null old and new values.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class TopAlignmentSelectionListener implements SelectionListener {
	final AlignCompo alignCompo;

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
	}

	TopAlignmentSelectionListener(AlignCompo alignCompo) {
		this.alignCompo = alignCompo;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		int cachedVAlignment = AlignCompo.readVAlignment(alignCompo);
		// When CENTER_ALIGN is already stored, nothing is written and no event fires, which avoids
		// duplicate notifications.
		if (cachedVAlignment != AlignCompo.CENTER_ALIGN) {
			AlignCompo.writeVAlignment(alignCompo, AlignCompo.CENTER_ALIGN);
			alignCompo.firePropertyChange(StyleProperty.P_LAYOUT_VERTICAL_ALIGNMENT.getPropertyName(), null, null);
		}
	}
}
