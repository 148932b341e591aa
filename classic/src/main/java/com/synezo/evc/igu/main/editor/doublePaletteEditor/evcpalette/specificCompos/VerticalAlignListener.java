/*
 * Sets an AlignCompo's vertical alignment to BEGIN_ALIGN when its control is selected. The
 * property change, named by StyleProperty.P_LAYOUT_VERTICAL_ALIGNMENT, fires only when the value
 * changes. Default selection is ignored.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class VerticalAlignListener implements SelectionListener {

	final AlignCompo alignCompo;

	VerticalAlignListener(AlignCompo alignCompo) {
		this.alignCompo = alignCompo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		// Reselecting while BEGIN_ALIGN is already stored writes nothing and fires no event.
		if (AlignCompo.readVAlignment(this.alignCompo) != AlignCompo.BEGIN_ALIGN) {
			AlignCompo.writeVAlignment(this.alignCompo, AlignCompo.BEGIN_ALIGN);
			this.alignCompo.firePropertyChange(StyleProperty.P_LAYOUT_VERTICAL_ALIGNMENT.getPropertyName(), null, null);
		}
	}
}
