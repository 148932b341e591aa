/*
 * Check-box action that toggles a boolean plugin preference, named by the constructor's key, and
 * mirrors it in its check mark. run only writes the negated value to the store; the store's change
 * event then reaches propertyChange, which rereads the key and sets the check mark, so changes
 * made elsewhere show up too.
 */
package com.synezo.evc.igu.main.editor.actions.menu.toolbars;

import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.gef.internal.GEFMessages;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * An Action to toggle the grid's visibility.
 * 
 */
public class GridVisibilityAction extends Action implements IPropertyChangeListener {
	public static final String GRID_VISIBILITY_ID = "com.synezo.evc.igu.actions.ToggleGridVisibilityAction";


	private String settingKey;

	public GridVisibilityAction(String key) {
		super(GEFMessages.ToggleGrid_Label, IAction.AS_CHECK_BOX);
		setToolTipText(GEFMessages.ToggleGrid_Tooltip);
		setId(GRID_VISIBILITY_ID);
		setActionDefinitionId(GEFActionConstants.TOGGLE_GRID_VISIBILITY);

		this.settingKey = key;
		EVCPlugin.getInstance().getPreferenceStore().addPropertyChangeListener(this);
		setChecked(EVCPlugin.getInstance().getPreferenceStore().getBoolean(key));
	}

	/**
	 * Undoes the constructor's registration; until it is called, the store keeps a reference to
	 * this action.
	 */
	public void stopListening() {
		EVCPlugin.getInstance().getPreferenceStore().removePropertyChangeListener(this);
	}

	private void saveValue(String value) {
		EVCPlugin.getInstance().getPreferenceStore().setValue(settingKey, value);
	}

	@Override
	public void run() {
		// Reads the stored flag and saves its opposite as text, so stored false becomes "true"; a
		// key with no value reads as false.
		saveValue((Boolean.valueOf(!EVCPlugin.getInstance().getPreferenceStore().
				getBoolean(settingKey)).toString()));
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getProperty().equals(settingKey)) {
			setChecked(EVCPlugin.getInstance().getPreferenceStore().getBoolean(settingKey));
		}
	}
}
