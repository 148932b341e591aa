/*
 * Flips the editable flag of a CategoryItemPropertiesPanel on each selection of the watched
 * control and fires an "Operation" property change with null old and new values. Default selection
 * is ignored, so only a plain selection toggles.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ToggleListener implements SelectionListener {

	final CategoryItemPropertiesPanel categoryItemPropertiesPanel;

	ToggleListener(CategoryItemPropertiesPanel categoryItemPropertiesPanel) {
		this.categoryItemPropertiesPanel = categoryItemPropertiesPanel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent arg0) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent arg0) {
		// The current flag is read and negated, so two selections in a row restore the original
		// state.
		CategoryItemPropertiesPanel.setEditable(this.categoryItemPropertiesPanel,
				!CategoryItemPropertiesPanel.isEditable(this.categoryItemPropertiesPanel));
		this.categoryItemPropertiesPanel.firePropertyChange("Operation", null, null);
	}
}
