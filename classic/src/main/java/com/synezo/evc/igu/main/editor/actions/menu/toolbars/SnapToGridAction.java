/*
 * Check-box action that inverts the boolean preference under the given key. It reads its check
 * mark from the plugin preference store at construction and again on each change event for that
 * key. Unlike the GEF-labelled toggles, its text and tooltip come from the same localized message,
 * and one id string serves both as action id and command id.
 */
package com.synezo.evc.igu.main.editor.actions.menu.toolbars;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * An Action to toggle the Snap-to-Grid facility.
 * 
 */
public class SnapToGridAction extends Action implements IPropertyChangeListener {
	public static final String TOGGLE_GRID_ID = "com.synezo.evc.igu.actions.ToggleGridEnabledAction";
	
	private String settingKey;

	public SnapToGridAction(String key) {
		super(Messages2.getMessage("Preferences.SnapToGrid"), IAction.AS_CHECK_BOX);
		setToolTipText(Messages2.getMessage("Preferences.SnapToGrid"));
		setId(TOGGLE_GRID_ID);
		setActionDefinitionId(TOGGLE_GRID_ID);

		this.settingKey = key;
		EVCPlugin.getInstance().getPreferenceStore().addPropertyChangeListener(this);
		setChecked(EVCPlugin.getInstance().getPreferenceStore().getBoolean(key));
	}

	/**
	 * Detaches from the preference store; without this the store keeps the action alive.
	 */
	public void stopListening() {
		EVCPlugin.getInstance().getPreferenceStore().removePropertyChangeListener(this);
	}

	private void saveValue(String value) {
		EVCPlugin.getInstance().getPreferenceStore().setValue(settingKey, value);
	}

	@Override
	public void run() {
		// Stored false is saved as "true"; the check mark follows only once the store reports the
		// change.
		saveValue((Boolean.valueOf(!EVCPlugin.getInstance().getPreferenceStore().
				getBoolean(settingKey)).toString()));
				
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Events for other keys are ignored, because the store notifies every listener of every
		// property change.
		if (event.getProperty().equals(settingKey)) {
			setChecked(EVCPlugin.getInstance().getPreferenceStore().getBoolean(settingKey));
		}
	}
}
