/*
 * Check-box action for requirement markers. run flips the shared static flag
 * GefUtilities.showRulers, makes the current canvas and its graphical looks fire property events
 * so their edit parts recheck visibility, and inverts the boolean plugin preference under the
 * constructor's key. The check mark follows only that preference through propertyChange, so the
 * static flag and the stored value each change on their own.
 */
package com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class RequirementsMarkersAction extends Action implements IPropertyChangeListener {
    public static final String REQUIREMENTS_ACTION_ID = "com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers.d";
    public static final String VISIBLE_PROPERTY = "RequirementsMarkers.isVisible";
    private String settingKey;


    public RequirementsMarkersAction(String key) {
        super(Messages2.getMessage("ToggleRequirementsVisibilityAction.0"), IAction.AS_CHECK_BOX);
        setToolTipText(Messages2.getMessage("ToggleRequirementsVisibilityAction.1"));
        setId(REQUIREMENTS_ACTION_ID);
        setActionDefinitionId(REQUIREMENTS_ACTION_ID);

        this.settingKey = key;
        EVCPlugin.getInstance().getPreferenceStore().addPropertyChangeListener(this);
        setChecked(EVCPlugin.getInstance().getPreferenceStore().getBoolean(key));
    }

    @Override
    public void run() {
        // Changed before the refresh, so that edit parts recomputing visibility read the new
        // value.
        if (!GefUtilities.showRulers) GefUtilities.showRulers = true;
		else GefUtilities.showRulers = false;


        refreshGraphicalLooks();
        // Reads the stored value and saves its opposite as text; a key with no value reads as
        // false and becomes "true".
        saveValue((Boolean.valueOf(!EVCPlugin.getInstance().getPreferenceStore().getBoolean(settingKey)).toString()));
    }

    /**
	 * This method updates all the graphic editparts so that their visiblity is properly checked.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void refreshGraphicalLooks() {
        // The current canvas must be set; its "_layout" event comes before the "_property" events
        // of its looks.
        EditorManager.getCurrentCanvas().firePropertyChange("_layout", null, null);
        for (GraphicalLook screen2 : (List<GraphicalLook>) (List) EditorManager.getCurrentCanvas().getGraphicalLookList())
            screen2.firePropertyChange("_property", null, null);
        
        // Only Screen canvases have template looks, which are refreshed after the canvas's own
        // looks.
        if (EditorManager.getCurrentCanvas() instanceof Screen)
        	for (GraphicalLook template : (List<GraphicalLook>) (List) ((Screen) EditorManager.getCurrentCanvas()).getTemplate2().getGraphicalLookList())
        		template.firePropertyChange("_property", null, null);
	}

	/**
	 * Removes the listener added in the constructor, so the store stops calling this action.
	 */
	public void stopListening() {
        EVCPlugin.getInstance().getPreferenceStore().removePropertyChangeListener(this);
    }

    private void saveValue(String value) {
        EVCPlugin.getInstance().getPreferenceStore().setValue(settingKey, value);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Rereading the store, instead of the event's new value, keeps the check mark equal to
        // what getBoolean reports.
        if (event.getProperty().equals(settingKey)) {
            setChecked(EVCPlugin.getInstance().getPreferenceStore().getBoolean(settingKey));
        }
    }

	


}
