/*
 * Applies the same label highlighting as OptionalSelectionListener. Its selected branch writes the
 * key to the owner's runtime info with no presence check, so that runtime info must exist whenever
 * a button becomes selected.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.ChangeEvent;
import org.eclipse.draw2d.ChangeListener;

class SelectionListener2 implements ChangeListener {
	
	final ToggleGroupPanel owner;
	
	private final ButtonModel buttonModel;
	private final StyledLabel label;
	private final String key;
	
	SelectionListener2(ToggleGroupPanel owner, ButtonModel buttonModel, StyledLabel label, String key) {
		this.owner = owner;
		this.buttonModel = buttonModel;
		this.label = label;
		this.key = key;
	}
	
	/**
	 * @see org.eclipse.draw2d.ChangeListener#handleStateChanged(org.eclipse.draw2d.ChangeEvent)
	 */
	public void handleStateChanged(ChangeEvent event) {
		if (buttonModel.isSelected()) {
			/* Selection */
			label.setBackgroundColor(ToggleGroupPanel.getDarkBlue(owner));
			label.setForegroundColor(ToggleGroupPanel.getWhite(owner));
			label.setOpaque(true);
			// A fresh single-element list is built on each selection and replaces the previously
			// selected values.
			List selectedForList = new ArrayList();
			selectedForList.add(key);
			ToggleGroupPanel.getRuntimeInfo(owner).setSelectedValues(selectedForList);
			
		} else {
			/* No selection */
			label.setBackgroundColor(ToggleGroupPanel.getBackground(owner));
			label.setForegroundColor(ToggleGroupPanel.getForeground(owner));
			label.setOpaque(false);
		}
	}
	
}
