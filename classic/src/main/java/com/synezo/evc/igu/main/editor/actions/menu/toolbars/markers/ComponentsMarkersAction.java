/*
 * Check-box action for component markers. run flips the shared static flag
 * GefUtilities.showGuides, clears the selection in the user interface editor's main viewer, and
 * reopens the current canvas. It then inverts the boolean preference under the constructor's key.
 * The check mark is set from that preference, at construction and whenever propertyChange receives
 * an event for the key.
 */
package com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.StructuredSelection;

public class ComponentsMarkersAction extends Action implements IPropertyChangeListener {
    public static final String COMPONENTS_ACTION_ID = "com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers.b";
    public static final String VISIBLE_PROPERTY = "ComponentsVisibility.isVisible";
    private String settingKey;

    public ComponentsMarkersAction(String key) {
        super(Messages2.getMessage("ToggleComponentsVisibilityAction.0"), IAction.AS_CHECK_BOX);
        setToolTipText(Messages2.getMessage("ToggleComponentsVisibilityAction.1"));
        setId(COMPONENTS_ACTION_ID);
        setActionDefinitionId(COMPONENTS_ACTION_ID);

        this.settingKey = key;
        EVCPlugin.getInstance().getPreferenceStore().addPropertyChangeListener(this);
        setChecked(EVCPlugin.getInstance().getPreferenceStore().getBoolean(key));
    }

    @Override
    public void run() {
        // The flag must change before the canvas is reopened, so the rebuilt edit parts read the
        // new value.
        if (!GefUtilities.showGuides) GefUtilities.showGuides = true;
        else GefUtilities.showGuides = false;
        
        new StructuredSelection();
        EditorManager.getEditor(EditorType.USER_INTERFACE)
    		.getMainViewer().getSelection();
        // Deselecting first leaves no selection on edit parts that the reopen discards.
        EditorManager.getEditor(EditorType.USER_INTERFACE)
    		.getMainViewer().deselectAll();
        // reopen the current canvas so its edit parts are rebuilt
        EditorManager.openCanvas(EditorManager.getCurrentCanvas());
        
        // The preference is written last, so the check mark updates only after the canvas has been
        // rebuilt.
        saveValue((Boolean.valueOf(!EVCPlugin.getInstance().getPreferenceStore().getBoolean(settingKey)).toString()));
    }

    /**
     * Removes this action from the plugin preference store's listeners; call it once the action is
     * no longer used.
     */
    public void stopListening() {
        EVCPlugin.getInstance().getPreferenceStore().removePropertyChangeListener(this);
    }

    private void saveValue(String value) {
        EVCPlugin.getInstance().getPreferenceStore().setValue(settingKey, value);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getProperty().equals(settingKey)) {
            setChecked(EVCPlugin.getInstance().getPreferenceStore().getBoolean(settingKey));
        }
    }
}
