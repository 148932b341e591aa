package com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;


import org.eclipse.jface.action.Action;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Show/Hide templates components
 */

public class TemplatesComponentsMarkersAction extends Action implements IPropertyChangeListener{

    public final static String TEMPLATES_COMPONENTS_ACTION_ID = "com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers.e"; //$NON-NLS-1$

    public static final String VISIBLE_PROPERTY ="TemplatesComponents.isVisible";        //$NON-NLS-1$

    private String settingKey;

    /**
     * Check state mirrors the boolean preference stored under actionSettingKey and stays listening
     * until stopListening() is called.
     */
    public TemplatesComponentsMarkersAction(String actionSettingKey){
        super(Messages2.getMessage("ToggleTemplateComponentsAction.0"), Action.AS_CHECK_BOX);  //$NON-NLS-1$
        setToolTipText(Messages2.getMessage("ToggleTemplateComponentsAction.1")); //$NON-NLS-1$
        setId(TEMPLATES_COMPONENTS_ACTION_ID);
        setActionDefinitionId(TEMPLATES_COMPONENTS_ACTION_ID);

        this.settingKey = actionSettingKey;
        // Registered before the initial read, so any later write to the key, including the one in
        // run(), updates the check box.
        EVCPlugin.getInstance().getPreferenceStore().addPropertyChangeListener(this);

        boolean visible = EVCPlugin.getInstance().getPreferenceStore()
                .getBoolean(settingKey);

        this.setChecked(visible);
    }

    @Override
    public void run(){
        // The flag is static, so this toggle applies to every canvas, not only the current one.
        if (!GefUtilities.animateEnabled) {
    		GefUtilities.animateEnabled = true;
    	} else {
    		GefUtilities.animateEnabled = false;
    	}
        // update the canvas layout
        EditorManager.getCurrentCanvas().firePropertyChange("_layout", null, null);

		// force refresh of graphical looks in this canvas
        refreshGraphicalLooks();

        //finally save the toggled value of the templates components preference
        saveValue(Boolean.valueOf(!EVCPlugin.getInstance().getPreferenceStore().getBoolean(settingKey)).toString());
    }

    /**
     * Must be called when the action is discarded, or the preference store keeps a reference to
     * it.
     */
    public void stopListening() {
        EVCPlugin.getInstance().getPreferenceStore()
                .removePropertyChangeListener(this);
    }

    private void saveValue(String newValue){
        EVCPlugin.getInstance().getPreferenceStore().setValue(this.settingKey,
                newValue);
    }

    public void propertyChange(PropertyChangeEvent event){
        // Events for other keys are ignored; the value is read back from the store rather than
        // from the event.
        if (event.getProperty().equals(settingKey)) {
            boolean shouldBeVisible = EVCPlugin.getInstance()
                    .getPreferenceStore().getBoolean(settingKey);
            this.setChecked(shouldBeVisible);
        }
    }


	/**
	 * Forces a refresh of all graphical looks in the current canvas
	 * and, if the canvas is a screen, also in its template
	 */
	protected void refreshGraphicalLooks(){
		// update the canvas layout
		EditorManager.getCurrentCanvas().firePropertyChange("_layout", null, null);
		// update the graphical looks widgets contained in canvas
		for (GraphicalLook g : EditorManager.getCurrentCanvas().getGraphicalLookList()) {
			// The event carries no old or new value, so listeners can use it only as a refresh
			// signal.
			g.firePropertyChange("_property", null, null);
		}

		// update the graphical looks widgets contained in template
		//	if canvas is a screen and not a master or template itself
		if (EditorManager.getCurrentCanvas() instanceof Screen) {
			Screen currentScreen = (Screen)EditorManager.getCurrentCanvas();
			// The template of a Screen is dereferenced without a null check, so every Screen
			// reaching here must have one.
			for (GraphicalLook g : currentScreen.getTemplate2().getGraphicalLookList()) {
				g.firePropertyChange("_property", null, null);
			}
		}
	}

}
