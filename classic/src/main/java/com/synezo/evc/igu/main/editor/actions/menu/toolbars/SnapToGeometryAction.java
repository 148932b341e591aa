/*
 * Check-box action tied to one boolean preference key: it starts from the stored value, and each
 * run stores the opposite. The check mark is only set from the store, in the constructor and in
 * propertyChange, so the menu reflects changes to that key from any source. Labels come from GEF's
 * snap-to-geometry messages.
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
 * An Action to toggle the Snap-to-Geometry facility.
 * 
 */
public class SnapToGeometryAction extends Action implements
		IPropertyChangeListener {

	private String settingKey;

	public SnapToGeometryAction(String key) {
		super(GEFMessages.ToggleSnapToGeometry_Label, IAction.AS_CHECK_BOX);
		setToolTipText(GEFMessages.ToggleSnapToGeometry_Tooltip);
		setId(GEFActionConstants.TOGGLE_SNAP_TO_GEOMETRY);
		setActionDefinitionId(GEFActionConstants.TOGGLE_SNAP_TO_GEOMETRY);

		this.settingKey = key;
		EVCPlugin.getInstance().getPreferenceStore().addPropertyChangeListener(this);
		setChecked(EVCPlugin.getInstance().getPreferenceStore().getBoolean(key));
	}

	/**
	 * Removes this action from the preference store's listeners; pair it with each constructed
	 * instance.
	 */
	public void stopListening() {
		EVCPlugin.getInstance().getPreferenceStore().removePropertyChangeListener(this);
	}

	private void saveValue(String value) {
		EVCPlugin.getInstance().getPreferenceStore().setValue(settingKey, value);
	}

	@Override
	public void run() {
	    // Example: stored true gives Boolean.valueOf(false), saved as "false", which then comes
	    // back through propertyChange as an unchecked state.
	    saveValue(Boolean.valueOf(!EVCPlugin.getInstance().getPreferenceStore().
	    	    getBoolean(settingKey)).toString());
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getProperty().equals(settingKey)) {
			setChecked(EVCPlugin.getInstance().getPreferenceStore().getBoolean(settingKey));
		}
	}
}
