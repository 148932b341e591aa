/*
 * Styles one option label from its button model on every change event. When the button is
 * selected, the label turns opaque with dark blue behind white text, and the key becomes the only
 * selected value if the owner has runtime info. Otherwise the label takes the panel's colors and
 * goes transparent.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.ChangeEvent;
import org.eclipse.draw2d.ChangeListener;

class OptionalSelectionListener implements ChangeListener {
	
	final ToggleGroupPanel owner;
	
	private final ButtonModel buttonModel;
	private final StyledLabel label;
	private final String key;

	OptionalSelectionListener(ToggleGroupPanel owner, ButtonModel buttonModel, StyledLabel label, String key) {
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
			// Without opacity the dark blue background would not be filled.
			label.setOpaque(true);
			if (ToggleGroupPanel.getRuntimeInfo(owner) != null) {
				List selectedForList = new ArrayList();
				selectedForList.add(key);
				ToggleGroupPanel.getRuntimeInfo(owner).setSelectedValues(selectedForList);
			}
		} else {
			/* No selection */
			label.setBackgroundColor(ToggleGroupPanel.getBackground(owner));
			label.setForegroundColor(ToggleGroupPanel.getForeground(owner));
			// A transparent label lets the panel's own background show behind it.
			label.setOpaque(false);
		}
	}
}
