package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.ChangeEvent;
import org.eclipse.draw2d.ChangeListener;

/**
 * Reports this key as the only runtime selection when the button arms, and keeps the radio figure
 * in step with the button model.
 */
class ArmedListener implements ChangeListener {

	final ItemPanel owner;
	
	private final String key;
	private final RadioButtonFigure callback;
	private final ButtonModel buttonModel;

	ArmedListener(ItemPanel owner, String key, RadioButtonFigure callback, ButtonModel buttonModel) {
		this.owner = owner;
		this.key = key;
		this.callback = callback;
		this.buttonModel = buttonModel;
	}

	/**
	 * @see org.eclipse.draw2d.ChangeListener#handleStateChanged(org.eclipse.draw2d.ChangeEvent)
	 */
	public void handleStateChanged(ChangeEvent event) {
		if (event.getPropertyName().equals("armed")) {
			// Without runtime info, only the radio icon is updated.
			if (ItemPanel.getRuntimeInfo(owner) != null) {
				List selectedForList = new ArrayList();
				selectedForList.add(this.key);
				ItemPanel.getRuntimeInfo(owner).setSelectedValues(selectedForList);
			}
		}
		// Runs for every property change, not only "armed".
		callback.setSelected(buttonModel.isSelected());
	}
}
