package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.runtimeinfo.EditorManager;

import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.ChangeEvent;
import org.eclipse.draw2d.ChangeListener;

/**
 * Class used to detect changes in the ToggleModel.
 * 
 * 
 */
class GuardedToggleStateListener implements ChangeListener {

	private boolean armed;
	
	final ToggleGroupFigure2 owner;
	
	private final ButtonModel model;
	
	private final CheckBoxLabel valueHolder;
	
	private final String key;

	/**
	 * GuardedToggleStateListener constructor.
	 * 
	 * @param owner
	 * @param model
	 *            model of the toggle
	 * @param valueHolder
	 *            label of the toggle
	 * @param key
	 *            key of the toggle
	 */
	GuardedToggleStateListener(ToggleGroupFigure2 owner, ButtonModel model,
			final CheckBoxLabel valueHolder, String key) {
		this.owner = owner;
		this.model = model;
		this.valueHolder = valueHolder;
		this.key = key;
		this.armed = true;
	}

	public void handleStateChanged(ChangeEvent event) {
		// While the editor is busy, events are ignored and armed is left unchanged.
		if (ToggleGroupFigure2.isNotifying(owner) && !EditorManager.busy) {
			// only every other "pressed" event is handled, so one press acts once
			if (event.getPropertyName().equals("pressed") && armed) {
				armed = false;
				boolean newState = !model.isSelected();
				valueHolder.setChecked(newState);

				if (newState) {
					ToggleGroupFigure2.getSelectedItems(owner).add(key);
				} else {
					ToggleGroupFigure2.getSelectedItems(owner).remove(key);
				}

				// Notifying is off during the callback so that changes it makes are not handled as
				// clicks.
				ToggleGroupFigure2.setNotifying(owner, false);
				ToggleGroupFigure2.getSelectionListener(owner).applySelectedValues(
						ToggleGroupFigure2.getSelectedItems(owner));
				ToggleGroupFigure2.setNotifying(owner, true);
			} else {
				if (event.getPropertyName().equals("pressed") && !armed) {
					armed = true;
				}
			}
		}
	}
}
