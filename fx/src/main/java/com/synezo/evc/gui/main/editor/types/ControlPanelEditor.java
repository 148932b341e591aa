/*
 * Hosts a control panel as the center of a collapsible sash pane that grows in both directions in
 * its grid cell, with both sides expanded but their spacer regions hidden. onShow creates a
 * ControlPanelToolbar and registers it with the workbench, and getController reads that same panel
 * field back, so onShow has to run before the project listener can use the toolbar. Activation
 * refreshes the project manager model and turns the project context off. Deactivation turns the
 * context back on only when an editor context exists. isEnabled reports false in every case.
 */
package com.synezo.evc.gui.main.editor.types;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.ContextActivator;
import com.synezo.evc.gui.main.editor.ControlPanelToolbar;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.content.controlpanel.ControlPanel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.psashform.collapsable.CollapsableSashPane;
import com.synezo.utils.enums.ContextEnum;

import javafx.beans.value.ChangeListener;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

/**
 * Control panel display editor.
 */
public class ControlPanelEditor extends Editor {

    /**
     * Created once in the constructor; both getControlPanel and getControlPanelContent return this
     * same instance.
     */
    protected ControlPanel controlPanel;

    /**
     * Builds the editor.
     */
    public ControlPanelEditor() {
        splitPane = ControlFactory.createNode(CollapsableSashPane.class);
        controlPanel = ControlFactory.createNode(ControlPanel.class);

        splitPane.setCenterContent(controlPanel);

        GridPane.setHgrow(splitPane, Priority.ALWAYS);
        GridPane.setVgrow(splitPane, Priority.ALWAYS);

        // Both sides are expanded, and then their spacer regions are passed false through
        // NodeThemes.setVisibleManaged on the next lines.
        splitPane.expandLeft();
        splitPane.expandRight();

        NodeThemes.setVisibleManaged(splitPane.getLeftSpacer(), false);
        NodeThemes.setVisibleManaged(splitPane.getRightSpacer(), false);

        // The listener is added once per editor instance and this class never removes it.
        listenToProjectChanges();
    }

    /**
     * @return The control panel.
     */
    public ControlPanel getControlPanel() {
        return controlPanel;
    }

    /**
     * Listen to project changes.
     */
    @SuppressWarnings({ "null", "unchecked" })
    private void listenToProjectChanges() {
        Application.instance.getEditorManager()
            .projectProperty()
            .addListener(
                (ChangeListener<EVCProjectModel>) (observable, oldValue, newValue) -> {
                    // Reacts only while this editor is the current one, and only when the project
                    // goes away or comes back. The toolbar is disabled when the project goes away
                    // and enabled again when a project returns.
                    if (this.equals(Application.instance.getEditorManager().getCurrentEditor())) {
                        // Only a change to or from no project matters: switching straight from one
                        // project to another leaves both values non-null and changes nothing.
                        if (newValue == null || oldValue == null) {
                            getController().setPanelVisible(newValue != null); // disable
                                                                          // when no
                                                                          // project
                                                                          // exists
                        }
                    }
                });
    }

    @Override
    public EditorManager.EDITORS getEditorType() {
        return EditorManager.EDITORS.CONTROL_PANEL;
    }

    @Override
    public void onShow() {
        // A new toolbar is built on every show, and it replaces the previous panel reference that
        // getController returns.
        panel = new ControlPanelToolbar(this);
        Application.instance.getWorkbench().registerEditor(getEditorType(), panel);
    }

    public ControlPanelToolbar getController() {
        return (ControlPanelToolbar) panel;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void activate() {
        super.activate();
        // The project model is refreshed before the project context is switched off; deactivate
        // switches the context back on.
        EVCProjectManagerModel.getEvcProjectManagerModel().refresh();
        ContextActivator.deactivate(ContextEnum.PROJECT);
    }

    @Override
    public void deactivate() {
        super.deactivate();
        // With no editor context, the project context stays off after deactivation.
        if (EditorContext.getInstance() != null) {
            ContextActivator.activate(ContextEnum.PROJECT);
        }
    }

    public ControlPanel getControlPanelContent() {
        return controlPanel;
    }
}
