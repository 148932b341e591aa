/*
 * Sets an AlignCompo's horizontal alignment to END_ALIGN when its control is selected. The
 * property change, named by StyleProperty.P_LAYOUT_HORIZONTAL_ALIGNMENT, fires only when the value
 * actually changes. Default selection is ignored.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class HorizontalAlignListener implements SelectionListener {

	final AlignCompo alignCompo;

	HorizontalAlignListener(AlignCompo alignCompo) {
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
		// Reselecting while END_ALIGN is already stored writes nothing and fires no event.
		if (AlignCompo.readHAlignment(this.alignCompo) != AlignCompo.END_ALIGN) {
			AlignCompo.writeHAlignment(this.alignCompo, AlignCompo.END_ALIGN);
			this.alignCompo.firePropertyChange(StyleProperty.P_LAYOUT_HORIZONTAL_ALIGNMENT.getPropertyName(), null, null);
		}
	}
}
