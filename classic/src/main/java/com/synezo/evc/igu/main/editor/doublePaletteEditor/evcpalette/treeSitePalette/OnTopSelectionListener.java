/*
 * Turns a click on the OnTop check box into an "OnTop" property change sent to the panel. The old
 * value is the first selected look's current on-top flag and the new value is the box's state.
 * Only the first selected look is consulted, and only when it is an item.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listens to OnTop selection/deselection and applies the changes
 */
class OnTopSelectionListener implements SelectionListener {

	final PropertiesPanel panel;

	OnTopSelectionListener(PropertiesPanel panel) {
		this.panel = panel;
	}

	/**
	 *{@inheritDoc}
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 *{@inheritDoc}
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		// With nothing selected, the click changes nothing.
		if (!PropertiesPanel.getSelectedLooks(panel).isEmpty()) {
			final GraphicalLook selectedLook = PropertiesPanel.getSelectedLooks(panel).get(0);
			if (selectedLook != null && selectedLook instanceof IItem) {
				// Notify the panel of the OnTop change
				final PropertyChangeEvent evt = new PropertyChangeEvent(panel, "OnTop", ((IItem) selectedLook).isOnTop(), PropertiesPanel.getOnTopCheckBox(panel).getSelection());
				panel.propertyChange(evt);
			}
		}
	}
}
