/*
 * Sets an AlignCompo's vertical alignment to END_ALIGN when its button is selected. It then fires
 * the vertical-alignment style property change, with null old and new values.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class BottomAlignmentSelectionListener implements SelectionListener {
	final AlignCompo alignCompo;

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
	}

	BottomAlignmentSelectionListener(AlignCompo alignCompo) {
		this.alignCompo = alignCompo;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		int cachedVAlignment = AlignCompo.readVAlignment(alignCompo);
		// If END_ALIGN is already stored, nothing is written and no event fires, so clicking the
		// same button twice notifies only once.
		if (cachedVAlignment != AlignCompo.END_ALIGN) {
			AlignCompo.writeVAlignment(alignCompo, AlignCompo.END_ALIGN);
			alignCompo.firePropertyChange(StyleProperty.P_LAYOUT_VERTICAL_ALIGNMENT.getPropertyName(), null, null);
		}
	}
}
